/*
 * Resource ID constants for the titles, messages and labels shown when the maps service is
 * missing, needs an update, or fails in an unhandled way.
 */
package com.amazon.geo.mapsv2.resources;

public final class MapsErrorResources {
    public static final int amazon_maps_api_build = 2131230906;
	/**
	 * The missing and update cases each have a title, a message and a manual-message variant.
	 */
	public static final int amazon_maps_service_missing_manual_message = 2131230885;
	public static final int amazon_maps_service_missing_message = 2131230886;
	public static final int amazon_maps_service_missing_title = 2131230887;

	public static final int amazon_maps_service_update_manual_message = 2131230888;
	public static final int amazon_maps_service_update_message = 2131230889;
	public static final int amazon_maps_service_update_title = 2131230890;
	public static final int amazon_maps_unhandled_title = 2131230891;
	public static final int amazon_maps_update = 2131230892;
}
