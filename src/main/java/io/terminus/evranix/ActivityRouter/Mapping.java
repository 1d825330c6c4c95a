package io.terminus.evranix.ActivityRouter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Maps URLs of one domain ("scheme://host"; a trailing "*" matches every domain that starts with
 * the part before it, e.g. "http*" for all web pages) to an activity. Web URLs go whole into the
 * extra named webUrlParamName; other URLs' query arguments become extras typed by extraTypes.
 */
public class Mapping {

    private final String format;
    private final Class<? extends Activity> activity;
    private final String webUrlParamName;
    private final ExtraTypes extraTypes;
    private int enterAnim;
    private int exitAnim;

    public Mapping(String format, Class<? extends Activity> activity, String webUrlParamName, ExtraTypes extraTypes) {
        this.format = format;
        this.activity = activity;
        this.webUrlParamName = webUrlParamName;
        this.extraTypes = extraTypes != null ? extraTypes : new ExtraTypes();
    }

    /**
     * The transition when this mapping opens its activity from another activity (0: none of its own).
     */
    public Mapping setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public boolean match(Path path) {
        String domain = path.getDomain();
        return format.endsWith("*") ? domain.startsWith(format.substring(0, format.length() - 1)) : domain.equals(format);
    }

    public void put(Bundle bundle, String key, String value) {
        switch (extraTypes.getType(key)) {
            case ExtraTypes.INT:
                bundle.putInt(key, Integer.parseInt(value));
                break;
            case ExtraTypes.BOOLEAN:
                bundle.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case ExtraTypes.LONG:
                bundle.putLong(key, Long.parseLong(value));
                break;
            default:
                bundle.putString(key, value);
        }
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public String getWebUrlParamName() {
        return webUrlParamName;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
