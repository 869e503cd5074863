/*
 * Wraps one Dialog whose only content is a ProgressBar; showDialog and hideDialog show and dismiss
 * it, and isOpen reports whether it is showing.
 */
package com.ralvario.myshoppingassistent.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A spinner that blocks the screen while a server request runs.
 */
public class LoadingDialog {

    private Dialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key can't cancel it, so only hideDialog closes it.
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public boolean isOpen() {
        return dialog.isShowing();
    }
}
