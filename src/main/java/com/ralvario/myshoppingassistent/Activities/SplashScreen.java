/*
 * Loads the starting data in a fixed chain of three server requests: the user, then the items,
 * then the shopping lists. Each request is started from processFinish only after JSON has parsed
 * the previous reply. The flags readUser, readItems and readShoppingLists record which reply is
 * expected, and exactly one of them is set while a request is pending. Once the shopping lists
 * arrive it starts MainActivity with a custom transition.
 */
package com.ralvario.myshoppingassistent.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.ralvario.myshoppingassistent.Connector.AsyncResponse;
import com.ralvario.myshoppingassistent.Connector.HTTPConnector;
import com.ralvario.myshoppingassistent.Connector.JSON;
import com.ralvario.myshoppingassistent.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashScreen extends Activity  implements AsyncResponse {

    private boolean readItems;
    private boolean readUser;
    private boolean readShoppingLists;
    HTTPConnector.connectTask asyncTask = new HTTPConnector.connectTask();

    public SplashScreen() {
        readShoppingLists = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Logs a Base64 SHA-1 digest of each signing certificate. Either caught exception only
            // skips this logging.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        setContentView(R.layout.splashscreen);

        // The first request is started from a new thread; its reply comes back through
        // processFinish with readUser set.
        new Thread(new Runnable() {
            public void run() {


                readUser = true;
                asyncTask = new HTTPConnector.connectTask();
                asyncTask.delegate = SplashScreen.this;
                HTTPConnector.context = SplashScreen.this;
                asyncTask.execute(JSON.GetUserCreateJSON());

            }
        }).start();

    }


    /**
     * Finishes the splash whenever it leaves the foreground, such as when MainActivity starts, so
     * back does not return to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }


    /**
     * Each branch clears its own flag before setting the next one, so a reply is handled by one
     * branch only.
     */
    @Override
    public void processFinish(String output) {

        if(readUser)
        {
            readUser = false;
            JSON.GetUserReadJSON(output);
            readItems = true;
            asyncTask = new HTTPConnector.connectTask();
            asyncTask.delegate = this;
            HTTPConnector.context = this;
            asyncTask.execute(JSON.GetItemsCreateJSON());
        }
        else if(readItems)
        {
            readItems = false;
            JSON.GetItemsReadJSON(output);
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

            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            overridePendingTransition(R.anim.anim, R.anim.anim2);

        }
    }

}
