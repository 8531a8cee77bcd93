package com.custom.posa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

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
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends form parameters by POST in an AsyncTask. Parameters can be encrypted before sending and
 * the response decrypted afterwards.
 */
@SuppressWarnings("deprecation")
public class SatisUtils {

    public List<NameValuePair> postParam;
    public String url;
    public boolean error;//Se true c'è stato un errore
    public String errorMessage = "";
    public Callable<Void> callBack;
    public Callable<Void> onPreExecute;
    public Callable<Void> onProgressExecute;
    public AsyncTask task;
    public Integer[] passingVal;
    public Integer[] onProgressValues;
    /**
     * Milliseconds. The same value is passed twice to MySSLSocketFactory.getNewHttpClient.
     */
    public int timeout = 30000; //default 30 sec
    public String resultString = "";

    /**
     * Set in onPreExecute and cleared after onPostExecute. While it is true, executePOST does
     * nothing.
     */
    public boolean running = false;

    public Crypto crypto = null;
    public boolean encrypted = false;

    /**
     * Stays 0 until a response arrives. Only 200 lets getMessageResult decrypt.
     */
    public int statusHTTP = 0;
	
	
	public SatisUtils(List<NameValuePair> postParam, String URL, Callable<Void> callBack,
                      Callable<Void> onPreExecute, Callable<Void> onProgressExecute, boolean encrypted) {
		this.postParam = postParam;
		this.url = URL;
		this.callBack = callBack;
		this.onPreExecute = onPreExecute;
		this.onProgressExecute = onProgressExecute;
        this.encrypted = encrypted;
	}
	
	/**
	 * Restituisce i parametri da passare in POST al web service definiti per questo AsyncHttpPost
	 * @return I parametri sotto forma di coppie chiave-valore
	 */
	public List<NameValuePair> getPOSTParam(){
		return postParam;
	}
	
	/**
	 * @return Se true c'è stato un errore, altrimenti false
	 */
	public boolean getError(){
		return this.error;
	}
	
	/**
	 * Setta i parametri da mandare in POST al web service richiesto sotto forma di coppie chiave-valore
	 * @param param I parametri sotto forma di coppie chiave-valore
	 */
	public void setPOSTParam(List<NameValuePair> param){
		this.postParam = param;
	}
	
	/**
	 * Setta l'indirizzo del web service richiesto
	 * @param newURL L'indirizzo comprensivo di protocollo e porta
	 */
	public void setURL(String newURL){
		this.url = newURL;
	}
	
	/**
	 * @return Il nome dell'indirizzo del web service richiesto
	 */
	public String getURL(){
		return this.url;
	}
	
	/**
	 * @return  I valori passati a executePost() 
	 */
	public Integer[] getPassingVal() {
		return passingVal;
	}

	/**
	 * @return  I valori ricevuti in onProgressUpdate
	 */
	public Integer[] getOnProgressValues() {
		return onProgressValues;
	}
	
	/**
	 * Aggiunge un parametro da mandare successivamente in POST al web service richiesto
	 * @param key Il nome della chiave
	 * @param value Il valore da abbinare alla chiave
	 * 
	 */
	public void addParameterToPOST(String key, String value){
		addParameterToPOST(key, value, false);
	}
	
	/**
	 * Aggiunge un parametro da mandare successivamente in POST al web service richiesto
	 * @param key Il nome della chiave
	 * @param value Il valore da abbinare alla chiave
	 * @param encrypt Se true criptato
	 */
	public void addParameterToPOST(String key, String value, boolean encrypt){
        // Does nothing when postParam is null. An encrypted value is added only when crypto exists
        // and encrypted is true, otherwise the pair is not added. The value's bytes use the
        // platform default charset, and the Base64 output is trimmed.
        if(postParam != null) {
            if (!encrypt)
                postParam.add(new BasicNameValuePair(key, value));
            else if (encrypt && crypto != null && encrypted) {
                value = crypto.encryptAsBase64(value.getBytes()).trim();
                postParam.add(new BasicNameValuePair(key, value));

            }
        }
	}
	
	/**
	 * Setta un metodo da richiamare nell'evento onProgressUpdate()
	 * @param callable
	 */
	public void setOnProgressExecute(Callable<Void> callable){
		onProgressExecute = callable;
	}
	
	/**
	 * @return Restituisce il metodo richiamato in onProgressUpdate
	 */
	public Callable<Void> getOnProgressExecute(){
		return onProgressExecute;
	}
	
	/**
	 * Setta un metodo da richiamare nell'evento onPreExecute()
	 * @param callable
	 */
	public void setOnPreExecute(Callable<Void> callable){
		onPreExecute = callable;
	}
	
	/**
	 * @return Restituisce il metodo richiamato in onPreExecute
	 */
	public Callable<Void> getOnPreExecute(){
		return onPreExecute;
	}
	
	/**
	 * Setta un metodo da richiamare nell'evento onPostExecute()
	 * @param callable
	 */
	public void setCallBack(Callable<Void> callable){
		callBack = callable;
	}
	
	/**
	 * @return Restituisce il metodo richiamato in onPostExecute
	 */
	public Callable<Void> getCallBack(){
		return callBack;
	}
	
	/**
	 * Restituisce il messaggio di errore scaturito dall'eccezzione
	 * @return Restituisce il messaggio di errore scaturito
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * Avvia l'esecuzione del POST al web service
	 * @param p Una lista arbitraria di parametri passati in doInBackground
	 */
	public void executePOST(Integer... p){
        // AsyncTask.execute runs onPreExecute on the calling thread before returning, so running
        // is already true for the next call.
        if(!running)
		    task = new HttpPostTask().execute(p);
	}
	
	/**
	 * Avvia l'esecuzione del POST al web service
	 */
	public void executePOST(){
        // Sends a single 0, so passingVal becomes [0].
        if(!running)
		    executePOST(0);
	}
	
	/**
	 * Setta il tempo di timeout per la connessione
	 * @param time Tempo di timeout in millisecondi
	 */
	public void setTimeout(int time){
		timeout = time;
	}
	
	/**
	 * @return Restituisce il tempo di timeout per la connessione
	 */
	public int getTimeout(){
		return timeout;
	}
	
	
	/**
	 * @return Restituisce la stringa della valore
	 */
	public String getMessageResult(){

        try {
            // Decrypts only with crypto set, encrypted true and HTTP 200. If decoding or
            // decryption throws, the raw string is returned.
            if (crypto != null && encrypted && getStatusHTTP() == 200) {
                byte[] raw = Base64.decode(resultString, Base64.DEFAULT);
                return crypto.decryptAsBase64(raw);
            }
            return resultString;
        }catch (Exception ex) {
            return resultString;
        }
	}
	
	/**
	 * Effettua una richiesta POST asincrona ad un webservice fornendo parametri in POST e attendendo la risposta
	 */
	@SuppressLint("NewApi") public final class HttpPostTask extends AsyncTask<Integer, Integer, String>{
		@Override
		public final String doInBackground(Integer... p) {

			// error is reset on each run. passingVal is replaced only when values were passed.
			String returnString = "";
			error = false;
			if(p.length > 0) passingVal = p;

			try {
				HttpClient client = MySSLSocketFactory.getNewHttpClient(getTimeout(), getTimeout());

				HttpEntityEnclosingRequestBase post = new HttpPost(getURL());
				// postParam is sent as application/x-www-form-urlencoded.
				post.setEntity(new UrlEncodedFormEntity(postParam));
				HttpResponse response = client.execute(post);
				
				//Getting the response and parse it
				statusHTTP = response.getStatusLine().getStatusCode();
				InputStream serverResponse = response.getEntity().getContent();
				long maxLenght = response.getEntity().getContentLength();
				BufferedReader br = new BufferedReader(new InputStreamReader(serverResponse));
				String line = "";
				// readLine drops line terminators, so the body is joined without newlines. The
				// progress value is the byte length of the text read so far, not of the content
				// length.
				while ((line = br.readLine()) != null){
					returnString += line;
					if(getOnProgressExecute() != null)
						publishProgress(returnString.getBytes().length);
				}
			}catch (Exception e) {
				// Falls back to toString() when the exception has no message. Whatever text was
				// read before the failure is still returned.
				errorMessage = (e.getMessage() == null) ? e.toString() : e.getMessage();
				error = true;
			}
			return returnString;
		}

		@Override
		public final void onPostExecute(String result) {
			// Stored before callBack runs so the callback can read it through getMessageResult.
			resultString = result;
			if(getCallBack() != null)
				try {
					getCallBack().call();
                    running = false;
				} catch (Exception e) {
                    running = false;
                }
			else
                running = false;
		}

		@Override
		public final void onPreExecute() {
            // Set before the pre-execute callback, so a call to executePOST from inside that
            // callback is ignored.
            running = true;
			if(getOnPreExecute() != null)
				try {
					getOnPreExecute().call();
				} catch (Exception e) {}
		}
		
		@Override
		public final void onProgressUpdate(Integer... progress) {
			// Stored before the callback so the callback can read them with getOnProgressValues.
			onProgressValues = progress;
			if(getOnProgressExecute() != null)
				try {
					getOnProgressExecute().call();
				} catch (Exception e) {}
		}
	}

	/**
     * Annulla la richiesta in corso
     */
    public void destroy(){
        // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so callBack
        // does not run and running is not cleared here.
        if(task != null)
            task.cancel(true);
    }

	/**
	 * An empty key removes crypto. A null key throws NullPointerException on equals.
	 */
	public void createCrypto(String key, Context ctx) {

        if (!key.equals(""))
            crypto = new Crypto(key, ctx);
        else
            crypto = null;

	}

    public Crypto getCrypto() {
        return crypto;
    }

    public void setCrypto(Crypto crypto) {
        this.crypto = crypto;
    }

    public int getStatusHTTP() {
        return statusHTTP;
    }

}
