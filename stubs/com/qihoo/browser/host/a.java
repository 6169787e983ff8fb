package com.qihoo.browser.host;

/**
 * Stand-in for a host browser class kept under its short name; the callers only lock on it.
 */
public class a {
}
