/*
 * Wraps the navigation title view: applying a TitleStyle copies only the click function, since
 * titles carry no type, then the shared text and image styling; null styles are ignored.
 */
package com.evranix.views.navigation.module;

import android.view.View;

import com.evranix.views.navigation.model.NavigationStyle;

public class NavigationTitle extends BaseImageTextAttr {

    public NavigationTitle(View view) {
        super(view);
    }

    public NavigationTitle(View view, NavigationStyle.TitleStyle style) {
        super(view);
        setNavigationTitleStyle(style);
    }

    public void setNavigationTitleStyle(NavigationStyle.TitleStyle style) {
        if (style == null) return;
        setClickFunc(style.getClickFunc());
        setImageTextStyle(style);
    }
}
