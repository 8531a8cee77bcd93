package com.custom.android.app2pay.dao.customPay;

public class Responses {
    public static class BaseResponse {
        private String actionType;


        /**
         * Matches a constant name such as "PAYMENT" or a value such as "Payment", the one requests
         * send. Any other string gives UNKNOWN, and a null action type throws NullPointerException,
         * which is not caught.
         */
        public Constants.OperationType getActionTypeEnum() {
            Constants.OperationType rc;

            try {
                rc = Constants.OperationType.valueOf(getActionType());
            }
            catch (final IllegalArgumentException e) {
                rc = Constants.OperationType.UNKNOWN;
                for (Constants.OperationType type : Constants.OperationType.values()) {
                    if (type.getValue().equals(getActionType())) {
                        rc = type;
                    }
                }
            }

            return rc;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(final String ActionType) {
            this.actionType = ActionType;
        }

    }


}
