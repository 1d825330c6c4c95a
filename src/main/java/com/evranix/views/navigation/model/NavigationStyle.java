/*
 * Holds navigation bar styling as plain mutable fields: background, pull-to-refresh, a title, and
 * left and right buttons, with no validation or parsing here. The title and both buttons share
 * BaseImageTextStyle, which BaseImageTextAttr turns into text, color, size and a side image on a
 * TextView. The nested classes are inner rather than static, so each must be created through an
 * enclosing instance, such as style.new TitleStyle().
 */
package com.evranix.views.navigation.model;

public class NavigationStyle {

    private BackgroundStyle background;
    private PullRefreshStyle pullRefresh;
    private TitleStyle title;
    private ButtonStyle leftButton;
    private ButtonStyle rightButton;

    public BackgroundStyle getBackground() {
        return background;
    }

    public void setBackground(BackgroundStyle background) {
        this.background = background;
    }

    public PullRefreshStyle getPullRefresh() {
        return pullRefresh;
    }

    public void setPullRefresh(PullRefreshStyle pullRefresh) {
        this.pullRefresh = pullRefresh;
    }

    public TitleStyle getTitle() {
        return title;
    }

    public void setTitle(TitleStyle title) {
        this.title = title;
    }

    public ButtonStyle getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(ButtonStyle leftButton) {
        this.leftButton = leftButton;
    }

    public ButtonStyle getRightButton() {
        return rightButton;
    }

    public void setRightButton(ButtonStyle rightButton) {
        this.rightButton = rightButton;
    }

    public class BackgroundStyle {
        private String color;
        private String image;
        private String imageAlign;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImageAlign() {
            return imageAlign;
        }

        public void setImageAlign(String imageAlign) {
            this.imageAlign = imageAlign;
        }
    }

    public class PullRefreshStyle {
        /**
         * getEnable reports true only for exactly 1, so 0, 2 or -1 all read as disabled.
         */
        private int enable;
        private String callBack;

        public boolean getEnable() {
            return enable == 1;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }

        public String getCallBack() {
            return callBack;
        }
    }

    public class BaseImageTextStyle {
        /**
         * Rendered as HTML; null or empty leaves the view's current text in place.
         */
        private String text;
        /**
         * Applied in scaled pixels only when above 0, so 0 keeps the view's current size.
         */
        private int textSize;
        /**
         * Applied only when written as 0x followed by six or eight hex digits; any other non-empty
         * value gives white.
         */
        private String textColor;
        /**
         * Matched exactly against ImageTextAlign codes such as right-top; an unmatched or null
         * value falls back to left-middle.
         */
        private String imageTextAlign;
        /**
         * An http or https URL is fetched asynchronously; any other value is looked up as a
         * drawable resource name.
         */
        private String image;
        private String clickFunc;
        /**
         * 0 keeps the bitmap's own pixel height; otherwise the height is 34 dp times this rate,
         * e.g. 0.5 at density 2 gives 68 * 0.5 = 34 px.
         */
        private float imageHeightRate;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getClickFunc() {
            return clickFunc;
        }

        public void setClickFunc(String clickFunc) {
            this.clickFunc = clickFunc;
        }

        public String getImageTextAlign() {
            return imageTextAlign;
        }

        public void setImageTextAlign(String imageTextAlign) {
            this.imageTextAlign = imageTextAlign;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setImageHeightRate(float rate) {
            imageHeightRate = rate;
        }

        public float getImageHeightRate() {
            return imageHeightRate;
        }
    }

    /**
     * Adds nothing, so NavigationTitle copies the click function but has no type to copy.
     */
    public class TitleStyle extends BaseImageTextStyle {

    }


    public class ButtonStyle extends BaseImageTextStyle {
        /**
         * Copied by NavigationBtn onto its attribute object; nothing here interprets it.
         */
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
