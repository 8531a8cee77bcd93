package com.custom.posa.dao;

/** Provider error carried in ProviderData of a failed PostePay reply (read by Gson). */
public class PostePayResponseError {
	private String ErrorCode;
	private String Error;
	private String ErrorDetails;

	public String getErrorCode() {
		return ErrorCode;
	}

	public String getError() {
		return Error;
	}

	public String getErrorDetails() {
		return ErrorDetails;
	}
}
