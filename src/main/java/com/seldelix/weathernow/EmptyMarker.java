/*
 * Declares a class with no fields or methods.
 */
package com.seldelix.weathernow;

public class EmptyMarker
{
}
