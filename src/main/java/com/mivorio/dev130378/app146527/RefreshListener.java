package com.mivorio.dev130378.app146527;

/**
 * Told by PullToRefreshListView when the list was pulled down far enough to refresh.
 */
interface RefreshListener {
    /**
     * Called once for each pull that reaches the refresh point.
     */
    void onRefresh();
}
