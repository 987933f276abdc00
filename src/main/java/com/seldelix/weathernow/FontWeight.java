/*
 * Enumerates six font weight constants, from F_REGULAR to F_NONE.
 */
package com.seldelix.weathernow;

public enum FontWeight
{
    F_REGULAR, F_LIGHT, F_THIN, F_BOLD, F_XZ, F_NONE;
}
