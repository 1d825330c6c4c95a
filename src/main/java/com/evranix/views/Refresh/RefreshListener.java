/*
 * Receives pulls from RefreshLayout: onRefreshCallBack gets the configured callback name, and
 * onRefresh is used otherwise.
 */
package com.evranix.views.Refresh;

public interface RefreshListener {

    public void onRefresh();

    public void onRefreshCallBack(String cb);

}
