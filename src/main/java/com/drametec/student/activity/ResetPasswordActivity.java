/*
 * Screen where a student resets a password with a phone number and an SMS code. Tapping the code
 * button checks the typed number locally, then asks the server whether the number exists; only one
 * particular failure code leads on to sending the code, after which the button is disabled for a
 * 60 second countdown. Tapping reset checks the number, code and password lengths, then posts all
 * three. On success it hands the account and password back to the caller as the activity result
 * and closes. The countdown timer is shared by initData, verifyCode and onDestroy.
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

import com.drametec.student.R;
import com.drametec.student.app.StudentApplication;
import com.drametec.student.bean.BaseResponse;
import com.drametec.student.listener.CheckEditForButton;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;

public class ResetPasswordActivity extends AbstractAsyncActivity {
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.edt_reset_account)
    EditText edtResetAccount;
    @Bind(R.id.iv_reset_account_clear)
    ImageView ivResetAccountClear;
    @Bind(R.id.edt_valid_code)
    EditText edtValidCode;
    @Bind(R.id.btn_valid_code)
    Button btnValidCode;
    @Bind(R.id.edit_reset_password)
    EditText editResetPassword;
    @Bind(R.id.iv_reset_password_clear)
    ImageView ivResetPasswordClear;
    @Bind(R.id.btn_reset)
    Button btnReset;
    CountDownTimer countDownTimer;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout must be set before ButterKnife binds, and the fields must
        // be bound before the title bar, the timer and the listeners use them.
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        mContext = this;
        initTitleBar();
        initData();
        setListener();
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.reset_password);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_valid_code, R.id.iv_reset_account_clear, R.id.iv_reset_password_clear,
            R.id.btn_reset})
    public void onViewClick(View view) {
        // All four clicks bound through the annotation arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.btn_valid_code://获取验证码
                String mobile1 = edtResetAccount.getText().toString().trim();
                // A quick length check comes first. For example, "1380013" has 7 characters and
                // gets the enter-phone prompt before the stricter format check runs.
                if (mobile1.length() < 11) {
                    ViewUtil.showCenterToast(mContext, R.string.prompt_phone);
                    return;
                }

                if (!DataUtils.isMobileExact(mobile1)) {
                    ViewUtil.showCenterToast(mContext, R.string.tip_phone_format);
                    return;
                }
                // Passing these checks does not send a code yet; postExistMobile decides that from
                // the server reply.
                postExistMobile(mobile1);

                break;
            case R.id.iv_reset_account_clear:
                edtResetAccount.setText("");
                break;
            case R.id.iv_reset_password_clear:
                editResetPassword.setText("");
                break;
            case R.id.btn_reset:
                // Returns early when ViewUtil reports a fast double click, before any field is
                // read.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                String mobileReset = edtResetAccount.getText().toString().trim();
                if (!DataUtils.isMobileExact(mobileReset)) {
                    ViewUtil.showCenterToast(mContext, R.string.tip_phone_format);
                    return;
                }

                String code = edtValidCode.getText().toString().trim();
                // The checks run in order and stop at the first failure: an empty code, then a
                // code shorter than 6 such as "12345", then a password shorter than 6. A 6
                // character code with a 6 character password, such as "123456" and "abcdef",
                // reaches doResetPassword.
                if (code.length() == 0) {
                    ViewUtil.showCenterToast(mContext, R.string.edt_valid_code);
                } else if (code.length() < 6) {
                    ViewUtil.showCenterToast(mContext, "请输入6位验证码");
                } else {
                    String password = editResetPassword.getText().toString().trim();
                    if (password.length() < 6) {
                        ViewUtil.showCenterToast(mContext, R.string.reset_edt_password_lenth);
                    } else {
                        doResetPassword();
                    }
                }
                break;
        }
    }

    private void setListener() {
        // The reset button and the three fields go to CheckEditForButton. The callback here only
        // shows the account clear icon when the trimmed account text is not blank; otherwise it
        // hides the icon but keeps its space.
        CheckEditForButton check = new CheckEditForButton(btnReset);
        check.addEditText(edtResetAccount, edtValidCode, editResetPassword);
        check.setListener(new CheckEditForButton.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                if (StringUtil.isNotBlank(edtResetAccount.getText().toString().trim())) {
                    ivResetAccountClear.setVisibility(View.VISIBLE);
                } else {
                    ivResetAccountClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData() {
        // Runs 60000 ms in 1000 ms steps, and the label shows the whole seconds left, so 59000 ms
        // shows 59. onFinish restores the label and re-enables the button that verifyCode
        // disabled.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                btnValidCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                //　方法将在时间结束的时候被调用。
                btnValidCode.setText(R.string.get_valid_code);
                btnValidCode.setEnabled(true);
            }
        };
    }

    private void postExistMobile(final String mobile) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The role is fixed to student both for this lookup and for the reset request.
        params.put("mobile", mobile);
        params.put("role", "student");
        HttpUtil.getInstance().postRequestData("api/user/exist-mobile", params, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                ViewUtil.showCenterToast(StudentApplication.context, "手机号不存在，请先注册");
            }

            @Override
            public void onFailure(int code, String message, String data) {
                // Only failure code 42100 goes on to send the code, using the same number. Any
                // other failure shows the server's message.
                if (code == 42100) {
                    verifyCode(mobile);
                } else {
                    ViewUtil.showCenterToast(mContext, message);
                }
            }
        });
    }

    /**
     * 验证码发送
     */
    private void verifyCode(final String account) {
        // The number is the one passed in from the validated value, not the field as it reads now.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", account);
        params.put("action", "reset_password");

        HttpUtil.getInstance().postRequestData("lez-sms/verify-code", params, new NetCallBack() {

            @Override
            public void onSuccess(String jsonObjectStr) {
                // The button is disabled before the countdown starts, so no second code can be
                // requested until onFinish re-enables it.
                btnValidCode.setEnabled(false);
                countDownTimer.start();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void doResetPassword() {
        // Reads the fields again instead of reusing the values checked in onViewClick. Account and
        // password are final so the success callback returns exactly the values that were sent.
        final String account = edtResetAccount.getEditableText().toString().trim();
        String code = edtValidCode.getEditableText().toString().trim();
        final String password = editResetPassword.getEditableText().toString().trim();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", account);
        params.put("password", password);
        params.put("verifyCode", code);
        params.put("role", "student");

        HttpUtil.getInstance().postRequestData("api/reset-password", params, new NetCallBack() {

            @Override
            public void onSuccess(String jsonObjectStr) {
                // Parses the reply only for its message. The account and password go back to the
                // caller in the result intent under the keys account and password.
                BaseResponse baseResponse = DataUtils.getGson().fromJson(jsonObjectStr, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the button after the screen is gone. The
        // null check covers a destroy that happens before initData ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
    }
}
