/*
 * Adapts a public CancelableCallback to the internal animation callback interface, forwarding
 * onFinish and onCancel unchanged. The constructor is private, so wrap is the only way to build
 * one, and it returns null for a null callback.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IMapDelegate;

class CancelableCallbackWrapper extends com.amazon.geo.mapsv2.pvt.WrapperBase<CancelableCallback>
        implements IMapDelegate.ICancelableCallbackDelegate {

  static IMapDelegate.ICancelableCallbackDelegate wrap(CancelableCallback callback) {
    return callback == null ? null : new CancelableCallbackWrapper(callback);
  }

  private CancelableCallbackWrapper(CancelableCallback callback) {
    super(callback);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.amazon.geo.mapsv2.internal.IMapDelegate.ICancelableCallbackDelegate#onCancel()
   */
  @Override
  public void onCancel() {
    getTarget().onCancel();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.amazon.geo.mapsv2.internal.IMapDelegate.ICancelableCallbackDelegate#onFinish()
   */
  @Override
  public void onFinish() {
    getTarget().onFinish();
  }
}
