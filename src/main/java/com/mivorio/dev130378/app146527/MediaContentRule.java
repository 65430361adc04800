/*
 * For RSS 2.0 feeds, reads the media content url and type and stores the url as media_link when
 * the type contains "image".
 */
package com.mivorio.dev130378.app146527;

final class MediaContentRule extends com.b.a.a.a {
	private static final int MEDIA_TYPE = 1;
	private static final int MEDIA_LINK = 0;
	final Rss20Rules owner;
	private String mediaLink = "";
	private String mediaType = "";

	@Override
	public void a(int ruleType, String data, Object container) {
		FeedEntry item = (FeedEntry) container;

		switch (ruleType) {
			case MEDIA_LINK:
				mediaLink = data;
				String dbg = "Media Content link: MEDIA_LINK " + mediaLink;
				break;

			case MEDIA_TYPE:
				mediaType = data;
				dbg = "Media Content link: MEDIA_LINK type " + mediaType;
				// This is a case-sensitive substring test, so "image/png" matches and "video/mp4"
				// leaves media_link unchanged; the url used is the one stored by the MEDIA_LINK
				// case.
				if ((mediaType != null) && (mediaType.indexOf("image") != -1))
					item.setField("media_link", mediaLink);
				break;

			default:
				break;
		}
	}

	MediaContentRule(Rss20Rules commander, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = commander;
	}
}
