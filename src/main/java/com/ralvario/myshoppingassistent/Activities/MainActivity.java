/*
 * Shows the shopping lists held in Utils.shoppingLists in a RecyclerView and lets the user add or
 * delete lists through server requests. Each request runs on a new HTTPConnector.connectTask whose
 * delegate is this activity. A boolean flag is set before each request, and processFinish uses it
 * to tell which reply has arrived. A delete reply is followed by a reload of the lists. An insert
 * reply is followed by a separate reload that also collapses every list. selectedShown is handed
 * to each new ShoppingListAdapter and flipped by the select image.
 */
package com.ralvario.myshoppingassistent.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Adapter.ShoppingListAdapter;
import com.ralvario.myshoppingassistent.Classes.MyExceptionHandler;
import com.ralvario.myshoppingassistent.Classes.ShoppingLists;
import com.ralvario.myshoppingassistent.Classes.Utils;
import com.ralvario.myshoppingassistent.Connector.AsyncResponse;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

public class MainActivity extends Activity implements AsyncResponse {

    /**
     * Request flags: each is set just before its request is executed and read by processFinish to
     * route the reply. At most one branch runs per reply, checked in the order delete, read lists,
     * read after insert, insert.
     */
    boolean insertShoppingList;
    boolean deleteShoppingList;
    boolean readShoppingLists;
    boolean readShoppingListItems;
    HTTPConnector.connectTask asyncTask = new HTTPConnector.connectTask();
    AlertDialog alertDialog;
    boolean readShoppingListsAfterInsert = false;
    /**
     * Passed to every new ShoppingListAdapter, where false leaves finished items out; it also
     * picks the select icon.
     */
    private boolean selectedShown = true;
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Installs MyExceptionHandler, given this activity and ErrorActivity.class, as the default
        // for uncaught exceptions on threads that have no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, ErrorActivity.class));

        SetShoppingLists();
    }



    /**
     * Builds a new layout manager and adapter on every call, so the view shows whatever
     * Utils.shoppingLists and selectedShown hold at that moment. The callers in processFinish
     * parse the server reply first and then call this.
     */
    public void SetShoppingLists()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.shoppingListRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ShoppingListAdapter listAdapter = new ShoppingListAdapter(Utils.shoppingLists, this, this, selectedShown);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        ImageView iv_selectImage = (ImageView)findViewById(R.id.selectImage);
        if(selectedShown) {
            iv_selectImage.setImageResource(R.drawable.shopping_cart_done02);
        }
        else
        {
            iv_selectImage.setImageResource(R.drawable.shopping_cart_checked);
        }

    }

    /**
     * The loading dialog stays up until the list reload that follows the delete reaches
     * processFinish. The flag must be set before execute so the reply goes to the delete branch.
     * HTTPConnector.context is static and shared by every caller, so each request sets it first.
     */
    public void DeleteShoppingList(int id)
    {
        dialog = new LoadingDialog(this);
        dialog.showDialog();

        deleteShoppingList = true;
        asyncTask = new HTTPConnector.connectTask();
        asyncTask.delegate = this;
        HTTPConnector.context = this;
        asyncTask.execute(JSON.DeleteShoppingListCreateJSON(id));
    }

    /**
     * Opens an input dialog for a new list name. Its button listeners are created before the
     * dialog exists, so they reach it through the alertDialog field, which holds the dialog by the
     * time a button can be clicked.
     */
    public void newImageMain_onClick(View v) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_inputbox, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(dialogView);

        TextView textView =  (TextView) dialogView.findViewById(R.id.textViewInputBox);
        textView.setText(R.string.newshoppinglistname);

        final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextInputBox);

        Button okButton = (Button)dialogView.findViewById(R.id.buttonOkInputBox);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only an empty name is refused, so a name made only of spaces passes. On refusal
                // an error box opens over the input dialog, which stays open.
                if(userInput.length()!= 0) {
                    insertShoppingList = true;
                    asyncTask = new HTTPConnector.connectTask();
                    asyncTask.delegate = MainActivity.this;
                    HTTPConnector.context = MainActivity.this;
                    asyncTask.execute(JSON.InsertShoppingListCreateJSON(userInput.getText().toString()));

                    if(alertDialog != null)
                    {
                        alertDialog.dismiss();
                    }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(R.string.error_new_shopping_list);
                    builder.setTitle(R.string.app_name);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }
            }
        });

        Button cancelButton = (Button)dialogView.findViewById(R.id.buttonCancelInputBox);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // Not cancelable, so back or an outside touch does not close it; only the two buttons do.
        alertDialogBuilder.setIcon(R.drawable.logo).setCancelable(false);

        alertDialog = alertDialogBuilder.create();
        // A transparent window background, so only the inflated layout's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Collapses every list before rebuilding, because the new adapter starts with no cached item
     * adapters and the flipped selectedShown changes which items are kept.
     */
    public void selectImageMain_onClick(View v) {

        for(ShoppingLists list : Utils.shoppingLists)
        {
            list.setItemsShown(false);
        }
        selectedShown = !selectedShown;
        SetShoppingLists();
    }

    /**
     * Example insert: OK sets insertShoppingList. Its reply sets readShoppingListsAfterInsert and
     * requests the lists, and that reply collapses all lists and rebuilds the view. A delete reply
     * chains to readShoppingLists, whose reply rebuilds the view and hides the loading dialog.
     */
    @Override
    public void processFinish(String output) {


        if(deleteShoppingList)
        {
            deleteShoppingList = false;
            readShoppingLists = true;
            asyncTask = new HTTPConnector.connectTask();
            asyncTask.delegate = this;
            HTTPConnector.context = this;
            asyncTask.execute(JSON.GetShoppingListsCreateJSON());
        }
        else if(readShoppingLists)
        {
            readShoppingLists = false;
            JSON.GetShoppingListsReadJSON(output);

            SetShoppingLists();
            if(dialog != null)
                dialog.hideDialog();
        }
        else if(readShoppingListsAfterInsert)
        {
            readShoppingListsAfterInsert = false;
            JSON.GetShoppingListsReadJSON(output);

            for(ShoppingLists list : Utils.shoppingLists)
            {
                list.setItemsShown(false);
            }
            SetShoppingLists();
        }
        else if(insertShoppingList)
        {
            insertShoppingList = false;
            JSON.InsertShoppingListsReadJSON(output);
            readShoppingListsAfterInsert = true;
            asyncTask = new HTTPConnector.connectTask();
            asyncTask.delegate = this;
            HTTPConnector.context = this;
            asyncTask.execute(JSON.GetShoppingListsCreateJSON());
        }
    }
}
