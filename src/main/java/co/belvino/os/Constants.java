/*
 * Groups fixed strings and numbers used across the app: an account type and option keys, cache and
 * preference names, extra keys, parameter names, API version values, receipt preference labels,
 * and key names for encryption, mutual authentication and key injection data. Each group is a
 * nested class holding only constants, read as Constants.Group.NAME, and no group is ever
 * instantiated. Many values serve as lookup keys, so both sides of an exchange must use the same
 * constant, and changing a value breaks anything stored or passed under the old string.
 */
package co.belvino.os;

import android.accounts.Account;

public class Constants
{
    /**
     * An int, kept apart from the string REST and search versions further down.
     */
    public static final int API_VERSION = 1;

    /**
     * A private constructor blocks instances, and Cache, Prefs and Extras are inner classes that
     * need an enclosing instance, so those can't be created from outside either.
     */
    private Constants()
    {
    }

    public static class Accounts
    {
        /**
         * This is also the type of BELVINO_UNKNOWN_ACCOUNT below, so changing it changes that
         * account too.
         */
        public static final String BELVINO_ACCOUNT_TYPE = "co.belvino";

        public static final String BELVINO_AUTH_TOKEN = "authtoken_jwt";

        /**
         * The constant name says EXTRA, but the value begins with OPTION_.
         */
        public static final String EXTRA_ROLE_BASED_AUTH = "OPTION_ROLE_BASED_AUTH";

        public static final String SKIP_USER_SELECTION = "SKIP_USER_SELECTION";

        public static final String OPTION_VERIFY_ONLY = "OPTION_VERIFY_ONLY";

        /**
         * Placeholder account of the Belvino account type, with the fixed name "-dummy-".
         */
        public static final Account BELVINO_UNKNOWN_ACCOUNT = new Account( "-dummy-", BELVINO_ACCOUNT_TYPE );

        /**
         * A private constructor blocks instances of this holder class.
         */
        private Accounts()
        {
        }
    }

    public final class Cache
    {

        public final static String REGISTER_CATALOG = "register_catalog";

        public final static String CATALOG_WITH_PRODUCT = "catalog_with_product";

        /**
         * A segment rather than a full name; unlike the two values above, it starts with an
         * underscore.
         */
        public final static String EXPIRATION_KEY_SEGMENT = "_created_at";


    }

    public final class Prefs
    {
        /**
         * If preferences have been saved under this name, changing it leaves them unread.
         */
        public static final String BELVINO_OS_PREFS_NAME = "belvino_os_preferences";

        public static final String BELVINO_OS_BARCODE_SCANNER_MULTI_MODE = "belvino_os_barcode_scanner_multi_mode";

    }

    public final class Extras
    {
        public static final String ENVIRONMENT = "environment";

        public static final String MESSAGE = "message";

        public static final String SHOW_ON_SECOND_SCREEN = "show_second_screen";

        public static final String PRODUCT_NAME = "product_name";

        /**
         * The value is camelCase, unlike the snake_case values around it, and string keys must
         * match exactly.
         */
        public static final String IS_SAME_QUERY_TEXT = "isSameQueryText";

        public static final String PRODUCT_ID = "product_id";

        public static final String PRODUCT_SKU = "product_sku";

        public static final String PRODUCT_QUANTITY = "product_quantity";

        public static final String ORDER = "order";

        /**
         * Not interchangeable with Params.ORDER_ID, whose value is orderId.
         */
        public static final String ORDER_ID = "order_id";

        public static final String PAYMENT = "payment";

        public static final String PROGRESS_DESC = "progress_desc";

        public static final String USER_ROLES = "user_roles";

        /**
         * Unlike the other keys here, this value contains spaces.
         */
        public static final String VOIDABLE_TRANSACTION_ID = "voidable transaction id";
    }

    /**
     * Values are camelCase, distinct from the snake_case extra keys with similar names.
     */
    public static final class Params
    {
        public static final String TRANSACTION_ID = "transactionId";

        public static final String REFERENCE_ID = "referenceId";

        public static final String ORDER_ID = "orderId";


        private Params()
        {
        }
    }

    /**
     * Dotted string versions, separate from the int API_VERSION; REST is 1.2 and search is 1.1.
     */
    public static final String BELVINO_REST_API_VERSION = "1.2";

    public static final String BELVINO_SEARCH_API_VERSION = "1.1";

    /**
     * Already ends with a colon, so text appended to it needs no extra separator.
     */
    public static final String STORE_DEVICE_ID_PREFIX = "urn:tid:";

    /**
     * RECEIPT_PRINTING_PREFS is a snake_case name, while the other values are readable labels with
     * spaces and capitals that must be matched exactly.
     */
    public final static class ReceiptPreference
    {
        public static final String RECEIPT_PRINTING_PREFS = "belvino_service_receipt_printing_pref";

        public static final String BELVINO_PRINTER = "Belvino Printer";

        public static final String PREF_DEFAULT_TO_BELVINO = "Default to Belvino";

        public static final String PREF_CUSTOMER_RECEIPT = "Customer receipt";

        public static final String PREF_SETTLEMENT_RECEIPT = "Settlement receipt";

        public static final String PREF_PAYMENT_RECEIPT = "Payment receipt";

        public static final String PREF_ITEM_RECEIPT = "Item receipt";

        public static final String PREF_ORDER_RECEIPT = "Order receipt";
    }

    /**
     * Encrypt and decrypt each have separate input and output names, so a request and its result
     * never share a key.
     */
    public static final class ServiceDataProcessingExtras
    {
        public static final String SERVICE_DATA_PROCESSING_KEY_SLOT = "service_data_processing_key_slot";
        public static final String SERVICE_DATA_TO_ENCRYPT = "service_data_to_encrypt";
        public static final String ENCRYPTED_SERVICE_DATA = "encrypted_service_data";
        public static final String SERVICE_DATA_TO_DECRYPT = "service_data_to_decrypt";
        public static final String DECRYPTED_SERVICE_DATA = "decrypted_service_data";
        public static final String KEY_INDEX_VALIDATION_DATA = "key_index_validation_data";
    }

    /**
     * Uses the same input and output naming as the service group, without a key slot entry.
     */
    public static final class FinancialDataProcessingExtras
    {
        public static final String FINANCIAL_DATA_TO_ENCRYPT = "financial_data_to_encrypt";
        public static final String ENCRYPTED_FINANCIAL_DATA = "encrypted_financial_data";
        public static final String FINANCIAL_DATA_TO_DECRYPT = "financial_data_to_decrypt";
        public static final String DECRYPTED_FINANCIAL_DATA = "decrypted_financial_data";
    }

    public static final class MutualAuthenticationExtras {
        public static final String ENCRYPTED_RANDOM_NUMBER = "encrypted_random_number";
        public static final String TERMINAL_PUBLIC_KEY_MODULUS = "terminal_public_key_modulus";
        public static final String TERMINAL_PUBLIC_KEY_EXPONENT = "terminal_public_key_exponent";
        public static final String RANDOM_NUMBER = "random_number";
        public static final String TERMINAL_CERTIFICATE = "terminal_certificate";
        public static final String PROVIDER_PUBLIC_KEY_MODULUS = "provider_public_key_modulus";
        public static final String PROVIDER_PUBLIC_KEY_EXPONENT = "provider_public_key_exponent";
        public static final String PROVIDER_CERTIFICATE = "provider_certificate";
        public static final String PROVIDER_PUBLIC_KEY_INDEX = "provider_public_key_index";
        public static final String TERMINAL_GENERATED_RANDOM_NUMBER = "terminal_generated_random_number";
        public static final String MANAGER_PUBLIC_KEY_MODULUS = "manager_public_key_modulus";
        public static final String MANAGER_PUBLIC_KEY_EXPONENT = "manager_public_key_exponent";
        public static final String MANAGER_CERTIFICATE = "manager_certificate";
        public static final String MANAGER_NAME = "manager_name";
        public static final String MANAGER_CODE = "manager_code";
        public static final String MANAGER_NEXI = "manager_nexi";
        /**
         * The value mixes upper and lower case, and string lookups are case-sensitive, so refer to
         * the constant.
         */
        public static final String CAP_KEY_INDEX = "CAP_key_index";
    }

    /**
     * Each encrypted value has a matching check digit name, one pair for the key and one for the
     * KIP.
     */
    public static final class KeyInjectionExtras
    {
        public static final String ENCRYPTED_KEY = "encrypted_key";
        public static final String ENCRYPTED_KEY_CHECK_DIGIT = "encrypted_key_check_digit";
        public static final String KEY_SET_IDENTIFIER = "key_set_identifier";
        public static final String KEY_SLOT_VARIANT_TYPE = "key_slot_variant_type";
        public static final String ENCRYPTED_KIP = "encrypted_kip";
        public static final String ENCRYPTED_KIP_CHECK_DIGIT = "encrypted_kip_check_digit";
    }
}
