/*
 * Turns a Business and the attribute map of its first store into one flat, mutable settings object
 * that the rest of the terminal reads through getters. The static create looks up each key in the
 * store map first. It falls back to the business map only when the store map lacks the key. It
 * then converts the string: booleans through StringUtil.isStringValueTrue or the featureEnabled
 * helper, numbers through Java's parse methods (bad input is logged and a default kept), and two
 * enums through fixed string matches. The store's processor and acquirer drive the should...
 * predicates, each of which tests for Processor.NEXI. The isVoidableFor... checks read a feature
 * map that only setFeatureMap supplies. Custom funding types come from a comma-separated business
 * attribute and back isEnableAliPay, and toString builds the dump that create logs before it
 * returns.
 */
package co.belvino.os.model;

import android.text.TextUtils;
import android.util.Log;

import co.belvino.api.model.Business;
import co.belvino.api.model.Processor;
import co.belvino.api.model.ProcessorFeature;
import co.belvino.api.model.Store;
import co.belvino.os.util.StringUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import unnamed.BracketedStringFormatter;
import unnamed.StringBuilderFactory;

/**
 * Every setting is a plain field with a public getter and setter. The field initializers are the
 * values seen by an instance built with new. create replaces many of them, and for some settings
 * it uses a different empty-case value than the initializer: disableDebit becomes true when its
 * attribute is missing, for example. create sets fields one at a time, so a partly built instance
 * exists only inside create.
 */
public class PaymentSettings {

    /**
     * Log tag for every message here, including the full toString dump that create writes at debug
     * level.
     */
    private static final String TAG = "PaymentSettings";
    /**
     * create always overwrites this initializer. It passes the resolved "autoCapture" string to
     * StringUtil.isStringValueTrue even when no map holds the key and the string is still null.
     */
    private boolean autoCapture = false;
    /**
     * Threshold read by isSignatureRequired. Java's default of 0 applies on a new instance. create
     * also writes 0 when the attribute is missing or empty, but leaves the field untouched when
     * the attribute fails Long.parseLong.
     */
    private long skipSignatureAmount;

    /**
     * Attribute key resolved through featureEnabled with default false. The result goes to
     * setLegacyReceipts at the end of create.
     */
    private static final String USE_LEGACY_RECEIPTS = "useLegacyReceipts";
    private boolean useLegacyReceipts = false;


    /**
     * Returns false when featureMap is null or when get yields null, which covers both an absent
     * key and a key mapped to null. Otherwise it unboxes the stored Boolean. Unlike the void
     * checks below, it needs no containsKey call, because a null from get already means "off".
     */
    public boolean isReferencedRefundForPinDebit() {
        if (featureMap != null && featureMap.get(ProcessorFeature.REFERENCED_REFUND_FOR_PINDEBIT) != null) {
            return featureMap.get(ProcessorFeature.REFERENCED_REFUND_FOR_PINDEBIT).booleanValue();
        }
        return false;
    }

    /**
     * The only writer of featureMap, and create never calls it. An instance from create therefore
     * answers false from every isVoidableFor... method and from isReferencedRefundForPinDebit
     * until a caller supplies a map. The reference is stored as given, so later changes the caller
     * makes to that map show through here.
     */
    public void setFeatureMap(Map<ProcessorFeature, Boolean> featureMap) {
        this.featureMap = featureMap;
    }

    /**
     * Three guards must all pass before the stored value is used: a non-null map, a present key,
     * and a non-null value. For example, {VOID_AUTH=true} gives true, while {VOID_AUTH=null}, {}
     * or a null map each give false.
     */
    public boolean isVoidableForAuth() {
        if(featureMap != null && featureMap.containsKey(ProcessorFeature.VOID_AUTH) && featureMap.get(ProcessorFeature.VOID_AUTH) != null) {
            return featureMap.get(ProcessorFeature.VOID_AUTH).booleanValue();
        }
        return false;
    }

    /**
     * Same guard chain as isVoidableForAuth, keyed on VOID_CAPTURE. A false stored value and a
     * missing entry both produce false, so callers cannot tell them apart.
     */
    public boolean isVoidableForCapture() {
        if(featureMap != null && featureMap.containsKey(ProcessorFeature.VOID_CAPTURE) && featureMap.get(ProcessorFeature.VOID_CAPTURE) != null) {
            return featureMap.get(ProcessorFeature.VOID_CAPTURE).booleanValue();
        }
        return false;
    }

    /**
     * Setter for the field behind isUseLegacyReceipts. create calls it with featureEnabled on
     * USE_LEGACY_RECEIPTS and default false, so the field stays false unless that attribute is
     * present and non-empty.
     */
    public void setLegacyReceipts(boolean useLegacyReceipts) {
        this.useLegacyReceipts = useLegacyReceipts;
    }

    public boolean isUseLegacyReceipts() {
        return useLegacyReceipts;
    }

    /**
     * The processor rule is checked before the map. When shouldNotVoidAfterRefund is true, the
     * result is false even if featureMap holds VOID_REFUND=true. Only otherwise does the usual
     * null-map, absent-key, null-value guard apply.
     */
    public boolean isVoidableForRefund() {
        if(shouldNotVoidAfterRefund()) {
            Log.d(TAG, "This refund transaction is NEXI so should not be voidable.");
            return false;
        }
        if(featureMap != null && featureMap.containsKey(ProcessorFeature.VOID_REFUND) && featureMap.get(ProcessorFeature.VOID_REFUND) != null) {
            return featureMap.get(ProcessorFeature.VOID_REFUND).booleanValue();
        }
        return false;
    }

    /**
     * Same guard chain as the other void checks, keyed on VOID_SALE. A null map yields false, so
     * until setFeatureMap is called no sale reports as voidable.
     */
    public boolean isVoidableForSale() {
        if(featureMap != null && featureMap.containsKey(ProcessorFeature.VOID_SALE) && featureMap.get(ProcessorFeature.VOID_SALE) != null) {
            return featureMap.get(ProcessorFeature.VOID_SALE).booleanValue();
        }
        return false;
    }

    /**
     * Processor capability flags keyed by ProcessorFeature. The field stays null until
     * setFeatureMap runs, and every reader in this class treats null as "feature off" rather than
     * dereferencing it.
     */
    private Map<ProcessorFeature, Boolean> featureMap;

    private boolean gratuityEnabled = false;
    /**
     * The true initializer only matters for instances not built by create. create always replaces
     * it with StringUtil.isStringValueTrue applied to the "enableCashback" string, whether or not
     * that key exists.
     */
    private boolean cashbackEnabled = true;
    /**
     * create calls the setter only after a successful Long.parseLong. A missing, empty or
     * unparseable "cashbackAmountLimit" therefore keeps -1, while a value such as "5000" becomes
     * 5000.
     */
    private long cashbackAmountLimit = -1;
    private boolean tipBeforeCardRead = false;
    private boolean tipAfterInsertCard = false;
    private boolean offlineEnabled = false;
    private boolean voiceAuthEnabled = false;

    private boolean autoForwardTipScreen = false;
    /**
     * create replaces this 10000 only when "tipScreenTimeoutInMilliSecs" parses as a long. It
     * never resets the field for a missing value, so the initializer is the effective default.
     */
    private long tipScreenTimeoutInMilliSecs = 10000;
    private boolean autoForwardReceiptScreen = false;
    /**
     * Same rule as the tip screen timeout. "receiptScreenTimeoutInMilliSecs" overrides the 10000
     * initializer only after a successful parse, and bad text is logged and ignored.
     */
    private long receiptScreenTimeoutInMilliSecs = 10000;
    /**
     * These three limits use Java's default of 0. create writes 0 when the attribute is missing or
     * empty, and leaves the field as is when Integer.parseInt fails. A value past the int range,
     * such as "3000000000", fails to parse rather than wrapping.
     */
    private int maxOfflineTransactions;
    private int maxOfflineTotal;
    private int maxOfflineTransactionValue;

    private boolean disableEMVCT = false;
    private boolean disableEMVCL = false;
    private boolean enableLoyalty = false;
    private boolean enableManualEntryNRR = false;

    private boolean enableADAMode = false;
    private boolean disableDebit = false;
    private boolean disableEMVCTDebit = false;
    private boolean disableEMVCLDebit = false;
    private boolean enableBelvinoLodgingApp = false;
    /**
     * Filled first from "customFooterText" and then, if non-empty, replaced by "merchantFootnote".
     * It stays null on an instance from create when neither attribute has a non-empty value.
     */
    private String customFooterText;

    private String paymentProcessor = "co.belvino.services";
    private String receiptService = "co.belvino.services";

    /**
     * The support contacts stay null unless create finds a non-empty attribute, because the setter
     * is skipped for empty strings.
     */
    private String supportContactPhone = null;
    private String supportContactEmail = null;

    private boolean stopAfterCardReadRecords = false;

    /**
     * The 2000 initializer is kept when "transactionListLimitSize" is missing, empty or not a
     * valid int. Only a successful Integer.parseInt changes it.
     */
    private int transactionListLimitSize = 2000;

    private boolean autoSelectCommonDebitAID = false;

    /**
     * create always overwrites this with StringUtil.isStringValueTrue of the "useVTForManualEntry"
     * string, so the true initializer holds only for instances built directly.
     */
    private boolean useVTForManualEntry = true;

    private boolean verifySignature = false;

    private boolean validatePANForManualEntry = false;

    /**
     * Replaced by create only with a non-empty attribute value, stored exactly as given. isCanada
     * compares it case-sensitively, so the "US" default never counts as Canada.
     */
    private String localeCountry = "US";

    /**
     * The 0.0 initializer matches the value create writes when "lodgingTaxRate" is missing or
     * empty. A value that fails Double.parseDouble is logged and leaves the field unchanged.
     */
    private double lodgingTaxRate = 0.0;
    private boolean lodgingEnableFolio = false;
    private boolean signoutAfterTransaction = false;
    private boolean signoutAfterSuspend = false;

    public boolean isEnableDCC() {
        return enableDCC;
    }

    public void setEnableDCC(boolean enableDCC) {
        this.enableDCC = enableDCC;
    }

    /**
     * Set by create through featureEnabled with DCC_FEATURE_TAG and default false. A missing key
     * or an empty value leaves DCC off.
     */
    private boolean enableDCC = false;
    /**
     * Unlike most flags set through featureEnabled, create sets this one by passing the raw,
     * possibly null, "enableBalanceInquiry" string straight to StringUtil.isStringValueTrue.
     */
    private boolean enableBalanceInquiry = false;
    /**
     * Comes from the "enableSecondScreenLanguagePref" attribute, not from "secondScreenLanguages".
     * isShowInternationalOptions needs both this flag and a non-empty internationalLanguages
     * value.
     */
    private boolean enableInternationalLanguageSupport = false;
    private boolean enableAlphanumericZipcode = false;
    /**
     * enableCheck and enableOther get false from create when their attribute is missing or empty.
     * Only a non-empty value is passed to StringUtil.isStringValueTrue.
     */
    private boolean enableCheck = false;
    private boolean enableOther = false;
    private boolean enableCustomPaymentsImage = false;

    /**
     * The true initializer matches the featureEnabled default create uses for "enableAuthOnly".
     * Auth-only stays on unless the attribute is present with a non-empty value that the helper
     * does not treat as true.
     */
    private boolean enableAuthOnly = true;

    /**
     * Returns the live set, not a copy. Anything a caller adds or removes changes what
     * isEnableAliPay reports.
     */
    public Set<String> getCustomFundingTypes() {
        return customFundingTypes;
    }

    /**
     * Stores the reference as given. create passes a fresh set built by checkCustomFundingTypes,
     * so each instance from create owns its own set.
     */
    public void setCustomFundingTypes(Set<String> customFundingTypes) {
        this.customFundingTypes = customFundingTypes;
    }

    /**
     * Starts as an empty set, so isEnableAliPay on a new instance returns false instead of
     * dereferencing null.
     */
    private Set<String> customFundingTypes = new HashSet<>();

    /**
     * Constant names here are matched against customFundingTypes by exact, case-sensitive string
     * equality. ALIPAY is the only one.
     */
    public enum CustomFundingType {
        ALIPAY
    }

    public boolean isEnableCheck() {
        return enableCheck;
    }

    public boolean isEnableOther() {
        return enableOther;
    }

    public void setEnableCheck(boolean enableCheck) {
        this.enableCheck = enableCheck;
    }

    public void setEnableOther(boolean enableOther) {
        this.enableOther = enableOther;
    }

    /**
     * create chooses SALE only for the exact text "SALE". Every other value, including a missing
     * one, becomes AUTHORIZE.
     */
    public enum PurchaseActionType {SALE, AUTHORIZE};
    /**
     * create chooses HOST for a case-insensitive "host" or a missing value, and TERMINAL for any
     * other non-empty text.
     */
    public enum SettlementMode {HOST, TERMINAL};
    /**
     * Both enums are null on a new instance. create always assigns both, so after create neither
     * getter returns null.
     */
    private PurchaseActionType purchaseAction;
    private SettlementMode settlementMode;
    /**
     * Copied from the first store and left null when the store list is null or empty, or the first
     * entry is null. The should... predicates compare them with == against Processor.NEXI, so a
     * null simply compares false.
     */
    private Processor processor;
    private Processor acquirer;
    /**
     * The SE numbers come from business attributes only, never from the store. They are set
     * whenever the key exists, even if its value is empty or null.
     */
    private String amexSENumber;
    private String dinerNumber;
    /**
     * create always sets enableEBT from the "enableEBT" string through
     * StringUtil.isStringValueTrue.
     */
    private boolean enableEBT;
    private String distributorId;
    private String distributorName;
    /**
     * create never sets this flag, so it stays false unless setRetryForOnlineWrongPin is called.
     */
    private boolean retryForOnlineWrongPin;
    /**
     * Both app flags start true, and create also writes true when their attribute is missing or
     * empty. Only a non-empty value can turn them off.
     */
    private boolean enableBelvinoRegisterApp = true;
    private boolean enableBelvinoTerminalApp = true;
    /**
     * Set through featureEnabled with ENABLE_BELVINO_STORE_APP_TAG and default false, so the store
     * app is off unless the attribute is present and non-empty.
     */
    private boolean enableBelvinoStoreApp = false;
    /**
     * All three receipt flags are always overwritten by create with StringUtil.isStringValueTrue
     * of their attribute string, even when that string is null.
     */
    private boolean disableSMSReceipt = false;
    private boolean disableEmailReceipt = false;
    private boolean disablePaperReceipt = false;
    /**
     * The 15, 18 and 20 initializers survive create when the matching tipPercentN attribute is
     * missing, empty or not a valid double. For example, "22.5" becomes 22.5 and "abc" keeps the
     * initializer.
     */
    private double tipPercent1 = 15.d;
    private double tipPercent2 = 18.d;
    private double tipPercent3 = 20.d;
    /**
     * create always sets this from the "showCustomTipByDefault" string through
     * StringUtil.isStringValueTrue.
     */
    private boolean showCustomTipByDefault = false;
    /**
     * Both use -1 as the unset value. create writes -1 again when the attribute is missing or
     * empty, and keeps the previous value when Integer.parseInt fails.
     */
    private int defaultScreenBrightness = -1;
    private int defaultScreenOffTimeoutInSecs = -1;

    /**
     * create assigns disableOrderInbox and disableRecordTransactions directly from
     * StringUtil.isStringValueTrue. disableWaitForCardRemoval is parsed only when non-empty and
     * may be forced true later for one acquirer.
     */
    private boolean disableOrderInbox = false;
    private boolean disableWaitForCardRemoval = false;
    /**
     * Set through featureEnabled on "enableNavbar" with default false.
     */
    private boolean enableSystemNavBar = false;
    private boolean disableRecordTransactions = false;

    /**
     * These six flags start true, and create resolves each through featureEnabled with default
     * true. Only an explicit non-empty value that StringUtil.isStringValueTrue rejects turns one
     * off.
     */
    private boolean enableManualEntryCVV = true;
    private boolean enableManualEntryZip = true;
    private boolean enableManualEntryZipAndStreet = true;
    private boolean enableManualEntryTerminalApp = true;
    private boolean enableSettlementApp = true;
    private boolean enableBelvinoHQApp = true;

    public boolean isEnableCatalogApp() {
        return enableCatalogApp;
    }

    public void setEnableCatalogApp(boolean enableCatalogApp) {
        this.enableCatalogApp = enableCatalogApp;
    }

    /**
     * Resolved in create through featureEnabled on "enableCatalogApp" with default true, matching
     * this initializer.
     */
    private boolean enableCatalogApp = true;

    public boolean isEnableCalculatorApp() {
        return enableCalculatorApp;
    }

    public void setEnableCalculatorApp(boolean enableCalculatorApp) {
        this.enableCalculatorApp = enableCalculatorApp;
    }

    /**
     * Resolved in create through featureEnabled on "enableCalculatorApp" with default true.
     */
    private boolean enableCalculatorApp = true;
    /**
     * -1 is both the initializer and what create writes for a missing or empty
     * "paymentTimeoutInSecs". An unparseable value is logged and leaves the field as it was.
     */
    private int paymentTimeoutInSecs = -1;
    /**
     * Any non-empty "printerDarknessLevel" attribute replaces this string exactly as given. create
     * does not compare it with the level constants below.
     */
    private String printerDarknessLevel = "medium";

    public boolean isEnableAlphanumericZipcode() {
        return enableAlphanumericZipcode;
    }

    public void setEnableAlphanumericZipcode(boolean enableAlphanumericZipcode) {
        this.enableAlphanumericZipcode = enableAlphanumericZipcode;
    }

    /**
     * Read by isShowInternationalOptions together with internationalLanguages. This flag alone
     * does not turn the options on.
     */
    public boolean isEnableInternationalLanguageSupport() {
        return enableInternationalLanguageSupport;
    }

    public void setEnableInternationalLanguageSupport(boolean enableInternationalLanguageSupport) {
        this.enableInternationalLanguageSupport = enableInternationalLanguageSupport;
    }

    /**
     * The string values, not the constant names, must match the attribute keys. For example,
     * ENABLE_POYNTHQ_TERMINAL_APP looks up "enableBelvinoHQApp", and ENABLE_SYSTEM_NAVBAR_TAG
     * looks up "enableNavbar".
     */
    private static final String DCC_FEATURE_TAG = "enableDCC";
    private static final String SECOND_SCREEN_LANGUAGE_FEATURE_TAG = "enableSecondScreenLanguagePref";
    private static final String ALPHANUMERIC_ZIPCODE_TAG = "enableAlphanumericZip";
    private static final String ENABLE_BELVINO_STORE_APP_TAG = "enableBelvinoStoreApp";
    private static final String ENABLE_SYSTEM_NAVBAR_TAG = "enableNavbar";
    private static final String ENABLE_MANUAL_ENTRY_CVV = "enableManualCVV";
    private static final String ENABLE_MANUAL_ENTRY_ZIP = "enableManualZip";
    private static final String ENABLE_MANUAL_ENTRY_ZIP_AND_STREET = "enableManualZipStreet";
    private static final String ENABLE_MANUAL_ENTRY_TERMINAL_APP = "enableManualEntryTerminalApp";
    private static final String ENABLE_POYNTHQ_TERMINAL_APP = "enableBelvinoHQApp";
    private static final String ENABLE_POYNTCALCULATOR_TERMINAL_APP = "enableCalculatorApp";
    private static final String ENABLE_POYNTCATALOG_TERMINAL_APP = "enableCatalogApp";
    private static final String ENABLE_SETTLEMENT_APP = "enableBelvinoSettlementApp";
    /**
     * Read only from business attributes, by checkCustomFundingTypes. A store attribute with this
     * key has no effect.
     */
    private static final String CUSTOM_FUNDING_TYPES = "supportedCustomFunding";
    /**
     * Resolved with the usual store-over-business lookup and stored verbatim into
     * internationalLanguages when non-empty.
     */
    private static final String SECOND_SCREEN_LANGUAGES_TAG = "secondScreenLanguages";
    private static final String PRINTER_DARKNESS_LEVEL_LIGHT = "light";
    private static final String PRINTER_DARKNESS_LEVEL_MEDIUM = "medium";
    private static final String PRINTER_DARKNESS_LEVEL_DARK = "dark";
    /**
     * Attribute key for printerDarknessLevel. Its value is copied without checking it against the
     * light, medium and dark constants.
     */
    private static final String PRINTER_DARKNESS_LEVEL = "printerDarknessLevel";
    /**
     * Resolved through featureEnabled with default true.
     */
    private static final String ENABLE_AUTH_ONLY = "enableAuthOnly";

    /**
     * Resolved through featureEnabled with default false.
     */
    private static final String ENABLE_CUSTOM_PAYMENTS_IMAGE = "enableCustomPaymentsImage";

    /**
     * Raw "secondScreenLanguages" text, null unless create found a non-empty value.
     * isShowInternationalOptions only checks it for emptiness.
     */
    private String internationalLanguages;

    /**
     * Returns null, after an error log, for a null business. Otherwise it returns a new instance
     * where each setting is resolved on its own: the first store's map is checked first, and the
     * business map is checked only if the store map lacks the key. A store key with an empty value
     * still wins, so the business value is never read and that setting's empty-case default
     * applies. The fixed order of reads matters where two reads write one field, as with
     * customFooterText and disableWaitForCardRemoval.
     */
    public static PaymentSettings create(Business business) {

        if (business != null) {
            PaymentSettings paymentSettings = new PaymentSettings();

            // May be null. Every lookup below checks the map for null before calling containsKey,
            // so a business without attributes still yields a full object built from defaults and
            // store values.
            Map<String, String> businessAttributes = business.getAttributes();

            Map<String, String> storeAttributes = null;
            // A null or empty store list leaves storeAttributes null. Every setting then comes
            // from the business map alone, and processor and acquirer stay null.
            if (business.getStores() != null && business.getStores().size() > 0) {

                // only the first store's settings are used
                Store store = business.getStores().get(0);
                if (store != null) {
                    paymentSettings.setProcessor(store.getProcessor());
                    paymentSettings.setAcquirer(store.getAcquirer());
                    storeAttributes = store.getAttributes();
                }
            }
            // A present key is enough: a business entry mapped to null sets amexSENumber to null.
            // This value is never looked up in the store map.
            if(businessAttributes != null && businessAttributes.containsKey("amexSENumber")) {
                paymentSettings.setAmexSENumber(businessAttributes.get("amexSENumber"));
            }
            if(businessAttributes != null && businessAttributes.containsKey("dinersSENumber")) {
                paymentSettings.setDinerNumber(businessAttributes.get("dinersSENumber"));
            }

            // This lookup shape repeats for each key below: store first, then business, and null
            // when neither has the key. For example, store {autoCapture=""} with business
            // {autoCapture="true"} picks "" from the store.
            String autoCaptureStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("autoCapture")) {
                autoCaptureStr = storeAttributes.get("autoCapture");
            } else if (businessAttributes != null && businessAttributes.containsKey("autoCapture")) {
                autoCaptureStr = businessAttributes.get("autoCapture");
            }
            paymentSettings.setAutoCapture(StringUtil.isStringValueTrue(autoCaptureStr));

            String enableBalanceInquiryStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableBalanceInquiry")) {
                enableBalanceInquiryStr = storeAttributes.get("enableBalanceInquiry");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableBalanceInquiry")) {
                enableBalanceInquiryStr = businessAttributes.get("enableBalanceInquiry");
            }
            // Passed the raw, possibly null, string. Unlike the flags below that use an empty
            // check, there is no explicit default here.
            paymentSettings.setEnableBalanceInquiry(StringUtil.isStringValueTrue(enableBalanceInquiryStr));

            String purchaseActionType = null;
            if (storeAttributes != null && storeAttributes.containsKey("purchaseAction")) {
                purchaseActionType = storeAttributes.get("purchaseAction");
            } else if (businessAttributes != null && businessAttributes.containsKey("purchaseAction")) {
                purchaseActionType = businessAttributes.get("purchaseAction");
            }

            // Empty and missing both fall to AUTHORIZE in the else branch. A non-empty value
            // becomes SALE only on a case-sensitive match, so "sale" or "Sale" also yields
            // AUTHORIZE.
            if(!TextUtils.isEmpty(purchaseActionType)) {
                if(PurchaseActionType.SALE.name().equals(purchaseActionType)) {
                    paymentSettings.setPurchaseAction(PurchaseActionType.SALE);
                } else {
                    paymentSettings.setPurchaseAction(PurchaseActionType.AUTHORIZE);
                }
            } else {
                paymentSettings.setPurchaseAction(PurchaseActionType.AUTHORIZE);
            }

            String disableDebitStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableDebit")) {
                disableDebitStr = storeAttributes.get("disableDebit");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableDebit")) {
                disableDebitStr = businessAttributes.get("disableDebit");
            }
            // A missing or empty value disables debit, so an explicit non-empty attribute is
            // needed to enable it. A non-empty value is decided by StringUtil.isStringValueTrue.
            if(!TextUtils.isEmpty(disableDebitStr)) {
                paymentSettings.setDisableDebit(StringUtil.isStringValueTrue(disableDebitStr));
            } else {
                paymentSettings.setDisableDebit(true);
            }

            String enableCheckStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableCheck")) {
                enableCheckStr = storeAttributes.get("enableCheck");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableCheck")) {
                enableCheckStr = businessAttributes.get("enableCheck");
            }
            // An empty or missing value sets false explicitly, which is the same as the field
            // initializer.
            if(!TextUtils.isEmpty(enableCheckStr)) {
                paymentSettings.setEnableCheck(StringUtil.isStringValueTrue(enableCheckStr));
            } else {
                paymentSettings.setEnableCheck(false);
            }

            String enableOtherStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableOther")) {
                enableOtherStr = storeAttributes.get("enableOther");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableOther")) {
                enableOtherStr = businessAttributes.get("enableOther");
            }
            // Same pattern as enableCheck: only a non-empty "enableOther" reaches
            // StringUtil.isStringValueTrue, and anything else gives false.
            if(!TextUtils.isEmpty(enableOtherStr)) {
                paymentSettings.setEnableOther(StringUtil.isStringValueTrue(enableOtherStr));
            } else {
                paymentSettings.setEnableOther(false);
            }


            // The four EMV flags below pass their raw string, which is null when neither map has
            // the key, directly to StringUtil.isStringValueTrue.
            String disableEMVCTStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableEMVCT")) {
                disableEMVCTStr = storeAttributes.get("disableEMVCT");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableEMVCT")) {
                disableEMVCTStr = businessAttributes.get("disableEMVCT");
            }
            paymentSettings.setDisableEMVCT(StringUtil.isStringValueTrue(disableEMVCTStr));

            String disableEMVCLStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableEMVCL")) {
                disableEMVCLStr = storeAttributes.get("disableEMVCL");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableEMVCL")) {
                disableEMVCLStr = businessAttributes.get("disableEMVCL");
            }
            paymentSettings.setDisableEMVCL(StringUtil.isStringValueTrue(disableEMVCLStr));

            String disableEMVCTDebitStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableEMVCTDebit")) {
                disableEMVCTDebitStr = storeAttributes.get("disableEMVCTDebit");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableEMVCTDebit")) {
                disableEMVCTDebitStr = businessAttributes.get("disableEMVCTDebit");
            }
            paymentSettings.setDisableEMVCTDebit(StringUtil.isStringValueTrue(disableEMVCTDebitStr));

            String disableEMVCLDebitStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableEMVCLDebit")) {
                disableEMVCLDebitStr = storeAttributes.get("disableEMVCLDebit");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableEMVCLDebit")) {
                disableEMVCLDebitStr = businessAttributes.get("disableEMVCLDebit");
            }
            paymentSettings.setDisableEMVCLDebit(StringUtil.isStringValueTrue(disableEMVCLDebitStr));

            String skipSignatureAmountStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("skipSignatureAmount")) {
                skipSignatureAmountStr = storeAttributes.get("skipSignatureAmount");
            } else if (businessAttributes != null && businessAttributes.containsKey("skipSignatureAmount")) {
                skipSignatureAmountStr = businessAttributes.get("skipSignatureAmount");
            }
            // "2500" parses to 2500, so isSignatureRequired(2500) is false and
            // isSignatureRequired(2501) is true. "25.00" or " 2500" fails Long.parseLong, is
            // logged, and leaves the earlier value, which is 0 on this new instance. A missing or
            // empty value sets 0 directly.
            if (!TextUtils.isEmpty(skipSignatureAmountStr)) {
                try {
                    paymentSettings.setSkipSignatureAmount(Long.parseLong(skipSignatureAmountStr));
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "Ignoring invalid value for skipSignatureAmount");
                }
            } else {
                paymentSettings.setSkipSignatureAmount(0);
            }

            String verifySignatureStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("verifySignature")) {
                verifySignatureStr = storeAttributes.get("verifySignature");
            } else if (businessAttributes != null && businessAttributes.containsKey("verifySignature")) {
                verifySignatureStr = businessAttributes.get("verifySignature");
            }
            paymentSettings.setVerifySignature(StringUtil.isStringValueTrue(verifySignatureStr));

            // The local's name differs from the key. The attribute actually read is
            // "validatePANForManualEntry".
            String validateManualEntrySale = null;
            if (storeAttributes != null && storeAttributes.containsKey("validatePANForManualEntry")) {
                validateManualEntrySale = storeAttributes.get("validatePANForManualEntry");
            } else if (businessAttributes != null && businessAttributes.containsKey("validatePANForManualEntry")) {
                validateManualEntrySale = businessAttributes.get("validatePANForManualEntry");
            }
            paymentSettings.setValidatePANForManualEntry(StringUtil.isStringValueTrue(validateManualEntrySale));

            String enableCashbackStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableCashback")) {
                enableCashbackStr = storeAttributes.get("enableCashback");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableCashback")) {
                enableCashbackStr = businessAttributes.get("enableCashback");
            }
            // Replaces the true initializer with the helper's verdict on the "enableCashback"
            // string, null included.
            paymentSettings.setCashbackEnabled(StringUtil.isStringValueTrue(enableCashbackStr));

            String cashbackAmountLimitStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("cashbackAmountLimit")) {
                cashbackAmountLimitStr = storeAttributes.get("cashbackAmountLimit");
            } else if (businessAttributes != null && businessAttributes.containsKey("cashbackAmountLimit")) {
                cashbackAmountLimitStr = businessAttributes.get("cashbackAmountLimit");
            }
            // The limit changes only on a successful parse. A missing, empty or invalid value
            // keeps -1.
            if (!TextUtils.isEmpty(cashbackAmountLimitStr)) {
                try {
                    paymentSettings.setCashbackAmountLimit(Long.parseLong(cashbackAmountLimitStr));
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "Ignoring invalid value for cashbackAmountLimit");
                }
            }

            String customFooterText = null;
            if (storeAttributes != null && storeAttributes.containsKey("customFooterText")) {
                customFooterText = storeAttributes.get("customFooterText");
            } else if (businessAttributes != null && businessAttributes.containsKey("customFooterText")) {
                customFooterText = businessAttributes.get("customFooterText");
            }
            // The footer set here can be replaced later in create by a non-empty
            // "merchantFootnote".
            if (!TextUtils.isEmpty(customFooterText)) {
                paymentSettings.setCustomFooterText(customFooterText);
            }

            String enableLoyaltyStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableLoyalty")) {
                enableLoyaltyStr = storeAttributes.get("enableLoyalty");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableLoyalty")) {
                enableLoyaltyStr = businessAttributes.get("enableLoyalty");
            }
            paymentSettings.setEnableLoyalty(StringUtil.isStringValueTrue(enableLoyaltyStr));

            // The attribute key is "enableADA". The result lands in enableADAMode, which
            // isADAEnabled returns.
            String enableADAModeStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableADA")) {
                enableADAModeStr = storeAttributes.get("enableADA");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableADA")) {
                enableADAModeStr = businessAttributes.get("enableADA");
            }
            paymentSettings.setEnableADAMode(StringUtil.isStringValueTrue(enableADAModeStr));

            String enableBelvinoLodgingAppStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableBelvinoLodgingApp")) {
                enableBelvinoLodgingAppStr = storeAttributes.get("enableBelvinoLodgingApp");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableBelvinoLodgingApp")) {
                enableBelvinoLodgingAppStr = businessAttributes.get("enableBelvinoLodgingApp");
            }
            paymentSettings.setEnableBelvinoLodgingApp(StringUtil.isStringValueTrue(enableBelvinoLodgingAppStr));

            String lodgingTaxRate = null;
            if (storeAttributes != null && storeAttributes.containsKey("lodgingTaxRate")) {
                lodgingTaxRate = storeAttributes.get("lodgingTaxRate");
            } else if (businessAttributes != null && businessAttributes.containsKey("lodgingTaxRate")) {
                lodgingTaxRate = businessAttributes.get("lodgingTaxRate");
            }
            // Double.parseDouble accepts forms such as "8.25" or "1e-2". A bad value is logged and
            // leaves the 0.0 initializer, and a missing value sets 0.0 explicitly.
            if (!TextUtils.isEmpty(lodgingTaxRate)) {
                try {
                    paymentSettings.setLodgingTaxRate(Double.parseDouble(lodgingTaxRate));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid lodgingTaxRate received (" + lodgingTaxRate + ")");
                }
            } else {
                paymentSettings.setLodgingTaxRate(0.0d);
            }

            String lodgingEnableFolio = null;
            if (storeAttributes != null && storeAttributes.containsKey("lodgingEnableFolio")) {
                lodgingEnableFolio = storeAttributes.get("lodgingEnableFolio");
            } else if (businessAttributes != null && businessAttributes.containsKey("lodgingEnableFolio")) {
                lodgingEnableFolio = businessAttributes.get("lodgingEnableFolio");
            }
            paymentSettings.setLodgingEnableFolio(StringUtil.isStringValueTrue(lodgingEnableFolio));

            // Unlike every other setting here, custom funding types are parsed from business
            // attributes only. The store map is not passed in.
            paymentSettings.setCustomFundingTypes(checkCustomFundingTypes(businessAttributes));

            String lodgingPromptTotalStayAmount = null;
            if (storeAttributes != null && storeAttributes.containsKey("lodgingPromptTotalStayAmount")) {
                lodgingPromptTotalStayAmount = storeAttributes.get("lodgingPromptTotalStayAmount");
            } else if (businessAttributes != null && businessAttributes.containsKey("lodgingPromptTotalStayAmount")) {
                lodgingPromptTotalStayAmount = businessAttributes.get("lodgingPromptTotalStayAmount");
            }
            // Stored in a field declared further down, lodgingPromptTotalStayAmount, and always
            // set from the helper's result.
            paymentSettings.setLodgingPromptTotalStayAmount(StringUtil.isStringValueTrue(lodgingPromptTotalStayAmount));

            // The attribute key is "enableGratuity". The local is a String even though the field
            // of the same name is boolean.
            String gratuityEnabled = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableGratuity")) {
                gratuityEnabled = storeAttributes.get("enableGratuity");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableGratuity")) {
                gratuityEnabled = businessAttributes.get("enableGratuity");
            }
            paymentSettings.setGratuityEnabled(StringUtil.isStringValueTrue(gratuityEnabled));

            String showCustomTipByDefault = null;
            if (storeAttributes != null && storeAttributes.containsKey("showCustomTipByDefault")) {
                showCustomTipByDefault = storeAttributes.get("showCustomTipByDefault");
            } else if (businessAttributes != null && businessAttributes.containsKey("showCustomTipByDefault")) {
                showCustomTipByDefault = businessAttributes.get("showCustomTipByDefault");
            }
            paymentSettings.setShowCustomTipByDefault(StringUtil.isStringValueTrue(showCustomTipByDefault));

            String tipPercent1Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipPercent1")) {
                tipPercent1Str = storeAttributes.get("tipPercent1");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipPercent1")) {
                tipPercent1Str = businessAttributes.get("tipPercent1");
            }
            // Only a successful parse replaces the 15 initializer. Empty input skips the setter,
            // and invalid input is logged at debug level.
            if (!TextUtils.isEmpty(tipPercent1Str)) {
                try {
                    paymentSettings.setTipPercent1(Double.parseDouble(tipPercent1Str));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid tipPercent1 received (" + tipPercent1Str + ")");
                }
            }

            String tipPercent2Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipPercent2")) {
                tipPercent2Str = storeAttributes.get("tipPercent2");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipPercent2")) {
                tipPercent2Str = businessAttributes.get("tipPercent2");
            }
            if (!TextUtils.isEmpty(tipPercent2Str)) {
                try {
                    paymentSettings.setTipPercent2(Double.parseDouble(tipPercent2Str));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid tipPercent2 received (" + tipPercent2Str + ")");
                }
            }

            String tipPercent3Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipPercent3")) {
                tipPercent3Str = storeAttributes.get("tipPercent3");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipPercent3")) {
                tipPercent3Str = businessAttributes.get("tipPercent3");
            }
            if (!TextUtils.isEmpty(tipPercent3Str)) {
                try {
                    paymentSettings.setTipPercent3(Double.parseDouble(tipPercent3Str));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid tipPercent3 received (" + tipPercent3Str + ")");
                }
            }

            // The three tip type strings are resolved first and defaulted together below.
            String tipType1Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipType1")) {
                tipType1Str = storeAttributes.get("tipType1");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipType1")) {
                tipType1Str = businessAttributes.get("tipType1");
            }
            String tipType2Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipType2")) {
                tipType2Str = storeAttributes.get("tipType2");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipType2")) {
                tipType2Str = businessAttributes.get("tipType2");
            }
            String tipType3Str = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipType3")) {
                tipType3Str = storeAttributes.get("tipType3");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipType3")) {
                tipType3Str = businessAttributes.get("tipType3");
            }
            // A missing or empty type becomes "P". Any other non-empty string is stored without
            // checking.
            paymentSettings.setTipType1(TextUtils.isEmpty(tipType1Str) ? "P" : tipType1Str);
            paymentSettings.setTipType2(TextUtils.isEmpty(tipType2Str) ? "P" : tipType2Str);
            paymentSettings.setTipType3(TextUtils.isEmpty(tipType3Str) ? "P" : tipType3Str);

            // The locals start at 0 and change only on a successful parse. Each amount has its own
            // try, so a bad "tipAmount1" such as "abc" leaves it at 0 without stopping
            // "tipAmount2" from parsing.
            long tipAmount1 = 0;
            long tipAmount2 = 0;
            long tipAmount3 = 0;
            try {
                if (storeAttributes != null && storeAttributes.containsKey("tipAmount1")) {
                    tipAmount1 = Long.parseLong(storeAttributes.get("tipAmount1"));
                } else if (businessAttributes != null && businessAttributes.containsKey("tipAmount1")) {
                    tipAmount1 = Long.parseLong(businessAttributes.get("tipAmount1"));
                }
            } catch (Exception e) {
                // The catch is for Exception, which also covers a present key mapped to null.
                // Long.parseLong rejects null with a NumberFormatException, and its message is
                // what gets logged.
                Log.d(TAG, e.getMessage());
            }

            try {
                if (storeAttributes != null && storeAttributes.containsKey("tipAmount2")) {
                    tipAmount2 = Long.parseLong(storeAttributes.get("tipAmount2"));
                } else if (businessAttributes != null && businessAttributes.containsKey("tipAmount2")) {
                    tipAmount2 = Long.parseLong(businessAttributes.get("tipAmount2"));
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }

            try {
                if (storeAttributes != null && storeAttributes.containsKey("tipAmount3")) {
                    tipAmount3 = Long.parseLong(storeAttributes.get("tipAmount3"));
                } else if (businessAttributes != null && businessAttributes.containsKey("tipAmount3")) {
                    tipAmount3 = Long.parseLong(businessAttributes.get("tipAmount3"));
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }

            // Called after all three parses, so each setter receives either its parsed value or 0.
            paymentSettings.setTipAmount1(tipAmount1);
            paymentSettings.setTipAmount2(tipAmount2);
            paymentSettings.setTipAmount3(tipAmount3);

            String tipBeforeCardRead = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipBeforeCardRead")) {
                tipBeforeCardRead = storeAttributes.get("tipBeforeCardRead");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipBeforeCardRead")) {
                tipBeforeCardRead = businessAttributes.get("tipBeforeCardRead");
            }
            // Set from the raw "tipBeforeCardRead" string, and the same pattern follows for
            // "tipAfterInsertCard".
            paymentSettings.setTipBeforeCardRead(StringUtil.isStringValueTrue(tipBeforeCardRead));

            String tipAfterInsertCard = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipAfterInsertCard")) {
                tipAfterInsertCard = storeAttributes.get("tipAfterInsertCard");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipAfterInsertCard")) {
                tipAfterInsertCard = businessAttributes.get("tipAfterInsertCard");
            }
            paymentSettings.setTipAfterInsertCard(StringUtil.isStringValueTrue(tipAfterInsertCard));

            String enableVoiceAuth = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableVoiceAuth")) {
                enableVoiceAuth = storeAttributes.get("enableVoiceAuth");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableVoiceAuth")) {
                enableVoiceAuth = businessAttributes.get("enableVoiceAuth");
            }
            // The attribute key is "enableVoiceAuth". It feeds voiceAuthEnabled.
            paymentSettings.setVoiceAuthEnabled(StringUtil.isStringValueTrue(enableVoiceAuth));

            String stopAfterCardReadRecords = null;
            if (storeAttributes != null && storeAttributes.containsKey("stopAfterCardReadRecords")) {
                stopAfterCardReadRecords = storeAttributes.get("stopAfterCardReadRecords");
            } else if (businessAttributes != null && businessAttributes.containsKey("stopAfterCardReadRecords")) {
                stopAfterCardReadRecords = businessAttributes.get("stopAfterCardReadRecords");
            }
            paymentSettings.setStopAfterCardReadRecords(StringUtil.isStringValueTrue(stopAfterCardReadRecords));

            String autoSelectCommonDebitAID = null;
            if (storeAttributes != null && storeAttributes.containsKey("autoSelectCommonDebitAID")) {
                autoSelectCommonDebitAID = storeAttributes.get("autoSelectCommonDebitAID");
            } else if (businessAttributes != null && businessAttributes.containsKey("autoSelectCommonDebitAID")) {
                autoSelectCommonDebitAID = businessAttributes.get("autoSelectCommonDebitAID");
            }
            // autoSelectCommonDebitAID, like stopAfterCardReadRecords above it, is always assigned
            // from the helper, so its false initializer is overwritten.
            paymentSettings.setAutoSelectCommonDebitAID(StringUtil.isStringValueTrue(autoSelectCommonDebitAID));

            String useVTForManualEntry = null;
            if (storeAttributes != null && storeAttributes.containsKey("useVTForManualEntry")) {
                useVTForManualEntry = storeAttributes.get("useVTForManualEntry");
            } else if (businessAttributes != null && businessAttributes.containsKey("useVTForManualEntry")) {
                useVTForManualEntry = businessAttributes.get("useVTForManualEntry");
            }
            paymentSettings.setUseVTForManualEntry(StringUtil.isStringValueTrue(useVTForManualEntry));

            String autoForwardTipScreen = null;
            if (storeAttributes != null && storeAttributes.containsKey("autoForwardTipScreen")) {
                autoForwardTipScreen = storeAttributes.get("autoForwardTipScreen");
            } else if (businessAttributes != null && businessAttributes.containsKey("autoForwardTipScreen")) {
                autoForwardTipScreen = businessAttributes.get("autoForwardTipScreen");
            }
            paymentSettings.setAutoForwardTipScreen(StringUtil.isStringValueTrue(autoForwardTipScreen));

            String tipScreenTimeoutInMilliSecsStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("tipScreenTimeoutInMilliSecs")) {
                tipScreenTimeoutInMilliSecsStr = storeAttributes.get("tipScreenTimeoutInMilliSecs");
            } else if (businessAttributes != null && businessAttributes.containsKey("tipScreenTimeoutInMilliSecs")) {
                tipScreenTimeoutInMilliSecsStr = businessAttributes.get("tipScreenTimeoutInMilliSecs");
            }
            // Only a successful parse changes the timeout. A missing value leaves the 10000
            // initializer, and bad text is logged at error level.
            if (!TextUtils.isEmpty(tipScreenTimeoutInMilliSecsStr)) {
                try {
                    paymentSettings.setTipScreenTimeoutInMilliSecs(Long.parseLong(tipScreenTimeoutInMilliSecsStr));
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "Ignoring invalid value for tipScreenTimeoutInMilliSecs");
                }
            }

            String autoForwardReceiptScreen = null;
            if (storeAttributes != null && storeAttributes.containsKey("autoForwardReceiptScreen")) {
                autoForwardReceiptScreen = storeAttributes.get("autoForwardReceiptScreen");
            } else if (businessAttributes != null && businessAttributes.containsKey("autoForwardReceiptScreen")) {
                autoForwardReceiptScreen = businessAttributes.get("autoForwardReceiptScreen");
            }
            paymentSettings.setAutoForwardReceiptScreen(StringUtil.isStringValueTrue(autoForwardReceiptScreen));

            String receiptScreenTimeoutInMilliSecsStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("receiptScreenTimeoutInMilliSecs")) {
                receiptScreenTimeoutInMilliSecsStr = storeAttributes.get("receiptScreenTimeoutInMilliSecs");
            } else if (businessAttributes != null && businessAttributes.containsKey("receiptScreenTimeoutInMilliSecs")) {
                receiptScreenTimeoutInMilliSecsStr = businessAttributes.get("receiptScreenTimeoutInMilliSecs");
            }
            // Same as the tip screen timeout: the 10000 initializer survives a missing, empty or
            // unparseable "receiptScreenTimeoutInMilliSecs".
            if (!TextUtils.isEmpty(receiptScreenTimeoutInMilliSecsStr)) {
                try {
                    paymentSettings.setReceiptScreenTimeoutInMilliSecs(Long.parseLong(receiptScreenTimeoutInMilliSecsStr));
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "Ignoring invalid value for receiptScreenTimeoutInMilliSecs");
                }
            }

            String enableOffline = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableOffline")) {
                enableOffline = storeAttributes.get("enableOffline");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableOffline")) {
                enableOffline = businessAttributes.get("enableOffline");
            }
            // The attribute key is "enableOffline". It feeds offlineEnabled.
            paymentSettings.setOfflineEnabled(StringUtil.isStringValueTrue(enableOffline));

            String maxOfflineTransactionsStr = null;

            if (storeAttributes != null && storeAttributes.containsKey("maxOfflineTransactions")) {
                maxOfflineTransactionsStr = storeAttributes.get("maxOfflineTransactions");
            } else if (businessAttributes != null && businessAttributes.containsKey("maxOfflineTransactions")) {
                maxOfflineTransactionsStr = businessAttributes.get("maxOfflineTransactions");
            }
            // Integer.parseInt accepts a sign, so "-5" is stored as -5. A missing value writes 0,
            // and a bad value leaves the int default of 0 on this new instance.
            if (!TextUtils.isEmpty(maxOfflineTransactionsStr)) {
                try {
                    paymentSettings.setMaxOfflineTransactions(Integer.parseInt(maxOfflineTransactionsStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid maxOfflineTransactions received (" + maxOfflineTransactionsStr + ")");
                }
            } else {
                paymentSettings.setMaxOfflineTransactions(0);
            }

            String maxOfflineTotalStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("maxOfflineTotal")) {
                maxOfflineTotalStr = storeAttributes.get("maxOfflineTotal");
            } else if (businessAttributes != null && businessAttributes.containsKey("maxOfflineTotal")) {
                maxOfflineTotalStr = businessAttributes.get("maxOfflineTotal");
            }
            // Same handling as maxOfflineTransactions, applied to "maxOfflineTotal".
            if (!TextUtils.isEmpty(maxOfflineTotalStr)) {
                try {
                    paymentSettings.setMaxOfflineTotal(Integer.parseInt(maxOfflineTotalStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid maxOfflineTotal received (" + maxOfflineTotalStr + ")");
                }
            } else {
                paymentSettings.setMaxOfflineTotal(0);
            }

            String maxOfflineTransactionValueStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("maxOfflineTransactionValue")) {
                maxOfflineTransactionValueStr = storeAttributes.get("maxOfflineTransactionValue");
            } else if (businessAttributes != null && businessAttributes.containsKey("maxOfflineTransactionValue")) {
                maxOfflineTransactionValueStr = businessAttributes.get("maxOfflineTransactionValue");
            }
            // Same handling again, applied to "maxOfflineTransactionValue".
            if (!TextUtils.isEmpty(maxOfflineTransactionValueStr)) {
                try {
                    paymentSettings.setMaxOfflineTransactionValue(Integer.parseInt(maxOfflineTransactionValueStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid maxOfflineTransactionValue received (" + maxOfflineTransactionValueStr + ")");
                }
            } else {
                paymentSettings.setMaxOfflineTransactionValue(0);
            }

            String localeCountry = null;
            if (storeAttributes != null && storeAttributes.containsKey("localeCountry")) {
                localeCountry = storeAttributes.get("localeCountry");
            } else if (businessAttributes != null && businessAttributes.containsKey("localeCountry")) {
                localeCountry = businessAttributes.get("localeCountry");
            }
            // Stored exactly as given. A lower-case "ca" would later fail isCanada's exact match
            // with "CA".
            if (!TextUtils.isEmpty(localeCountry)) {
                paymentSettings.setLocaleCountry(localeCountry);
            }

            String paymentProcessor = null;
            if (storeAttributes != null && storeAttributes.containsKey("paymentProcessor")) {
                paymentProcessor = storeAttributes.get("paymentProcessor");
            } else if (businessAttributes != null && businessAttributes.containsKey("paymentProcessor")) {
                paymentProcessor = businessAttributes.get("paymentProcessor");
            }
            // An empty or missing value keeps the "co.belvino.services" initializer.
            if (!TextUtils.isEmpty(paymentProcessor)) {
                paymentSettings.setPaymentProcessor(paymentProcessor);
            }

            String receiptService = null;
            if (storeAttributes != null && storeAttributes.containsKey("receiptService")) {
                receiptService = storeAttributes.get("receiptService");
            } else if (businessAttributes != null && businessAttributes.containsKey("receiptService")) {
                receiptService = businessAttributes.get("receiptService");
            }
            // An empty or missing value keeps the "co.belvino.services" initializer.
            if (!TextUtils.isEmpty(receiptService)) {
                paymentSettings.setReceiptService(receiptService);
            }

            String supportContactPhone = null;
            if (storeAttributes != null && storeAttributes.containsKey("supportContactPhone")) {
                supportContactPhone = storeAttributes.get("supportContactPhone");
            } else if (businessAttributes != null && businessAttributes.containsKey("supportContactPhone")) {
                supportContactPhone = businessAttributes.get("supportContactPhone");
            }
            // Skipped when empty, so supportContactPhone keeps its null initializer.
            if (!TextUtils.isEmpty(supportContactPhone)) {
                paymentSettings.setSupportContactPhone(supportContactPhone);
            }

            String merchantFootnote = null;
            if (storeAttributes != null && storeAttributes.containsKey("merchantFootnote")) {
                merchantFootnote = storeAttributes.get("merchantFootnote");
            } else if (businessAttributes != null && businessAttributes.containsKey("merchantFootnote")) {
                merchantFootnote = businessAttributes.get("merchantFootnote");
            }
            // Runs after the "customFooterText" read, so a non-empty "merchantFootnote" replaces
            // it. For example, customFooterText "A" with merchantFootnote "B" gives "B". An empty
            // merchantFootnote leaves "A" in place.
            if (!TextUtils.isEmpty(merchantFootnote)) {
                paymentSettings.setCustomFooterText(merchantFootnote);
            }

            String supportContactEmail = null;
            if (storeAttributes != null && storeAttributes.containsKey("supportContactEmail")) {
                supportContactEmail = storeAttributes.get("supportContactEmail");
            } else if (businessAttributes != null && businessAttributes.containsKey("supportContactEmail")) {
                supportContactEmail = businessAttributes.get("supportContactEmail");
            }
            // Skipped when empty, so supportContactEmail keeps its null initializer.
            if (!TextUtils.isEmpty(supportContactEmail)) {
                paymentSettings.setSupportContactEmail(supportContactEmail);
            }

            String transactionListLimitSizeStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("transactionListLimitSize")) {
                transactionListLimitSizeStr = storeAttributes.get("transactionListLimitSize");
            } else if (businessAttributes != null && businessAttributes.containsKey("transactionListLimitSize")) {
                transactionListLimitSizeStr = businessAttributes.get("transactionListLimitSize");
            }
            // The field keeps its 2000 initializer unless the value parses as an int.
            if (!TextUtils.isEmpty(transactionListLimitSizeStr)) {
                try {
                    paymentSettings.setTransactionListLimitSize(Integer.parseInt(transactionListLimitSizeStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid transactionListLimitSize received (" + transactionListLimitSizeStr + ")");
                }
            }

            String settlementModeStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("settlementMode")) {
                settlementModeStr = storeAttributes.get("settlementMode");
            } else if (businessAttributes != null && businessAttributes.containsKey("settlementMode")) {
                settlementModeStr = businessAttributes.get("settlementMode");
            }
            // Matched case-insensitively: "host" or "HOST" gives HOST, while "terminal" or any
            // other non-empty text gives TERMINAL. The matching differs from purchaseAction above,
            // which requires an exact case-sensitive "SALE".
            if(!TextUtils.isEmpty(settlementModeStr)) {
                if(SettlementMode.HOST.name().equalsIgnoreCase(settlementModeStr)) {
                    paymentSettings.setSettlementMode(SettlementMode.HOST);
                } else {
                    paymentSettings.setSettlementMode(SettlementMode.TERMINAL);
                }
            } else {
                paymentSettings.setSettlementMode(SettlementMode.HOST);
            }

            String enableEBTStr = null;
            if(storeAttributes != null && storeAttributes.containsKey("enableEBT")) {
                enableEBTStr = storeAttributes.get("enableEBT");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableEBT")) {
                enableEBTStr = businessAttributes.get("enableEBT");
            }
            // Set from the raw "enableEBT" string. The same raw pattern follows for
            // "enableManualEntryNRR".
            paymentSettings.setEnableEBT(StringUtil.isStringValueTrue(enableEBTStr));

            String enableManualEntryNRRStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableManualEntryNRR")) {
                enableManualEntryNRRStr = storeAttributes.get("enableManualEntryNRR");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableManualEntryNRR")) {
                enableManualEntryNRRStr = businessAttributes.get("enableManualEntryNRR");
            }
            paymentSettings.setEnableManualEntryNRR(StringUtil.isStringValueTrue(enableManualEntryNRRStr));

            String enableBelvinoRegisterAppStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableBelvinoRegisterApp")) {
                enableBelvinoRegisterAppStr = storeAttributes.get("enableBelvinoRegisterApp");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableBelvinoRegisterApp")) {
                enableBelvinoRegisterAppStr = businessAttributes.get("enableBelvinoRegisterApp");
            }
            // A missing or empty value keeps the register app on. Only a non-empty value is judged
            // by the helper.
            if (!TextUtils.isEmpty(enableBelvinoRegisterAppStr)) {
                paymentSettings.setEnableBelvinoRegisterApp(StringUtil.isStringValueTrue(enableBelvinoRegisterAppStr));
            } else {
                paymentSettings.setEnableBelvinoRegisterApp(true);
            }

            String enableBelvinoTerminalAppStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("enableBelvinoTerminalApp")) {
                enableBelvinoTerminalAppStr = storeAttributes.get("enableBelvinoTerminalApp");
            } else if (businessAttributes != null && businessAttributes.containsKey("enableBelvinoTerminalApp")) {
                enableBelvinoTerminalAppStr = businessAttributes.get("enableBelvinoTerminalApp");
            }
            // Same default-to-true rule as the register app, applied to the terminal app flag.
            if (!TextUtils.isEmpty(enableBelvinoTerminalAppStr)) {
                paymentSettings.setEnableBelvinoTerminalApp(StringUtil.isStringValueTrue(enableBelvinoTerminalAppStr));
            } else {
                paymentSettings.setEnableBelvinoTerminalApp(true);
            }

            String disableSMSReceiptStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableSMSReceipt")) {
                disableSMSReceiptStr = storeAttributes.get("disableSMSReceipt");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableSMSReceipt")) {
                disableSMSReceiptStr = businessAttributes.get("disableSMSReceipt");
            }
            // The three receipt-channel flags are each set from their raw string, null included.
            paymentSettings.setDisableSMSReceipt(StringUtil.isStringValueTrue(disableSMSReceiptStr));

            String disableEmailReceiptStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableEmailReceipt")) {
                disableEmailReceiptStr = storeAttributes.get("disableEmailReceipt");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableEmailReceipt")) {
                disableEmailReceiptStr = businessAttributes.get("disableEmailReceipt");
            }
            paymentSettings.setDisableEmailReceipt(StringUtil.isStringValueTrue(disableEmailReceiptStr));

            String disablePaperReceiptStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disablePaperReceipt")) {
                disablePaperReceiptStr = storeAttributes.get("disablePaperReceipt");
            } else if (businessAttributes != null && businessAttributes.containsKey("disablePaperReceipt")) {
                disablePaperReceiptStr = businessAttributes.get("disablePaperReceipt");
            }
            paymentSettings.setDisablePaperReceipt(StringUtil.isStringValueTrue(disablePaperReceiptStr));

            String defaultScreenBrightnessStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("defaultScreenBrightness")) {
                defaultScreenBrightnessStr = storeAttributes.get("defaultScreenBrightness");
            } else if (businessAttributes != null && businessAttributes.containsKey("defaultScreenBrightness")) {
                defaultScreenBrightnessStr = businessAttributes.get("defaultScreenBrightness");
            }
            // A missing value writes -1 explicitly. A bad value is logged and leaves the -1
            // initializer, so both cases end at -1 on a new instance.
            if (!TextUtils.isEmpty(defaultScreenBrightnessStr)) {
                try {
                    paymentSettings.setDefaultScreenBrightness(Integer.parseInt(defaultScreenBrightnessStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid defaultScreenBrightnessStr received (" + defaultScreenBrightnessStr + ")");
                }
            } else {
                paymentSettings.setDefaultScreenBrightness(-1);
            }

            String defaultScreenOffTimeoutInSecsStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("defaultScreenOffTimeoutInSecs")) {
                defaultScreenOffTimeoutInSecsStr = storeAttributes.get("defaultScreenOffTimeoutInSecs");
            } else if (businessAttributes != null && businessAttributes.containsKey("defaultScreenOffTimeoutInSecs")) {
                defaultScreenOffTimeoutInSecsStr = businessAttributes.get("defaultScreenOffTimeoutInSecs");
            }
            // Same handling as screen brightness, applied to "defaultScreenOffTimeoutInSecs".
            if (!TextUtils.isEmpty(defaultScreenOffTimeoutInSecsStr)) {
                try {
                    paymentSettings.setDefaultScreenOffTimeoutInSecs(Integer.parseInt(defaultScreenOffTimeoutInSecsStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid defaultScreenOffTimeoutInSecsStr received (" + defaultScreenOffTimeoutInSecsStr + ")");
                }
            } else {
                paymentSettings.setDefaultScreenOffTimeoutInSecs(-1);
            }

            String disableOrderInboxStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableOrderInbox")) {
                disableOrderInboxStr = storeAttributes.get("disableOrderInbox");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableOrderInbox")) {
                disableOrderInboxStr = businessAttributes.get("disableOrderInbox");
            }
            // The flags from disableOrderInbox through signoutAfterTransaction below all pass
            // their raw string to StringUtil.isStringValueTrue.
            paymentSettings.setDisableOrderInbox(StringUtil.isStringValueTrue(disableOrderInboxStr));
            String signoutAfterSuspend = null;
            if (storeAttributes != null && storeAttributes.containsKey("signoutAfterSuspend")) {
                signoutAfterSuspend = storeAttributes.get("signoutAfterSuspend");
            } else if (businessAttributes != null && businessAttributes.containsKey("signoutAfterSuspend")) {
                signoutAfterSuspend = businessAttributes.get("signoutAfterSuspend");
            }
            paymentSettings.setSignoutAfterSuspend(StringUtil.isStringValueTrue(signoutAfterSuspend));

            String signoutAfterTransaction = null;
            if (storeAttributes != null && storeAttributes.containsKey("signoutAfterTransaction")) {
                signoutAfterTransaction = storeAttributes.get("signoutAfterTransaction");
            } else if (businessAttributes != null && businessAttributes.containsKey("signoutAfterTransaction")) {
                signoutAfterTransaction = businessAttributes.get("signoutAfterTransaction");
            }
            paymentSettings.setSignoutAfterTransaction(StringUtil.isStringValueTrue(signoutAfterTransaction));

            String distributorId = null;
            if (storeAttributes != null && storeAttributes.containsKey("distributorId")) {
                distributorId = storeAttributes.get("distributorId");
            } else if (businessAttributes != null && businessAttributes.containsKey("distributorId")) {
                distributorId = businessAttributes.get("distributorId");
            }
            // Distributor fields stay null unless a non-empty value is found.
            if (!TextUtils.isEmpty(distributorId)) {
                paymentSettings.setDistributorId(distributorId);
            }

            String distributorName = null;
            if (storeAttributes != null && storeAttributes.containsKey("distributorName")) {
                distributorName = storeAttributes.get("distributorName");
            } else if (businessAttributes != null && businessAttributes.containsKey("distributorName")) {
                distributorName = businessAttributes.get("distributorName");
            }
            if (!TextUtils.isEmpty(distributorName)) {
                paymentSettings.setDistributorName(distributorName);
            }


            String disableWaitForCardRemovalStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableWaitForCardRemoval")) {
                disableWaitForCardRemovalStr = storeAttributes.get("disableWaitForCardRemoval");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableWaitForCardRemoval")) {
                disableWaitForCardRemovalStr = businessAttributes.get("disableWaitForCardRemoval");
            }
            // The value set here is provisional. A later check forces it to true for one acquirer,
            // whatever this attribute says.
            if (!TextUtils.isEmpty(disableWaitForCardRemovalStr)) {
                paymentSettings.setDisableWaitForCardRemoval(StringUtil.isStringValueTrue(disableWaitForCardRemovalStr));
            } else {
                paymentSettings.setDisableWaitForCardRemoval(false);
            }


            String INTERNATIONAL_LANGUAGES = null;
            if (storeAttributes != null && storeAttributes.containsKey(SECOND_SCREEN_LANGUAGES_TAG)) {
                INTERNATIONAL_LANGUAGES = storeAttributes.get(SECOND_SCREEN_LANGUAGES_TAG);
            } else if (businessAttributes != null && businessAttributes.containsKey(SECOND_SCREEN_LANGUAGES_TAG)) {
                INTERNATIONAL_LANGUAGES = businessAttributes.get(SECOND_SCREEN_LANGUAGES_TAG);
            }
            // Stored only when non-empty, so internationalLanguages stays null otherwise, and
            // isShowInternationalOptions then returns false.
            if (!TextUtils.isEmpty(INTERNATIONAL_LANGUAGES)) {
                paymentSettings.setInternationalLanguages(INTERNATIONAL_LANGUAGES);
            }

            String disableRecordTransactionsStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("disableRecordTransactions")) {
                disableRecordTransactionsStr = storeAttributes.get("disableRecordTransactions");
            } else if (businessAttributes != null && businessAttributes.containsKey("disableRecordTransactions")) {
                disableRecordTransactionsStr = businessAttributes.get("disableRecordTransactions");
            }
            paymentSettings.setDisableRecordTransactions(StringUtil.isStringValueTrue(disableRecordTransactionsStr));
            // Placed after disableWaitForCardRemoval is parsed, so when the acquirer is
            // Processor.REDE the attribute value is overridden to true. Moving this check above
            // that parse would let the attribute win. Only the acquirer is checked, not the
            // processor.
            if (paymentSettings.getAcquirer() == Processor.REDE) {
                paymentSettings.setDisableWaitForCardRemoval(true);
            }

            String paymentTimeoutStr = null;
            if (storeAttributes != null && storeAttributes.containsKey("paymentTimeoutInSecs")) {
                paymentTimeoutStr = storeAttributes.get("paymentTimeoutInSecs");
            } else if (businessAttributes != null && businessAttributes.containsKey("paymentTimeoutInSecs")) {
                paymentTimeoutStr = businessAttributes.get("paymentTimeoutInSecs");
            }
            // A missing value writes -1. A bad value is logged and leaves the -1 initializer.
            if (!TextUtils.isEmpty(paymentTimeoutStr)) {
                try {
                    paymentSettings.setPaymentTimeoutInSecs(Integer.parseInt(paymentTimeoutStr));
                } catch (NumberFormatException ex) {
                    Log.d(TAG, "Invalid paymentTimoutStr received (" + paymentTimeoutStr + ")");
                }
            } else {
                paymentSettings.setPaymentTimeoutInSecs(-1);
            }

            String printerDarknessLevelStr = null;
            if(storeAttributes != null && storeAttributes.containsKey(PRINTER_DARKNESS_LEVEL)){
                printerDarknessLevelStr = storeAttributes.get(PRINTER_DARKNESS_LEVEL);
            }else if(businessAttributes != null && businessAttributes.containsKey(PRINTER_DARKNESS_LEVEL)){
                printerDarknessLevelStr = businessAttributes.get(PRINTER_DARKNESS_LEVEL);
            }
            // Any non-empty text replaces "medium" verbatim.
            if(!TextUtils.isEmpty(printerDarknessLevelStr)){
                paymentSettings.setPrinterDarknessLevel(printerDarknessLevelStr);
            }

            // Defaults passed to featureEnabled: false for this line and the five after it, true
            // for the nine from the CVV line through the auth-only line, and false for legacy
            // receipts.
            paymentSettings.setEnableCustomPaymentsImage(featureEnabled(ENABLE_CUSTOM_PAYMENTS_IMAGE, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableDCC(featureEnabled(DCC_FEATURE_TAG, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableInternationalLanguageSupport(featureEnabled(SECOND_SCREEN_LANGUAGE_FEATURE_TAG, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableAlphanumericZipcode(featureEnabled(ALPHANUMERIC_ZIPCODE_TAG, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableBelvinoStoreApp(featureEnabled(ENABLE_BELVINO_STORE_APP_TAG, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableSystemNavBar(featureEnabled(ENABLE_SYSTEM_NAVBAR_TAG, storeAttributes, businessAttributes, false));
            paymentSettings.setEnableManualEntryCVV(featureEnabled(ENABLE_MANUAL_ENTRY_CVV, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableManualEntryZip(featureEnabled(ENABLE_MANUAL_ENTRY_ZIP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableManualEntryZipAndStreet(featureEnabled(ENABLE_MANUAL_ENTRY_ZIP_AND_STREET, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableManualEntryTerminalApp(featureEnabled(ENABLE_MANUAL_ENTRY_TERMINAL_APP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableSettlementApp(featureEnabled(ENABLE_SETTLEMENT_APP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableBelvinoHQApp(featureEnabled(ENABLE_POYNTHQ_TERMINAL_APP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableCatalogApp(featureEnabled(ENABLE_POYNTCATALOG_TERMINAL_APP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableCalculatorApp(featureEnabled(ENABLE_POYNTCALCULATOR_TERMINAL_APP, storeAttributes, businessAttributes, true));
            paymentSettings.setEnableAuthOnly(featureEnabled(ENABLE_AUTH_ONLY, storeAttributes, businessAttributes, true));
            paymentSettings.setLegacyReceipts(featureEnabled(USE_LEGACY_RECEIPTS, storeAttributes, businessAttributes, false));
            // The dump includes support contacts, distributor fields and footer text, because
            // toString appends them all.
            Log.d(TAG, "Payment Settings: " + paymentSettings.toString());
            return paymentSettings;
        } else {
            // A null business falls through to the null return below, so callers must check the
            // result.
            Log.e(TAG, "No business provided");
        }

        return null;
    }

    // Store attributes take precedence over business attributes.
    private static boolean featureEnabled(String featureTag, Map<String, String> storeAttributes, Map<String, String> businessAttributes, boolean defaultValue) {
        // Unlike the inline blocks in create, an empty or missing value returns defaultValue
        // instead of reaching StringUtil. A store key with an empty value still hides the business
        // value. For example, store {enableDCC=""} with business {enableDCC="true"} and default
        // false gives false.
        String featureValueStr = null;
        if (storeAttributes != null && storeAttributes.containsKey(featureTag)) {
            featureValueStr = storeAttributes.get(featureTag);
        } else if (businessAttributes != null && businessAttributes.containsKey(featureTag)) {
            featureValueStr = businessAttributes.get(featureTag);
        }
        // Only non-empty text reaches StringUtil.isStringValueTrue. null and "" both take the
        // defaultValue path.
        if (!TextUtils.isEmpty(featureValueStr)) {
            return StringUtil.isStringValueTrue(featureValueStr);
        }
        return defaultValue;
    }

    public void setPaymentTimeoutInSecs(int paymentTimeoutInSecs) {
        this.paymentTimeoutInSecs = paymentTimeoutInSecs;
    }

    public int getPaymentTimeoutInSecs() {
        return paymentTimeoutInSecs;
    }

    public void setLocaleCountry(String localeCountry) {
        this.localeCountry = localeCountry;
    }

    public String getLocaleCountry() {
        return localeCountry;
    }


    /**
     * Getter prefixed with get rather than is, for a boolean that create always sets from
     * "lodgingPromptTotalStayAmount".
     */
    public boolean getLodgingPromptTotalStayAmount() {
        return lodgingPromptTotalStayAmount;
    }

    public void setLodgingPromptTotalStayAmount(boolean lodgingPromptTotalStayAmount) {
        this.lodgingPromptTotalStayAmount = lodgingPromptTotalStayAmount;
    }

    /**
     * Declared below its accessors. create always writes it, so its Java default of false only
     * shows on instances not built by create.
     */
    private boolean lodgingPromptTotalStayAmount;

    public void setInternationalLanguages(String internationalLanguages) {
        this.internationalLanguages = internationalLanguages;
    }

    public String getInternationalLanguages() {
        return internationalLanguages;
    }

    /**
     * Needs both a non-empty internationalLanguages value and the support flag, which come from
     * two different attributes. For example, "secondScreenLanguages" set with
     * "enableSecondScreenLanguagePref" missing gives false. Each call logs the result at debug
     * level.
     */
    public boolean isShowInternationalOptions() {
        boolean showInternationalOptions = StringUtil.notEmpty(getInternationalLanguages()) && isEnableInternationalLanguageSupport();
        Log.d(TAG, "showInternationalOptions: "+showInternationalOptions);
        return showInternationalOptions;
    }

    public boolean isDisableWaitForCardRemoval() {
        return disableWaitForCardRemoval;
    }

    /**
     * create may call this twice: once from the attribute and again with true when the acquirer is
     * Processor.REDE. The later call wins.
     */
    public void setDisableWaitForCardRemoval(boolean disableWaitForCardRemoval) {
        this.disableWaitForCardRemoval = disableWaitForCardRemoval;
    }

    public boolean isDisableRecordTransactions() {
        return disableRecordTransactions;
    }

    public void setDisableRecordTransactions(boolean disableRecordTransactions) {
        this.disableRecordTransactions = disableRecordTransactions;
    }

    public boolean isEnableSystemNavBar() {
        return enableSystemNavBar;
    }

    public void setEnableSystemNavBar(boolean enableSystemNavBar) {
        this.enableSystemNavBar = enableSystemNavBar;
    }

    /**
     * Reads enableADAMode even though the getter is named isADAEnabled. The matching setter is
     * setEnableADAMode.
     */
    public boolean isADAEnabled() {
        return enableADAMode;
    }

    public void setEnableADAMode(boolean enableADAMode) {
        this.enableADAMode = enableADAMode;
    }

    /**
     * True after create whenever "disableDebit" was missing or empty, unlike the false field
     * initializer.
     */
    public boolean isDisableDebit() {
        return disableDebit;
    }

    public void setDisableDebit(boolean disableDebit) {
        this.disableDebit = disableDebit;
    }

    public boolean isDisableEMVCTDebit() {
        return disableEMVCTDebit;
    }

    public boolean isDisableEMVCLDebit() {
        return disableEMVCLDebit;
    }

    public boolean isEnableBelvinoLodgingApp() {
        return enableBelvinoLodgingApp;
    }

    public void setEnableBelvinoLodgingApp(boolean enableBelvinoLodgingApp) {
        this.enableBelvinoLodgingApp = enableBelvinoLodgingApp;
    }

    /**
     * Holds whatever Double.parseDouble produced. The value is not scaled or range-checked here.
     */
    public double getLodgingTaxRate() {
        return lodgingTaxRate;
    }

    public void setLodgingTaxRate(double lodgingTaxRate) {
        this.lodgingTaxRate = lodgingTaxRate;
    }

    public boolean isLodgingEnableFolio() {
        return lodgingEnableFolio;
    }

    public void setLodgingEnableFolio(boolean lodgingEnableFolio) {
        this.lodgingEnableFolio = lodgingEnableFolio;
    }

    public void setDisableEMVCTDebit(boolean disableEMVCTDebit) {
        this.disableEMVCTDebit = disableEMVCTDebit;
    }

    public void setDisableEMVCLDebit(boolean disableEMVCLDebit) {
        this.disableEMVCLDebit = disableEMVCLDebit;
    }

    /**
     * 2000 unless a valid int attribute replaced it. Zero and negative values are accepted as
     * parsed.
     */
    public int getTransactionListLimitSize() {
        return transactionListLimitSize;
    }

    public void setTransactionListLimitSize(int transactionListLimitSize) {
        this.transactionListLimitSize = transactionListLimitSize;
    }

    public void setPaymentProcessor(String paymentProcessor) {
        this.paymentProcessor = paymentProcessor;
    }

    public String getPaymentProcessor() {
        return paymentProcessor;
    }

    public void setReceiptService(String receiptService) {
        this.receiptService = receiptService;
    }

    public String getReceiptService() {
        return receiptService;
    }

    public void setSupportContactPhone(String supportContactPhone) {
        this.supportContactPhone = supportContactPhone;
    }

    public String getSupportContactPhone() {
        return supportContactPhone;
    }

    public void setSupportContactEmail(String supportContactEmail) {
        this.supportContactEmail = supportContactEmail;
    }

    public String getSupportContactEmail() {
        return supportContactEmail;
    }

    public boolean isStopAfterCardReadRecords() {
        return stopAfterCardReadRecords;
    }

    public void setStopAfterCardReadRecords(boolean stopAfterCardReadRecords) {
        this.stopAfterCardReadRecords = stopAfterCardReadRecords;
    }

    public boolean isAutoSelectCommonDebitAID() {
        return autoSelectCommonDebitAID;
    }

    public void setAutoSelectCommonDebitAID(boolean autoSelectCommonDebitAID) {
        this.autoSelectCommonDebitAID = autoSelectCommonDebitAID;
    }

    public boolean isUseVTForManualEntry() {
        return useVTForManualEntry;
    }

    public void setUseVTForManualEntry(boolean useVTForManualEntry) {
        this.useVTForManualEntry = useVTForManualEntry;
    }

    public boolean isVerifySignature() {
        return verifySignature;
    }

    public void setVerifySignature(boolean verifySignature) {
        this.verifySignature = verifySignature;
    }

    public boolean isValidatePANForManualEntry() {
        return validatePANForManualEntry;
    }

    public void setValidatePANForManualEntry(boolean validatePANForManualEntry) {
        this.validatePANForManualEntry = validatePANForManualEntry;
    }

    public boolean isEnableLoyalty() {
        return enableLoyalty;
    }

    public void setEnableLoyalty(boolean enableLoyalty) {
        this.enableLoyalty = enableLoyalty;
    }

    public boolean isEnableManualEntryNRR() {
        return enableManualEntryNRR;
    }

    public void setEnableManualEntryNRR(boolean enableManualEntryNRR) {
        this.enableManualEntryNRR = enableManualEntryNRR;
    }

    public boolean isSignoutAfterTransaction() {
        return signoutAfterTransaction;
    }

    public void setSignoutAfterTransaction(boolean signoutAfterTransaction) {
        this.signoutAfterTransaction = signoutAfterTransaction;
    }

    public boolean isSignoutAfterSuspend() {
        return signoutAfterSuspend;
    }

    public void setSignoutAfterSuspend(boolean signoutAfterSuspend) {
        this.signoutAfterSuspend = signoutAfterSuspend;
    }

    /**
     * Reflects the helper's verdict on "autoCapture" after create, with no separate default.
     */
    public boolean isAutoCapture() {
        return autoCapture;
    }

    public void setAutoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
    }

    public boolean isGratuityEnabled() {
        return gratuityEnabled;
    }

    public void setGratuityEnabled(boolean gratuityEnabled) {
        this.gratuityEnabled = gratuityEnabled;
    }

    /**
     * After create this holds the helper's result for "enableCashback", not the true initializer.
     */
    public boolean isCashbackEnabled() {
        return cashbackEnabled;
    }

    public void setCashbackEnabled(boolean cashbackEnabled) {
        this.cashbackEnabled = cashbackEnabled;
    }

    public boolean isVoiceAuthEnabled() {
        return voiceAuthEnabled;
    }

    public void setVoiceAuthEnabled(boolean voiceAuthEnabled) {
        this.voiceAuthEnabled = voiceAuthEnabled;
    }

    /**
     * Returns the stored threshold, which is 0 after create unless a valid long was supplied.
     */
    public long getSkipSignatureAmount() {
        return skipSignatureAmount;
    }

    public void setSkipSignatureAmount(long skipSignatureAmount) {
        this.skipSignatureAmount = skipSignatureAmount;
    }

    /**
     * Strictly greater than: with a threshold of 2500, an amount of 2500 needs no signature and
     * 2501 does. With the threshold at 0, any positive amount needs one, and 0 or a negative
     * amount does not.
     */
    public boolean isSignatureRequired(long amount) {
        return amount > skipSignatureAmount;
    }

    /**
     * Never touched by create, so this returns false unless setRetryForOnlineWrongPin was called.
     */
    public boolean isRetryForOnlineWrongPin() {
        return retryForOnlineWrongPin;
    }

    public void setRetryForOnlineWrongPin(boolean retryForOnlineWrongPin) {
        this.retryForOnlineWrongPin = retryForOnlineWrongPin;
    }

    /**
     * -1 means create found no valid "cashbackAmountLimit".
     */
    public long getCashbackAmountLimit() {
        return cashbackAmountLimit;
    }

    public void setCashbackAmountLimit(long cashbackAmountLimit) {
        this.cashbackAmountLimit = cashbackAmountLimit;
    }

    public boolean isTipBeforeCardRead() {
        return tipBeforeCardRead;
    }

    public void setTipBeforeCardRead(boolean tipBeforeCardRead) {
        this.tipBeforeCardRead = tipBeforeCardRead;
    }

    public boolean isTipAfterInsertCard() {
        return tipAfterInsertCard;
    }

    public void setTipAfterInsertCard(boolean tipAfterInsertCard) {
        this.tipAfterInsertCard = tipAfterInsertCard;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public boolean isAutoForwardTipScreen() {
        return autoForwardTipScreen;
    }

    public void setAutoForwardTipScreen(boolean autoForwardTipScreen) {
        this.autoForwardTipScreen = autoForwardTipScreen;
    }

    /**
     * 10000 unless a valid "tipScreenTimeoutInMilliSecs" replaced it.
     */
    public long getTipScreenTimeoutInMilliSecs() {
        return tipScreenTimeoutInMilliSecs;
    }

    public void setTipScreenTimeoutInMilliSecs(long tipScreenTimeoutInMilliSecs) {
        this.tipScreenTimeoutInMilliSecs = tipScreenTimeoutInMilliSecs;
    }

    public boolean isAutoForwardReceiptScreen() {
        return autoForwardReceiptScreen;
    }

    public void setAutoForwardReceiptScreen(boolean autoForwardReceiptScreen) {
        this.autoForwardReceiptScreen = autoForwardReceiptScreen;
    }

    public long getReceiptScreenTimeoutInMilliSecs() {
        return receiptScreenTimeoutInMilliSecs;
    }

    public void setReceiptScreenTimeoutInMilliSecs(long receiptScreenTimeoutInMilliSecs) {
        this.receiptScreenTimeoutInMilliSecs = receiptScreenTimeoutInMilliSecs;
    }

    /**
     * 0 after create when the attribute was missing, empty or unparseable.
     */
    public int getMaxOfflineTransactions() {
        return maxOfflineTransactions;
    }

    public void setMaxOfflineTransactions(int maxOfflineTransactions) {
        this.maxOfflineTransactions = maxOfflineTransactions;
    }

    public int getMaxOfflineTotal() {
        return maxOfflineTotal;
    }

    public void setMaxOfflineTotal(int maxOfflineTotal) {
        this.maxOfflineTotal = maxOfflineTotal;
    }

    public int getMaxOfflineTransactionValue() {
        return maxOfflineTransactionValue;
    }

    public void setMaxOfflineTransactionValue(int maxOfflineTransactionValue) {
        this.maxOfflineTransactionValue = maxOfflineTransactionValue;
    }

    public boolean isDisableEMVCT() {
        return disableEMVCT;
    }

    public void setDisableEMVCT(boolean disableEMVCT) {
        this.disableEMVCT = disableEMVCT;
    }

    public boolean isDisableEMVCL() {
        return disableEMVCL;
    }

    public void setDisableEMVCL(boolean disableEMVCL) {
        this.disableEMVCL = disableEMVCL;
    }

    /**
     * Either the "merchantFootnote" value, the "customFooterText" value, or null, in that order of
     * preference.
     */
    public String getCustomFooterText() {
        return customFooterText;
    }

    public void setCustomFooterText(String customFooterText) {
        this.customFooterText = customFooterText;
    }

    /**
     * Locale.CANADA.getCountry() is "CA", and the comparison is case-sensitive: "CA" gives true,
     * while "ca" and the "US" default give false. equals is called on the constant, so a null
     * localeCountry gives false rather than throwing.
     */
    public boolean isCanada() {
        return Locale.CANADA.getCountry().equals(localeCountry);
    }

    /**
     * Never null after create, which falls back to AUTHORIZE.
     */
    public PurchaseActionType getPurchaseAction() {
        return purchaseAction;
    }

    public void setPurchaseAction(PurchaseActionType purchaseAction) {
        this.purchaseAction = purchaseAction;
    }

    /**
     * Null when the business had no stores or a null first store. Every should... predicate
     * accepts that and compares false.
     */
    public Processor getProcessor() {
        return processor;
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    /**
     * Besides the should... predicates, create reads this to force disableWaitForCardRemoval for
     * Processor.REDE.
     */
    public Processor getAcquirer() {
        return acquirer;
    }

    public void setAcquirer(Processor acquirer) {
        this.acquirer = acquirer;
    }

    /**
     * Taken from business attributes only. It is null if the key was absent or mapped to null.
     */
    public String getAmexSENumber() {
        return amexSENumber;
    }

    public void setAmexSENumber(String amexSENumber) {
        this.amexSENumber = amexSENumber;
    }

    public String getDinerNumber() {
        return dinerNumber;
    }

    public void setDinerNumber(String dinerNumber) {
        this.dinerNumber = dinerNumber;
    }

    /**
     * True after create when "enableBelvinoRegisterApp" was missing or empty.
     */
    public boolean isEnableBelvinoRegisterApp() {
        return enableBelvinoRegisterApp;
    }

    public void setEnableBelvinoRegisterApp(boolean enableBelvinoRegisterApp) {
        this.enableBelvinoRegisterApp = enableBelvinoRegisterApp;
    }

    public boolean isEnableBelvinoStoreApp() {
        return enableBelvinoStoreApp;
    }

    public void setEnableBelvinoStoreApp(boolean enableBelvinoStoreApp) {
        this.enableBelvinoStoreApp = enableBelvinoStoreApp;
    }

    public boolean isEnableBelvinoTerminalApp() {
        return enableBelvinoTerminalApp;
    }

    public void setEnableBelvinoTerminalApp(boolean enableBelvinoTerminalApp) {
        this.enableBelvinoTerminalApp = enableBelvinoTerminalApp;
    }
    /**
     * Resolved in create with featureEnabled and default true.
     */
    public boolean isEnableManualEntryCVV() {
        return enableManualEntryCVV;
    }

    public void setEnableManualEntryCVV(boolean enableManualEntryCVV) {
        this.enableManualEntryCVV = enableManualEntryCVV;
    }

    public boolean isEnableManualEntryZip() {
        return enableManualEntryZip;
    }

    public void setEnableManualEntryZip(boolean enableManualEntryZip) {
        this.enableManualEntryZip = enableManualEntryZip;
    }

    public boolean isEnableManualEntryZipAndStreet() {
        return enableManualEntryZipAndStreet;
    }

    public void setEnableManualEntryZipAndStreet(boolean enableManualEntryZipAndStreet) {
        this.enableManualEntryZipAndStreet = enableManualEntryZipAndStreet;
    }
    public boolean isEnableManualEntryTerminalApp() {
        return enableManualEntryTerminalApp;
    }

    public void setEnableManualEntryTerminalApp(boolean enableManualEntryTerminalApp) {
        this.enableManualEntryTerminalApp = enableManualEntryTerminalApp;
    }

    public boolean isEnableSettlementApp() {
        return enableSettlementApp;
    }

    public void setEnableSettlementApp(boolean enableSettlementApp) {
        this.enableSettlementApp = enableSettlementApp;
    }

    public boolean isEnableBelvinoHQApp() {
        return enableBelvinoHQApp;
    }

    public void setEnableBelvinoHQApp(boolean enableBelvinoHQApp) {
        this.enableBelvinoHQApp = enableBelvinoHQApp;
    }

    public boolean isDisableSMSReceipt() {
        return disableSMSReceipt;
    }

    public void setDisableSMSReceipt(boolean disableSMSReceipt) {
        this.disableSMSReceipt = disableSMSReceipt;
    }

    public boolean isDisableEmailReceipt() {
        return disableEmailReceipt;
    }

    public void setDisableEmailReceipt(boolean disableEmailReceipt) {
        this.disableEmailReceipt = disableEmailReceipt;
    }

    public boolean isDisablePaperReceipt() {
        return disablePaperReceipt;
    }

    public void setDisablePaperReceipt(boolean disablePaperReceipt) {
        this.disablePaperReceipt = disablePaperReceipt;
    }

    /**
     * Always assigned by create from "enableEBT" through the helper.
     */
    public boolean isEnableEBT() {
        return enableEBT;
    }

    public void setEnableEBT(boolean enableEBT) {
        this.enableEBT = enableEBT;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public boolean isEnableBalanceInquiry() {
        return enableBalanceInquiry;
    }

    public void setEnableBalanceInquiry(boolean enableBalanceInquiry) {
        this.enableBalanceInquiry = enableBalanceInquiry;
    }

    public boolean isDisableOrderInbox() {
        return disableOrderInbox;
    }

    public void setDisableOrderInbox(boolean disableOrderInbox) {
        this.disableOrderInbox = disableOrderInbox;
    }

    public boolean isShowCustomTipByDefault() {
        return showCustomTipByDefault;
    }

    public void setShowCustomTipByDefault(boolean showCustomTipByDefault) {
        this.showCustomTipByDefault = showCustomTipByDefault;
    }

    /**
     * 15 unless "tipPercent1" parsed as a double.
     */
    public double getTipPercent1() {
        return tipPercent1;
    }

    public void setTipPercent1(double tipPercent1) {
        this.tipPercent1 = tipPercent1;
    }

    public double getTipPercent2() {
        return tipPercent2;
    }

    public void setTipPercent2(double tipPercent2) {
        this.tipPercent2 = tipPercent2;
    }

    public double getTipPercent3() {
        return tipPercent3;
    }

    public void setTipPercent3(double tipPercent3) {
        this.tipPercent3 = tipPercent3;
    }

    /**
     * Always non-null after create, which substitutes "P" for a missing or empty value. It is null
     * on an instance built with new.
     */
    private String tipType1;

    public String getTipType1() {
        return tipType1;
    }

    public void setTipType1(String tipType1) {
        this.tipType1 = tipType1;
    }

    public String getTipType2() {
        return tipType2;
    }

    public void setTipType2(String tipType2) {
        this.tipType2 = tipType2;
    }

    public String getTipType3() {
        return tipType3;
    }

    public void setTipType3(String tipType3) {
        this.tipType3 = tipType3;
    }

    private String tipType2;

    private String tipType3;

    /**
     * 0 after create when "tipAmount1" was missing or failed to parse.
     */
    public long getTipAmount1() {
        return tipAmount1;
    }

    public void setTipAmount1(long tipAmount1) {
        this.tipAmount1 = tipAmount1;
    }

    public long getTipAmount2() {
        return tipAmount2;
    }

    public void setTipAmount2(long tipAmount2) {
        this.tipAmount2 = tipAmount2;
    }

    public long getTipAmount3() {
        return tipAmount3;
    }

    public void setTipAmount3(long tipAmount3) {
        this.tipAmount3 = tipAmount3;
    }

    /**
     * These three use Java's default of 0 on a new instance, the same value create uses when a tip
     * amount is missing or unparseable.
     */
    private long tipAmount1;
    private long tipAmount2;
    private long tipAmount3;

    /**
     * -1 means no valid "defaultScreenBrightness" was found.
     */
    public int getDefaultScreenBrightness() {
        return defaultScreenBrightness;
    }

    public void setDefaultScreenBrightness(int defaultScreenBrightness) {
        this.defaultScreenBrightness = defaultScreenBrightness;
    }

    public int getDefaultScreenOffTimeoutInSecs() {
        return defaultScreenOffTimeoutInSecs;
    }

    public void setDefaultScreenOffTimeoutInSecs(int defaultScreenOffTimeoutInSecs) {
        this.defaultScreenOffTimeoutInSecs = defaultScreenOffTimeoutInSecs;
    }

    /**
     * Never null after create, which defaults to HOST for a missing value.
     */
    public SettlementMode getSettlementMode() {
        return settlementMode;
    }

    public void setSettlementMode(SettlementMode settlementMode) {
        this.settlementMode = settlementMode;
    }

    /**
     * This predicate and the nine after it are true when either the acquirer or the processor is
     * Processor.NEXI. With both null, as when the business has no stores, each returns false.
     */
    public boolean shouldSupportAcquirerSelection() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldCaptureEMVOnHostDecline() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldCheckTransactionVoidable() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldTreatTrack3AsPaymentTrack() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    /**
     * Checked by isVoidableForRefund before featureMap is read, so a true result here makes
     * refunds non-voidable regardless of the map.
     */
    public boolean shouldNotVoidAfterRefund() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldFetchSensitiveFieldLengthInfo() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldRecordNonDeclinedTransactionAfterProcessing() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldHideOfflineTransactionList() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    public boolean shouldEnableContactlessDoubleTap() {
        return Processor.NEXI == getAcquirer() || Processor.NEXI == getProcessor();
    }

    /**
     * Tests the same two fields as its neighbours, only in the opposite order. The || result is
     * the same either way.
     */
    public boolean shouldSendOfflineNotification() {
        return Processor.NEXI == getProcessor() || Processor.NEXI == getAcquirer();
    }

    /**
     * "medium" unless a non-empty "printerDarknessLevel" attribute replaced it. Any string is
     * possible.
     */
    public String getPrinterDarknessLevel() {
        return printerDarknessLevel;
    }

    public void setPrinterDarknessLevel(String printerDarknessLevel) {
        this.printerDarknessLevel = printerDarknessLevel;
    }

    /**
     * True after create unless "enableAuthOnly" was present, non-empty and not accepted by the
     * helper.
     */
    public boolean isEnableAuthOnly() {
        return enableAuthOnly;
    }

    public void setEnableAuthOnly(boolean isEnableAuthOnly) {
        this.enableAuthOnly = isEnableAuthOnly;
    }

    public boolean isEnableCustomPaymentsImage() {
        return enableCustomPaymentsImage;
    }

    public void setEnableCustomPaymentsImage(boolean isEnableCustomPaymentsImage) {
        this.enableCustomPaymentsImage = isEnableCustomPaymentsImage;
    }

    /**
     * Builds a new set from the business map only. A null map, an absent key or an empty value
     * yields an empty set. The text is split on commas and each piece trimmed, so " ALIPAY , X"
     * gives {"ALIPAY", "X"}. Repeated names collapse in the set, and an empty segment such as the
     * middle of "A,,B" adds "" to it.
     */
    private static Set<String> checkCustomFundingTypes(Map<String, String> businessAttributes) {
        Set<String> customFundingTypes = new HashSet<>();
        if (businessAttributes != null && businessAttributes.containsKey(CUSTOM_FUNDING_TYPES)) {
            String customFunding = businessAttributes.get(CUSTOM_FUNDING_TYPES);
            if (StringUtil.notEmpty(customFunding)) {
                try {
                    // split drops trailing empty strings, so "ALIPAY," yields one element.
                    String[] customFundingWrds = customFunding.split(",");
                    if (customFundingWrds != null && customFundingWrds.length > 0) {
                        for (String customFunds : customFundingWrds) {
                            // trim removes surrounding whitespace only. Case is kept, so "alipay"
                            // stays lower case and does not match ALIPAY later.
                            customFundingTypes.add(customFunds.trim());
                        }
                    }
                } catch (PatternSyntaxException e) {
                    Log.e(TAG, StringBuilderFactory.create("error in processing custom funding types: ").append(e.getMessage()).toString());
                }
            }
        }
        return customFundingTypes;
    }

    /**
     * Exact, case-sensitive lookup of "ALIPAY" in the set. "alipay" or "AliPay" gives false.
     */
    public boolean isEnableAliPay() {
        return customFundingTypes.contains(CustomFundingType.ALIPAY.name());
    }

    /**
     * Builds one long line for create's debug log. String fields go through
     * BracketedStringFormatter.appendValue, while other fields are appended directly.
     */
    @Override
    public String toString() {
        // The chain ends with the opening quote of customFooterText. The matching closing text
        // comes from the appendValue calls that follow.
        StringBuilder builder = StringBuilderFactory.create("PaymentSettings{").append("autoCapture=").append(autoCapture)
                .append(", skipSignatureAmount=").append(skipSignatureAmount)
                .append(", gratuityEnabled=").append(gratuityEnabled)
                .append(", cashbackEnabled=").append(cashbackEnabled).append(", cashbackAmountLimit=").append(cashbackAmountLimit)
                .append(", tipBeforeCardRead=").append(tipBeforeCardRead)
                .append(", offlineEnabled=").append(offlineEnabled).append(", maxOfflineTransactions=").append(maxOfflineTransactions).append(", maxOfflineTotal=").append(maxOfflineTotal).append(", maxOfflineTransactionValue=").append(maxOfflineTransactionValue)
                .append(", voiceAuthEnabled=").append(voiceAuthEnabled)
                .append(", autoForwardTipScreen=").append(autoForwardTipScreen).append(", tipScreenTimeoutInMilliSecs=").append(tipScreenTimeoutInMilliSecs)
                .append(", autoForwardReceiptScreen=").append(autoForwardReceiptScreen).append(", receiptScreenTimeoutInMilliSecs=").append(receiptScreenTimeoutInMilliSecs)
                .append(", disableEMVCT=").append(disableEMVCT).append(", disableEMVCL=").append(disableEMVCL)
                .append(", enableLoyalty=").append(enableLoyalty).append(", enableManualEntryNRR=").append(enableManualEntryNRR)
                .append(", enableADAMode=").append(enableADAMode)
                .append(", disableDebit=").append(disableDebit).append(", disableEMVCTDebit=").append(disableEMVCTDebit).append(", disableEMVCLDebit=").append(disableEMVCLDebit)
                .append(", enableBelvinoLodgingApp=").append(enableBelvinoLodgingApp)
                .append(", customFooterText='");
        // Each appendValue call receives the builder, the field, a quote character and the label
        // of the next entry. The label text that follows each string field lives in these
        // arguments rather than in the append chains.
        BracketedStringFormatter.appendValue(builder, customFooterText, '\'', ", paymentProcessor='");
        BracketedStringFormatter.appendValue(builder, paymentProcessor, '\'', ", receiptService='");
        BracketedStringFormatter.appendValue(builder, receiptService, '\'', ", supportContactPhone='");
        BracketedStringFormatter.appendValue(builder, supportContactPhone, '\'', ", supportContactEmail='");
        BracketedStringFormatter.appendValue(builder, supportContactEmail, '\'', ", stopAfterCardReadRecords=");
        builder.append(stopAfterCardReadRecords)
                .append(", transactionListLimitSize=").append(transactionListLimitSize)
                .append(", autoSelectCommonDebitAID=").append(autoSelectCommonDebitAID)
                .append(", useVTForManualEntry=").append(useVTForManualEntry)
                .append(", verifySignature=").append(verifySignature)
                .append(", validatePANForManualEntry=").append(validatePANForManualEntry)
                .append(", localeCountry='");
        BracketedStringFormatter.appendValue(builder, localeCountry, '\'', ", lodgingTaxRate=");
        builder.append(lodgingTaxRate)
                .append(", lodgingEnableFolio=").append(lodgingEnableFolio)
                .append(", lodgingPromptTotalStayAmount=").append(lodgingPromptTotalStayAmount)
                .append(", signoutAfterTransaction=").append(signoutAfterTransaction)
                .append(", signoutAfterSuspend=").append(signoutAfterSuspend)
                .append(", purchaseAction=").append(purchaseAction).append(", settlementMode=").append(settlementMode)
                .append(", processor=").append(processor).append(", acquirer=").append(acquirer)
                .append(", enableBelvinoRegisterApp=").append(enableBelvinoRegisterApp).append(", enableBelvinoTerminalApp=").append(enableBelvinoTerminalApp)
                .append(", disableSMSReceipt=").append(disableSMSReceipt).append(", disableEmailReceipt=").append(disableEmailReceipt).append(", disablePaperReceipt=").append(disablePaperReceipt)
                .append(", enableEBT=").append(enableEBT)
                .append(", showCustomTipByDefault=").append(showCustomTipByDefault)
                .append(", tipPercent1=").append(tipPercent1).append(", tipPercent2=").append(tipPercent2).append(", tipPercent3=").append(tipPercent3)
                .append(", tipType1='");
        BracketedStringFormatter.appendValue(builder, tipType1, '\'', ", tipType2='");
        BracketedStringFormatter.appendValue(builder, tipType2, '\'', ", tipType3='");
        BracketedStringFormatter.appendValue(builder, tipType3, '\'', ", tipAmount1=");
        // Calls isEnableAliPay instead of printing customFundingTypes directly, so the dump shows
        // only whether the ALIPAY entry is present.
        return builder.append(tipAmount1).append(", tipAmount2=").append(tipAmount2).append(", tipAmount3=").append(tipAmount3)
                .append(", defaultScreenBrightness=").append(defaultScreenBrightness).append(", defaultScreenOffTimeoutInSecs=").append(defaultScreenOffTimeoutInSecs)
                .append(", disableOrderInbox=").append(disableOrderInbox)
                .append(", disableWaitForCardRemoval=").append(disableWaitForCardRemoval)
                .append(", enableLoyalty=").append(enableLoyalty)
                .append(", enableDCC=").append(enableDCC)
                .append(", enableAliPay=").append(isEnableAliPay())
                .append(", distributorId=").append(distributorId).append(", distributorName=").append(distributorName)
                .append(", enableBalanceInquiry=").append(enableBalanceInquiry)
                .append(", enableInternationalLanguageSupport=").append(enableInternationalLanguageSupport)
                .append(", enableAlphanumericZipcode=").append(enableAlphanumericZipcode)
                .append(", internationalLanguages=").append(internationalLanguages)
                .append(", EnableSystemNavBar=").append(enableSystemNavBar)
                .append(", disableRecordTransactions=").append(disableRecordTransactions)
                .append(", enableManualEntryCVV=").append(enableManualEntryCVV)
                .append(", enableManualEntryZip=").append(enableManualEntryZip)
                .append(", enableManualEntryZipAndStreet=").append(enableManualEntryZipAndStreet)
                .append(", enableManualEntryTerminalApp=").append(enableManualEntryTerminalApp)
                .append(", enableSettlementApp=").append(enableSettlementApp)
                .append(", enableBelvinoHQApp=").append(enableBelvinoHQApp)
                .append(", enableCatalogApp=").append(enableCatalogApp)
                .append(", enableCalculatorApp=").append(enableCalculatorApp)
                .append(", paymentTimoutInSecs =").append(paymentTimeoutInSecs)
                .append(", enableCustomPaymentsImage =").append(enableCustomPaymentsImage)
                .append(", printerDarknessLevel =").append(printerDarknessLevel)
                .append(", useLegacyReceipts =").append(useLegacyReceipts).append('}').toString();
    }
}
