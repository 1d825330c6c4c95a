/*
 * Describes the navigation bar that the web fragment drives: showing or hiding the bar and its
 * progress indicator, applying a NavigationStyle and reporting clicks to a
 * NavigationClickListener.
 */
package com.evranix.views.navigation;

import com.evranix.views.navigation.model.NavigationStyle;

public interface INavigationView {

    public void setOnNavigationClickListener(NavigationClickListener l);

    public void showNavigationView();

    public void hideNavigationView();

    public void initNavigationView(NavigationStyle style);

    public void setProgress(int progress);

    public void showProgress();

    public void hideProgress();

}
