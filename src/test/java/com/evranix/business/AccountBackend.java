package com.evranix.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evranix.business.login.LoginService;
import com.evranix.extension.network.AsyncPersistence;
import com.teldevik.retailer.backend.RetailBackend;

import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The backend replacement for the account tests, one for the run, with two registered users. A
 * test class calls start() in its static initializer, before the Application is created, so the
 * start points the app at it.
 */
public final class AccountBackend {
    public static final String USER = "13800000000";
    public static final String PASSWORD = "secret1";
    /** A second user, whose password the reset test changes. */
    public static final String RESET_USER = "13700000000";
    private static RetailBackend backend;

    public static synchronized RetailBackend start() {
        try {
            if (backend == null) {
                Properties settings = new Properties();
                settings.setProperty("users", USER + ":" + PASSWORD + "," + RESET_USER + ":" + PASSWORD);
                backend = RetailBackend.start(0, settings);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.setProperty("retailer.server", backend.getUrl());
        // no login kept in memory by an earlier test class, which the start would try to restore
        AsyncPersistence.setSessionId(null, null);
        LoginService.setLogin(false);
        return backend;
    }

    /** Runs the main looper, where loopj answers, 10 ms of its clock a step, until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
