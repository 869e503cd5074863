/*
 * Turns an uncaught exception into a crash screen: the stack trace is printed into a string,
 * logged, and passed as the ERROR extra to a new start of the given activity class, begun from the
 * activity kept at construction.
 */
package com.ralvario.myshoppingassistent.Classes;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Routes an uncaught exception to the given activity, which is started with the stack trace.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String ERROR = "error";
    private Activity activity;
    private Class<?> errorActivity;

    public MyExceptionHandler(Activity activity, Class<?> errorActivity) {
        this.activity = activity;
        this.errorActivity = errorActivity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Log.e("MyExceptionHandler", stackTrace.toString());

        Intent intent = new Intent(activity, errorActivity);
        intent.putExtra(ERROR, stackTrace.toString());
        // NEW_TASK with CLEAR_TASK makes the error screen the only activity of its task, so back
        // can't return to the failed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
