/*
 * Hosts one WebView screen inside an ActionBarSherlock activity. onCreate sets up the view, its
 * clients and its settings, then loads one of three things: an asset page named by an intent
 * extra, the saved WebView state, or a URL from a string resource. The lifecycle callbacks forward
 * to LifecycleHelper and AnalyticsHelper, and they pause or resume the WebView and cookie syncing
 * at the same points. The options menu's refresh item doubles as the progress indicator, so
 * showProgress and hideProgress do nothing until onCreateOptionsMenu has stored refreshItem.
 */
package com.mivorio.dev130378.app146527;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Facebook14301 extends SherlockActivity {
	WebView webView;
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper.resolveTheme, and onStart
	 * reuses the value to refresh the action bar.
	 */
	int actionBarStyle = -1;
	private static HomeUpHelper themeHelper = new HomeUpHelper();
	private MenuItem refreshItem;
    private int menuIndex = -1;
    boolean pendingFlag = false;
    /**
     * When this is true at menu creation time, the refresh item starts out showing the progress
     * view instead of its icon.
     */
    boolean loadingIndicator = false;
    /**
     * Read once in onCreate, so changing it afterwards does not reconfigure the WebView.
     */
    boolean geolocationEnabled = false;
    /**
     * Drives four settings together in onCreate: built-in zoom controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;
    
    /**
     * Calls a public no-argument WebView method by name through reflection, so onPause and
     * onResume are reached without a compile-time reference. A missing method or a failure inside
     * it is swallowed, and nothing happens while webView is still null.
     */
    private void invokeWebViewMethod(String methodName) {
    	if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
				// Ignored
			}
    	}
    }

    protected final void showProgress()
    {
        if (refreshItem != null)
        {
            // Replaces the refresh icon with an indeterminate progress layout; hideProgress
            // restores the icon by clearing the action view.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress()
    {
        if (refreshItem != null)
        {
            refreshItem.setActionView(null);
        }
    }

	@Override
	public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook14301);
		
		AnalyticsHelper.setTrackerContext(this);
		
		if ( actionBarStyle == -1 )
		{
			actionBarStyle = ActionBarHelper.resolveTheme(this);
		}

        ActionBar lActionBar = getSupportActionBar();
        if ( lActionBar != null ) {
			ActionBarHelper.setupActionBar(lActionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyThemeToActionBar(this, lActionBar, actionBarStyle);
        }
        
		// Must run before onPause and onResume, because CookieSyncManager.getInstance throws
		// unless createInstance has been called first.
		CookieSyncManager.createInstance(this);

		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient(this));
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new DownloadListenerImpl(this));
		
		String navigationPage = "";
		Intent startupIntent = getIntent();
		if (startupIntent != null)
			navigationPage = startupIntent.getStringExtra("com.mivorio.dev130378.app146527.NAVIGATION_PAGE");
		if (navigationPage != null && !navigationPage.equals("")) {
			String targetUrl = "file:///android_asset/Facebook14301" + navigationPage;
			webView.loadUrl(targetUrl);
		} else {
			// Saved state takes precedence over the default URL, so a recreated activity keeps its
			// page and back history instead of reloading.
			if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
			else
				webView.loadUrl(getString(R.string.Facebook14301_webview_content));
		}
		
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		AdConfig adConfig = AdConfig.NONE;
		LifecycleHelper.setupLayout(this, contentLayout, adConfig, false);
		StartupHelper.run(this);
    }
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		
		switch(id)
		{
			// Dialog id 0 is built by DialogFactory here and refreshed by it in onPrepareDialog;
			// any other id falls back to the framework.
			case 0:
				dialog = DialogFactory.create(this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();        
        inflater.inflate(R.menu.webview_options_menu, menu);
		
		ActionBarHelper.inflateMenuItems( inflater, menu );
		
		// Stored so that showProgress and hideProgress can reach the item; a null result leaves
		// both as no-ops.
		refreshItem = menu.findItem(R.id.refresh);
		if ( loadingIndicator )
			showProgress();

        return super.onCreateOptionsMenu(menu);
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		LifecycleHelper.onDestroy(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first walks the WebView history; only when there is nothing left to go back to does
	    // the key reach the activity and onBackPressed.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    	webView.goBack();
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null)
					webView.reload();
				break;
			default:
			    // Returns false only when neither ActionBarHelper nor the superclass consumed the
			    // item; every other path reports the item as handled.
			    if  (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item) )
			        return false;
				break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);

		super.onPause();
		
        // The WebView is paused after the activity's own onPause, and cookie syncing stops, so
        // both run only while the screen is in the foreground.
        invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);

		switch(id)
		{
			case 0:
				DialogFactory.prepare(dialog);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();

		// Mirrors onPause in reverse: the WebView and cookie sync resume before LifecycleHelper is
		// told.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();

		LifecycleHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the WebView history into the bundle that onCreate later hands to restoreState.
		webView.saveState(outState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		LifecycleHelper.onStart(this);

		ActionBarHelper.refreshActionBar(getSupportActionBar(), actionBarStyle);

		AnalyticsHelper.trackActivityStart(this, "Website");
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();

		LifecycleHelper.onStop(this);
		AnalyticsHelper.trackActivityStop(this);
	}
}
