/*
 * Holds a process-wide Context: resolveContext asks the registered ContextProvider first, then
 * uses the stored context, which getContext fills lazily from AppContextProvider when setContext
 * was never called.
 */
package com.dalvavex.utils;

import android.content.Context;

import app.video.ContextProvider;

public class AppContext {
	
	private static Context context = null;
	
	private static ContextProvider contextProvider = null;
		
	synchronized static public void setContext(Context context) {
		AppContext.context = context;
	}
	
	synchronized static public Context getContext() {
		if (context == null) {
			context = AppContextProvider.getContext();
		}
		
		return context;
	}	
	
	static public Context resolveContext() {
		ContextProvider provider = contextProvider;
		
		if (provider == null) {
			return getContext();
		}
		
		Context context = provider.getContext();
		// A provider that returns null falls through to the stored context.
		if (context == null) {
			return getContext();
		}
		
		return context;
	}
	
	static public void setContextProvider(ContextProvider provider) {
		contextProvider = provider;
	}
}
