package com.alipay.sdk.app;

/** Test code only: makes the billing stand-in answer paid, or unpaid again. */
public class Billing {
    public static void answerPaid(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
