package com.custom.posa.dao.SolviTec.VNE;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.custom.posa.MySSLSocketFactory;
import com.custom.posa.dao.Satispay.Crypto;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class VNEUtils {

	private static int statusHttp = 0;
	private static String _messageResult = "";

	private int POST_CONN_TIMEOUT = 10000;
	private String _url = "";
	private List<NameValuePair> nameValuePairs = null;
	private Crypto crypted = null;
	private boolean errorFlag = false;
	private String errorMessage = "";
	private Callable<Void> myfunc = null;
	private Callable<Void> myfuncPre = null;
	private Callable<Void> myfuncPro = null;
	private boolean mLongRunningTask = false;
	private boolean mLongRunningTaskClear = false;
	private Context ctx = null;
	private String json = "";
	private Integer[] execute_data = null;
	private Integer[] progress_data = null;
	private boolean onBackground = false;
	private boolean isStillRunning = false;

	public boolean isOnBackground() {
		if (onBackground == true)
			return true;
		return false;

	}

	public void setOnBackground(boolean value) {
		onBackground = value;
	}

	public int getStatusHTTP() {
		return statusHttp;
	}

	private boolean serverAnswerEncrypted;

	public VNEUtils(Context ctx, List<NameValuePair> value, String url,
			Callable<Void> func, Callable<Void> onPre, Callable<Void> onProgress, String jsonStr) {
		nameValuePairs = value;
		_url = url;
		myfunc = func;
		myfuncPre = onPre;
		myfuncPro = onProgress;
		serverAnswerEncrypted = false;
		json = jsonStr;
		this.ctx = ctx;
		statusHttp = 0;
		_messageResult = "";
	}

	public boolean isRunning() {
		return isStillRunning;
	}

	public void addParameterToPOST(String key, String value) {
		addParameterToPOST(key, value, false);
	}

	/**
	 * Accoda un parametro al POST
	 * 
	 * @param key
	 *            Chiave
	 * @param value
	 *            Valore
	 * @param encrypt
	 *            Indica se si vuole criptare il valore o meno
	 */
	public void addParameterToPOST(String key, String value, boolean encrypt) {
		if (nameValuePairs != null) {
			if (!encrypt) {
				nameValuePairs.add(new BasicNameValuePair(key, value));
			} else if (encrypt && crypted != null && serverAnswerEncrypted) {
				value = crypted.encryptAsBase64(value.getBytes()).trim();
				nameValuePairs.add(new BasicNameValuePair(key, value));
			}
		}
	}

	/**
	 * Esegue POST utilizzando un thread asincrono
	 */
	public void executePOST() {
		if (!isStillRunning) {
			executePOST(0);
		}
	}

	/**
	 * Esegue POST utilizzando un thread asincrono
	 * 
	 * @param t
	 *            valori passati al thread
	 */
	public void executePOST(Integer... t) {
		if (!isStillRunning)
			mLongRunningTask = PostThread(t);
	}

	public void setTimeout(int timeout) {
		POST_CONN_TIMEOUT = timeout;
	}

	public int getTimeout() {
		return POST_CONN_TIMEOUT;
	}

	/**
	 * Ritorna la funzione di callback.
	 * 
	 * @return Funzione di callback impostata
	 */
	public Callable<Void> getCallBack() {
		return myfunc;
	}

	public Callable<Void> getOnPreExecute() {
		return myfuncPre;
	}

	public Callable<Void> getOnProgressExecute() {
		return myfuncPro;
	}

	/**
	 * Imposta la callback eseguita al termine del POST
	 * 
	 * @param func
	 *            nome funzione callback
	 */
	public void setCallBack(Callable<Void> func) {
		myfunc = func;
	}

	/**
	 * Imposta la callback eseguita prima di eseguire il POST
	 * 
	 * @param func
	 *            nome funzione callback
	 */
	public void setOnPreExecute(Callable<Void> func) {
		myfuncPre = func;
	}

	/**
	 * Imposta la callback di avanzamento
	 * 
	 * @param func
	 *            nome funzione callback
	 */
	public void setOnProgressExecute(Callable<Void> func) {
		myfuncPro = func;
	}

	/**
	 * Imposta una URL per il POST
	 * 
	 * @param URL
	 */
	public void setURL(String URL) {
		this._url = URL;
	}

	/**
	 * Restituisce l'url usata per il POST
	 * 
	 * @return url
	 */
	public String getURL() {
		return this._url;
	}

	/**
	 * Imposta una serie di parametri passati per il POST
	 * 
	 * @param paramPOST
	 */
	public void setPOSTParam(List<NameValuePair> paramPOST) {
		this.nameValuePairs = paramPOST;
	}

	/**
	 * Recupera la serie di parametri passati per il POST
	 * 
	 * @return paramPOST
	 */
	public List<NameValuePair> getPOSTParam() {
		return this.nameValuePairs;
	}

	/**
	 * Ritorna il risultato del POST
	 * 
	 * @return risultato del POST
	 */
	public String getMessageResult() {
		try {
			if (crypted != null && serverAnswerEncrypted
					&& getStatusHTTP() == HttpStatus.SC_OK) {
				byte[] decode = Base64.decode(_messageResult, Base64.DEFAULT);
				return crypted.decryptAsBase64(decode);
			} else
				return _messageResult;
		} catch (Exception e) {
			return _messageResult;
		}
	}

	/**
	 * Ritorna i valori di avanzamento
	 * 
	 * @return valori di avanzamento
	 */
	public Integer[] getOnProgressValues() {
		return progress_data;
	}

	/**
	 * Ritorna i valori passati al thread
	 * 
	 * @return valori passati al thread
	 */
	public Integer[] getPassingVal() {
		return execute_data;
	}

	/**
	 * Controlla se ci sono stati errori durante l'operazione di POST
	 * 
	 * @return <code>true</code> se ci sono stati errori<br>
	 *         <code>false</code> se non ci sono stati
	 */
	public boolean getError() {
		return errorFlag;
	}

	/**
	 * Recupera il messaggio dell'errore durante l'operazione di POST
	 * 
	 * @return stringa di errore
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void destroy() {
		if (mLongRunningTask) {
			mLongRunningTaskClear = true;
		}
	}

	public void setCrypto(Crypto c) {
		crypted = c;
	}

	public Crypto getCrypto() {
		return crypted;
	}

	public void createCrypto(String keyString, Context cxt) {
		if (!keyString.equals("")) {
			crypted = new Crypto(keyString, cxt);
		} else {
			crypted = null;
		}
	}

	/**
	 * Esegue il POST in un thread separato e richiama le callback
	 * 
	 * @param t
	 *            valori passati al thread
	 * @return <code>true</code>
	 */
	public boolean PostThread(final Integer... t) {
		Thread thread = new Thread(new Runnable() {
			public void run() {

				isStillRunning = true;
				((Activity) ctx).runOnUiThread(new Runnable() {
					public void run() {
						if (getOnPreExecute() != null) {
							try {
								getOnPreExecute().call();
							} catch (Exception ex) {
							}
						}
					}
				});
				if (mLongRunningTaskClear) {
					mLongRunningTaskClear = false;
					return;
				}
				errorFlag = false;
				// Passaggio dei dati al POST
				if (t.length > 0)
					execute_data = t;
				// Fase di connessione al server
				try {
					HttpClient hc = MySSLSocketFactory.getNewHttpClient(POST_CONN_TIMEOUT, POST_CONN_TIMEOUT);
					HttpPost hp = new HttpPost(_url);
					if (json != null) {
						if (!json.isEmpty()) {
							hp.setHeader("Content-Type","application/json;charset=UTF-8");
							hp.setEntity(new StringEntity(json));
						}
					}
					hp.setHeader("Authorization","NoAuth");
					HttpResponse hr = hc.execute(hp);
					statusHttp = hr.getStatusLine().getStatusCode();
					InputStream in = hr.getEntity().getContent();
					hr.getEntity().getContentLength();
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					String line = "";
					String resp = "";
					while ((line = rd.readLine()) != null) {
						resp += line;
					}
					_messageResult = resp;
				} catch (final Exception e) {
					errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
					errorFlag = true;
				}
				if (mLongRunningTaskClear) {
					mLongRunningTaskClear = false;
					return;
				}
				if (!onBackground) {
					((Activity) ctx).runOnUiThread(new Runnable() {
						public void run() {
							if (getCallBack() != null) {
								try {
									getCallBack().call();
									isStillRunning = false;
								} catch (Exception ex) {
								}
							} else {
								isStillRunning = false;
							}
						}
					});
				} else {
					new Thread(new Runnable() {
						public void run() {
							if (getCallBack() != null) {
								try {
									getCallBack().call();
									isStillRunning = false;
								} catch (Exception ex) {
								}
							} else {
								isStillRunning = false;
							}
						}
					}).start();
				}
				mLongRunningTaskClear = false;
			}
		});
		thread.start();
		return true;
	}
}
