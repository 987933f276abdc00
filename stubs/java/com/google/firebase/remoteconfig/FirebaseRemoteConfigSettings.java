/* Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings). */
package com.google.firebase.remoteconfig;

/**
 * Settings of FirebaseRemoteConfig, made by its Builder.
 */
public class FirebaseRemoteConfigSettings {

	public static class Builder {
		private boolean developerModeEnabled = false;

		public Builder setDeveloperModeEnabled(boolean enabled) {
			developerModeEnabled = enabled;
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(developerModeEnabled);
		}
	}

	private final boolean developerModeEnabled;

	private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
		this.developerModeEnabled = developerModeEnabled;
	}

	public boolean isDeveloperModeEnabled() {
		return developerModeEnabled;
	}
}
