/*
 * Turns a Uri into a path by its form: file Uris give their own path, document Uris from the
 * external storage, downloads and media providers are taken apart by their document id, and any
 * other content Uri is queried for its data column. Each branch that cannot name a path returns
 * null, and getDataColumn catches the resolver's runtime errors, so null is the one failure result
 * callers get.
 */
package com.synozo.dmfh.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Finds the file system path behind a file or content Uri, so the file can be read for upload.
 */
public class ImageFilePath {

    private static final String TAG = "ImageFilePath";

    private ImageFilePath() {
    }

    /**
     * Returns null when the Uri does not lead to a file the app can name by path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Schemes are compared ignoring case; a Uri with no scheme fails both tests and gets null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/photo.jpg" names a file on the primary shared storage.
                String[] split = docId.split(":", 2);
                // The length check keeps an id of just "primary" from reading split[1]; documents
                // on any other volume, such as a removable card, give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // Some downloads document ids carry the path itself after "raw:", which is
                // returned with the prefix cut off.
                if (docId.startsWith("raw:")) {
                    return docId.substring("raw:".length());
                }
                // Other downloads ids are read as a numeric row id appended to the public
                // downloads Uri; an id that is not a number is logged and gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "NumberFormatException", e);
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" is row 42 of the image, video or audio table.
                String[] split = docId.split(":", 2);
                Uri contentUri;
                // Only these three media types map to a table; any other prefix gives null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The row is picked by _ID with the part after the colon as a bound argument, so
                // "image:42" selects row 42 of the images table.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split.length > 1 ? split[1] : ""});
            }
            // Document Uris from any other provider are not queried.
            return null;
        }

        return getDataColumn(context, uri, null, null);
    }

    /**
     * Reads the data column of the first row; a null cursor, an empty result, a missing column or
     * a runtime error all give null, and try-with-resources closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "query", e);
        }
        return null;
    }
}
