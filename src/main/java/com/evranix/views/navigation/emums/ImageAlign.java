/*
 * Maps an image-align code to an Android ImageView scale type; from falls back to CENTER for
 * unknown or null codes, so it never returns null.
 */
package com.evranix.views.navigation.emums;

import android.widget.ImageView;

public enum ImageAlign {
    /**
     * Codes match exactly, case and hyphens included: centerCrop is camel case while center-inside
     * is hyphenated.
     */
    CENTER("center", ImageView.ScaleType.CENTER), CENTER_CROP("centerCrop", ImageView.ScaleType.CENTER_CROP), CENTER_INSIDE("center-inside", ImageView.ScaleType.CENTER_INSIDE);

    private String code;
    private ImageView.ScaleType type;

    public String getCode() {
        return code;
    }

    public ImageView.ScaleType getType() {
        return type;
    }

    ImageAlign(String code, ImageView.ScaleType type) {
        this.code = code;
        this.type = type;
    }

    public static ImageAlign from(String imageExpandMode) {
        for (ImageAlign align :ImageAlign.values()) {
            if (align.code.equals(imageExpandMode)) return align;
        }
        return CENTER;
    }
}
