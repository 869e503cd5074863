/*
 * Binds each ShoppingLists row to a Holder that shows its name, a delete icon that calls
 * MainActivity.DeleteShoppingList, and a nested RecyclerView of the list's items. Expanding a row
 * shows a loading dialog and requests that list's items. processFinish builds a
 * ShoppingListItemAdapter with an edit-mode row first and then the items, keeping only unfinished
 * ones when selectedShown is false. It caches that adapter by list ID, attaches it to the latest
 * expanded holder and rebinds every row. Collapsing only clears the row's flag and hides the
 * nested view. The itemsShown flags live on the ShoppingLists objects, which MainActivity shares.
 */
package com.ralvario.myshoppingassistent.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Activities.LoadingDialog;
import com.ralvario.myshoppingassistent.Activities.MainActivity;
import com.ralvario.myshoppingassistent.Classes.ShoppingListItems;
import com.ralvario.myshoppingassistent.Classes.ShoppingLists;
import com.ralvario.myshoppingassistent.Connector.AsyncResponse;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AsyncResponse {

    private List<ShoppingLists> shoppingListRows  = Collections.emptyList();
    private Context context;
    private LoadingDialog dialog;
    private MainActivity parentActivity;
    /**
     * The holder of the latest expand; a second expand before a reply returns replaces it.
     */
    private Holder currentViewHolder;
    /**
     * The IDs of the lists whose items were requested, oldest first: the replies come back in the
     * order of the requests, so each one fills its own list.
     */
    private LinkedList<Integer> requestedLists = new LinkedList<>();
    /**
     * Set by HandleItemsLayout; until then processFinish ignores every reply.
     */
    private boolean readShoppingListItems = false;
    /**
     * Copied from MainActivity; when false, processFinish keeps only items whose getFinished() is
     * 0.
     */
    private boolean selectedShown;
    /**
     * The item adapter of each loaded list by its ID: holders are recycled across rows on every
     * rebind, so a shown row is given its own list's items when it is bound.
     */
    private Map<Integer, ShoppingListItemAdapter> itemAdapters = new HashMap<>();


    /**
     * Keeps the caller's list itself, not a copy, so the itemsShown flags set here are seen by
     * MainActivity too.
     */
    public ShoppingListAdapter(List<ShoppingLists> shoppingListRows, Context context, MainActivity activity, boolean selectedShown) {
        this.shoppingListRows = shoppingListRows;
        this.context = context;
        this.parentActivity = activity;
        this.selectedShown = selectedShown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_list_row, parent, false);
        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        return shoppingListRows.size();
    }

    /**
     * Reads the row through getAdapterPosition, and every listener reads it again at click time.
     * Each action therefore works on the row the holder shows now, not the one it had when bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof Holder) {

            final Holder viewHolder = (Holder) holder;

            viewHolder.tv_shoppingListText.setText(shoppingListRows.get(viewHolder.getAdapterPosition()).getName());

            viewHolder.iv_shoppingListDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentActivity.DeleteShoppingList(shoppingListRows.get(viewHolder.getAdapterPosition()).getID());
                }
            });

            // Collapsed rows hide the item list; shown rows reuse the adapter cached for their
            // list ID.
            if (!shoppingListRows.get(viewHolder.getAdapterPosition()).isItemsShown()) {
                viewHolder.iv_shoppingListDropdown.setImageResource(R.drawable.side);
                viewHolder.rv_items.setVisibility(View.GONE);
            } else {
                viewHolder.iv_shoppingListDropdown.setImageResource(R.drawable.down);
                viewHolder.rv_items.setVisibility(View.VISIBLE);
                ShoppingListItemAdapter itemAdapter = itemAdapters.get(shoppingListRows.get(viewHolder.getAdapterPosition()).getID());
                // Skips reassigning when the holder already shows this adapter, as
                // currentViewHolder does once processFinish has set it. This keeps the layout
                // manager from being replaced on every rebind.
                if (viewHolder.rv_items.getAdapter() != itemAdapter) {
                    viewHolder.rv_items.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    viewHolder.rv_items.setAdapter(itemAdapter);
                }
            }

            // Expanding requests the list's items and marks the row shown; collapsing hides the
            // item list at once and sends no request. The row layout and title listeners below
            // repeat the same toggle.
            viewHolder.iv_shoppingListDropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!shoppingListRows.get(viewHolder.getAdapterPosition()).isItemsShown()) {

                        // One loading dialog serves overlapping expands: an open one is kept, and
                        // the first reply to arrive hides it.
                        if (dialog == null || !dialog.isOpen()) {
                            dialog = new LoadingDialog(parentActivity);
                            dialog.showDialog();
                        }

                        HandleItemsLayout(viewHolder);

                        // Marked shown after the request is sent, so the rebind caused by the
                        // reply finds the cached adapter.
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(true);
                    } else {
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(false);
                        viewHolder.rv_items.setVisibility(View.GONE);
                        viewHolder.iv_shoppingListDropdown.setImageResource(R.drawable.side);
                    }

                }
            });

            viewHolder.ll_shoppingList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!shoppingListRows.get(viewHolder.getAdapterPosition()).isItemsShown()) {

                        if (dialog == null || !dialog.isOpen()) {
                            dialog = new LoadingDialog(parentActivity);
                            dialog.showDialog();
                        }

                        HandleItemsLayout(viewHolder);

                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(true);
                    } else {
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(false);
                        viewHolder.rv_items.setVisibility(View.GONE);
                        viewHolder.iv_shoppingListDropdown.setImageResource(R.drawable.side);
                    }

                }
            });

            viewHolder.tv_shoppingListText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!shoppingListRows.get(viewHolder.getAdapterPosition()).isItemsShown()) {

                        if (dialog == null || !dialog.isOpen()) {
                            dialog = new LoadingDialog(parentActivity);
                            dialog.showDialog();
                        }

                        HandleItemsLayout(viewHolder);

                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(true);
                    } else {
                        shoppingListRows.get(viewHolder.getAdapterPosition()).setItemsShown(false);
                        viewHolder.rv_items.setVisibility(View.GONE);
                        viewHolder.iv_shoppingListDropdown.setImageResource(R.drawable.side);
                    }

                }
            });

        }
    }

    /**
     * Points currentViewHolder at this row and queues its list ID before the request goes out, so
     * processFinish can match the reply to the list. HTTPConnector.context is shared static state
     * and is set before each execute.
     */
    private void HandleItemsLayout(Holder viewHolder)
    {
        currentViewHolder = viewHolder;
        readShoppingListItems = true;
        requestedLists.add(shoppingListRows.get(currentViewHolder.getAdapterPosition()).getID());
        HTTPConnector.connectTask task = new HTTPConnector.connectTask();
        task.delegate = ShoppingListAdapter.this;
        HTTPConnector.context = context;
        task.execute(JSON.GetShoppingListItemsCreateJSON(shoppingListRows.get(currentViewHolder.getAdapterPosition()).getID()));
    }

    /**
     * Builds a fresh item list for the oldest pending request: an edit-mode row at index 0 tagged
     * with the polled list ID, then the parsed items. Example: expanding lists 4 then 7 queues [4,
     * 7]. The first reply is then stored under 4 and the second under 7.
     */
    @Override
    public void processFinish(String output) {

        if (readShoppingListItems) {

            List<ShoppingListItems> shoppingListItemsRows = new ArrayList<>();

            ShoppingListItems addRow = new ShoppingListItems();
            addRow.setEditMode(true);
            addRow.setShoppingList(requestedLists.poll());
            shoppingListItemsRows.add(addRow);
            if(!selectedShown)
            {
                for(ShoppingListItems i : JSON.GetShoppingListItemsReadJSON(output))
                {
                    if(i.getFinished() == 0)
                    {
                        shoppingListItemsRows .add(i);
                    }
                }
            }
            else
            {
                shoppingListItemsRows.addAll(JSON.GetShoppingListItemsReadJSON(output));
            }

            // notifyDataSetChanged below rebinds every row, so any other holder showing this list
            // picks up the cached adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            currentViewHolder.rv_items.setLayoutManager(layoutManager);
            ShoppingListItemAdapter adapter = new ShoppingListItemAdapter(shoppingListItemsRows, context, parentActivity);
            itemAdapters.put(addRow.getShoppingList(), adapter);
            currentViewHolder.rv_items.setAdapter(adapter);
            currentViewHolder.rv_items.setNestedScrollingEnabled(false);
            this.notifyDataSetChanged();

            if (dialog != null && dialog.isOpen())
                dialog.hideDialog();
        }
    }

    /**
     * Looks each row's views up once when the row is inflated, so binding only fills them in.
     */
    private class Holder extends RecyclerView.ViewHolder
    {
        TextView tv_shoppingListText;
        LinearLayout ll_shoppingList;
        ImageView iv_shoppingListDelete;
        ImageView iv_shoppingListDropdown;
        RecyclerView rv_items;

        private Holder(View itemView) {
            super(itemView);
            tv_shoppingListText = (TextView)itemView.findViewById(R.id.shoppinglistText1);
            ll_shoppingList = (LinearLayout)itemView.findViewById(R.id.shoppingList1);
            iv_shoppingListDelete  = (ImageView)itemView.findViewById(R.id.shoppingListRowDelete);
            iv_shoppingListDropdown = (ImageView)itemView.findViewById(R.id.shoppingListRowDropdown);
            rv_items = (RecyclerView)itemView.findViewById(R.id.shoppingListRowItems);
        }

    }
}
