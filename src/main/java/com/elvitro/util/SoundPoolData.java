/*
 * Holds one SoundPool sound loaded from a slice of an APK asset, plus the stream of its latest
 * play. The SoundPool is owned by the caller and passed into each call. A value of -1 in either id
 * means no sound or no stream.
 */
package com.elvitro.util;

import android.media.SoundPool;

public class SoundPoolData {
	private int 		m_SoundEntryId;
	/**
	 * Set by play; stop uses it to halt only this object's stream.
	 */
	private int			m_StreamId	= -1;

	//	読み込み
	public boolean load(SoundPool i_pSP, String pFileName, long nOffset, long nLength) {
		ApkFile	pFile	= new ApkFile();

		pFile.open(pFileName);
		m_SoundEntryId	= -1;
		try {
			// The id stays -1 if loading throws; the method still returns true, so callers must
			// check getSoundEntryId.
			m_SoundEntryId	= i_pSP.load(pFile.getFileDescriptor(), pFile.getStartOffset() + nOffset, nLength, 0);
		} catch (Exception e) {}

		pFile.close();
		return true;
	}

	public void term(SoundPool i_pSP) {
		stop(i_pSP);
		if (m_SoundEntryId >= 0) i_pSP.unload(m_SoundEntryId);
		m_SoundEntryId = -1;
	}

	public int getSoundEntryId() { return m_SoundEntryId; }
	public void play(SoundPool i_pSP, float i_Vol) {
		// Any previous stream of this sound is stopped first, so at most one stream per object is
		// tracked.
		stop(i_pSP);
		if (m_SoundEntryId >= 0) {
			//	再生
			try {
				// Priority 1, loop 0 plays once, and rate 1.0 is normal speed.
				m_StreamId	= i_pSP.play(m_SoundEntryId, i_Vol, i_Vol, 1, 0, 1.0f);
			} catch (Exception e) {}
		}
	}

	public void stop(SoundPool i_pSP) {
		//  音が再生されている場合は止める
		if (m_StreamId >= 0) {
			try { i_pSP.stop(m_StreamId); } catch (Exception e) {}
		}
		m_StreamId = -1;
	}

	public void pause() { }
	public void restart() { }

	//  音の大きさを変える
	public void setVolume(SoundPool i_pSP, float i_Vol) {
		if (m_StreamId >= 0) try { i_pSP.setVolume(m_StreamId, i_Vol, i_Vol); } catch (Exception e) {}
	}
}
