package com.custom.android.app2pay.dao.customPay;

public class Responses {
    public static class BaseResponse {
        private String actionType;


        /**
         * valueOf matches constant names such as "PAYMENT", not values such as "Payment". Any
         * other string gives UNKNOWN, and a null action type throws NullPointerException, which is
         * not caught.
         */
        public Constants.OperationType getActionTypeEnum() {
            Constants.OperationType rc;

            try {
                rc = Constants.OperationType.valueOf(getActionType());
            }
            catch (final IllegalArgumentException e) {
                rc = Constants.OperationType.UNKNOWN;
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
