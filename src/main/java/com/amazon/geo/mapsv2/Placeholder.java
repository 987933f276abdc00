/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.amazon.geo.mapsv2;

class Placeholder {

}
