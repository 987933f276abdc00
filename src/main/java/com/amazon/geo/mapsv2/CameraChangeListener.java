package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.CameraPosition;

/**
 * Interface definition for a callback that is invoked when the camera changes.
 */
public interface CameraChangeListener {

  /**
   * Called when the camera position changes.
   *
   * @param position The camera position.
   */
  public void onCameraChange(CameraPosition position);
}
