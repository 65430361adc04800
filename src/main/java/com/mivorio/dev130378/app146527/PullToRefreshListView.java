/*
 * Tracks a vertical drag that begins while the list is scrolled to its top and turns it into
 * header padding and a label, starting a refresh when released far enough. onTouchEvent keeps the
 * starting y in downY, sets pulledEnough as the drag passes threshold, and on release either calls
 * setRefreshing and the listener or collapses the header through onRefreshComplete. Every event
 * still goes to ListView, so normal scrolling keeps working.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with one header row that shows the pull and refreshing states. Pulling the list down
 * past its top by PULL_DP and letting go tells the RefreshListener; setRefreshing() shows the
 * refreshing state and onRefreshComplete() ends it.
 */
public class PullToRefreshListView extends ListView {
    /**
     * Distance in dp; init converts it to pixels, e.g. 60 * density 2.0 = 120 px.
     */
    private static final int PULL_DP = 60;
    /** The header grows by half the finger's travel. */
    private static final float RESISTANCE = 2f;

    private View headerContent;
    private TextView headerText;
    private ProgressBar headerProgress;
    private RefreshListener listener;
    private boolean refreshing;
    private boolean pulledEnough;
    /**
     * -1 marks that no pull is being tracked for the current gesture.
     */
    private float downY = -1;
    private int threshold;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, this, false);
        headerContent = header.findViewById(R.id.pull_refresh_content);
        headerText = (TextView) header.findViewById(R.id.pull_refresh_text);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_refresh_progress);
        // Added as a non-selectable header so tapping it selects nothing; the header row stays in
        // the list and only its content is hidden.
        addHeaderView(header, null, false);
        threshold = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        // Starts in the collapsed, idle state.
        onRefreshComplete();
    }

    /** The list itself; the header row is its first position. */
    public ListView getRefreshableView() {
        return this;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the refreshing state: the header row with its spinner. */
    public void setRefreshing() {
        refreshing = true;
        headerContent.setVisibility(View.VISIBLE);
        headerContent.setPadding(0, 0, 0, 0);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.rss_refreshing);
    }

    /** Ends the refreshing (or an unfinished pull): the header row collapses. */
    public void onRefreshComplete() {
        refreshing = false;
        pulledEnough = false;
        headerContent.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.rss_pull_to_refresh);
    }

    private boolean atTop() {
        // An empty list counts as being at the top; otherwise the first row must be shown and not
        // scrolled above the top padding.
        return (getFirstVisiblePosition() == 0)
            && ((getChildCount() == 0) || (getChildAt(0).getTop() >= getListPaddingTop()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = (!refreshing && atTop()) ? ev.getY() : -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // A gesture that began mid-list starts tracking once it scrolls the list to its
                // top, measured from that point.
                if ((downY < 0) && !refreshing && atTop())
                    downY = ev.getY();
                if (downY >= 0) {
                    // At density 2, a 240 px drag gives pull 120, equal to threshold, so letting
                    // go now refreshes; the header gets 60 px of top padding. The int cast happens
                    // before the halving.
                    float pull = (ev.getY() - downY) / RESISTANCE;
                    if (pull > 0) {
                        pulledEnough = pull >= threshold;
                        headerContent.setVisibility(View.VISIBLE);
                        headerContent.setPadding(0, (int) pull / 2, 0, 0);
                        headerText.setText(pulledEnough ? R.string.rss_release_to_refresh : R.string.rss_pull_to_refresh);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    downY = -1;
                    // Only a lift refreshes; ACTION_CANCEL, or a lift short of threshold,
                    // collapses the header instead.
                    if (pulledEnough && (ev.getActionMasked() == MotionEvent.ACTION_UP)) {
                        setRefreshing();
                        if (listener != null)
                            listener.onRefresh();
                    } else {
                        onRefreshComplete();
                    }
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
