/*
 * Builds the command objects sent to the payment app. Each subclass constructor presets
 * CommandType from Constants.OperationType and ServiceName from Constants.SERVICE_NAME, so a new
 * instance already holds these fields. Payment, void and reversal requests also get a fresh random
 * UUID as TransactionId for each instance, which setTransactionId can replace before sending.
 */
package com.custom.android.app2pay.dao.customPay;

import java.util.UUID;

public class Requests {
    public static class BaseRequest {
        /**
         * Public, and also read and written through getActionType and setActionType, so the field
         * and accessor names differ; subclass constructors assign the field directly.
         */
        public String CommandType;


        public String getActionType() {
            return CommandType;
        }

        public void setActionType(final String ActionType) {
            this.CommandType = ActionType;
        }

    }

    public static class StatusRequest extends BaseRequest {
        private String ServiceName;


        /**
         * After construction CommandType is "ServiceStatus" and ServiceName is SERVICE_NAME; this
         * request has no other fields.
         */
        public StatusRequest()
        {
            super();

            // Init the Object
            CommandType = Constants.OperationType.STATUS.getValue();
            ServiceName = Constants.SERVICE_NAME;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public void setServiceName(final String serviceName) {
            ServiceName = serviceName;
        }

    }

    public static class PaymentRequest extends BaseRequest {

        private String ServiceName;
        private String CardType;
        private String TransactionId;
        private long Amount;

        /**
         * The amount is stored unchanged as a long with no range check, so zero or negative values
         * pass through; CardType starts as "UNKNOWN".
         */
        public PaymentRequest(long amount)
        {
            super();

            // Init the Object
            CommandType = Constants.OperationType.PAYMENT.getValue();
            Amount = amount;
            // UUID.randomUUID gives a 36-character random id, so two PaymentRequests built for the
            // same amount still differ in TransactionId.
            TransactionId = UUID.randomUUID().toString();
            ServiceName = Constants.SERVICE_NAME;
            CardType = Constants.CardType.UNKNOWN.getValue();

        }

        public long getAmount() {
            return Amount;
        }

        public String getCardType() {
            return CardType;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public String getTransactionId() {
            return TransactionId;
        }

        public void setAmount(final long Amount) {
            this.Amount = Amount;
        }

        public void setCardType(final String cardType) {
            this.CardType = cardType;
        }

        public void setServiceName(final String serviceName) {
            ServiceName = serviceName;
        }

        public void setTransactionId(final String transactionId) {
            TransactionId = transactionId;
        }

    }


    public static class LastTransactionRequest extends BaseRequest {
        private String ServiceName;

        /**
         * Carries no transaction id; only the command "LastTransaction" and the service name are
         * set.
         */
        public LastTransactionRequest()
        {
            super();

            // Init the Object
            CommandType = Constants.OperationType.LAST_TRANSACTION.getValue();
            ServiceName = Constants.SERVICE_NAME;
        }



        public String getServiceName() {
            return ServiceName;
        }

        public void setServiceName(final String serviceName) {
            ServiceName = serviceName;
        }


    }




    public static class VoidRequest extends BaseRequest {
        private String ServiceName;
        private String TransactionId;


        /**
         * Sets CommandType to "CloseSession" and a new random TransactionId; unlike PaymentRequest
         * it has no amount or card type.
         */
        public VoidRequest()
        {
            super();

            // Init the Object
            CommandType = Constants.OperationType.VOID.getValue();
            TransactionId = UUID.randomUUID().toString();
            ServiceName = Constants.SERVICE_NAME;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public String getTransactionId() {
            return TransactionId;
        }

        public void setServiceName(final String serviceName) {
            ServiceName = serviceName;
        }

        public void setTransactionId(final String transactionId) {
            TransactionId = transactionId;
        }

    }


    public static class ReversalRequest extends BaseRequest {
        private String ServiceName;
        private String TransactionId;


        /**
         * Sets CommandType to "Reversal", a new random TransactionId and the service name, the
         * same fields that VoidRequest carries.
         */
        public ReversalRequest(boolean testAttribute)
        {
            super();

            // Init the Object
            CommandType = Constants.OperationType.REFUND.getValue();
            TransactionId = UUID.randomUUID().toString();
            ServiceName = Constants.SERVICE_NAME;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public String getTransactionId() {
            return TransactionId;
        }

        public void setServiceName(final String serviceName) {
            ServiceName = serviceName;
        }

        public void setTransactionId(final String transactionId) {
            TransactionId = transactionId;
        }

    }
}
