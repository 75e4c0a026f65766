/*
 * Checks that AudioTrackPlayer reads a WAVE clip sliced from the asset by offset and length. It
 * must build an AudioTrack that matches the clip's header and write only the bytes of the data
 * chunk. An audio data listener on Robolectric's AudioTrack shadow records each write with its
 * track and format, in order, so index 0 is the first write in a test. Loads that fail must leave
 * nothing to play.
 */
package com.elvitro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import jp.co.melvinor.android.bio4_LGUplus0119.Bio4PreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * WAVE clips from the asset data.png: a stereo 16-bit clip with a LIST chunk at 16, a mono 8-bit
 * clip at 80, a mono 16-bit clip with an 18-byte format chunk at 128 and a float clip at 178.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {
	/**
	 * These three lists run in parallel: entry i of each belongs to the same write.
	 */
	private final List<byte []>			m_pWritten	= new ArrayList<>();
	private final List<AudioFormat>		m_pFormats	= new ArrayList<>();
	private final List<AudioTrack>		m_pTracks	= new ArrayList<>();

	@Before
	public void start() {
		Robolectric.buildActivity(Bio4PreActivity.class).setup();
		ShadowAudioTrack.addAudioDataListener((pTrack, pData, pFormat) -> {
			m_pTracks.add(pTrack);
			m_pWritten.add(pData);
			m_pFormats.add(pFormat);
		});
	}

	@Test
	public void playsTheDataChunkOfAStereoClip() {
		AudioTrackPlayer	pPlayer	= new AudioTrackPlayer();

		pPlayer.load("data", 16, 64);
		pPlayer.play();
		// Only the data chunk's eight bytes reach the track; the LIST chunk before it is skipped.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, m_pWritten.get(0));
		assertEquals(22050, m_pFormats.get(0).getSampleRate());
		// The expected mask is the value of the legacy CHANNEL_CONFIGURATION_STEREO constant.
		assertEquals(AudioFormat.CHANNEL_CONFIGURATION_STEREO, m_pFormats.get(0).getChannelMask());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, m_pFormats.get(0).getEncoding());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, m_pTracks.get(0).getPlayState());

		pPlayer.stop();
		// stop leaves the track uninitialized, so it has been released and not merely paused.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, m_pTracks.get(0).getState());
	}

	@Test
	public void playsAMono8BitClip() {
		AudioTrackPlayer	pPlayer	= new AudioTrackPlayer();

		pPlayer.load("data", 80, 48);
		pPlayer.play();
		// 8-bit samples pass through unchanged. The casts are needed because Java bytes are
		// signed, so 0x80 is stored as -128.
		assertArrayEquals(new byte[] { (byte)0x80, (byte)0x90, (byte)0xA0, (byte)0xB0 }, m_pWritten.get(0));
		assertEquals(8000, m_pFormats.get(0).getSampleRate());
		assertEquals(AudioFormat.CHANNEL_CONFIGURATION_MONO, m_pFormats.get(0).getChannelMask());
		assertEquals(AudioFormat.ENCODING_PCM_8BIT, m_pFormats.get(0).getEncoding());
		pPlayer.term();
	}

	@Test
	public void skipsTheRestOfALongFormatChunk() {
		AudioTrackPlayer	pPlayer	= new AudioTrackPlayer();

		// This format chunk declares 18 bytes, two more than the fields the player reads, so those
		// two must be skipped before the data chunk is found.
		assertTrue(pPlayer.load("data", 128, 50));
		pPlayer.play();
		assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, 0x44 }, m_pWritten.get(0));
		assertEquals(11025, m_pFormats.get(0).getSampleRate());
		pPlayer.term();
	}

	@Test
	public void dataThatIsNotPcmWaveLoadsNothingToPlay() {
		AudioTrackPlayer	pPlayer	= new AudioTrackPlayer();

		// Both loads return false, and play afterwards creates no track, so no write is ever
		// recorded.
		assertFalse(pPlayer.load("data", 178, 50));
		assertFalse(pPlayer.load("data", 0, 16));
		pPlayer.play();
		assertTrue(m_pTracks.isEmpty());
	}
}
