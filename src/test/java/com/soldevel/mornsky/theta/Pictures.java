package com.soldevel.mornsky.theta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import okio.BufferedSource;
import okio.Okio;

/**
 * The phone's gallery and crop app as a test hands their answers back to the screen that asked:
 * a picture in the media store, the crop app's output file, and the results Android delivers.
 * Tests that pick pictures call TestSupport.forgetStoragePaths in their @After.
 */
public final class Pictures {

    private Pictures() {
    }

    /** a picture of the stand-in's (standin/img/NAME) */
    public static byte[] png(String name) {
        return bytes(Pictures.class.getResourceAsStream("/standin/img/" + name));
    }

    /** the gallery's answer to the pick the screen started: the picture, as a media store entry */
    public static void pick(Activity screen, byte[] picture) throws Exception {
        IntentForResult pick = answered(screen);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Gallery.file = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0007.png");
        Gallery.file.getParentFile().mkdirs();
        Files.write(Gallery.file.toPath(), picture);
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(Gallery.PICTURE)));
    }

    /** the crop app's answer to the crop the screen started: the picture, written where it was asked */
    public static void crop(Activity screen, byte[] picture) throws Exception {
        IntentForResult crop = answered(screen);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * the activity the screen started for a result, taken off both of Robolectric's records, so
     * that a later TestSupport.nextStarted() does not find it again
     */
    private static IntentForResult answered(Activity screen) {
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        return asked;
    }

    public static byte[] bytes(InputStream in) {
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** the device's media store, as the gallery's answer reaches the app: one picture and its file */
    public static class Gallery extends ContentProvider {
        static final String PICTURE = "content://media/external/images/media/7";
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
