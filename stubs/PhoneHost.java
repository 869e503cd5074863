import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Activities.SplashScreen;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone, with Robolectric as the app's host: it starts the replacement server
 * (ShoppingServer), does the device's part (a signing certificate for the package, an ANDROID_ID),
 * points HTTPConnector at this machine, launches SplashScreen and opens MainActivity from the
 * intent that SplashScreen sends. `mvn -q test -Dtest=PhoneHost` prints the lists that the main
 * screen shows; -Dlists=Groceries,Hardware puts those lists on the server first.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

    @Test
    public void start() throws Exception {
        String lists = System.getProperty("lists", "");
        MainActivity main = launch("phone", lists.isEmpty() ? new String[0] : lists.split(","));
        System.out.println("Shopping lists on the main screen: " + shownLists(main));
    }

    /** Starts the app on a device with this ANDROID_ID, whose account holds these lists. */
    public static MainActivity launch(String androidId, String... lists) throws Exception {
        ShoppingServer.start();
        HTTPConnector.SERVERIP = "127.0.0.1";
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(androidId.getBytes("UTF-8"))};
        for (String list : lists) {
            ask(JSON.InsertShoppingListCreateJSON(list));
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Sends one request as the app does, after any still running, and returns the reply. */
    public static String ask(String request) throws InterruptedException {
        String[] reply = new String[1];
        HTTPConnector.connectTask task = new HTTPConnector.connectTask();
        task.delegate = output -> reply[0] = output;
        HTTPConnector.context = RuntimeEnvironment.getApplication();
        task.execute(request);
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Runs the main looper until the condition holds: replies are handled there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("The app did not get there within 5 seconds");
    }

    public static List<String> shownLists(MainActivity main) {
        RecyclerView recyclerView = (RecyclerView) main.findViewById(R.id.shoppingListRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            names.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.shoppinglistText1)).getText().toString());
        }
        return names;
    }
}
