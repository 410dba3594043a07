package com.cyvotia.app762845.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.cyvotia.app762845.error.ErrorHandler;

/**
 * Plays one audio URL at a time with MediaPlayer. Clients bind to it, get the service through
 * AudioBinder and receive the player events through the one callback they set.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

	/**
	 * Progress is reported this often while playing
	 */
	private static final int PROGRESS_INTERVAL_MS = 500;

	private final IBinder binder = new AudioBinder();
	/**
	 * Tied to the looper of the thread that creates the service, so progressTask runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next stop; it guards every call that needs a prepared
	 * player.
	 */
	private boolean prepared = false;
	private IAudioServiceClientCallback callback;

	/**
	 * Reports the play position and reschedules itself until playback stops.
	 */
	private final Runnable progressTask = new Runnable() {
		public void run() {
			if (isPlaying()) {
				// A stream of unknown length has no duration to measure against.
				if (callback != null && player.getDuration() > 0) {
					// Example: at 30000 ms of 120000 ms this reports 0.25.
					callback.onProgressUpdate(player.getCurrentPosition() / (float) player.getDuration());
				}
				// The task stops rescheduling once playback stops; resume and onPrepared post it
				// again.
				handler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	/**
	 * Hands bound clients this service itself.
	 */
	public class AudioBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * @param callback receives the player events; null stops them.
	 */
	public final void setCallback(IAudioServiceClientCallback callback) {
		this.callback = callback;
	}

	/**
	 * Releases what plays now and starts preparing url; playback begins once prepared.
	 */
	public final void play(String url) {
		// Any player already there is freed, and onRelease is sent, before the new one is made.
		release();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// The failure takes the same path as a player error, which frees the new player and
			// tells the client.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public final boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public final void pause() {
		if (isPlaying()) {
			player.pause();
			if (callback != null) {
				callback.onPause();
			}
		}
	}

	/**
	 * Plays on after a pause, or from the start after completion.
	 */
	public final void resume() {
		if (prepared && !player.isPlaying()) {
			player.start();
			handler.post(progressTask);
			if (callback != null) {
				callback.onResume();
			}
		}
	}

	/**
	 * @param fraction of the duration, from 0 to 1
	 */
	public final void seekTo(float fraction) {
		if (prepared) {
			// Example: 0.5 of a 200000 ms track seeks to 100000 ms.
			player.seekTo((int) (player.getDuration() * fraction));
		}
	}

	/**
	 * Stops and frees the player, if there is one.
	 */
	public final void release() {
		if (player != null) {
			stop();
			if (callback != null) {
				callback.onRelease();
			}
		}
	}

	private void stop() {
		// With the task removed and prepared false, nothing touches the player after it is
		// released.
		handler.removeCallbacks(progressTask);
		prepared = false;
		player.release();
		player = null;
	}

	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (callback != null) {
			callback.onPrepared();
		}
		// Clients always hear onPrepared before the player starts and onStart follows.
		player.start();
		handler.post(progressTask);
		if (callback != null) {
			callback.onStart();
		}
	}

	public void onCompletion(MediaPlayer mp) {
		// The progress task stops by itself on its next run, as the player no longer plays.
		if (callback != null) {
			callback.onComplete();
		}
	}

	/**
	 * Frees the player and reports the error; returning true keeps MediaPlayer from also calling
	 * onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		if (callback != null) {
			callback.onError("Audio error " + what + "/" + extra);
		}
		return true;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (callback != null) {
			callback.onBufferUpdate(percent);
		}
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (callback != null) {
			callback.onSeekComplete();
		}
	}
}
