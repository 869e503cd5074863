/*
 * A RecyclerView adapter for one shopping list's items. Each row is shown either as a read view
 * with finished, edit and delete icons or as an edit view with text fields and an add icon.
 * Delete, finish-toggle and update clicks send a request through HTTPConnector.connectTask, hand
 * the reply to ignoreReply and change the local list at once. An insert instead makes this adapter
 * the delegate: processFinish first asks for the list's items again, then rebuilds the rows from
 * that reply. The static HTTPConnector.context is set before every execute.
 */
package com.ralvario.myshoppingassistent.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Classes.ShoppingListItems;
import com.ralvario.myshoppingassistent.Connector.AsyncResponse;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import java.util.Collections;
import java.util.List;

public class ShoppingListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AsyncResponse{

    /**
     * The constructor replaces this empty default with the caller's list, and the adapter then
     * removes, clears and adds rows on that same list object.
     */
    private List<ShoppingListItems> shoppingListRows = Collections.emptyList();
    private Context context;
    private MainActivity parentActivity;
    /**
     * The list ID saved when an insert is sent; processFinish uses it both to request the reread
     * and to tag the new blank row, since the row's position may no longer exist by then.
     */
    private int tempShoppingList = 0;
    /**
     * These flags mark the requests sent; only the insert and read replies reach processFinish,
     * where addItem and readShoppingListItems are acted on and each is reset once handled.
     */
    private boolean deleteItem=false,editItem,addItem,readShoppingListItems;
    /**
     * Takes the replies to delete and update requests, so that one arriving while an insert is
     * under way is not taken for the insert's reply or for the list read after it.
     */
    private AsyncResponse ignoreReply = new AsyncResponse() {
        @Override
        public void processFinish(String output) {
        }
    };

    /**
     * ctx is handed to HTTPConnector for every request, and main is the parent of the dialog shown
     * when a name is empty.
     */
    public ShoppingListItemAdapter(List<ShoppingListItems> items, Context ctx, MainActivity main) {
        shoppingListRows = items;
        context = ctx;
        parentActivity = main;

    }
    /**
     * One holder carries both layouts, and binding toggles rl_row and rl_editRow instead of using
     * separate view types.
     */
    private class Holder extends RecyclerView.ViewHolder {

        TextView tv_pieces,tv_name;
        EditText et_pieces,et_name;
        ImageView iv_edit,iv_delete,iv_finished,iv_add;
        RelativeLayout rl_row,rl_editRow;

        private Holder(View v) {
            super(v);
            tv_pieces=(TextView) v.findViewById(R.id.shoppingListItemRowPieces);
            tv_name=(TextView) v.findViewById(R.id.shoppingListItemRowName);
            et_pieces=(EditText) v.findViewById(R.id.shoppingListItemRowPiecesEdit);
            et_name=(EditText) v.findViewById(R.id.shoppingListItemRowNameEdit);
            iv_delete=(ImageView) v.findViewById(R.id.shoppingListItemRowDeleteItem);
            iv_add=(ImageView) v.findViewById(R.id.shoppingListItemRowAddItem);
            iv_edit=(ImageView) v.findViewById(R.id.shoppingListItemRowEditItem);
            iv_finished=(ImageView) v.findViewById(R.id.shoppingListItemRowFinished);
            rl_row=(RelativeLayout) v.findViewById(R.id.shoppingListItemRowLayout);
            rl_editRow=(RelativeLayout) v.findViewById(R.id.shoppingListItemRowLayoutEdit);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_list_item_row, parent, false);
        return new Holder(v);
    }

    @Override
    public int getItemCount() {
        return shoppingListRows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
             final Holder viewHolder = (Holder) holder;

            // Each listener calls getAdapterPosition again when clicked, so it acts on the row's
            // position at that moment, not the one it had at bind time.
            if(shoppingListRows.get(viewHolder.getAdapterPosition()).isEditMode()) {

                viewHolder.rl_row.setVisibility(View.GONE);
                viewHolder.rl_editRow.setVisibility(View.VISIBLE);

                viewHolder.et_pieces.setText(shoppingListRows.get(viewHolder.getAdapterPosition()).getQuantityAndUnit());
                viewHolder.et_name.setText(shoppingListRows.get(viewHolder.getAdapterPosition()).getItem());

                viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddOrUpdateItem(viewHolder, shoppingListRows.get(viewHolder.getAdapterPosition()));
                    }
                });
            }else {
                viewHolder.rl_row.setVisibility(View.VISIBLE);
                viewHolder.rl_editRow.setVisibility(View.GONE);

                viewHolder.tv_pieces.setText(shoppingListRows.get(viewHolder.getAdapterPosition()).getQuantityAndUnit());
                viewHolder.tv_name.setText(shoppingListRows.get(viewHolder.getAdapterPosition()).getItem());
                // Only a Finished value of 1 counts as done. Both branches set or clear the strike
                // flag because a recycled holder may still carry it from another row.
                if (shoppingListRows.get(viewHolder.getAdapterPosition()).getFinished() == 1) {
                    viewHolder.iv_finished.setImageResource(R.drawable.shopping_cart_done02);
                    viewHolder.tv_name.setPaintFlags(viewHolder.tv_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.tv_pieces.setPaintFlags(viewHolder.tv_pieces.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.iv_finished.setImageResource(R.drawable.shopping_cart_add02);
                    viewHolder.tv_name.setPaintFlags(viewHolder.tv_name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.tv_pieces.setPaintFlags(viewHolder.tv_pieces.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

                viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebinding every row makes this row switch to the edit layout, with the
                        // fields filled from the item.
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setEditMode(true);
                        notifyDataSetChanged();
                    }
                });
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem = true;
                        HTTPConnector.connectTask asyncConnectTask = new HTTPConnector.connectTask();
                        asyncConnectTask.delegate = ignoreReply;
                        HTTPConnector.context = context;
                        // The delete request carries only the item ID, and the row is removed
                        // locally without waiting for the reply.
                        asyncConnectTask.execute(JSON.DeleteShoppingListItemCreateJSON(shoppingListRows.get(viewHolder.getAdapterPosition()).getID()));
                        shoppingListRows.remove(viewHolder.getAdapterPosition());
                        notifyItemRemoved(viewHolder.getAdapterPosition());
                    }
                });
                viewHolder.iv_finished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editItem = true;
                        HTTPConnector.connectTask asyncConnectTask = new HTTPConnector.connectTask();
                        asyncConnectTask.delegate = ignoreReply;
                        HTTPConnector.context = context;
                        // The flipped state is sent. For example, Finished 0 gives getFinished()
                        // != 1 = true, and the next line sets it to 1; Finished 1 sends false and
                        // becomes 0.
                        asyncConnectTask.execute(JSON.UpdateShoppingListItemCreateJSON(shoppingListRows.get(viewHolder.getAdapterPosition()).getID(), shoppingListRows.get(viewHolder.getAdapterPosition()).getItem(), shoppingListRows.get(viewHolder.getAdapterPosition()).getQuantityAndUnit(), shoppingListRows.get(viewHolder.getAdapterPosition()).getFinished() != 1));
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setFinished(shoppingListRows.get(viewHolder.getAdapterPosition()).getFinished() == 1 ? 0 : 1);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
    /**
     * Only the name field is checked; the quantity text may be empty. A row with ID 0 is inserted,
     * and any other ID is updated.
     */
    private void AddOrUpdateItem(Holder viewHolder, ShoppingListItems shoppingListItems) {
        // 1. Empty item name
        if (viewHolder.et_name.getText().toString().isEmpty()){
            // The OK button does nothing, and the early return leaves the row in edit mode with
            // its typed text.
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setMessage(R.string.error_new_item);
            builder.setTitle(R.string.app_name);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog,int id) {
                    // User clicked OK button
                }
            });
            builder.setCancelable(true);
            builder.create().show();
            return;
        }
        // 2. Insert item
        if (shoppingListItems.getID()==0){
            // Saved for processFinish, because the insert reply is not used and the rows are
            // rebuilt from a fresh read of this list.
            tempShoppingList = shoppingListRows.get(viewHolder.getAdapterPosition()).getShoppingList();
            // Set before execute so that processFinish takes the insert branch when the reply
            // arrives.
            addItem=true;

            HTTPConnector.connectTask asyncConnectTask = new HTTPConnector.connectTask();
            asyncConnectTask.delegate = this;
            HTTPConnector.context = context;
            // The local row is left as it is; it only changes once the reread replaces all rows.
            asyncConnectTask.execute(JSON.InsertShoppingListItemCreateJSON(shoppingListRows.get(viewHolder.getAdapterPosition()).getShoppingList(), viewHolder.et_name.getText().toString(), viewHolder.et_pieces.getText().toString()));

        } // 3. Update Item
        else{
            editItem=true;
            HTTPConnector.connectTask asyncConnectTask = new HTTPConnector.connectTask();
            asyncConnectTask.delegate = ignoreReply;
            HTTPConnector.context = context;
            // The update keeps the item's current finished state and sends the edited name and
            // quantity.
            asyncConnectTask.execute(JSON.UpdateShoppingListItemCreateJSON(shoppingListRows.get(viewHolder.getAdapterPosition()).getID(),viewHolder.et_name.getText().toString(), viewHolder.et_pieces.getText().toString(), shoppingListRows.get(viewHolder.getAdapterPosition()).getFinished() == 1));
            // The local copy is updated and the row returns to read mode without waiting for the
            // server.
            shoppingListRows.get(viewHolder.getAdapterPosition()).setItem(viewHolder.et_name.getText().toString());
            shoppingListRows.get(viewHolder.getAdapterPosition()).setQuantityAndUnit(viewHolder.et_pieces.getText().toString());
            shoppingListRows.get(viewHolder.getAdapterPosition()).setEditMode(false);
            notifyDataSetChanged();
        }
    }

    @Override
    public void processFinish(String output) {

        // Two-step chain. The insert reply clears addItem and starts a read, and the read reply
        // then lands in the second branch. Each flag is reset first so the next reply is not
        // handled twice.
        if (addItem){
            addItem=false;
            readShoppingListItems=true;
            HTTPConnector.connectTask asyncConnectTask = new HTTPConnector.connectTask();
            asyncConnectTask.delegate = this;
            HTTPConnector.context = context;
            asyncConnectTask.execute(JSON.GetShoppingListItemsCreateJSON(tempShoppingList));


        }else if (readShoppingListItems){
            readShoppingListItems = false;

            shoppingListRows.clear();
            // A fresh item has ID 0 and edit mode on, so the top row is always an empty input row
            // whose add icon goes down the insert path.
            ShoppingListItems item = new ShoppingListItems();
            item.setEditMode(true);
            item.setShoppingList(tempShoppingList);
            shoppingListRows.add(item);
            // The parsed items follow the blank row, so positions 1 and up are the stored items.
            shoppingListRows.addAll(JSON.GetShoppingListItemsReadJSON(output));

            notifyDataSetChanged();
        }
    }
}
