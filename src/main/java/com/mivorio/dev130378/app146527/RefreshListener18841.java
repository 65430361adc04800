/*
 * Forwards each refresh callback to the Rss18841 activity, calling its refresh with true.
 */
package com.mivorio.dev130378.app146527;

final class RefreshListener18841 implements RefreshListener {
	final Rss18841 activity;

	RefreshListener18841(Rss18841 activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.refresh(true);
	}
}
