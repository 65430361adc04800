/*
 * Forwards each refresh callback to the Rss18844 activity, calling its refresh with true.
 */
package com.mivorio.dev130378.app146527;

final class RefreshListener18844 implements RefreshListener {
	final Rss18844 activity;

	RefreshListener18844(Rss18844 activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.refresh(true);
	}
}
