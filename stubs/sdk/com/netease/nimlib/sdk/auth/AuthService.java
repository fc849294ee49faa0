/* Stand-in for the NetEase IM SDK (cloud service and the teacher's client are another program; see RemotePeer). */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    /** Succeeds for a non-empty account and token (302, wrong password, otherwise). */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info.getAccount() == null || info.getAccount().isEmpty() || info.getToken() == null || info.getToken().isEmpty()) {
            return InvocationFuture.failure(302);
        }
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.dispatch(ObserverList.event(StatusCode.LOGINED));
        return InvocationFuture.success(info);
    }
}
