package com.cyvotia.app762845.cache;

import android.content.Context;
import android.os.SystemClock;

import com.cyvotia.app762845.systems.LogSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keyed cache whose entries live for a time to live and are evicted least recently used first
 * once the count or byte limit is passed. A miss creates the entry through the object factory
 * when one is set.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {
	protected Context context;
	/**
	 * Access ordered, so the first entry is always the least recently used.
	 */
	private final LinkedHashMap<K, Entry> entries;
	/**
	 * Zero or less: no limit.
	 */
	private final int maxCapacity;
	private long maxCapacityBytes = -1;
	/**
	 * Zero or less: entries never expire.
	 */
	private long defaultTTL = -1;
	private long reapCycle = -1;
	private boolean reaping = false;
	private Timer reaper;
	private ICacheableFactory<K, E> objectFactory;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// The true flag gives access order, which eviction relies on. Math.max keeps a negative
		// initial capacity from making LinkedHashMap throw.
		this.entries = new LinkedHashMap<K, Entry>(Math.max(initialCapacity, 1), 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, -1);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	/**
	 * Takes the context handed to the entries and starts reaping when a reap cycle is set.
	 */
	public void init(Context context) {
		this.context = context;
		resume();
	}

	/**
	 * Stops reaping and empties the cache.
	 */
	public void destroy(Context context) {
		pause();
		clear();
	}

	/**
	 * Returns the live entry for the key after its onGet. An expired entry is removed; an absent
	 * one is created through the object factory and put, or null is returned without a factory.
	 */
	public synchronized E get(K key) {
		// In an access-ordered map this get already counts as a use, even when the entry then
		// turns out expired.
		Entry entry = entries.get(key);

		if (entry != null && entry.isExpired(SystemClock.elapsedRealtime())) {
			entries.remove(key);
			// onRemove gets true only for expiry here and in reap. Replacement and eviction pass
			// false.
			entry.object.onRemove(context, true);
			entry = null;
		}

		if (entry == null) {
			if (objectFactory == null) {
				return null;
			}
			// The created object is stored under the default TTL, and its onPut answer is not
			// returned.
			E object = objectFactory.create(key);
			put(key, object);
			return object;
		}

		entry.object.onGet(context);
		return entry.object;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	/**
	 * Stores the entry whatever its onPut answers (an entry without its data yet still belongs in
	 * the cache) and returns that answer. Least recently used entries then go while a limit is
	 * passed.
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		boolean result = object.onPut(context, key);

		Entry old = entries.put(key, new Entry(object, ttl));
		// Putting the same object again replaces only its expiry, so it gets no onRemove.
		if (old != null && old.object != object) {
			old.object.onRemove(context, false);
		}

		// The iterator is taken after the put, and removing through it is allowed. The new entry
		// sits at the tail, so it goes last.
		Iterator<Map.Entry<K, Entry>> eldest = entries.entrySet().iterator();
		// The size > 1 check always keeps the entry just put, even if it alone passes the byte
		// limit. The byte check sums every entry again on each round.
		while (entries.size() > 1 && (isOverCount() || isOverBytes())) {
			Map.Entry<K, Entry> e = eldest.next();
			eldest.remove();
			LogSystem.getLogger().debug("Evicting [" + e.getKey() + "]");
			e.getValue().object.onRemove(context, false);
		}

		return result;
	}

	public synchronized void clear() {
		entries.clear();
	}

	/**
	 * A copy of the keys, least recently used first, so callers may get each key while iterating.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(entries.keySet());
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * Expired entries are reaped on this cycle in milliseconds; zero or less: never.
	 */
	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		restartReaper();
	}

	public final synchronized void pause() {
		reaping = false;
		restartReaper();
	}

	public final synchronized void resume() {
		reaping = true;
		restartReaper();
	}

	/**
	 * Removes every expired entry.
	 */
	private synchronized void reap() {
		long now = SystemClock.elapsedRealtime();

		Iterator<Entry> it = entries.values().iterator();
		while (it.hasNext()) {
			Entry entry = it.next();
			if (entry.isExpired(now)) {
				it.remove();
				entry.object.onRemove(context, true);
			}
		}
	}

	private boolean isOverCount() {
		return maxCapacity > 0 && entries.size() > maxCapacity;
	}

	private boolean isOverBytes() {
		if (maxCapacityBytes <= 0) {
			return false;
		}

		long bytes = 0;
		for (Entry entry : entries.values()) {
			bytes += entry.object.getSizeInBytes(context);
		}

		return bytes > maxCapacityBytes;
	}

	private void restartReaper() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}

		if (reaping && reapCycle > 0) {
			// A cancelled Timer cannot be scheduled again, so each restart makes a new one. The
			// daemon thread does not keep the process alive.
			reaper = new Timer(getClass().getSimpleName() + " reaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					// reap is synchronized, so the timer thread waits for any running get or put.
					reap();
				}
			}, reapCycle, reapCycle);
		}
	}

	/**
	 * A cached object with the time it expires at.
	 */
	private final class Entry {
		private final E object;
		private final long expires;

		private Entry(E object, long ttl) {
			this.object = object;
			// elapsedRealtime is unaffected by wall clock changes. A ttl of 60000 put at 1000
			// expires at 61000, and isExpired is already true at 61000. A ttl of zero or less
			// gives Long.MAX_VALUE, which is never reached.
			this.expires = ttl > 0 ? SystemClock.elapsedRealtime() + ttl : Long.MAX_VALUE;
		}

		private boolean isExpired(long now) {
			return now >= expires;
		}
	}
}
