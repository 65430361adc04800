package com.mivorio.dev130378.app146527;

import java.util.List;

/**
 * Receives the parsed items and channels once parsing finishes.
 */
public interface ParseListener {
	public abstract void onParsed(List<ParsedItem> items, List<ParsedChannel> channels);
}
