/*
 * Plays short raw sound resources through one static MediaPlayer, gated on the sound setting and
 * on a live activity. playRaw releases any earlier player before creating the next, so only one
 * clip sounds at a time. It also registers ReleaseOnCompletion so the player is freed when
 * playback ends.
 */
package com.seldelix.weathernow.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;

public class SoundPlayer
{
	private static MediaPlayer player;

	public static void playClick()
	{
		if (UnitFormatter.isSoundEnabled())
		{
			RootActivity activity = WeatherApp.getActivity();
			if (activity != null)
			{
				playRaw(activity, R.raw.sound_click);
			}
		}
	}
	public static void playUpdateDone()
	{
		if (UnitFormatter.isSoundEnabled())
		{
			RootActivity activity = WeatherApp.getActivity();
			if (activity != null)
			{
				playRaw(activity, R.raw.sound_update_done);
			}
		}
	}
	public static void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			// Clearing the field means a completion callback followed by another playRaw call
			// releases the player only once.
			player = null;
		}
	}

	public static void playRaw(Context context, int id)
	{
		// Starting a new sound cuts off one that is still playing.
		releasePlayer();
		player = MediaPlayer.create(context, id);
		player.setOnCompletionListener(new ReleaseOnCompletion());
		player.start();
	}
}
