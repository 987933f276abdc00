/*
 * Two horizontal slide directions: left to right and right to left.
 */
package com.seldelix.weathernow;

public enum SlideDirection
{
    FROM_LEFT_TO_RIGHT, FROM_RIGHT_TO_LEFT
}
