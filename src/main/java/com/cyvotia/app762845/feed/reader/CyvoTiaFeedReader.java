package com.cyvotia.app762845.feed.reader;

import android.text.Html;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.feed.FeedReader;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.DateUtils;
import com.cyvotia.app762845.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 and Atom feeds with the platform DOM parser, with the content, Dublin Core, Media
 * RSS, GeoRSS and W3C geo extensions.
 */
public class CyvoTiaFeedReader extends FeedReader {

	private static final String ATOM_NS = "http://www.w3.org/2005/Atom";

	@Override
	public Feed read(String url, InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes getLocalName and getNamespaceURI work. Without it,
		// getLocalName is null for every element and key() cannot tell extensions apart.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// external entities and DTDs are never fetched
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Element root = builder.parse(in).getDocumentElement();

		Feed feed = new Feed();
		feed.setUrl(url);
		// an empty feed still has an entry list, which the merge needs
		feed.setEntries(new LinkedList<Entity>());
		Element channel = null;
		// An RSS root must have a channel child, while an Atom feed element holds the entries
		// itself. Any other root, RSS 1.0 included, is rejected.
		if ("rss".equals(root.getLocalName())) {
			channel = child(root, "channel");
		} else if ("feed".equals(root.getLocalName()) && ATOM_NS.equals(root.getNamespaceURI())) {
			channel = root;
		}
		if (channel == null) {
			throw new SAXException("Not an RSS or Atom feed: " + url);
		}

		// Only direct children are read, so an entry's own title or link never overwrites the
		// feed's.
		for (Element el = first(channel); el != null; el = next(el)) {
			String name = key(el);
			if (name.equals("title")) {
				feed.setTitle(text(el));
			} else if (name.equals("link") && link(el) != null) {
				feed.setBaseUrl(link(el));
			} else if (name.equals("pubDate") || name.equals("updated")) {
				// When several date elements appear, the last one wins.
				feed.setPublicationDate(date(el));
			} else if (name.equals("item") || name.equals("entry")) {
				Entity entry = readEntry(el);
				if (!StringUtils.isEmpty(entry.getUrl())) {
					feed.addItem(entry);
				} else {
					LogSystem.getLogger().warn("Skipping feed entry without link or id in " + url);
				}
			}
		}
		return feed;
	}

	@Override
	public Feed read(URI uri) throws ParserConfigurationException, SAXException, IOException {
		InputStream in = uri.toURL().openStream();
		try {
			return read(uri.toString(), in);
		} finally {
			in.close();
		}
	}

	@Override
	public Feed read(String url) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		return read(new URI(url));
	}

	private Entity readEntry(Element item) {
		Entity entry = new Entity();
		fill(entry, item);
		// the guid or id was kept in url while reading; the link wins when there is one
		if (!StringUtils.isEmpty(entry.getLink())) {
			entry.setUrl(entry.getLink());
		}
		// the description was kept in summary while reading
		String description = entry.getSummary();
		if (entry.getContent() == null) {
			entry.setContent(description != null ? description : "");
		}
		// The list shows the summary in a plain text view, so markup and image marks are dropped.
		String summary = description != null ? description : entry.getContent();
		// Html.fromHtml leaves U+FFFC where an image was. For example, "<b>Hi</b><img src=a>"
		// gives "Hi" plus that mark, which ends up as "Hi".
		entry.setSummary(Html.fromHtml(summary).toString().replace('\uFFFC', ' ').trim());
		return entry;
	}

	/**
	 * Fills the entry from the children of an item, an Atom entry or a Media RSS group or content.
	 */
	private void fill(Entity entry, Element parent) {
		for (Element el = first(parent); el != null; el = next(el)) {
			String name = key(el);
			if (name.equals("title")) {
				entry.setTitle(text(el));
			} else if (name.equals("link") && el.getAttribute("rel").equals("enclosure")) {
				media(entry, el.getAttribute("href"), el.getAttribute("type"));
			} else if (name.equals("link") && entry.getLink() == null) {
				// link() is null for a "self" or other rel, which leaves the link unset so a later
				// alternate link can still fill it.
				entry.setLink(link(el));
			} else if (name.equals("guid") || name.equals("id")) {
				entry.setUrl(text(el));
			} else if (name.equals("description") || name.equals("summary")) {
				entry.setSummary(text(el));
			} else if (name.equals("content:encoded") || name.equals("content")) {
				entry.setContent(text(el));
			} else if (name.equals("author") || name.equals("dc:creator")) {
				// An Atom author holds a name child. RSS author and dc:creator are plain text.
				Element atomName = child(el, "name");
				entry.setAuthorName(text(atomName != null ? atomName : el));
			} else if (name.equals("category") && entry.getCategory() == null) {
				// Only the first category is kept. Atom gives it in the term attribute, RSS as
				// text.
				entry.setCategory(el.hasAttribute("term") ? el.getAttribute("term") : text(el));
			} else if (name.equals("pubDate") || name.equals("published")) {
				// pubDate or published overrides any date set so far. updated and dc:date only
				// fill in when no date is set yet.
				entry.setPubdate(date(el));
			} else if ((name.equals("updated") || name.equals("dc:date")) && entry.getPubdate() == null) {
				entry.setPubdate(date(el));
			} else if (name.equals("enclosure")) {
				media(entry, el.getAttribute("url"), el.getAttribute("type"));
			} else if (name.equals("media:content") || name.equals("media:group")) {
				media(entry, el.getAttribute("url"), el.hasAttribute("type") ? el.getAttribute("type")
						: el.getAttribute("medium") + "/");
				// The recursion reads a group's nested media:content and thumbnails. Their titles
				// come through as media:title, so they never replace the entry's title.
				fill(entry, el);
			} else if (name.equals("media:thumbnail") && entry.getThumbnailUrl() == null) {
				entry.setThumbnailUrl(el.getAttribute("url"));
			} else if (name.equals("georss:point")) {
				// A georss point is "lat long" separated by whitespace. Any other shape is
				// ignored.
				String[] point = text(el).split("\\s+");
				if (point.length == 2) {
					entry.setGeoPointLat(point[0]);
					entry.setGeoPointLong(point[1]);
				}
			} else if (name.equals("geo:lat")) {
				entry.setGeoPointLat(text(el));
			} else if (name.equals("geo:long")) {
				entry.setGeoPointLong(text(el));
			}
		}
	}

	/**
	 * Keeps the first image, audio and video of an entry; the media type is the first playable
	 * one's.
	 */
	private void media(Entity entry, String url, String type) {
		if (StringUtils.isEmpty(url) || type == null) {
			return;
		}
		if (type.startsWith("image/") && entry.getImageUrl() == null) {
			entry.setImageUrl(url);
		} else if (type.startsWith("audio/") && entry.getPlayableAudioUrl() == null) {
			entry.setPlayableAudioUrl(url);
		} else if (type.startsWith("video/") && entry.getPlayableVideoUrl() == null) {
			entry.setPlayableVideoUrl(url);
		} else {
			// An unknown type, or a second audio, video or image, leaves the entry untouched.
			return;
		}
		if (entry.getPlayableMediaType() == null && !type.startsWith("image/")) {
			entry.setPlayableMediaType(type);
		}
	}

	/**
	 * The element's name: plain for RSS and Atom elements, else with the usual prefix of its
	 * extension, e.g. "media:thumbnail".
	 */
	private static String key(Element el) {
		String ns = el.getNamespaceURI();
		String name = el.getLocalName();
		// A null namespace means a plain RSS 2.0 element.
		if (ns == null || ns.equals(ATOM_NS)) {
			return name;
		} else if (ns.startsWith("http://search.yahoo.com/mrss")) {
			return "media:" + name;
		} else if (ns.equals("http://purl.org/rss/1.0/modules/content/")) {
			return "content:" + name;
		} else if (ns.equals("http://purl.org/dc/elements/1.1/")) {
			return "dc:" + name;
		} else if (ns.equals("http://www.georss.org/georss")) {
			return "georss:" + name;
		} else if (ns.equals("http://www.w3.org/2003/01/geo/wgs84_pos#")) {
			return "geo:" + name;
		}
		// An unknown namespace keeps its full URI as the prefix, which matches no branch, so the
		// element is ignored.
		return ns + ":" + name;
	}

	/**
	 * The link of an RSS link element, or the href of an Atom link to the page itself (no rel or
	 * rel="alternate"); null for other Atom links such as "self".
	 */
	private static String link(Element el) {
		if (!el.hasAttribute("href")) {
			// An RSS link carries its URL as text and has no href.
			return text(el);
		}
		String rel = el.getAttribute("rel");
		// getAttribute gives "" for a missing rel.
		return (rel.length() == 0 || rel.equals("alternate")) ? el.getAttribute("href") : null;
	}

	/**
	 * Parses an RSS date, or an Atom (ISO 8601) one, which may lack the milliseconds
	 * DateUtils.parseISO8601 needs; null when the value is neither.
	 */
	private static Date date(Element el) {
		String value = text(el);
		// the shared date formats are not thread-safe and feeds may be read in parallel
		synchronized (DateUtils.class) {
			try {
				// A value that starts with a yyyy-mm-ddT pattern is read as ISO 8601. Anything
				// else is read as an RSS date.
				if (!value.matches("\\d{4}-\\d\\d-\\d\\dT.*")) {
					return DateUtils.parseRSSDate(value);
				}
				// ".000" goes in only right after whole seconds that are directly followed by Z, +
				// or -. A value that already has a fraction, or has no zone, passes through
				// unchanged.
				return DateUtils.parseISO8601(value.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)(?=[Z+-])", "$1.000"));
			} catch (Exception e) {
				ErrorHandler.handleWarning("Bad date " + value, e);
				// A bad date leaves the date null rather than failing the feed.
				return null;
			}
		}
	}

	private static String text(Element el) {
		// getTextContent joins all descendant text, CDATA included, so HTML inside it arrives as a
		// plain string.
		return el.getTextContent().trim();
	}

	private static Element child(Element parent, String localName) {
		for (Element el = first(parent); el != null; el = next(el)) {
			// The match is on local name only, in any namespace.
			if (localName.equals(el.getLocalName())) {
				return el;
			}
		}
		return null;
	}

	private static Element first(Node parent) {
		Node n = parent.getFirstChild();
		// Text, whitespace and comment nodes are skipped, so only elements are visited.
		return (n == null || n instanceof Element) ? (Element) n : next(n);
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
