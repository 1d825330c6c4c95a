/*
 * Holds the four share fields (content, image, title, url) read from a React Native map. getParams
 * fills every field and uses an empty string when a key is absent or holds a null or empty string,
 * so none of the fields is null after that call.
 */
package io.terminus.evranix.reactnative.social;

import com.facebook.react.bridge.ReadableMap;
import com.google.common.base.Strings;

public class SocialParams {

    public String content;
    public String image;
    public String title;
    public String url;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private static String getValue(ReadableMap data, String key) {
        // Example: a map holding title "" and a map with no "url" key both give "" for that field;
        // only a non-empty string is kept as is.
        return data.hasKey(key) && !Strings.isNullOrEmpty(data.getString(key)) ? data.getString(key) : "";
    }

    public static SocialParams getParams(ReadableMap data) {
        SocialParams params = new SocialParams();
        params.content = getValue(data, "content");
        params.image = getValue(data, "image");
        params.url = getValue(data, "url");
        params.title = getValue(data, "title");
        return params;
    }
}
