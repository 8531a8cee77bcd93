package co.belvino.os.contentproviders;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Customer schema
 */
public final class CustomerContract {

    /**
     * Content provider authority
     */
    public static final String AUTHORITY = "co.belvino.customers";

    /**
     * Selection Clause for Selecting based on the primary key id
     */
    public static final String SELECTION_ID_BASED = BaseColumns._ID + " = ? ";
    /**
     * Content Provider Authority Base URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);


    /**
     * Shared timestamp and key columns for every table class in this contract. Because it extends
     * BaseColumns, each implementing class also gets _ID ("_id"). That is the column every
     * PROJECTION_ALL lists first and that SELECTION_ID_BASED binds as "_id = ? ".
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
     * Column names for the CUSTOMERS table; each string equals its constant name. Adding a column
     * here does not add it to Customers.PROJECTION_ALL, which lists its columns by hand.
     */
    public interface CustomerColumns {
        /**
         * First Name of the Customer
         */
        String FIRST_NAME = "FIRST_NAME";

        /**
         * Last Name of the Customer
         */
        String LAST_NAME = "LAST_NAME";

        /**
         * Middle Name
         */
        String MIDDLE_NAME = "MIDDLE_NAME";

        /**
         * Middle Initial
         */
        String MIDDLE_INITIAL = "MIDDLE_INITIAL";

        /**
         * Nick Name
         */
        String NICK_NAME = "NICK_NAME";


        /**
         * BusinessID for which customer was created
         */
        String BUSINESS_ID = "BUSINESS_ID";

        /**
         * Total Number of orders for this customer
         */
        String TOTAL_ORDERS = "TOTAL_ORDERS";

        /**
         * Total amount spent by this customer
         */
        String SPENT_SO_FAR = "SPENT_SO_FAR";

        /**
         * Date since which the customer is existing
         */
        String CUSTOMER_SINCE = "CUSTOMER_SINCE";

    }

    /**
     * Column names for CUSTOMER_PHONES. CUSTOMER_ID, STATUS and TYPE reuse strings from other
     * column interfaces. A table class must implement only one such interface, or unqualified
     * references like TYPE become ambiguous and fail to compile.
     */
    public interface CustomerPhoneColumns {
        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Primary day time number
         */
        String PRIMARY_DAY_TIME = "PRIMARY_DAY_TIME";

        /**
         * Primary evening number
         */
        String PRIMARY_EVENING = "PRIMARY_EVENING";

        /**
         * Phone number status
         */
        String STATUS = "STATUS";

        /**
         * Type of phone
         */
        String TYPE = "TYPE";

        /**
         * Phones ITU country code
         */
        String ITU_COUNTRY_CODE = "ITU_COUNTRY_CODE";

        /**
         * Area Code (without extension)
         */
        String AREA_CODE = "AREA_CODE";


        /**
         * Phone number (without extension)
         */
        String LOCAL_PHONE_NUMBER = "LOCAL_PHONE_NUMBER";

        /**
         * Extension Number
         */
        String EXTENSION_NUMBER = "EXTENSION_NUMBER";
    }

    /**
     * Column names for CUSTOMER_EMAILS. The constant PRIMARY maps to the column "PRIMARY_EMAIL",
     * not "PRIMARY", so code reading a cursor by column name must go through the constant.
     */
    public interface CustomerEmailColumns {
        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Type of email
         */
        String TYPE = "TYPE";

        /**
         * Customer email address
         */
        String EMAIL = "EMAIL";

        /**
         * Is the email primary ?
         */
        String PRIMARY = "PRIMARY_EMAIL";
    }

    /**
     * Column names for CUSTOMER_CARDS. FIRST_SIX and LAST_FOUR are columns separate from NUMBER,
     * and nothing in this contract derives one from another, so a writer sets each of them.
     */
    public interface CustomerCardColumns {
        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Card Number
         */
        String NUMBER = "NUMBER";

        /**
         * Card holder's name
         */
        String NAME = "NAME";

        /**
         * Month of expiry
         */
        String EXP_MONTH = "EXP_MONTH";

        /**
         * Year of expiry
         */
        String EXP_YEAR = "EXP_YEAR";

        /**
         * Track-1 Data
         */
        String TRACK1 = "TRACK1";

        /**
         * Track-2 Data
         */
        String TRACK2 = "TRACK2";

        /**
         * Status of Card
         */
        String STATUS = "STATUS";

        /**
         * Type of Card
         */
        String TYPE = "TYPE";

        /**
         * First Six digits of the card
         */
        String FIRST_SIX = "FIRST_SIX";

        /**
         * Last Four digits of the card
         */
        String LAST_FOUR = "LAST_FOUR";
    }

    /**
     * Column names for LOYALTY_CUSTOMER. CUSTOMER_ID and EXTERNAL_ID are separate columns.
     * FIRST_NAME and LAST_NAME use the same strings as CustomerColumns, so a query over both
     * tables would need table-qualified names.
     */
    public interface LoyaltyCustomerColumns {
        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";
        /**
         * Provider Loyalty customer ID
         */
        String EXTERNAL_ID = "EXTERNAL_ID";

        /**
         * LoyaltyProvider Name
         */
        String PROVIDER = "PROVIDER";

        /**
         * Loyalty Provider FIRST_NAME
         */
        String FIRST_NAME = "FIRST_NAME";

        /**
         * Loyalty Provider LAST_NAME
         */
        String LAST_NAME = "LAST_NAME";

        /**
         * Loyalty Provider PHONE_NUMBER
         */
        String PHONE_NUMBER = "PHONE_NUMBER";

        /**
         * Loyalty Provider EMAIL
         */
        String EMAIL = "EMAIL";
    }

    /**
     * Column names for CUSTOMER_LOYALTY_REWARDS. Three constants differ from their strings:
     * REWARD_STATUS is "STATUS", REWARD_VALUE is "VALUE" and REWARD_NEW_REWARD is "IS_NEW_REWARD".
     * LOYALTY_CUSTOMER_ID and BUSINESS_LOYALTY_ID match the strings in CustomerLoyaltyColumns.
     */
    public interface CustomerLoyaltyRewardColumns {
        /**
         * Customer-Loyalty Record ID
         */
        String LOYALTY_CUSTOMER_ID = "LOYALTY_CUSTOMER_ID";

        /**
         * Business Loyalty ID
         */
        String BUSINESS_LOYALTY_ID = "BUSINESS_LOYALTY_ID";

        /**
         * Reward ID
         */
        String REWARD_ID = "REWARD_ID";

        /**
         * Reward Pre Text
         */
        String REWARD_PRE_TEXT = "REWARD_PRE_TEXT";

        /**
         * Reward Description
         */
        String REWARD_DESCRIPTION="REWARD_DESCRIPTION";

        /**
         * Reward Post Text
         */
        String REWARD_POST_TEXT = "REWARD_POST_TEXT";

        /**
         * Reward Status
         */
        String REWARD_STATUS="STATUS";

        /**
         * Reward Type
         */
        String REWARD_TYPE = "REWARD_TYPE";

        /**
         * Reward Value
         */
        String REWARD_VALUE = "VALUE";

        /**
         * Is the reward new ?
         */
        String REWARD_NEW_REWARD = "IS_NEW_REWARD";
    }

    /**
     * Column names for CUSTOMER_LOYALTY. Declaration order here is not cursor order: LOYALTY_UNIT
     * comes last in CustomerLoyalty.PROJECTION_ALL, after the timestamps.
     */
    public interface CustomerLoyaltyColumns {
        /**
         * Customer-Loyalty Record ID
         */
        String LOYALTY_CUSTOMER_ID = "LOYALTY_CUSTOMER_ID";

        /**
         * Business Loyalty ID
         */
        String BUSINESS_LOYALTY_ID = "BUSINESS_LOYALTY_ID";

        /**
         * Campaign Name
         */
        String CAMPAIGN_NAME = "CAMPAIGN_NAME";

        /**
         * Campaign Description
         */
        String CAMPAIGN_DESCRIPTION = "CAMPAIGN_DESCRIPTION";

        /**
         * Loyalty Points
         */
        String POINTS = "POINTS";

        /**
         * Loyalty Points required for next level
         */
        String POINTS_REQUIRED = "POINTS_REQUIRED";

        /**
         * The loyalty provider's unit for points
         * (for e.g. stars or points etc)
         */
        String LOYALTY_UNIT = "LOYALTY_UNIT";

        /**
         * Customer's Accumulated points
         */
        String TOTAL_POINTS = "TOTAL_POINTS";

        /**
         * Customer's total visits
         */
        String TOTAL_VISITS = "TOTAL_VISITS";

        /**
         * Customer's lifetime spend
         */
        String TOTAL_SPEND = "TOTAL_SPEND";

        /**
         * Customer Tier
         */
        String TIER = "TIER";

        /**
         * Next tier name
         */
        String NEXT_TIER = "NEXT_TIER";

        /**
         * Loyalty type
         */
        String LOYALTY_TYPE = "LOYALTY_TYPE";
    }

    /**
     * Column names for CUSTOMER_SCORES. TYPE and SCORE are the only data fields besides
     * CUSTOMER_ID.
     */
    public interface CustomerScoresColumns {
        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Type of score
         */
        String TYPE = "TYPE";

        /**
         * Score Value
         */
        String SCORE = "SCORE";
    }

    /**
     * Column names for CUSTOMER_TOP_ITEMS. PRODUCT_ID is declared before CUSTOMER_ID here, but
     * CustomerTopItems.PROJECTION_ALL puts CUSTOMER_ID first after _ID.
     */
    public interface CustomerTopItemsColumns {
        /**
         * Product ID of the top item
         */
        String PRODUCT_ID = "PRODUCT_ID";

        /**
         * Customer ID
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Variation ID
         */
        String VARIATION_ID = "VARIATION_ID";

        /**
         * Name of top item
         */
        String NAME = "NAME";

        /**
         * Count
         */
        String COUNT = "COUNT";

        /**
         * Unit of measure
         */
        String UNIT_OF_MEASURE = "UNIT_OF_MEASURE";

        /**
         * Date and Time of first purchase
         */
        String FIRST_PURCHASED_AT = "FIRST_PURCHASED_AT";

        /**
         * Date and Time of last purchase
         */
        String LAST_PURCHASED_AT = "LAST_PURCHASED_AT";
    }

    public static final class Customers implements CustomerColumns,
            CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customers";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customers";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMERS";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customers");

        /**
         *
         * The default sort order for this table
         */
        public static final String SORT_ORDER_DEFAULT = CustomerColumns.LAST_NAME + " DESC";

        /**
         * A projection of all columns in the Customers table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, FIRST_NAME, LAST_NAME, MIDDLE_NAME, MIDDLE_INITIAL, NICK_NAME,
                BUSINESS_ID, TOTAL_ORDERS, CUSTOMER_SINCE, SPENT_SO_FAR,
                CREATED_AT, UPDATED_AT
        };


    }

    public static final class CustomerTopItems implements
            CustomerTopItemsColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customertopitems";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customertopitems";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_TOP_ITEMS";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customertopitems");
        /**
         * The default sort order for this table
         */
        public static final String SORT_CUSTOMER_TOP_ITEMS_DEFAULT = CustomerTopItemsColumns.NAME + " DESC";

        /**
         * A projection of all columns in the Customer Top Items table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, PRODUCT_ID, VARIATION_ID, NAME, COUNT,
                UNIT_OF_MEASURE, FIRST_PURCHASED_AT, LAST_PURCHASED_AT,
                CREATED_AT, UPDATED_AT
        };


    }

    public static final class CustomerScores implements
            CustomerScoresColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerscores";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerscores";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_SCORES";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customerscores");

        /**
         * A projection of all columns in the Customer Scores
         * table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, TYPE, SCORE, CREATED_AT, UPDATED_AT
        };


    }

    public static final class CustomerLoyalty implements
            CustomerLoyaltyColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerloyalty";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerloyalty";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_LOYALTY";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customerloyalty");

        /**
         * A projection of all columns in the Customer Loyalty table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, BUSINESS_LOYALTY_ID, LOYALTY_CUSTOMER_ID, CAMPAIGN_NAME, CAMPAIGN_DESCRIPTION,
                POINTS, POINTS_REQUIRED, TOTAL_POINTS, TOTAL_VISITS, TOTAL_SPEND, TIER, NEXT_TIER,
                LOYALTY_TYPE, CREATED_AT, UPDATED_AT, LOYALTY_UNIT
        };


    }

    /**
     * Contract for CUSTOMER_LOYALTY_REWARDS. The path segment is singular,
     * "customerloyaltyreward", while the table name is plural. Cursors from PROJECTION_ALL expose
     * REWARD_STATUS and REWARD_VALUE under the names "STATUS" and "VALUE".
     */
    public static final class CustomerLoyaltyRewards implements
            CustomerLoyaltyRewardColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerloyaltyreward";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerloyaltyreward";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_LOYALTY_REWARDS";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customerloyaltyreward");

        /**
         * A projection of all columns in the Customer Loyalty Rewards table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, LOYALTY_CUSTOMER_ID, REWARD_ID, BUSINESS_LOYALTY_ID, REWARD_PRE_TEXT,
                REWARD_DESCRIPTION, REWARD_POST_TEXT, REWARD_STATUS, REWARD_TYPE, REWARD_VALUE,
                REWARD_NEW_REWARD, CREATED_AT, UPDATED_AT
        };


    }

    public static final class LoyaltyCustomer implements
            LoyaltyCustomerColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_loyaltycustomer";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_loyaltycustomer";

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "LOYALTY_CUSTOMER";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "loyaltycustomer");

        /**
         * A projection of all columns in the Loyalty Customer table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, EXTERNAL_ID, CUSTOMER_ID, PROVIDER,
                FIRST_NAME, LAST_NAME, PHONE_NUMBER, EMAIL,
                CREATED_AT, UPDATED_AT
        };


    }

    public static final class CustomerCards implements
            CustomerCardColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customercard";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customercard";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_CARDS";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CustomerContract.CONTENT_URI, "customercard");
        /**
         * The default sort order for this table
         */
        public static final String SORT_CUSTOMER_TOP_ITEMS_DEFAULT = CustomerCardColumns.NAME + " DESC";

        /**
         * A projection of all columns in the Customer Cards table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, TYPE, NUMBER, NAME, EXP_MONTH, EXP_YEAR,
                TRACK1, TRACK2, STATUS, FIRST_SIX, LAST_FOUR, CREATED_AT, UPDATED_AT
        };


    }

    public static final class CustomerEmails implements
            CustomerEmailColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customeremail";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customeremail";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_EMAILS";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath
                (CustomerContract.CONTENT_URI, "customeremail");

        /**
         * The default sort order for this table
         */
        public static final String SORT_CUSTOMER_EMAILS_DEFAULT = CustomerEmailColumns.TYPE + " DESC";

        /**
         * A projection of all columns in the Customer Emails table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, TYPE, EMAIL, PRIMARY, CREATED_AT, UPDATED_AT
        };

    }

    public static final class CustomerPhones implements
            CustomerPhoneColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerphone";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerphone";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_PHONES";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath
                (CustomerContract.CONTENT_URI, "customerphone");

        /**
         * The default sort order for this table
         */
        public static final String SORT_CUSTOMER_PHONE_DEFAULT = CustomerPhoneColumns.TYPE + " DESC";

        /**
         * A projection of all columns in the Customer Phones table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, PRIMARY_DAY_TIME, PRIMARY_EVENING, STATUS,
                TYPE, ITU_COUNTRY_CODE, AREA_CODE, LOCAL_PHONE_NUMBER,
                EXTENSION_NUMBER, CREATED_AT, UPDATED_AT
        };

    }

    public static final class CustomerAttributes implements
            CustomerAttributesColumns, CommonColumns {

        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerattribute";

        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_CUSTOMER_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.co.belvino.copilot.provider_customerattribute";
        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "CUSTOMER_ATTRIBUTES";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath
                (CustomerContract.CONTENT_URI, "customerattribute");

        /**
         * The default sort order for this table
         */
        public static final String SORT_CUSTOMER_ATTRIBUTE_DEFAULT =
                CommonColumns.UPDATED_AT + " DESC";

        /**
         * A projection of all columns in the Customer Attributes table.
         */
        public static final String[] PROJECTION_ALL = {
                _ID, CUSTOMER_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, CREATED_AT, UPDATED_AT
        };

    }

    /**
     * Column names for CUSTOMER_ATTRIBUTES; each row holds one ATTRIBUTE_NAME and ATTRIBUTE_VALUE
     * for a CUSTOMER_ID. It is declared after CustomerAttributes, which uses it, and moving it
     * would change nothing.
     */
    public interface CustomerAttributesColumns {
        /**
         * Customer ID attribute belongs to
         */
        String CUSTOMER_ID = "CUSTOMER_ID";

        /**
         * Attribute Name
         */
        String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";

        /**
         * Attribute Value
         */
        String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
    }

}
