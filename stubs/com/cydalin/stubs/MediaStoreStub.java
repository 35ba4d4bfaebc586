/*
 * Stand-in for the device's media store, which these machines do not have. A test or run registers
 * it under MediaStore.AUTHORITY. It keeps the audio playlists (_id, name) and their members (_data,
 * the track's path) that are inserted through a ContentResolver, and answers queries on
 * Playlists.EXTERNAL_CONTENT_URI and Playlists.Members.getContentUri("external", id) from those rows.
 */
package com.cydalin.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {

    private static final String[] PLAYLIST_COLUMNS = {Playlists._ID, Playlists.NAME};
    private static final String[] MEMBER_COLUMNS = {Playlists.Members._ID, Playlists.Members.DATA};

    private final List<ContentValues> playlists = new ArrayList<>();
    private final Map<Long, List<ContentValues>> members = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A playlist's uri has the path external/audio/playlists, its members' one adds /{id}/members. */
    private static boolean isPlaylists(Uri uri) {
        return uri.getPathSegments().size() == 3;
    }

    private List<ContentValues> rows(Uri uri) {
        if (isPlaylists(uri)) {
            return playlists;
        }
        return members.computeIfAbsent(Long.parseLong(uri.getPathSegments().get(3)), id -> new ArrayList<>());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri);
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put(Playlists._ID, id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null || Arrays.asList(projection).contains("*")
                ? (isPlaylists(uri) ? PLAYLIST_COLUMNS : MEMBER_COLUMNS) : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows(uri)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
