package co.belvino.os.contentproviders.receipts;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the {@code printingpref} table (only the URI is used by this code).
 */
public class PrintingPrefColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.receipts";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "printingpref";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);
}
