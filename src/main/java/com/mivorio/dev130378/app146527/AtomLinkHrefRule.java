/*
 * Collects the type and rel attributes of an Atom link inside a feed item. When the href arrives,
 * it writes the URL to the entry, either as media_link and thumb for image enclosures or as the
 * entry link for text/html links. Type and rel are held in fields between calls, so they need to
 * be stored before the href is handled.
 */
package com.mivorio.dev130378.app146527;

final class AtomLinkHrefRule extends com.b.a.a.a {
	/**
	 * The three indices match the order of the attribute names FeedRules passes in: type, rel,
	 * href.
	 */
	private static final int REL = 1;
	private static final int HREF = 2;
	private static final int TYPE = 0;
	final FeedRules owner;
	private String linkType = "";
	private String linkRel = "";
	private String linkHref = "";

	@Override
	public void a(int ruleType, String value, Object container) {
		FeedEntry item = (FeedEntry) container;

		switch (ruleType) {
			case TYPE:
				linkType = value;
				break;

			case REL:
				linkRel = value;
				break;

			case HREF:
				linkHref = value;
				String dbg = " Thumbnail link href: " + linkHref;

				if ((linkType != null) && (linkType.indexOf("image") != -1) && (linkRel != null) && linkRel.equals("enclosure")) {
					dbg = "Media: " + linkHref;
					item.setField("media_link", linkHref);
					item.setField("thumb", linkHref);
				}

				// Any type other than text/html ends the call here, and so does the empty starting
				// value, so an image enclosure never becomes the entry link.
				if ((linkType != null) && !linkType.equals("text/html"))
					return;

				dbg = "href time rel: " + linkRel + " Value is: " + value;

				if ((linkRel == null) || linkRel.equals("self") || linkRel.equals("alternate"))
					item.setField("link", value);

				break;
			default:
				break;
		}
	}
	
	AtomLinkHrefRule(FeedRules hostClass, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = hostClass;
	}
}
