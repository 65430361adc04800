/*
 * Copies a non-null value of the attribute at index 0 to the entry's xmlbase field and ignores
 * every other index.
 */
package com.mivorio.dev130378.app146527;

final class ItemXmlBaseRule extends com.b.a.a.a {
	final XmlBaseRules owner;

	@Override
	public void a(int ruleType, String data, Object obj) {
		FeedEntry item = (FeedEntry) obj;

		switch (ruleType) {
			case 0:
				if (data != null)
					item.setField("xmlbase", data);
				break;

			default:
				break;
		}
	}

	ItemXmlBaseRule(XmlBaseRules hostClass, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = hostClass;
	}
}
