/*
 * Builds an explicit Intent aimed at AudioProductActivity from the given context, with no flags or
 * extras, for callers to start.
 */
package com.evledex.yidong.audio.util;

import android.content.Context;
import android.content.Intent;

import com.evledex.yidong.audio.activity.AudioProductActivity;

public class NavigationUtils {
	public static Intent getNowPlayingIntent(final Context context) {
		final Intent nowplayingIntent = new Intent(context, AudioProductActivity.class);
		return nowplayingIntent;
	}

}
