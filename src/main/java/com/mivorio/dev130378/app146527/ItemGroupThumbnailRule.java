/*
 * Writes the received group thumbnail value into the entry's thumb field, ignoring ruleType.
 */
package com.mivorio.dev130378.app146527;

final class ItemGroupThumbnailRule extends com.b.a.a.a {
	final FeedRules owner;
	
	@Override
	public void a(int ruleType, String value, Object container) {
		FeedEntry item = (FeedEntry) container;
		String thumb = value;
		item.setField("thumb", thumb);
	}

	ItemGroupThumbnailRule(FeedRules hostClass, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = hostClass;
	}
}
