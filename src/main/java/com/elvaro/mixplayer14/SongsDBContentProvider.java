/*
 * Exposes the song database to outside callers, such as the system search, through content URIs,
 * for reading only. onCreate opens one SongsBDD that lives as long as the provider. query runs
 * each URI through the matcher to get one of three codes, then passes either the selection
 * arguments or the trailing id to that database object and returns its cursor. getType, insert,
 * delete and update all throw UnsupportedOperationException.
 */
package com.elvaro.mixplayer14;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.elvaro.database.SongsBDD;

/**
 * Class dédié à la gestion des requêtes provenant de sources ou langages différents du notre.
 * Definit des URI provenant de l'extérieur et les manipule dans notre langage.
 */
public class SongsDBContentProvider extends ContentProvider {
    /**
     * The Android system sends a content URI here only if it carries this authority, so it has to
     * equal the authority the provider is declared under.
     */
    public static final String AUTHORITY =
            "com.elvaro.mixplayer14.SongsDBContentProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + "table_songs");

    private SongsBDD songsList;

    /**
     * A field initializer runs when the object is built, before onCreate, so the matcher is ready
     * for the first query.
     */
    UriMatcher mUriMatcher=buildUriMatcher();

    private static final int SUGGESTIONS_SONG=1;
    private static final int SEARCH_SONG=2;
    private static final int GET_SONG=3;

    /**
     * Worked cases: search_suggest_query gives 1, table_songs gives 2, and table_songs/7 gives 3
     * because # accepts digits only; table_songs/abc gives NO_MATCH.
     */
    private UriMatcher buildUriMatcher(){
        UriMatcher matcher=new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_SONG);
        matcher.addURI(AUTHORITY, "table_songs", SEARCH_SONG);
        matcher.addURI(AUTHORITY,"table_songs"+"/#",GET_SONG);
        return matcher;
    }
    @Override
    public boolean onCreate() {
        songsList = new SongsBDD(getContext());
        songsList.open();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor retCursor=null;
        switch(mUriMatcher.match(uri)){
            case SUGGESTIONS_SONG:
                Log.i("Provider","SUGGESTIONS_SONG");
                // Suggestions and searches pass only selectionArgs, so projection, selection and
                // sortOrder have no effect here.
                retCursor=songsList.getSongs(selectionArgs);
                break;
            case SEARCH_SONG:
                Log.i("Provider","SEARCH_SONG");
                retCursor=songsList.getSongs(selectionArgs);
                break;
            case GET_SONG:
                // The last segment holds the digits matched by #, such as "7", and is passed on as
                // a String.
                String num=uri.getLastPathSegment();
                Log.i("Provider","GET_SONG"+num);
                retCursor=songsList.getSong(num);
                break;
            // Any unmatched URI ends up here and query returns null rather than throwing.
            default:
                break;
        }
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
