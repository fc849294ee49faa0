/*
 * Shows a confirmation page for an order and runs payment through one of two channels. onCreate
 * reads orderBean and selectedProduct from the intent, shows the price, selects "wechat" and loads
 * product text from api/product/{id}. Tapping btnPay asks api/can-pay/{order id}, then posts to
 * api/pay/submit, and hands the reply to the WeChat SDK in payWechat or to PayTask on a worker
 * thread in doAliPay. The outcome comes back on the main thread, through mHandler for alipay or an
 * EventBus ThirdPartBean for wechat, and opens OrderCompleteActivity with a success flag. The back
 * key and the title bar back button both go through a confirm dialog instead of closing at once.
 */
package com.drametec.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.drametec.student.bean.OrderBean;
import com.drametec.student.bean.ProductBean;
import com.drametec.student.bean.ThirdPartBean;
import com.drametec.student.bean.WechatPayBean;
import com.drametec.student.common.pay.PayResult;
import com.drametec.student.dialog.ConfirmCancelDialog;
import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;
import com.drametec.student.utils.JsonMapStringUtil;
import com.drametec.student.utils.StringUtil;
import com.drametec.student.utils.ViewUtil;
import com.drametec.student.widget.TitleBarView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页面
 */

public class OrderDetailActivity extends AbstractAsyncActivity{

    private final String tag = OrderDetailActivity.class.getSimpleName();
    private Context mContext;
    @Bind(R.id.titleBar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tv_package_type)
    TextView tvPackageType;
    @Bind(R.id.tv_valid_time)
    TextView tvValidTime;
    @Bind(R.id.tv_support_subject)
    TextView tvSupportSubject;
    @Bind(R.id.ll_weixin_pay)
    LinearLayout llWeixinPay;
    @Bind(R.id.iv_weixin_select)
    ImageView iv_weixin_select;
    @Bind(R.id.ll_zhifubao_pay)
    LinearLayout llZhifubaoPay;
    @Bind(R.id.iv_zhifubao_select)
    ImageView iv_zhifubao_select;
    @Bind(R.id.tv_should_pay)
    TextView tvShouldPay;
    @Bind(R.id.btn_pay)
    Button btnPay;

    /**
     * The id of this order goes to can-pay and pay/submit, and the object itself is passed
     * unchanged to OrderCompleteActivity.
     */
    OrderBean orderBean;
    private ProductBean selectedProduct;
    /**
     * Holds the current channel, "wechat" or "alipay"; initViewData and the two channel rows set
     * it, and it is sent as the payment form field.
     */
    String payment;
    /**
     * Built on the first goBack and reused afterwards, so repeated back presses show the same
     * dialog.
     */
    ConfirmCancelDialog cancelPayDialog;

    /**
     * Receives the PayTask result posted from the pay thread in doAliPay; the Handler binds to the
     * looper of the thread that creates the activity, so it handles the result where views may be
     * touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2, and PayResult reads the status and the
                    // result text from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Both branches open OrderCompleteActivity with channel "alipay" and differ
                    // only in the flag; any other status, null included, gives false because
                    // TextUtils.equals handles null.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        OrderCompleteActivity.start(mContext,"alipay",true,orderBean,selectedProduct);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        OrderCompleteActivity.start(mContext,"alipay",false,orderBean,selectedProduct);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    /**
     * The what value that tags the alipay result message; the handler ignores messages with any
     * other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must follow setContentView, because the views are looked up in the layout that has just
        // been set.
        ButterKnife.bind(this);

        mContext = this;
        // Has to run before initViewData, which reads selectedProduct for both the price and the
        // product id.
        parseIntent();
        initTitleBar();
        initViewData();
        // Paired with unregister in onDestroy, so messageEventBus receives events only while the
        // screen is alive.
        EventBus.getDefault().register(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void parseIntent() {
        // The caller must put both extras under these keys; selectedProduct is read directly by
        // initViewData.
        orderBean = getIntent().getParcelableExtra("orderBean");
        selectedProduct = getIntent().getParcelableExtra("selectedProduct");
    }

    private void initTitleBar(){

        mTitleBarView.setTitleVisibility(View.VISIBLE,View.VISIBLE,View.GONE);
        mTitleBarView.setTitleText(R.string.order_detail);
        // The title bar back button takes the same confirm-before-leaving path as the back key.
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });

    }
    private void initViewData() {
        // The price is concatenated as is with the yuan sign, e.g. a getPrice of 99 displays 99元.
        tvShouldPay.setText(selectedProduct.getPrice()+"元");
        //默认微信支付选中
        payment = "wechat";
        iv_weixin_select.setVisibility(View.VISIBLE);
        iv_zhifubao_select.setVisibility(View.INVISIBLE);
        // The progress dialog shown here is closed in both callbacks of getProductDetail.
        showProgressDialog();
        getProductDetail(selectedProduct.getId());
    }
    /**
     * 支付按钮操作
     * @param view
     */
    @OnClick({R.id.btn_pay,R.id.ll_zhifubao_pay,R.id.ll_weixin_pay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // A second tap that ViewUtil judges too quick is ignored, so two payment requests
                // are not started back to back.
                if (ViewUtil.isFastDoubleClick()){
                    break;
                }
                if (StringUtil.isBlank(payment)) {
                    ViewUtil.showCenterToast(mContext,R.string.select_payment);
                    break;
                }
                // The order id becomes a string by concatenation, e.g. id 42 gives "42", and ends
                // up in the can-pay URL path.
                getCanPay(orderBean.getId()+"",payment);
                break;
            case R.id.ll_weixin_pay:
                payment = "wechat";
                // Only the selected row shows its check mark; INVISIBLE keeps the other mark's
                // space so the layout does not shift.
                iv_weixin_select.setVisibility(View.VISIBLE);
                iv_zhifubao_select.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_zhifubao_pay:
                payment = "alipay";
                iv_weixin_select.setVisibility(View.INVISIBLE);
                iv_zhifubao_select.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取产品详情
     */
    private void getProductDetail(int id) {
        // No parameters are added; the id travels in the path, e.g. id 7 requests api/product/7.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        HttpUtil.getInstance().getRequestData("api/product/" + id,
                map, new NetCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        dismissProgressDialog();
                        try {
                            JSONObject dataObj = new JSONObject(data);
                            // Expects data.product with name, description and extras.subjects. A
                            // missing key throws JSONException, which is only logged: text views
                            // set before the failure keep their new text and later ones keep their
                            // old text.
                            JSONObject productObj = dataObj.getJSONObject("data").getJSONObject("product");
                            tvPackageType.setText(productObj.getString("name"));
                            tvValidTime.setText(productObj.getString("description"));
                            JSONObject extraObj = productObj.getJSONObject("extras");
                            tvSupportSubject.setText(extraObj.getString("subjects"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        // The progress dialog is closed on failure too, so it is never left on
                        // screen after the request ends.
                        dismissProgressDialog();
                        ViewUtil.showCenterToast(getApplicationContext(),"获取订单详情失败");
                    }
                });

    }


    /**
     * 检查是否能支付
     * @param order_id
     */
    private void getCanPay(final String order_id, final String payment) {
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        HttpUtil.getInstance().getRequestData("api/can-pay/" + order_id,
                map, new NetCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject resObj = new JSONObject(data);
                            // The data member is handed on as a raw string and turned into a map
                            // by JsonMapStringUtil.
                            String dataStr = resObj.optString("data");
                            Map<?, ?> dataMap = JsonMapStringUtil.getMapFromJsonString(dataStr);

                            // canpay must come back as an Integer. A parse or cast error is caught
                            // by the broad catch and only logged, so the tap then has no visible
                            // effect.
                            int canPay = (Integer) dataMap.get("canpay");
                            // Any canpay other than 1 ends the flow without a message.
                            if (canPay == 1) {
                                // From this screen pay_password is always sent as an empty string.
                                postPaySubmit(order_id, payment, "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        ViewUtil.showCenterToast(getApplicationContext(),"请稍后重试");
                    }
                });
    }

    /**
     * 提交支付
     * @param order_id
     * @param payment
     */
    private void postPaySubmit(String order_id, final String payment, String pay_password) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The form fields of the submit request; LinkedHashMap keeps them in this insertion order.
        map.put("order_id", order_id);
        map.put("payment", payment);
        map.put("pay_password", pay_password);

        HttpUtil.getInstance().postRequestData("api/pay/submit", map,
                new NetCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject resObj = new JSONObject(data);
                            JSONObject paymentObj = resObj.getJSONObject("data");

                            // The shape of result depends on the channel: an object of signed
                            // request fields for "wechat", a string of order info for "alipay".
                            if(payment.equals("wechat")) {
                                IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                                mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                                // When WeChat is not installed, only a toast is shown and no
                                // payment request is sent.
                                if (!mWxApi.isWXAppInstalled()) {
                                    ViewUtil.showCenterToast(mContext, R.string.not_install_weixin);
                                } else {
                                    // Each getString below throws JSONException if its key is
                                    // missing; the catch only logs it, so no request is sent.
                                    JSONObject wechatPayJSONObject = paymentObj.getJSONObject("result");
                                    WechatPayBean wechatPayBean = new WechatPayBean();
                                    wechatPayBean.setAppid(wechatPayJSONObject.getString("appid"));
                                    wechatPayBean.setPartnerid(wechatPayJSONObject.getString("partnerid"));
                                    wechatPayBean.setPrepayid(wechatPayJSONObject.getString("prepayid"));
                                    // The server's key "package" maps to packageValue.
                                    wechatPayBean.setPackageValue(wechatPayJSONObject.getString("package"));
                                    wechatPayBean.setNoncestr(wechatPayJSONObject.getString("noncestr"));
                                    wechatPayBean.setTimestamp(wechatPayJSONObject.getString("timestamp"));
                                    wechatPayBean.setSign(wechatPayJSONObject.getString("sign"));
                                    payWechat(wechatPayBean);
                                }
                            }else if (payment.equals("alipay")) {
                                // optString also accepts a non-string result by converting it to
                                // its string form.
                                String result=paymentObj.optString("result");
                                doAliPay(result);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        // Shows the server's message text as it is.
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void payWechat(WechatPayBean wechatPayBean){
        // Copies the server-signed fields into PayReq one to one, without changing any value.
        PayReq req = new PayReq();
        req.appId =wechatPayBean.getAppid();
        req.partnerId = wechatPayBean.getPartnerid();
        req.prepayId = wechatPayBean.getPrepayid();
        req.nonceStr = wechatPayBean.getNoncestr();
        req.timeStamp = wechatPayBean.getTimestamp();
        req.packageValue = wechatPayBean.getPackageValue();
        req.sign = wechatPayBean.getSign();


        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // sendReq only hands the request over, and no outcome is returned here; this screen reacts
        // to a later ThirdPartBean in messageEventBus.
        api.sendReq(req);
    }
    /**
     * 支付宝支付业务
     */
    private void doAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes paying, which is why it runs on its own
                // thread; true asks PayTask to show its loading UI.
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result cannot update views from this thread, so it is posted to mHandler and
                // handled on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Runs on the main thread, so OrderCompleteActivity can be started directly; isWxPayResult
     * decides the flag passed with channel "wechat".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ThirdPartBean thirdPartBean) {
        if (thirdPartBean.isWxPayResult()) {
            OrderCompleteActivity.start(mContext,"wechat",true,orderBean,selectedProduct);
        }else {
            OrderCompleteActivity.start(mContext,"wechat",false,orderBean,selectedProduct);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by the confirm dialog; any other key returns
        // false, which marks it as unhandled.
        boolean isExit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            isExit = true;
        }
        return isExit;
    }

    private void goBack() {
        if(cancelPayDialog == null) {
            ConfirmCancelDialog.Builder builder = new ConfirmCancelDialog.Builder(
                    mContext).setMessage(R.string.cancel_pay_tip)
                    .setNegativeButton(R.string.continue_pay,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The negative button only closes the dialog, keeping the user
                                    // on this screen.
                                    cancelPayDialog.dismiss();
                                }
                            }).setPositiveButton(R.string.cancle_apy,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The positive button closes the dialog before finishing the
                                    // activity.
                                    cancelPayDialog.dismiss();
                                    finish();
                                }
                            });
            cancelPayDialog = builder.createDialog();
        }
        cancelPayDialog.show();
    }

}
