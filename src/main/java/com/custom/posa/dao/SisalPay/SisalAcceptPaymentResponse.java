/*
 * Response to accepting a payment. It adds no fields, so it carries only the error data of
 * SisalBaseResponse.
 */
package com.custom.posa.dao.SisalPay;

public class SisalAcceptPaymentResponse extends SisalBaseResponse {

}
