/*
 * Sends one form-encoded HTTP POST off the UI thread and reports back through the callbacks held
 * in the payload. execute stores the pre callback, and onPreExecute marks the task running and
 * calls that callback. doInBackground posts the request and reads the body line by line,
 * publishing progress as it goes. onPostExecute clears the running flag and hands the filled
 * payload to the post callback. Exceptions thrown inside the request are caught and stored as the
 * payload's error flag and message.
 */
package com.custom.posa.dao;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.custom.posa.MySSLSocketFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class PostePayTask extends AsyncTask<PostePayPayload, PostePayPayload, PostePayPayload> {
	private HttpClient             httpclient;
    private boolean                isRunning = false;
    /**
     * Timeout in milliseconds, passed twice to MySSLSocketFactory.getNewHttpClient; the default is
     * 30000.
     */
    private int POST_CONN_TIMEOUT = 30000;
    private PostePayRequest.OnPre     onPreCk;
    
    
    public PostePayTask(int parConnectionTimeOutSec)
    {
    	// Converts seconds to milliseconds, e.g. 45 gives 45000.
    	POST_CONN_TIMEOUT = parConnectionTimeOutSec * 1000;
    	
    }
    public PostePayTask()
    {
    	
    }
    
    public void setHttpClient(HttpClient Value)
    {
    	httpclient = Value;
    }
    public HttpClient getHttpClient()
    {
    	return httpclient;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Takes the payload's pre callback before the task starts, so onPreExecute can call it.
     */
    public AsyncTask<PostePayPayload, PostePayPayload, PostePayPayload> execute(PostePayPayload o) {
        this.onPreCk = o.getPreCallback();
        return super.execute(o);
    }

    @Override
    public void onPreExecute() {
        isRunning = true;
        // onPreCk is the payload's pre callback, taken by execute. Exceptions from the callback
        // are swallowed.
        if (this.onPreCk != null) {
        	try
        	{
        		this.onPreCk.onPreClk();
        	}
        	catch (Exception e) {}
        }
    }

    @SuppressLint("NewApi") 
	@Override
    public PostePayPayload doInBackground(PostePayPayload... o) {
        
    	// Cleared first, so a payload reused after a failed request does not keep the old error.
    	o[0].setErrorFlag(false);
        
        String responseString = "";
        
        try {
        	
        	int timeoutSocket = POST_CONN_TIMEOUT;
        	// A new client is made on every run, replacing any client given through setHttpClient.
        	httpclient = MySSLSocketFactory.getNewHttpClient(timeoutSocket,timeoutSocket);
        	
            HttpPost httppost = new HttpPost(o[0].getUrl());

            
            httppost.setEntity(new UrlEncodedFormEntity(o[0].getNameValuePairs()));

            HttpResponse response = httpclient.execute(httppost);
            // Recorded before the body is read, so a failure while reading still leaves the status
            // code set.
            o[0].setStatusHTTP(response.getStatusLine().getStatusCode());
            
            InputStream is = response.getEntity().getContent();
            response.getEntity().getContentLength();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            
            String i = "";
            // the body read so far is kept even if reading fails part way
            while ((i = r.readLine()) != null) {
            	// Lines are joined without separators, e.g. "a" and "b" become "ab".
            	responseString = responseString + i;
            	if (o[0].getUpdateCallback() != null)
            	{
            		// Length in bytes under the platform default charset. Progress is published
            		// only when an update callback is set.
            		o[0].setProgressLen(responseString.getBytes().length);
            		publishProgress(o[0]);
            	}
            }
            httppost.abort();
            r.close();
            
        } catch (Exception e) {
        	String errMsg;
        	// Some exceptions have a null message; in that case toString is used, which gives at
        	// least the class name.
        	errMsg = (e.getMessage() == null ? e.toString() : e.getMessage()); 
        	o[0].setErrorMessage(errMsg);
        	o[0].setErrorFlag(true);
        }
        
        // The returned payload is the same object that was passed in, and it is what onPostExecute
        // and the callbacks receive.
        o[0].setResponseBody(responseString);
        return o[0];
    }

    @Override
    public void onPostExecute(PostePayPayload o) {
    	// Cleared before the callback runs, so code in the callback sees the task as finished.
    	isRunning = false;
        if (o.getPostCallback() != null) {
            try {
            	o.getPostCallback().onPostClk(o);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }        
    }

    @Override
    public void onProgressUpdate(PostePayPayload... o) {
    	
    	if (o[0].getUpdateCallback() != null)
        {
    		try
    		{
    			// Runs on the UI thread. Exceptions from the callback are dropped silently here,
    			// whereas onPostExecute prints them.
    			o[0].getUpdateCallback().onUpdateClk(o[0].getProgressLen());
    		}
    		catch (Exception e) {
    			
    		}
        }
    }

}
