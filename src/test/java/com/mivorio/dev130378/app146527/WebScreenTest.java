/*
 * Tests the web screen through Robolectric's ShadowWebView, which records loads, reloads, history
 * and the clients the activity registers without fetching any page. Most tests open the screen
 * through its Launcher row, then call the registered clients, the options menu, key handlers or
 * saved state directly and check what the shadow recorded or which activity was started. web() is
 * the shared lookup and pressBack mimics the framework's back-key dispatch.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** W1/W2: the web screen's page, progress, refresh, history, saved state, links and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * START has to equal the Facebook14301_webview_content string resource, as the first test
     * asserts; SECOND is only pushed into history or passed to the clients.
     */
    private static final String START = "http://127.0.0.1:18089/web/index.html";
    private static final String SECOND = "http://127.0.0.1:18089/web/page2.html";

    private static ShadowWebView web(Facebook14301 screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView1));
    }

    @Test
    public void loadsTheStartPageAndRefreshReloadsItWithProgressShown() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        ShadowWebView web = web(screen);
        // Together with the next line this checks both that the start URL comes from the resource
        // and that the resource holds START.
        assertEquals(screen.getString(R.string.Facebook14301_webview_content), web.getLastLoadedUrl());
        assertEquals(START, web.getLastLoadedUrl());

        // onCreateOptionsMenu inflates into this menu, so findItem returns the screen's own
        // refresh item and its action view can be watched.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        assertNotNull(refresh);
        assertTrue(screen.onOptionsItemSelected(refresh));
        // Exactly one reload shows that refresh reloads the current page once.
        assertEquals(1, web.getReloadInvocations());

        // Page progress swaps the refresh item for the spinner until the page is complete.
        WebView view = screen.webView;
        // A progress of 30 puts the spinner in place of the refresh item; 100 removes it again.
        web.getWebChromeClient().onProgressChanged(view, 30);
        assertNotNull(refresh.getActionView());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertNull(refresh.getActionView());

        // A full page load through the clients ends with the spinner gone.
        web.performSuccessfulPageLoadClientCallbacks();
        // After performSuccessfulPageLoadClientCallbacks, this load drives the screen's client
        // callbacks, and idle() runs whatever they posted before the asserts.
        view.loadUrl(SECOND);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.loadingIndicator);
        assertNull(refresh.getActionView());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        ShadowWebView web = web(screen);
        // Two pushes leave SECOND as the current page with START behind it.
        web.pushEntryToHistory(START);
        web.pushEntryToHistory(SECOND);

        // The first back should step to START in the page history and leave the activity running.
        pressBack(screen);
        assertEquals(START, screen.webView.getUrl());
        assertFalse(screen.isFinishing());

        // With no history behind START, back falls through to the activity and finishes it.
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    /** Back down then up, the up tracked only when the down was left to the activity. */
    private static void pressBack(Facebook14301 screen) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // Activity's default onKeyDown starts tracking the back key, and its onKeyUp only treats a
        // tracked up as a back press; so the up carries FLAG_TRACKING just when the down reached
        // that default handling.
        int tracking = (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0 ? KeyEvent.FLAG_TRACKING : 0;
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_BACK, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, tracking));
    }

    @Test
    public void savedStateRestoresThePageInsteadOfReloading() {
        Intent intent = Screens.launchIntent(Facebook14301.class);
        ActivityController<Facebook14301> first = Robolectric.buildActivity(Facebook14301.class, intent).setup();
        web(first.get()).pushEntryToHistory(START);
        web(first.get()).pushEntryToHistory(SECOND);
        Bundle state = new Bundle();
        // The bundle filled here is handed to the second activity's creation, so it can rebuild
        // the two-page history instead of loading the start page.
        first.saveInstanceState(state);

        Facebook14301 again = Robolectric.buildActivity(Facebook14301.class, intent).setup(state).get();
        assertEquals(SECOND, again.webView.getUrl());
        assertTrue(again.webView.canGoBack());
        // The start page is not loaded over the restored one.
        assertFalse(START.equals(web(again).getLastLoadedUrl()));
    }

    @Test
    public void navigationPageExtraOpensTheBundledAsset() throws Exception {
        Intent intent = Screens.launchIntent(Facebook14301.class)
                .putExtra("com.mivorio.dev130378.app146527.NAVIGATION_PAGE", "/about.html");
        Facebook14301 screen = Robolectric.buildActivity(Facebook14301.class, intent).setup().get();
        assertEquals("file:///android_asset/Facebook14301/about.html", web(screen).getLastLoadedUrl());
        // Opening the asset throws IOException when the file is not bundled, so this also proves
        // the loaded page exists.
        screen.getAssets().open("Facebook14301/about.html").close();
    }

    @Test
    public void mailtoLinkLeavesTheWebViewWhileWebLinksStay() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        ShadowWebView web = web(screen);
        // An http link returns false, which keeps it inside the WebView, and starts no activity.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(screen.webView, SECOND));
        assertNull(shadowOf(screen).getNextStartedActivity());

        String mailto = "mailto:someone@example.com?subject=Hello";
        // A mailto link returns true and is handed on as an ACTION_VIEW intent with the same URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(screen.webView, mailto));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(mailto), view.getData());
    }

    @Test
    public void downloadIsHandedToTheSystem() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        String mp3 = "http://127.0.0.1:18089/audio/tone.mp3";
        // Only the URL is checked: it must reach the started ACTION_VIEW intent unchanged,
        // whatever the user agent, disposition, MIME type and length.
        web(screen).getDownloadListener().onDownloadStart(mp3, "agent", "attachment", "audio/mpeg", 1234L);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(mp3), view.getData());
    }
}
