/*
 * Serial work queue for cache loads. A daemon Runner thread polls requests in FIFO order, starts
 * one AsyncCacheableLoadTask per request and blocks on its get(), so loads run one at a time. When
 * the queue is empty the runner waits on its own monitor, and enqueue and stop wake it with
 * notifyAll under that lock. start must run before enqueue, because enqueue locks on the runner.
 * When the run loop ends, dead is set so callers can restart the queue.
 */
package com.cyvotia.app762845.cache.async;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

    private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
    private AsyncCacheableLoadTask<T, K, C> asyncTask;
    private Runner runner;
    private boolean running = false;
    private boolean dead = false;

    public CacheableLoadDataTaskQueue() {
        queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
    }

    public final boolean enqueue(final CacheableLoadDataTask<T, C, K> item) {
        synchronized (runner) {
            boolean result = queue.add(item);
            runner.notifyAll();
            return result;
        }
    }

    public final void start() {
        // Stops a running runner before replacing it, which clears pending requests and cancels
        // the current load.
        stop();
        runner = new Runner();
        runner.setDaemon(true);
        runner.start();
    }

    public boolean isDead() {
        return dead;
    }

    public final void stop() {
        // Clearing the queue empties the inner loop, and notifyAll wakes a waiting runner so it
        // sees running false, leaves its loop and marks itself dead.
        if (running) {
            synchronized (runner) {
                running = false;

                cancelAll();

                runner.notifyAll();
            }
        }
    }

    public final void cancelLast() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    public final void cancelAll() {
        queue.clear();
        cancelLast();
    }

    private final class Runner extends Thread {
        public Runner() {
            super(CacheableLoadDataTaskQueue.class.getSimpleName());
        }

        @Override
        public void run() {
            running = true;
            dead = false;
            while (running) {
                while (!queue.isEmpty()) {
                    CacheableLoadDataTask<T, C, K> task = queue.poll();

                    // execute() can only be called once per
                    // AsyncCacheableLoadTask, so a new one is created per item.
                    asyncTask = new AsyncCacheableLoadTask<T, K, C>();
                    asyncTask.execute(task);

                    // now wait for the task as get() is called
                    try {
                        // Blocks until the load finishes or is cancelled. cancelLast makes get
                        // throw CancellationException, and the runner then moves on to the next
                        // request.
                        asyncTask.get();
                    } catch (InterruptedException ie) {
                    } catch (CancellationException e) {
                        // normal during cancel
                    } catch (ExecutionException e) {
                        ErrorHandler.handleException(e);
                    } catch (Exception e) {
                        // unrecoverable...
                        ErrorHandler.handleException(e);
                    }

                }
                if (running) {
                    // running is checked again under the lock, so if a stop took the lock first,
                    // no wait follows it.
                    synchronized (this) {
                        if (running) {
                            try {
                                this.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }

            dead = true;
        }
    }
}
