/*
 * Wraps a navigation bar button view: applying a ButtonStyle copies its click function and type,
 * then the shared text and image styling; a null style leaves everything unchanged.
 */
package com.evranix.views.navigation.module;

import android.view.View;

import com.evranix.views.navigation.model.NavigationStyle;

public class NavigationBtn extends BaseImageTextAttr {


    public NavigationBtn(View view) {
        super(view);
    }

    public NavigationBtn(View view, NavigationStyle.ButtonStyle buttonStyle) {
        super(view);
        setButtonStyle(buttonStyle);
    }

    public void setButtonStyle(NavigationStyle.ButtonStyle style) {
        if (style == null) return;
        setClickFunc(style.getClickFunc());
        setType(style.getType());
        setImageTextStyle(style);
    }


}
