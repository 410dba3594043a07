/*
 * Tests CyvoTiaFeedReader on in-memory RSS and Atom documents, and the feed provider's result for
 * downloads that are not feeds. read wraps a string as a UTF-8 stream and parses it for a given
 * feed URL; download builds a URL on the configured host and returns the provider's result code.
 * The RSS sample has three items, one with neither link nor guid, and covers enclosures, media
 * thumbnail and content, two geo formats and two author tags; the Atom sample has one entry with
 * alternate and enclosure links and a published time carrying an offset.
 */
package com.cyvotia.app762845.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app762845.provider.SimpleUrlProvidable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class CyvoTiaFeedReaderTest {

	/**
	 * The namespace declarations let the content, dc, media, georss, geo and atom prefixes
	 * resolve; the description is escaped HTML while content:encoded is CDATA.
	 */
	private static final String RSS = "<rss version='2.0' xmlns:content='http://purl.org/rss/1.0/modules/content/'"
			+ " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:georss='http://www.georss.org/georss' xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'"
			+ " xmlns:atom='http://www.w3.org/2005/Atom'><channel><title>Radio</title><link>http://r/</link>"
			+ "<atom:link rel='self' href='http://r/rss'/>"
			+ "<item><title>Talk</title><link>http://r/talk</link><guid>g1</guid><author>Ann</author>"
			+ "<category>Local</category><pubDate>Sun, 01 Jun 2025 17:05:00 GMT</pubDate>"
			+ "<description>&lt;p&gt;Hello &lt;b&gt;all&lt;/b&gt;&lt;/p&gt;</description>"
			+ "<content:encoded><![CDATA[<p>Full</p>]]></content:encoded>"
			+ "<enclosure url='http://r/talk.mp3' type='audio/mpeg'/><media:thumbnail url='http://r/t.png'/>"
			+ "<georss:point>59.9 10.7</georss:point></item>"
			+ "<item><guid>g2</guid><dc:creator>Bob</dc:creator><description>Clip</description>"
			+ "<enclosure url='http://r/clip.mp4' type='video/mp4'/><media:content url='http://r/big.jpg' medium='image'/>"
			+ "<geo:lat>1.5</geo:lat><geo:long>2.5</geo:long></item>"
			+ "<item><title>Without link or guid</title></item></channel></rss>";

	/**
	 * Atom is the default namespace; the feed has a self link and a plain link, and the entry's
	 * published time has a +02:00 offset and milliseconds.
	 */
	private static final String ATOM = "<feed xmlns='http://www.w3.org/2005/Atom'><title>Blog</title>"
			+ "<link rel='self' href='http://b/atom'/><link href='http://b/'/><updated>2025-06-02T09:30:00Z</updated>"
			+ "<entry><title>Post</title><id>urn:p1</id><link rel='alternate' href='http://b/p1'/>"
			+ "<link rel='enclosure' type='audio/ogg' href='http://b/p1.ogg'/><author><name>Cy</name></author>"
			+ "<category term='tech'/><updated>2025-06-03T00:00:00Z</updated>"
			+ "<published>2025-06-01T08:00:00.250+02:00</published>"
			+ "<summary>Short</summary><content type='html'>&lt;p&gt;Long&lt;/p&gt;</content></entry></feed>";

	@Test
	public void rssEntriesCarryMediaGeoPointAndAuthor() throws Exception {
		Feed feed = read("http://r/rss", RSS);
		assertEquals("Radio", feed.getTitle());
		assertEquals("http://r/", feed.getBaseUrl());
		// Three items are given but two kept: the one with neither link nor guid is dropped.
		assertEquals(2, feed.getEntries().size());

		// findByUrl finds an entry by its identity, which is the link when there is one.
		Entity talk = feed.findByUrl("http://r/talk");
		assertEquals("Ann", talk.getAuthorName());
		assertEquals("Local", talk.getCategory());
		// The RSS date in GMT is compared as epoch milliseconds.
		assertEquals(Instant.parse("2025-06-01T17:05:00Z").toEpochMilli(), talk.getPubdate().getTime());
		assertEquals("<p>Full</p>", talk.getContent());
		// The summary is the description unescaped with its tags stripped, so the bold markup
		// leaves only its text.
		assertEquals("Hello all", talk.getSummary());
		assertEquals("http://r/talk.mp3", talk.getPlayableAudioUrl());
		assertEquals("audio/mpeg", talk.getPlayableMediaType());
		assertEquals("http://r/t.png", talk.getThumbnailUrl());
		assertEquals("59.9", talk.getGeoPointLat());
		assertEquals("10.7", talk.getGeoPointLong());
		// An audio enclosure fills only the audio URL, so the video URL stays null.
		assertNull(talk.getPlayableVideoUrl());

		// no link: the guid is the identity; no content: the description is
		Entity clip = feed.findByUrl("g2");
		assertEquals("Bob", clip.getAuthorName());
		assertEquals("Clip", clip.getContent());
		assertEquals("http://r/clip.mp4", clip.getPlayableVideoUrl());
		assertEquals("video/mp4", clip.getPlayableMediaType());
		// media:content with medium image fills the image URL, which is separate from the
		// thumbnail URL.
		assertEquals("http://r/big.jpg", clip.getImageUrl());
		// geo:lat and geo:long fill the same two fields that a georss point is split into.
		assertEquals("1.5", clip.getGeoPointLat());
		assertEquals("2.5", clip.getGeoPointLong());
	}

	@Test
	public void atomFeed() throws Exception {
		Feed feed = read("http://b/atom", ATOM);
		assertEquals("Blog", feed.getTitle());
		assertEquals("http://b/", feed.getBaseUrl());
		// The feed's publication date comes from its updated element.
		assertEquals(Instant.parse("2025-06-02T09:30:00Z").toEpochMilli(), feed.getPublicationDate().getTime());

		Entity post = feed.get(0);
		// The alternate link becomes the entry URL and the enclosure link its audio URL.
		assertEquals("http://b/p1", post.getUrl());
		assertEquals("Post", post.getTitle());
		assertEquals("Cy", post.getAuthorName());
		assertEquals("tech", post.getCategory());
		// The +02:00 offset is subtracted, so 08:00:00.250 local is 06:00:00.250 UTC, with the
		// milliseconds kept.
		assertEquals(Instant.parse("2025-06-01T06:00:00.250Z").toEpochMilli(), post.getPubdate().getTime());
		// Atom content of type html is unescaped into markup.
		assertEquals("<p>Long</p>", post.getContent());
		assertEquals("Short", post.getSummary());
		assertEquals("http://b/p1.ogg", post.getPlayableAudioUrl());
	}

	@Test
	public void documentsThatAreNoFeedGiveTheBadFeedResult() throws Exception {
		TestSupport.backend();
		// All systems are started, as download goes through the feed system's provider and the
		// configured host.
		SystemManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
		// A folder unique to this run under the backend's data, so the two files below are served
		// at paths of their own.
		File dir = new File("stubs/backend/data/test-" + System.nanoTime());
		dir.mkdirs();
		try {
			// A document cut off inside the title, so it is not well-formed XML.
			Files.writeString(new File(dir, "cut.xml").toPath(), "<rss><channel><title>Cut");
			// Well-formed XML that is neither RSS nor Atom.
			Files.writeString(new File(dir, "page.xml").toPath(), "<html><body/></html>");
			assertEquals(Result.RESULT_FAIL_BAD_FEED, download(dir.getName() + "/cut.xml"));
			assertEquals(Result.RESULT_FAIL_BAD_FEED, download(dir.getName() + "/page.xml"));
		} finally {
			// Cleanup runs even when an assertion fails; the folder is emptied first because a
			// directory only deletes when empty.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
			SystemManager.getInstance().onDestroy(RuntimeEnvironment.getApplication());
		}
	}

	private static Feed read(String url, String xml) throws Exception {
		return new CyvoTiaFeedReader().read(url, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static int download(String path) {
		// The host comes from the loaded app config, so the URL points at the backend that serves
		// the test folder.
		String url = SystemManager.getInstance().getConfigSystem().getAppConfig().getCyvotiaHost() + "/" + path;
		// The provider is called directly and its returned object carries the result code.
		return SystemManager.getInstance().getFeedSystem().getProvider()
				.getData(RuntimeEnvironment.getApplication(), new SimpleUrlProvidable(url), null).getResult();
	}
}
