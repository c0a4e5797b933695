package com.zentera.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One sound or music clip, played by its own MediaPlayer.
 */
public class AudioClip {
	private MediaPlayer mPlayer;
	private boolean mStopped = false;
	private boolean mPaused = false;

	public AudioClip(Context ctx, int resId) {
		mPlayer = MediaPlayer.create(ctx, resId);
	}

	/**
	 * Plays from the start, also when already playing; a stopped player is prepared again first.
	 */
	public void play(boolean loop) {
		if (mStopped) {
			try {
				mPlayer.prepare();
			} catch (IOException e) {
				Log.e(AudioManager.TAG, "prepare failed", e);
				return;
			}
			mStopped = false;
		}
		mPaused = false;
		mPlayer.setLooping(loop);
		mPlayer.seekTo(0);
		mPlayer.start();
	}

	public void stop() {
		mPlayer.stop();
		mStopped = true;
		mPaused = false;
	}

	public void release() {
		mPlayer.release();
	}

	public void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			mPaused = true;
		}
	}

	/**
	 * Continues only a clip that pause() paused.
	 */
	public void resume() {
		if (mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	/**
	 * vol runs from 0 to 100.
	 */
	public void setVolume(int vol) {
		mPlayer.setVolume(vol / 100f, vol / 100f);
	}
}
