/*
 * Carries one HTTP POST through PostePayTask. The caller sets the URL, form parameters and
 * callbacks. The task fills in the status code, response body, progress length and error fields,
 * and the same object is then handed to the callbacks. The error flag starts false and the strings
 * start empty, so a payload can be read before any request has run.
 */
package com.custom.posa.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostePayPayload
{
	private String                    _url;
	private List<NameValuePair>       _nameValuePairs;
	private String                    responseBody;
	private boolean                   errorFlag;
	private String                    errorMessage;
	private PostePayRequest.OnPre     preCallback;
	private PostePayRequest.OnPost    postCallback;
	private PostePayRequest.OnUpdate  updateCallback;
	private int                       progressLen;
	/**
	 * Stays at its default 0 until a response arrives, so a connection failure leaves 0 here with
	 * errorFlag true.
	 */
	private int statusHTTP;


	/**
	 * A directory string and command name constants; no member of this class reads them.
	 */
	public final static String urlDirectory = "PostePayment/";
	public final static String posteCmdInit = "PaymentInit";
	public final static String posteCmdStatus = "PaymentStatus";
	public final static String posteCmdPollingStatus = "PollingPaymentStatus";
	public final static String posteCmdCancel = "PaymentCancel";
	public final static String posteCmdHystory = "PaymentHistory";
	
	public PostePayPayload()
	{
		this.errorFlag = false;
		this.errorMessage = "";
		this.responseBody = "";
		this._nameValuePairs = new ArrayList<NameValuePair>();
	}	
	
	public void setUrl(String Url)
	{
		this._url = Url;
	}
	public String getUrl()
	{
		return this._url;
	}
	public void addParameterToPOST(String Name, String Value)
	{
		// If setNameValuePairs replaced the list with null, this call silently does nothing and
		// the parameter is dropped.
		if (_nameValuePairs != null) _nameValuePairs.add(new BasicNameValuePair(Name, Value));
	}
	public List<NameValuePair> getNameValuePairs()
	{
		return _nameValuePairs;
	}
	/**
	 * Stores the given list itself, so later addParameterToPOST calls add to that same list.
	 */
	public void setNameValuePairs(List<NameValuePair> Value)
	{
		_nameValuePairs = Value;
	}
	public String getResponseBody()
	{
		return responseBody;
	}
	public void setResponseBody(String Value)
	{
		responseBody = Value;
	}
	public boolean getErrorFlag()
	{
		return errorFlag;
	}
	public void setErrorFlag(boolean Value)
	{
		errorFlag = Value;
	}
	public String getErrorMessage()
	{
		return errorMessage;
	}
	public void setErrorMessage(String Value)
	{
		errorMessage = Value;
	}
	public void setPreCallback(PostePayRequest.OnPre postePayRequest)
	{
		this.preCallback = postePayRequest;
	}
	public PostePayRequest.OnPre getPreCallback()
	{
		return this.preCallback;
	}
	public void setPostCallback(PostePayRequest.OnPost postePayRequest)
	{
		this.postCallback = postePayRequest;
	}
	public PostePayRequest.OnPost getPostCallback()
	{
		return this.postCallback;
	}
	public void setUpdateCallback(PostePayRequest.OnUpdate posteRequest)
	{
		this.updateCallback = posteRequest;
	}
	public PostePayRequest.OnUpdate getUpdateCallback()
	{
		return this.updateCallback;
	}
	/**
	 * The task sets this to the byte length of the body read so far, and the progress step then
	 * reads it.
	 */
	public void setProgressLen(int Value)
	{
		this.progressLen = Value;
	}
	public int getProgressLen()
	{
		return this.progressLen;
	}

	public void setStatusHTTP(int sTATUS_HTTP) {
		this.statusHTTP = sTATUS_HTTP;
	}

	public int getStatusHTTP() {
		return statusHTTP;
	}


}
