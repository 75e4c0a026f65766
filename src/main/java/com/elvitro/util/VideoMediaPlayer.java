package com.elvitro.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceView;

//	ビデオ再生
public class VideoMediaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	/**
	 * Non-null only while a player exists. stop, completion and error all release it, and
	 * nowPlaying reads this.
	 */
	private MediaPlayer	m_pMediaPlayer	= null;

	//	再生
	public void play(SurfaceView pView, String pFileName, float i_Vol) {
		if (pFileName != null) {
			if (nowPlaying()) stop();

			ApkFile	pFile	= new ApkFile();

			// A failed open still closes the descriptor.
			if (pFile.open(pFileName) == false) {
				pFile.close();
			} else {
				try {
					m_pMediaPlayer = new MediaPlayer();
					m_pMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					m_pMediaPlayer.setOnCompletionListener(this);
					m_pMediaPlayer.setOnErrorListener(this);
					m_pMediaPlayer.setOnPreparedListener(this);
					m_pMediaPlayer.setDataSource(pFile.getFileDescriptor(), pFile.getStartOffset(), pFile.getLength());
					m_pMediaPlayer.setScreenOnWhilePlaying(true);
					m_pMediaPlayer.setDisplay(pView.getHolder());
					// prepare is synchronous, so start can follow at once without waiting for
					// onPrepared.
					m_pMediaPlayer.prepare();
					m_pMediaPlayer.setVolume(i_Vol, i_Vol);
				} catch (Exception e) {
					Log.i( "VideoMediaPlayer", "e = " + e );
					stop();
				}
				pFile.close();

				// A failed setup has released the player above, so start is skipped and nowPlaying
				// is false. Any failure of start is only logged.
				try {
					if (nowPlaying()) m_pMediaPlayer.start();
				} catch (Exception e) {
					Log.i( "VideoMediaPlayer::play()", "e = " + e );
				}
			}
		}
	}

	//	停止
	// synchronized, as completion on the UI thread and VideoActivity's polling thread both call it.
	public synchronized void stop() {
		if (nowPlaying()) {
			try {
				m_pMediaPlayer.stop();
			} catch (Exception e) {
			}
		}
		if (m_pMediaPlayer != null) {
			m_pMediaPlayer.release();
			// Clearing the field makes nowPlaying false, which ends the wait loop in
			// VideoActivity.
			m_pMediaPlayer	= null;
		}
	}

	public boolean nowPlaying() {
		return (m_pMediaPlayer != null);
	}

	// MediaPlayer.OnErrorListener
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Errors from any other player are ignored. Returning true marks the error as handled, so
		// onCompletion is not called for it.
		if (mp != null && mp.equals(m_pMediaPlayer)){
			stop();
		}
		return true;
	}

	// MediaPlayer.OnPreparedListener
	@Override
	public void onPrepared(MediaPlayer mp) {}

	// MediaPlayer.OnCompletionListener
	@Override
	public void onCompletion(MediaPlayer mp) {
		//	終了
		stop();
	}
}
