/*
 * Adds a Result to the inherited action type; getResultData returns it as stored.
 */
package com.custom.android.app2pay.dao.customPay;

public class ServiceResponse extends Responses.BaseResponse{

    private Result result;

    public Result getResultData() {
        return result;
    }

}
