package com.custom.posa.dao.SisalPay;

/** Error given by the provider inside a Sisal response (SisalBaseResponse.ProviderError). */
public class SisalError {
}
