/*
 * Invokable that builds a runtime module Context from a single client Context argument. It returns
 * null when the argument count is not one or when creating the context throws.
 */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;
import android.util.Log;

import com.amazon.geo.mapsv2.pvt.Invokable;

final class ModuleContextLoader implements Invokable {
	@Override
	public Object invoke(Object[] arguments) {
		return loadContext(arguments);
	}

	public Context loadContext(Object... arguments) {
		Context context = null;
		if (arguments.length == 1) {
			// An argument that is not a Context throws ClassCastException here, outside the try,
			// so that exception reaches the caller.
			Context clientContext = Context.class.cast(arguments[0]);
			try {
				context = RuntimeModule.createContext(clientContext);
			} catch (Exception e) {
				Log.v("AmazonMapsV2", "Module threw an exception.", e);
				context = null;
			}
		}
		return context;
	}
}
