/*
 * Selects which RouterInfo list Router searches: PAGE uses rules, ASSETS uses assets.
 */
package com.evranix.extension.offlineh5;

public enum RouterEnum {
    PAGE("router",""),
    ASSETS("assets","");

    private String code;
    private String desc;

    private RouterEnum(String code,String desc) {
        this.code = code;
        this.desc = desc;
    }
}
