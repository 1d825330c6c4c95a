/*
 * Parses the query string of a URL into a map of raw name-value strings, without URL decoding. A
 * malformed URL, or one with no query, gives an empty map.
 */
package io.terminus.evranix.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Description: 简单的链接参数解析
 */
public class UrlUtil {

    /**
     * 链接转换
     */
    public static Map<String, String> urlToMap(String url) {
        Map<String, String> params = Maps.newHashMap();
        try {
            URL u = new URL(url);
            String query = u.getQuery();
            if (!Strings.isNullOrEmpty(query)) {
                String[] pair = query.split("&");
                for (String kv : pair) {
                    // Splits at the first "=": "a=1&b=x=y&c" gives a→"1" and b→"x=y", and c is
                    // dropped. If a name repeats, the last value is kept.
                    String[] ss = kv.split("=", 2);
                    if (ss.length == 2) params.put(ss[0], ss[1]);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return params;
    }
}
