/*
 * App store channels the installed copy can come from, with NONE for others.
 */
package com.seldelix.weathernow.utils;

public enum StoreType {
	GOOGLE_PLAY,
	AMAZON,
	SAMSUNG,
	NONE
}
