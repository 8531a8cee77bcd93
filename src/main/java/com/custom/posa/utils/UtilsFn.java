/*
 * Turns drawables into bitmaps, resolves a picked content or file URI to a filesystem path, and
 * wraps text into lines of fixed width. getRealPath6 chooses a branch by the URI's authority and
 * scheme, and sends every content-provider lookup to getDataColumn, which reads the _data column
 * of the first matching row. All methods are static and share no state.
 */
package com.custom.posa.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class UtilsFn {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap gets that same bitmap back, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A size that is not positive falls back to 1, because createBitmap rejects zero or
        // negative dimensions.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the drawable is drawn over the full bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * File path of an image picked through a content URI (document, media or plain content URI),
     * or of a file URI. Null when the provider gives no path.
     */
    public static String getRealPath6(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For example, the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // which gives the external storage root plus "/DCIM/a.jpg". Ids on any other
                // volume fall through and return null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // An id with the "raw:" prefix already holds the path. Any other id must be
                // numeric, or the NumberFormatException below returns null.
                if (docId.startsWith("raw:")) return docId.substring(4);
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                // An id such as "image:42" picks its media table by type, with anything other than
                // video or audio going to images. The query then matches _id 42.
                if ("video".equals(split[0])) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0])) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                else contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // A content URI that is not a document URI is queried as it stands.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read. A missing column (index -1) or a query that throws gives
            // null, and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            // provider senza colonna _data
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Wraps text into lines of at most width characters, breaking at separator; a word longer
     * than width is cut. "uno due tre" with width 7 and " " gives {"uno due", "tre"}.
     */
    public static String[] splitStringOnSeparator(String text, int width, String separator) {
        List<String> lines = new ArrayList<>();
        if (text == null) return new String[0];
        if (width <= 0) return new String[]{text};
        StringBuilder line = new StringBuilder();
        // The limit -1 keeps trailing empty pieces, so "a " split on " " yields "a" and "".
        for (String word : text.split(java.util.regex.Pattern.quote(separator), -1)) {
            // An over-long word first flushes the pending line, then emits chunks of width
            // characters. With width 3, "abcdefg" emits "abc" and "def", and "g" is then placed
            // like a normal word.
            while (word.length() > width) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                lines.add(word.substring(0, width));
                word = word.substring(width);
            }
            if (line.length() == 0) {
                line.append(word);
            } else if (line.length() + separator.length() + word.length() <= width) {
                line.append(separator).append(word);
            } else {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            }
        }
        // Empty text still yields one empty line, so a non-null text with a positive width never
        // gives an empty array.
        if (line.length() > 0 || lines.isEmpty()) lines.add(line.toString());
        return lines.toArray(new String[0]);
    }
}
