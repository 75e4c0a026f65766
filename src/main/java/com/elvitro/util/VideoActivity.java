/*
 * Shows a full-screen video named by VideoAdapter and closes itself when playback ends or the user
 * interrupts. onStart builds a VideoView. When its surface is created, the renderer starts a
 * player and a thread that polls until a stop is requested or the player stops, then stops the
 * player and finishes. Back, touch, onPause and onStop only set the stop flag, and the polling
 * thread acts on it. onDestroy clears VideoAdapter's state.
 */
package com.elvitro.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	private VideoView		m_pVideoView	= null;
	/**
	 * Written on the UI thread and read by the polling thread, hence volatile. It is never reset,
	 * so each launch uses a new instance.
	 */
	private volatile boolean	m_isCallStop	= false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//	タイトルバー非表示
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window w = getWindow();

		//	ステータスバー非表示・スリープさせない
		w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A new view is built on each onStart; its surface callback starts playback.
		m_pVideoView	= new VideoView( getApplicationContext() );

		//	ビデオ再生コントローラ初期化
		m_pVideoView.getHolder().addCallback(new VideoActivity.VideoRenderer());
		//	フォーカスの設定
		m_pVideoView.setFocusable(true);
		m_pVideoView.setFocusableInTouchMode(true);

		setContentView(m_pVideoView);
	}

	@Override
	protected void onPause() {
		stop();
		super.onPause();
	}

	@Override
	protected void onStop() {
		stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Resets VideoAdapter so that nowPlaying reports false once the activity is gone.
		VideoAdapter.end();
		super.onDestroy();
	}

	//  Event override
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			stop();
		break;

		default:
		break;
		}
		// The key is still passed on, so Back also goes through the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		stop();
		return super.onTouchEvent(event);
	}

	private void stop() {
		//  再生停止を要求
		m_isCallStop	= true;
	}

	class VideoRenderer implements SurfaceHolder.Callback, Runnable {
		private VideoMediaPlayer	m_pVideoPlayer	= null;

		// SurfaceHolder.Callback
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Guards against a second player if the surface is created again for this renderer.
			if (m_pVideoPlayer == null) {
				m_pVideoPlayer = new VideoMediaPlayer();
				m_pVideoPlayer.play(m_pVideoView, VideoAdapter.fileName(), VideoAdapter.getVolume());

				//  再生が問題なく処理されているかチェック
				new Thread(this).start();
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

		// Runnable
		@Override
		public void run() {
			//  停止要求か再生終了まで待つ
			while (m_isCallStop == false && m_pVideoPlayer.nowPlaying());

			// Reached on a stop request or when the player has released itself after completion or
			// an error.
			if (m_pVideoPlayer != null) {
				m_pVideoPlayer.stop();
				m_pVideoPlayer = null;
			}

			// The activity finishes from this worker thread once playback is over.
			finish();
		}
	}
}
