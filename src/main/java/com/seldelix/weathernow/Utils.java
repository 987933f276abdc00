/*
 * Declares a final class that has no fields or methods.
 */
package com.seldelix.weathernow;

public final class Utils
{
}
