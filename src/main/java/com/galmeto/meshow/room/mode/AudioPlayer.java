/*
 * Plays one local voice file at a time and reports each step to every registered PlayerListener.
 * play stops the current source, which reports onComplete for it, then prepares a new MediaPlayer
 * asynchronously. onPrepared starts playback and reports onPlay; completion or an error releases
 * the player through finish. Every public method and callback synchronizes on the player instance.
 * Each callback checks that its MediaPlayer is the current one, so callbacks from a replaced
 * player do nothing.
 */
package com.galmeto.meshow.room.mode;

import java.util.ArrayList;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one voice message file at a time for the chat list, telling every row that registered
 * as listener. waitForPlaySource is the url a row wants played once its download completes.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private Context context;
	private MediaPlayer mediaPlayer;
	private String playingSource;
	private String waitForPlaySource;
	private PlayState playState = PlayState.READY;
	private ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public final synchronized void setPlayerListener(PlayerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final synchronized String getPlayingSource() {
		return playingSource;
	}

	public final synchronized String getWaitForPlaySource() {
		return waitForPlaySource;
	}

	public final synchronized void setWaitForPlaySource(String source) {
		waitForPlaySource = source;
	}

	public final synchronized PlayState getPlayState() {
		return playState;
	}

	public final synchronized void play(String filePath) {
		stop();
		// A row asked for this play directly, so no earlier row's download should start playback
		// afterwards.
		waitForPlaySource = null;
		playingSource = filePath;
		playState = PlayState.PREPARING;
		// Iterates over a copy so a listener can register another listener from inside its
		// callback.
		for (PlayerListener l : new ArrayList<PlayerListener>(listeners)) {
			l.onReadyToPlay(filePath);
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			finish(PlayState.ERROR);
		}
	}

	/** Stops the message playing now; its rows are told it completed. */
	public final synchronized void stop() {
		// After finish, playingSource is null, so further calls to stop do nothing and report
		// nothing twice.
		if (playingSource != null) {
			finish(PlayState.COMPLETE);
		}
	}

	/**
	 * Unlike stop, this also forgets the source waiting for its download, so that file will not be
	 * played when it arrives.
	 */
	public final synchronized void stopPlayback() {
		waitForPlaySource = null;
		stop();
	}

	/**
	 * Calls made after this reach no listener.
	 */
	public final synchronized void release() {
		stopPlayback();
		listeners.clear();
		context = null;
	}

	private void finish(PlayState state) {
		// The source is read before it is cleared so that listeners learn which file ended.
		String source = playingSource;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingSource = null;
		playState = state;
		for (PlayerListener l : new ArrayList<PlayerListener>(listeners)) {
			if (state == PlayState.ERROR) {
				l.onError(source);
			} else {
				l.onComplete(source);
			}
		}
	}

	@Override
	public final synchronized void onPrepared(MediaPlayer mp) {
		// Ignores a player that play or stop has already released and replaced.
		if (mp != mediaPlayer) {
			return;
		}
		mp.start();
		playState = PlayState.PLAYING;
		for (PlayerListener l : new ArrayList<PlayerListener>(listeners)) {
			l.onPlay(playingSource);
		}
	}

	@Override
	public final synchronized void onCompletion(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			finish(PlayState.COMPLETE);
		}
	}

	@Override
	public final synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer) {
			finish(PlayState.ERROR);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
