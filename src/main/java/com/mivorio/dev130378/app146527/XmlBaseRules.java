package com.mivorio.dev130378.app146527;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Field paths for Atom 1.0 entries, with the xml:base rules of the feed and its entries and the
 * entry links read from attributes.
 */
final class XmlBaseRules extends FeedRules {
    /**
     * Paths put the namespace URI in brackets before the local name, e.g. [ns]entry.
     */
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    /**
     * The base attribute of the xml namespace, read on the feed and on each entry.
     */
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";
    private static final String FEED = "/" + ATOM + "feed";

    public Map<String, String> getFieldPaths() {
        Map<String, String> feedFields = new HashMap<String, String>();

        // Every field is built from getItemPath, so changing the entry path moves all of them.
        feedFields.put("title", getItemPath() + "/" + ATOM + "title");
        feedFields.put("guid", getItemPath() + "/" + ATOM + "id");
        feedFields.put("description", getItemPath() + "/" + ATOM + "summary");
        feedFields.put("content", getItemPath() + "/" + ATOM + "content");
        feedFields.put("pubdate", getItemPath() + "/" + ATOM + "published");
        feedFields.put("updated", getItemPath() + "/" + ATOM + "updated");
        // ITEM maps to the entry element itself, not to a child field.
        feedFields.put("ITEM", getItemPath());

        return feedFields;
    }

    public String getItemPath() {
        return FEED + "/" + ATOM + "entry";
    }

    /** Runs after the saver's rules, so an entry's xml:base is read after the entry is reset. */
    @Override
    public void addExtraRules(ArrayList<com.b.a.a.b<FeedEntry>> rules) {
        rules.add(new FeedXmlBaseRule(this, com.b.a.a.c.ATTRIBUTE, FEED, new String[] { XML_BASE }));
        rules.add(new ItemXmlBaseRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath(), new String[] { XML_BASE }));
        // Atom links carry their data in attributes, so rel, type and href are read from there.
        rules.add(new AtomLinkRule(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", new String[] { "rel", "type", "href" }));
    }
}
