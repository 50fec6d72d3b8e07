package com.soldevel.mornsky.theta.util;

import android.content.Context;
import android.net.Uri;

import com.ipaulpro.afilechooser.utils.FileUtils;

/**
 * The file path of a picked picture's Uri (file: or content:), or null; aFileChooser's FileUtils
 * does the work.
 */
public class UriUtil {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
