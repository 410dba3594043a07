package com.cyvotia.app762845.media.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.DialogUtils;

/**
 * Binds an activity to AudioService and drives its audio player bar (layout audio_player): the
 * spinner while preparing, play or pause by state, position and buffer on the seek bar, close to
 * release the player. Every event is then passed on to the caller's callback.
 */
public class AudioServiceClient implements IAudioServiceClientCallback {

	private Activity activity;
	private View bar;
	private Intent serviceIntent;
	private IAudioServiceClientCallback callback;
	private AudioService service;
	/**
	 * Holds what bindService answered, so unbindService is called only after a bind that
	 * succeeded.
	 */
	private boolean bound = false;

	/**
	 * Url asked for before the service was bound; played once it is.
	 */
	private String pendingUrl;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A host that does not run the service connects with no binder: nothing to talk to.
			if (binder == null) {
				return;
			}
			// The cast holds only for the binder AudioService returns; a custom intent must bind a
			// service with that binder.
			service = ((AudioService.AudioBinder) binder).getService();
			// From here on the service's events come to this client, which passes them on.
			service.setCallback(AudioServiceClient.this);
			onReady();
		}

		public void onServiceDisconnected(ComponentName name) {
			// bound stays true, so doUnbindService still unbinds later.
			service = null;
		}
	};

	/**
	 * Binds the service.
	 * @param activity the screen the player belongs to
	 * @param bar the audio player bar, or null to play without one
	 * @param intent binds the service; null binds AudioService
	 * @param rightIcon the bar's close control
	 * @param leftIcon the bar's play control
	 * @param callback receives the player events, may be null
	 */
	public void init(Activity activity, View bar, Intent intent, View rightIcon, View leftIcon, IAudioServiceClientCallback callback) {
		this.activity = activity;
		this.bar = bar;
		this.serviceIntent = (intent != null) ? intent : new Intent(activity, AudioService.class);
		this.callback = callback;

		// The controls are wired only when there is a bar; rightIcon and leftIcon must then be
		// given.
		if (bar != null) {
			rightIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					release();
				}
			});
			leftIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resume();
				}
			});
			bar.findViewById(R.id.audiobar_pause).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pause();
				}
			});
			getProgress().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

				public void onStartTrackingTouch(SeekBar seekBar) {}

				// Seeks only when the user lets go, not on every move. Example: progress 250 of
				// max 1000 seeks to 0.25.
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (service != null) {
						service.seekTo(seekBar.getProgress() / (float) seekBar.getMax());
					}
				}
			});
		}
		doBindService();
	}

	/**
	 * Does nothing before init, as there is no context to bind with.
	 */
	public void doBindService() {
		if (activity != null && !bound) {
			bound = activity.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void doUnbindService() {
		if (bound) {
			if (service != null) {
				// Events stop reaching this client before the connection goes.
				service.setCallback(null);
			}
			activity.unbindService(connection);
			bound = false;
			service = null;
		}
	}

	/**
	 * Unbinds and lets go of the activity and its bar; call when the activity is destroyed.
	 */
	public void unbind() {
		doUnbindService();
		// Dropping these keeps the destroyed activity and its views from being held by this
		// client.
		activity = null;
		bar = null;
		callback = null;
	}

	/**
	 * Shows the bar loading and plays url, once the service is bound.
	 */
	public void play(String url) {
		// The bar shows loading at once, even while the url waits for the bind.
		showState(true, false);
		if (service != null) {
			service.play(url);
		} else {
			// A second play before the bind replaces this url; only the last one is played.
			pendingUrl = url;
		}
	}

	public boolean isPlaying() {
		return service != null && service.isPlaying();
	}

	public void pause() {
		if (service != null) {
			service.pause();
		}
	}

	public void resume() {
		if (service != null) {
			service.resume();
		}
	}

	public void release() {
		if (service != null) {
			service.release();
		}
	}

	private SeekBar getProgress() {
		return (SeekBar) bar.findViewById(R.id.audiobar_progress);
	}

	/**
	 * Shows the bar with the spinner while loading, else the pause control while playing and the
	 * play control otherwise.
	 */
	private void showState(boolean loading, boolean playing) {
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
			if (loading) {
				// A new url starts the seek bar from empty.
				getProgress().setProgress(0);
				getProgress().setSecondaryProgress(0);
			}
			bar.findViewById(R.id.audiobar_spinner).setVisibility(loading ? View.VISIBLE : View.GONE);
			bar.findViewById(R.id.audiobar_pause).setVisibility(!loading && playing ? View.VISIBLE : View.GONE);
			bar.findViewById(R.id.audiobar_play).setVisibility(!loading && !playing ? View.VISIBLE : View.GONE);
		}
	}

	private void hide() {
		if (bar != null) {
			bar.setVisibility(View.GONE);
		}
	}

	public void onReady() {
		if (pendingUrl != null) {
			// service was set by the connection just before this call.
			service.play(pendingUrl);
			pendingUrl = null;
		}
		if (callback != null) {
			callback.onReady();
		}
	}

	public void onPrepared() {
		if (callback != null) {
			callback.onPrepared();
		}
	}

	public void onStart() {
		showState(false, true);
		if (callback != null) {
			callback.onStart();
		}
	}

	public void onPause() {
		showState(false, false);
		if (callback != null) {
			callback.onPause();
		}
	}

	public void onResume() {
		showState(false, true);
		if (callback != null) {
			callback.onResume();
		}
	}

	public void onComplete() {
		showState(false, false);
		if (callback != null) {
			callback.onComplete();
		}
	}

	public void onRelease() {
		hide();
		if (callback != null) {
			callback.onRelease();
		}
	}

	public void onSeekComplete() {
		if (callback != null) {
			callback.onSeekComplete();
		}
	}

	public void onError(String message) {
		LogSystem.getLogger().error(message);
		hide();
		if (activity != null) {
			DialogUtils.errorDialog(activity, activity.getText(R.string.audio_error_message));
		}
		if (callback != null) {
			callback.onError(message);
		}
	}

	public void onBufferUpdate(float percentageComplete) {
		if (bar != null) {
			// Buffer comes as 0 to 100. Example: 40 with a max of 1000 gives secondary progress
			// 400.
			getProgress().setSecondaryProgress((int) (getProgress().getMax() * percentageComplete / 100F));
		}
		if (callback != null) {
			callback.onBufferUpdate(percentageComplete);
		}
	}

	public void onProgressUpdate(float percentageComplete) {
		if (bar != null) {
			// Progress comes as 0 to 1. Example: 0.25 with a max of 1000 gives progress 250.
			getProgress().setProgress((int) (getProgress().getMax() * percentageComplete));
		}
		if (callback != null) {
			callback.onProgressUpdate(percentageComplete);
		}
	}
}
