/*
 * Loads one entry row with a single query, falling back to the description when the content is
 * empty, and fills the title, an optional date and a WebView. The link read from the row is kept
 * in a field, and hasLink decides both whether the browser menu item shows and whether it acts.
 */
package com.mivorio.dev130378.app146527;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows one stored entry (the intent's data, an EntriesEntry URI): its title, date and content,
 * the content with the entry's link as base. The link opens in the browser from the menu; home
 * returns to the list (RSSActivityBase.EXTRA_PARENT).
 */
public class RSSClassicContentActivity extends SherlockActivity {
    /**
     * Stays null when the intent has no data or the query finds no row.
     */
    private String link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_classic_content);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
            ActionBarHelper.setupActionBar(bar, false, true);

        String title = "";
        String date = "";
        String content = "";
        Uri entry = getIntent().getData();
        // Missing data or an empty result leaves title, date and content as empty strings, so the
        // screen shows blanks instead of failing.
        Cursor c = (entry == null) ? null : getContentResolver().query(entry, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    title = c.getString(c.getColumnIndexOrThrow(EntriesEntry.TITLE));
                    link = c.getString(c.getColumnIndexOrThrow(EntriesEntry.LINK));
                    content = c.getString(c.getColumnIndexOrThrow(EntriesEntry.CONTENT));
                    if ((content == null) || content.equals(""))
                        content = c.getString(c.getColumnIndexOrThrow(EntriesEntry.DESCRIPTION));
                    // The date is formatted only when HAS_DATE is non-zero; otherwise it stays
                    // empty and the date view is hidden below.
                    if (c.getInt(c.getColumnIndexOrThrow(EntriesEntry.HAS_DATE)) != 0)
                        date = DateUtils.formatDate(c.getString(c.getColumnIndexOrThrow(EntriesEntry.PUBDATE)));
                }
            } finally {
                c.close();
            }
        }

        setTitle(title);
        ((TextView) findViewById(R.id.content_title)).setText(title);
        TextView dateView = (TextView) findViewById(R.id.content_date);
        dateView.setText(date);
        dateView.setVisibility(date.equals("") ? View.GONE : View.VISIBLE);
        ((WebView) findViewById(R.id.content_web)).loadDataWithBaseURL(hasLink() ? link : null,
            (content == null) ? "" : content, "text/html", "utf-8", null);
    }

    private boolean hasLink() {
        return (link != null) && !link.equals("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.rss_content_options_menu, menu);
        menu.findItem(R.id.rss_open_link).setVisible(hasLink());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The link check repeats the menu's visibility rule, so an empty or null link never
        // reaches Uri.parse.
        if ((item.getItemId() == R.id.rss_open_link) && hasLink()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Home restarts the list screen's intent when one was passed, then finishes; without
            // it, home just closes this screen.
            Intent parent = getIntent().getParcelableExtra(RSSActivityBase.EXTRA_PARENT);
            if (parent != null)
                startActivity(parent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
