/*
 * Shows the reset-password form, forwards clicks to a ResetPwdPresenter and implements the view
 * contract that the presenter calls back into. The submit button and the mobile-code button open a
 * loading dialog before delegating. Each success or failure callback from the presenter dismisses
 * that dialog, so validation errors raised synchronously by the presenter close it too. Colors,
 * hints, title, back icon and whether the image-captcha row appears all come from BusinessConfig
 * at creation.
 */
package com.evranix.business.resetpwd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.evranix.business.BusinessConfig;
import com.evranix.business.R;
import io.terminus.evranix.reactnative.view.Loading.LoadingDialog;

/**
 * 重置密码
 */
public class ResetPasswdActivity extends Activity implements View.OnClickListener, IResetPasswdView {

    /**
     * Requests the SMS code; its label is replaced by the presenter's countdown text and restored
     * when the countdown ends.
     */
    private TextView CaptchaBtn;
    private EditText phoneEdt;
    private EditText pwdEdt;
    private EditText captchaEdt;
    private EditText cpwdEdt;
    private EditText editImgCaptcha;
    private ImageView imgCaptcha;

    /**
     * Built in initView with this activity as both context and view, so presenter callbacks land
     * on the methods below.
     */
    private ResetPwdPresenter presenter;
    /**
     * Non-null only while the progress dialog is showing; the null checks in startLoadingAnim and
     * stopLoadingAnim keep dialogs from stacking or being dismissed twice.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        initView();
    }

    private void initView() {

        CaptchaBtn = (TextView) findViewById(R.id.CaptchaBtn);

        phoneEdt = (EditText) findViewById(R.id.EdtViewPhone);

        captchaEdt = (EditText) findViewById(R.id.EdtViewMobileCaptcha);

        pwdEdt = (EditText) findViewById(R.id.EdtViewPasswd);

        cpwdEdt = (EditText) findViewById(R.id.EdtViewPasswdConfirm);

        editImgCaptcha = (EditText) findViewById(R.id.EdtViewCaptcha);
        imgCaptcha = (ImageView) findViewById(R.id.CaptchaImg);
        CaptchaBtn.setOnClickListener(this);

        findViewById(R.id.LeftImgBtn).setOnClickListener(this);
        findViewById(R.id.SubmitBtn).setOnClickListener(this);
        findViewById(R.id.CaptchaRefreshLayout).setOnClickListener(this);

        presenter = new ResetPwdPresenter(this, this);

        backgroundColor();

        ((EditText) findViewById(R.id.EdtViewPhone)).setHint("请输入手机号");
        if (!Strings.isNullOrEmpty(BusinessConfig.getNativeEditPwdHint())) {
            pwdEdt.setHint(BusinessConfig.getNativeEditPwdHint());
        }

        if (!Strings.isNullOrEmpty(BusinessConfig.getNativeResetPwdTitle())) {
            ((TextView) findViewById(R.id.TitleView)).setText(BusinessConfig.getNativeResetPwdTitle());
        }

        // With image-captcha mode on, the row is shown and a first image is fetched at once;
        // otherwise the row is hidden and the presenter skips the image-code check.
        if (BusinessConfig.getMobileCodeByImageCaptcha()) {
            findViewById(R.id.EditLayoutCaptcha).setVisibility(View.VISIBLE);
            presenter.getImageCaptcha();
        } else {
            findViewById(R.id.EditLayoutCaptcha).setVisibility(View.GONE);
        }

        // View.NO_ID means no custom back icon is configured.
        if (BusinessConfig.getNativeBackIconResourceId() != View.NO_ID) {
            ((ImageView) findViewById(R.id.LeftImgBtn)).setImageResource(BusinessConfig.getNativeBackIconResourceId());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void backgroundColor() {
        // All theming depends on a background color being configured, so title layout and title
        // colors set without it are ignored; Color.parseColor throws IllegalArgumentException on
        // an unparsable string.
        if (!Strings.isNullOrEmpty(BusinessConfig.getNativeViewBackgroundColor())) {
            int color = Color.parseColor(BusinessConfig.getNativeViewBackgroundColor());
            // The cast requires the button's background to be a GradientDrawable; its stroke is
            // recolored at 1 pixel wide.
            GradientDrawable captchaBtnBg = (GradientDrawable) findViewById(R.id.CaptchaBtn).getBackground();
            captchaBtnBg.setStroke(1, color);
            findViewById(R.id.CaptchaBtn).setBackground(captchaBtnBg);
            CaptchaBtn.setTextColor(color);
            findViewById(R.id.SubmitBtn).setBackgroundColor(color);

            if (!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleLayoutColor())) {
                findViewById(R.id.TitleLayout).setBackgroundColor(Color.parseColor(BusinessConfig.getNativeTitleLayoutColor()));
            }

            if (!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleColor())) {
                ((TextView) findViewById(R.id.TitleView)).setTextColor(Color.parseColor(BusinessConfig.getNativeTitleColor()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LeftImgBtn) {
            finish();
        } else if (v.getId() == R.id.SubmitBtn) {
            // The dialog opens before validation; a failed check calls resetPwdFailed, which
            // closes it again.
            startLoadingAnim();
            presenter.resetPwd();
        } else if (v.getId() == R.id.CaptchaBtn) {
            // The flag stays false from sending a code request until the countdown ends or the
            // request fails, so taps in that window open no dialog and send nothing.
            if (presenter.getCaptchaBtnClickAble()) {
                startLoadingAnim();
                presenter.getPhoneCaptcha();
            }
        } else if (v.getId() == R.id.CaptchaRefreshLayout) {
            presenter.getImageCaptcha();
        }
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdt.getText().toString();
    }

    @Override
    public String getCaptcha() {
        return captchaEdt.getText().toString();
    }

    @Override
    public String getPasswd() {
        return pwdEdt.getText().toString();
    }

    @Override
    public String getConfirmPasswd() {
        return cpwdEdt.getText().toString();
    }

    @Override
    public void getCaptchaFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
    }

    @Override
    public void getCaptchaSuccess() {
        stopLoadingAnim();
    }

    @Override
    public void resetPwdSuccess() {
        Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
        // The activity finishes 500 ms after the success toast is posted; new Handler() uses the
        // looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

    }

    @Override
    public void resetPwdFailed(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
    }

    @Override
    public void displayCaptchaBtnInfo(String info) {
        CaptchaBtn.setText(info);
    }

    @Override
    public void displayImageCaptcha(Bitmap bitmap) {
        imgCaptcha.setImageBitmap(bitmap);
    }

    @Override
    public String getImageCaptcha() {
        // Trimmed, unlike the other getters, so whitespace-only input fails the presenter's
        // emptiness check and surrounding spaces never reach the request.
        return editImgCaptcha.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open when the screen is destroyed, such as one waiting on a
        // request that never answered.
        stopLoadingAnim();
    }

    private void startLoadingAnim() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, "请稍后...");
        }
    }

    private void stopLoadingAnim() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
