// Stand-in for the Umeng push SDK's message (push service not served here): what a notification
// opens on a click (after_open: go_app, go_url, go_activity or go_custom) and its extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String after_open;
    public Map<String, String> extra = new HashMap<>();
}
