/*
 * Writes the url of a thumbnail nested inside media content to the entry's thumb field, ignoring
 * ruleType.
 */
package com.mivorio.dev130378.app146527;

final class MrssContentThumbnailRule extends com.b.a.a.a {
	final FeedRules owner;
	
	@Override
	public void a(int ruleType, String value, Object outerObj) {
		FeedEntry feed = (FeedEntry)outerObj;
		String thumbnail = value;
		feed.setField("thumb", thumbnail);
	}

	MrssContentThumbnailRule(FeedRules parser, com.b.a.a.c cType, String fieldName, String[] config) {
		super(cType, fieldName, config);

		owner = parser;		
	}
}
