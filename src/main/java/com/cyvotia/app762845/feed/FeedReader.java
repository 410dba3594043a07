package com.cyvotia.app762845.feed;

import com.cyvotia.app762845.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 
 * Feed Reader for all types of feeds
 * 
 *
 */
public abstract class FeedReader {

    /**
     * Convert raw content to feed object
     * 
     * @param url
     *            url of the feed
     * @param in
     *            raw xml file
     * @return the parsed feed
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public abstract Feed read(final String url, final InputStream in)
            throws ParserConfigurationException, SAXException, IOException;

    /**
     * Convert raw content to feed object
     * 
     * @param uri
     *            location of the feed
     * @return the parsed feed
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public abstract Feed read(final URI uri)
            throws ParserConfigurationException, SAXException, IOException;
    
    /**
     * Takes the location as text and, unlike the URI overload, may also throw URISyntaxException.
     */
    public abstract Feed read(final String url) 
		throws ParserConfigurationException, SAXException, IOException, URISyntaxException;
}
