/*
 * Resource ID constants for the client library version and the services version values.
 */
package com.amazon.geo.mapsv2.resources;

public final class VersionResources {
	public static final int amazon_maps_client_lib_version = 2131492870;
	public static final int amazon_maps_services_version = 2131492871;
}
