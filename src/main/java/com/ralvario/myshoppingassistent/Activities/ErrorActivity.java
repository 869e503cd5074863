/*
 * Fills the whole screen with a single TextView showing the text the starting intent carries under
 * MyExceptionHandler.ERROR, which that handler fills with a stack trace.
 */
package com.ralvario.myshoppingassistent.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvario.myshoppingassistent.Classes.MyExceptionHandler;

/**
 * Shows the error that MyExceptionHandler started it with.
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra(MyExceptionHandler.ERROR));
        setContentView(textView);
    }
}
