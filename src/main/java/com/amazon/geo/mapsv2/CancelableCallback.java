package com.amazon.geo.mapsv2;

/**
 * A callback interface for animation tasks to notify the completion or cancellation of an animation.
 */
public interface CancelableCallback {

  /**
   * Invoked when an animation task is finished.
   */
  void onFinish();

  /**
   * Invoked when an animation task is cancelled.
   */
  void onCancel();
}
