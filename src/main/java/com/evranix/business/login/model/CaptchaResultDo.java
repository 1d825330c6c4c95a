/*
 * Holds a captcha sent as a Base64 string and turns it into a Bitmap for display.
 */
package com.evranix.business.login.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class CaptchaResultDo {
    private String captcher;

    public String getCaptcher() {
        return captcher;
    }

    public void setCaptcher(String captcher) {
        this.captcher = captcher;
    }


    /**
     * Yields null when the string is null or not valid Base64, since the exception is caught, or
     * when the bytes are no decodable image.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;

        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(this.captcher, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }
}
