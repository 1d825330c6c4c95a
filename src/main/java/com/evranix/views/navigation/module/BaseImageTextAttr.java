/*
 * Applies a BaseImageTextStyle to a single TextView: HTML text, a 0x hex color, a text size and
 * one image drawn beside the text on the left or right. Images come either from an http or https
 * URL, drawn when the loader calls back, or from a drawable resource, drawn at once. The click
 * function and type are kept on this object, and setOnClickListener tags the view with it so a
 * shared listener can read them back.
 */
package com.evranix.views.navigation.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.views.navigation.emums.ImageTextAlign;
import com.evranix.views.navigation.model.NavigationStyle;

import io.terminus.evranix.util.ResourcesUtil;

public class BaseImageTextAttr {

    private String clickFunc;
    private String type;
    protected TextView imageText;

    public void setClickFunc(String clickFunc) {
        this.clickFunc = clickFunc;
    }

    public String getClickFunc() {
        return this.clickFunc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public BaseImageTextAttr(View view) {
        // Throws ClassCastException if the view is not a TextView.
        imageText = (TextView) view;
    }

    public void setImageTextStyle(NavigationStyle.BaseImageTextStyle style) {
        if (style == null) return;
        setFont(style.getText(), style.getTextColor(), style.getTextSize());
        ImageTextAlign align = ImageTextAlign.from(style.getImageTextAlign());
        if (align == null) {
            setImage(style.getImage(), ImageTextAlign.LEFT_MIDDLE, style.getImageHeightRate());
        } else {
            setImage(style.getImage(), align, style.getImageHeightRate());
        }
    }

    private void setFont(String text, String textColor, int textSize) {
        if (!Strings.isNullOrEmpty(text))
            imageText.setText(Html.fromHtml(text));
        if (!Strings.isNullOrEmpty(textColor)) {
            String color = textColor.toLowerCase();
            String _color = "#ffffff";
            // Only 0x with six or eight hex digits is applied, e.g. "0xFF0000" becomes "#ff0000";
            // any other value, such as "0xF00", stays white.
            if (color.matches("0x([0-9a-f]{6}|[0-9a-f]{8})")) _color = "#" + color.substring(2);
            imageText.setTextColor(Color.parseColor(_color));
        }
        if (textSize > 0)
            imageText.setTextSize(textSize);
    }

    private void setImage(String image, ImageTextAlign align, float rate) {
        if (!Strings.isNullOrEmpty(image)) {
            if (image.startsWith("http://") || image.startsWith("https://")) {
                ImageLoaderUtil.getInstance().loadImage(image, new ImageLoaderUtil.ImageLoadComplateListener() {
                    @Override
                    public void onImageLoadComplate(String imageUrl, Bitmap bitmap) {
                        // Runs when the loader delivers the bitmap, possibly after
                        // setImageTextStyle has already returned.
                        _drawImage(bitmap, align, rate);
                    }
                });
            } else {
                // Any value that is not a URL is treated as a drawable resource name in the view's
                // context.
                int resId = ResourcesUtil.getResourceId(imageText.getContext(), image, "drawable");
                Bitmap bitmap = ResourcesUtil.getBitmapByResourceId(imageText.getContext(), resId);
                _drawImage(bitmap, align, rate);
            }
        }
    }

    private void _drawImage(Bitmap bitmap, ImageTextAlign align, float rate) {
        // A failed load or missing resource yields null here and leaves the existing drawables
        // untouched.
        if (bitmap == null) return;
        Drawable drawable = setBound(bitmap, rate);
        // Only the side is honored: all three LEFT values draw at the left and all three RIGHT
        // values at the right, and each call clears the other sides.
        if (align == ImageTextAlign.LEFT_BOTTOM) {
            drawImage(drawable, null, null, null);
        } else if (align == ImageTextAlign.LEFT_TOP) {
            drawImage(drawable, null, null, null);
        } else if (align == ImageTextAlign.LEFT_MIDDLE) {
            drawImage(drawable, null, null, null);
        } else if (align == ImageTextAlign.RIGHT_BOTTOM) {
            drawImage(null, null, drawable, null);
        } else if (align == ImageTextAlign.RIGHT_TOP) {
            drawImage(null, null, drawable, null);
        } else if (align == ImageTextAlign.RIGHT_MIDDLE) {
            drawImage(null, null, drawable, null);
        }
    }

    private void drawImage(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables uses the bounds set in setBound rather than the intrinsic size, so
        // skipping setBound would leave the image with empty bounds and invisible.
        imageText.setCompoundDrawables(left, top, right, bottom);
    }

    private Drawable setBound(Bitmap bitmap, float rate) {
        Drawable drawable = new BitmapDrawable(bitmap);
        if (drawable == null) {
            return null;
        }
        int h = dip2px(imageText.getContext(), 34.f);
        // Example: density 3 makes h = 102; rate 0.5 gives height 51, and an 80-high, 40-wide
        // bitmap gets width 51 * 40 / 80 = 25.5, cast to 25.
        float height = rate == 0.f ? (float) bitmap.getHeight() : h * rate;
        float width = height * bitmap.getWidth() / bitmap.getHeight();
        drawable.setBounds(0, 0, (int) width, (int) height);
        return drawable;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The tag is this object, letting the listener fetch clickFunc and type through
        // view.getTag().
        imageText.setTag(this);
        imageText.setOnClickListener(onClickListener);
    }

    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest rather than down, e.g. 34 dp at density 1.5 is 51.5, stored
        // as 52.
        return (int) (dipValue * scale + 0.5f);
    }

}
