/*
 * Builds the per-entry rule list from a FeedRules description. It adds a text rule for each field
 * path the format defines and an EntrySaver at the item element, then the format's extra rules,
 * and then either the group rules or the item-level media rules.
 */
package com.mivorio.dev130378.app146527;

import java.util.ArrayList;
import java.util.Map;

public final class EntryRules {
	/**
	 * Keys missing from the map are skipped; for example, Rss20Rules defines no content or updated
	 * path, so no rules are added for those fields.
	 */
	public void addRules(ArrayList<com.b.a.a.b<FeedEntry>> rules, FeedRules fields, boolean includeItem, boolean hasGroup, boolean includeMedia) {
		Map<String, String> feedFields = fields.getFieldPaths();
		String path;

		if ((path = feedFields.get("title")) != null)
			addRule(rules, "title", path);

		if ((path = feedFields.get("guid")) != null)
			addRule(rules, "guid", path);

		if ((path = feedFields.get("link")) != null)
			addRule(rules, "link", path);

		if ((path = feedFields.get("description")) != null)
			addRule(rules, "description", path);

		if ((path = feedFields.get("content")) != null)
			addRule(rules, "content", path);

		if ((path = feedFields.get("pubdate")) != null)
			addRule(rules, "pubdate", path);

		if ((path = feedFields.get("updated")) != null)
			addRule(rules, "updated", path);

		if ((path = feedFields.get("encoded")) != null)
			addRule(rules, "encoded", path);

		if ((path = feedFields.get("ITEM")) != null)
			rules.add(new EntrySaver(this, com.b.a.a.c.TAG, path));

		fields.addExtraRules(rules);

		// When hasGroup is false, isContext is passed as true, so the group thumbnail rule is
		// added whenever the item rules are.
		if (hasGroup)
			fields.addGroupRules(rules);
		else
			if (includeItem)
				fields.addRules(rules, !hasGroup, includeMedia);
	}

	/**
	 * Each TextRule stores the element's text under fieldName and gets an empty config array.
	 */
	public static void addRule(ArrayList<com.b.a.a.b<FeedEntry>> rules, final String fieldName, String path) {
		rules.add(new TextRule(com.b.a.a.c.CHARACTER, path, new String[0], fieldName));
	}
}
