/*
 * Drives the student sign-in screen: it prefills the saved account, checks phone and password and
 * posts them to api/login, or starts QQ or WeChat authorization. Password login stores account,
 * password and token in AuthPreferences and opens MainActivity. Social login stores the token,
 * then reads api/user and either opens MainActivity or offers phone binding when the mobile is
 * blank. Register and reset-password screens are started for a result, and the credentials they
 * return are logged in directly. ThirdPartBean events on the default EventBus also trigger social
 * login, so the activity stays registered from onCreate to onDestroy.
 */
package com.drametec.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.bean.BaseResponse;
import com.drametec.student.bean.StudentInfo;
import com.drametec.student.bean.ThirdPartBean;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.listener.CheckEditForButton;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.edit_login_account)
    EditText loginAccountEdit;
    @Bind(R.id.iv_login_account_clear)
    ImageView ivLoginAccountClear;
    @Bind(R.id.edit_login_password)
    EditText loginPasswordEdit;
    @Bind(R.id.iv_login_password_clear)
    ImageView ivLoginPasswordClear;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @Bind(R.id.sign_in_button)
    Button loginBtn;
    @Bind(R.id.ll_register)
    LinearLayout llRegister;
    @Bind(R.id.ll_qq_login)
    LinearLayout llQqLogin;
    @Bind(R.id.ll_weixin_login)
    LinearLayout llWeixinLogin;

    /**
     * Set to this activity in onCreate and used for toasts, intents and the dialog builder.
     */
    private Context mContext;
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Static and replaced on every QQ tap; BaseUiListener reads it, so its callbacks depend on the
     * QQ case having set it first.
     */
    public static Tencent mTencent;
    /**
     * Read from the "isLogout" extra that logoutStart adds; start leaves it false.
     */
    boolean isLogout = false;  //是否是从退出登录跳转
    /**
     * Built lazily by showBindMobileDialog on first use and reused on later calls.
     */
    ConfirmCancelDialog bindMobileDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void logoutStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isLogout", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, since binding looks views up in the
        // inflated layout; the three setup calls below rely on the bound fields.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mContext = this;
        isLogout = getIntent().getBooleanExtra("isLogout", false);

        initTitleBar();
        setupLoginPanel();
        setListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setListener; without it the finished activity would stay
        // subscribed to the default bus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 标题
     */
    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.action_sign_in);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Handles taps on the seven bound clickable views, told apart by id; every case except the two
     * clear icons first drops a rapid repeat click through ViewUtil.isFastDoubleClick.
     */
    @OnClick({R.id.iv_login_account_clear, R.id.iv_login_password_clear, R.id.tv_forget_password, R.id.sign_in_button
            , R.id.ll_register, R.id.ll_qq_login, R.id.ll_weixin_login})
    public void onViewClick(View view) {
        // Created up front but only filled in by the forget-password and register cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_login_account_clear:
                loginAccountEdit.setText("");
                break;

            case R.id.iv_login_password_clear:
                loginPasswordEdit.setText("");
                break;

            case R.id.tv_forget_password:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                intent.setClass(mContext, ResetPasswordActivity.class);
                intent.putExtra(ParamCons.activity_come_flag, TAG);
                startActivityForResult(intent, IntentCodeCons.login_start_resetPassword_requestCode);

                break;

            case R.id.sign_in_button:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Both fields are trimmed before checking, so a password typed as "  12345 "
                // counts as five characters and is rejected by the six-character minimum below.
                String account = loginAccountEdit.getText().toString().trim();
                String password = loginPasswordEdit.getText().toString().trim();

                // A failed check only shows a toast and breaks out, so no request is sent and the
                // keyboard stays open.
                if (!DataUtils.isMobileExact(account)) {
                    ViewUtil.showCenterToast(mContext, R.string.tip_phone_format);
                    break;
                }
                if (password.length() < 6) {
                    ViewUtil.showCenterToast(mContext, R.string.password_length_less_than6);
                    break;
                }

                ViewUtil.hideSoftKeyboard(this);
                doLogin(account, password);
                break;


            case R.id.ll_register:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                intent.setClass(mContext, RegisterActivity.class);
                intent.putExtra(ParamCons.activity_come_flag, TAG);
                startActivityForResult(intent, IntentCodeCons.login_start_register_requestCode);

                break;

            case R.id.ll_qq_login:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // A new Tencent instance replaces the static one on each tap; its login result
                // goes to BaseUiListener, and the matching onActivityResult case forwards results
                // to the SDK with another BaseUiListener.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                mTencent.login(this, "all", new BaseUiListener());

                break;

            case R.id.ll_weixin_login:
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // The API is created and registered on every tap; if WeChat is absent the user
                // gets a toast and no request is sent.
                IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
                mWxApi.registerApp("YOUR_WEIXIN_APP_ID");
                if (!mWxApi.isWXAppInstalled()) {   //判断 手机是否安装微信
                    ViewUtil.showCenterToast(mContext, R.string.not_install_weixin);
                    break;
                }
                // The auth request asks for the snsapi_userinfo scope; nothing in this class reads
                // the reply, and social login here runs only when a ThirdPartBean event arrives.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mWxApi.sendReq(req);
                break;
        }
    }

    private void setListener() {
        // The listener below ignores its isHasContent flag and recomputes each clear icon from its
        // own field, so an account of only spaces keeps its icon INVISIBLE, which still takes
        // layout space, unlike GONE.
        CheckEditForButton checkEditForButton = new CheckEditForButton(loginBtn);
        checkEditForButton.addEditText(loginAccountEdit, loginPasswordEdit);
        checkEditForButton.setListener(new CheckEditForButton.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                if (StringUtil.isNotBlank(loginAccountEdit.getText().toString().trim())) {
                    ivLoginAccountClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginAccountClear.setVisibility(View.INVISIBLE);
                }
                if (StringUtil.isNotBlank(loginPasswordEdit.getText().toString().trim())) {
                    ivLoginPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Registering here runs once per onCreate and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化登录窗体
     */
    private void setupLoginPanel() {
        // Only a non-blank saved account is copied in; the password field always starts empty.
        String account = AuthPreferences.getUserAccount();
        if (StringUtil.isNotBlank(account)) {
            loginAccountEdit.setText(account);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and reset-password results are handled the same way; their returned credentials
        // skip the phone-format and length checks of the sign-in button.
        switch (requestCode) {
            case IntentCodeCons.login_start_register_requestCode: //注册返回
                if (resultCode == Activity.RESULT_OK) {
                    String account = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    doLogin(account, password);
                }
                break;

            case IntentCodeCons.login_start_resetPassword_requestCode: //重置密码返回
                if (resultCode == Activity.RESULT_OK) {
                    String account = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    doLogin(account, password);
                }
                break;
            // Results with this request code go to the QQ SDK with a new BaseUiListener, which
            // then follows the same path as a direct login callback.
            case 11101: //qq登录返回
                Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
                break;
        }
    }

    /**
     * 账号登录
     *
     * @param account
     * @param password
     */
    private void doLogin(final String account, final String password) {
        showProgressDialog("登录中");
        // LinkedHashMap keeps the parameters in insertion order: username, password, role,
        // jpush_user_id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", account);
        map.put("password", password);
        map.put("role", "student");
        // This device's JPush registration id is sent along with the credentials.
        String jpushId = JPushInterface.getRegistrationID(getApplicationContext());
        map.put("jpush_user_id", jpushId);
        HttpUtil.getInstance().postRequestData("api/login", map, new NetCallBack() {

            @Override
            public void onSuccess(String jsonObjectStr) {
                // The progress dialog is closed before parsing, so it goes away even if parsing
                // throws; in that case the exception is only printed and the screen stays open.
                dismissProgressDialog();
                try {
                    BaseResponse baseResponse = DataUtils.getGson().fromJson(jsonObjectStr, BaseResponse.class);
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    // The account and password that were sent are stored with the returned access
                    // token before MainActivity starts and this activity finishes.
                    saveLoginInfo(account, password, baseResponse.getAccess_token());
                    MainActivity.start(mContext);
                    LoginActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                dismissProgressDialog();
                // On failure the server's message is shown and the entered fields are left as they
                // were.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 本地存储用户登录账号密码
     *
     * @param account
     * @param password
     * @param token
     */
    private void saveLoginInfo(String account, String password, String token) {
        AuthPreferences.saveUserAccount(account);
        AuthPreferences.saveUserPassword(password);
        AuthPreferences.saveUserToken(token);
    }

    /**
     * qq微信等登录
     *
     * @param provider 如 qq
     * @param nickname
     * @param gender
     * @param avatar
     * @param user_id  qq：openId
     */
    private void doSocialLogin(String provider, String user_id, String nickname, String avatar, String gender) {
        // Unlike doLogin, this shows no progress dialog and sends no JPush id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("provider", provider);
        map.put("user_id", user_id);
        map.put("nickname", nickname);
        map.put("avatar", avatar);
        map.put("gender", gender);
        map.put("role", "student");
        HttpUtil.getInstance().postRequestData("api/social-login", map, new NetCallBack() {

            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    BaseResponse baseResponse = DataUtils.getGson().fromJson(jsonObjectStr, BaseResponse.class);
                    // The token is saved before getUserInfo is called, and getUserInfo then
                    // decides which screen opens next.
                    AuthPreferences.saveUserToken(baseResponse.getAccess_token());
                    getUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取会员信息
     */
    private void getUserInfo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The request carries an empty parameter map.
        HttpUtil.getInstance().getRequestData("api/user", map, new NetCallBack() {

            @Override
            public void onSuccess(String jsonObjectStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonObjectStr);
                    // The profile is read from the "data" key and parsed with Gson; any parsing or
                    // null failure is caught and only printed, leaving the screen open.
                    String objStr = jsonObject.optString("data");
                    StudentInfo studentInfo = DataUtils.getGson().fromJson(objStr, StudentInfo.class);
                    // A blank mobile routes to the bind-phone prompt instead of MainActivity.
                    if (StringUtil.isBlank(studentInfo.getMobile()))
                        showBindMobileDialog();
                    else {
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                        MainActivity.start(mContext);
                        LoginActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提示绑定手机dialog
     */
    private void showBindMobileDialog() {
        // Both buttons dismiss the dialog and finish this activity: one opens MainActivity, the
        // other opens BindPhoneActivity with this class's simple name as the origin flag.
        if (bindMobileDialog == null) {
            bindMobileDialog = new ConfirmCancelDialog.Builder(mContext)
                    .setMessage(R.string.bind_mobile_tip)
                    .setNegativeButton(R.string.not_bind, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bindMobileDialog.dismiss();
                            MainActivity.start(mContext);
                            LoginActivity.this.finish();
                        }
                    })
                    .setPositiveButton(R.string.now_bind, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bindMobileDialog.dismiss();
                            //绑定手机页面
                            Intent intent = new Intent(mContext, BindPhoneActivity.class);
                            intent.putExtra(ParamCons.activity_come_flag, LoginActivity.class.getSimpleName());
                            startActivity(intent);
                            LoginActivity.this.finish();
                        }
                    })
                    .createDialog();
        }
        bindMobileDialog.show();
    }

    /**
     * Runs on the main thread for each ThirdPartBean posted to the default bus while this activity
     * is registered, passing its fields in doSocialLogin's order: provider, user_id, nickname,
     * avatar, gender.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ThirdPartBean thirdPartBean) {
        doSocialLogin(thirdPartBean.getProvider(), thirdPartBean.getUser_id(), thirdPartBean.getNickname(),
                thirdPartBean.getAvatar(), thirdPartBean.getGender());
    }

    /**
     * qq登录回调
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Stores the openid and access token from the authorization reply on the static mTencent,
         * then requests the QQ profile with that token; a JSONException is only printed, openid
         * stays null, and the profile request still goes out.
         */
        @Override
        public void onComplete(Object response) {
            String openid = null;
            try {
                openid = ((JSONObject) response).getString("openid");
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(((JSONObject) response).getString("access_token"), ((JSONObject) response).getString("expires_in"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(LoginActivity.this.getApplicationContext(), qqToken);
            final String finalOpenid = openid;
            info.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object o) {
                    try {
                        // The nickname, gender and figureurl_qq_2 avatar are posted with the
                        // openid as user id under provider "qq"; a missing key throws here and
                        // only a stack trace results.
                        String nickname = ((JSONObject) o).getString("nickname");
                        String gender = ((JSONObject) o).getString("gender");
                        String avatar = ((JSONObject) o).getString("figureurl_qq_2");
                        doSocialLogin("qq", finalOpenid, nickname, avatar, gender);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // Profile errors and cancellation are only logged, so the user sees no
                    // message.
                    Log.v("UserInfo", "onError");
                }

                @Override
                public void onCancel() {
                    Log.v("UserInfo", "onCancel");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            // Authorization errors and cancellations show the same toast.
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
