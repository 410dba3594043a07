package com.cyvotia.app762845.media.audio;

/**
 * Player events of the audio service, delivered on the UI thread. Progress is a fraction from 0
 * to 1; buffer is a percentage from 0 to 100.
 */
public interface IAudioServiceClientCallback {
	/**
	 * The service is bound; the client can be asked about it from here on.
	 */
	public void onReady();
	public void onPrepared();
	public void onStart();
	public void onPause();
	public void onResume();
	public void onComplete();
	/**
	 * Not sent after an error; onError alone reports that the player was freed.
	 */
	public void onRelease();
	public void onSeekComplete();
	public void onError(String message);
	public void onBufferUpdate(float percentageComplete);
	public void onProgressUpdate(float percentageComplete);
}
