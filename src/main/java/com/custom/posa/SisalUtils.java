/*
 * Sends a form-encoded HTTP POST in an AsyncTask and exposes the outcome through shared fields.
 * The task fills in the status code, body, failure flag and error message, and the caller's
 * callback reads them through the getters. Parameters can be encrypted with a Crypto instance
 * before sending, and getMessageResult can decrypt a successful reply. The running flag, set in
 * onPreExecute and cleared in onPostExecute, makes executePOST ignore calls while a request is in
 * flight.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.custom.posa.dao.Satispay.Crypto;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SisalUtils {

	public boolean failed;			//eventuali errori

	public List<NameValuePair> postParam;		//parametri da inviare in POST
	public int timeout = 30000; 		//timeout HTTP
	public String errorMessage = "";	//messaggio di errore generato se ce' stato
	public String resultBody = "";		//output dell'HTTP post
	public String url;					//url
	public Callable<Void> callBack;
	public Callable<Void> onPreExecute;
	public Callable<Void> onProgressExecute;
	public boolean running = false;
	public AsyncTask task;
	/**
	 * Holds the values given to executePOST; the overloads without values pass a single 0.
	 */
	public Integer[] passingVal;
	/**
	 * Holds the latest progress value, which is the total body length in bytes read so far.
	 */
	public Integer[] onProgressValues;
	public Crypto crypto = null;
	public boolean encrypt;
	public int statusHTTP = 0;
	
	public SisalUtils(List<NameValuePair> postParam, String url, Callable<Void> callBack, Callable<Void> onPreExecute, Callable<Void> onProgressExecute,boolean encrypt) {
		this.postParam=postParam;
		this.url=url;
		this.callBack = callBack;
		this.onPreExecute = onPreExecute;
		this.onProgressExecute = onProgressExecute;
		this.encrypt=encrypt;
	}
	
	public void addParameterToPOST(String name, String value){
		addParameterToPOST(name, value, false);
	}
	
	/**
	 * Plain values are added whenever postParam exists. A value marked for encryption is added,
	 * Base64-encoded and trimmed, only when crypto is set and encrypt is true. Otherwise it is not
	 * added at all, so createCrypto or setCrypto must run first.
	 */
	public void addParameterToPOST(String name, String value, boolean cifra){
		String valueToAdd= value;
		if(postParam!=null){
			if(!cifra){
				postParam.add(new BasicNameValuePair(name, valueToAdd));
			}else{
				if(cifra && this.crypto!=null && this.encrypt==true){
					valueToAdd = this.crypto.encryptAsBase64(value.getBytes()).trim();
					postParam.add(new BasicNameValuePair(name, valueToAdd));
				}
			}
		}
		
	}
	
	public Callable<Void> getCallBack() {
		return callBack;
	}
	
	public Crypto getCrypto() {
		return crypto;
	}
	
	public boolean getError(){
		return failed; 
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public Callable<Void> getOnPreExecute(){
		return onPreExecute;
	}
	
	public Callable<Void> getOnProgressExecute(){
		return onProgressExecute;
	}
	
	public Integer[] getOnProgressValues(){
		return this.onProgressValues;
	}
	
	public List<NameValuePair> getPOSTParam(){
		return postParam;
	}
	
	public Integer[] getPassingVal(){
		return this.passingVal;
	}
	
	public int getStatusHTTP(){
		return statusHTTP;
	}
	
	public int getTimeout(){
		return timeout;
	}
	
	public String getURL(){
		return url;
	}
	
	/**
	 * An empty key clears crypto, which turns off both parameter encryption and reply decryption.
	 */
	public void createCrypto(String Key, Context con) {
		if (!Key.equals("")) {

			crypto = new Crypto(Key, con);

		}else{
			crypto =null;
		}
	}
	
	/**
	 * cancel(true) may also interrupt the background thread.
	 */
	public void destroy(){
		if(task!=null)
			task.cancel(true);
	}


	
	public void executePOST(){
		if(!running)
			executePOST(0);
	}
	
	/**
	 * running is set in onPreExecute, which AsyncTask runs inside execute on the calling thread. A
	 * second call made right after therefore sees it already set.
	 */
	public void executePOST(Integer... passingVal){
		if (!running){
			task = new HttpPostTask().execute(passingVal);
		}
		
	}
	
	public void executePOST(Activity activity){
		if(!running)
			executePOST(activity,0);
	}
	
	public void executePOST(Activity activity, Integer... passingVal){
		if (!running){
			task = new HttpPostTask(activity).execute(passingVal);
		}
	}

	public String getMessageResult() {
		try {	
			// Decrypts only when the status is 200, crypto is set and encrypt is on: the body is
			// Base64-decoded and then passed to decryptAsBase64. Any exception falls back to
			// returning the raw body.
			if(crypto!=null && this.encrypt && getStatusHTTP()==200){
				byte[] msgDecifrato = resultBody.getBytes();
				msgDecifrato=Base64.decode(msgDecifrato, Base64.DEFAULT);
				String temp = crypto.decryptAsBase64(msgDecifrato);
				return temp;
			}else{
				return resultBody;
			}
		} catch (Exception e) {
			return resultBody;
		}
	}
	
	public void setCallBack(Callable<Void> callBack) {
		this.callBack = callBack;
	}
	
	public void setCrypto(Crypto crypto) {
		this.crypto = crypto;
	}
	
	public void setOnPreExecute(Callable<Void> onPreExecute){
		this.onPreExecute = onPreExecute;
	}
	
	public void setOnProgressExecute(Callable<Void> onProgressExecute){
		this.onProgressExecute = onProgressExecute;
	}
	public void setPOSTParam(List<NameValuePair> postParam){
		this.postParam = postParam;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setURL(String url){
		this.url = url;
	}
	
	/**
	 * Task che esegue in background la POST verso l'URL configurato, con il timeout
	 * impostato; se creato con un'Activity mostra un dialog di attesa.
	 */
	
	public final class HttpPostTask extends AsyncTask {
		public Activity activity;
		public CustomProgressDialog pd;
		
		public HttpPostTask(){
			
		}
		
		public HttpPostTask(Activity activity){
			this.activity=activity;
			pd=new CustomProgressDialog(activity);
		}
		
		@SuppressLint("NewApi")
		@Override
		public Object doInBackground(Object... passingVal) {
			failed = false;
			if ((passingVal.length>0)){
				SisalUtils.this.passingVal = (Integer[]) passingVal;
			}
			String htmlcode = "";
			try {		
				// timeout is passed as both timeout arguments.
				HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(timeout, timeout);

				HttpPost httppost = new HttpPost(url);
				
				//aggiungo i parametri del POST
				httppost.setEntity(new UrlEncodedFormEntity(postParam));

				HttpResponse response = httpclient.execute(httppost);
				SisalUtils.this.statusHTTP = response.getStatusLine().getStatusCode();
				InputStream in = response.getEntity().getContent();
				response.getEntity().getContentLength();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				//read the contents of the stream
				String newLine = reader.readLine();

				// Lines are joined without separators, so line breaks are dropped. With a progress
				// callback, each line publishes the total length so far; for example, lines 'ab'
				// and 'cd' publish 2 and then 4.
				while (newLine != null){
					htmlcode = htmlcode + newLine;
					if(getOnProgressExecute()!=null){
						Integer newVal = (Integer) (htmlcode.getBytes()).length;
						publishProgress(new Integer[]{newVal});
					}
					newLine = reader.readLine();
				}

			} catch (Exception e) {
				// On failure, the returned body holds whatever was read before the exception.
				SisalUtils.this.errorMessage = (e.getMessage()==null) ? e.toString() : e.getMessage();
				failed = true;
			}
			return htmlcode;
		}
		
		@Override
		public void onPostExecute(Object result) {
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
			// The body is stored before the callback runs so that the callback can read it through
			// getMessageResult.
			SisalUtils.this.resultBody=(String)result;
			if(getCallBack()!=null){
				try {
					getCallBack().call();
				} catch (Exception e) {
					Log.e("PosA", "SisalUtils", e);
				}
				// Cleared also when the callback throws, so later executePOST calls still run.
				SisalUtils.this.running=false;
			}else{
				SisalUtils.this.running=false;
			}
		}
		
		@Override
		public void onPreExecute() {
			SisalUtils.this.running=true;
			// Only the Activity constructor creates this dialog. It is non-cancelable and is
			// dismissed in onPostExecute.
			if(pd!=null) {
				pd.setMessage(activity.getText(R.string.waitingLabel));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
			}
			// Exceptions thrown by the pre-execute and progress callbacks are ignored.
			if(getOnPreExecute()!=null){
				try {
					getOnPreExecute().call();
				} catch (Exception e) {
				}
			}
		}
		
		@Override
		public void onProgressUpdate(Object... values) {
			SisalUtils.this.onProgressValues = (Integer[]) values;
			if(getOnProgressExecute()!=null){
				try {
					getOnProgressExecute().call();
				} catch (Exception e) {
				}
			}
		}
		
		
			
	}

	
}
