package com.soldevel.mornsky.theta.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused short toast, so quick messages replace each other instead of queueing.
 */
public class ToastUtil {

    private static Toast toast;

    public static void makeText(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
