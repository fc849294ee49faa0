/* Stand-in for the QQ open SDK: the listener of sign-in and share answers. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
