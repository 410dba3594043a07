/*
 * Holds a feed header persisted by ORMLite in table "Feed", with a generated integer id, while
 * getIdentifier returns the url instead. The entries list and the url-to-item map have no column
 * annotations, so they exist only in memory. addItem fills both of them, and get and findByUrl
 * read them, returning null while they are still empty.
 */
package com.cyvotia.app762845.feed.components;

import com.cyvotia.app762845.orm.IEntity;
import com.cyvotia.app762845.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

	@DatabaseField
	private String title;

	@DatabaseField
	private Date publicationDate;

	@DatabaseField
	private String url;

	/**
	 * The primary key is generated by the database on insert, so it stays null until the row is
	 * stored.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private String feedId;

	@DatabaseField(canBeNull = false)
	private int status = STATUS_NEW;

	@DatabaseField
	private String baseUrl;
	
	@DatabaseField
	private Date lastUpdated;

	/**
	 * Entries are kept in insertion order. They are not persisted with the feed row.
	 */
	private List<Entity> entries;

	/**
	 * The lookup index is keyed by item url and filled only by addItem. After setEntries it does
	 * not reflect the new list.
	 */
	private Map<String, Entity> idMap;

	@Override
	public String getIdentifier() {
		return url;
	}

	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> items) {
		this.entries = items;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Date getPublicationDate() {
		return publicationDate;
	}

	public final void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String uri) {
		this.url = uri;
	}

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer id) {
		this.id = id;
	}

	public final String getFeedId() {
		return feedId;
	}

	public final void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	@Override
	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String link) {
		this.baseUrl = link;
	}

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Only the upper bound is checked. Index 2 on a 2-item list returns null, but a negative index
	 * reaches entries.get and throws.
	 */
	public final Entity get(int in) {
		return ((entries != null) && (entries.size() > in)) ? entries.get(in)
				: null;
	}

	/**
	 * Finds only items that were added through addItem with a non-empty url.
	 */
	public final Entity findByUrl(String in) {
		return (idMap != null) ? idMap.get(in) : null;
	}

	/**
	 * Synchronized so that concurrent adds do not both create, or corrupt, the lazily built list
	 * and map.
	 */
	public synchronized void addItem(Entity rssItem) {
		if (entries == null) {
			entries = new LinkedList<Entity>();
		}

		entries.add(rssItem);

		// Items with an empty url are still listed but are not indexed. With a duplicate url, the
		// later item replaces the earlier one in the map, while both stay in the list.
		if (!StringUtils.isEmpty(rssItem.getUrl())) {
			if (idMap == null) {
				idMap = new TreeMap<String, Entity>();
			}

			idMap.put(rssItem.getUrl(), rssItem);
		}
	}
}
