/*
 * Gathers the target package, the service name and the URIs for the payment app, together with
 * string-valued enums for text attributes, alignment, operation status, results, states, card
 * types and operations. Each enum constant carries its wire string through getValue. Every value
 * equals the constant's name except in OperationType, whose mixed-case values are the CommandType
 * strings that Requests sends.
 */
package com.custom.android.app2pay.dao.customPay;

import android.net.Uri;

public class Constants {
    public final static String CUSTOMPAY_PACKAGE = "biz.custom.pay";
    /**
     * Copied into the ServiceName field of every request type in Requests by their constructors.
     */
    public final static String SERVICE_NAME = "KeepUPSmart";
    public final static String RESPONSE_URI = "comcustomposa";
    /**
     * Parsed once when the class loads, so all users of the constant share the same Uri instance.
     */
    public final static Uri CUSTOMPAY_URI = Uri.parse("bizcustompay://execute");


    /**
     * These tags use the same strings as Result.Row.CharType, but BOLD has no counterpart there,
     * so the row checks in Result and CPayServiceRes never report it.
     */
    public enum TextAttributeType {
        DOUBLE_HEIGHT("DOUBLE_HEIGHT"),
        COMPRESSED("COMPRESSED"),
        BOLD("BOLD");

        private final String value;

        private TextAttributeType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public enum TextAlignType {
        LEFT("LEFT"),
        CENTER("CENTER"),
        RIGHT("RIGHT");

        private final String value;

        private TextAlignType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }


    /**
     * Values are upper-case with underscores, such as "SERVICE_INIT", unlike OperationType values
     * such as "ServiceStatus", so strings from one enum do not resolve in the other.
     */
    public enum OpStatusType {
        SERVICE_INIT("SERVICE_INIT"),
        SERVICE_STATUS("SERVICE_STATUS"),
        PAYMENT("PAYMENT"),
        REVERSAL("REVERSAL"),
        CLOSE_SESSION("CLOSE_SESSION"),
        LAST_TRANSACTION("LAST_TRANSACTION");

        private final String value;

        private OpStatusType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }


    /**
     * Because each value equals its name, ResultType.valueOf(s) and a match on getValue() give the
     * same constant for any string here, such as "HOST_COMMUNICATION_ERROR".
     */
    public enum ResultType {
        PERFORMED("PERFORMED"),
        WRONG_SEQUENCE("WRONG_SEQUENCE"),
        NOT_FOUND("NOT_FOUND"),
        ABORTED_BY_USER("ABORTED_BY_USER"),
        INACTIVITY_TIMEOUT("INACTIVITY_TIMEOUT"),
        UNAUTHORIZED("UNAUTHORIZED"),
        EMV_COMMUNICATION_ERROR("EMV_COMMUNICATION_ERROR"),
        HOST_COMMUNICATION_ERROR("HOST_COMMUNICATION_ERROR"),
        EMV_ERROR("EMV_ERROR"),
        TRANSACTION_NOT_FOUND("TRANSACTION_NOT_FOUND");

        private final String value;

        private ResultType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public enum StateType {
        OPERATIVE("OPERATIVE"),
        TO_CONFIGURE("TO_CONFIGURE"),
        TO_INITIALIZE("TO_INITIALIZE"),
        TO_RECOVER("TO_RECOVER"),
        MAINTENANCE("MAINTENANCE"),
        SECURITY_EXCEPTION("SECURITY_EXCEPTION"),
        DISCONNECTED("DISCONNECTED"),
        STOPPED("STOPPED");

        private final String value;

        private StateType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public enum EsitoType {
        SUCCESS("SUCCESS"),
        FAILURE("FAILURE");

        private final String value;

        private EsitoType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * UNKNOWN is the card type a new PaymentRequest starts with.
     */
    public enum CardType {
        UNKNOWN("UNKNOWN"),
        DEBIT("DEBIT"),
        CREDIT("CREDIT"),
        LOYALTY("LOYALTY");

        private final String value;

        private CardType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Values differ from constant names: STATUS sends "ServiceStatus", VOID sends "CloseSession"
     * and REFUND sends "Reversal". Requests send these values, and
     * Responses.BaseResponse.getActionTypeEnum resolves them as well as constant names.
     */
    public enum OperationType {
        /**
         * The value of UNKNOWN equals its name, so the string "UNKNOWN" resolves to it both by
         * valueOf and by value match.
         */
        UNKNOWN("UNKNOWN"),
        STATUS("ServiceStatus"),
        PAYMENT("Payment"),
        VOID("CloseSession"),
        REFUND("Reversal"),
        LAST_TRANSACTION("LastTransaction");

        private final String value;

        private OperationType(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }



}
