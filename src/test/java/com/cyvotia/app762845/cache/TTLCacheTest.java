/*
 * Tests TTLCache directly with small items of fixed size. The cache helper builds a cache with a
 * given count limit, initialises it and puts the items in argument order, so that order is also
 * the starting recency order. Item records whether onPut ran and which expired flag onRemove
 * received, so each test can tell which removal path the cache took.
 */
package com.cyvotia.app762845.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;

/**
 * The rules of the cache under the image and feed caches: expiry, least recently used eviction
 * by count and by bytes, and creation through the factory on a miss.
 */
@RunWith(RobolectricTestRunner.class)
public class TTLCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * An entry of a fixed size that records what the cache told it.
	 */
	static final class Item implements ICacheable<String> {
		final String key;
		final long size;
		boolean put;
		/**
		 * Boxed so that null means onRemove never ran; TRUE or FALSE is the expired flag the cache
		 * passed.
		 */
		Boolean removedExpired;

		Item(String key, long size) {
			this.key = key;
			this.size = size;
		}

		public String getKey() {
			return key;
		}

		public boolean onPut(Context context, String key) {
			put = true;
			// like an image ref before its thumbnail is there
			return false;
		}

		public boolean onGet(Context context) {
			return true;
		}

		public boolean onRemove(Context context, boolean expired) {
			removedExpired = expired;
			return true;
		}

		public long getSizeInBytes(Context context) {
			return size;
		}
	}

	private TTLCache<String, Item> cache(int maxCapacity, Item... items) {
		// Tests that need no count eviction pass 0 here, and such caches still hold several
		// entries at once.
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context, 1, maxCapacity);
		cache.init(context);
		for (Item item : items) {
			cache.put(item.key, item);
		}
		return cache;
	}

	@Test
	public void entriesExpireAfterTheirTTLUnlessItIsZero() {
		TTLCache<String, Item> cache = cache(0);
		// The default TTL of 1000 ms covers puts without their own TTL; the put below gives 0 and
		// never expires.
		cache.setDefaultTTL(1000);
		Item a = new Item("a", 1), forever = new Item("forever", 1);
		cache.put("a", a);
		cache.put("forever", forever, 0);

		// At 999 ms the entry is still live; one more millisecond reaches exactly 1000, and get
		// then returns null.
		ShadowSystemClock.advanceBy(Duration.ofMillis(999));
		assertSame(a, cache.get("a"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertNull(cache.get("a"));
		// An entry found expired on get is removed with expired set to true.
		assertEquals(Boolean.TRUE, a.removedExpired);
		assertSame(forever, cache.get("forever"));
	}

	@Test
	public void theLeastRecentlyUsedGoWhenTheCountOrBytesArePassed() {
		Item a = new Item("a", 4), b = new Item("b", 4), c = new Item("c", 4);
		TTLCache<String, Item> byCount = cache(2, a, b);
		// Reading a leaves b as least recently used, so putting c past the count of 2 evicts b,
		// with expired false.
		byCount.get("a");
		byCount.put("c", c);
		// keySet runs from least to most recently used: a was read before c was put, so a comes
		// first.
		assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(byCount.keySet()));
		assertEquals(Boolean.FALSE, b.removedExpired);

		Item d = new Item("d", 4), e = new Item("e", 4), f = new Item("f", 4);
		TTLCache<String, Item> byBytes = cache(0, d, e);
		// With a byte cap of 10, d and e take 8; f's 4 would make 12, so the least recently used e
		// is evicted, leaving 8.
		byBytes.setMaxCapacityBytes(10);
		byBytes.get("d");
		byBytes.put("f", f);
		assertEquals(Arrays.asList("d", "f"), new ArrayList<String>(byBytes.keySet()));
		assertEquals(Boolean.FALSE, e.removedExpired);
	}

	@Test
	public void aMissIsCreatedThroughTheFactoryAndKept() {
		TTLCache<String, Item> cache = cache(0);
		// Without a factory a miss returns null and stores nothing.
		assertNull(cache.get("a"));

		// With a factory the miss builds an item from its key, puts it, so onPut runs, and returns
		// it.
		cache.setObjectFactory(key -> new Item(key, 1));
		Item a = cache.get("a");
		assertEquals("a", a.key);
		// kept although its onPut answered false
		assertTrue(a.put);
		assertSame(a, cache.get("a"));
	}
}
