/*
 * Walks the purchase path from the package list to the order screen and the payment result. The
 * Alipay answer is switched with Billing.answerPaid, and WeChat is absent. order() is the shared
 * setup: it logs in a new user, fixes grade 8, picks the second package and launches the order
 * screen from the intent the buy screen started. The answer is set back to unpaid after each test.
 */
package com.drametec.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.sdk.app.Billing;
import com.drametec.student.AppTest;
import com.drametec.student.R;
import com.drametec.student.app.PreferencesUtils;
import com.drametec.student.dialog.ConfirmCancelDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Buying coaching time: a package, the order, and paying for it. */
public class BuyingTest extends AppTest {

    @After
    public void unpaidAgain() {
        // Without this, a paid answer set by one test would stay in place for the next.
        Billing.answerPaid(false);
    }


    /**
     * Polls until the view shows exactly the given text, for screens filled by a request.
     */
    private static void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Buys the second package of grade 8 up to the order screen. */
    private OrderDetailActivity order() {
        logIn(newMobile());
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "grade", 8);
        BuyTimeActivity buy = launch(BuyTimeActivity.class);
        // The first price appears only once the screen has loaded its packages, so waiting for it
        // makes the list safe to use.
        waitForText(buy, R.id.tv_should_pay, "99元");
        assertEquals("八年级", text(buy, R.id.tv_fix_grade));
        assertEquals("语文、数学、英语、物理、化学、生物、地理、政治", text(buy, R.id.tv_fix_subject));
        RecyclerView packages = (RecyclerView) buy.findViewById(R.id.recyclerView);
        // The package list is measured and laid out by hand at 720 by 2000 pixels so its children
        // exist to be clicked.
        packages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        packages.layout(0, 0, 720, 2000);
        click(packages.getChildAt(1).findViewById(R.id.ll_card));
        // Picking the second package changes the price to 399. The order screen then reports a
        // 180-day validity for it.
        assertEquals("399元", text(buy, R.id.tv_should_pay));
        // Cleared so that the next started intent read after the pay click is the order screen.
        clearStarted();
        click(buy, R.id.btn_pay);
        waitForStart(buy);
        final OrderDetailActivity order = launch(OrderDetailActivity.class, shadowOf(buy).getNextStartedActivity());
        waitForText(order, R.id.tv_package_type, "标准套餐");
        assertEquals("有效期180天", text(order, R.id.tv_valid_time));
        return order;
    }

    private OrderCompleteActivity payWithAlipay(OrderDetailActivity order) {
        click(order, R.id.ll_zhifubao_pay);
        assertEquals(View.VISIBLE, order.findViewById(R.id.iv_zhifubao_select).getVisibility());
        click(order, R.id.btn_pay);
        waitForStart(order);
        return launch(OrderCompleteActivity.class, shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaidAndOffersToPayAgain() {
        OrderDetailActivity order = order();
        OrderCompleteActivity result = payWithAlipay(order);
        assertEquals("支付失败", text(result, R.id.tv_pay_result));
        assertEquals("重新支付", text(result, R.id.btn_order_complete));
        assertEquals(View.INVISIBLE, result.findViewById(R.id.ll_pay_price).getVisibility());

        // The submit count taken before the click makes waitForRequest wait for one more submit,
        // not an earlier one.
        int submits = count("POST api/pay/submit");
        click(result, R.id.btn_order_complete);
        waitForRequest("POST api/pay/submit", submits);
        // Paying again resubmits with payment "alipay". With the SDK still answering unpaid, the
        // result stays a failure.
        assertEquals("alipay", server.lastParams("api/pay/submit").get("payment"));
        assertEquals("支付失败", text(result, R.id.tv_pay_result));

        // Once the answer is paid, the same button turns the screen into success and shows the
        // price.
        Billing.answerPaid(true);
        click(result, R.id.btn_order_complete);
        waitForText(result, R.id.tv_pay_result, "支付成功");
        assertEquals("完成", text(result, R.id.btn_order_complete));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_pay_price).getVisibility());
    }

    @Test
    public void paidAnswerShowsSuccessAndClosesTheBuyingScreens() {
        Billing.answerPaid(true);
        OrderDetailActivity order = order();
        OrderCompleteActivity result = payWithAlipay(order);
        assertEquals("支付成功", text(result, R.id.tv_pay_result));
        assertEquals("￥399", text(result, R.id.tv_pay_price));
        click(result, R.id.btn_order_complete);
        // Finishing on success also closes the order screen behind it.
        assertTrue(result.isFinishing());
        assertTrue(order.isFinishing());
    }

    @Test
    public void wechatIsNotInstalledAndLeavingAsksFirst() {
        OrderDetailActivity order = order();
        // With no other method picked, the pay button goes to WeChat, which is not installed, so
        // only a toast appears.
        click(order, R.id.btn_pay);
        waitForToast("您还没有安装微信");

        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens a confirm dialog instead of leaving. The negative button keeps the order
        // screen, and after a second Back the positive button finishes it.
        ConfirmCancelDialog confirm = (ConfirmCancelDialog) latestDialog();
        assertEquals("确定要放弃本次支付吗？", ((android.widget.TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        click(confirm.findViewById(R.id.negativeButton));
        assertTrue(!order.isFinishing());
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(confirm.findViewById(R.id.positiveButton));
        assertTrue(order.isFinishing());
    }

    @Test
    public void gradeSentWithTheIntentChoosesThePackages() {
        logIn(newMobile());
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "grade", 8);
        // A grade string in the intent overrides the stored grade 8. The screen shows it and sends
        // it as the grade parameter of api/products.
        BuyTimeActivity buy = launch(BuyTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyTimeActivity.class)
                .putExtra("grade", "高二").putExtra("comefrom", "SystemMessageActivity"));
        waitForText(buy, R.id.tv_fix_grade, "高二");
        assertEquals("高二", server.lastParams("api/products").get("grade"));
    }
}
