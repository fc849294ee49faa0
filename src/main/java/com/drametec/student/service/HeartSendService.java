/*
 * Keeps a background thread that posts an empty request to the online-detection endpoint about
 * every five seconds. onCreate starts that single loop thread. The volatile isSendHeart flag is
 * written by the binding and destroy callbacks and read by the loop; it decides whether another
 * round starts. Clients that bind receive the HeartSendServiceBinder and, through it, the service
 * instance itself. The request outcome is ignored, so a failed round is followed only by the next
 * scheduled one.
 */
package com.drametec.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.drametec.student.retrofit.HttpUtil;
import com.drametec.student.retrofit.NetCallBack;

import java.util.LinkedHashMap;

/**
 * 心跳发送服务
 */
public class HeartSendService  extends Service {
    public static final String TAG="HeartSendService";

    /**
     * volatile so the loop thread sees writes made by the lifecycle callbacks on the main thread;
     * it starts true, so the loop begins before any client binds.
     */
    private volatile boolean  isSendHeart=true;
    /**
     * One binder per service instance, returned to every client from onBind.
     */
    private HeartSendServiceBinder heartSendServiceBinder= new HeartSendServiceBinder();

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "--------onStartCommand--------");
        this.isSendHeart=true;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "--------onStartCommand--------");
        this.isSendHeart=false;
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "--------onStartCommand--------");
        this.isSendHeart=true;
        return heartSendServiceBinder;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "--------onStartCommand--------");
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop once it next checks the flag.
        this.isSendHeart=false;
        Log.e(TAG, "--------onDestroy--------");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "--------onCreate--------");
        // The loop runs on its own thread because Thread.sleep would otherwise block the main
        // thread for five seconds each round.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked only before each sleep, so a flag cleared during the five-second wait
                // still lets that round's request go out.
                while (isSendHeart){
                    try {
                        Thread.sleep(5*1000);
                        Log.e(TAG, "--------发送一次--------");
                        sendHeart();
                    } catch (Exception e) {
                        // Any exception, including an interrupt of the sleep, is only printed, and
                        // the loop continues while the flag holds.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * 发送心跳
     */
    private void sendHeart(){
        // The request map stays empty and both callbacks do nothing, so neither success nor
        // failure changes the loop.
        LinkedHashMap<String, String> requestData = new LinkedHashMap<>();
        HttpUtil.getInstance().postRequestData("api/online-detection",requestData, new NetCallBack() {
            @Override
            public void onSuccess(String json) {
            }
            @Override
            public void onFailure(int code, String error, String json) {

            }

        });
    }
    /** 内部binder类  外部服务绑定好服务后，返回这个对象，就能在外部调用这个服务内部的方法  */
    public class HeartSendServiceBinder extends Binder {

        /**
         * Returns the outer service instance so a bound client can call its public methods
         * directly.
         */
        public HeartSendService getService(){
            return HeartSendService.this;
        }
    }
}
