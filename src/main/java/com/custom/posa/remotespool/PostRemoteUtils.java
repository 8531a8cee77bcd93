/*
 * Sends a URL-encoded form POST on a background AsyncTask and reports the result through optional
 * listener interfaces. A caller builds an instance with a URL and callbacks, adds form fields
 * through addParameterToPOST, may set the Authorization value and timeout, and then calls one of
 * the executePOST methods. The inner task reads the whole response body and passes it to the
 * OnBackground hook, whose return value becomes the error flag. On a failed request the task
 * replaces the body with a JSON error object. The outer fields error, errorMessage, responseBody,
 * fileSize and executing are written by the task and read back through the getters and the final
 * callback.
 */
package com.custom.posa.remotespool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.custom.posa.AnagraphicInfo.Data;
import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.MySSLSocketFactory;
import com.custom.posa.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class PostRemoteUtils {


	/**
	 * Called on completion with the final error flag, the error message and either the server body
	 * or a serialized error object.
	 */
	public interface OnPostExecute {
		void onPostExecute(Boolean errore, String errorMsg, String responseMsg); 
	}

	public interface OnPreExecute {
		void onPreExecute();
	}

	public interface OnProgresstExecute {
		void onProgressExecute(Integer... values);
	}

	/**
	 * Runs on the background thread, and only after a 200 response. Its return value is stored as
	 * the error flag, so returning false means success.
	 */
	public interface OnBackground {
		Boolean onBackground(HttpResponse response, String r); 
	}

	public Context context;
	public String URL = "";
	/**
	 * Sent verbatim as the Authorization header on every request made by this instance.
	 */
	public String basicAuthValue = "";
	public List<NameValuePair> postParams; 
	public OnPostExecute callBack;
	public OnPreExecute onPreExecute;
	public OnProgresstExecute onProgressExecute;
	public OnBackground internalBGOperation;
	public boolean error; 
	/**
	 * Passed as both timeout arguments to the client factory.
	 */
	public int timeout = 30000;
	public String errorMessage = "";
	public String responseBody = "";
	/**
	 * Set true when doInBackground starts and false in onPostExecute. While it is true, each
	 * executePOST variant does nothing.
	 */
	public boolean executing = false;
	public int oldStatus = 0;
	/**
	 * Holds the entity's declared content length, cast to int. An HttpEntity reports -1 when the
	 * length is unknown.
	 */
	public int fileSize = 0;
	public AsyncTask task;

	public PostRemoteUtils(Context context,
			List<NameValuePair> param,
			String url,
			OnPostExecute callBack,
			OnPreExecute onPreExecute,
			OnProgresstExecute onProgressExecute)   {
		this.context 			= context;
		this.postParams 		= param;
		this.URL 				= url;
		this.callBack 			= callBack;
		this.onPreExecute 		= onPreExecute;
		this.onProgressExecute 	= onProgressExecute;
	}


	/**
	 * Built for hook-driven calls. It starts with an empty, mutable parameter list and no
	 * pre-execute or progress listener.
	 */
	public PostRemoteUtils(Context context,
			String url,
			OnPostExecute callBack,
			OnBackground internalBGOperation)   {
		this.context 			= context;
		this.postParams 		= new ArrayList<NameValuePair>();
		this.URL 				= url;
		this.callBack 			= callBack;
		this.internalBGOperation= internalBGOperation;

	}

	public PostRemoteUtils(Context context,
			String url,
			OnPostExecute callBack,
			OnBackground internalBGOperation,
			OnProgresstExecute onProgress)   {
		this.context 			= context;
		this.postParams 		= new ArrayList<NameValuePair>();
		this.URL 				= url;
		this.callBack 			= callBack;
		this.internalBGOperation= internalBGOperation;
		this.onProgressExecute  = onProgress;
	}

	/**
	 * Does nothing when the parameter list is null, for example after setPOSTParam(null).
	 */
	public void addParameterToPOST(String key, String value) {
		if (postParams!=null) {
			postParams.add(new BasicNameValuePair(key, value));
		}
	}

	/**
	 * Every listener call is wrapped in a try block, so an exception thrown by caller code cannot
	 * abort the task.
	 */
	public final class POSTParam extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		public final void onPreExecute() { 
			if (PostRemoteUtils.this.getOnPreExecute()!=null) { 
				try {
					PostRemoteUtils.this.getOnPreExecute().onPreExecute();
				}
				catch (Exception e) {	}
			}
		}

		@Override
		public final void onProgressUpdate(Integer... values) {
			if (PostRemoteUtils.this.getOnProgressExecute()!=null) {
				try {
					PostRemoteUtils.this.getOnProgressExecute().onProgressExecute(values);  
				}
				catch (Exception e) {  	 }
			}
		}

		@SuppressLint("NewApi")
		@Override
		public final Boolean doInBackground(Integer... response) {

			executing = true;
			// Reset on each run so that a failure from an earlier run does not carry over.
			error=false;

			try {
				HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(timeout,timeout);
				HttpPost httpPost=new HttpPost(URL);

				httpPost.setHeader("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");
				httpPost.setHeader("Authorization",  basicAuthValue);
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

				HttpResponse httpresponse = httpclient.execute(httpPost); 
				if (httpresponse!=null && httpresponse.getStatusLine()!=null) {

					Log.d("PosA", "PostRemoteTask HTTP response code: "+ httpresponse.getStatusLine().getStatusCode());

					if (httpresponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {

						InputStream ins = httpresponse.getEntity().getContent();
						fileSize = (int)httpresponse.getEntity().getContentLength(); 

						// Lines are joined without separators, so "a\nb" in the response becomes
						// "ab" in body.
						BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
						String body ="";
						String line;
						while ((line = reader.readLine()) != null) {
							body  = body + line;
							// Reports the cumulative byte size of the body so far. With ASCII
							// lines of 10 and 5 characters, it reports 10 and then 15.
							if (PostRemoteUtils.this.getOnProgressExecute()!=null)
								publishProgress(body.getBytes().length);
						}

						responseBody = body ;

						// When no hook is set, error stays false, so any 200 response counts as
						// success.
						if (getInternalBGOperation()!=null) 
							error = getInternalBGOperation().onBackground(httpresponse, body);
					}
					else {

						// A 500 reply, for example, gives "ERROR: 500 - Internal Server Error".
						errorMessage = String.format("ERROR: %d - %s", 
								httpresponse.getStatusLine().getStatusCode(),
								httpresponse.getStatusLine().getReasonPhrase());  

						// Every non-200 status, not only 401, produces this object with error code
						// -401, so the callback always receives a JSON body.
						RemoteCompanyData rcd = new RemoteCompanyData();
						
						rcd.setErrorCode(-401);
						rcd.data=new Data();
						rcd.setErrorDesc("Server connection unauthorized");

						Gson gson = new GsonBuilder().serializeNulls().create(); 

						responseBody = gson.toJson(rcd);

						error=true;
					}
				}	
				else {
					// Covers a null response or status line. responseBody is not replaced on this
					// path.
					errorMessage = getContext().getResources().getString(R.string.OPERATION_IMPOSSIBLE);  
					error=true;

				}
			}
			catch(Exception e){
				
				// Timeouts get the "ERR-SOCKTO" prefix, which RemoteSpoolCallback checks for. When
				// the exception has no message, its toString is used instead.
				if (e instanceof SocketTimeoutException )
					errorMessage = "ERR-SOCKTO".concat( e.getMessage() == null ? e.toString() : e.getMessage());
				else
					errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();

				// Any exception, including one thrown by the OnBackground hook, yields this object
				// with error code -11.
				RemoteCompanyData rcd = new RemoteCompanyData();
				
				rcd.setErrorCode(-11);
				rcd.data=new Data();
				rcd.setErrorDesc("Server connection failure");

				Gson gson = new GsonBuilder().serializeNulls().create();
				
				responseBody = gson.toJson(rcd);
				
				Log.e("PosA", "PostRemoteTask HTTP Exception: "+errorMessage);

				error=true;

			}

			return error;
		}

		@Override
		public final void onPostExecute(Boolean result) {
			// Cleared before the callback runs, so the callback can start a new request on this
			// instance.
			executing = false;
			if (getCallBack()!=null) {
				try { 
					getCallBack().onPostExecute(result, errorMessage, responseBody);
				}
				catch (Exception e) {}
			}
		}

	}

	public void destroy() {
		if (task!=null) 
			task.cancel(true);
	}	

	/**
	 * The id values reach doInBackground but are not read there.
	 */
	public void executePOST(Integer... id) {
		if (executing==false)
			task = new POSTParam().execute(id);  
	}
	
	/**
	 * task.get() returns once doInBackground finishes. AsyncTask then delivers onPostExecute on
	 * the main thread, so the OnPostExecute callback may still be pending when this method
	 * returns. Interruption and execution exceptions are only printed.
	 */
	public void executePOSTAndWait() {
		if (executing==false)
		{
			task = new POSTParam().execute(new Integer[]{0});
			try {
				task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Delegates with a single id of 0.
	 */
	public void executePOST() {
		if (executing==false)
			executePOST(0);   
	}
	

	public String getBasicAuthValue() {
		return basicAuthValue;
	}

	public OnPostExecute getCallBack() {
		return callBack;
	}

	public Context getContext() {
		return context;
	}
	
	public boolean getError() {
		return error;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public int getFileSize() {
		return fileSize;
	}

	public OnBackground getInternalBGOperation() {
		return internalBGOperation;
	}

	public int getOldStatus() {
		return oldStatus;
	}

	public OnPreExecute getOnPreExecute() {
		return onPreExecute;
	}
	
	public OnProgresstExecute getOnProgressExecute() {
		return onProgressExecute;
	}

	public List<NameValuePair> getPOSTParam() {
		return postParams;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getURL() {
		return URL;
	}
 
	public void setBasicAuthValue(String basicAuthValue) {
		this.basicAuthValue = basicAuthValue;
	}
	
	public void setCallBack(OnPostExecute callBack) {
		this.callBack = callBack;
	}

	public void setContext(Context context) {
		this.context = context;
	}	

	public void setInternalBGOperation(OnBackground internalBGOperation) {
		this.internalBGOperation = internalBGOperation;
	}

	public void setOldStatus(int oldStatus) {
		this.oldStatus = oldStatus;
	}

	public void setOnPreExecute(OnPreExecute onPreExecute) {
		this.onPreExecute = onPreExecute;
	}
	
	public void setOnProgressExecute(OnProgresstExecute onProgressExecute) {
		this.onProgressExecute = onProgressExecute;
	}

	public void setPOSTParam(List<NameValuePair> postParam) {
		this.postParams = postParam;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setURL(String url) {
		this.URL = url;
	}	
	
}
