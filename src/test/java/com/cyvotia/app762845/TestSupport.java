package com.cyvotia.app762845;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared test plumbing: the backend stand-in on the loopback, and idling the main looper
 * while background work finishes.
 */
public final class TestSupport {

	/**
	 * The tests' feed and entry URLs name this port, so it must match them.
	 */
	public static final int PORT = 8765;

	private static Backend backend;

	private TestSupport() {
	}

	/**
	 * Starts the backend stand-in once per JVM. Another Robolectric sandbox may have started its
	 * own copy already; the port is then bound and that copy serves the same folders.
	 */
	public static synchronized void backend() throws IOException {
		if (backend != null) {
			return;
		}
		try {
			// The data folder is relative to the working directory, so runs are expected to start
			// from the project root.
			backend = Backend.start(PORT, new File("stubs/backend/data"), storeDir());
		} catch (BindException e) {
			// already served by another sandbox's copy
		}
	}

	/**
	 * Stops the backend stand-in when this copy started it.
	 */
	public static synchronized void stopBackend() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	/**
	 * The folder where the backend keeps posted messages and the analytics log.
	 */
	public static File storeDir() {
		// The backend.store system property overrides this folder.
		return new File(System.getProperty("backend.store", "target/backend"));
	}

	/**
	 * Idles the main looper with short sleeps until the condition holds or the time runs out.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		// The deadline is wall-clock time, so a slow host gets fewer checks, not more time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Main-looper tasks are run before each check, so results posted from background
			// threads have arrived.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Sleeping lets background threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is kept and the wait gives up, reporting the condition as
				// unmet.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
