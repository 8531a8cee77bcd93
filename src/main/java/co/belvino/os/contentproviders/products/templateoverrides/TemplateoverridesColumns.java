package co.belvino.os.contentproviders.products.templateoverrides;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the {@code templateoverrides} table (only the URI is used by this code).
 */
public class TemplateoverridesColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "templateoverrides";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);
}
