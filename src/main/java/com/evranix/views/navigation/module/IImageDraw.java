/*
 * Declares six drawing callbacks, one for each left or right and top, middle or bottom position,
 * each given an image string.
 */
package com.evranix.views.navigation.module;

public interface IImageDraw {
    void imageDrawLeftTop(String img);

    void imageDrawLeftMiddle(String img);

    void imageDrawLeftBotton(String img);

    void imageDrawRightTop(String img);

    void imageDrawRightMiddle(String img);

    void imageDrawRightBotton(String img);

}
