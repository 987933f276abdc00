/* Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config served from system properties: the value of key K is the property
 * weathernow.remoteConfig.K. fetch() reads them, activateFetched() makes them the active values.
 */
public class FirebaseRemoteConfig {

	/** Prefix of the system properties that hold the config values. */
	public static final String PROPERTY_PREFIX = "weathernow.remoteConfig.";

	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

	private volatile Map<String, String> fetched = null;
	private volatile Map<String, String> active = Collections.emptyMap();
	private volatile FirebaseRemoteConfigSettings settings =
			new FirebaseRemoteConfigSettings.Builder().build();

	public static FirebaseRemoteConfig getInstance() {
		return INSTANCE;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		this.settings = settings;
	}

	public FirebaseRemoteConfigSettings getConfigSettings() {
		return settings;
	}

	/**
	 * Reads the values from the system properties now; the returned task is already complete.
	 * The cache expiration is not used: every fetch reads afresh.
	 */
	public Task<Void> fetch(long cacheExpirationSeconds) {
		Map<String, String> values = new HashMap<String, String>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith(PROPERTY_PREFIX)) {
				values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
			}
		}
		fetched = values;
		Task<Void> task = new Task<Void>();
		task.setResult(null);
		return task;
	}

	/** Makes the last fetched values active; false when nothing was fetched since. */
	public boolean activateFetched() {
		Map<String, String> values = fetched;
		if (values == null) {
			return false;
		}
		active = values;
		fetched = null;
		return true;
	}

	/** The active value of key as a long; 0 when it is unset or no number. */
	public long getLong(String key) {
		String value = active.get(key);
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}
