/*
 * Exercises FeedManager.updateFeed end to end: download writes an RSS file into a per-test folder
 * the backend serves, fetches it and expects success, and tests read the result back through
 * DBFeedStore. A second download of a changed version checks merging, where kept entries are
 * updated, new ones added and vanished ones given status 1, and FeedEntryPurger then removes such
 * entries past a limit. Two tests check failure handling, one with HttpClientDownloader alone and
 * one with a socket server of its own. setUp starts all systems with the ORM in test mode;
 * tearDown stops them and removes the folder.
 */
package com.cyvotia.app762845.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.components.FeedEntity;
import com.cyvotia.app762845.net.HttpClientDownloader;
import com.cyvotia.app762845.orm.DBFeedStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feeds downloaded from the backend stand-in, merged into the database and purged; the feed is
 * a file the test writes, and changes, in a folder of its own under the backend's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {

	private Context ctx;
	private File dir;
	private String base;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		ctx = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().onCreate(ctx);
		// Test mode is set before the ORM system's onCreate on the next line.
		SystemManager.getInstance().getORMSystem().setTestMode(true);
		SystemManager.getInstance().getORMSystem().onCreate(ctx);
		dir = new File("stubs/backend/data/test-" + System.nanoTime());
		dir.mkdirs();
		// base ends with a slash; the feed URL, item links and enclosures are all built on it.
		base = SystemManager.getInstance().getConfigSystem().getAppConfig().getCyvotiaHost() + "/" + dir.getName() + "/";
	}

	@After
	public void tearDown() throws Exception {
		// The ORM system is destroyed before the other systems.
		SystemManager.getInstance().getORMSystem().onDestroy(ctx);
		SystemManager.getInstance().onDestroy(ctx);
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	@Test
	public void firstDownloadStoresFeedAndEntries() throws Exception {
		download(1, "a", "b");
		Feed feed = new DBFeedStore(ctx).getFeed(base + "feed.xml");
		assertEquals("Changing", feed.getTitle());
		// Entries come back in feed order, each title carrying the version 1.
		assertEquals(Arrays.asList("a 1", "b 1"), titles(feed));
		Entity a = feed.get(0);
		assertEquals(base + "a.mp3", a.getPlayableAudioUrl());
		assertEquals("audio/mpeg", a.getPlayableMediaType());
		assertEquals("10.7", a.getGeoPointLong());
	}

	@Test
	public void changedFeedUpdatesKeptAddsNewAndMarksVanishedDeleted() throws Exception {
		download(1, "a", "b", "c");
		download(2, "a", "d");
		// The stored feed now lists only a and d with version 2 titles, while the vanished b can
		// still be loaded, with status 1.
		assertEquals(Arrays.asList("a 2", "d 2"), titles(new DBFeedStore(ctx).getFeed(base + "feed.xml")));
		assertEquals(1, FeedManager.getInstance().loadEntryByUrl(base + "b").getStatus());
	}

	@Test
	public void purgeDeletesDeletedEntriesBeyondTheMaximum() throws Exception {
		download(1, "a", "b", "c", "d");
		download(2, "e");
		FeedEntryPurger purger = new FeedEntryPurger(ctx);
		// Four entries, a to d, are marked deleted and e is live, five in all. A limit of 4 leaves
		// none beyond it; a limit of 2 removes two deleted entries, leaving 3 rows, with b kept
		// and c gone.
		assertEquals(0, purger.purge(4));
		assertEquals(2, purger.purge(2));
		assertNotNull(FeedManager.getInstance().loadEntryByUrl(base + "b"));
		assertNull(FeedManager.getInstance().loadEntryByUrl(base + "c"));
		assertEquals(3, SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class).countOf());
	}

	@Test
	public void refusedRepliesGiveTheirConnectionBack() throws Exception {
		HttpClientDownloader downloader = new HttpClientDownloader(ctx);
		downloader.init(ctx);
		// more replies than the pool keeps connections for one host
		for (int i = 0; i < 3; i++) {
			// Three 404 replies in a row only complete if each refused reply hands its connection
			// back to the pool.
			assertEquals(Result.RESULT_FAIL_NOT_FOUND, downloader.get(base + "missing.xml", new ByteArrayOutputStream(), null));
		}
		Files.writeString(new File(dir, "long.xml").toPath(), "longer than the cap");
		// An 18-byte body against a cap of 10 bytes gives DATA_TOO_LARGE, again three times on the
		// same pool.
		downloader.setMaxDataSizeBytes(10);
		for (int i = 0; i < 3; i++) {
			assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, downloader.get(base + "long.xml", new ByteArrayOutputStream(), null));
		}
	}

	@Test
	public void aDownloadThatBreaksOffIsFetchedAgainFromTheStart() throws Exception {
		String body = "<rss version='2.0'><channel><title>Whole</title></channel></rss>";
		// Port 0 lets the system pick a free port.
		try (ServerSocket server = new ServerSocket(0)) {
			// the first reply breaks off halfway, the second is whole
			new Thread(() -> {
				// The first connection sends half the body although Content-Length announces all
				// of it; the second sends the whole body.
				for (int part : new int[] { body.length() / 2, body.length() }) {
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line before replying.
						while (!in.readLine().isEmpty()) {
						}
						s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length()
								+ "\r\nConnection: close\r\n\r\n" + body.substring(0, part)).getBytes());
					} catch (IOException e) {
					}
				}
			}).start();
			String url = "http://localhost:" + server.getLocalPort() + "/feed.xml";
			// Success with the whole title stored shows the broken first reply was followed by a
			// fresh full fetch.
			assertEquals(Result.RESULT_SUCCESS, FeedManager.getInstance().updateFeed(ctx, url, null).getResult());
			assertEquals("Whole", new DBFeedStore(ctx).getFeed(url).getTitle());
		}
	}

	// Serves version v of the feed with items of the given names and downloads it.
	private void download(int v, String... names) throws Exception {
		// Each call rewrites the file with titles ending in v, so an update is visible in the
		// titles, and every item gets the same georss point.
		StringBuilder xml = new StringBuilder("<rss version='2.0' xmlns:georss='http://www.georss.org/georss'>"
				+ "<channel><title>Changing</title>");
		for (String name : names) {
			xml.append("<item><title>" + name + " " + v + "</title><link>" + base + name + "</link>"
					+ "<enclosure url='" + base + name + ".mp3' type='audio/mpeg'/>"
					+ "<georss:point>59.9 10.7</georss:point></item>");
		}
		Files.writeString(new File(dir, "feed.xml").toPath(), xml + "</channel></rss>");
		// The feed URL stays the same across versions, so later downloads update the feed already
		// stored.
		assertEquals(Result.RESULT_SUCCESS, FeedManager.getInstance().updateFeed(ctx, base + "feed.xml", null).getResult());
	}

	private static List<String> titles(Feed feed) {
		List<String> titles = new ArrayList<String>();
		for (Entity e : feed.getEntries()) {
			titles.add(e.getTitle());
		}
		return titles;
	}
}
