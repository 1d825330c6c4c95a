package com.teldevik.retailer.app.module;

import android.os.Environment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import io.terminus.evranix.EvranixConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.Header;

public class ReactFileDownload extends ReactContextBaseJavaModule {

    public static final String REACT_NAME = "ReactFileDownload";

    /**
     * Computed when the class loads, so the product name must be set in EvranixConfig before then;
     * the constructor then replaces it with the download subfolder.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + EvranixConfig.getProductName();

    public ReactFileDownload(ReactApplicationContext reactContext) {
        super(reactContext);
        initFilePath();
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void download(ReadableMap map, final Promise promise) {
        if (map.hasKey("url") && map.hasKey("fileName")) {
            String url = map.getString("url");
            String fileName = map.getString("fileName");
            final String filePath = path + "/" + fileName;
            // Canonical paths catch names such as "../x", which would land in the product folder
            // instead. An empty name resolves to the folder itself and is rejected as well.
            if (!isInsideDirectory(new File(filePath), path)) {
                promise.reject("args.parse.failed", "参数解析失败");
                return;
            }
            AsyncHttpClient client = new AsyncHttpClient();
            File file = new File(path);
            // If the folder is missing or is not a directory, no request is made and the promise
            // is rejected with file.download.failed.
            if (file.isDirectory())
                client.get(getReactApplicationContext(), url, new FileAsyncHttpResponseHandler(new File(filePath), false, false) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        promise.reject("file.download.failed", "下载失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        WritableMap map = Arguments.createMap();
                        map.putString("uri", "file://" + filePath);
                        // md5 is null when hashing fails, while the promise still resolves.
                        map.putString("md5", getFileMd5(filePath));
                        promise.resolve(map);

                    }
                });
            else
                promise.reject("file.download.failed", "下载失败");
        } else {
            promise.reject("args.parse.failed", "参数解析失败");
        }
    }

    private static boolean isInsideDirectory(File target, String dir) {
        try {
            String base = new File(dir).getCanonicalPath();
            String resolved = target.getCanonicalPath();
            // The trailing separator stops a sibling such as "download2" from passing as inside
            // "download".
            return resolved.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getFileMd5(String filePath) {
        String md5 = null;
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            HashCode code = Hashing.md5().hashBytes(bytes);
            // MD5 yields 16 bytes, which base16 turns into 32 hex characters, lowercased here.
            md5 = BaseEncoding.base16().encode(code.asBytes()).toLowerCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Creates the product folder first, then the download folder beneath it; mkdirs results are
     * not checked here, and download later tests the folder with isDirectory.
     */
    private void initFilePath() {
        File productDir = new File(path);
        if (!productDir.exists()) {
            productDir.mkdirs();
        }
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + EvranixConfig.getProductName() + "/download";
        File downloadDir = new File(path);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

    }


}
