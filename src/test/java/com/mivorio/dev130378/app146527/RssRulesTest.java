/*
 * Checks how RssService.parse turns feed XML into rows of the entries provider for one fixed
 * channel id: it parses a string from memory, then queries that channel's rows back. The Atom
 * input covers link resolution against nested xml:base values, date normalisation and summary
 * text. The RSS input in media mode covers how thumbnails are chosen and stored, and then how
 * BaseCursorAdapter and ImageViewCallback show stored and late-loaded images.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed rules as RssService runs them: dates, xml:base, media thumbnails, stored thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class RssRulesTest {
    /**
     * Every parse writes under this channel id and every query reads only it, so only the test's
     * own rows are seen.
     */
    private static final long CHANNEL = 7;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Cursor parse(String xml, boolean media) throws Exception {
        // The XML is encoded as UTF-8 bytes so parse gets a stream, as it would from a download;
        // the query returns the channel's entries in the provider's default order, which the
        // assertions rely on.
        RssService.parse(resolver, CHANNEL, new ByteArrayInputStream(xml.getBytes("UTF-8")), media);
        return resolver.query(EntriesEntry.CONTENT_URI, null, EntriesEntry.CHANNEL_ID + "=?",
            new String[] { String.valueOf(CHANNEL) }, null);
    }

    private static String get(Cursor c, String column) {
        // getColumnIndexOrThrow makes a missing column fail loudly instead of reading index -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void atomEntriesGetXmlBaseLinksDatesAndMediaThumbnails() throws Exception {
        // The first entry's base of posts/ is resolved against the feed's base and its relative
        // link against the result; the second entry's absolute link is left unchanged by the
        // feed's base.
        Cursor c = parse("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
            + " xml:base='http://example.com/blog/index.xml'>"
            + "<entry xml:base='posts/'><title>First</title><id>urn:1</id>"
            + "<link rel='alternate' type='text/html' href='first.html'/>"
            + "<published>2024-06-09T08:00:00+02:00</published>"
            + "<summary>Hello &lt;b&gt;world&lt;/b&gt;</summary>"
            + "<link rel='enclosure' type='image/png' href='https://example.com/big1.png'/>"
            + "<media:thumbnail url='http://example.com/t1.png'/></entry>"
            + "<entry><title>Second</title><id>urn:2</id><link href='http://other.example.com/second'/>"
            + "<updated>2024-06-08T10:30:15.250Z</updated></entry></feed>", false);

        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("First", get(c, EntriesEntry.TITLE));
        assertEquals("http://example.com/blog/posts/first.html", get(c, EntriesEntry.LINK));
        // The published time carries a +02:00 offset and is stored in UTC as plain text, so 08:00
        // becomes 06:00.
        assertEquals("2024-06-09 06:00:00", get(c, EntriesEntry.PUBDATE));
        // The escaped tags in the summary are unescaped and then stripped, leaving only the text.
        assertEquals("Hello world", get(c, EntriesEntry.SUMMARY));
        // When an entry has two images, the media:thumbnail fills THUMB and the image enclosure
        // fills MEDIA_LINK, even with media mode off.
        assertEquals("http://example.com/t1.png", get(c, EntriesEntry.THUMB));
        assertEquals("https://example.com/big1.png", get(c, EntriesEntry.MEDIA_LINK));
        c.moveToNext();
        // Without a published date the updated one is used; the second entry has no xml:base.
        assertEquals("http://other.example.com/second", get(c, EntriesEntry.LINK));
        // Fractional seconds and the Z zone are dropped: 10:30:15.250 UTC is stored as 10:30:15.
        assertEquals("2024-06-08 10:30:15", get(c, EntriesEntry.PUBDATE));
        // An updated date counts as a date, so HAS_DATE is 1.
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow(EntriesEntry.HAS_DATE)));
        c.close();
        // A feed base of scheme and host alone keeps its host; an https link stays as it is.
        c = parse("<feed xmlns='http://www.w3.org/2005/Atom' xml:base='http://example.com'>"
            + "<entry xml:base='posts/'><title>Third</title><id>urn:3</id><link href='https://other.example.com/third'/>"
            + "<link rel='enclosure' type='image/png' href='third.png'/></entry></feed>", false);
        c.moveToFirst();
        assertEquals("https://other.example.com/third", get(c, EntriesEntry.LINK));
        assertEquals("http://example.com/posts/third.png", get(c, EntriesEntry.MEDIA_LINK));
        c.close();
        // An RSS date with a two-digit year is of this century.
        assertEquals("2024-06-09 08:00:00", DateUtils.parseDate("Sun, 9 Jun 24 10:00:00 +0200"));
    }

    @Test
    public void mediaModeStoresThumbnailsFromContentImagesOrTheChannelImage() throws Exception {
        // Media mode downloads the images, so the server must be running and image content must be
        // set up as on a device before parsing.
        StubServer.ensureRunning();
        Screens.androidLikeImageContent();
        String base = "http://127.0.0.1:" + StubServer.port() + "/photos/";
        // Between them, the two items cover the three thumbnail cases: the channel image, an img
        // inside the entry's HTML description, and no picture at all.
        Cursor c = parse("<rss version='2.0'><channel><image><url>" + base + "amber.png</url></image>"
            + "<item><title>Dated</title><pubDate>Sun, 9 Jun 2024 10:00:00 +0200</pubDate>"
            + "<description>&lt;p&gt;&lt;img src='" + base + "red.png'/&gt;Red&lt;/p&gt;</description></item>"
            + "<item><title>Undated</title><description>No picture</description></item>"
            + "</channel></rss>", true);

        assertEquals(2, c.getCount());
        // An entry without a date gets the fetch date, so it comes first.
        c.moveToFirst();
        assertEquals("Undated", get(c, EntriesEntry.TITLE));
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow(EntriesEntry.HAS_DATE)));
        // The undated entry has no picture of its own, so it takes the channel image.
        assertEquals(base + "amber.png", get(c, EntriesEntry.THUMB));
        c.moveToNext();
        assertEquals("Dated", get(c, EntriesEntry.TITLE));
        assertEquals("2024-06-09 08:00:00", get(c, EntriesEntry.PUBDATE));
        assertEquals(base + "red.png", get(c, EntriesEntry.THUMB));

        // The stored thumbnail is shown without a loader; a row without a date hides it.
        InputStream stored = resolver.openInputStream(ContentUris.withAppendedId(EntriesEntry.CONTENT_URI,
            c.getLong(c.getColumnIndexOrThrow(EntriesEntry._ID))));
        assertTrue(stored.read() != -1);
        stored.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseCursorAdapter adapter = new BaseCursorAdapter(activity, c, null, R.layout.rss_media_entry_row);
        // Row 0 is the undated entry, so its date view must be hidden while its stored thumbnail
        // is still set.
        View row = adapter.getView(0, null, new ListView(activity));
        assertNotNull(((ImageView) row.findViewById(R.id.entry_thumb)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.entry_date).getVisibility());
        c.close();

        // A row tagged for b shows b's image; the late load of its earlier URL a is dropped.
        ImageView thumb = new ImageView(activity);
        // The tag names the URL the view currently expects, and a callback for any other URL must
        // leave the view alone.
        thumb.setTag("b");
        Drawable b = new ColorDrawable(Color.BLUE);
        new ImageViewCallback(thumb, "b").onDrawableLoaded(b);
        new ImageViewCallback(thumb, "a").onDrawableLoaded(new ColorDrawable(Color.RED));
        assertSame(b, thumb.getDrawable());
    }
}
