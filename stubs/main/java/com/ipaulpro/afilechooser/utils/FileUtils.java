// Stand-in for aFileChooser's FileUtils (not served by any registry): only the members this app calls.
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Intent for picking any openable file, and mapping of the picked Uri back to a file path. */
public final class FileUtils {

    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    private static final String MEDIA = "com.android.providers.media.documents";
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";

    private FileUtils() {
    }

    /** ACTION_GET_CONTENT for any type of openable file. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The file system path of a file: or content: Uri, or null when it cannot be told. Handles
     * documents of the external storage, media and downloads ("raw:" ids) providers, and other
     * content Uris through their "_data" column.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String authority = uri.getAuthority();
        if (!EXTERNAL_STORAGE.equals(authority) && !MEDIA.equals(authority) && !DOWNLOADS.equals(authority)) {
            return queryData(context, uri, null, null);
        }
        // Document ids look like "primary:Download/a.txt", "image:42" or "raw:/storage/.../a.txt".
        String[] id;
        try {
            id = DocumentsContract.getDocumentId(uri).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null; // a tree or root Uri of these providers, not one document
        }
        if (id.length < 2) {
            return null;
        }
        if (EXTERNAL_STORAGE.equals(authority)) {
            return "primary".equalsIgnoreCase(id[0])
                    ? Environment.getExternalStorageDirectory() + "/" + id[1] : null;
        }
        if (MEDIA.equals(authority)) {
            Uri table = mediaTable(id[0]);
            return table == null ? null : queryData(context, table, "_id=?", new String[] {id[1]});
        }
        return "raw".equals(id[0]) ? id[1] : null;
    }

    private static Uri mediaTable(String type) {
        switch (type) {
            case "image":
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case "video":
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case "audio":
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }

    /** The "_data" column of the first matching row, or null (no row, no such column, no access). */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("_data");
                return column < 0 ? null : cursor.getString(column);
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
