/*
 * Defines the RSS 2.0 format: fixed paths under /rss/channel/item for title, link, guid,
 * description, pubDate and encoded content. It also adds a channel image rule and, on request,
 * media content rules.
 */
package com.mivorio.dev130378.app146527;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends FeedRules {
	private boolean includeMedia = false;

	public Rss20Rules(boolean readMediaContent) {
		includeMedia = readMediaContent;
	}

	/**
	 * A new map is built on each call, and it has no content or updated keys.
	 */
	public java.util.Map<String, String> getFieldPaths() {
		Map<String, String> feedFields = new HashMap<String, String>();

		feedFields.put("title", "/rss/channel/item/title");
		feedFields.put("link", "/rss/channel/item/link");
		feedFields.put("guid", "/rss/channel/item/guid");
		feedFields.put("description", "/rss/channel/item/description");
		feedFields.put("pubdate", "/rss/channel/item/pubDate");
		feedFields.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
		feedFields.put("ITEM", "/rss/channel/item");

		return feedFields;
	}

	public String getItemPath() {
		return "/rss/channel/item";
	}

	@Override
	public void addExtraRules(ArrayList<com.b.a.a.b<FeedEntry>> rules) {
		// The channel image sits outside the item; EntrySaver uses it as the last thumbnail
		// fallback.
		EntryRules.addRule(rules, "channel_image", "/rss/channel/image/url");

		// Rss 2.0 sources may also contain media content
		if (includeMedia)
			rules.add(new MediaContentRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", new String[] { "url", "type" }));
	}
}
