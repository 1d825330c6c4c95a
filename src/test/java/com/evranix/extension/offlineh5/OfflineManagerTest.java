/*
 * Runs the offline-page feature end to end against the test backend. Class setup writes a
 * version-2 package folder, plus one image outside it, into a temp static directory and points the
 * backend at that directory. Teardown withdraws the package again. One test checks for an update
 * and runs the started download service by hand. It then waits for the router to report version 2
 * and checks which requests a page activity's web view client answers from the package, from
 * native image loading, or not at all. The other test checks that a failed download keeps the
 * installed router file and that a restart without an intent is not sticky.
 */
package com.evranix.extension.offlineh5;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.network;
import static com.teldevik.retailer.app.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.views.NormalActivity;
import com.google.common.io.CharStreams;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest extends BackendTest {

    /**
     * Image bytes decoded once from Base64. The backend serves them as img/pic.png, and the
     * answers are compared after reading both sides as ISO-8859-1, so each byte becomes exactly
     * one char.
     */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** The backend offers version 2 of the offline package, zipped from a folder. */
    @BeforeClass
    public static void offerPackage() throws Exception {
        // The package folder is named offline inside a fresh temp directory. That parent becomes
        // static.dir, so offline/ and img/ sit side by side under it.
        File offline = new File(Files.createTempDirectory("static").toFile(), "offline");
        // The four backslashes in the Java literal become two in the JSON text, which JSON parsing
        // turns into one, so the asset rule's regex is .*\.(js|css|png) with a literal dot. The
        // page rule sends any /shop/ path to pages/shop.html.
        write(offline, "router.json", "{\"host\":\"m.retail-shop.example\",\"cdnHost\":[\"cdn.retail-shop.example\"],\"version\":2,"
                + "\"rules\":[{\"regex\":\"/shop/.*\",\"file\":\"/pages/shop.html\"}],"
                + "\"assets\":[{\"regex\":\".*\\\\.(js|css|png)\",\"path\":\"/assets/\"}]}");
        // mkdirs in the byte helper creates the pages and assets subfolders these nested names
        // need.
        write(offline, "pages/shop.html", "<p>offline shop</p>");
        write(offline, "assets/app.js", "var offline = 1;");
        write(offline, "assets/app.css", "p {}");
        write(offline, "assets/logo.png", "png");
        // Written beside the package rather than in it, so this image can only come through the
        // network.
        write(offline.getParentFile(), "img/pic.png", PICTURE);
        backend.settings().setProperty("static.dir", offline.getParent());
        // Matches the version inside router.json, which the first test waits for the router to
        // report.
        backend.settings().setProperty("offline.version", "2");
    }

    /**
     * Removing static.dir and setting the version back to 1 stops the backend settings from
     * offering this package once the class has finished.
     */
    @AfterClass
    public static void withdrawPackage() {
        backend.settings().remove("static.dir");
        backend.settings().setProperty("offline.version", "1");
    }

    @Test
    public void newerPackageIsUnpackedAndTheWebContainerServesIt() throws Exception {
        // an app with offline pages on asks for the package; the host runs the download service
        Application app = RuntimeEnvironment.getApplication();
        // The offline flag is static and is set before checkUpdate; it is switched back off once
        // the package assertions are done.
        ExtensionConfig.setOffline(true);
        OfflineManager.getInstance().checkUpdate(app);
        // checkUpdate only queues a service start, and Robolectric does not run started services
        // on its own. The test waits for the start intent, then builds the service with that same
        // intent and runs create and startCommand itself.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(OfflineService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The router reports version 2 only after the downloaded package has been unpacked and its
        // router.json read.
        await(() -> Router.getInstance().getVersion() == 2);

        // The host and the /shop/ path match the package's host and page rule, so the page comes
        // from pages/shop.html through loadDataWithBaseURL instead of a network load.
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class,
                new Intent().putExtra(NormalActivity.OPEN_URL, "http://m.retail-shop.example/shop/index.html")).setup().get();
        WebView webView = activity.findViewById(com.evranix.views.R.id.web_view);
        assertEquals("<p>offline shop</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // The CDN host and the /js/ folder still resolve to assets/app.js, so asset lookup keeps
        // only the file name and prefixes the rule's /assets/ path.
        assertEquals("var offline = 1;", body(webView, "http://cdn.retail-shop.example/js/app.js"));
        assertEquals("p {}", body(webView, "http://m.retail-shop.example/css/app.css"));
        assertEquals("png", body(webView, "http://m.retail-shop.example/img/logo.png"));
        // A host the router does not know gets no response, which leaves the web view to fetch it
        // itself.
        assertNull(body(webView, "http://other.example/js/app.js"));
        ExtensionConfig.setOffline(false);

        // an image from elsewhere is loaded natively and piped to the page
        assertEquals(new String(PICTURE, StandardCharsets.ISO_8859_1), body(webView, backend.getUrl() + "/img/pic.png"));
        // one on the domain's host in the image cloud's format is asked for with the network's quality
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        // On a mobile UMTS network, the 90q quality in the page's URL is not what is loaded.
        assertEquals(new String(PICTURE, StandardCharsets.ISO_8859_1), body(webView, backend.getUrl() + "/img/pic.png@200w_90q.png"));
        // The cached key carries 70q, so the quality actually requested for this network was 70 in
        // place of the page's 90.
        assertTrue(ImageLoaderUtil.getInstance().cacheCheck(backend.getUrl() + "/img/pic.png@200w_70q.png"));
    }

    @Test
    public void installedPackageOutlivesABrokenDownloadAndARestartWithoutIntent() throws Exception {
        // Stands in for an installed version-1 package at the location OfflineConfig reports.
        File installed = new File(OfflineConfig.getOfflinePath(), "router.json");
        write(installed.getParentFile(), installed.getName(), "{\"version\":1}");
        // Bytes that are not a zip archive, so unpacking this download fails.
        write(new File(backend.settings().getProperty("static.dir")), "broken.zip", "no zip");
        OfflineService service = Robolectric.buildService(OfflineService.class).create().get();
        service.onStartCommand(new Intent().putExtra("downloadUrl", backend.getUrl() + "/broken.zip"), 0, 1);
        // The service stops itself once the failed download has been handled; the router file is
        // checked only after that.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("{\"version\":1}", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));

        // the system restarts the sticky service after its process was killed
        OfflineService restarted = Robolectric.buildService(OfflineService.class).create().get();
        // A redelivered start with a null intent returns START_NOT_STICKY, so the system will not
        // keep restarting a service that has no work.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }

    /** What the web container answers when the page asks for this URL, or null to fetch it. */
    private static String body(WebView webView, String url) throws Exception {
        // A null response means the client lets the web view load the URL itself, which the
        // callers treat as no body.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url));
        if (response == null) {
            return null;
        }
        // read beside the main looper, which may still be loading what the stream pipes
        FutureTask<String> read = new FutureTask<>(() -> CharStreams.toString(new InputStreamReader(response.getData(), StandardCharsets.ISO_8859_1)));
        new Thread(read).start();
        await(read::isDone);
        // get rethrows any read failure, wrapped in an ExecutionException.
        return read.get();
    }

    private static void write(File dir, String name, String text) throws Exception {
        write(dir, name, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The name may contain subfolders, as in pages/shop.html; mkdirs creates any that are missing
     * before the write.
     */
    private static void write(File dir, String name, byte[] data) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }
}
