/*
 * Serves feed entries and channels from two SQLite tables through content URIs. Each URI is
 * matched to a table, and a single-row URI (ending in an id) is narrowed to that row by where and
 * whereArgs, so query, update and delete all share one path. Changes notify the content resolver
 * so open cursors can re-query. Each entry may also own a thumbnail file under files/thumbs named
 * by its id; openFile reads or writes it, and delete removes the files of the rows it removes.
 */
package com.mivorio.dev130378.app146527;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The entries store: feed entries and channels in SQLite, and one thumbnail file per entry
 * (content://.../entries/id through openOutputStream and openInputStream).
 */
public class EntriesProvider extends ContentProvider {
    /**
     * Match codes for MATCHER; the even codes are single-row URIs ending in a numeric id.
     */
    private static final int ENTRIES = 1;
    private static final int ENTRY_ID = 2;
    private static final int CHANNELS = 3;
    private static final int CHANNEL_ID = 4;
    /**
     * Newest pubdate first, with ties ordered by ascending _id; pubdate is a TEXT column, so it is
     * compared as text.
     */
    private static final String DEFAULT_ORDER = EntriesEntry.PUBDATE + " DESC, " + EntriesEntry._ID;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(EntriesEntry.AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(EntriesEntry.AUTHORITY, "entries/#", ENTRY_ID);
        MATCHER.addURI(EntriesEntry.AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(EntriesEntry.AUTHORITY, "channels/#", CHANNEL_ID);
    }

    private SQLiteOpenHelper helper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(android.content.Context context) {
            // Schema version 1; raising it calls onUpgrade, which leaves the tables as they are.
            super(context, "entries.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // url is UNIQUE, so inserting a second channel with the same URL fails in
            // insertOrThrow.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY, url TEXT UNIQUE NOT NULL,"
                + " last_update INTEGER NOT NULL DEFAULT 0)");
            // channel_id holds the _id of a channels row, the link EntriesEntry.queryFeed follows
            // through its subquery.
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY, channel_id INTEGER,"
                + " title TEXT, guid TEXT, link TEXT, media_link TEXT, description TEXT,"
                + " content TEXT, pubdate TEXT, updated TEXT, thumb TEXT, summary TEXT,"
                + " has_date INTEGER, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case ENTRIES:
            case ENTRY_ID:
                return "entries";
            case CHANNELS:
            case CHANNEL_ID:
                return "channels";
            default:
                // Any URI outside the four patterns is rejected here, before the database is
                // opened.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        int match = MATCHER.match(uri);
        return (match == ENTRY_ID) || (match == CHANNEL_ID);
    }

    /** The selection, narrowed to the row of an item URI. */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri))
            return selection;
        // For entries/7 with selection "title=?" this gives "_id=? AND (title=?)"; the parentheses
        // keep an OR in the caller's selection from widening past the row.
        return (selection == null) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /** The selection arguments, led by the row id of an item URI. */
    private static String[] whereArgs(Uri uri, String[] args) {
        if (!isItem(uri))
            return args;
        int n = (args == null) ? 0 : args.length;
        String[] all = new String[n + 1];
        // The matcher's # guarantees the last segment is the numeric id, so entries/7 with args
        // {"x"} becomes {"7", "x"}, matching the placeholder order from where.
        all[0] = uri.getLastPathSegment();
        if (n > 0)
            System.arraycopy(args, 0, all, 1, n);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // Only entries get a default order; channels rows come back in whatever order SQLite
        // returns them.
        if ((sortOrder == null) && table.equals("entries"))
            sortOrder = DEFAULT_ORDER;
        Cursor c = helper.getReadableDatabase().query(table, projection, where(uri, selection),
            whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Ties the cursor to this URI, so notifyChange on it or on a row below it, as insert
        // sends, tells the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String base = "vnd.com.mivorio.dev130378.app146527." + table(uri);
        // For entries/3 this gives
        // "vnd.android.cursor.item/vnd.com.mivorio.dev130378.app146527.entries"; the plain table
        // URI gives the cursor.dir form.
        return isItem(uri) ? "vnd.android.cursor.item/" + base : "vnd.android.cursor.dir/" + base;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Only table URIs accept inserts, since SQLite assigns the new row id.
        if ((match != ENTRIES) && (match != CHANNELS))
            throw new IllegalArgumentException("Cannot insert into " + uri);
        // insertOrThrow raises an SQLException on a failed insert, such as a duplicate channel
        // URL, instead of returning -1.
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
            whereArgs(uri, selectionArgs));
        // Observers are notified only when rows actually changed.
        if (n > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** Deleting entries deletes their thumbnail files too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String sel = where(uri, selection);
        String[] args = whereArgs(uri, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The ids are read before the delete, with the same selection, because once the rows are
        // gone nothing tells which thumbnail files belonged to them.
        if (table.equals("entries")) {
            Cursor c = db.query(table, new String[] { EntriesEntry._ID }, sel, args, null, null, null);
            try {
                while (c.moveToNext())
                    thumbFile(c.getLong(0)).delete();
            } finally {
                c.close();
            }
        }
        int n = db.delete(table, sel, args);
        if (n > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    private File thumbFile(long id) {
        // Entry 12 maps to files/thumbs/12.jpg in the app's private files directory.
        return new File(new File(getContext().getFilesDir(), "thumbs"), id + ".jpg");
    }

    /** The thumbnail file of an entry: "r" reads it, a mode with "w" creates or replaces it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ENTRY_ID)
            throw new FileNotFoundException("No file for " + uri);
        File file = thumbFile(ContentUris.parseId(uri));
        if (mode.contains("w")) {
            // The thumbs directory may not exist yet on a first write; an existing file is
            // truncated by the open below.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }
        // A read of an entry without a thumbnail throws here, so a caller's openInputStream fails
        // with FileNotFoundException.
        if (!file.exists())
            throw new FileNotFoundException("No thumbnail for " + uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
