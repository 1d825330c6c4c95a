package com.evranix.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldevik.retailer.backend.RetailBackend;

import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The backend replacement for the account tests, one for the run, with one registered user. A
 * test class calls start() in its static initializer, before the Application is created, so the
 * start points the app at it.
 */
public final class AccountBackend {
    public static final String USER = "13800000000";
    public static final String PASSWORD = "secret1";
    private static RetailBackend backend;

    public static synchronized RetailBackend start() {
        try {
            if (backend == null) {
                Properties settings = new Properties();
                settings.setProperty("users", USER + ":" + PASSWORD);
                backend = RetailBackend.start(0, settings);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.setProperty("retailer.server", backend.getUrl());
        return backend;
    }

    /** Runs the main looper, where loopj answers, until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
