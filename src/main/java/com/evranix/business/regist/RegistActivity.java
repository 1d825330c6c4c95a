/*
 * Registration screen that binds form widgets, hands clicks to a RegistPresenter and implements
 * IRegistView so the presenter can read input and push results back. onCreate inflates the layout,
 * then initView binds views, applies BusinessConfig styling and visibility switches and creates
 * the presenter; the getters below read those bound fields, so binding must come first. Clicks
 * open a loading dialog before asking the presenter for a phone captcha or a registration, and
 * each success or failure callback dismisses it. In image captcha mode a new image is fetched at
 * start, on refresh taps and after each failed captcha request.
 */
package com.evranix.business.regist;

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

import io.terminus.evranix.ActivityRouter.Routers;

public class RegistActivity extends Activity implements View.OnClickListener, IRegistView {

    private ImageView protocolBtn;
    private TextView protocolText;
    private EditText phoneEdt;
    private TextView captchaBtn;
    private EditText editImgCaptcha;
    private ImageView imgCaptcha;
    private EditText captchaEdt;
    private EditText pwdEdt;

    /**
     * Created once in initView and kept for the screen's lifetime, because it holds the captcha
     * cooldown flag and countdown.
     */
    private RegistPresenter presenter;
    /**
     * Non-null only while a dialog is showing; startLoadingAnim and stopLoadingAnim use it to
     * avoid stacking dialogs or dismissing twice.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    private void initView() {
        protocolBtn = (ImageView) findViewById(R.id.ProtocolBtn);
        protocolText = (TextView) findViewById(R.id.UserProtocolText);
        phoneEdt = (EditText) findViewById(R.id.EdtViewPhone);
        captchaBtn = (TextView) findViewById(R.id.CaptchaBtn);
        editImgCaptcha= (EditText) findViewById(R.id.EdtViewCaptcha);
        imgCaptcha= (ImageView) findViewById(R.id.CaptchaImg);
        captchaEdt = (EditText) findViewById(R.id.EdtViewMobileCaptcha);
        pwdEdt = (EditText) findViewById(R.id.EdtViewPasswd);
        captchaBtn.setOnClickListener(this);
        findViewById(R.id.LeftImgBtn).setOnClickListener(this);
        findViewById(R.id.CaptchaRefreshLayout).setOnClickListener(this);
        // A null or empty configured name keeps the layout's default protocol text.
        if(!Strings.isNullOrEmpty(BusinessConfig.getRegistProtocolName())){
            protocolText.setText(BusinessConfig.getRegistProtocolName());
        }
        // Hiding the row does not unselect protocolBtn, which starts selected below, so
        // isProtocolSelect still returns true and registration is not blocked.
        if(BusinessConfig.getRegistProtocolDisplay()){
            findViewById(R.id.RegistProtocolLayout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.RegistProtocolLayout).setVisibility(View.GONE);
        }
        if(!Strings.isNullOrEmpty(BusinessConfig.getNativeEditPwdHint())){
            pwdEdt.setHint(BusinessConfig.getNativeEditPwdHint());
        }
        protocolText.setOnClickListener(this);
        protocolBtn.setOnClickListener(this);
        findViewById(R.id.CompleteBtn).setOnClickListener(this);
        // Must exist before the image captcha request below, which calls it.
        presenter=new RegistPresenter(this,this);
        protocolBtn.setSelected(true);//默认是选中的
        backgroundColor();
        ((EditText)findViewById(R.id.EdtViewPhone)).setHint("请输入手机号");
        // With image captcha mode on, the input row is shown and a first image is requested right
        // away.
        if(BusinessConfig.getMobileCodeByImageCaptcha()){
            findViewById(R.id.EditLayoutCaptcha).setVisibility(View.VISIBLE);
            presenter.getImageCaptcha();
        }else{
            findViewById(R.id.EditLayoutCaptcha).setVisibility(View.GONE);
        }
        // View.NO_ID (-1) means no icon is configured; any other value is used as a drawable
        // resource id.
        if(BusinessConfig.getNativeBackIconResourceId()!=View.NO_ID){
            ((ImageView)findViewById(R.id.LeftImgBtn)).setImageResource(BusinessConfig.getNativeBackIconResourceId());
        }
    }

    /**
     * Applies the configured theme colour to the complete button fill and the captcha button text
     * and 1 px outline; title bar and title colours are applied only inside this branch, so they
     * have no effect when no theme colour is set. Color.parseColor throws IllegalArgumentException
     * on a malformed string, and the cast requires the captcha button background to be a
     * GradientDrawable. setBackground needs API 16, matching the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void backgroundColor(){
        if(!Strings.isNullOrEmpty(BusinessConfig.getNativeViewBackgroundColor())){
            int color=Color.parseColor(BusinessConfig.getNativeViewBackgroundColor());
            findViewById(R.id.CompleteBtn).setBackgroundColor(color);
            ((TextView)findViewById(R.id.CaptchaBtn)).setTextColor(color);
            GradientDrawable captchaBtnBg = (GradientDrawable) findViewById(R.id.CaptchaBtn).getBackground();
            captchaBtnBg.setStroke(1,color);
            findViewById(R.id.CaptchaBtn).setBackground(captchaBtnBg);

            if(!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleLayoutColor())){
                findViewById(R.id.TitleLayout).setBackgroundColor(Color.parseColor(BusinessConfig.getNativeTitleLayoutColor()));
            }
            if(!Strings.isNullOrEmpty(BusinessConfig.getNativeTitleColor())){
                ((TextView)findViewById(R.id.TitleView)).setTextColor(Color.parseColor(BusinessConfig.getNativeTitleColor()));
            }
        }
    }


    /**
     * Dispatches on view id. The captcha button only opens the dialog and calls the presenter when
     * it is not cooling down, so taps during the countdown do nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.UserProtocolText){
            Routers.getInstance().open(this, BusinessConfig.getRegistProtocolUrl());
        }else if(v.getId()==R.id.CaptchaBtn){
            if(presenter.getCaptchaBtnClickAble()){
                startLoadingAnim();
                presenter.getPhoneCaptcha();
            }
        }else if(v.getId()==R.id.CompleteBtn){
            // No cooldown guard here; the null check in startLoadingAnim keeps repeated taps from
            // opening a second dialog.
            startLoadingAnim();
            presenter.regist();
        }else if(v.getId()==R.id.ProtocolBtn){
            ProtocolSelect();
        }else if(v.getId()==R.id.LeftImgBtn){
            finish();
        }else if(v.getId()==R.id.CaptchaRefreshLayout){
            presenter.getImageCaptcha();
        }
    }

    /**
     * Flips the selected state that isProtocolSelect reports when regist runs.
     */
    private void ProtocolSelect() {
        if(protocolBtn.isSelected()){
            protocolBtn.setSelected(false);
        }else{
            protocolBtn.setSelected(true);
        }
    }

    @Override
    public String getPhone() {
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
    public String getName() {
        return null;
    }

    @Override
    public void getCaptchaSuccess() {
        stopLoadingAnim();
    }

    /**
     * Shows the error, closes the dialog and, in image captcha mode, fetches a new image for the
     * retry.
     */
    @Override
    public void getCaptchaFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
        if(BusinessConfig.getMobileCodeByImageCaptcha()){
            presenter.getImageCaptcha();
        }
    }

    @Override
    public void registSuccess() {
        Toast.makeText(this,"注册成功",Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
        // Waits 500 ms on the main thread before closing the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }

    /**
     * Presenter validation also reports here, including the checks done before a captcha request,
     * so this is what closes the dialog opened by the captcha button when such a check fails.
     */
    @Override
    public void registFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
    }

    /**
     * Receives the countdown label once per second and the reset label when the countdown ends.
     */
    @Override
    public void displayCaptchaBtnInfo(String time) {
        captchaBtn.setText(time);
    }

    @Override
    public boolean isProtocolSelect() {
        return protocolBtn.isSelected();
    }

    /**
     * Shows the row again even if it was hidden, so an arriving image is always visible.
     */
    @Override
    public void displayImageCaptcha(Bitmap bitmap) {
        findViewById(R.id.EditLayoutCaptcha).setVisibility(View.VISIBLE);
        imgCaptcha.setImageBitmap(bitmap);
    }

    /**
     * Trimmed, unlike the other getters, so whitespace-only input counts as empty in the
     * presenter's check.
     */
    @Override
    public String getImageCaptcha() {
        return editImgCaptcha.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open when the screen goes away.
        stopLoadingAnim();
    }

    private void startLoadingAnim() {
        if(loadingDialog==null){
            loadingDialog= LoadingDialog.show(this,"请稍后...");
        }
    }

    private void stopLoadingAnim(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            // Cleared so the next startLoadingAnim creates a new dialog.
            loadingDialog=null;
        }
    }
}
