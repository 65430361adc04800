/*
 * Finishes one parsed feed item and stores it. It fills empty fields from fallbacks, decides
 * whether the item has a real date, builds a plain-text summary, and optionally downloads and
 * downsamples the thumbnail. It then inserts the row through the item's content resolver and
 * writes the bitmap into the new row. A cancelled item is reset, and inactive items are skipped
 * before any insert.
 */
package com.mivorio.dev130378.app146527;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

final class EntrySaver extends com.b.a.a.a {
	EntrySaver(EntryRules hostClass, com.b.a.a.c kind, String path, String... config) {
		super(kind, path, config);

		owner = hostClass;
	}
	
	@Override
	public void a(boolean cancel, Object container) {
		FeedEntry item = (FeedEntry) container;

		if (cancel) {
			item.reset();
			return;
		}

		if (!item.active)
			return;
				
		ContentValues values = new ContentValues();

		// Encoded text fills description and content only when they are null or empty, so explicit
		// fields take priority.
		if (((item.description == null) || item.description.equals("")) && (item.encoded != null) && !item.encoded.equals(""))
			item.description = item.encoded;

		if (((item.content == null) || item.content.equals("")) && (item.encoded != null) && !item.encoded.equals(""))
			item.content = item.encoded;

		if (item.pubDate.equals(item.fetchedDate))
			// These items have the same date but the refresh has been done, so it means they don't have a date
			if ((item.updated != null) && !item.updated.equals("")) {
				// So use the one provided if it exists
				item.pubDate = item.updated;
				item.hasDate = true;
			}
			else
				item.hasDate = false;
		else
			item.hasDate = true;

		// Thumbnail fallback order: explicit thumb, then media link, then channelImage only if no
		// body field holds an image.
		if (item.fetchThumb && ((item.thumb == null) || item.thumb.equals("")))
			item.thumb = item.mediaLink;

		if (item.fetchThumb && ((item.thumb == null) || item.thumb.equals("")) && !item.findImage(item.description) && !item.findImage(item.content) && !item.findImage(item.encoded))
			item.thumb = item.channelImage;

		// Example: a partial fetch with thumb ".../192x/a.jpg" sets the media link to
		// ".../736x/a.jpg" and appends "..." to a non-empty title; thumb keeps the small size.
		if (item.partialFetch && (item.thumb != null) && item.thumb.contains("/192x/")) {
			String url = item.thumb.replace("/192x/", "/736x/");

			if ((url != null) && !url.equals("")) {
				item.mediaLink = url;

				if ((item.title != null) && !item.title.equals(""))
					item.title += "...";
			}
		}

		values.put("title", item.title);
		values.put("guid", item.guid);
		values.put("link", item.link);
		values.put("media_link", item.mediaLink);
		values.put("description", item.description);
		values.put("content", item.content);
		values.put("channel_id", Long.valueOf(item.id));
		values.put("pubdate", item.pubDate);
		values.put("updated", item.updated);
		values.put("thumb", item.thumb);

		// The summary uses description, or content when description is empty, and is then reduced
		// to its body text by Jsoup.
		String summary = item.description;
		if ((summary == null) || summary.equals("")) {
			summary = item.content;
		}
		Document doc = Jsoup.parse(summary);

		if (doc == null)
			doc = Jsoup.parseBodyFragment(summary);

		if (doc != null)
			summary = doc.body().text();

		// Set a limit of 300 characters as the summary
		final int summaryLimit = 300;

		// Example: a 450-character text keeps only its first 300 characters, and shorter text is
		// stored whole.
		if (summary.length() > summaryLimit)
			summary = summary.substring(0, summaryLimit);

		values.put("summary", summary);

		values.put("has_date", item.hasDate);
		values.put("last_update", item.fetchedDate);

		Bitmap bmp = null;
		
		if (item.fetchThumb && (item.thumb != null) && !item.thumb.equals("")) {
			// Create image bitmap			
			try {
				java.io.InputStream stream = (java.io.InputStream) new java.net.URL(item.thumb).getContent();
				BufferedInputStream bis = new java.io.BufferedInputStream(stream, 4096);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image bounds and decodes no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new PeekInputStream(bis), null, options);

				Boolean orientationVertical = true;

				// Unknown bounds (-1) set options to null, so the second decode uses default
				// options at full size.
				if (((options.outWidth == -1) || (options.outHeight == -1)))
					options = null;
				else {
					if (java.lang.Math.abs(options.outHeight - 100) < java.lang.Math.abs(options.outWidth - 100))
						orientationVertical = false;

					// Images over 40000 pixels are downsampled by a power of two taken from the
					// side farther from 100. Example: for 800x600 the width is farther from 100
					// (700 against 500), 800/100 = 8, log2 8 = 3, so inSampleSize is 8.
					if ((options.outWidth * options.outHeight) > 40000)
						options.inSampleSize = (int) java.lang.Math.pow(2, java.lang.Math.floor(java.lang.Math.log((orientationVertical ? (double) (options.outHeight / 100) : (double)(options.outWidth / 100))) / java.lang.Math.log(2)));

					options.inJustDecodeBounds = false;
				}

				bis.close();
				if (stream != null)
					stream.close();

				// A second connection is opened because the bounds pass has already read from the
				// first stream.
				stream = (java.io.InputStream) new java.net.URL(item.thumb).getContent();
				bis = new java.io.BufferedInputStream(stream, 4096);
				bmp = BitmapFactory.decodeStream(new PeekInputStream(bis), null, options);

				if (bmp == null) {
					values.put("thumb", "");
				}

				bis.close();
				if (stream != null)
					stream.close();
			}
			catch (Exception e) {
				// Any download or decode failure clears the thumb column, but the entry is still
				// inserted.
				values.put("thumb", "");
			}
		}

		android.net.Uri entryUri = item.resolver.insert(EntriesEntry.CONTENT_URI, values);

		if (bmp == null)
			return;

		// Save image
		try {
			// Write the bitmap data to the inserted entry
			java.io.OutputStream out = item.resolver.openOutputStream(entryUri, "w");
			// The bitmap is written as JPEG at quality 50 into the row just inserted; write errors
			// are ignored and the row remains.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.flush();
			out.close();
		}
		catch (Exception cannotSave) {
		}
	}

	final EntryRules owner;
}
