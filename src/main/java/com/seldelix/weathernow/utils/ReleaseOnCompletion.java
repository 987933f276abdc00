/*
 * Releases the shared SoundPlayer player as soon as a clip finishes playing.
 */
package com.seldelix.weathernow.utils;

import android.media.MediaPlayer;

final class ReleaseOnCompletion implements MediaPlayer.OnCompletionListener
{
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		SoundPlayer.releasePlayer();
	}
}
