/*
 * Lets page script pick or take one photo, compress it and upload it, then returns the uploaded
 * path. directExecute checks runtime permissions and launches PhotoPickerActivity under request id
 * 11. resultExecute reads the paths that come back and compresses the first one with ImageUtils.
 * It then uploads that file through either UploadUtil or the Async gateway, as chosen by
 * BusinessConfig. Both upload paths share the dialog field and report success or failure to the
 * script and to MobclickAgent analytics.
 */
package com.evranix.business.jsbridge;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.common.collect.ImmutableMap;
import com.evranix.business.BusinessConfig;
import com.evranix.business.mobclick.UploadEvent;
import com.evranix.business.mobclick.UploadFailureEvent;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.lling.photopicker.PhotoPickerActivity;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;
import io.terminus.evranix.util.ImageUtils;
import io.terminus.evranix.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unused")
public class TakePhotoBridgeHandler extends AbstractBridgeHandler {

	private static final int HANDLER_REQUEST_ID_TAKE_CAMERA = 11;
	private static final String HANDLER_NAME = "takePhoto";

	/**
	 * Progress dialog shared by both upload paths: it is created only when null, then dismissed
	 * and cleared when an upload finishes, so an upload started while one is running reuses the
	 * existing dialog.
	 */
	private ProgressDialog dialog;

	public TakePhotoBridgeHandler() {
		super();
		setId(HANDLER_REQUEST_ID_TAKE_CAMERA);
		setName(HANDLER_NAME);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void directExecute(String params, final BridgeContextHandler contextHandler, final CallBackFunction callBackFunction) {
		// On Android 6.0 and later, both camera and storage-read permission must be granted before
		// the picker opens. A missing camera permission requests both, and a missing storage
		// permission requests only that one. Either way the method returns without opening the
		// picker and without calling the callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (contextHandler.getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				contextHandler.getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, HANDLER_REQUEST_ID_TAKE_CAMERA);
				return;
			} else if (contextHandler.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				contextHandler.getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, HANDLER_REQUEST_ID_TAKE_CAMERA);
				return;
			}
		}
		Intent intent = new Intent(contextHandler.getActivity(), PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", true);
		// single-selection mode
		intent.putExtra("select_mode", 0);
		intent.putExtra("max_num", 1);
		// The result, read in resultExecute from the "picker_result" extra, belongs to request id
		// 11.
		contextHandler.startActivityForResult(intent, HANDLER_REQUEST_ID_TAKE_CAMERA);
	}

	@Override
	public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {
		// A null intent, or a missing or empty path list, ends here without any callback; only the
		// first path is used.
		if (data != null) {
			ArrayList<String> pathList = data.getStringArrayListExtra("picker_result");
			if (pathList != null && !pathList.isEmpty()) {
				String picPath = pathList.get(0);
				try {
					// A compress failure is reported as "image.error" and returns before any
					// dialog or upload starts.
					ImageUtils.compress(picPath, 1024, 1024, 50);
				} catch (Exception e) {
					e.printStackTrace();

					callBackFunction.onCallBack(new CallBackResponse<>("image.error", "图片无法解析"));
					return;
				}

				// The BusinessConfig flag selects the gateway upload; otherwise UploadUtil posts
				// the file to the URL and parameter name set in EvranixConfig.
				if (BusinessConfig.getImageUploadByGateway()) {
					UpLoadImageGateway(contextHandler, picPath, callBackFunction);
				} else {
					UpLoadImageNormal(contextHandler, picPath, callBackFunction);
				}
			}
		}
	}

	private void UpLoadImageNormal(final BridgeContextHandler contextHandler, String picPath, final CallBackFunction callBackFunction) {
		if (dialog == null) {
			dialog = ProgressDialog.show(contextHandler.getActivity(), "图片上传中", "请稍后...");
		}

		final UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(final int responseCode, final String message) {
				// The dialog, callback and analytics work is posted through a Handler on the main
				// Looper, so it runs on the UI thread whatever thread reports the upload.
				Handler handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

						// Success returns the server message as data; any other code returns
						// "upload.error" with that message.
						callBackFunction.onCallBack(responseCode == 1 ? new CallBackResponse(message) : new CallBackResponse("upload.error", message));

						// response code 1 means the upload succeeded
						if (responseCode == 1) {
							UploadEvent event = new UploadEvent();
							MobclickAgent.onEvent(contextHandler.getActivity(), event.getEventId(), event.getParams());
						} else {
							UploadFailureEvent event = new UploadFailureEvent(message);
							MobclickAgent.onEvent(contextHandler.getActivity(), event.getEventId(), event.getParams());
						}
					}
				};
				handler.sendEmptyMessage(0);

			}

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void initUpload(int fileSize) {
			}
		});
		uploadUtil.uploadFile(
				picPath,
				EvranixConfig.getFileUploadParamName(),
				EvranixConfig.getFileUploadURL(),
				null);
	}

	/**
	 * Posts the file through Async with login required and the method name from BusinessConfig,
	 * parsing the reply into PhotoUploadResponse.
	 */
	private void UpLoadImageGateway(final BridgeContextHandler contextHandler, String picPath, final CallBackFunction callBackFunction) {
		if (dialog == null) {
			dialog = ProgressDialog.show(contextHandler.getContext(), "图片上传中", "请稍后...");
		}

		Async.postFile(contextHandler.getContext(),
						new File(picPath),
						ExtensionConfig.getAppAsyncConfig())
						.method(BusinessConfig.getImageUploadPampasCall())
						.needLogin(true)
						.returnClassIs(PhotoUploadResponse.class)
						.execute(new AsyncResponseHandler<PhotoUploadResponse>() {
							@Override
							public void execute(Boolean success, PhotoUploadResponse photoUploadResponse, ResponseError responseError) {

								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}

								// On success the script gets userFile.path, wrapped as a map when
								// the new response structure is enabled and as a bare string
								// otherwise; for example, /a/b.jpg becomes either
								// {"imageURL":"/a/b.jpg"} or "/a/b.jpg".
								if (success) {
									if (EvranixConfig.getUseNewJsResponseStruct()) {
										CallBackResponse<Map> callBackResponse = new CallBackResponse<>(ImmutableMap.of("imageURL", photoUploadResponse.userFile.path));
										callBackFunction.onCallBack(callBackResponse);
									} else {
										CallBackResponse<String> callBackResponse = new CallBackResponse<>(photoUploadResponse.userFile.path);
										callBackFunction.onCallBack(callBackResponse);
									}

									UploadEvent event = new UploadEvent();
									MobclickAgent.onEvent(contextHandler.getActivity(), event.getEventId(), event.getParams());

								} else {
									// Failure sends the gateway's error code and message; both
									// branches build the same response and differ only in the
									// declared type parameter.
									if (EvranixConfig.getUseNewJsResponseStruct()) {
										CallBackResponse<Map> callBackResponse = new CallBackResponse<>(responseError.errorCode, responseError.errorMessage);
										callBackFunction.onCallBack(callBackResponse);
									} else {
										CallBackResponse<String> callBackResponse = new CallBackResponse<>(responseError.errorCode, responseError.errorMessage);
										callBackFunction.onCallBack(callBackResponse);
									}

									UploadFailureEvent event = new UploadFailureEvent(responseError.errorMessage);
									MobclickAgent.onEvent(contextHandler.getActivity(), event.getEventId(), event.getParams());
								}
							}
						});

	}

	/**
	 * Shape of the gateway reply parsed by returnClassIs; only userFile.path is read here.
	 */
	public static class PhotoUploadResponse {
		public String error;
		public String userFolder;
		public int type;

		public PhotoUploadResponseFile userFile;
	}

	public static class PhotoUploadResponseFile {
		public String name;
		public String path;
		public long size;
		public String extra;
		public int fileType;
	}
}
