/*
 * Robolectric tests of the item rows inside an opened shopping list. Each test starts the app
 * under its own ANDROID_ID, seeds items on the server through PhoneHost.ask, and opens the list by
 * its dropdown arrow. It then clicks a row's buttons and checks both the rows shown and what the
 * server returns for the list. Row 0 of the item RecyclerView is the edit row for a new item, so
 * the server's item k shows at row k+1. Every wait goes through PhoneHost.await, because replies
 * are handled on the main looper.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Classes.ShoppingListItems;
import com.ralvario.myshoppingassistent.Classes.Utils;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListItemTest {

    /**
     * Set by open, with list below holding the server ID of the only list; every other helper
     * reads them, so open must run first in each test.
     */
    private MainActivity main;
    private int list;

    /** Starts the app with one list holding these items, and opens that list. */
    private RecyclerView open(String androidId, String... names) throws Exception {
        main = PhoneHost.launch(androidId, "Groceries");
        list = Utils.shoppingLists.get(0).getID();
        for (String name : names) {
            // Items go straight to the server, each with quantity "2", before the list is opened,
            // so opening it has to read them back.
            PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(list, name, "2"));
        }
        ShoppingListTest.row(main, 0).findViewById(R.id.shoppingListRowDropdown).performClick();
        // One edit row plus one row per seeded item: two names give three children.
        PhoneHost.await(() -> rows().getChildCount() == names.length + 1);
        return rows();
    }

    private RecyclerView rows() {
        return ShoppingListTest.items(main, 0);
    }

    private String name(int position) {
        return ((TextView) rows().getChildAt(position).findViewById(R.id.shoppingListItemRowName)).getText().toString();
    }

    private List<ShoppingListItems> onServer() throws Exception {
        // Reads the list's items as the server holds them; the tests index the result in the order
        // the items were added.
        return JSON.GetShoppingListItemsReadJSON(PhoneHost.ask(JSON.GetShoppingListItemsCreateJSON(list)));
    }

    @Test
    public void editRowAddsANamedItemAndComesBackEmpty() throws Exception {
        View editRow = open("additem", "Milk").getChildAt(0);

        // With both edit fields empty, the add button must raise the error_new_item alert and send
        // nothing, so the server still holds only Milk.
        editRow.findViewById(R.id.shoppingListItemRowAddItem).performClick();
        assertEquals(main.getString(R.string.error_new_item), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, onServer().size());

        ((EditText) editRow.findViewById(R.id.shoppingListItemRowPiecesEdit)).setText("12");
        ((EditText) editRow.findViewById(R.id.shoppingListItemRowNameEdit)).setText("Eggs");
        editRow.findViewById(R.id.shoppingListItemRowAddItem).performClick();
        // Edit row, Milk at row 1, then Eggs at row 2.
        PhoneHost.await(() -> rows().getChildCount() == 3);

        assertEquals("Eggs", name(2));
        // The edit row's name field is expected to be cleared after the item is added.
        assertEquals("", ((EditText) rows().getChildAt(0).findViewById(R.id.shoppingListItemRowNameEdit)).getText().toString());
        assertEquals("Eggs", onServer().get(1).getItem());
        // The pieces field's "12" is stored as the item's QuantityAndUnit.
        assertEquals("12", onServer().get(1).getQuantityAndUnit());
    }

    @Test
    public void itemDeletedWhileAnAddIsUnderwayLeavesTheAddedItemShown() throws Exception {
        View editRow = open("addwhiledelete", "Milk", "Bread").getChildAt(0);

        ((EditText) editRow.findViewById(R.id.shoppingListItemRowNameEdit)).setText("Eggs");
        editRow.findViewById(R.id.shoppingListItemRowAddItem).performClick();
        // Row 1 is Milk; its delete is clicked without waiting for the add to finish, so both
        // requests are underway together.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowDeleteItem).performClick();
        // The expected end is the edit row, Bread, then Eggs: three children with Eggs last.
        PhoneHost.await(() -> rows().getChildCount() == 3 && "Eggs".equals(name(2)));

        assertEquals("Bread", name(1));
    }

    @Test
    public void editedItemIsSavedAndShownAgain() throws Exception {
        open("edititem", "Milk", "Bread");

        // Edit swaps row 1 (Milk) to its edit layout, filled with the item's current name.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowEditItem).performClick();
        PhoneHost.await(() -> rows().getChildAt(1).findViewById(R.id.shoppingListItemRowLayoutEdit).getVisibility() == View.VISIBLE);
        EditText nameEdit = (EditText) rows().getChildAt(1).findViewById(R.id.shoppingListItemRowNameEdit);
        assertEquals("Milk", nameEdit.getText().toString());
        nameEdit.setText("Oat milk");
        // The same add button now saves the change instead of creating an item, and the row goes
        // back to its display layout.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowAddItem).performClick();
        PhoneHost.await(() -> rows().getChildAt(1).findViewById(R.id.shoppingListItemRowLayout).getVisibility() == View.VISIBLE);

        assertEquals("Oat milk", name(1));
        // The server keeps the edited item first and leaves Bread untouched.
        assertEquals("Oat milk", onServer().get(0).getItem());
        assertEquals("Bread", onServer().get(1).getItem());
    }

    @Test
    public void cartImageFinishesAndReopensAnItem() throws Exception {
        open("finishitem", "Milk", "Bread");

        // The cart image toggles Milk's finished state. The icon becomes shopping_cart_done02, the
        // name is struck through, and the server's Finished turns 1 for Milk while Bread stays 0.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowFinished).performClick();
        PhoneHost.await(() -> ShoppingListTest.drawable(rows().getChildAt(1).findViewById(R.id.shoppingListItemRowFinished)) == R.drawable.shopping_cart_done02);
        assertTrue(struckThrough(1));
        assertEquals(1, onServer().get(0).getFinished());
        assertEquals(0, onServer().get(1).getFinished());

        // A second click reverses all three: cart_add icon, no strike-through, Finished back to 0.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowFinished).performClick();
        PhoneHost.await(() -> ShoppingListTest.drawable(rows().getChildAt(1).findViewById(R.id.shoppingListItemRowFinished)) == R.drawable.shopping_cart_add02);
        assertFalse(struckThrough(1));
        assertEquals(0, onServer().get(0).getFinished());
    }

    private boolean struckThrough(int position) {
        // Masks the paint flags with STRIKE_THRU_TEXT_FLAG, so any other flags set on the name
        // don't count.
        return (((TextView) rows().getChildAt(position).findViewById(R.id.shoppingListItemRowName)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void deletedItemLeavesTheServerAndTheList() throws Exception {
        open("deleteitem", "Milk", "Bread");

        // Deleting Milk at row 1 leaves two children, the edit row and Bread, and a single item on
        // the server.
        rows().getChildAt(1).findViewById(R.id.shoppingListItemRowDeleteItem).performClick();
        PhoneHost.await(() -> rows().getChildCount() == 2);

        assertEquals("Bread", name(1));
        assertEquals(1, onServer().size());
        assertEquals("Bread", onServer().get(0).getItem());
    }
}
