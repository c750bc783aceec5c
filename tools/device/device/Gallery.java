/*
 * The phone's media store (authority "media"), the device's plain stand-in for the system's media
 * provider: the pictures and videos on the phone, which the `photo` step puts there, in in-memory
 * tables that the app queries and inserts into through its ContentResolver, as on a phone.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public final class Gallery extends ContentProvider {
    /**
     * The same columns serve the images and video tables, so a projection that works on one works
     * on the other.
     */
    private static final String MEDIA = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, "
            + "bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, "
            + "mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the tables start empty whenever the provider
        // is created and keep nothing between runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + MEDIA + ")");
        db.execSQL("CREATE TABLE video (" + MEDIA + ")");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER, "
                + "kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** The table of a media uri (content://media/external/images/media[/ID], .../images/thumbnails, .../video/media). */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() >= 3 && "images".equals(path.get(1))) {
            return "thumbnails".equals(path.get(2)) ? "thumbnails" : "images";
        }
        if (path.size() >= 3 && "video".equals(path.get(1))) {
            return "video";
        }
        throw new IllegalArgumentException("no media table for " + uri);
    }

    /**
     * A fourth segment is read as a row id and joined to the caller's selection, so
     * .../images/media/5 with "title = ?" becomes "(title = ?) AND _id = 5"; without one the
     * selection passes through unchanged, null included.
     */
    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 4) {
            return selection;
        }
        // A fourth segment that is not a number makes parseLong throw NumberFormatException.
        String id = "_id = " + Long.parseLong(path.get(3));
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's id from db.insert is appended to the uri the caller gave.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "video".equals(table(uri)) ? "video/*" : "image/*";
    }
}
