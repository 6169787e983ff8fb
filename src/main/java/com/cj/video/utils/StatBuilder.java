/*
 * A chainable builder for a statistics event made of string fields such as module, page, action,
 * source and label. Each setter stores its value and returns the same instance. build returns that
 * same object.
 */
package com.cj.video.utils;

public class StatBuilder {

    /**
     * Each of these is one shared static instance, so a setter called on it changes it for every
     * later user.
     */
    public static StatBuilder MY_CLICK = new StatBuilder("my").setAction("click");//点击我tab
    public static StatBuilder MY_EDIT_LABEL = new StatBuilder("my").setAction("edit_lable");//编辑标签
    public static StatBuilder LOGIN_WINDOW_SHOW = new StatBuilder("login_window").setAction("show");

    private final String TAG = "StatWrapper";

    private String module;
    private String page;
    private String action;
    private String target;
    private String source;
    private String label;
    private String value;
    private String detail;
    private String extra;

    /**
     * Starts as "nologin". login and loginFrom switch it to "login", and no method switches it
     * back.
     */
    private String loginState = "nologin";

    public StatBuilder() {
    }

    public StatBuilder(String module) {
        this.module = module;
    }

    public StatBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Marks the event as logged in and records where the login came from, in a single call.
     */
    public StatBuilder loginFrom(String source) {
        this.loginState = "login";
        return setSource(source);
    }

    public StatBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public StatBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public StatBuilder setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public StatBuilder login() {
        loginState = "login";
        return this;
    }

    public StatBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public StatBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public StatBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public StatBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public StatBuilder setPage(String page) {
        this.page = page;
        return this;
    }

    public StatBuilder build() {
        return this;
    }

    public void send() {
    }
}
