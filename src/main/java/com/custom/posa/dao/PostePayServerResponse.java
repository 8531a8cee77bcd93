/*
 * Wraps a server reply: a numeric error code, a description, a token and a provider payload kept
 * as a raw JSON string. getPostePayResponseData decodes that string with Gson on each call.
 * showDialogError decodes the same string as an error object and builds an alert from the code,
 * the description and any details.
 */
package com.custom.posa.dao;

import android.app.AlertDialog;
import android.content.Context;

import com.custom.posa.R;
import com.google.gson.Gson;

public class PostePayServerResponse {

	private int ErrorCode;
	private String ErrorDescription;
	private String Token;
	private String ProviderData; // classe della risposta dipende dalla action di provenienza
		
	public int getErrorCode() {
		return ErrorCode;
	}
	public String getErrorDescription() {
		return ErrorDescription;
	}
	/**
	 * Builds a new object on every call, so changes made to the returned data are not kept between
	 * calls.
	 */
	public PostePayResponseData getPostePayResponseData() {
		Gson gson = new Gson();			
		
		return gson.fromJson(this.ProviderData,PostePayResponseData.class);
	}

	public String getProviderData() {
		return ProviderData;
	}
	public String getToken() {
		return Token;
	}
	
	public void showDialogError(final Context context)
	{
		Gson gson = new Gson();
		// Invalid JSON in ProviderData makes Gson throw here, before any dialog is built.
		PostePayResponseError postePayError = gson.fromJson(getProviderData(), PostePayResponseError.class);
		
		AlertDialog dialog = new AlertDialog.Builder(context).create();
	    dialog.setTitle(context.getResources().getString(R.string.Errore));
	    // Code 9005 gets a fixed localized text in place of the server description. Any other
	    // code, e.g. 12, gives the error-code label directly followed by 12, a newline and the
	    // description.
	    if (this.getErrorCode() != 9005)
	    	dialog.setMessage(context.getString(R.string.postepay_error_code) + this.getErrorCode() + "\n" + this.getErrorDescription());
	    else
	    	dialog.setMessage(context.getString(R.string.postepay_error_code) + this.getErrorCode() + "\n" + context.getString(R.string.postepay_error_parameter));
	    dialog.setButton(AlertDialog.BUTTON_POSITIVE,context.getResources().getString(R.string.OK), new DismissClickListener());
	    
	    // The details button appears only when the payload decodes to an error with non-empty
	    // details; OK just closes the dialog.
	    if (postePayError != null && postePayError.getErrorDetails()!=null && !"".equals(postePayError.getErrorDetails()))
	    	dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.detail) , new ErrorDetailsClickListener(context,postePayError));	    
	    dialog.show();
	}	
	

}
