/*
 * Describes a feed format for the rule builder. Subclasses supply the item path and field-path
 * map, and these methods add rules for thumbnails, enclosures, media content, Atom links and media
 * groups under that path. EntryRules calls addExtraRules and then either addGroupRules or
 * addRules.
 */
package com.mivorio.dev130378.app146527;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules {
	public void addRules(ArrayList<com.b.a.a.b<FeedEntry>> rules, boolean isContext, boolean includeMedia) {
		// This field is used to read thumbnails from standard rss 2.0 and atom feeds
		rules.add(new com.mivorio.dev130378.app146527.ThumbnailRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));

		// Differs from the previous rule only in writing the namespace without the trailing slash.
		rules.add(new MrssThumbnailRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", new String[] { "url" }));

		rules.add(new MrssContentThumbnailRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));

		rules.add(new EnclosureRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] { "type", "url", "length" }));

		if (includeMedia) {
			rules.add(new MrssContentRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", new String[] { "url", "type" }));
		}

		rules.add(new AtomLinkHrefRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", new String[] { "type", "rel", "href" }));

		// Two text rules both write thumb: one from an image/url child, the other from the image
		// element's own text.
		EntryRules.addRule(rules, "thumb", getItemPath() + "/image/url");
		EntryRules.addRule(rules, "thumb", getItemPath() + "/image");

		if (isContext)
			rules.add(new GroupThumbnailRule(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));
	}

	public abstract String getItemPath();

	public void addGroupRules(ArrayList<com.b.a.a.b<FeedEntry>> rules) {
		rules.add(new ItemGroupThumbnailRule(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));
		// Group content is read by its url and a format attribute from a separate namespace, which
		// GroupContentRule handles as indices 0 and 1.
		rules.add(new GroupContentRule(this, com.b.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", new String[] { "url", "[http://gdata.youtube.com/schemas/2007]format" }));

		EntryRules.addRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
		EntryRules.addRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
	}

	public abstract Map<String, String> getFieldPaths();

	/**
	 * Empty by default; Rss20Rules overrides it to add channel image and media content rules.
	 */
	public void addExtraRules(ArrayList<com.b.a.a.b<FeedEntry>> rules) {

	}

	/**
	 * For "/rss/channel/item" this gives the item path followed by the namespaced mrss group
	 * element.
	 */
	public String getGroupPath() {
		return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
	}
}
