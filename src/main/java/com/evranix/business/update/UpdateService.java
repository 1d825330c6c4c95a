/*
 * Checks for a newer app build and offers it to the user. CheckUpdate reads the installed version
 * and channel from the package, then asks the update endpoint for the latest version for that
 * channel; the one-argument form posts a successful reply on the default EventBus. updateNotifiy
 * compares the reply's version with the installed one and, when the reply is newer, shows a dialog
 * whose confirm button opens the download URL. Both paths first refresh the shared static version
 * and channel through getAppInfo.
 */
package com.evranix.business.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.evranix.business.common.CommonDialog;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncConfig;
import com.evranix.extension.network.AsyncResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpdateService {

    /**
     * 更新apk配置
     */
    public static AsyncConfig updateNetConfig;
    /**
     * Key of the manifest meta-data entry that holds the distribution channel sent with each
     * check.
     */
    public static String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Filled by getAppInfo. Both stay null until a package lookup succeeds, and channel keeps an
     * earlier value when the meta-data bundle is absent.
     */
    private static String version = null;
    private static String channel = null;

    /**
     * 检查apk更新，并发送监听事件
     *
     * @param mContext
     */
    public static void CheckUpdate(Context mContext) {
        CheckUpdate(mContext, new AsyncResponseHandler<UpdateResultDo>() {
            @Override
            public void execute(Boolean success, UpdateResultDo result, AsyncResponseHandler.ResponseError error) {
                // Failed or empty replies are dropped without notice, so this path posts only a
                // non-null UpdateResultDo.
                if (success && result != null)
                    EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * 检查apk更新
     */
    public static void CheckUpdate(Context mContext, AsyncResponseHandler<UpdateResultDo> callback) {
        // When no endpoint is configured, or the version or channel could not be read, no request
        // is sent and the callback is never called.
        if (updateNetConfig != null) {
            getAppInfo(mContext);
            if (version != null && channel != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel", channel);
                // The request is sent without login or timestamp, and the reply is mapped onto
                // UpdateResultDo.
                Async.get(updateNetConfig).method("appVersion").needLogin(false).needTimeStamp(false).paramaterIs(params).returnClassIs(UpdateResultDo.class)
                        .execute(callback);
            }
        }
    }

    /**
     * 通知更新
     *
     * @param mContext
     * @param result
     */
    public static void updateNotifiy(final Context mContext, final UpdateResultDo result) {
        getAppInfo(mContext);
        if (version != null) {
            String src_version = version;
            final String tag_version = result.getCurrentVersion();
            String src_version_split[] = src_version.split("\\.");
            String tag_version_split[] = tag_version.split("\\.");
            boolean flag = false;
            // Compares part by part over the offered version's parts, a missing installed part
            // counting as 0. For example, "1.2.10" installed against "1.3" offered: 3 > 2, so the
            // dialog shows; "1.2" against "1.2.1" shows it too, and "1.2" against "1.2.0" does not.
            for (int i = 0; i < tag_version_split.length; i++) {
                // Each part must parse as an int; a part such as "2-beta" makes Integer.parseInt
                // throw NumberFormatException out of this method.
                int tag_int = Integer.parseInt(tag_version_split[i]);
                int src_int = i < src_version_split.length ? Integer.parseInt(src_version_split[i]) : 0;
                if (tag_int > src_int) {
                    flag = true;
                    break;
                } else if (src_int > tag_int) {
                    flag = false;
                    break;
                } else {
                    continue;
                }
            }
            // Equal versions, or an installed version that is newer, leave flag false and show
            // nothing.
            if (flag) {
                final CommonDialog dialog = new CommonDialog.Builder(mContext)
                        .setTitle("版本更新提示")
                        .setMessage(result.getUpdateDescription())
                        .setConfirm("更新")
                        .setCancel("取消")
                        .create();
                dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // A missing or empty download URL shows a failure toast instead of
                        // starting a view intent.
                        if (result == null || Strings.isNullOrEmpty(result.getUpdateDownloadUrl())) {
                            Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUpdateDownloadUrl()));
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 获取应用基本信息
     *
     * @param mContext
     */
    private static void getAppInfo(Context mContext) {
        PackageManager mPackageManager = mContext.getPackageManager();
        if (mPackageManager != null) {
            ApplicationInfo Appinfo = null;
            try {
                Appinfo = mPackageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // Flag 0 is enough to read versionName, while GET_META_DATA on the application
                // info is what fills metaData with the channel.
                PackageInfo Packageinfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
                if (Appinfo.metaData != null)
                    channel = Appinfo.metaData.getString(CHANNEL_KEY);
                version = Packageinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
