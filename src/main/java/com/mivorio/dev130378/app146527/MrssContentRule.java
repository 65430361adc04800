/*
 * Reads the media content url and type. For image types it sets media_link and, when no thumbnail
 * has been set yet, thumb as well.
 */
package com.mivorio.dev130378.app146527;

final class MrssContentRule extends com.b.a.a.a {
	private static final int MEDIA_TYPE = 1;
	private static final int MEDIA_LINK = 0;
	final FeedRules owner;
	private String mediaLink = "";
	private String mediaType = "";

	@Override
	public void a(int ruleType, String data, Object container) {
		FeedEntry item = (FeedEntry) container;

		switch (ruleType) {
			case MEDIA_LINK:
				mediaLink = data;
				break;

			case MEDIA_TYPE:
				String dbg;
				mediaType = data;
				if ((mediaType != null) && (mediaType.indexOf("image") != -1)) {
					dbg = "Media Content link: THUMB " + mediaLink;

					// Only an exact empty string counts as unset, so a null thumb or a thumb set
					// by an earlier rule is left as is.
					if ("".equals(item.thumb))
						item.setField("thumb", mediaLink);
		
					item.setField("media_link", mediaLink);						
				}
				break;

			default:
				break;
		}
	}

	MrssContentRule(FeedRules commander, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = commander;
	}
}
