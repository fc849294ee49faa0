/*
 * Exposes native Android actions to React Native under the module name RNCalliOSAction: reading
 * the saved token, closing screens, opening purchase, photo, video and web screens, switching tabs
 * over EventBus, and sharing through the QQ and WeChat SDKs. Requests that wait for an activity
 * result keep the JavaScript callback in the static mCallback, and the camera path also keeps its
 * output URI in mCameraCaptureURI, so both outlive the bridge call. The constructor publishes the
 * React context in StudentApplication, which the camera and library launchers read. Most actions
 * need a current activity and do nothing without one.
 */
package com.drametec.student.rn;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.drametec.student.R;
import com.drametec.student.activity.AddCoachContentActivity;
import com.drametec.student.activity.BuyTimeActivity;
import com.drametec.student.activity.SelectTeacherActivity;
import com.drametec.student.activity.VideoPlayActivity;
import com.drametec.student.activity.WebViewActivity;
import com.drametec.student.app.AppManager;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.LogoutHelper;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.EventBusBean;
import com.drametec.student.common.imagepicker.ImagePickerUI;
import com.drametec.student.common.photo.TakePhotoActivity;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.FileUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.utils.sys.HardwareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OneToOneModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;
    /**
     * Callback of the latest camera, library or TakePhotoActivity request. It is static so it
     * survives until the result comes back, and each new request overwrites the previous one.
     */
    public static Callback mCallback = null;
    /**
     * File URI that the camera app is told to write its photo to; it is replaced on every
     * successful camera launch.
     */
    public static Uri mCameraCaptureURI;

    OneToOneModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        // Stored statically because launchCamera and launchImageLibrary read the context from
        // StudentApplication rather than from this field.
        StudentApplication.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this exact name, so changing it breaks every JS caller.
        return "RNCalliOSAction";
    }

    @ReactMethod
    public void getToken(Callback callback) {
        //从本地读取token
        String token = AuthPreferences.getUserToken();
        // The first argument is null and the second is the stored token.
        callback.invoke(null, token);
    }

    @ReactMethod
    public void backToViewController() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void callbackEvent(String type, Callback callback) {
        Log.e("callbackEvent", type);


        // A prefix match lets one event carry a grade code, and substring(5) strips the
        // five-letter prefix. For example, buyTC1 leaves 1 and sends 八年级 (eighth grade), while
        // buyTC and buyTC0 both send 五年级 (fifth grade). Any other suffix starts the purchase
        // screen with no grade extra.
        if (type.startsWith("buyTC")) {
            Intent intent = new Intent();
            intent.setClass(context, BuyTimeActivity.class);
            intent.putExtra(ParamCons.activity_come_flag, "OneToOneModule");
            String lastStr = type.substring(5, type.length());
            if ("".equals(lastStr)) {
                intent.putExtra(ParamCons.grade, "五年级");
            } else if ("0".equals(lastStr)) {
                intent.putExtra(ParamCons.grade, "五年级");
            } else if ("1".equals(lastStr)) {
                intent.putExtra(ParamCons.grade, "八年级");
            } else if ("2".equals(lastStr)) {
                intent.putExtra(ParamCons.grade, "高二");
            }
            if (getCurrentActivity() != null) {
                getCurrentActivity().startActivity(intent);
            }
        }

        // This matches the whole string, so a buyTC event never reaches these cases.
        switch (type) {
            case "logout":
                // The JS callback is answered with no arguments before the logout runs.
                callback.invoke();
                LogoutHelper.logout(getCurrentActivity());
                break;
            case "backFromOOOE":
                // Closes the two coaching-flow screens found in the app's activity stack, then
                // closes the current screen.
                AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(AddCoachContentActivity.class));
                AppManager.getAppManager().finishActivity(AppManager.getAppManager().getActivity(SelectTeacherActivity.class));
                if (getCurrentActivity() != null) {
                    getCurrentActivity().finish();
                }
                break;
        }
    }

    @ReactMethod
    public void hideTabbar(boolean hide) {
    }

    @ReactMethod
    public void setTab(int tabSelect) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventType("setTab");
        eventBusBean.setTabSelect(tabSelect);
        // The bean is posted on the default bus, so every subscriber to EventBusBean receives it
        // and can read the event type and tab index.
        EventBus.getDefault().post(eventBusBean);
    }

    @ReactMethod
    public void saveOnlineData(ReadableMap property) {
    }

    @ReactMethod
    public void openCameraChooseImage(Callback callback) {
        // The callback is stored before launching so the result for this request code can answer
        // it. With no current activity, the callback is kept but nothing is started.
        mCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, TakePhotoActivity.class);
        intent.putExtra(ParamCons.activity_come_flag, "OneToOneModule");
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivityForResult(intent, IntentCodeCons.OneToOneModule_TakePhoto_requestCode);
        }
    }

    @ReactMethod
    public void playVideo(String url) {
        //播放视频
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        intent.putExtra(ParamCons.activity_come_flag, "OneToOneModule");
        intent.putExtra("url", url);
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    @ReactMethod
    public void openUrl(String url) {
        Intent intent = new Intent();
        if (getCurrentActivity() != null) {
            // The activity itself is the Intent's context here, so nothing happens when there is
            // none.
            intent.setClass(getCurrentActivity(), WebViewActivity.class);
            intent.putExtra("link", url);
            getCurrentActivity().startActivity(intent);
        }
    }

    @ReactMethod
    public void share(ReadableMap property) {
/**
 * code: number（0:qq,1:qzone,2:微信好友，3:朋友圈）
 * type: string  应用名称
 * title:分享标题
 * description:分享描述
 * webpageUrl:标的物链接
 * imageUrl:分享图片地址
 * */
        HashMap<String, Object> map = DataUtils.parseReadableMap(property);
        // Unboxing requires code to be present in the map. Codes other than 0 to 3 fall through
        // the switch and share nothing.
        int code = (Integer) map.get("code");
        String type = (String) map.get("type");
        String title = (String) map.get("title");
        String description = (String) map.get("description");
        String webpageUrl = (String) map.get("webpageUrl");
        String imageUrl = (String) map.get("imageUrl");
        switch (code) {
            case 0:
                shareToQQ(type, title, description, webpageUrl, imageUrl);
                break;
            case 1:
                shareToQzone(type, title, description, webpageUrl, imageUrl);
                break;
            case 2:
                // Both WeChat codes reach the same method, which uses 2 for a chat share and 3 for
                // a Moments share.
                shareToWX(code, title, description, webpageUrl, imageUrl);
                break;
            case 3:
                shareToWX(code, title, description, webpageUrl, imageUrl);
                break;
        }
    }

    private void shareToQQ(String type, String title, String description, String webpageUrl, String imageUrl) {
        String AppKeyQQ = "YOUR_QQ_APP_ID";
        //初始化tencent对象
        Tencent mTencent = Tencent.createInstance(AppKeyQQ, getCurrentActivity());
        //组装bundle数据
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", webpageUrl);
        // Here imageUrl is a single string, whereas the Qzone variant passes it as a list under
        // the same key.
        params.putString("imageUrl", imageUrl);
        params.putString("appName", type);
        // A new Tencent instance is made for each share. The listener gets an empty channel name,
        // so its toasts begin directly with the status text.
        mTencent.shareToQQ(getCurrentActivity(), params, new ShareQQListener(""));
    }

    private void shareToQzone(String type, String title, String description, String webpageUrl, String imageUrl) {
        String AppKeyQQ = "YOUR_QQ_APP_ID";
        //初始化tencent对象
        Tencent mTencent = Tencent.createInstance(AppKeyQQ, getCurrentActivity());
        //组装bundle数据
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", webpageUrl);

        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(imageUrl);
        // Qzone takes the image as a list, which here holds exactly the one URL.
        params.putStringArrayList("imageUrl", imageUrlList);
        params.putString("appName", type);
        mTencent.shareToQzone(getCurrentActivity(), params, new ShareQQListener(""));
    }

    private void shareToWX(int code, String title, String description, String webpageUrl, String imageUrl) {
        IWXAPI mWxApi = null;
        String AppKeyWeChat = "YOUR_WECHAT_APP_ID";
        mWxApi = WXAPIFactory.createWXAPI(getCurrentActivity(), AppKeyWeChat);
        mWxApi.registerApp(AppKeyWeChat);

        // Checks only whether the WeChat app is installed. If it is not, a centred toast is shown
        // and nothing is sent.
        boolean isPaySupported = mWxApi.isWXAppInstalled();
        if (!isPaySupported) {
            ViewUtil.showCenterToast(getCurrentActivity(), R.string.not_install_weixin);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // The thumbnail is the app's launcher icon, decoded and converted to bytes for the
            // message.
            Bitmap thumb = BitmapFactory.decodeResource(getCurrentActivity().getResources(), R.mipmap.ic_launcher);
            msg.thumbData = DataUtils.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags the request with the word webpage followed by the current time in milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            if (code == 2) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (code == 3) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.openId = AppKeyWeChat;
            mWxApi.sendReq(req);
        }
    }

    private String buildTransaction(String type) {
        // A null type gives the bare millisecond count; otherwise the type comes first, followed
        // by the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /*
     调用RN的相册和相机功能
     */
    @ReactMethod
    public void chooseImage(final Callback callback) {
        final Activity currentActivity = getCurrentActivity();
        // Cancel, a custom button and dismissal all answer at once with (null, 500, empty string).
        // The two picker choices pass the callback to a launcher instead.
        ImagePickerUI.showDialog(currentActivity, new ImagePickerUI.OnAction() {

                    @Override
                    public void onTakePhoto() {
                        launchCamera(callback);
                    }

                    @Override
                    public void onUseLibrary() {
                        launchImageLibrary(callback);
                    }

                    @Override
                    public void onCancel() {
                        callback.invoke(null, 500, "");
                    }

                    @Override
                    public void onCustomButton(@NonNull String action) {
                        callback.invoke(null, 500, "");
                    }

                    @Override
                    public void onDialogWasCanceled(@NonNull String action) {
                        callback.invoke(null, 500, "");
                    }
                }
        );


    }

    /*
访问相机
*/
    private void launchCamera(final Callback callback) {
        // This return and each later early return leave the JS callback unanswered, because
        // mCallback is set only just before the launch.
        if (!HardwareUtil.isCameraAvailable()) {
            return; // no camera available
        }
        Activity currentActivity = getCurrentActivity();

        // A missing permission triggers the system request and ends this call, so the user has to
        // choose again after granting it.
        if (currentActivity == null || !(permissionsCheck(currentActivity))) {
            return;
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // we create a tmp file to save the result
        File imageFile = FileUtil.createNewFile(StudentApplication.reactApplicationContext);
        // Kept statically so the photo can be found when the result arrives. With EXTRA_OUTPUT
        // set, the camera writes the full image to this file instead of returning it in the result
        // intent.
        mCameraCaptureURI = Uri.fromFile(imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraCaptureURI);
        if (cameraIntent.resolveActivity(getCurrentActivity().getPackageManager()) == null) {
            return;
        }
        // Set only after every check has passed, so an earlier return leaves the previous
        // mCallback unchanged.
        mCallback = callback;
        try {
            // The result comes back to this activity's onActivityResult under
            // REQUEST_IMAGE_CAPTURE.
            currentActivity.startActivityForResult(cameraIntent, IntentCodeCons.REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        }
    }

      /*
   访问相册
  */

    private void launchImageLibrary(final Callback callback) {
        Activity currentActivity = getCurrentActivity();
        // Uses the same check as the camera, so picking from the library also needs the camera
        // permission.
        if (currentActivity == null || !(permissionsCheck(currentActivity))) {
            return;
        }

        // ACTION_PICK over external image media lets the user choose an existing photo, and the
        // result carries its content URI.
        Intent libraryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Resolved against the application context's package manager; if no app can handle the
        // intent, the method returns silently.
        if (libraryIntent.resolveActivity(StudentApplication.reactApplicationContext.getPackageManager()) == null) {
            return;
        }
        mCallback = callback;
        try {
            currentActivity.startActivityForResult(libraryIntent, IntentCodeCons.REQUEST_IMAGE_LIBRARY);
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        }
    }

    private boolean permissionsCheck(Activity activity) {
        // Both permissions are read first, so a single request covers whichever one is missing.
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (writePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // The request asks for both permissions at once and returns its answer asynchronously,
            // so false is returned and the caller stops instead of waiting.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
            return false;
        }

        return true;
    }

    private class ShareQQListener implements IUiListener {
        private String channelName;
        /**
         * Captured when the listener is created, so it is the activity that was current when the
         * share started.
         */
        private Context context = OneToOneModule.this.getCurrentActivity();

        ShareQQListener(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public void onComplete(Object response) {
            // Shows the completion text followed by the SDK's raw response.
            Toast.makeText(context, channelName + "分享完成:" + response.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(context, channelName + "分享失败:" + error.errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            // 分享取消的操作
            Toast.makeText(context, channelName + "分享取消", Toast.LENGTH_LONG).show();
        }
    }

}
