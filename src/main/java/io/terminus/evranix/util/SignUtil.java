/*
 * Builds an upper-case MD5 hex signature for a map of parameters. Values are turned into strings:
 * nested maps are merged in, and other objects are expanded into their fields. Keys are then
 * sorted. The sign, secret, serialVersionUID and xstream entries are dropped, along with empty
 * values, and the rest are joined as key=value pairs separated by "&". The sign key is appended as
 * "&key=" plus the key before hashing.
 */
package io.terminus.evranix.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description: 用于生成加密签名
 */
public class SignUtil {

    private static final String SIGN ="sign";
    private static final String SECRET ="secret";
    private static final String SERIALVERSIONUID = "serialVersionUID";

    private static final HashFunction MD5 = Hashing.md5();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 生成签名参数
     *
     * @param signKey keys
     * @param source params
     * @param <V>     any type
     */
    public static <V> String generateSign(String signKey, Map<String, V> source) {

        /** 遍历并统一把value转为String,如果包含map则递归 **/
        Map<String, String> convert = convertValue2String(source);

        /** 排序 **/
        convert = sortedKey(convert);
        // The two false flags keep keys unchanged and values not URL-encoded. For example, {b: 2,
        // a: "x"} joins to "a=x&b=2".
        return generateSign(mapJoin(convert, false, false), signKey);
    }


    private static <V> TreeMap<String, V> sortedKey(Map<String, V> map) {
        // This matches natural String order, which is case-sensitive, so "B" sorts before "a". The
        // returned tree is a new copy, so removals in mapJoin do not touch the map passed in.
        TreeMap<String, V> tree = new TreeMap<String, V>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        tree.putAll(map);
        return tree;
    }

    private static <V> Map<String, String> convertValue2String(Map<String, V> map) {
        Map<String, String> convert = Maps.newTreeMap();
        for (Map.Entry<String, V> entry : map.entrySet()) {
            // Entries with a null value are skipped entirely and do not affect the signature.
            if (entry.getValue() != null) {
                /** value是否是基本数据类型 **/
                if (isPrimitive(entry.getValue())) {
                    convert.put(entry.getKey(), String.valueOf(entry.getValue()));
                    /** 包含map **/
                } else if (entry.getValue() instanceof Map) {
                    // Entries of a nested map are merged at the top level under their own keys,
                    // and the outer key is lost. For example, {user: {id: 1}} adds "id" -> "1". A
                    // nested key equal to another key overwrites it or is overwritten, depending
                    // on iteration order.
                    convert.putAll(convertValue2String((Map) entry.getValue()));
                    /** 包含对象 **/
                } else {
                    // Any other value is expanded into its declared fields, superclass fields
                    // included, each keyed by field name.
                    convert.putAll(objectToMap(entry.getValue(), entry.getValue().getClass(), null));
                }
            }
        }
        return convert;
    }

    @SuppressWarnings({"unchecked"})
    private static boolean isPrimitive(Object source) {
        // Also accepts a Class. In that case it checks for a primitive type, String, or one of the
        // eight boxed types; any other object is tested against String and the boxed types.
        if (source instanceof Class) {
            Class<? extends Object> clazz = (Class<? extends Object>) source;
            return ((clazz.isPrimitive() || clazz == String.class) || (clazz == Integer.class) || (clazz == Long.class) || (clazz == Short.class)
                    || (clazz == Byte.class) || (clazz == Character.class) || (clazz == Boolean.class) || (clazz == Float.class) || (clazz == Double.class));
        } else {
            return source instanceof String || source instanceof Integer || source instanceof Long || source instanceof Short
                    || source instanceof Byte || source instanceof Character || source instanceof Boolean || source instanceof Float
                    || source instanceof Double;
        }
    }


    /**
     * 把一个对象，转换为 key-value对象
     *
     * @param excludeFieldNames 忽略的字段
     **/
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, String> objectToMap(Object source, Class clazz, Set<String> excludeFieldNames) {
        //带排序功能的map
        Map<String, String> tempMap = Maps.newTreeMap();
        // Superclass fields are added first, so a subclass field with the same name replaces the
        // parent's value.
        if (clazz.getSuperclass() != null) {
            tempMap.putAll(objectToMap(source, clazz.getSuperclass(), excludeFieldNames));
        }
        Field[] fields = clazz.getDeclaredFields();

        for (Field f : fields) {
            if (!f.isAccessible()) {
                // Lets private fields be read. Static fields are read too, which is why mapJoin
                // later removes serialVersionUID.
                f.setAccessible(true);
            }
            String fieldName = f.getName();

            if ((excludeFieldNames != null) && excludeFieldNames.contains(fieldName)) {
                continue;
            }

            Object tempValue = null;
            try {
                tempValue = f.get(source);
            } catch (IllegalArgumentException e) {
                // Reflection failures are rethrown unchecked, so signing stops rather than leaving
                // a field out.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // A null field becomes "", which mapJoin then skips.
            tempMap.put(fieldName, (tempValue == null ? "" : tempValue.toString()));
        }

        return tempMap;
    }

    /**
     * 参数连接
     */
    private static String mapJoin(Map<String, String> parameter, boolean keyToLowerCase, boolean valueUrlEncode) {
        // These keys are removed whatever their value, so a sign value already in the map is not
        // part of the signed string.
        if (parameter.containsKey(SIGN)) parameter.remove(SIGN);
        if (parameter.containsKey(SECRET)) parameter.remove(SECRET);
        if (parameter.containsKey(SERIALVERSIONUID)) parameter.remove(SERIALVERSIONUID);
        if (parameter.containsKey("xstream")) parameter.remove("xstream");
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            // Null and empty values are left out, so they do not change the signature.
            if (Strings.isNullOrEmpty(entry.getValue())) continue;
            try {
                stringBuilder.append(keyToLowerCase ? entry.getKey().toLowerCase() : entry.getKey()).append("=").append(valueUrlEncode ? URLEncoder.encode(entry.getValue(), "utf-8") : entry.getValue()).append("&");
            } catch (UnsupportedEncodingException exception) {
                throw new RuntimeException(exception);
            }
        }
        // Removes the trailing "&". If no entry survives, the result is "".
        if (stringBuilder.length() > 0) stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * Hash算法,拼接signKey
     *
     * @return upper md5
     */
    private static String generateSign(String url, String signKey) {
        // Example: "a=x&b=2" with key "k" hashes "a=x&b=2&key=k". An empty join hashes "&key=k".
        String content = url + "&key=" + signKey;
        // The 16-byte MD5 digest becomes 32 hex characters, all upper case.
        return BaseEncoding.base16().encode(MD5.newHasher().putString(content, UTF8).hash().asBytes()).toUpperCase();
    }
}
