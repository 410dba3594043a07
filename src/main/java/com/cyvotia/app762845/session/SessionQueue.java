package com.cyvotia.app762845.session;

import android.content.Context;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

	/**
	 * Concurrent queue so save can iterate while other threads enqueue or dequeue.
	 */
	private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

	public final Queue<Session> getSessions() {
		return sessions;
	}

	// add a session to the queue
	public synchronized void enqueue(Session session) {
		sessions.add(session);
	}

	// remove an item from the queue
	public synchronized Session dequeue() {
		return sessions.poll();
	}

	/**
	 * Persist this session queue
	 * @param ctx
	 */
	public final void save(Context ctx) {
		// Saves every queued session; one failing save is reported and does not stop the rest.
		if (!sessions.isEmpty()) {
			for (Session sess : sessions) {
				try {
					sess.save(ctx);
				} catch (Exception ex) {
					ErrorHandler.handleException(ex);
				}
			}
		}
	}

	// restores all the sessions
	public final synchronized void restore(Context ctx) {
		File files[] = ctx.getFilesDir().listFiles(new SessionFileFilter());
		if (files != null) {
			for (File file : files) {
				try {
					// The file name becomes the id passed to the one-argument constructor; the
					// download record comes back as itself, so once sent it is not sent again.
					NewDownload download = new NewDownload();
					Session sess = download.getFilePath(ctx).getName().equals(file.getName()) ? download : new Session(file.getName());
					LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
					sess.restore(ctx);
					// A session whose restore throws is skipped and not queued.
					sessions.add(sess);
				} catch (Exception ex) {
					ErrorHandler.handleException(ex); 
				}
			}
		}
	}
	
	/**
	 * Deletes the session files on disk only; sessions already in memory stay queued.
	 */
	public final void destroy(Context ctx) {
		File dir = ctx.getFilesDir();
		if (dir != null) {
			File files[] = dir.listFiles(new SessionFileFilter());
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	public final boolean isEmpty() {
		return sessions.isEmpty();
	}

	public int size() {
		return sessions.size();
	}
}
