package com.teldevik.retailer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldevik.retailer.backend.RetailBackend;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of job tests that run from the app's start: the backend replacement runs in-process, with
 * the user buyer:secret1, and the start points the app at it.
 */
public abstract class WithBackend {

    protected static RetailBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("users", "buyer:secret1");
        backend = RetailBackend.start(0, settings);
        System.setProperty(MainApplication.SERVER_PROPERTY, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(MainApplication.SERVER_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper until done holds: the network answers on other threads. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
