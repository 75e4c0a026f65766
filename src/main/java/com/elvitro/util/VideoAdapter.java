/*
 * Static handoff between the app and VideoActivity: create stores the launching Activity, and
 * start records the file name and volume, then launches VideoActivity, which reads them back. end
 * clears the file name and playing flag; VideoActivity calls it on destroy, and start calls it
 * after a failed launch. dispose also drops the Activity.
 */
package com.elvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class VideoAdapter {
	private static String	m_pFileName			= null;
	private static float	m_Volume            = 1.0f;
	private static Activity	m_pCurrActivity 	= null;
	private static boolean	m_isNowPlaying		= false;

	public static String fileName() { return m_pFileName; }
	public static float getVolume() { return m_Volume; }
	public static boolean create(Activity pActivity) {
		m_pCurrActivity = pActivity;
		return true;
	}

	public static void dispose() {
		end();
		m_pCurrActivity = null;
	}

	/**
	 * Without a prior create, or if startActivity throws, state is reset by end and this returns
	 * false.
	 */
	public static boolean start(String pFileName, float nVolume) {
		if (m_pCurrActivity != null) {
			m_pFileName 	= pFileName;
			m_Volume        = nVolume;
			// Set before launching, so nowPlaying is true while the video activity is starting.
			m_isNowPlaying	= true;

			Intent intent = new Intent(m_pCurrActivity,	VideoActivity.class );

			try {
				m_pCurrActivity.startActivity(intent);
				return true;
			} catch (Exception e) {
				Log.i( "VideoMediaPlayer : play", "e = " + e );
			}
		}
		//  終了したらモードを戻す
		end();

		return false;
	}

	public static void end() {
		m_pFileName		= null;
		m_isNowPlaying	= false;
	}

	/**
	 * True from a successful start until end runs, not from the player's state.
	 */
	public static boolean nowPlaying() { return m_isNowPlaying; }
}
