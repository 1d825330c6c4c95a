// Stand-in for the QQ SDK's sign-in listener (the QQ app is not installed here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
