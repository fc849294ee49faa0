/*
 * Shows the outcome of an order payment and, after a failure, lets the user pay again. start packs
 * the payment channel, result flag, order and product into an Intent; onCreate reads them back,
 * and setResultData draws the success or failure page from isSuccess. On failure the button runs
 * getCanPay, which on canpay == 1 calls postPaySubmit. The server reply then goes to payWechat or
 * to doAliPay, whose background result returns through mHandler and redraws the page. isSuccess is
 * the shared state that decides what the button, the title-bar back arrow and the back key do.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.drametec.student.R;
import com.drametec.student.app.AppManager;
import com.drametec.student.bean.OrderBean;
import com.drametec.student.bean.ProductBean;
import com.drametec.student.bean.WechatPayBean;
import com.drametec.student.common.pay.PayResult;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.JsonMapStringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCompleteActivity extends AbstractAsyncActivity {

    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.iv_result_icon)
    ImageView iv_result_icon;
    @Bind(R.id.tv_pay_result)
    TextView tv_pay_result;
    @Bind(R.id.tv_pay_price)
    TextView tv_pay_price;
    @Bind(R.id.ll_pay_price)
    LinearLayout ll_pay_price;
    @Bind(R.id.btn_order_complete)
    Button btn_order_complete;

    private Context mContext;
    private OrderBean orderBean;
    private ProductBean selectedProduct;
    /**
     * payment and isSuccess are filled by parseIntent. mHandler overwrites isSuccess after an
     * Alipay attempt, so each later click or back press reads the latest outcome.
     */
    String payment;
    boolean isSuccess;

    /**
     * parseIntent reads these four keys back with getStringExtra, getBooleanExtra and
     * getParcelableExtra, so the names here and there must match.
     */
    public static void start(Context context, String payment, boolean isSuccess, OrderBean orderBean, ProductBean selectedProduct) {
        Intent intent = new Intent(context, OrderCompleteActivity.class);
        intent.putExtra("payment", payment);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("orderBean", orderBean);
        intent.putExtra("selectedProduct", selectedProduct);
        context.startActivity(intent);
    }
    
    /**
     * ButterKnife.bind must follow setContentView and precede the init calls, which touch bound
     * views. parseIntent must run before setResultData, which reads isSuccess and selectedProduct.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        ButterKnife.bind(this);
        mContext = this;

        initTitleBar();
        parseIntent();
        setResultData();
    }

    private void parseIntent() {
        payment = getIntent().getStringExtra("payment");
        // A missing isSuccess extra defaults to false, so the page then opens in the failure
        // state.
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        orderBean = getIntent().getParcelableExtra("orderBean");
        selectedProduct = getIntent().getParcelableExtra("selectedProduct");
    }

    /**
     * 支付结果
     */
    private void setResultData() {
        if (isSuccess) {
            // On success selectedProduct must be non-null; a price of 99 shows as "￥99".
            tv_pay_price.setText("￥" + selectedProduct.getPrice());
            // A retry that succeeds turns a failure page back into the success page.
            iv_result_icon.setImageResource(R.drawable.ic_pay_success);
            tv_pay_result.setText(R.string.pay_success);
            ll_pay_price.setVisibility(View.VISIBLE);
            btn_order_complete.setText(R.string.pay_complete);
        } else {
            iv_result_icon.setImageResource(R.drawable.shibai);
            tv_pay_result.setText(R.string.pay_fail);
            // INVISIBLE rather than GONE keeps the price row's space, so the layout does not shift
            // between the two states; the price text is left untouched.
            ll_pay_price.setVisibility(View.INVISIBLE);
            btn_order_complete.setText(R.string.pay_agin);
        }
    }

    private void initTitleBar() {
        mTitleBarView.setTitleVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.pay_result);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSuccess is read when the arrow is tapped, so a later Alipay result changes
                // what it does. On success AppManager is also asked to finish BuyTimeActivity and
                // OrderDetailActivity, so those screens close with this one.
                if (isSuccess) {
                    AppManager.getAppManager().finishActivity(BuyTimeActivity.class);
                    AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
                    OrderCompleteActivity.this.finish();
                } else {
                    OrderCompleteActivity.this.finish();
                }
            }
        });
    }

    @OnClick(R.id.btn_order_complete)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_order_complete:
                // A click must pass both the binder's debouncing listener and
                // ViewUtil.isFastDoubleClick before it acts.
                if (!ViewUtil.isFastDoubleClick()) {
                    if (isSuccess) {
                        AppManager.getAppManager().finishActivity(BuyTimeActivity.class);
                        AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
                        finish();
                    } else {
                        // Retrying reuses the payment channel from the Intent. An order id of 42
                        // becomes "42", giving the check URL "api/can-pay/42".
                        getCanPay(orderBean.getId() + "", payment);
                    }
                }
                break;
        }
    }

    private void getCanPay(String order_id, String payment) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The parameter map is empty; the order id travels in the path.
        HttpUtil.getInstance().getRequestData("api/can-pay/" + order_id, map,
                new NetCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            String dataStr = new JSONObject(data).optString("data");
                            Map dataMap = JsonMapStringUtil.getMapFromJsonString(dataStr);
                            // canpay is unboxed from the parsed map, so a missing key or a
                            // non-Integer value throws, and the catch below only logs it. Any
                            // value other than 1 ends the retry with no message to the user.
                            int canpay = (int) dataMap.get("canpay");
                            if (canpay == 1) {
                                postPaySubmit(order_id, payment, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        Toast.makeText(mContext, "验证失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The only caller passes "" as pay_password. The LinkedHashMap keeps the three fields in
     * insertion order.
     */
    private void postPaySubmit(String order_id, final String payment, String pay_password) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("order_id", order_id);
        map.put("payment", payment);
        map.put("pay_password", pay_password);
        HttpUtil.getInstance().postRequestData("api/pay/submit", map,
                new NetCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject resObj = new JSONObject(data).getJSONObject("data");
                            WechatPayBean wechatPayBean;
                            // data.result is read per channel: an object with seven signing fields
                            // for "wechat", a plain string for "alipay". Any other payment value
                            // does nothing. A missing WeChat field makes getString throw
                            // JSONException, which is only logged.
                            if (payment.equals("wechat")) {
                                IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                // 将该app注册到微信
                                mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                                // Without the WeChat app installed, only a toast is shown and no
                                // request is built.
                                if (!mWxApi.isWXAppInstalled()) {
                                    ViewUtil.showCenterToast(mContext, R.string.not_install_weixin);
                                } else {
                                    JSONObject wechatPayJSONObject = resObj.getJSONObject("result");
                                    wechatPayBean = new WechatPayBean();
                                    wechatPayBean.setAppid(wechatPayJSONObject.getString("appid"));
                                    wechatPayBean.setPartnerid(wechatPayJSONObject.getString("partnerid"));
                                    wechatPayBean.setPrepayid(wechatPayJSONObject.getString("prepayid"));
                                    wechatPayBean.setPackageValue(wechatPayJSONObject.getString("package"));
                                    wechatPayBean.setNoncestr(wechatPayJSONObject.getString("noncestr"));
                                    wechatPayBean.setTimestamp(wechatPayJSONObject.getString("timestamp"));
                                    wechatPayBean.setSign(wechatPayJSONObject.getString("sign"));
                                    payWechat(wechatPayBean);
                                }
                            } else if (payment.equals("alipay")) {
                                // optString gives "" instead of throwing when result is absent,
                                // and that string goes to the Alipay SDK unchanged.
                                final String result = resObj.optString("result");
                                doAliPay(result);
                            }
                        } catch (JSONException e) {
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
     * Copies the bean field for field into the SDK request. Nothing in this class redraws the page
     * after sendReq, so isSuccess stays as it was on this path.
     */
    private void payWechat(WechatPayBean wechatPayBean) {
        PayReq req = new PayReq();
        req.appId = wechatPayBean.getAppid();
        req.partnerId = wechatPayBean.getPartnerid();
        req.prepayId = wechatPayBean.getPrepayid();
        req.nonceStr = wechatPayBean.getNoncestr();
        req.timeStamp = wechatPayBean.getTimestamp();
        req.packageValue = wechatPayBean.getPackageValue();
        req.sign = wechatPayBean.getSign();
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map goes
     * back through mHandler because views may only be changed on the main thread.
     */
    private void doAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderCompleteActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * mHandler acts only on SDK_PAY_FLAG; any other what value falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The field is initialised while the activity is built on the main thread, so the no-argument
     * Handler attaches to the main looper and handleMessage runs where views can be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the Map<String, String> returned by payV2, and PayResult reads
                    // the status from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches redraw through setResultData, so a success here still
                        // needs selectedProduct from the Intent.
                        isSuccess = true;
                        setResultData();
                    } else {
                        isSuccess = false;
                        setResultData();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Mirrors the title-bar back arrow, so both exits close the same screens for the current
     * isSuccess.
     */
    @Override
    public void onBackPressed() {
        if (isSuccess) {
            AppManager.getAppManager().finishActivity(BuyTimeActivity.class);
            AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
            finish();
        } else {
            finish();
        }
    }
}
