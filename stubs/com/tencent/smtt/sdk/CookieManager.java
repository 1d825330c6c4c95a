// Stand-in for the Tencent X5 browser engine's CookieManager: the X5 cookie store, kept in memory.
// A cookie belongs to the host of the URL it was set for, or to its "domain" attribute, and is
// sent to that host and its subdomains; one without an expiry is a session cookie, one whose
// expiry has passed deletes the cookie of that name.
package com.tencent.smtt.sdk;

import android.net.Uri;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CookieManager {

    private static CookieManager instance;

    /** domain -> cookie name -> cookie */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    private static class Cookie {
        final String nameValue;
        final boolean session;

        Cookie(String nameValue, boolean session) {
            this.nameValue = nameValue;
            this.session = session;
        }
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public synchronized void setCookie(String url, String value) {
        String[] parts = value.split(";");
        String nameValue = parts[0].trim();
        int eq = nameValue.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String domain = domainOf(url);
        boolean session = true;
        boolean expired = false;
        for (int i = 1; i < parts.length; i++) {
            String[] attribute = parts[i].split("=", 2);
            String key = attribute[0].trim().toLowerCase(Locale.US);
            String val = attribute.length > 1 ? attribute[1].trim() : "";
            try {
                if (key.equals("domain") && !val.isEmpty()) {
                    domain = domainOf(val);
                } else if (key.equals("max-age")) {
                    expired = Long.parseLong(val) <= 0;
                    session = false;
                } else if (key.equals("expires") && session) {
                    expired = ZonedDateTime.parse(val, DateTimeFormatter.RFC_1123_DATE_TIME).isBefore(ZonedDateTime.now());
                    session = false;
                }
            } catch (NumberFormatException | DateTimeParseException e) {
                // An unreadable expiry leaves a session cookie, as browsers do.
            }
        }
        Map<String, Cookie> jar = cookies.get(domain);
        if (jar == null) {
            jar = new LinkedHashMap<>();
            cookies.put(domain, jar);
        }
        String name = nameValue.substring(0, eq).trim();
        if (expired) {
            jar.remove(name);
        } else {
            jar.put(name, new Cookie(nameValue, session));
        }
    }

    /** "a=1; b=2" for every cookie the URL's host gets, or null when there is none. */
    public synchronized String getCookie(String url) {
        String host = domainOf(url);
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, Map<String, Cookie>> entry : cookies.entrySet()) {
            if (host.equals(entry.getKey()) || host.endsWith("." + entry.getKey())) {
                for (Cookie cookie : entry.getValue().values()) {
                    header.append(header.length() > 0 ? "; " : "").append(cookie.nameValue);
                }
            }
        }
        return header.length() > 0 ? header.toString() : null;
    }

    public synchronized void removeSessionCookie() {
        for (Map<String, Cookie> jar : cookies.values()) {
            for (Iterator<Cookie> it = jar.values().iterator(); it.hasNext(); ) {
                if (it.next().session) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void removeAllCookie() {
        cookies.clear();
    }

    /** The host of a URL, or the text itself when it is a bare domain such as ".example.com". */
    private static String domainOf(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = url;
        }
        while (host.startsWith(".")) {
            host = host.substring(1);
        }
        return host.toLowerCase(Locale.US);
    }
}
