/*
 * Lets a student register with a mobile number, an SMS verification code and a password. Tapping
 * the code button validates the number locally, then posts it to the exist-mobile endpoint. Only
 * if that succeeds does it request a code, disable the button and start a 60-second countdown that
 * re-enables it. Tapping register validates all three fields and posts them with the JPush
 * registration id. On success it saves the account and returned token and hands account and
 * password back as the result. A CheckEditForButton watcher toggles the clear icons and keeps
 * register disabled while the number is not 11 characters.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.drametec.student.R;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.bean.BaseResponse;
import com.drametec.student.listener.CheckEditForButton;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;

public class RegisterActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.edit_register_account)
    EditText editRegisterAccount;
    @Bind(R.id.iv_register_account_clear)
    ImageView ivRegisterAccountClear;
    @Bind(R.id.edt_valid_code)
    EditText edtValidCode;
    @Bind(R.id.btn_valid_code)
    Button btnValidCode;
    @Bind(R.id.edit_register_password)
    EditText editRegisterPassword;
    @Bind(R.id.iv_register_password_clear)
    ImageView ivRegisterPasswordClear;
    @Bind(R.id.btn_register)
    Button btnRegister;


    private Context mContext;
    /**
     * Created in setPanel during onCreate, started only after a code is sent, and cancelled in
     * onDestroy.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        mContext = this;

        initTitleBar();
        // setPanel has to run before any code request can succeed, because postVerifyCode starts
        // countDownTimer without a null check.
        setPanel();
        setListener();
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.action_register);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.iv_register_account_clear, R.id.btn_register, R.id.btn_valid_code, R.id.iv_register_password_clear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_valid_code:
                String account = editRegisterAccount.getText().toString().trim();
                // Checks run in order: empty, then under 11 characters, then
                // DataUtils.isMobileExact. The first failure shows its toast and sends nothing; a
                // 12-character entry skips the length message and is left to isMobileExact.
                if (account.length() == 0) {
                    ViewUtil.showCenterToast(mContext, "请输入手机号");
                    return;
                } else if (account.length() < 11) {
                    ViewUtil.showCenterToast(mContext, "请输入11位的手机号");
                    return;
                } else if (!DataUtils.isMobileExact(account)) {
                    ViewUtil.showCenterToast(mContext, R.string.tip_phone_format);
                    return;
                }
                // The code button makes two server calls: exist-mobile first, and the code request
                // only from its success callback.
                postExistMobile(account);
                break;
            case R.id.iv_register_account_clear:
                editRegisterAccount.setText("");
                break;
            case R.id.iv_register_password_clear:
                editRegisterPassword.setText("");
                break;
            case R.id.btn_register:
                // Ignores a register tap that follows the last one too closely, on top of the
                // debounce applied when binding.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Re-read here because the number may have changed since a code was requested;
                // only the isMobileExact check is repeated.
                account = editRegisterAccount.getText().toString().trim();
                if (!DataUtils.isMobileExact(account)) {
                    ViewUtil.showCenterToast(mContext, R.string.tip_phone_format);
                    return;
                }
                String verifyCode = edtValidCode.getEditableText().toString().trim();
                if (StringUtil.isBlank(verifyCode)) {
                    ViewUtil.showCenterToast(mContext, R.string.edt_valid_code);
                    return;
                }
                String password = editRegisterPassword.getText().toString().trim();
                // Length is taken after trim, so surrounding spaces do not count; for example "
                // abc12  " has length 5 and is rejected.
                if (password.length() < 6) {
                    ViewUtil.showCenterToast(mContext, R.string.reset_edt_password_lenth);
                    return;
                }
                // The device's JPush registration id is sent along with the registration fields.
                String jpushId = JPushInterface.getRegistrationID(getApplicationContext());
                doRegister(account, password, verifyCode, jpushId);
                break;
        }
    }

    private void setListener() {
        // The helper is given btnRegister and the three fields; the callback below runs whenever
        // it reports on their content.
        CheckEditForButton checkEditForButton = new CheckEditForButton(btnRegister);
        checkEditForButton.addEditText(editRegisterAccount, edtValidCode, editRegisterPassword);

        checkEditForButton.setListener(new CheckEditForButton.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                String account = editRegisterAccount.getText().toString().trim();
                if (StringUtil.isNotBlank(account)) {
                    ivRegisterAccountClear.setVisibility(View.VISIBLE);
                } else {
                    ivRegisterAccountClear.setVisibility(View.INVISIBLE);
                }
                // Forces the button off when the trimmed number is not exactly 11 characters,
                // whatever isHasContent says; this callback never enables it.
                if (account.length() != 11) {
                    btnRegister.setEnabled(false);
                }
                String pas = editRegisterPassword.getText().toString().trim();
                if (StringUtil.isNotBlank(pas)) {
                    ivRegisterPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    ivRegisterPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setPanel() {
        // 60 000 ms in total with a tick every 1 000 ms; onTick shows whole seconds by integer
        // division, so 59 400 ms remaining reads as 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                btnValidCode.setText(l / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the original label and re-enables the button that postVerifyCode
                // disabled.
                btnValidCode.setText("获取验证码");
                btnValidCode.setEnabled(true);
            }
        };

    }

    private void postExistMobile(final String account) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", account);
        map.put("role", "student");
        // On failure only the server's message is shown, and no code is requested.
        HttpUtil.getInstance().postRequestData("api/user/exist-mobile", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                postVerifyCode(account);
            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(mContext, message);
            }
        });
    }

    /**
     * Sends the code to the number that was validated and checked, not the field as it reads now.
     */
    private void postVerifyCode(final String account) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", account);
        map.put("action", "register");
        // The button is disabled only once the server accepts, so a failed request leaves it
        // usable for another try.
        HttpUtil.getInstance().postRequestData("lez-sms/verify-code", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                Toast.makeText(mContext, R.string.send_verify_code_tip, Toast.LENGTH_SHORT).show();
                btnValidCode.setEnabled(false);
                countDownTimer.start();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                ViewUtil.showCenterToast(mContext, message);
            }
        });
    }

    private void doRegister(final String account, final String password, String verifyCode, String jpushId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", account);
        map.put("password", password);
        // Agreement acceptance, grade and gender are fixed values here rather than user input.
        map.put("acceptAgreement", "1");
        map.put("grade", "七年级");
        map.put("gender", "男");
        map.put("verifyCode", verifyCode);
        map.put("role", "student");
        map.put("jpush_user_id", jpushId);
        HttpUtil.getInstance().postRequestData("api/register", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                // The response is parsed with Gson into BaseResponse, and the token read from it
                // is saved before the activity finishes.
                BaseResponse baseResponse = DataUtils.getGson().fromJson(jsonObjectStr, BaseResponse.class);
                saveUserInfo(account, password, baseResponse.getAccess_token());
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                // The caller receives account and password in the result Intent under those two
                // keys.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // On failure the screen stays open with its input, so the user can retry.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Only the account and token are written to AuthPreferences; the password argument is not
     * stored here.
     */
    private void saveUserInfo(String account, String userpwd, String access_token) {
        AuthPreferences.saveUserAccount(account);
        AuthPreferences.saveUserToken(access_token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
