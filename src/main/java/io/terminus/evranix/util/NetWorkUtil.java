/*
 * Classifies the device's active connection as offline, wifi, 2G, 3G, 4G or unknown. It asks
 * ConnectivityManager for the active network. No network, or one that is not connected, gives
 * OFFLINE, and wifi gives WIFI. A mobile connection is graded by its telephony subtype, and
 * subtypes not listed fall back to a check of the subtype name.
 */
package io.terminus.evranix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Description: 网络状态获取工具类
 */
public class NetWorkUtil {

    /**
     * Each value carries a numeric code and a text label. The codes skip 4, and WIFI is 5.
     */
    public enum NetWorkType {

        UNKNOW(-1, "unknow"), OFFLINE(0, "offline"), G2(1, "2G"), G3(2, "3G"),
        G4(3, "4G"), WIFI(5, "wifi");

        int code;
        String type;

        NetWorkType(int code, String type) {
            this.code = code;
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 获取网络状态
     */
    public static NetWorkType getNetWorkType(Context mContext) {
        // Stays UNKNOW for a connected network that is neither wifi nor mobile.
        NetWorkType netWorkType = NetWorkType.UNKNOW;
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            netWorkType = NetWorkType.OFFLINE;
        } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netWorkType = NetWorkType.WIFI;
        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subTypeName = netInfo.getSubtypeName();
            int subType = netInfo.getSubtype();
            // Each listed subtype maps to one generation. For example, NETWORK_TYPE_HSPAP gives G3
            // and NETWORK_TYPE_LTE gives G4.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netWorkType = NetWorkType.G2;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netWorkType = NetWorkType.G3;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netWorkType = NetWorkType.G4;
                    break;
                default:
                    // An unlisted subtype is graded by name, ignoring case: "wcdma" gives G3, and
                    // any name other than the three shown gives UNKNOW.
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        netWorkType = NetWorkType.G3;
                    } else {
                        netWorkType = NetWorkType.UNKNOW;
                    }
                    break;
            }
        }
        return netWorkType;
    }
}
