/*
 * Holds the resource ID constant for the class replacer resource.
 */
package com.amazon.geo.mapsv2.resources;

public final class ClassReplacerResources {
	public static final int amazon_maps_class_replacer = 2131558405;
}
