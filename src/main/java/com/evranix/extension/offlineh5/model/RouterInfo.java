/*
 * Mirrors the offline package's routing file: the host and CDN hosts it serves, its version, and
 * two lists of regex rules, one for pages and one for static assets, all exposed only through
 * getters.
 */
package com.evranix.extension.offlineh5.model;

import java.util.List;

/**
 * 离线包中router.json的内容：域名、CDN域名、版本，以及页面(rules)与静态资源(assets)的匹配规则
 */
public class RouterInfo {
    private String host;
    /**
     * A list, so one package can answer for several CDN domains.
     */
    private List<String> cdnHost;
    private int version;
    private List<MatchItem> rules;
    private List<MatchItem> assets;

    public String getHost() {
        return host;
    }

    public List<String> getCdnHost() {
        return cdnHost;
    }

    public int getVersion() {
        return version;
    }

    public List<MatchItem> getRules() {
        return rules;
    }

    public List<MatchItem> getAssets() {
        return assets;
    }

    /**
     * 路径匹配regex时，页面取file，否则取path加上url的文件名
     */
    public static class MatchItem {
        private String regex;
        private String file;
        private String path;

        public String getRegex() {
            return regex;
        }

        public String getFile() {
            return file;
        }

        public String getPath() {
            return path;
        }
    }
}
