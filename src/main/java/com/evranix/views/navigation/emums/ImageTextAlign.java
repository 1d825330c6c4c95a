/*
 * Names six positions for an image beside text, each found by an exact, case-sensitive code
 * string.
 */
package com.evranix.views.navigation.emums;

public enum ImageTextAlign {
    LEFT_MIDDLE("left-middle"), LEFT_TOP("left-top"), LEFT_BOTTOM("left-bottom"), RIGHT_MIDDLE("right-middle"), RIGHT_TOP("right-top"), RIGHT_BOTTOM("right-bottom");

    private String code;

    public String getCode() {
        return code;
    }

    ImageTextAlign(String code) {
        this.code = code;
    }

    public static ImageTextAlign from(String align) {
        for (ImageTextAlign textAlign :ImageTextAlign.values()) {
            if (textAlign.code.equals(align)) return textAlign;
        }
        // Unknown or null codes end here, and BaseImageTextAttr then treats the result as
        // LEFT_MIDDLE.
        return null;
    }
}
