package com.example.Theta.NFC;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.Theta.NFC.nfcactivitys.Progrmaermain;
import com.example.Theta.NFC.nfcmethod.MimaUtil;
import com.example.Theta.NFC.nfcmethod.Tagconfig;
import com.soldevel.mornsky.theta.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.nfc.Ntag216;

/** Test helpers: Progrmaermain opened as the home screen opens it, tags, toasts, menu dialogs. */
final class Screen {

    static final int USER = 7;

    private Screen() {
    }

    /** NFC on, then the programmer started for the user */
    static ActivityController<Progrmaermain> open(int uid) {
        nfcOn();
        return start(uid);
    }

    /** the phone has NFC and it is on */
    static void nfcOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** the programmer started as the home screen starts it, with the user's "mima" */
    static ActivityController<Progrmaermain> start(int uid) {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, Progrmaermain.class).putExtra("mima", MimaUtil.getMima(uid));
        return Robolectric.buildActivity(Progrmaermain.class, i).setup();
    }

    /** the seeded tag, registered to the user as the programmer registers it */
    static Ntag216 registeredTag(int uid) {
        Ntag216 tag = Ntag216.seeded();
        tag.write(Tagconfig.PWD & 0xFF, MimaUtil.getMima(uid));
        tag.write(Tagconfig.CFG0 & 0xFF, Arrays.copyOfRange(Tagconfig.PROTECT, 2, 6));
        return tag;
    }

    /** pages of the seeded tag, from one page up to (not including) another */
    static byte[] seededParameters(int from, int to) {
        return Ntag216.seeded().read(from, 4 * (to - from));
    }

    /** a touch on the view at x (view coordinates), mid-height */
    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    /** touches the view down and up at x */
    static void press(View view, float x) {
        touch(view, MotionEvent.ACTION_DOWN, x);
        touch(view, MotionEvent.ACTION_UP, x);
    }

    /**
     * Storage granted on a fresh phone: the FileProvider also forgets the storage root it found in
     * an earlier test (it keeps it in a static cache, and each test has its own storage folder).
     */
    static void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** picks the options-menu item; the dialog it opens */
    static AlertDialog menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<CharSequence> items(AlertDialog dialog) {
        return Arrays.asList(shadowOf(dialog).getItems());
    }

    /** picks the named file from the dialog's list */
    static void pick(AlertDialog dialog, String name) {
        shadowOf(dialog).clickOnItem(items(dialog).indexOf(name));
    }

    /** types the text into the dialog's field and presses its positive button */
    static void answer(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits until the latest toast says the string */
    static void toast(int text) {
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        TestSupport.until(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
    }
}
