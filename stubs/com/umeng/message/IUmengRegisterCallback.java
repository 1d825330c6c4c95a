// Stand-in for the Umeng push SDK's registration callback (push service not served here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String error, String detail);
}
