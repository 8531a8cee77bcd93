package co.belvino.os.contentproviders.products.imageurls;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the {@code imageurls} table (only the URI is used by this code).
 */
public class ImageurlsColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "imageurls";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);
}
