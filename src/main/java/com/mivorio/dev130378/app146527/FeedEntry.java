/*
 * Collects the fields of one feed entry as a parser hands them over by name through setField, and
 * reset clears the per-entry fields so one instance can be reused for the next entry. Link and
 * media link values are resolved against the entry's xml:base, which itself builds on a feed-level
 * base that survives resets. findImage falls back to the first img src in HTML content when no
 * thumbnail was set.
 */
package com.mivorio.dev130378.app146527;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class FeedEntry {
	
	String guid;
    String title;
    String link;
    String mediaLink;
    String description;
    String content;
    String pubDate;
    String thumb;
    String encoded;
    String fetchedDate;
    String updated;
    
    /** Document base URL for relative links */
    private String baseUrl;
    long id;
    
    boolean partialFetch;

    /** Base URL of the feed itself */
    private String feedBaseUrl;

    String channelImage;

    boolean active;
    boolean hasDate;

    ContentResolver resolver;
    boolean fetchThumb;
    
    /**
     * The fetch time is taken once here, so every entry that this instance later resets gets the
     * same fallback pubDate.
     */
    FeedEntry(final ContentResolver resolver, final long feedId, final boolean includeMedia,
              final boolean partial) {
        partialFetch = false;
        this.fetchThumb = includeMedia;
        this.resolver = resolver;
        this.id = feedId;
        this.partialFetch = partial;
        fetchedDate = "";
        fetchedDate = DateUtils.getCurrentDate();
        String message = "Setting mFetchedDate: " + fetchedDate;
        reset();

        this.feedBaseUrl = "";

        channelImage = "";
    }

    /**
     * Clears per-entry fields only: feedBaseUrl and channelImage survive, so the feed-level base
     * still applies to each later entry. pubDate falls back to the fetch time, with hasDate false,
     * until a pubdate or updated field arrives.
     */
    public final void reset() {
        this.title = "";
        this.guid = "";
        this.link = "";
        this.mediaLink = "";
        this.thumb = "";
        this.description = "";
        this.content = "";
        this.pubDate = fetchedDate;
        this.updated = "";
        this.encoded = "";
        this.baseUrl = "";

        this.active = true;
        this.hasDate = false;
    }

    /**
     * Unknown names are ignored. Description and content accumulate, and a second value is joined
     * with one space, so "a" then "b" gives "a b".
     */
    public final void setField(final String name, final String value) {

		if (name == "title") {
			this.title = value;
		} else if (name == "guid") {
			this.guid = value;
		} else if (name == "link") {

            String linkUrl = value;

           // The leading slash is cut so that joining with the base does not double it: base
           // host/dir and link /a.html give host/dir/a.html, while a link containing "://" is kept
           // as is.
           if (linkUrl.startsWith("/")) {
               linkUrl = linkUrl.substring(1);
           }

            // If xml:base contains a full URL but the link does not, use
            // xml:base with the URL appended.
           if (linkUrl != null) {
              if (!baseUrl.equals("") &&
                    linkUrl.indexOf("://") == -1) {
                 this.link = baseUrl + "/" + linkUrl;
               } else {
                   this.link = linkUrl;
              }
           }
           // NUL characters are stripped and surrounding whitespace is trimmed; the media link
           // below is stripped of NULs but not trimmed.
           this.link = this.link.replaceAll("\0", "");
           this.link = this.link.trim();
		} else if (name == "media_link") {

            String mediaLinkUrl = value;

            if (mediaLinkUrl.startsWith("/")) {
                mediaLinkUrl = mediaLinkUrl.substring(1);
            }

            // If xml:base contains a full URL but the link does not, use
            // xml:base with the URL appended.
            if (mediaLinkUrl != null) {
                if (!baseUrl.equals("") && mediaLinkUrl.indexOf("://") == -1) {
                    this.mediaLink = baseUrl + "/" + mediaLinkUrl;
                } else {
                    this.mediaLink = mediaLinkUrl;
                }
            }
            this.mediaLink = this.mediaLink.replaceAll("\0", "");
        } else if (name == "description") {
            if (!description.equals(""))
                this.description = description + " ";
            this.description += value;
        } else if (name == "content") {
            if (!content.equals(""))
                this.content = content + " ";
            this.content += value;
        } else if (name == "pubdate") {
            hasDate = true;
            // Both date fields set hasDate, so an entry with only an updated date still counts as
            // dated.
            this.pubDate = DateUtils.parseDate(value);
        } else if (name == "updated") {
            hasDate = true;
            this.updated = DateUtils.parseDate(value);
		} else if (name == "thumb") {
            this.thumb = value;
        } else if (name == "encoded") {
            this.encoded = value;
        } else if (name == "xmlbase") {

            String xmlbaseUrl = value;
            // crop leading slash
            if (xmlbaseUrl.startsWith("/")) {
                xmlbaseUrl = xmlbaseUrl.substring(1);
            }

            // crop trailing slash
            if (xmlbaseUrl.endsWith("/")) {
                xmlbaseUrl = xmlbaseUrl.substring(0, xmlbaseUrl.length() - 1);
            }
            // The first xml:base of an entry builds on the feed base when one is set, and later
            // ones are appended to the entry base, so nested bases x then y give x/y.
            if (baseUrl.equals("")) {
                if (!feedBaseUrl.equals(""))
                    this.baseUrl = feedBaseUrl + "/" + xmlbaseUrl;
                else
                    this.baseUrl = xmlbaseUrl;
            } else {
                this.baseUrl = baseUrl + "/" + xmlbaseUrl;
            }
        } else if (name == "feed_xmlbase") {

            String feedBaseUrl = value;

            // Discard a trailing file name if present; a host right after "//" is no file name.
            int index = feedBaseUrl.lastIndexOf("/");
            // Cuts after the last slash only when a dot follows it and that slash does not end a
            // "//": dir/feed.xml becomes dir, while a bare scheme and host are kept whole.
            if (index != -1 && !feedBaseUrl.startsWith("//", index - 1) && feedBaseUrl.indexOf(".", index) != -1)
                feedBaseUrl = feedBaseUrl.substring(0, index);

            // Remove trailing slash
            if (feedBaseUrl.endsWith("/")) {
                feedBaseUrl = feedBaseUrl.substring(0, feedBaseUrl.length() - 1);
            }
            this.feedBaseUrl = feedBaseUrl;
        } else if (name == "channel_image") {
            this.channelImage = value;
        }
	}

    /**
     * Returns true only when this call filled an empty thumb with a non-empty src; an existing
     * thumb is kept, and false is returned without parsing.
     */
    final boolean findImage(final String content) {
		final boolean result;
		// If no thumbnail was found yet, parse the content with Jsoup and
		// grab the src="" attribute of the first IMG tag available.
		if (thumb == null || thumb.equals("")) {
			Document d = Jsoup.parse(content);
			if (d == null) {
				d = Jsoup.parseBodyFragment(content);
			}
			if (d != null) {
				Elements e = d.select("img");
				Element img = e.first();
				if (img != null) {
					thumb = img.attr("src");
				}
			}
			result = thumb != null && !thumb.equals("");
		} else {
			// We already have a thumbnail; nothing was found here
			result = false;
		}
		return result;
    }
    
}
