/*
 * Runnable that calls fadeOutSplash; handleRunClick posts it with a 100 ms delay.
 */
package com.seldelix.weathernow;

final class FadeOutTask implements Runnable
{
    
    @Override
    public void run()
    {
        RootLayout.fadeOutSplash();
    }
    
}
