/*
 * Wraps the library's shared ImageLoader singleton for loading, displaying and caching images.
 * init has to run first to configure the loader with three threads at priority normal minus 2,
 * last-in-first-out task order, a weak-reference memory cache, and a 50 MB, 200-file disk cache
 * whose file names are MD5 hashes of the URLs. The instance methods then call straight through to
 * that loader. Async results come back through ImageLoadComplateListener, and cached files are
 * read for their size, their presence and their raw bytes.
 */
package com.evranix.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class ImageLoaderUtil {
    private static ImageLoaderUtil imageLoader = null;
    /**
     * Taken from the library when the class loads. init only configures this same instance, so the
     * wrapper holds no state of its own.
     */
    private static ImageLoader loader = ImageLoader.getInstance();

    private ImageLoaderUtil() {

    }

    /**
     * Creates the wrapper on the first call and returns that same one on every later call.
     */
    public static ImageLoaderUtil getInstance() {
        if (imageLoader == null)
            imageLoader = new ImageLoaderUtil();
        else
            return imageLoader;
        return imageLoader;
    }

    public static void init(Context context) {
        ImageLoaderConfigInit(context);
    }

    private static void ImageLoaderConfigInit(Context context) {
        // The default display options cache each image in memory and on disk and scale it to the
        // exact target size; debug logs are written for every load.
        ImageLoaderConfiguration mInnerImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true).build())
                .writeDebugLogs()
                .imageDownloader(DefaultConfigurationFactory.createImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader keeps the first configuration it receives and ignores a later init call, so
        // these settings cannot be changed afterwards.
        loader.init(mInnerImageLoaderConfiguration);
    }

    /**
     * The listener gets the bitmap on success and null on failure, always paired with the URL
     * passed in here rather than the library's URI; a cancelled load calls neither.
     */
    public void loadImage(final String imageUlr, final ImageLoadComplateListener listener) {
        loader.loadImage(imageUlr, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoadComplate(imageUlr, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoadComplate(imageUlr, null);
            }
        });
    }

    public void removeDiskCache() {
        if (loader != null) {
            loader.clearDiskCache();
        }
    }

    /**
     * The image disk cache's size in megabytes as text, e.g. "0M" or "1.25M": the bytes of the
     * files in its directory.
     */
    public String getDiskCacheSizeText() {
        long size = 0;
        File[] files = loader.getDiskCache().getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        // For example, 1,310,720 bytes is 1.25 MB and prints as "1.25M". Only files directly
        // inside the directory are counted.
        return new DecimalFormat("0.##").format(size / 1024d / 1024d) + "M";
    }

    /**
     * 检查磁盘缓存中是否存在该图片
     *
     * @param url
     * @return
     */
    public boolean cacheCheck(String url) {
        // An image counts as cached only if the disk cache returns a file for the URL and that
        // file exists.
        return loader.getDiskCache().get(url) != null && loader.getDiskCache().get(url).exists();
    }

    /**
     * 获取磁盘缓存
     *
     * @return
     */
    public DiskCache getDiskCache() {
        if (loader != null)
            return loader.getDiskCache();
        else
            return null;
    }

    /**
     * 通过URL获取磁盘缓存中的文件对象
     *
     * @param url
     * @return
     */
    public File getCacheFile(String url) {
        return loader.getDiskCache().get(url);
    }

    public Bitmap loadImageSync(String url) {
        return loader.loadImageSync(url);
    }

    /**
     * 通过图片URL获取磁盘缓存中的内容
     *
     * @param url
     * @return
     */
    public byte[] getImageFromDisk(String url) {
        // Returns null when the URL has no cache entry or reading fails. Otherwise the array is
        // sized from available() and filled by a single read call.
        File cacheImageFile = loader.getDiskCache().get(url);
        byte[] data;
        if (cacheImageFile == null)
            data = null;
        else {
            try {
                FileInputStream fis = new FileInputStream(cacheImageFile);
                data = new byte[fis.available()];
                fis.read(data);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            }

        }
        return data;
    }

    public void displayImage(String url, ImageView view) {
        loader.displayImage(url, view);
    }


    /**
     * Callback used by loadImage; the bitmap is null when loading failed.
     */
    public interface ImageLoadComplateListener {
        void onImageLoadComplate(String url, Bitmap bitmap);
    }
}
