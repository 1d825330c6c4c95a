/*
 * Tests the app's LocationManager wrapper under Robolectric. Each listener's receiveLocation
 * answer decides whether it keeps getting results, the last fix is kept for getLastestLocation,
 * and a missing location permission gives failed results with only one reminder toast. Each test
 * starts, idles the main looper for the first result and then for another 2000 ms, and stops the
 * manager.
 */
package com.evranix.business.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.teldevik.retailer.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records each result and answers keep. */
    private static class Recorder implements LocationManager.LocationListener {
        /**
         * The value receiveLocation returns: false has the manager drop this listener after the
         * call, and true keeps it.
         */
        final boolean keep;
        /**
         * Parallel lists: entry i of results and of successes come from the same callback.
         */
        final List<AMapLocation> results = new ArrayList<>();
        final List<Boolean> successes = new ArrayList<>();

        Recorder(boolean keep) {
            this.keep = keep;
        }

        @Override
        public Boolean receiveLocation(Boolean success, AMapLocation location) {
            successes.add(success);
            results.add(location);
            return keep;
        }
    }

    @Test
    public void reportsTheDeviceFixAndDropsListenersAnsweringFalse() {
        // The network fix is set before start, so the first result is a success with error code 0
        // and these coordinates.
        TestSupport.locationFix(android.location.LocationManager.NETWORK_PROVIDER, 31.23, 121.47);

        LocationManager manager = new LocationManager(app);
        Recorder once = new Recorder(false);
        Recorder kept = new Recorder(true);
        manager.addLocationListener(once);
        manager.addLocationListener(kept);
        manager.startLocation();
        // This idle delivers the first result to both listeners.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, once.results.size());
        assertTrue(once.successes.get(0));
        assertEquals(0, once.results.get(0).getErrorCode());
        assertEquals(31.23, once.results.get(0).getLatitude(), 1e-9);
        assertEquals(121.47, manager.getLastestLocation().getLongitude(), 1e-9);

        // Another 2000 ms of looper time gives one more result: the dropped listener stays at 1
        // and the kept one reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, once.results.size());
        assertEquals(2, kept.results.size());
        // Stopped so no further updates run after the test.
        manager.stopLocation();
    }

    @Test
    public void missingPermissionFailsWithCode12AndRemindsOnce() {
        LocationManager manager = new LocationManager(app);
        Recorder kept = new Recorder(true);
        manager.addLocationListener(kept);
        manager.startLocation();
        // With no fix and no permission, 2000 ms of looper time gives the kept listener two failed
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(2, kept.results.size());
        assertFalse(kept.successes.get(0));
        assertEquals(12, kept.results.get(1).getErrorCode());
        // Failures leave no last location behind.
        assertNull(manager.getLastestLocation());
        // Two failures but one toast, so the permission reminder is shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        manager.stopLocation();
    }
}
