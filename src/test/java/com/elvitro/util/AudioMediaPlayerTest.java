/*
 * Drives AudioMediaPlayer through create, load, play, pause, restart, stop, replay, term and
 * destroy against Robolectric's MediaPlayer shadow. Time passes only when the main looper is
 * advanced. The create listener captures the shadow of the player that AudioMediaPlayer makes, so
 * the test can read that player's data source, volume and position.
 */
package com.elvitro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import jp.co.melvinor.android.bio4_LGUplus0119.Bio4PreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Music sliced from the asset data.png. The host is told that every source lasts one second, and
 * it acts as a device on calls made in a wrong state.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMediaPlayerTest {
	/**
	 * Set by the create listener. It holds the shadow of the most recently created MediaPlayer.
	 */
	private ShadowMediaPlayer	m_pShadow	= null;

	@Before
	public void start() {
		Robolectric.buildActivity(Bio4PreActivity.class).setup();
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((pPlayer, pShadow) -> {
			m_pShadow	= pShadow;
			// With EMULATE, a call in the wrong state does not throw here, so a wrong call order
			// shows up later as a failed assertion.
			pShadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		// Turns a descriptor data source into the text "at <offset>", so the test can compare
		// offsets; an asset starting at 1000 and loaded at 16 gives "at 1016".
		DataSource.setFileDescriptorTransform((pFd, nOffset) -> "at " + nOffset);
	}

	private static void passMillis(long nMillis) {
		// Advances the main looper's clock, which the shadow uses for the playback position and
		// for completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis));
	}

	@Test
	public void playsPausesRestartsStopsAndReplaysASlice() {
		ApkFile				pFile	= new ApkFile();
		pFile.open("data");
		long				nStart	= pFile.getStartOffset();
		pFile.close();
		AudioMediaPlayer	pMusic	= new AudioMediaPlayer();

		pMusic.create();
		pMusic.load("data", 16, 64, 3);
		// The player must point at the asset's start plus the 16-byte offset passed to load.
		assertEquals(DataSource.toDataSource("at " + (nStart + 16)), m_pShadow.getDataSource());
		pMusic.SetVolume(0.5f);
		pMusic.setLoop(true);
		pMusic.play();
		assertTrue(pMusic.isPlaying());
		assertTrue(pMusic.isLooping());
		assertEquals(0.5f, m_pShadow.getLeftVolume(), 0);

		passMillis(300);
		pMusic.pause();
		assertFalse(pMusic.isPlaying());
		pMusic.restart();
		assertTrue(pMusic.isPlaying());
		passMillis(0);
		// restart must seek back to 0 even though 300 ms had played; passMillis(0) runs the
		// pending work first.
		assertEquals(0, m_pShadow.getCurrentPositionRaw());

		passMillis(1500);
		// 1500 ms is past the one-second length, so the player still plays only because looping is
		// on.
		assertTrue(pMusic.isPlaying());
		pMusic.stop();
		assertFalse(pMusic.isPlaying());
		pMusic.setLoop(false);
		pMusic.play();
		assertTrue(pMusic.isPlaying());
		// With looping off, 1100 ms passes the end and playback stops on its own.
		passMillis(1100);
		assertFalse(pMusic.isPlaying());

		pMusic.term();
		// term also clears the loop flag.
		assertFalse(pMusic.isLooping());
		pMusic.destroy();
	}
}
