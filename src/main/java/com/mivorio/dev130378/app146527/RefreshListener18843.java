/*
 * Forwards each refresh callback to the Rss18843 activity, calling its refresh with true.
 */
package com.mivorio.dev130378.app146527;

final class RefreshListener18843 implements RefreshListener {
	final Rss18843 activity;

	RefreshListener18843(Rss18843 activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.refresh(true);
	}
}
