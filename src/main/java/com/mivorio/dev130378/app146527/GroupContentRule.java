/*
 * Reads the url and format attributes of media group content and stores the url as media_link when
 * the format is "5".
 */
package com.mivorio.dev130378.app146527;

final class GroupContentRule extends com.b.a.a.a {
	private static final int ATTRIB_TYPE = 1;
	private static final int ATTRIB_URL = 0;
	final FeedRules owner;
	private String contentUrl = "";;
	private String contentFormat = "";

	@Override
	public void a(int ruleType, String res, Object container) {
		FeedEntry item = (FeedEntry) container;

		switch (ruleType) {
			case ATTRIB_URL:
				// The url is kept in a field because it is only used when the format is handled.
				// If the format comes before any url, the empty starting value is stored.
				contentUrl = res;
				break;

			case ATTRIB_TYPE:
				contentFormat = res;

				// Only format "5" content is used as the media link
				if ((contentFormat != null) && contentFormat.equals("5"))
					item.setField("media_link", contentUrl);

				break;

			default:
				break;
		}
	}

	GroupContentRule(FeedRules hostClass, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = hostClass;
	}
}
