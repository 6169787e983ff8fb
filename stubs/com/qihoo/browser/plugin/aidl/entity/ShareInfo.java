package com.qihoo.browser.plugin.aidl.entity;

/**
 * Stand-in for the share plug-in's description of what to share (not rebuilt).
 */
public class ShareInfo {
}
