/*
 * Looks up resource ids by name and type within the app's own package, and decodes a drawable
 * resource into a Bitmap.
 */
package io.terminus.evranix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Description: 资源读取使用
 */
public class ResourcesUtil {

    public static int getResourceId(Context mContext, String name, String defType) {
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        // getIdentifier returns 0 when nothing matches. For example, name "icon" with type
        // "drawable" looks for that drawable in this package only.
        return mContext.getResources().getIdentifier(name, defType, applicationInfo.packageName);
    }

    public static Bitmap getBitmapByResourceId(Context context,
                                               int drawableResourceId) {
        // decodeResource returns null if the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(),
                drawableResourceId);
    }
}
