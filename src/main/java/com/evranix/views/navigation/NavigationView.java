/*
 * Renders a configurable top bar made of a background colour or image, left and right buttons, a
 * title and a progress bar, and turns clicks into NavigationClickListener calls. It starts hidden,
 * and initNavigationView applies a NavigationStyle and only then attaches click handling, so
 * nothing is reported before a non-null style arrives. Clicked views carry a BaseImageTextAttr tag
 * whose type decides between a back click and a named click. The progress bar hides itself shortly
 * after reaching its maximum unless progress has moved again.
 */
package com.evranix.views.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.common.base.Strings;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.views.R;
import com.evranix.views.navigation.emums.ClickType;
import com.evranix.views.navigation.emums.ImageAlign;
import com.evranix.views.navigation.model.NavigationStyle;
import com.evranix.views.navigation.module.BaseImageTextAttr;
import com.evranix.views.navigation.module.NavigationBtn;
import com.evranix.views.navigation.module.NavigationTitle;

import io.terminus.evranix.util.ResourcesUtil;

public class NavigationView extends RelativeLayout implements View.OnClickListener,INavigationView{

    private ImageView BgImageView;
    private NavigationBtn LeftBtn;
    private NavigationBtn RightBtn;
    private NavigationTitle mTitle;
    private ProgressBar mProgressBar;
    private final int PROGRESS_MAX = 100;

    private NavigationClickListener mListener;

    public NavigationView(Context context) {
        super(context);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View.inflate(context, R.layout.navigation_layout, this);
        BgImageView = (ImageView)findViewById(R.id.BGImageView);
        LeftBtn = new NavigationBtn(findViewById(R.id.LeftBtn));
        RightBtn = new NavigationBtn(findViewById(R.id.RightBtn));
        mTitle = new NavigationTitle(findViewById(R.id.Title));

        mProgressBar = (ProgressBar)findViewById(R.id.ProgressBar);
        // The bar stays gone until showNavigationView is called.
        hideNavigationView();
    }
    public void setBackgroudStyle(NavigationStyle.BackgroundStyle style){
        String color = null;
        String image = null;
        // With a null style the colour stays unchanged, the background image is hidden and the
        // alignment stays CENTER.
        ImageAlign align = ImageAlign.CENTER;
        if (style !=null){
            color = style.getColor();
            image = style.getImage();
            align = ImageAlign.from(style.getImageAlign());
        }
        setBackgroundColor(color);
        setBackgroundImage(image,align);

    }

    private void setBackgroundColor(String color){
        // Null or empty keeps the current colour. Only "0x" with six or eight hex digits is used:
        // "0xFF3366" becomes "#ff3366". Any other string, such as "0xF36", gives white.
        if (!Strings.isNullOrEmpty(color)){
            String _color="#ffffff";
            color = color.toLowerCase();
            if (color.matches("0x([0-9a-f]{6}|[0-9a-f]{8})"))
                _color = "#"+ color.substring(2);
            // This resolves to the inherited int overload, not this String method, so there is no
            // recursion.
            setBackgroundColor(Color.parseColor(_color));
        }
    }

    private void setBackgroundImage(String ImagePath , ImageAlign align){
        if (Strings.isNullOrEmpty(ImagePath)){
            BgImageView.setVisibility(View.GONE);
        }else{
            BgImageView.setVisibility(View.VISIBLE);
            // The scale type comes from the ImageAlign. Paths starting with "http" are loaded
            // remotely, and anything else is looked up as a drawable resource name.
            BgImageView.setScaleType(align.getType());
            if (ImagePath.startsWith("http"))
                ImageLoaderUtil.getInstance().displayImage(ImagePath,BgImageView);
            else{
                int resId = ResourcesUtil.getResourceId(getContext() , ImagePath , "drawable");
                BgImageView.setImageResource(resId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null){
            // Clicks count only when a listener is set and the view's tag holds a
            // BaseImageTextAttr; a null tag is ignored.
            BaseImageTextAttr attr = (BaseImageTextAttr)v.getTag();

            if (attr != null){
                ClickType type = ClickType.from(attr.getType());
                // A BACK type goes to onNavigationBackClick, and every other type passes its raw
                // type string and clickFunc on.
                if (type ==ClickType.BACK){
                    mListener.onNavigationBackClick();
                }else{
                    mListener.onNavigationClick(attr.getType(),attr.getClickFunc());
                }
            }

        }
    }

    @Override
    public void setOnNavigationClickListener(NavigationClickListener l) {
        mListener = l;
    }

    @Override
    public void showNavigationView() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNavigationView() {
        setVisibility(View.GONE);
    }

    @Override
    public void initNavigationView(NavigationStyle style) {
        // A null style changes nothing, and click listeners are attached only here.
        if (style != null){
            setBackgroudStyle(style.getBackground());
            LeftBtn.setButtonStyle(style.getLeftButton());
            RightBtn.setButtonStyle(style.getRightButton());
            mTitle.setNavigationTitleStyle(style.getTitle());

            LeftBtn.setOnClickListener(this);
            RightBtn.setOnClickListener(this);
            mTitle.setOnClickListener(this);
        }
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // On reaching the maximum, the bar is hidden after 500 ms only if progress still equals
        // the maximum then. If showProgress has reset it to 0 for a new page in the meantime, it
        // stays visible.
        if (progress >= mProgressBar.getMax()){
           mProgressBar.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mProgressBar.getProgress() == mProgressBar.getMax()){
                    hideProgress();
                }
            }
        }, 500);
        }
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Resetting to 0 makes a new load start from empty and keeps the pending hide check in
        // setProgress from firing.
        mProgressBar.setProgress(0);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

}
