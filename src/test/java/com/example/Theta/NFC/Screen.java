package com.example.Theta.NFC;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.example.Theta.NFC.nfcactivitys.Progrmaermain;
import com.example.Theta.NFC.nfcmethod.MimaUtil;
import com.example.Theta.NFC.nfcmethod.Tagconfig;
import com.soldevel.mornsky.theta.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.nfc.Ntag216;

/** Test helpers: Progrmaermain opened as the home screen opens it, tags, toasts. */
final class Screen {

    static final int USER = 7;

    private Screen() {
    }

    /** NFC on, then the programmer started for the user */
    static ActivityController<Progrmaermain> open(int uid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return start(uid);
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

    /** waits until the latest toast says the string */
    static void toast(int text) {
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        TestSupport.until(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
    }
}
