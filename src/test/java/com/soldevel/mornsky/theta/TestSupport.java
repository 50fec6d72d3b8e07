package com.soldevel.mornsky.theta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /** runs the main looper until the condition holds; fails after ten seconds */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
