/*
 * Checks the full-screen movie. VideoAdapter.start asks the creating activity to launch
 * VideoActivity, and the test builds that activity from the recorded intent. It then tells the
 * VideoView's fake surface holder that the surface exists, after which nowPlaying must be true.
 * Completion, a touch, the back key or a missing asset must each make VideoActivity finish. Once
 * it is destroyed, nowPlaying must be false.
 */
package com.elvitro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.time.Duration;

import jp.co.melvinor.android.bio4_LGUplus0119.Bio4PreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The full-screen movie started from Bio4PreActivity on the asset data.png, which the host is told
 * lasts one second. The test plays the device's part and creates the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
	/**
	 * The controller of the launching activity, kept so a test can destroy it.
	 */
	private ActivityController<Bio4PreActivity>	m_pApp;
	private ShadowMediaPlayer					m_pShadow	= null;

	@Before
	public void start() {
		m_pApp	= Robolectric.buildActivity(Bio4PreActivity.class).setup();
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((pPlayer, pShadow) -> m_pShadow = pShadow);
		// Descriptor sources appear as "at <offset>", so the data source can be compared with
		// ApkFile's start offset.
		DataSource.setFileDescriptorTransform((pFd, nOffset) -> "at " + nOffset);
	}

	private ActivityController<VideoActivity> startMovie(String pName) {
		assertTrue(VideoAdapter.start(pName, 0.5f));
		ActivityController<VideoActivity>	pMovie	= Robolectric.buildActivity(VideoActivity.class,
				shadowOf(m_pApp.get()).getNextStartedActivity()).setup();
		ViewGroup	pContent	= pMovie.get().findViewById(android.R.id.content);
		// The VideoView must be the first child of the content view.
		ShadowSurfaceView.FakeSurfaceHolder	pHolder	= shadowOf((VideoView)pContent.getChildAt(0)).getFakeSurfaceHolder();
		// The fake holder never creates a surface by itself, so each registered callback is told
		// that one exists. nowPlaying is checked only after this.
		for (SurfaceHolder.Callback pCallback : pHolder.getCallbacks()) pCallback.surfaceCreated(pHolder);
		assertTrue(VideoAdapter.nowPlaying());
		return pMovie;
	}

	private static void endsAfterFinish(ActivityController<VideoActivity> pMovie) throws InterruptedException {
		// This polls for up to 500 × 10 ms = 5 s, since the finish request may not have happened
		// by the time this is called.
		for (int i = 0; i < 500 && !pMovie.get().isFinishing(); i++) Thread.sleep(10);
		assertTrue(pMovie.get().isFinishing());
		// The remaining lifecycle steps are run here, and nowPlaying must be false after destroy.
		pMovie.pause().stop().destroy();
		assertFalse(VideoAdapter.nowPlaying());
	}

	@Test
	public void playsTheAssetUntilItCompletes() throws Exception {
		ApkFile	pFile	= new ApkFile();
		pFile.open("data");
		ActivityController<VideoActivity>	pMovie	= startMovie("data");

		assertEquals(DataSource.toDataSource("at " + pFile.getStartOffset()), m_pShadow.getDataSource());
		pFile.close();
		// isReallyPlaying checks the shadow's actual playing state, not just which call was made
		// last.
		assertTrue(m_pShadow.isReallyPlaying());
		assertEquals(0.5f, m_pShadow.getLeftVolume(), 0);
		assertFalse(pMovie.get().isFinishing());
		// 1100 ms passes the one-second length, so completion fires, which must finish the
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		endsAfterFinish(pMovie);
	}

	@Test
	public void aTouchBackOrAMissingAssetEndsTheMovie() throws Exception {
		ActivityController<VideoActivity>	pMovie	= startMovie("data");
		// A single down event is enough to end the movie.
		pMovie.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		endsAfterFinish(pMovie);

		pMovie	= startMovie("data");
		pMovie.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		endsAfterFinish(pMovie);

		// A name with no asset still reaches nowPlaying true inside startMovie, and then the movie
		// finishes by itself.
		endsAfterFinish(startMovie("missing"));
	}

	@Test
	public void startNeedsTheCreatingActivity() {
		// With the creating activity destroyed, start must fail and return false.
		m_pApp.pause().stop().destroy();
		assertFalse(VideoAdapter.start("data", 1.0f));
	}
}
