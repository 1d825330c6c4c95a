/*
 * Lets JavaScript pick or shoot one photo, optionally cropped, then compresses and uploads it and
 * reports back through a stored callback as (success, path or response, message). takePhoto and
 * takePhotoCrop store the callback and either open the picker with request code 16 or request
 * camera and storage permissions under that code; getId reports the same code. resultExecute
 * receives the picker's intent, compresses the first chosen file, shows a loading dialog and
 * uploads either through the gateway or by plain HTTP upload. Both upload paths dismiss the shared
 * dialog and answer the shared callback.
 */
package io.terminus.evranix.reactnative.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.evranix.business.BusinessConfig;
import com.evranix.business.jsbridge.TakePhotoBridgeHandler;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.lling.photopicker.PhotoPickerActivity;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.reactnative.module.base.ReactModuleHandler;
import io.terminus.evranix.reactnative.view.Loading.LoadingDialog;
import io.terminus.evranix.util.ImageUtils;
import io.terminus.evranix.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;

public class ReactTakePhotoModule extends ReactContextBaseJavaModule implements ReactModuleHandler {

    private static final String REACT_NAME = "ReactTakePhoto";
    /**
     * Callback of the latest takePhoto or takePhotoCrop call; one field serves all requests, so a
     * new call replaces any pending one.
     */
    private Callback callback;
    private static final int REACT_MODULE_ID = 16;
    /**
     * Loading dialog shared between resultExecute, which creates it, and the upload handlers,
     * which dismiss and clear it.
     */
    private LoadingDialog dialog;

    public ReactTakePhotoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void takePhoto(Callback callback) {
        this.startPhotoPicker(false);
        this.callback = null;
        this.callback = callback;
    }

    /**
     * 支持拍照 && 剪切
     */
    @ReactMethod
    public void takePhotoCrop(Callback callback) {
        this.startPhotoPicker(true);
        this.callback = null;
        this.callback = callback;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startPhotoPicker(boolean isCrop) {
        // On API 23 and up, if either permission is missing this call only asks for both; it opens
        // no picker and invokes no callback, so the photo must be requested again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getCurrentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || getCurrentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            getCurrentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REACT_MODULE_ID);
        } else {
            Intent intent = new Intent(getCurrentActivity(), PhotoPickerActivity.class);
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 0);
            intent.putExtra("max_num", 1);
            intent.putExtra("is_image_crop", isCrop);
            getCurrentActivity().startActivityForResult(intent, REACT_MODULE_ID);
        }
    }

    @Override
    public int getId() {
        return REACT_MODULE_ID;
    }

    @Override
    public void resultExecute(Intent data) {
        if (null == data) {
            // A null intent is reported as a failure with an empty path.
            callback.invoke(Boolean.FALSE, new String(""), new String("获取图片失败"));
        } else {
            ArrayList takePhotoResultList = data.getStringArrayListExtra("picker_result");
            if (null != takePhotoResultList && !takePhotoResultList.isEmpty()) {
                // Only the first picked path is used, matching the max_num of 1 set on the picker.
                String url = (String) takePhotoResultList.get(0);
                try {
                    // On a compression error the callback reports the failure and returns, so no
                    // upload starts and no dialog is shown.
                    ImageUtils.compress(url, 1024, 1024, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invoke(Boolean.FALSE, new String(""), new String("图片无法解析"));
                    return;
                }

                // BusinessConfig decides on each call whether to upload through the gateway or by
                // plain file upload.
                if (BusinessConfig.getImageUploadByGateway()) {
                    UpLoadImageGateway(url);
                } else {
                    UpLoadImageNormal(url);
                }


                // The dialog is shown after the upload is started and only when none is open; the
                // upload handlers set it back to null when done.
                if (dialog == null) {
                    dialog = new LoadingDialog(getCurrentActivity());
                    dialog.setTitle("图片上传中");
                    dialog.show();
                }


            } else {
                callback.invoke(false, "", "获取图片失败");
            }
        }
    }

    private void UpLoadImageNormal(String url) {
        UploadUtil uploadUtil = new UploadUtil();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(final int responseCode, final String message) {
                // Posting to the main looper runs the dialog dismissal and the callback on the UI
                // thread, whatever thread reports completion.
                Looper looper = Looper.getMainLooper();
                Handler handler = new Handler(looper) {
                    public void handleMessage(Message msg) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (null != callback) {
                            // Code 1 is a finished upload, reported with the server's answer; any
                            // other code is a failure, reported with its error text.
                            if (responseCode == 1) {
                                callback.invoke(Boolean.TRUE, message, new String("上传成功"));
                            } else {
                                callback.invoke(Boolean.FALSE, "", message);
                            }
                        }

                    }
                };
                handler.sendEmptyMessage(0);
            }


        });
        // Uploads to the URL and form field name from EvranixConfig; the progress hooks above are
        // left empty.
        uploadUtil.uploadFile(url, EvranixConfig.getFileUploadParamName(), EvranixConfig.getFileUploadURL(), null);
    }


    private void UpLoadImageGateway(String url) {
        // Sends the file with the gateway call from BusinessConfig, requires login, and parses the
        // reply into PhotoUploadResponse.
        Async.postFile(getCurrentActivity(), new File(url), ExtensionConfig.getAppAsyncConfig())
                .method(BusinessConfig.getImageUploadPampasCall())
                .needLogin(true)
                .returnClassIs(TakePhotoBridgeHandler.PhotoUploadResponse.class)
                .execute(new AsyncResponseHandler<TakePhotoBridgeHandler.PhotoUploadResponse>() {
                    @Override
                    public void execute(Boolean isSuccess, TakePhotoBridgeHandler.PhotoUploadResponse result, AsyncResponseHandler.ResponseError responseError) {

                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        if (callback != null) {
                            if (isSuccess) {
                                // On success the path from result.userFile is returned; on failure
                                // the error message from responseError.
                                callback.invoke(Boolean.TRUE, result.userFile.path, "上传成功");
                            } else {
                                callback.invoke(Boolean.FALSE, "", responseError.errorMessage);
                            }

                        }
                    }
                });
    }


    /**
     * Result holder serialized to JSON by toString; success defaults to true and error to an empty
     * string, so the one-argument constructor describes a success carrying only result.
     */
    class Result {
    private boolean success = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    private String result;

    public Result(String result) {
        this.result = result;
    }

    private String error = "";

    public Result(boolean success, String error, String result) {
        this.error = error;
        this.success = success;
        this.result = result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
}
