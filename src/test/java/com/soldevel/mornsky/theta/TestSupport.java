package com.soldevel.mornsky.theta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.soldevel.mornsky.theta.view.LodingDiaLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.ServerStandIn;

/** Test helpers: the server stand-in, and waiting for replies that arrive on other threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /** starts the server stand-in (and points the app's setting at it) before Constants loads */
    public static ServerStandIn server() {
        try {
            return ServerStandIn.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** runs the main looper until the condition holds; fails after thirty seconds (slow machines) */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * runs the main looper until no request of the app waits for its reply (each shows a loading
     * dialog until then), so a late reply cannot overwrite what a later tap asks for
     */
    public static void quiet() {
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LodingDiaLog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** lets time pass on the main looper while replies arrive from the network */
    public static void settle(long millis) {
        try {
            for (long t = 0; t < millis; t += 50) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** the next activity the app started, or null */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * FileProvider forgets the storage paths it cached on its first use (kept for the process,
     * while each test gets new storage directories): for the @After of tests that pick pictures.
     */
    public static void forgetStoragePaths() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** does the host's part for a started activity: creates, starts and resumes it */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
