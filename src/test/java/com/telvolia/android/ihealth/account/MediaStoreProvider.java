/*
 * Stands in for the system image store during the avatar test: inserts hand out increasing numeric
 * ids, and each id maps to one JPEG file in the app cache. A query for an id returns that file's
 * path in the single _data column, and a delete removes the file. The file helper is the shared
 * rule that ties an id to a path, so the test and the provider agree on where the cropped image
 * lands.
 */
package com.telvolia.android.ihealth.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The device's picture store for the tests: each inserted picture is a file, its path the _data column.
 * Its content goes through the stream that the test registers for the picture's uri (a file descriptor
 * can't be closed on this JVM).
 */
public class MediaStoreProvider extends ContentProvider {
	/**
	 * Last id handed out; starts at 0 and only grows, so ids in one provider instance never
	 * repeat.
	 */
	private int count;

	/**
	 * Builds the path from the uri's trailing id only, so the same id always names the same file
	 * (id 1 gives picture-1.jpg in the cache directory).
	 */
	static File file(Context context, Uri uri) {
		return new File(context.getCacheDir(), "picture-" + ContentUris.parseId(uri) + ".jpg");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Pre-increment makes the first insert return id 1, which is the id the avatar test
		// registers its output stream for.
		return ContentUris.withAppendedId(uri, ++count);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Projection, selection and sort are ignored: every query gets exactly one row, whether or
		// not the file exists yet.
		cursor.addRow(new Object[] { file(getContext(), uri).getPath() });
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Reports one row deleted only when a file was really removed, otherwise zero.
		return file(getContext(), uri).delete() ? 1 : 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
