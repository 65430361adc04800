/*
 * An activity that shows one RSS feed in a pull-to-refresh list and supplies the feed URL, row
 * layout, list view, adapter access and refresh indicator to its RSS base activity. onCreate sets
 * up the view and its listeners before calling super.onCreate. Taps are shifted by itemOffset
 * before being passed to openItem or showItemOptions. The list's scroll state is kept in listState
 * across recreation and reapplied on resume.
 */
package com.mivorio.dev130378.app146527;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Rss18841 extends RSSActivityBase 
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener 
{
    
	/**
	 * Static, so all instances share one helper; it decides home-as-up for the "classic" view
	 * mode.
	 */
	private static HomeUpHelper viewModeChecker = new HomeUpHelper();
	private PullToRefreshListView refreshView;
	private boolean swipeEnabled = true;
	private boolean mediaMode = false;
	ContentMode displayMode = ContentMode.SHOW_RSS_CONTENT;
	private Parcelable listState = null;
	private int itemOffset = 0;
	/**
	 * 0 selects plain rows with a 2-pixel divider, 1 card rows with no divider; nothing in this
	 * class changes it from 0.
	 */
	private int layoutStyle = 0;
	
	@Override
	protected final ContentMode getDisplayMode() {			return displayMode;	}

	@Override
	protected final BaseCursorAdapter createAdapter(Cursor cursor) {	
		BaseCursorAdapter adapter = null;
		
		return adapter;	
	}
	
	
	@Override
	protected final void handleIntent(Intent intent) {}

	@Override
	protected final void setAdapter(BaseCursorAdapter adapter) {
		String message = "setAdapter: " + adapter;

		if (refreshView != null) {			
			ListView list = refreshView.getRefreshableView();
			if (list != null)
				list.setAdapter(adapter);
		}
	}

	@Override
	protected final boolean isSwipeEnabled() {		return swipeEnabled;	}
	
	@Override
	protected final boolean isMediaMode() {		return mediaMode;	}

	@Override
	protected final String getFeedUrl() {		return (getString(R.string.Rss18841_rss_feed_url));	}

	/**
	 * With the defaults (swipe on, media off, style 0), the else branch picks rss_media_entry_row.
	 */
	@Override
	protected final int getRowLayoutId() {	
		int lid = 0;
		
		if (!swipeEnabled && !mediaMode)
			lid = (layoutStyle == 1) ? R.layout.rss_entry_row_card : R.layout.rss_entry_row;
		else
			lid = (layoutStyle == 1) ? R.layout.rss_media_entry_row_card : R.layout.rss_media_entry_row;
		
		return lid;
	}
	

	@Override
	protected final ListView getFeedListView() {			
		ListView list = null; 
			
			if (refreshView != null) {				
				list = refreshView.getRefreshableView();
			}
		
		return list;
	}

	/**
	 * Expects the list's adapter to be a HeaderViewListAdapter wrapping a BaseCursorAdapter;
	 * another adapter type fails the cast.
	 */
	@Override
	protected final BaseCursorAdapter getAdapter() {	
		BaseCursorAdapter bca = null;
		
		if (refreshView != null) {			
			ListView list = refreshView.getRefreshableView();
			String message = "getAdapter: ListView: " + list;
			if (list != null)
				bca = (BaseCursorAdapter) (((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		}

		return bca;		
	}

	@Override
	protected final String getFeedType() {			return ("RSS");	}

	@Override
	protected final void showRefreshing() { if (refreshView != null) refreshView.setRefreshing(); }

	@Override
	protected final void hideRefreshing() { if (refreshView != null) refreshView.onRefreshComplete(); }
	
	@Override
	protected final Class<?> getContentActivityClass() {				return RSSClassicContentActivity.class; }
	
	@Override
	protected final Intent getHomeIntent() {				return (ActionBarHelper.createIntent(this, Rss18841.class));	}
	
	@Override
	protected final boolean useHomeAsUp() {	return viewModeChecker.shouldUseHomeAsUp(this, "classic");	}	
	



	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	// refreshView is assigned before super.onCreate, so hooks called during it get the list
    	// rather than null.
    	setContentView(R.layout.rss_list_rss18841);
        
    	refreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    	
    	String message = "mPullRefreshListView: " + refreshView;

		// With -1, a tap at list position 3 opens item 2.
		itemOffset = -1;

		if (refreshView != null) {

			// Tap refresh handlers:

			refreshView.setOnRefreshListener(new RefreshListener18841(this));			

			// Configure list:
			
			ListView list = refreshView.getRefreshableView();

			if (list != null) {
    		
				if (list != null)
				{
					list.setFooterDividersEnabled(false);
				    
					// Style 0 gets a colored 2-pixel divider; style 1 removes dividers for card
					// rows.
					if (layoutStyle == 0) {
						ColorDrawable divColor;
						divColor = new ColorDrawable(getResources().getColor(R.color.list_divider_color));
						list.setDivider(divColor);
						list.setDividerHeight(2);
					} else if (layoutStyle == 1) {
						list.setDivider(null);
						list.setDividerHeight(0);			
					}

				    list.setOnItemLongClickListener(this);
				    list.setOnItemClickListener(this);
		    	}
			}			
		}
		
    	super.onCreate(savedInstanceState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);

		return (super.onCreateOptionsMenu(menu));
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 		openItem(itemOffset + position);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showItemOptions(itemOffset + position);
		// Returning true consumes the long press.
		return (true);
	}
	
	
	/**
	 * Runs before onResume, so the saved state is held here until onResume applies it to the list.
	 */
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restore list view state:
	
		listState = savedInstanceState.getParcelable("listState");
		
	    
		super.onRestoreInstanceState(savedInstanceState);
	}
      

   @Override
   protected void onResume() {	
	   	if (listState != null && listState != null) {
			if (listState != null) {
				if (refreshView != null)
					refreshView.getRefreshableView().onRestoreInstanceState(listState);
			}
			// Cleared so later resumes do not jump back to the old scroll position.
			listState = null;
		}
	   


		super.onResume();	
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);


		// Save list view state:

		if (refreshView != null)
			listState = refreshView.getRefreshableView().onSaveInstanceState();
		// If refreshView is null, whatever listState already holds, possibly null, is saved.
		bundle.putParcelable("listState", listState);	
   }

}
