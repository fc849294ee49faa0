/*
 * Routes whiteboard data by session id. DoodleView registers itself for each session. sendToRemote
 * joins packed Transactions into one UTF-8 message over the RTS tunnel. onReceive splits incoming
 * text and hands the parsed list to that session's observer. Network changes are forwarded in the
 * same way to the session's online-status observer.
 */
package com.drametec.student.nimbaiban.doodle;

import android.text.TextUtils;

import com.drametec.student.nimbaiban.activity.BaiBanPlayActivity;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板数据的收发：发送时打包为 ";" 分隔的文本走白板数据通道，收到时拆包交给该会话的观察者
 */
public class TransactionCenter {

    private static final TransactionCenter instance = new TransactionCenter();

    /**
     * One observer per session; registering again replaces the earlier one.
     */
    private final Map<String, TransactionObserver> observers = new HashMap<>();
    private final Map<String, OnlineStatusObserver> onlineStatusObservers = new HashMap<>();

    public static TransactionCenter getInstance() {
        return instance;
    }

    public void registerObserver(String sessionId, TransactionObserver observer) {
        observers.put(sessionId, observer);
    }

    public void registerOnlineStatusObserver(String sessionId, OnlineStatusObserver observer) {
        onlineStatusObservers.put(sessionId, observer);
    }

    public void unregister(String sessionId) {
        observers.remove(sessionId);
        onlineStatusObservers.remove(sessionId);
    }

    /**
     * @param toAccount 为 null 时发给会话中所有人
     */
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        if (transactions == null || transactions.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Transaction transaction : transactions) {
            // Each piece ends with ';', so two transactions give "a;b;".
            text.append(transaction.pack()).append(';');
        }
        byte[] bytes = text.toString().getBytes(Charset.forName("UTF-8"));
        // The length passed is the byte count, which exceeds the character count when the text has
        // non-ASCII characters.
        RTSManager2.getInstance().sendData(new RTSTunData(sessionId, toAccount, bytes, bytes.length));
    }

    public void onReceive(String sessionId, String account, String data) {
        TransactionObserver observer = observers.get(sessionId);
        // Data for a session with no observer, for example after unregister, is dropped.
        if (observer == null || TextUtils.isEmpty(data)) {
            return;
        }
        List<Transaction> transactions = new ArrayList<>();
        // String.split drops trailing empty strings, so the final ';' adds no empty piece. Pieces
        // that unpackDetail rejects with null are skipped, and the observer is still called even
        // if none remain.
        for (String piece : data.split(";")) {
            Transaction transaction = BaiBanPlayActivity.unpackDetail(piece);
            if (transaction != null) {
                transactions.add(transaction);
            }
        }
        observer.onTransaction(account, transactions);
    }

    public void onNetWorkChange(String sessionId, boolean isDisConnected) {
        OnlineStatusObserver observer = onlineStatusObservers.get(sessionId);
        if (observer != null) {
            observer.onNetWorkChange(isDisConnected);
        }
    }
}
