package com.cyvotia.app762845.media.video;

import android.widget.VideoView;

/**
 * Watches a VideoView on its own thread and reports position and buffer changes. The reports run
 * on that thread, so implementations hand UI work to the UI thread themselves.
 */
public abstract class VideoViewWatcher {

	/**
	 * Time between two looks at the view
	 */
	private static final int INTERVAL_MS = 250;

	private final VideoView view;
	/**
	 * Volatile because the caller's thread writes them and the watcher thread reads them.
	 */
	private volatile boolean paused = false;
	private volatile boolean finished = false;
	private Thread thread;

	public VideoViewWatcher(VideoView view) {
		this.view = view;
	}

	/**
	 * @param fraction of the duration played, from 0 to 1
	 */
	public abstract void onPositionChange(float fraction);

	/**
	 * @param percent of the video buffered, from 0 to 100; the first look always reports it
	 */
	public abstract void onBufferChange(float percent);

	/**
	 * Each call starts a new thread; finish interrupts only the one started last.
	 */
	public final void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				watch();
			}
		}, "VideoViewWatcher");
		// A daemon thread, so a watcher left running does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Holds back position reports until unpause; buffer reports go on.
	 */
	public final void pause() {
		paused = true;
	}

	public final void unpause() {
		paused = false;
	}

	/**
	 * Stops watching for good.
	 */
	public final void finish() {
		// Set before the interrupt so that a thread not asleep also leaves at the next loop check.
		finished = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private void watch() {
		// -1 matches no real value, so the first look reports the buffer, and the first unpaused
		// look with a known duration reports the position.
		float lastBuffer = -1F;
		float lastPosition = -1F;
		try {
			while (!finished) {
				float buffer = view.getBufferPercentage();
				if (buffer != lastBuffer) {
					lastBuffer = buffer;
					onBufferChange(buffer);
				}

				int duration = view.getDuration();
				// A duration of 0 or less means the length is not known yet.
				if (!paused && duration > 0) {
					float position = view.getCurrentPosition() / (float) duration;
					if (position != lastPosition) {
						lastPosition = position;
						onPositionChange(position);
					}
				}
				Thread.sleep(INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			// finished while asleep
		}
	}
}
