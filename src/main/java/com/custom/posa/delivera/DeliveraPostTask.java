/*
 * Runs one form-encoded HTTP POST on a background thread and hands the body and an error text to
 * an OnCallback on the UI thread. The listener set by execute gets onPreCallBack before the
 * request and onPostCallBack after it. The error text is null on success, holds the exception
 * message when the request failed, and holds the whole body when the body contains
 * "success":false.
 */
package com.custom.posa.delivera;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.custom.posa.MySSLSocketFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class DeliveraPostTask  extends
		AsyncTask<Object, Integer, String> {

	private static final int _CONN_TIMEOUT = 30000;
	/**
	 * Starts empty, and empty means no failure; onPostExecute turns it into null before passing it
	 * on.
	 */
	private String errorMessage = "";

	public interface OnCallback {

		public void onPreCallBack();
		public void onPostCallBack(String result, String exception);
	}

	private OnCallback listener = null;

	/**
	 * Takes the listener before the task starts, so onPreExecute can call it.
	 */
	public AsyncTask<Object, Integer, String> execute(String url, List params, OnCallback listener) {
		this.listener = listener;
		return super.execute(url, params, listener);
	}

	@Override
	public void onProgressUpdate(Integer... values) {

	}

	@Override
	public void onPreExecute() {
		if (this.listener!= null)
			this.listener.onPreCallBack();
	}

	@Override
	@SuppressLint("NewApi")
	public String doInBackground(Object... params) {

		String line = "";
		StringBuilder sb = new StringBuilder();
		HttpResponse response = null;
		try {

			HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(_CONN_TIMEOUT,_CONN_TIMEOUT);
			HttpPost httppost = new HttpPost((String)params[0]);
			httppost.setEntity(new UrlEncodedFormEntity((List)params[1]));
			response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			response.getEntity().getContentLength();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			while((line = reader.readLine()) != null){
				// Lines are joined without separators, which is enough for JSON bodies.
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			// On failure the partial body, often empty, is still returned so onPostExecute never
			// gets null.
			errorMessage = e.getMessage()==null?e.toString(): e.getMessage();
		}
		return sb.toString();
	}
	@Override
	public void onPostExecute(String result) {
		if (this.listener!= null){
			if (errorMessage.equals("")) {
				errorMessage = null;
			}
			// A server-side failure reported in JSON is turned into an error even when the HTTP
			// call itself worked.
			if(result.contains("\"success\":false")){
				errorMessage = result;
			}
			this.listener.onPostCallBack(result, errorMessage);

		}
	}
}
