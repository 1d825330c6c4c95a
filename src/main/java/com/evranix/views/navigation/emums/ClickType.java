/*
 * Maps a click-type string to its constant by exact match; from returns null when nothing matches,
 * so callers must check the result.
 */
package com.evranix.views.navigation.emums;

public enum ClickType {
    BACK("back");

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    ClickType(String value) {
        this.value = value;
    }

    public static ClickType from(String clickType) {
        for (ClickType type :ClickType.values()) {
            if (type.value.equals(clickType)) return type;
        }
        return null;
    }
}
