/*
 * Wraps the static RootLayout.initViews call as a Runnable, so the startup work can be queued on
 * an executor instead of running inline.
 */
package com.seldelix.weathernow;

/**
 * Runs the splash set-up off the UI thread: RootActivity.onWindowFocusChanged hands it to a
 * single-thread executor, and RootLayout.initViews posts the view work back to the UI thread.
 */
final class RootStartupRunner implements Runnable
{
    
    final RootActivity activity;
    
    RootStartupRunner(RootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        RootLayout.initViews();
    }
}
