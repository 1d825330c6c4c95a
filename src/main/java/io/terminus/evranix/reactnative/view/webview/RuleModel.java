/*
 * Describes one URL rule: a substring pattern, a route to use when it matches, and a flag saying
 * whether a match is intercepted. check reports whether a URL contains the pattern.
 */
package io.terminus.evranix.reactnative.view.webview;

/**
 * 规则模型,定义一种规则的规则文件,跳转文件,拦截处理
 */
public class RuleModel {

    /**
     * 规则路径
     */
    private String rule;

    /**
     * 路由路径
     */
    private String router;

    /**
     * 是否拦截规则
     */
    private boolean intercept;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean check(String url) {
        return url.indexOf(rule) != -1;
    }
}
