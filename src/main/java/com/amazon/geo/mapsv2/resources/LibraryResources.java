/*
 * Resources holder that declares no constants and cannot be subclassed.
 */
package com.amazon.geo.mapsv2.resources;

public final class LibraryResources {
}
