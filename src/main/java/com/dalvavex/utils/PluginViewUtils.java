package com.dalvavex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.a.PluginActivity;

import java.util.Stack;

public class PluginViewUtils {
	/**
	 * Evaluated once at class load, so a plugin context that appears later does not change it.
	 */
	private static boolean pluginEnabled = RePlugin.getPluginContext() != null;
	private static LayoutInflater inflater;
	private static Stack<Activity> activityStack = new Stack();
	private static int orientation = -1;

	public PluginViewUtils() {
	}

	public static boolean isPluginEnabled() {
		return pluginEnabled;
	}

	public static boolean canSwitchPlugin() {
		return false;
	}

	public static void release(Context ctx) {
	}

	// Inside a plugin, use the plugin's context unless the given one is already a plugin activity
	public static Context resolveContext(Context cxt) {
		return pluginEnabled && !(cxt instanceof PluginActivity) ? RePlugin.getPluginContext() : cxt;
	}

	public static LayoutInflater getInflater(Context ctx) {
		// Outside plugin mode a given context gets its own inflater, which is also kept for later
		// calls without a context. In plugin mode the inflater is built from the first context
		// given and is reused for every later call.
		if (!pluginEnabled && ctx != null) {
			inflater = LayoutInflater.from(ctx);
			return inflater;
		}
		if (inflater == null) {
			inflater = LayoutInflater.from(resolveContext(ctx));
		}

		return inflater;
	}

	public static View inflateView(int resource, ViewGroup root) {
		// A null root gives a null context, which resolveContext replaces only when plugin mode is
		// on.
		Context ctx = root == null ? null : root.getContext();
		return getInflater(ctx).inflate(resource, root);
	}

	public static View inflateView(int resource, ViewGroup root, Boolean attachToRoot) {
		Context ctx = root == null ? null : root.getContext();
		return getInflater(ctx).inflate(resource, root, attachToRoot.booleanValue());
	}

	public static void pushActivity(Activity activity) {
		// An activity is kept on the stack at most once.
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}

	}

	public static void popActivity(Activity activity) {
		// Removes the activity wherever it is on the stack.
		activityStack.remove(activity);

	}

	public static Activity getActivity(Context ctx) {
		if (pluginEnabled) {
			// Unless ctx is a PluginActivity, this is the most recently pushed activity still on
			// the stack.
			return (Activity)(ctx instanceof PluginActivity?ctx:activityStack.peek());
		} else {
			return (Activity)ctx;
		}
	}

	/**
	 * Only stores the value; nothing here applies it to an activity.
	 */
	public static void setOrientation(int orientation) {
		PluginViewUtils.orientation = orientation;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static void setActivityOrientation(int orientation, Context ctx) {
		Activity activity = getActivity(ctx);
		activity.setRequestedOrientation(orientation);
	}

	/**
	 * The activity behind a context, unwrapping context wrappers; null when there is none.
	 */
	public static Activity findActivity(Context ctx) {
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return null;
	}
}
