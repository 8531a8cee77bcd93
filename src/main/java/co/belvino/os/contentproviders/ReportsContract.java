package co.belvino.os.contentproviders;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Reports data
 */
public final class ReportsContract {

    /**
     * Content provider authority
     */
    public static final String AUTHORITY = "co.belvino.reports";

    /**
     * Selection Clause for Selecting based on the primary key id
     */
    public static final String SELECTION_ID_BASED = BaseColumns._ID + " = ? ";

    /**
     * The default sort order for this table
     */
    public static final String SORT_ORDER_DEFAULT = ReportsColumns
            .GENERATED_AT + " ASC";

    /**
     * Content Provider Authority Base URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Same strings as CustomerContract.CommonColumns but a separate type. Extending BaseColumns
     * gives Reports its _ID column.
     */
    public interface CommonColumns extends BaseColumns {
        /**
         * Date Entry created
         */
        String CREATED_AT = "CREATED_AT";

        /**
         * Date Entry updated
         */
        String UPDATED_AT = "UPDATED_AT";
    }

    /**
     * Column names for REPORTS. GENERATED_AT drives both default sort orders in this contract, the
     * contract-level one ascending and the Reports one descending.
     */
    public interface ReportsColumns {

        /**
         * Business ID for the report
         */
        String BUSINESS_ID = "BUSINESS_ID";

        /**
         * Store ID to which the report belongs
         */
        String STORE_ID = "STORE_ID";

        /**
         * Type of report
         */
        String REPORT_TYPE = "REPORT_TYPE";

        /**
         * Reports' title
         */
        String TITLE = "TITLE";

        /**
         * URL of the report as an .xlsx file
         */
        String GOOGLE_XLSX_URL = "GOOGLE_XLSX_URL";

        /**
         * URL for viewing the report in a browser
         */
        String GOOGLE_HTML_URL = "GOOGLE_HTML_URL";

        /**
         * Remote URL for the report's raw data
         */
        String REMOTE_URL = "REMOTE_URL";

        /**
         * Timestamp when the report was generated
         */
        String GENERATED_AT = "GENERATED_AT";


        /**
         * Start date of the report's time range
         */
        String START_DATE = "START_DATE";

        /**
         * End date of the report's time range
         */
        String END_DATE = "END_DATE";
    }

    public static final class Reports implements CommonColumns, ReportsColumns {

        /**
         * The table name offered by this provider
         */
        public final static String TABLE_NAME = "REPORTS";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath
                (ReportsContract.CONTENT_URI, "reports");
        /**
         * The default sort order for this table
         */
        public static final String SORT_ORDER_DEFAULT = Reports
                .GENERATED_AT + " DESC";
        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver
                .CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_reports";
        /**
         * A projection of all columns in the Reports table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, BUSINESS_ID, STORE_ID, REPORT_TYPE,
                TITLE, GOOGLE_XLSX_URL, GOOGLE_HTML_URL,
                REMOTE_URL, GENERATED_AT, START_DATE, END_DATE,
                CREATED_AT, UPDATED_AT
        };
        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_REPORTS_TYPE = ContentResolver
                .CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_reports";
    }

}
