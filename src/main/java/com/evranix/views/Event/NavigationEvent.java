/*
 * Event object that pairs a code string with a NavigationStyle. The constructor sets both, and
 * getters and setters read or replace them.
 */
package com.evranix.views.Event;

import com.evranix.views.navigation.model.NavigationStyle;

public class NavigationEvent {
    /**
     * Public, so it can also be read or changed directly, without going through setCode.
     */
    public String code;
    private NavigationStyle style;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NavigationStyle getStyle() {
        return style;
    }

    public void setStyle(NavigationStyle style) {
        this.style = style;
    }

    public NavigationEvent(String code, NavigationStyle style) {
        this.code = code;
        this.style = style;
    }
}
