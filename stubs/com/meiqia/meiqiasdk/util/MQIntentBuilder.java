// Stand-in for the Meiqia customer-service SDK's intent builder (chat service not reachable here):
// it opens the stand-in conversation screen, with the customer's info as the extra "clientInfo".
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    private final Context context;
    private HashMap<String, String> clientInfo;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public Intent build() {
        return new Intent(context, MQConversationActivity.class).putExtra("clientInfo", clientInfo);
    }
}
