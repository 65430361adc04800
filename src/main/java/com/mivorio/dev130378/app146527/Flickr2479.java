/*
 * Shows a photo RSS feed as a four-column grid by filling in the hooks of RSSActivityBase: feed
 * URL, row layout, content activity, adapter creation and feed type label. Adapter creation builds
 * a thumbnail adapter backed by a Volley ImageLoader with a shared bitmap cache. The grid only
 * receives its adapter after its first global layout, and that layout pass also restores any
 * pending scroll position. Clicks open an item and long clicks show its options through base-class
 * methods.
 */
package com.mivorio.dev130378.app146527;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class Flickr2479 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final int columns = 4;
	private final boolean showDescription = true;
	private final boolean showThumbnail = true;
	private final boolean showDate = true;
	private GridView gridView = null;
	/**
	 * False until the grid's first global layout. Before then setAdapter only stores the adapter,
	 * and the layout listener attaches it afterwards.
	 */
	boolean layoutDone = false;
    private boolean wallpaperEnabled = true;
	private boolean rssMode = false;
    private static HomeUpHelper themeHelper = new HomeUpHelper();
	BaseCursorAdapter adapter = null;

	private boolean useTextLayout = false;
	/**
	 * Scroll position and pixel offset applied once after the first layout; the listener then
	 * resets both to 0.
	 */
	private int pendingPosition = 0;
	private int pendingOffset = 0;
	int firstVisible = 0;
	int lastVisible = 0;

	private ImageLoader imageLoader = null;

	@Override
	protected final ContentMode getDisplayMode() {
		return ContentMode.SHOW_RSS_CONTENT;
	}

	@Override
	protected final BaseCursorAdapter createAdapter(Cursor cursor) {
		// The request queue and loader are created on first use and reused for later adapters. The
		// loader is handed over through a static setter, not to the new adapter instance.
		if ( imageLoader == null )
		{
			RequestQueue queue = Volley.newRequestQueue(this);
			imageLoader = new ImageLoader(queue, BitmapLruCache.getInstance());
		}
		
		ThumbnailCursorAdapter thumbnailAdapter = new ThumbnailCursorAdapter(this, cursor, getRowLayoutId());
		ThumbnailCursorAdapter.setImageLoader(imageLoader);
		
		return thumbnailAdapter;
	}

	@Override
	protected final void handleIntent(Intent i) {
		// Adds three boolean extras to the incoming intent (wallpaper, download and text); a null
		// intent is left alone.
		if ( i != null )
		{
			i.putExtra("PHOTO_WALLPAPER", true);
		}
		if ( i != null )
		{
			i.putExtra("PHOTO_DOWNLOAD", true);
		}
		
		if ( i != null )
		{
			i.putExtra("PHOTO_TEXT", true);
		}
	}

	@Override
	protected final void setAdapter(BaseCursorAdapter a) {
		adapter = a;

		if ( gridView != null && layoutDone )
		{
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected final boolean isMediaMode() {
		return true;
	}

	@Override
	protected final boolean isSwipeEnabled() {
		// Follows rssMode, which nothing here sets to true, so swiping stays off.
		return rssMode;
	}

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Flickr2479_rss_feed_url);
	}

	@Override
	protected final int getRowLayoutId() {
		return (useTextLayout ? R.layout.photo_feed_entry_text : R.layout.photo_feed_entry);
	}

	@Override
	protected final ListView getFeedListView() {
		// The screen uses a GridView, not a ListView, so the base class gets null here.
		return null;
	}

	@Override
	protected final BaseCursorAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected final String getFeedType() {
		return "RSS Photo Feed";
	}

	/**
	 * This screen shows no refresh indicator; both refresh hooks do nothing.
	 */
	@Override
	protected final void showRefreshing() {
	}

	@Override
	protected final void hideRefreshing() {
	}

	@Override
	protected final Class<?> getContentActivityClass() {
		return RSSPhotoContentActivity.class;
	}

	@Override
	protected final Intent getHomeIntent() {
		return ActionBarHelper.createIntent(this, Flickr2479.class);
	}

    @Override
    protected final boolean useHomeAsUp() {
        return themeHelper.shouldUseHomeAsUp(this, "classic");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The layout and the grid listeners are set before super.onCreate, which may already call
		// setAdapter or createAdapter.
		setContentView(R.layout.photo_feed_grid);
		
		layoutDone = false;
		gridView = (GridView)findViewById(R.id.gridview);
		if ( gridView != null )
		{
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
			gridView.setNumColumns(columns);
			gridView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout() 
					{
						layoutDone = true;
						
						// A positive pixel offset restores the position and offset together;
						// otherwise only a nonzero position is selected. For example, position 12
						// with offset 0 calls setSelection(12).
						if ( pendingOffset > 0 )
						{
							gridView.setSelectionFromTop(pendingPosition, pendingOffset);
						}
						else if ( pendingPosition > 0 )
						{
							gridView.setSelection(pendingPosition);
						}
						
						pendingOffset = 0;
						pendingPosition = 0;
						
						// Once only
						ViewTreeObserver obs = gridView.getViewTreeObserver();
						// removeOnGlobalLayoutListener exists from API 16; older platforms use the
						// earlier method name, and either call makes this run once only.
						if (Integer.parseInt(Build.VERSION.SDK) >= 16)
						{
							obs.removeOnGlobalLayoutListener(this);
						}
						else
						{
							obs.removeGlobalOnLayoutListener(this);
						}
						
						// Attaches an adapter that arrived before the layout finished.
						if ( adapter != null )
						{
							gridView.setAdapter(adapter);
						}
					}
				});
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		// Inflate base options menu
		inflater.inflate(R.menu.rss_list_options_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openItem(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		showItemOptions(position);
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{				
		super.onSaveInstanceState(outState);
	}
}
