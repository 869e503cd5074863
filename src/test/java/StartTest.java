/*
 * Robolectric tests of app start and its plumbing. Launch must read the user named by the
 * ANDROID_ID and show every list, and a catalogue item added on the server must come back through
 * GetItems into Utils.items. HTTPConnector has to close its connection after a reply, and an
 * uncaught exception has to end on ErrorActivity with its stack trace shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.ErrorActivity;
import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Classes.Utils;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReadsUserItemsAndListsThenShowsEveryList() throws Exception {
        MainActivity main = PhoneHost.launch("start", "Groceries", "Hardware");

        // The server names a new user after its ANDROID_ID, so the user read at start is called
        // start.
        assertEquals("start", Utils.user.getName());
        assertEquals(Arrays.asList("Groceries", "Hardware"), PhoneHost.shownLists(main));
    }

    @Test
    public void addedCatalogueItemIsReadBackWithTheItems() throws Exception {
        PhoneHost.launch("catalogue");

        PhoneHost.ask(JSON.InsertItemCreateJSON("Flour"));
        // The parsed result is dropped; the check relies on GetItemsReadJSON filling Utils.items
        // while it reads.
        JSON.GetItemsReadJSON(PhoneHost.ask(JSON.GetItemsCreateJSON()));

        assertTrue(Utils.items.contains("Flour"));
    }

    @Test
    public void requestClosesItsConnectionOnceAnswered() throws Exception {
        PhoneHost.launch("close");

        PhoneHost.ask(JSON.GetItemsCreateJSON());

        // Reads HTTPConnector's private static in stream by reflection. A read must throw
        // SocketException "Socket closed", as reading a closed socket's stream does; any other
        // outcome fails the test.
        Field in = HTTPConnector.class.getDeclaredField("in");
        in.setAccessible(true);
        try {
            ((DataInputStream) in.get(null)).read();
            fail("The connection is still open");
        } catch (SocketException closed) {
            assertEquals("Socket closed", closed.getMessage());
        }
    }

    @Test
    public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
        MainActivity main = PhoneHost.launch("crash");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("Basket fell over");
            }
        });
        // join makes sure the thread, and with it the uncaught-exception handling, has finished
        // before the started activity is checked.
        thread.start();
        thread.join();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a real ErrorActivity. Its content view is the
        // single TextView, whose stack trace must hold the exception's class and message.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        TextView shown = (TextView) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("IllegalStateException: Basket fell over"));
    }
}
