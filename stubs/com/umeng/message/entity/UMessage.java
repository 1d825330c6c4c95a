// Stand-in for the Umeng push SDK's message (push service not served here): the extra fields of a
// clicked notification.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
