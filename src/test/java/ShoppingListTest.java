/*
 * Robolectric tests of the main screen's list rows. They cover creating a list through the input
 * dialog, deleting one behind the loading dialog, opening and closing a list's items, keeping two
 * open lists apart, and the select image that shows or hides finished items. Each test launches
 * the app through PhoneHost under its own ANDROID_ID, seeds data straight to the server with
 * PhoneHost.ask, drives the screen by clicks and waits on the main looper with PhoneHost.await.
 * The static helpers also serve ShoppingListItemTest for finding a list row, its nested item
 * RecyclerView and an image's drawable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Classes.ShoppingListItems;
import com.ralvario.myshoppingassistent.Classes.ShoppingLists;
import com.ralvario.myshoppingassistent.Classes.Utils;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * Child at this index of the lists RecyclerView; ViewGroup.getChildAt gives null for an index
     * with no child, which callers then hit as a NullPointerException.
     */
    static View row(MainActivity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.shoppingListRecyclerView)).getChildAt(position);
    }

    /**
     * The nested RecyclerView holding that list's item rows, edit row first.
     */
    static RecyclerView items(MainActivity main, int position) {
        return (RecyclerView) row(main, position).findViewById(R.id.shoppingListRowItems);
    }

    /**
     * The resource ID that Robolectric's shadow records for the image's drawable, so tests can
     * compare it against R.drawable constants.
     */
    static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newListIsAddedOnlyWithANameAndAllListsAreShownCollapsed() throws Exception {
        MainActivity main = PhoneHost.launch("newlist", "Groceries");

        // Cancel on the input box only has to close it.
        main.findViewById(R.id.newImage).performClick();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.findViewById(R.id.buttonCancelInputBox).performClick();
        assertFalse(cancelled.isShowing());

        main.findViewById(R.id.newImage).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // OK with an empty name must keep the input box open and raise the error_new_shopping_list
        // alert, which becomes the latest alert dialog.
        input.findViewById(R.id.buttonOkInputBox).performClick();
        assertEquals(main.getString(R.string.error_new_shopping_list), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.editTextInputBox)).setText("Hardware");
        input.findViewById(R.id.buttonOkInputBox).performClick();
        // Two rows once the new list is read back: Groceries from launch, then Hardware.
        PhoneHost.await(() -> PhoneHost.shownLists(main).size() == 2);

        assertFalse(input.isShowing());
        assertEquals(Arrays.asList("Groceries", "Hardware"), PhoneHost.shownLists(main));
        // Every list, the new one included, is expected to start collapsed.
        for (ShoppingLists list : Utils.shoppingLists) {
            assertFalse(list.isItemsShown());
        }
    }

    @Test
    public void deletedListIsGoneAfterTheLoadingDialog() throws Exception {
        MainActivity main = PhoneHost.launch("deletelist", "Groceries", "Hardware");

        // Deleting shows the loading dialog at once; the list must be gone by the time it closes.
        row(main, 0).findViewById(R.id.shoppingListRowDelete).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // If the dialog never closes, await gives up after its 500 rounds with an AssertionError.
        PhoneHost.await(() -> !loading.isShowing());

        assertEquals(Arrays.asList("Hardware"), PhoneHost.shownLists(main));
    }

    @Test
    public void arrowRowAndNameOpenAndCloseTheListItems() throws Exception {
        MainActivity main = PhoneHost.launch("openlist", "Groceries", "Hardware");
        // Hardware is the second list launched; it gets one item, Nails, added straight on the
        // server.
        int hardware = Utils.shoppingLists.get(1).getID();
        PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(hardware, "Nails", "100"));

        row(main, 1).findViewById(R.id.shoppingListRowDropdown).performClick();
        // Two children: the empty new-item edit row plus Nails.
        PhoneHost.await(() -> items(main, 1).getChildCount() == 2);
        assertEquals(View.VISIBLE, items(main, 1).getVisibility());
        // Opening row 1 must leave row 0's items hidden.
        assertEquals(View.GONE, items(main, 0).getVisibility());
        // The arrow shows down while the list is open and side while it is closed.
        assertEquals(R.drawable.down, drawable(row(main, 1).findViewById(R.id.shoppingListRowDropdown)));
        assertEquals("", ((EditText) items(main, 1).getChildAt(0).findViewById(R.id.shoppingListItemRowNameEdit)).getText().toString());

        // Clicking the list's name closes it again.
        row(main, 1).findViewById(R.id.shoppinglistText1).performClick();
        assertEquals(View.GONE, items(main, 1).getVisibility());
        assertEquals(R.drawable.side, drawable(row(main, 1).findViewById(R.id.shoppingListRowDropdown)));

        // Clicking shoppingList1 reopens it, and its items have to be loaded again.
        row(main, 1).findViewById(R.id.shoppingList1).performClick();
        PhoneHost.await(() -> items(main, 1).getVisibility() == View.VISIBLE && items(main, 1).getChildCount() == 2);
    }

    @Test
    public void eachOpenListKeepsItsOwnItemsWhenAnotherOpens() throws Exception {
        // Seven lists, with items only in the first two: Nails in Tools, Apples in Fruit.
        MainActivity main = PhoneHost.launch("twoopen", "Tools", "Fruit", "C", "D", "E", "F", "G");
        PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(Utils.shoppingLists.get(0).getID(), "Nails", "100"));
        PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(Utils.shoppingLists.get(1).getID(), "Apples", "6"));

        // Both lists are opened one after the other without waiting; each nested RecyclerView must
        // then show its own item.
        row(main, 0).findViewById(R.id.shoppingListRowDropdown).performClick();
        row(main, 1).findViewById(R.id.shoppingListRowDropdown).performClick();
        PhoneHost.await(() -> items(main, 0).getChildCount() == 2 && items(main, 1).getChildCount() == 2);

        assertEquals("Nails", itemName(main, 0));
        assertEquals("Apples", itemName(main, 1));
    }

    private static String itemName(MainActivity main, int position) {
        // Child 1 is the first item after the edit row.
        return ((TextView) items(main, position).getChildAt(1).findViewById(R.id.shoppingListItemRowName)).getText().toString();
    }

    @Test
    public void selectImageClosesTheListsAndHidesOrShowsFinishedItems() throws Exception {
        MainActivity main = PhoneHost.launch("finished", "Groceries");
        int groceries = Utils.shoppingLists.get(0).getID();
        // Groceries gets Milk, then Bread. Bread is read back to learn its server ID and is then
        // marked finished by an update.
        PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(groceries, "Milk", "1"));
        PhoneHost.ask(JSON.InsertShoppingListItemCreateJSON(groceries, "Bread", "1"));
        ShoppingListItems bread = JSON.GetShoppingListItemsReadJSON(PhoneHost.ask(JSON.GetShoppingListItemsCreateJSON(groceries))).get(1);
        PhoneHost.ask(JSON.UpdateShoppingListItemCreateJSON(bread.getID(), "Bread", "1", true));
        View select = main.findViewById(R.id.selectImage);
        // Before any click the select image is shopping_cart_done02 and finished items are shown:
        // three children, the edit row plus both items.
        assertEquals(R.drawable.shopping_cart_done02, drawable(select));
        row(main, 0).findViewById(R.id.shoppingListRowDropdown).performClick();
        PhoneHost.await(() -> items(main, 0).getChildCount() == 3);

        // The first click closes the open list and switches the image to shopping_cart_checked;
        // reopened, the list shows only the unfinished Milk, so two children.
        select.performClick();
        PhoneHost.await(() -> items(main, 0).getVisibility() == View.GONE);
        assertEquals(R.drawable.shopping_cart_checked, drawable(select));
        row(main, 0).findViewById(R.id.shoppingListRowDropdown).performClick();
        PhoneHost.await(() -> items(main, 0).getVisibility() == View.VISIBLE && items(main, 0).getChildCount() == 2);
        assertEquals("Milk", ((TextView) items(main, 0).getChildAt(1).findViewById(R.id.shoppingListItemRowName)).getText().toString());

        // The second click closes the list again and restores shopping_cart_done02, and reopening
        // brings Bread back, so three children.
        select.performClick();
        PhoneHost.await(() -> items(main, 0).getVisibility() == View.GONE);
        assertEquals(R.drawable.shopping_cart_done02, drawable(select));
        row(main, 0).findViewById(R.id.shoppingListRowDropdown).performClick();
        PhoneHost.await(() -> items(main, 0).getVisibility() == View.VISIBLE && items(main, 0).getChildCount() == 3);
    }
}
