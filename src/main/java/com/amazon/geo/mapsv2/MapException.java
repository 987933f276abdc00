package com.amazon.geo.mapsv2;

/**
 * Runtime exception thrown by map operations.
 */
public class MapException extends RuntimeException {

  /**
   * Constructs a new map exception with null as its detail message.
   */
  public MapException() {}

  /**
   * Constructs a new map exception with the specified detail message.
   *
   * @param detailMessage The detail message.
   */
  public MapException(String detailMessage) {
    // Unchecked, since it extends RuntimeException, so map calls can throw it without a throws
    // clause.
    super(detailMessage);
  }

  /**
   * Constructs a new map exception with the specified detail message and cause.
   *
   * @param detailMessage The detail message.
   * @param throwable The cause.
   */
  public MapException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  /**
   * Constructs a new map exception with the specified cause.
   *
   * @param throwable The cause.
   */
  public MapException(Throwable throwable) {
    // The detail message becomes the cause's toString, or null when the cause is null.
    super(throwable);
  }
}
