/*
 * Native login screen that acts as the view for LoginPresenter: it reads credentials and the
 * captcha from its inputs, shows errors and captcha images, and turns button taps into presenter
 * calls. QQ sign-in results come back through onActivityResult into the IUiListener callbacks.
 * WeChat results arrive as a WechatLoginEvent on the EventBus, which is registered in onCreate and
 * unregistered in onDestroy. Success and cancel set result code 101 with "code" and "message"
 * extras, and cancel also posts a LoginEvent. One loading dialog is shown while a request runs and
 * is dismissed on error, on success or when the activity is destroyed.
 */
package com.evranix.business.login.NativeLogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.evranix.business.BusinessConfig;
import com.evranix.business.R;
import com.evranix.business.login.event.WechatLoginEvent;
import com.evranix.business.login.model.QQLoginDo;
import com.evranix.business.login.model.QQLoginResultDo;
import com.evranix.business.regist.RegistActivity;
import com.evranix.business.resetpwd.ResetPasswdActivity;
import com.evranix.extension.network.event.LoginEvent;
import io.terminus.evranix.reactnative.view.Loading.LoadingDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The activity is its own click listener, presenter view and QQ listener, so all these callbacks
 * land on this instance.
 */
public class LoginActivity extends Activity implements View.OnClickListener,ILoginView,IUiListener {
    /**
     * Created in onCreate with this activity passed twice; all login requests go through it.
     */
    private LoginPresenter presenter;

    private EditText mEditViewPhone;
    private EditText mEditViewPasswd;
    private EditText mEditViewCaptcha;
    private ImageView captchaImg;
    private TextView captchaRefreshBtn;
    /**
     * Non-null only while the dialog is shown; start and stop use null as the flag, so repeated
     * starts open a single dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter must exist before initView, which asks it for the saved user ID to prefill
        // the ID field.
        presenter = new LoginPresenter(this, this);
        initView();
        // Registration lets OnWechatLoginEvent receive WeChat results until onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    private void initView(){
        mEditViewPhone = (EditText) findViewById(R.id.EdtViewPhone);
        mEditViewPasswd = (EditText) findViewById(R.id.EdtViewPasswd);
        mEditViewCaptcha = (EditText) findViewById(R.id.EdtViewCaptcha);
        captchaImg       = (ImageView) findViewById(R.id.CaptchaImg);
        captchaRefreshBtn = (TextView) findViewById(R.id.RefreshBtn);

        findViewById(R.id.RegistBtn).setOnClickListener(this);
        findViewById(R.id.ForgetPasswdBtn).setOnClickListener(this);
        findViewById(R.id.RefreshBtn).setOnClickListener(this);
        findViewById(R.id.LoginBtn).setOnClickListener(this);
        findViewById(R.id.LeftImgBtn).setOnClickListener(this);
        findViewById(R.id.QQLoginBtn).setOnClickListener(this);
        findViewById(R.id.WechatLoginBtn).setOnClickListener(this);

        // The captcha row starts hidden and appears only when displayCaptcha is called.
        initLogin();

        if (BusinessConfig.getLoginOtherInfoDisplay()) {
            findViewById(R.id.OtherInfoLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.OtherInfoLayout).setVisibility(View.GONE);
        }

        if (!Strings.isNullOrEmpty(BusinessConfig.getLoginOtherInfo())) {
            TextView infoText = (TextView) findViewById(R.id.InfoText);
            infoText.setText(BusinessConfig.getLoginOtherInfo());
        }

        if (!Strings.isNullOrEmpty(BusinessConfig.getLoginIdAlias())) {
            TextView loginId = (TextView) findViewById(R.id.LoginIdAlias);
            loginId.setText(BusinessConfig.getLoginIdAlias());
        }

        if (!Strings.isNullOrEmpty(BusinessConfig.getLoginIdInputHint())) {
            mEditViewPhone.setHint(BusinessConfig.getLoginIdInputHint());
        }

        if (!Strings.isNullOrEmpty(presenter.getUserId())) {
            mEditViewPhone.setText(presenter.getUserId());
        }

        if (BusinessConfig.getThirdPartyLogin()) {
            findViewById(R.id.ThirdLoginLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ThirdLoginLayout).setVisibility(View.GONE);
        }

        // View.NO_ID (-1) means no custom back icon is configured, so the layout's default icon
        // stays.
        if (BusinessConfig.getNativeBackIconResourceId() != View.NO_ID) {
            ImageView mBackBtn = (ImageView) findViewById(R.id.LeftImgBtn);
            mBackBtn.setImageResource(BusinessConfig.getNativeBackIconResourceId());
        }
        backgroundColor();

    }

    /**
     * Title bar and title text colors apply only when a background color is set. Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse, which would stop onCreate.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void backgroundColor() {
        if (!Strings.isNullOrEmpty(BusinessConfig.getNativeViewBackgroundColor())) {
            int color = Color.parseColor(BusinessConfig.getNativeViewBackgroundColor());
            findViewById(R.id.LoginBtn).setBackgroundColor(color);
            if (!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleLayoutColor())) {
                findViewById(R.id.TitleLayout).setBackgroundColor(Color.parseColor(BusinessConfig.getNativeTitleLayoutColor()));
            }

            if (!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleColor())) {
                TextView title = (TextView)findViewById(R.id.TitleView);
                title.setTextColor(Color.parseColor(BusinessConfig.getNativeTitleColor()));
            }
        }
    }

    private void initLogin(){
        findViewById(R.id.EditLayoutCaptcha).setVisibility(View.GONE);
        mEditViewPasswd.setHint("请输入密码");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.RegistBtn){
            Intent rg_intent = new Intent(this, RegistActivity.class);
            startActivity(rg_intent);
            overridePendingTransition(R.anim.activity_slide_in_from_left, 0);
        }else if(v.getId() == R.id.ForgetPasswdBtn){
            Intent rp_intent = new Intent(this,ResetPasswdActivity.class);
            startActivity(rp_intent);
            overridePendingTransition(R.anim.activity_slide_in_from_left, 0);
        }else if(v.getId() == R.id.LoginBtn){
            // The dialog is shown before Login so that loginError or loginSuccess can dismiss it.
            startLoadingAnim();
            presenter.Login();
        }else if(v.getId() == R.id.RefreshBtn) {
            presenter.displayCaptcha();
        } else if(v.getId() == R.id.LeftImgBtn) {
            // The title-bar back button does the same as the system back key: it sets a cancel
            // result, posts a cancel LoginEvent and closes the screen.
            LoginResult("user.login.cancel","取消登录");
            EventBus.getDefault().post(new LoginEvent("user.login.cancel","user.login.cancel"));
            finish();
        } else if(v.getId() == R.id.QQLoginBtn) {
            presenter.QQLogin(this);
        } else if(v.getId() == R.id.WechatLoginBtn) {
            presenter.WechatLogin();
        }
    }

    @Override
    public String getUserName(){
        return mEditViewPhone.getText().toString();
    }

    @Override
    public String getUserPassword(){
        return mEditViewPasswd.getText().toString();
    }

    @Override
    public void loginError(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
    }

    @Override
    public void loginSuccess() {
        // The success result is set at once, but the activity finishes 500 ms later, so the screen
        // stays up briefly after the toast.
        LoginResult("user.login.success","登录成功");
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public String getCaptcha(){
        return mEditViewCaptcha.getText().toString();
    }

    @Override
    public void displayCaptcha(Bitmap bitmap){
        // Makes the captcha row visible, since initLogin hid it.
        findViewById(R.id.EditLayoutCaptcha).setVisibility(View.VISIBLE);
        captchaImg.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog before the activity goes away.
        stopLoadingAnim();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
       LoginResult("user.login.cancel","取消登录");
       EventBus.getDefault().post(new LoginEvent("user.login.cancel","user.login.cancel"));
       finish();
    }

    private void startLoadingAnim() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, "登录中...");
        }
    }

    private void stopLoadingAnim() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * QQ登录回调的接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes this activity as the listener, so QQ results reach onComplete, onError or
        // onCancel.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void OnWechatLoginEvent(WechatLoginEvent event) {
        // A null or failed event only shows a toast; no dialog was started, so none needs
        // stopping.
        if ( event != null && event.success) {
            startLoadingAnim();
            // The code carried by the event goes to the presenter to obtain a WeChat access token.
            presenter.getWechatAccessToken(event.code);
        } else {
            Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(Object o) {
        if (o != null) {
            try {
                // The SDK object is turned into JSON with Gson; when the result has a
                // "nameValuePairs" field, that inner value is used as the payload before mapping
                // to QQLoginResultDo.
                String dst = new Gson().toJson(o);
                JSONObject obj = new JSONObject(dst);
                if (obj.has("nameValuePairs")) {
                    dst = obj.getString("nameValuePairs");
                }
                QQLoginResultDo model = new Gson().fromJson(dst, QQLoginResultDo.class);
                QQLoginDo loginDo = new QQLoginDo();
                loginDo.appId = BusinessConfig.getQQId();
                loginDo.code = model.getAccess_token();
                loginDo.openId = model.getOpenid();

                startLoadingAnim();
                // With the unionid option on, the presenter gets the token, openid and expiry to
                // look up the unionid; otherwise the prepared loginDo is sent directly.
                if (BusinessConfig.getNeedQQUnionid()) {
                    presenter.getQQUnionid(model.getAccess_token(), model.getOpenid(), model.getExpires_in());
                } else {
                    presenter.QQLogin(loginDo);
                }
            } catch (Exception e) {
                // Parse errors are only printed; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        loginError("qq登录失败");
    }

    @Override
    public void onCancel() {

    }

    /**
     * Result code 101 carries "code" and "message" to the caller; only the last setResult before
     * finishing counts.
     */
    private void LoginResult(String code,String message) {
        Intent intent = new Intent();
        intent.putExtra("code",code);
        intent.putExtra("message",message);
        setResult(101,intent);
    }

}
