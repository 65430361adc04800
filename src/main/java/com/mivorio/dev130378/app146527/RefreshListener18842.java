/*
 * Forwards each refresh callback to the Rss18842 activity, calling its refresh with true.
 */
package com.mivorio.dev130378.app146527;

final class RefreshListener18842 implements RefreshListener {
	final Rss18842 activity;

	RefreshListener18842(Rss18842 activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.refresh(true);
	}
}
