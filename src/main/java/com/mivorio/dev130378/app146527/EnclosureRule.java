/*
 * Reads an item's enclosure attributes and uses the URL as the entry thumbnail when the stored
 * type contains "image".
 */
package com.mivorio.dev130378.app146527;

final class EnclosureRule extends com.b.a.a.a {
	/**
	 * Indices follow the config order type, url, length, so length (index 2) falls to the default
	 * branch and leaves the entry unchanged.
	 */
	private static final int ENCLOSURE_TYPE = 0;
	private static final int ENCLOSURE_URL = 1;
	final FeedRules owner;
	private String linkType = "";
	private String linkUrl = "";

	@Override
	public void a(int ruleType, String res, Object container) {
		FeedEntry item = (FeedEntry) container;
		String dbg = "handleParsedAttribute: " + ruleType;

		switch (ruleType) {
			case ENCLOSURE_TYPE:
				linkType = res;
				dbg = "link type: " + linkType;
				break;

			case ENCLOSURE_URL:
				linkUrl = res;
				dbg = "image enclosure url: " + linkUrl;
				dbg = "image enclosure type: " + linkType;
				// The test is a case-sensitive substring match: "image/jpeg" sets thumb and
				// "audio/mpeg" does not.
				if ((linkType != null) && (linkType.indexOf("image") != -1)) {
					item.setField("thumb", linkUrl);
				}
				break;

			default:
				dbg = "link value: " + res;
				break;
		}
	}

	EnclosureRule(FeedRules commander, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = commander;
	}
}
