/*
 * Lets a student attach a mobile number by requesting an SMS code and then submitting the number,
 * the code and a password. A code request first asks the server whether the number is registered,
 * and the code is sent only after failure code 42100. A successful send disables the code button
 * and starts a 60-second countdown that restores it. The bind button checks the three fields in
 * turn before posting them. Success, back and the title-bar button all leave through
 * finshActivity, which opens MainActivity when the screen came from LoginActivity and otherwise
 * returns the studentInfo extra to the caller.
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
import com.drametec.student.bean.StudentInfo;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.listener.CheckEditForButton;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.DataUtils;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;

import java.util.LinkedHashMap;

/**
 * 绑定手机号
 *
 */
public class BindPhoneActivity extends AbstractAsyncActivity {

    /**
     * The bound fields are package-private because the view binder in the same package assigns
     * them directly; making them private would stop it compiling.
     */
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.edt_account)
    EditText edtAccount;
    @Bind(R.id.iv_account_clear)
    ImageView ivAccountClear;
    @Bind(R.id.edt_valid_code)
    EditText edtValidCode;
    @Bind(R.id.btn_valid_code)
    Button btnValidCode;
    @Bind(R.id. edit_password)
    EditText editPassword;
    @Bind(R.id.btn_bind)
    Button btn_bind;

    /**
     * Built once in initData and shared by verifyCode, which starts it, and onDestroy, which
     * cancels it.
     */
    CountDownTimer countDownTimer;
    private Context mContext;

    /**
     * Name of the calling screen, read from the intent and compared with LoginActivity's simple
     * name to choose where finishing leads.
     */
    private String comefrom;
    /**
     * Parcelable passed in by the caller and handed back with the bound number set when the screen
     * was not opened from login.
     */
    private StudentInfo studentInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        mContext = this;
        studentInfo = getIntent().getParcelableExtra("studentInfo");
        comefrom = getIntent().getStringExtra(ParamCons.activity_come_flag);
        initTitleBar();
        initData();
        setListener();

    }



    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.btn_bind_phone);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finshActivity(null);
            }
        });
    }

    @OnClick({ R.id.iv_account_clear, R.id.btn_valid_code,R.id.btn_bind})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_account_clear:
                edtAccount.setText("");
                break;
            case R.id.btn_valid_code:
                // The length check runs first, so 10 digits get the enter-phone prompt, while 11
                // or more characters that fail isMobileExact get the format prompt.
                String mobile_num = edtAccount.getText().toString().trim();
                if (mobile_num.length() < 11) {
                    ViewUtil.showCenterToast(mContext, R.string.prompt_phone);
                    return;
                }
                if (!DataUtils.isMobileExact(mobile_num)){
                    ViewUtil.showCenterToast(mContext,R.string.tip_phone_format);
                    return;
                }
                // No code is requested here; the reply to postExistMobile decides whether
                // verifyCode runs.
                postExistMobile(mobile_num);
                break;
            case R.id.btn_bind:
                // isFastDoubleClick guards the submit on top of the binder's debouncing, so a
                // quick second tap is ignored.
                if (!ViewUtil.isFastDoubleClick()){
                    String mob = edtAccount.getText().toString().trim();
                    if(!DataUtils.isMobileExact(mob)){
                        ViewUtil.showCenterToast(mContext,R.string.tip_phone_format);
                        return;
                    }
                    String verifyCode = edtValidCode.getText().toString().trim();
                    if (verifyCode.length()==0){
                        ViewUtil.showCenterToast(mContext,R.string.edt_valid_code);
                        return;
                    }
                    // Codes shorter than 6 characters are rejected, but longer ones pass: "12345"
                    // stops here, while "1234567" goes on.
                    if (verifyCode.length()<6){
                        ViewUtil.showCenterToast(mContext,"请输入6位验证码");
                        return;
                    }
                    String pwd = editPassword.getText().toString().trim();
                    // The password is trimmed, so leading or trailing spaces do not count toward
                    // the 6 characters.
                    if(pwd.length()<6){
                        ViewUtil.showCenterToast(mContext,R.string.reset_edt_password_lenth);
                        return;
                    }
                    // doBindMobile rereads the three fields itself rather than taking the values
                    // checked here.
                    doBindMobile();
                }
                break;
        }

    }

    private void setListener() {
        CheckEditForButton checkEditForButton = new CheckEditForButton(btn_bind);
        checkEditForButton.addEditText(edtAccount, edtValidCode, editPassword);
        checkEditForButton.setListener(new CheckEditForButton.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                if (StringUtil.isNotBlank(edtAccount.getText().toString().trim())) {
                    ivAccountClear.setVisibility(View.VISIBLE);
                } else {
                    ivAccountClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData() {
        // The timer runs for 60000 ms with 1000 ms ticks, and onTick receives the milliseconds
        // left. Integer division truncates, so 45300 ms left shows 45 on the button.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                btnValidCode.setText((l / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button that verifyCode disabled.
                btnValidCode.setText(R.string.get_valid_code);
                btnValidCode.setEnabled(true);
            }
        };

    }

    /**
     * 验证手机号是否注册
     */
    private void postExistMobile(String mobile) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", mobile);
        map.put("role", "student");
        // A success reply shows the not-registered notice through the application context and
        // sends no code. A failure with code 42100 moves on to verifyCode, and any other failure
        // shows the server's message.
        HttpUtil.getInstance().postRequestData("api/user/exist-mobile" ,map,new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                ViewUtil.showCenterToast(StudentApplication.context,"手机号不存在，请先注册");
            }

            @Override
            public void onFailure(int code, String message, String data) {
                if (code == 42100){
                    verifyCode();
                }else{
                    ViewUtil.showCenterToast(mContext,message);
                }
            }
        });


    }

    /**
     * 发送验证码
     */
    private void verifyCode() {
        // The account field is read again when the reply arrives, so the number in the field at
        // that moment is the one that gets the code.
        String account = edtAccount.getEditableText().toString().trim();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", account);
        map.put("action", "reset_password");
        HttpUtil.getInstance().postRequestData("lez-sms/verify-code", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                // The button is disabled before the countdown starts, so it can't be tapped until
                // onFinish re-enables it.
                btnValidCode.setEnabled(false);
                countDownTimer.start();
            }

            @Override
            public void onFailure(int code, String message, String data) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 确认绑定
     */
    private void doBindMobile() {
        // Declared final so the success callback can pass it to finshActivity as the bound number
        // to return.
        final String account = edtAccount.getEditableText().toString().trim();
        String validCode = edtValidCode.getEditableText().toString().trim();
        String pwd = editPassword.getEditableText().toString().trim();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", account);
        map.put("verifyCode", validCode);
        map.put("password", pwd);
        HttpUtil.getInstance().postRequestData("api/user/bind-mobile", map, new NetCallBack() {
            @Override
            public void onSuccess(String jsonObjectStr) {
                finshActivity(account);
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
        // Cancelling stops further ticks that would set text on the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        finshActivity(null);
    }

    /**
     * account is the bound number on success and null when leaving by back or the title bar. In
     * the result branch, the returned studentInfo then carries a null mobile.
     */
    private void finshActivity(String account){
        // The null check comes first, so a missing extra takes the result branch instead of
        // calling equals on null.
        if (comefrom != null &&comefrom.equals(LoginActivity.class.getSimpleName())){
            MainActivity.start(mContext);
            finish();
        }else{
            Intent i = new Intent();
            studentInfo.setMobile(account);
            i.putExtra("studentInfo", studentInfo);
            setResult(RESULT_OK,i);
            finish();
        }
    }
}
