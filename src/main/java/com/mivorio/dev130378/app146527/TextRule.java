/*
 * Stores an element's text in the entry under the given key after removing leading whitespace, so
 * "  Title " becomes "Title ".
 */
package com.mivorio.dev130378.app146527;

final class TextRule extends com.b.a.a.a {
	final String key;

	@Override
	public void a(String text, Object outerObj) {
		((FeedEntry) outerObj).setField(key, text.replaceAll("^\\s+", ""));
	}

	TextRule(com.b.a.a.c kind, String path, String[] config, String name) {
		super(kind, path, config);

		key = name;
	}
}
