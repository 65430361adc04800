/*
 * Handles Atom links for XmlBaseRules in the same way as the href rule. Type and rel are kept in
 * fields, and the link value decides which entry fields are set.
 */
package com.mivorio.dev130378.app146527;

final class AtomLinkRule extends com.b.a.a.a {
	private static final int LINK_VALUE = 2;
	private static final int LINK_TYPE = 1;
	private static final int REL_ATTRIB = 0;
	final XmlBaseRules owner;
	private String linkValue = "";
	private String linkRel = "";
	private String linkType = "";

	AtomLinkRule(XmlBaseRules commander, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = commander;
	}

	@Override
	public void a(int ruleType, String res, Object callbackInvoker) {
		FeedEntry feed = (FeedEntry) callbackInvoker;

		switch (ruleType) {
			case REL_ATTRIB:
				linkRel = res;
				break;

			case LINK_TYPE:
				linkType = res;
				break;

			case LINK_VALUE:
				// Example: type "text/html" with rel "alternate" sets link, while type "image/png"
				// with rel "enclosure" fails the first test and sets media_link and thumb instead.
				linkValue = res;

				// Need to use the link if it's text/html or empty
				if (((linkType == null) || linkType.equals("text/html"))
					&& ((linkRel == null) || linkRel.equals("self") || linkRel.equals("alternate")))
					feed.setField("link", res);

				if ((linkType != null) && (linkType.indexOf("image") != -1) && (linkRel != null) && linkRel.equals("enclosure")) {
					feed.setField("media_link", res);
					feed.setField("thumb", res);
				}

				break;

			default:
				break;
		}
	}
}
