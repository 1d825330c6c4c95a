/*
 * Calls the app package's native modules and map view by their JS names through the shared React
 * host from TestSupport. The download test checks promise values and error codes. Other tests
 * check the chat screen launch and the image cache clear. The monitor tests count uploaded records
 * through the backend's analytics batches and the local record store, and one sends uploads to a
 * local HTTP server that first holds a request and then refuses it. The map test reads the region
 * from the last event sent to JS.
 */
package com.teldevik.retailer.app;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.map;
import static com.teldevik.retailer.app.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.common.io.ByteStreams;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.teldevik.retailer.app.module.ReactFileDownload;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import io.terminus.monitor.AnalyticsConfig;
import io.terminus.monitor.module.LitePalHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app package's modules and map view, called by JS name through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReactPackageTest extends TestSupport.ReactHostTest {

    @Test
    public void fileDownloadAnswersUriAndMd5AndRefusesBadNames() throws Exception {
        // A temp static directory holding a.txt with "hello" is served by the backend for the
        // download.
        File statics = Files.createTempDirectory("static").toFile();
        Files.write(new File(statics, "a.txt").toPath(), "hello".getBytes());
        backend.settings().setProperty("static.dir", statics.getPath());

        // The promise settles asynchronously once the download finishes, so the test waits on
        // isSettled.
        PromiseImpl promise = (PromiseImpl) host.callMethod("ReactFileDownload", "download",
                map("url", backend.getUrl() + "/a.txt", "fileName", "a.txt"));
        await(promise::isSettled);
        ReadableMap result = (ReadableMap) promise.getValue();
        // The MD5 hex is taken over the downloaded file's five bytes.
        assertEquals("5d41402abc4b2a76b9719d911017c592", result.getString("md5"));
        assertEquals("hello", new String(Files.readAllBytes(new File(result.getString("uri").substring(7)).toPath())));
        backend.settings().remove("static.dir");

        // A name with ../ and a call with no url both reject at once with args.parse.failed, so no
        // wait is needed.
        for (Map<String, Object> bad : Arrays.asList(map("url", backend.getUrl() + "/a.txt", "fileName", "../a.txt"), map("fileName", "a.txt"))) {
            promise = (PromiseImpl) host.callMethod("ReactFileDownload", "download", bad);
            assertEquals("args.parse.failed", promise.getCode());
        }
        // no download folder (storage refused): the promise is still settled
        File folder = new File((String) ReflectionHelpers.getStaticField(ReactFileDownload.class, "path"));
        assertTrue(new File(folder, "a.txt").delete() && folder.delete());
        promise = (PromiseImpl) host.callMethod("ReactFileDownload", "download", map("url", backend.getUrl() + "/a.txt", "fileName", "a.txt"));
        // The folder is created again before the assertion, so later downloads still have it.
        assertTrue(folder.mkdirs());
        assertEquals("file.download.failed", promise.getCode());
    }

    @Test
    public void customerServiceOpensTheChatScreen() {
        host.callMethod("ReactCustomerService", "presentCustomerService", map("name", "u1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u1", ((Map<?, ?>) started.getSerializableExtra("clientInfo")).get("name"));
        // a number reaches the client info as its text; a null info opens the screen with none
        host.callMethod("ReactCustomerService", "presentCustomerService", map("name", "u1", "userId", 42.0));
        assertEquals("42", ((Map<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("clientInfo")).get("userId"));
        // A null argument still opens the chat screen, with no clientInfo extra.
        host.callMethod("ReactCustomerService", "presentCustomerService", (Object) null);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(null, started.getSerializableExtra("clientInfo"));
        // no activity in front: nothing opens, and the call does not fail
        host.onHostDestroy(activity);
        host.callMethod("ReactCustomerService", "presentCustomerService", map("name", "u1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheImageDiskCacheAndAnswersItsSize() throws Exception {
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        // 262144 bytes is 262144 / 1048576 = 0.25 MB, which the callback reports as "0.25M".
        cache.save("http://127.0.0.1/a.png", new ByteArrayInputStream(new byte[262144]), null);
        CallbackImpl callback = new CallbackImpl();
        host.callMethod("ReactCache", "clearCache", callback);
        assertEquals("0.25M", callback.getArgs()[0]);
        assertEquals(null, cache.get("http://127.0.0.1/a.png"));
    }

    /**
     * Sums the data entries across every batch the backend has received; a batch without data
     * counts 0. Batches pile up across tests, so tests compare against a count taken at their
     * start.
     */
    private int uploaded() {
        int records = 0;
        for (Map<String, List<String>> batch : backend.analyticsBatches()) {
            records += batch.getOrDefault("data", Collections.emptyList()).size();
        }
        return records;
    }

    /**
     * All records in arrival order, from index from onward, so a test sees only its own uploads.
     */
    private List<String> uploadedRecords(int from) {
        List<String> records = new ArrayList<>();
        for (Map<String, List<String>> batch : backend.analyticsBatches()) {
            records.addAll(batch.getOrDefault("data", Collections.emptyList()));
        }
        return records.subList(from, records.size());
    }

    @Test
    public void monitorUploadsEventsRequestsErrorsAndPagesInRealTime() throws Exception {
        int before = uploaded();
        // The upload mode is passed as the REAL_TIME value read from the module's constants.
        host.callMethod("RNMonitor", "init", "key1", ((Map<?, ?>) host.callMethod("RNMonitor", "getConstants")).get("REAL_TIME"));
        host.callMethod("RNMonitor", "onSignIn", "u1");
        host.callMethod("RNMonitor", "onCusEvent", map("type", "click", "name", "buy", "page", "Home"));
        host.callMethod("RNMonitor", "sendRequest", map("url", "/api/items", "method", "GET", "status", 200, "duration", 35));
        host.callMethod("RNMonitor", "onError", map("message", "boom", "page", "Home"));
        host.callMethod("RNMonitor", "onPageStart", "Home", "Start");
        host.callMethod("RNMonitor", "onPageEnd", "Home");
        host.callMethod("RNMonitor", "pageLoadTime", "Home", "120");
        // Waits until five new records are uploaded and the local store is empty, so nothing is
        // still waiting to upload.
        await(() -> uploaded() - before == 5 && LitePalHelper.getInstance().count() == 0);

        // Records are joined so that each expected field can be checked as a substring. ns= only
        // has to be present.
        String records = String.join("\n", uploadedRecords(before));
        for (String field : new String[]{"type=click", "name=buy", "url=/api/items", "status=200", "message=boom",
                "type=page", "lastPage=Start", "type=pageLoad", "value=120", "uid=u1", "ak=key1", "ns="}) {
            assertTrue(field, records.contains(field));
        }
        // The latest batch carries the app key and the signed-in user as form fields of their own.
        Map<String, List<String>> batch = backend.analyticsBatches().get(backend.analyticsBatches().size() - 1);
        assertEquals(Collections.singletonList("key1"), batch.get("ak"));
        assertEquals(Collections.singletonList("u1"), batch.get("uid"));
    }

    @Test
    public void wifiModeKeepsRecordsOffWifiAndUploadsTwentyOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // In WIFI_LIMIT mode on a mobile network, records stay in the local store.
        host.callMethod("RNMonitor", "init", "key1", ((Map<?, ?>) host.callMethod("RNMonitor", "getConstants")).get("WIFI_LIMIT"));
        int before = uploaded();
        for (int i = 0; i < 19; i++) {
            host.callMethod("RNMonitor", "onCusEvent", map("name", "e" + i));
        }
        // All 19 events are still stored, since nothing uploads off wifi.
        assertEquals(19, LitePalHelper.getInstance().count());
        network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE);
        // The twentieth event, sent on wifi, sends all 20 records, and the store empties.
        host.callMethod("RNMonitor", "onCusEvent", map("name", "e19"));
        await(() -> uploaded() - before == 20 && LitePalHelper.getInstance().count() == 0);
    }

    /** The names of the events in an upload's form body, sorted (the form's order is not kept). */
    private static List<String> names(String body) throws Exception {
        List<String> names = new ArrayList<>();
        // The body is URL-decoded before matching. e\d matches a single digit, which covers the
        // names e1 to e4 used here.
        Matcher name = Pattern.compile("name=(e\\d)").matcher(URLDecoder.decode(body, "UTF-8"));
        while (name.find()) {
            names.add(name.group(1));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void monitorUploadsEachRecordOnceWithoutHoldingCallersAndKeepsRefusedOnes() throws Exception {
        host.callMethod("RNMonitor", "init", "key1", ((Map<?, ?>) host.callMethod("RNMonitor", "getConstants")).get("REAL_TIME"));
        int before = uploaded();
        // an analytics server that holds the first upload, then refuses it, and takes the next
        List<String> posts = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 makes the server pick a free loopback port, which is then read back for the
        // upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // The first upload is recorded before it blocks, so the test knows it has started. It
            // waits up to 3 seconds on the latch and then gets 503. Later uploads get 200 and are
            // recorded after the reply.
            boolean first = posts.isEmpty();
            if (first) {
                posts.add(body);
                try {
                    release.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            exchange.sendResponseHeaders(first ? 503 : 200, -1);
            exchange.close();
            if (!first) {
                posts.add(body);
            }
        });
        server.start();
        String domain = AnalyticsConfig.getDomain();
        // Uploads go to the local server until the finally block puts the previous domain back.
        AnalyticsConfig.setDomain("http://127.0.0.1:" + server.getAddress().getPort() + "/api/monitor/upload");
        try {
            host.callMethod("RNMonitor", "onCusEvent", map("name", "e1"));
            await(() -> posts.size() == 1);
            long start = System.currentTimeMillis();
            host.callMethod("RNMonitor", "onCusEvent", map("name", "e2"));
            host.callMethod("RNMonitor", "onCusEvent", map("name", "e3"));
            // Both calls must return within 1.5 seconds while the first upload is still held, so
            // recording an event does not wait for an upload in progress.
            assertTrue("events waited for the upload", System.currentTimeMillis() - start < 1500);
            // Releasing the latch lets the first upload get its 503. The next upload then carries
            // e2 and e3.
            release.countDown();
            await(() -> posts.size() == 2);
        } finally {
            // Counting down again covers an early failure, so the handler thread is not left
            // waiting on the latch when the server stops.
            release.countDown();
            AnalyticsConfig.setDomain(domain);
            server.stop(0);
        }
        // The second upload holds only e2 and e3, so e1 was not sent again alongside them.
        assertEquals(Arrays.asList("e2", "e3"), names(posts.get(1)));
        // the refused record was kept and goes with the next upload
        host.callMethod("RNMonitor", "onCusEvent", map("name", "e4"));
        // With the domain restored, e4 goes to the test backend together with the e1 record the
        // 503 left in the store, which is two new records.
        await(() -> uploaded() - before == 2 && LitePalHelper.getInstance().count() == 0);
        assertEquals(Arrays.asList("e1", "e4"), names(String.join("&", uploadedRecords(before))));
    }

    private static Map<?, ?> region(ReactInstanceManager host) {
        // Takes the last call the React context made into JS. Index 2 must be the topChange event,
        // and index 3 holds the event map with the region.
        List<Object[]> calls = host.getCurrentReactContext().getJSCalls();
        Object[] change = calls.get(calls.size() - 1);
        assertEquals("topChange", change[2]);
        return (Map<?, ?>) ((ReadableNativeMap) change[3]).toHashMap().get("region");
    }

    @Test
    public void mapViewZoomsLocatesAddsPointsAndNavigates() throws Exception {
        MapView view = (MapView) host.createView("RNAMMapView");
        // At zoom level 2, a 256-pixel move is expected to give a longitude of 90; that is 360 ×
        // 256 / 1024, for a world four 256-pixel tiles wide.
        host.setViewProp(view, "zoomLevel", 2);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 256, 0, 0));
        assertEquals(90.0, region(host).get("longitude"));

        // A GPS fix is set before the user location is turned on. Idling the main looper delivers
        // the fix, so the region follows it.
        TestSupport.locationFix(LocationManager.GPS_PROVIDER, 30.25, 120.5);
        host.setViewProp(view, "showsUserLocation", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.25, region(host).get("latitude"));

        // Two points are added: a full one with a title and description, and one with only a
        // latitude.
        host.dispatchViewCommand(view, "addPoints", Collections.singletonList(Arrays.asList(
                map("latitude", 30.25, "longitude", 120.5, "title", "Shop", "desc", "9-21"), map("latitude", 1))));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The up event shows an info window as the map's first child, holding the first point's
        // title and description.
        ViewGroup window = (ViewGroup) view.getChildAt(0);
        assertEquals("Shop", ((TextView) window.findViewById(io.terminus.rctamap.R.id.Title)).getText().toString());
        assertEquals("9-21", ((TextView) window.findViewById(io.terminus.rctamap.R.id.Desc)).getText().toString());
        window.findViewById(io.terminus.rctamap.R.id.Navigation).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The navigation button starts a geo: intent with the point's coordinates, and its query
        // repeats them with the title in parentheses.
        assertEquals("geo:30.25,120.5?q=30.25,120.5(Shop)", navigation.getDataString());
    }
}
