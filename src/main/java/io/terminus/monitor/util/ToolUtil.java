package io.terminus.monitor.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ToolUtil {

    /**
     * The time a record is made, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The model's set fields as request parameters, by field name; its toString is the
     * "name=value&..." text of one record in an upload batch.
     */
    public static RequestParams toRequestParams(Object model) {
        RequestParams params = new RequestParams();
        JsonObject json = new Gson().toJsonTree(model).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            params.put(field.getKey(), field.getValue().getAsString());
        }
        return params;
    }
}
