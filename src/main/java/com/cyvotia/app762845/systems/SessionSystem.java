package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.session.ISessionTransport;
import com.cyvotia.app762845.session.NewDownload;
import com.cyvotia.app762845.session.Session;
import com.cyvotia.app762845.session.SessionQueue;
import com.cyvotia.app762845.session.SessionType;
import com.cyvotia.app762845.session.transport.UrlSessionTransport;

/**
 * Queues session records and sends them through a transport on a background thread.
 * 
 */
public class SessionSystem extends BaseSystem {
	private ISessionTransport transport;
	private SessionQueue queue;
	private Sender sender = null;
	private long lastTime = -1L;

	public final ISessionTransport getTransport() {
		return transport;
	}
	
	public final void setTransport(ISessionTransport transport) {
		this.transport = transport;
	}

	// clears the session queue
	public final void clear(Context context){
		if(queue!=null)
			queue.destroy(context);
	}
	
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Creates an instance of the SessionQueue
		queue = new SessionQueue();
		
		// creates an instance of the UrlSessionTransport and inits with the given context
		final UrlSessionTransport trans = new UrlSessionTransport();
		trans.init(context);
		transport = trans;
		
		// A sender from an earlier create is stopped first so only one thread drains the queue.
		if(sender != null)
			sender.finish();
		sender = new Sender(context);
		sender.setDaemon(true);
		sender.start();
		
		// record the first launch once
		NewDownload userSession = new NewDownload();
		// The NewDownload record is saved once; after that exists() stops it being queued again.
		if(!userSession.exists(context)) {
			// Saved only: the start's restore queues it with any other stored record, so none is
			// queued twice.
			userSession.save(context);
		}

		return true;
	}

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		onSessionStart(context);
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if(sender != null) {
			sender.finish();
			sender = null;
		}
	}

	/**
	 * Throws if called before doOnCreate, since queue and sender are still null.
	 */
	public void onSessionStart(Context context) throws Exception {
		queue.restore(context);

		long time = System.currentTimeMillis();
		// Opens within 10 seconds of the last one are not recorded, but the sender is still woken.
		// lastTime starts at -1, so the first call always records.
		if(time - lastTime > 10000L) { //not more than once/10sec
			lastTime = time;
			Session open = new Session(SessionType.OPEN);
			open.start();
			open.save(context);
			queue.enqueue(open);
		}
		
		//wake the sender to send this item and any others in the queue.
		sender.wake();
	}
	
	//returns the size of the current session queue.
	public int getSessionQueueSize(){
		return queue.size();
	}

	public final boolean isRunning() {
		return sender != null && sender.running;
	}

	/**
	 * Daemon thread that drains the queue, then waits until woken or finished.
	 */
	private final class Sender extends Thread {
		private Context context;
		private boolean running = false;

		public Sender(Context context) {
			super("Session Sender");
			this.context = context;
		}

		@Override
		public void run() {
			running = true;
			while(running) {
				// sending the queue elements through the transport
				while(!queue.isEmpty() && running) {
					Session current = queue.dequeue();
					// A session with no transport, or one that should not be sent, is dequeued and
					// dropped after logging.
					if(transport != null && current.shouldSend()) {
						try {
							LogSystem.getLogger().info("Recording session of type [" 
									+ current.getSessionType() + "] " + current.getStartTimeMS());
							// The local record is destroyed only after a successful send; a failed
							// send leaves it stored for a later restore.
							if(transport.send(context, current)) {
								//clear the data from local storage.
								if(current.destroy(context))
									LogSystem.getLogger().info("Destroyed local session record " + 
											current.getStartTimeMS());
							}
						} catch(Exception e) {
							ErrorHandler.handleSimpleWarning("Failed to record session", e);
						}
					} else {
						LogSystem.getLogger().error("No transport for session recording");
					}
				}
				
				// The whole queue is re-checked after each wake, so one wake covers many enqueued
				// items.
				synchronized(this) {
					// Checked under the lock so a finish() that came during draining is not missed
					// by waiting forever; so is the queue, for a record enqueued and woken meanwhile.
					if(running && queue.isEmpty()) {
						try {
							wait();
						} catch(InterruptedException e) {}
					}
				}
			}
		}
		
		public synchronized void finish() {
			running = false;
			notifyAll();
		}
		
		public synchronized void wake() {
			notifyAll();
		}
	}
}
