/*
 * Receives navigation bar clicks: back-type buttons call onNavigationBackClick, and others pass
 * their type and the page handler name.
 */
package com.evranix.views.navigation;

public interface NavigationClickListener {

    public void onNavigationClick(String type ,String clickFunc);

    public void onNavigationBackClick();

}
