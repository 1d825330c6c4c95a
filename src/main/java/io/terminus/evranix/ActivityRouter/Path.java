/*
 * Parses a URL string with Android's Uri into scheme, host and a map of query arguments, all
 * computed once in the constructor. For http or https input the full URL is also stored under the
 * key "open_url".
 */
package io.terminus.evranix.ActivityRouter;

import android.net.Uri;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

public class Path {

    private String host;
    private String path;
    private String scheme;

    private Map<String, Object> arguments = Maps.newHashMap();

    public Path(String path) {
        this.path = path;
        parse();
    }

    private void parse() {
        Uri uri = Uri.parse(path);
        scheme = uri.getScheme();
        host = uri.getHost();
        Set<String> keys = uri.getQueryParameterNames();
        // For a repeated key getQueryParameter yields the first value, so later duplicates are
        // dropped; every value stored here is a String.
        for(String key:keys) {
            arguments.put(key, uri.getQueryParameter(key));
        }
        if (isHttp()) {
            arguments.put("open_url", path);
        }
    }

    public String getDomain() {
        return scheme + "://" + host;
    }

    public boolean isHttp() {
        String low = path.toLowerCase();
        return low.startsWith("http://") || low.startsWith("https://");
    }

    public String getHost() {
        return host;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }
}
