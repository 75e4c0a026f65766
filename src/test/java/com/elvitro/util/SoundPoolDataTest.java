/*
 * Checks that SoundPoolData loads a slice of the asset into a SoundPool through the package file's
 * descriptor and plays it. Volume changes and stops go to the stream it holds, and term unloads
 * the sound. A custom shadow records the SoundPool calls that Robolectric leaves unrecorded, so
 * the test can compare the exact sequence of calls.
 */
package com.elvitro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import jp.co.melvinor.android.bio4_LGUplus0119.Bio4PreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * A sound effect sliced from the asset data.png into a SoundPool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPoolDataTest.ShadowFdSoundPool.class)
public class SoundPoolDataTest {
	/**
	 * Test shadow: Robolectric leaves load(FileDescriptor, ...) and stop, setVolume, unload
	 * unrecorded. A descriptor load is kept as the path "offset+length".
	 */
	@Implements(SoundPool.class)
	public static class ShadowFdSoundPool extends ShadowSoundPool {
		/**
		 * The list is static, so every shadow writes into it and it outlives each test. The test
		 * clears it right before the calls it checks.
		 */
		static final List<String>	s_pCalls	= new ArrayList<>();

		@Implementation
		protected int load(FileDescriptor pFd, long nOffset, long nLength, int nPriority) {
			// Turns the descriptor load into a path load keyed by offset and length, so
			// wasPathPlayed can find it; a start of 1000 with offset 16 gives "1016+64".
			return load(nOffset + "+" + nLength, nPriority);
		}
		@Implementation
		protected void stop(int nStreamId) { s_pCalls.add("stop " + nStreamId); }
		@Implementation
		protected void setVolume(int nStreamId, float nLeft, float nRight) { s_pCalls.add("volume " + nStreamId + " " + nLeft); }
		@Implementation
		protected boolean unload(int nSoundId) { s_pCalls.add("unload " + nSoundId); return true; }
	}

	@Test
	public void loadsASliceAndPlaysOneStreamAtATime() {
		Robolectric.buildActivity(Bio4PreActivity.class).setup();
		ApkFile			pFile	= new ApkFile();
		pFile.open("data");
		// This builds the same key as the shadow: the asset's start plus 16, then "+64".
		String			pSlice	= (pFile.getStartOffset() + 16) + "+64";
		pFile.close();
		SoundPool		pPool	= new SoundPool.Builder().build();
		SoundPoolData	pSound	= new SoundPoolData();
		ShadowFdSoundPool.s_pCalls.clear();

		pSound.load(pPool, "data", 16, 64);
		pSound.play(pPool, 0.5f);
		assertTrue(shadowOf(pPool).wasPathPlayed(pSlice));
		assertEquals(0.5f, shadowOf(pPool).getPathPlaybacks(pSlice).get(0).leftVolume, 0);
		pSound.setVolume(pPool, 0.25f);
		pSound.play(pPool, 1.0f);
		pSound.stop(pPool);
		pSound.setVolume(pPool, 0.75f);
		// The id is captured before term so the expected unload entry can name it.
		int				nSoundId	= pSound.getSoundEntryId();
		pSound.term(pPool);
		// The calls after the first setVolume must record exactly two stops of stream 1. The
		// setVolume made after stop must record no volume call, and term must end with the unload.
		assertEquals(List.of("volume 1 0.25", "stop 1", "stop 1", "unload " + nSoundId), ShadowFdSoundPool.s_pCalls);
	}
}
