/*
 * Tests the remote config center and the image URL formatters it selects. The first test relies on
 * the app start having fetched and saved the config file. It then restarts the center with a
 * changed cloud.platform and shows the cached value answering until the fetched one replaces it,
 * which also switches the image protocol and rewrites the file. The other tests rewrite image URLs
 * under a chosen network type, checking the quality each network gets and how OSS options are
 * rebuilt. restorePlatform resets the backend's platform setting after the class.
 */
package com.evranix.extension.configCenter;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.image.AliImageURLFormatParse;
import com.evranix.extension.image.AliOssImageURLFormatParse;
import com.evranix.extension.image.ImageURLFormat;
import com.evranix.extension.image.QCloudURLFormatParse;
import com.teldevik.retailer.app.MainApplication;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LPRemoteConfigCenterTest extends BackendTest {

    /**
     * The Robolectric application, whose files directory holds the saved config.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void restorePlatform() {
        backend.settings().setProperty("config.cloud.platform", "aliyun");
    }

    @Test
    public void cachedConfigAnswersUntilTheFetchedOneIsSavedAndPicksTheImageFormat() throws Exception {
        // the start fetched the backend's config and saved it
        File saved = new File(app.getFilesDir(), "remote_config.json");
        // The app start saves the file asynchronously, so the test waits for it.
        await(() -> saved.isFile());
        assertTrue(ExtensionConfig.getImageProtocol() instanceof AliImageURLFormatParse);

        // the next start: the cached file answers until the server's new value arrives
        backend.settings().setProperty("config.cloud.platform", "qcloud");
        // Re-initialising reads the saved file first, so the old value is served while the new
        // fetch is still running.
        ExtensionConfig.initRemoteConfigCenter(app, backend.getUrl() + "/api/gateway", "YOUR_APP_KEY", "YOUR_APP_SECRET", MainApplication.CONFIG_METHOD);
        LPRemoteConfigCenter center = LPRemoteConfigCenter.getInstance();
        assertEquals("aliyun", center.getRemoteConfigByKey("cloud.platform"));
        // await polls until the fetched value replaces the cached one.
        await(() -> center.getRemoteConfigByKey("cloud.platform").equals("qcloud"));
        assertTrue(ExtensionConfig.getImageProtocol() instanceof QCloudURLFormatParse);
        // The fetched value is written back to the same file.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("qcloud"));
        // An unknown key comes back as the key itself, not null.
        assertEquals("no.such.key", center.getRemoteConfigByKey("no.such.key"));
    }

    @Test
    public void imageUrlsTakeTheQualityOfTheCurrentNetwork() {
        // On UMTS the formatters apply quality 70: an explicit 90q becomes 70q, a URL without a
        // quality gets _70q inserted, and QCloud gets /q/70 appended.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("http://img.example.com/a.jpg@200w_70q.png", format(new AliImageURLFormatParse(), "http://img.example.com/a.jpg@200w_90q.png"));
        assertEquals("http://img.example.com/a.jpg@200w_70q.png", format(new AliImageURLFormatParse(), "http://img.example.com/a.jpg@200w.png"));
        assertEquals("http://img.example.com/a.jpg?imageView2/1/w/320/format/png/q/70",
                format(new QCloudURLFormatParse(), "http://img.example.com/a.jpg?imageView2/1/w/320/format/png"));
        // The OSS switch is global, so finally turns it off even when the assertion fails.
        ExtensionConfig.setUseOssImageURLParse(true);
        try {
            // The OSS rebuild keeps resize with m_fill, w, then h, drops auto-orient, puts format
            // before quality, and turns Q_50 into q_70 for this network.
            assertEquals("http://img.example.com/a.jpg?x-oss-process=image/resize,m_fill,w_120,h_120,/format,jpg/quality,q_70",
                    format(new AliImageURLFormatParse(), "http://img.example.com/a.jpg?x-oss-process=image/resize,m_fill,h_120,w_120/auto-orient,1/quality,Q_50/format,jpg"));
        } finally {
            ExtensionConfig.setUseOssImageURLParse(false);
        }

        network(ConnectivityManager.TYPE_WIFI, 0);
        // On Wi-Fi the same URL gets quality 100.
        assertEquals("http://img.example.com/a.jpg@200w_100q.png", format(new AliImageURLFormatParse(), "http://img.example.com/a.jpg@200w_90q.png"));
    }

    @Test
    public void ossFormatSharedByAHostRebuildsEachUrlWithItsOwnOptions() {
        ImageURLFormat oss = new AliOssImageURLFormatParse();
        format(oss, "http://img.example.com/a.jpg?x-oss-process=image/resize,w_120/format,png/quality,q_50");
        // Reusing one instance, the second URL carries none of the first URL's options, and its
        // own auto-orient is dropped, leaving only x-oss-process=image.
        assertEquals("http://img.example.com/b.jpg?x-oss-process=image", format(oss, "http://img.example.com/b.jpg?x-oss-process=image/auto-orient,1"));
    }

    /**
     * ImageURLParse stores the parsed URL in the formatter and getURL rebuilds it, so both calls
     * must run in this order on the same instance.
     */
    private static String format(ImageURLFormat format, String url) {
        format.ImageURLParse(url);
        return format.getURL();
    }
}
