/*
 * Wraps one MediaPlayer that plays a slice of an APK asset, with flags that track whether data is
 * set and whether prepare is still owed. The call order is create, load, play or stop as needed,
 * term to reset, and destroy to release. Volume and loop settings are stored and only applied when
 * play starts the player.
 */
package com.elvitro.util;

import android.media.MediaPlayer;

public class AudioMediaPlayer {
	//メンバ
	private MediaPlayer	m_pMediaPlayer	= null;
	private boolean		m_isPause		= false;
	private boolean		m_isDataLoad	= false;
	/**
	 * True when a data source is set or the player was stopped, so prepare must run before the
	 * next start.
	 */
	private boolean		m_isPrepareWait	= false;
	private boolean		m_setLoop		= false;
	private float		m_Vol			= 0.0f;
	private int			m_EntNo			= -1;

	public boolean create() {
		m_pMediaPlayer	= new MediaPlayer();
		return true;
	}

	public boolean destroy() {
		if (m_pMediaPlayer != null) {
			stop();
			m_pMediaPlayer.release();
		}
		m_pMediaPlayer	= null;
		return true;
	}

	/**
	 * The slice starts at the asset's offset in the APK plus nOffset and runs for nLength bytes. A
	 * failed setDataSource is ignored, and the data is still marked loaded, so this always returns
	 * true.
	 */
	public boolean load(String pFileName, long nOffset, long nLength, int i_EntNo) {
		m_EntNo	= i_EntNo;

		ApkFile	pFile	= new ApkFile();

		pFile.open(pFileName);
		try {
			m_pMediaPlayer.setDataSource(pFile.getFileDescriptor(), pFile.getStartOffset() + nOffset, nLength);
			m_isPrepareWait	= true;
		} catch (Exception e) {
		}
		pFile.close();

		m_setLoop = false;
		m_isDataLoad	= true;

		return true;
	}

	public void term() {
		if (m_pMediaPlayer != null) {
			stop();
			m_pMediaPlayer.reset();
		}
		m_isDataLoad = false;
		System.gc();
	}

	public void setLoop(boolean isLoop) {
		if (m_isDataLoad) {
			m_setLoop	= isLoop;
		}
	}

	public void play() {
		try {
			if (m_isPrepareWait) {
				// After MediaPlayer.stop the player has to be prepared again before start; the
				// flag tracks that case.
				m_pMediaPlayer.prepare();
			}
			if (m_pMediaPlayer.getCurrentPosition() >= 0) m_pMediaPlayer.seekTo(0);
			m_pMediaPlayer.setLooping(m_setLoop);
			m_pMediaPlayer.setVolume(m_Vol, m_Vol);
			m_pMediaPlayer.start();
			m_isPause	= false;
		} catch (Exception e) {}
		//  再生処理を一回行ったのでここでは false
		m_isPrepareWait = false;
	}

	public void stop() {
		if (m_isDataLoad) {
			try {
				// Skipped when a prepare is pending, because the player is then already stopped or
				// was never started.
				if (m_pMediaPlayer != null && m_isPrepareWait == false) {
					m_pMediaPlayer.stop();
					//  プレイヤーにデータをセットしているはず
					m_isPrepareWait = true;
				}
			} catch (Exception e) {}
		}
	}

	public void pause() {
		try {
			if (m_isPause == false && m_pMediaPlayer.isPlaying()) {
				m_pMediaPlayer.pause();
				m_isPause = true;
			}
		} catch (Exception e) {}
	}

	public void restart() {
		if (m_isPause) play();
	}

	public boolean isPlaying() {
		// Reports false while a prepare is pending, so no stopped or unprepared player is queried.
		return ( m_isDataLoad && m_isPrepareWait == false ? m_pMediaPlayer.isPlaying() : false );
	}

	public boolean isLooping() {
		return ( m_isDataLoad ? m_pMediaPlayer.isLooping() : false );
	}

	//  音の大きさを変える
	public void SetVolume(float i_Vol) {
		// The stored volume is also applied by the next play.
		if (isPlaying()) m_pMediaPlayer.setVolume(i_Vol, i_Vol);
		m_Vol	= i_Vol;
	}
}
