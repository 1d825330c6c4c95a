package com.evranix.extension.network;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步请求工具: request parameters to a flat map, gateway results to beans, and the sign digest.
 */
public class AsyncUtils {

    private static final Gson GSON = new GsonBuilder()
            // JS numbers arrive as doubles: a whole one goes out as an integer ("42", not "42.0")
            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double number, Type type, JsonSerializationContext context) {
                    return new JsonPrimitive(number % 1 == 0 && Math.abs(number) < 1e15 ? (Number) number.longValue() : number);
                }
            })
            .create();

    /**
     * Turns a parameter object or map into request parameters, one per field or key. Null values
     * are left out; nested objects are sent as their JSON text.
     */
    public static Map<String, String> toMap(Object parameter) throws InvocationTargetException, IllegalAccessException {
        if (parameter == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        JsonElement tree = GSON.toJsonTree(parameter);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return map;
    }

    /**
     * Reads a gateway result as the given type, or as the class when no type is given.
     */
    public static Object toBean(Object result, Class returnClass, Type type) {
        JsonElement tree = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
        return GSON.fromJson(tree, type != null ? type : returnClass);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        return Hashing.md5().hashString(text, Charsets.UTF_8).toString();
    }
}
