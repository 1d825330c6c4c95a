/*
 * Holds static, process-wide splash screen settings: the method name used to fetch the splash
 * image and an optional network config. Every setter overwrites the shared values directly.
 */
package com.evranix.views;

import com.evranix.extension.network.AsyncConfig;

/**
 * 用于UI配置；
 */
public class ViewsConfig {

  private static String splashImageMethod = "start.page.image";

  public static void setSplashImageMethod(String method) {
    splashImageMethod = method;
  }

  public static String getSplashImageMethod() {
    return splashImageMethod;
  }

  private static AsyncConfig splashNetWorkConfig;

  /**
   * 网络配置；
   * @param gatewayURL
   * @param appkey
   * @param appsecret
   * @param method
   */
  public static void setSplashNetWorkConfig(String gatewayURL, String appkey, String appsecret, String method){
    // Also replaces any value given earlier to setSplashImageMethod.
    splashImageMethod = method;
    splashNetWorkConfig = new AsyncConfig();
    splashNetWorkConfig.setGatewayURL(gatewayURL);
    splashNetWorkConfig.register(appkey, appsecret);
  }

  public static AsyncConfig getSplashNetWorkConfig(){
    // Null until setSplashNetWorkConfig has been called.
    return splashNetWorkConfig;
  }

}
