/*
 * Runs one HTTP POST in an AsyncTask and reports back through optional Callable hooks. The first
 * execute value picks the mode: 0 reads the response body as text into messageResult, and any
 * other value saves the body as a PDF file named from passingOBJ's order type and the current
 * time, then asks the media scanner to index it and offers a viewer. onPreExecute runs before the
 * request, onProgressExecute runs after onProgressValues is updated, and callBack runs last after
 * running is cleared and messageResult is stored. The caller then reads getError and
 * getErrorMessage. A Context must be set with setContext before error handling or the PDF mode
 * uses getContext.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.custom.posa.dao.U88ModelloOrdine;
import com.custom.posa.utils.Costanti;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class MonoUtils {
    
    /**
     * Inner, non-static task that reads and writes the enclosing instance's fields, so one
     * MonoUtils holds the state of its latest run.
     */
    public final class DownloadTask extends AsyncTask<Integer, Integer, String> {

	@Override
	protected void onPreExecute() {

	    // Exceptions from the hook are swallowed so the request still starts.
	    if (getOnPreExecute() != null) {
		try {
		    getOnPreExecute().call();
		} catch (Exception e) {
		}
	    }
	}

	@Override
	@SuppressLint("NewApi")
	protected String doInBackground(Integer... param) {

	    {

		// running is set here on the background thread and cleared in onPostExecute; executePOST
		// checks it to avoid starting while a run is in progress.
		running = true;

		error = false;
		String localMessage = "";

		if (param.length > 0) {
		    passingVal = param;
		}

		InputStream instream = null;

		try {
		    // timeout is passed twice to the client factory, and the form parameters are sent
		    // URL-encoded as the request body.
		    HttpClient httpCli = MySSLSocketFactory.getNewHttpClient(timeout, timeout);
		    HttpPost httpPos = new HttpPost(url);

		    httpPos.setEntity(new UrlEncodedFormEntity(POSTParam));

		    HttpResponse resp = httpCli.execute(httpPos);

		    // A missing response or status line ends the run with the localized "operation
		    // impossible" message and an empty result.
		    if(resp == null || resp.getStatusLine() == null) {

			errorMessage = getContext().getResources().getString(R.string.OPERATION_IMPOSSIBLE);
			error = true;

			return localMessage;
		    }
		    
		    // Any status other than 200 ends the run with a message such as "ERROR: 404 - Not
		    // Found".
		    if (resp.getStatusLine().getStatusCode() != 200) {

			MonoUtils.this.errorMessage = String.format("ERROR: %d - %s", resp.getStatusLine().getStatusCode(), resp.getStatusLine().getReasonPhrase());
			error = true;
			
			return localMessage;
		    }

		    instream = resp.getEntity().getContent();
		    // The length reported by the entity, cast to int; a negative value means the server
		    // gave no length.
		    MonoUtils.this.fileSize = (int) resp.getEntity().getContentLength();
		    
		    // Text mode: readLine drops line breaks, so the stored result is all lines joined with
		    // no separators, and each line reports the total bytes read so far when a progress
		    // hook is set.
		    if (param[0] == 0) {

			BufferedReader in = new BufferedReader(new InputStreamReader(instream));

			String line;
			while ((line = in.readLine()) != null) {

			    localMessage += line;
			    if (getOnProgressExecute() != null){ 
				publishProgress(localMessage.getBytes().length);
			    }
			}
		    } else {
			
			if (resp.getStatusLine().getStatusCode() != 200) {
			    
			    errorMessage = getContext().getResources().getString(R.string.OPERATION_IMPOSSIBLE);
			    error = true;
			    
			    return localMessage;
			}
			
			// The Costanti.pdf_path folder is created when absent, while the file itself is
			// written under the external-storage "posa_pdf" folder.
			String fWrite = Costanti.pdf_path; 
			File fConfig = new File(fWrite);
			if (!(fConfig.exists())) {
				fConfig.mkdir();
			}
		      
			
		        final File path = new File( Environment.getExternalStorageDirectory() + "//posa_pdf//" );

		        final Calendar c = Calendar.getInstance(); 
		        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
		        final String formattedDate = sdf.format(c.getTime());

		        // getPassingOBJ() must hold a U88ModelloOrdine in this mode; the name looks like
		        // U88_<type>_2024_01_31_14_05.pdf, so two downloads of the same type within one
		        // minute share a name.
		        final File file = new File(path, "U88_" + ((U88ModelloOrdine)getPassingOBJ()).getTipoOrdine() +  "_" + formattedDate + ".pdf");
			final FileOutputStream os = new FileOutputStream(file);
			
			final byte[] buffer = new byte[1024];
			
			// The optional background hook runs before any bytes are written; an exception from it
			// is caught below and marks the run as failed.
			if (getInternalGBOperation() != null){ 
			    getInternalGBOperation().call();
			}
			
			int length;
			
			while ((length = instream.read(buffer))>0){
			    os.write(buffer, 0, length);
			    // Each chunk publishes its own byte count plus a marker 1; summing values[0]
			    // against getFileSize() gives the progress.
			    publishProgress(length, 1);
			}
			
			os.close();
			
			// Media-scan and viewer failures are ignored, so a saved file still counts as success.
			try
			{
			    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri contentUri = Uri.fromFile(file);
			    mediaScanIntent.setData(contentUri);
			    getContext().sendBroadcast(mediaScanIntent);
			}
			catch (Exception e)
			{
			}
			
			try{
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    Intent chooser = Intent.createChooser(intent, "Open File");
			    getContext().startActivity(chooser);
			} catch (Exception e){ }

		    }
		} catch (Exception e) {

		    // Some exceptions carry no message, so their toString() is stored instead.
		    MonoUtils.this.errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
		    error = true;
		}

		return localMessage;
	    }
	}

	/**
	 * Runs on the UI thread; the result is the collected text in mode 0, and it is empty in file
	 * mode or after an error.
	 */
	@Override
	protected void onPostExecute(String result) {
	    
	    running = false;
	    
	    messageResult = result;
	    
	    if (getCallBack() != null) {
		try {
		    getCallBack().call();
		} catch (Exception e) {
		}
	    }
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {

	    // The hook reads these values through getOnProgressValues(), so they are stored before it
	    // is called.
	    onProgressValues = values;

	    if (getOnProgressExecute() != null) {
		try {
		    getOnProgressExecute().call();
		} catch (Exception e) {
		}
	    }
	}
    }

    public boolean error;
    public String errorMessage = "";
    // valori passati all'esecuzione del task
    public Integer[] passingVal;
    public Object passingOBJ;
    public Context context;

    public String messageResult = "";
    public List<NameValuePair> POSTParam;
    public int timeout;
    public String url;

    // chiamata da effettuare al termine
    public Callable<Void> callBack;
    // operazione da svolgere prima
    public Callable<Void> onPreExecute;
    // evento richiamato sul onProgressUpdate
    public Callable<Void> onProgressExecute;

    // determina se il download è in corso
    public boolean running = false;
    public int oldStatus = 0;
    public int fileSize = 0;
    public AsyncTask task;
    // Valore sul onProgressExecute
    public Integer[] onProgressValues;

    // operazione eseguita in background prima della scrittura del file
    public Callable<Void> internalGBOperation;

    
    /**
     * POSTParam must be a mutable list for addParameterToPOST to add to it; Context, passingOBJ
     * and the background hook are set separately.
     */
    public MonoUtils(List<NameValuePair> POSTParam, String url, Callable<Void> callBack, Callable<Void> onPreExecute, Callable<Void> onProgressExecute,
	    int timeout) {

	this.POSTParam = POSTParam;
	this.url = url;
	this.callBack = callBack;
	this.onPreExecute = onPreExecute;
	this.onProgressExecute = onProgressExecute;
	this.timeout = timeout;
    }

    /**
     * Metodo per aggiungere un parametro POST
     * 
     * @param key
     *            Nome della variabile
     * @param value
     *            Valore della variabile
     */
    public void addParameterToPOST(String key, String value) {

	// With no parameter list the call does nothing.
	if (POSTParam != null)
	    POSTParam.add(new BasicNameValuePair(key, value));
    }

    /**
     * Distrugge il task
     */
    public void destroy() {

	// cancel(true) may interrupt the background thread, and after a cancel AsyncTask calls
	// onCancelled instead of onPostExecute, so callBack is not invoked.
	if (task != null) {
	    task.cancel(true);
	}
    }

    /**
     * The first value selects the mode; a call made while running is ignored.
     */
    public void executePOST(Integer... downFileMode) {

	if (!running) {
	    task = new DownloadTask().execute(downFileMode);
	}
    }

    public void executePOST() {

	// The default call runs the text mode.
	if (!running)
	    executePOST(Integer.valueOf(0));
    }

    public Callable<Void> getCallBack() {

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

    public Callable<Void> getInternalGBOperation() {

	return internalGBOperation;
    }

    public String getMessageResult() {

	return messageResult;
    }

    public int getOldStatus() {

	return oldStatus;
    }

    public Callable<Void> getOnPreExecute() {

	return onPreExecute;
    }

    public Callable<Void> getOnProgressExecute() {

	return onProgressExecute;
    }

    /**
     * Permette di ottenere il valore di progresso da lanciare sul
     * onProgressExecute
     * 
     * @return Integer[] di valori lanciati dal richiamo di onProgressExecute
     */
    public Integer[] getOnProgressValues() {

	return onProgressValues;
    }

    public List<NameValuePair> getPOSTParam() {

	return POSTParam;
    }

    public Object getPassingOBJ() {

	return passingOBJ;
    }

    public Integer[] getPassingVal() {

	return passingVal;
    }

    public int getTimeout() {

	return timeout;
    }

    public String getURL() {

	return url;
    }

    public void setCallBack(Callable<Void> callBack) {

	this.callBack = callBack;
    }

    public void setContext(Context context) {

	this.context = context;
    }

    public void setInternalBGOperation(Callable<Void> internalGBOperation) {

	this.internalGBOperation = internalGBOperation;
    }

    public void setOldStatus(int oldStatus) {

	this.oldStatus = oldStatus;
    }

    public void setOnPreExecute(Callable<Void> onPreExecute) {

	this.onPreExecute = onPreExecute;
    }

    public void setOnProgressExecute(Callable<Void> onProgressExecute) {

	this.onProgressExecute = onProgressExecute;
    }

    public void setPOSTParam(List<NameValuePair> pOSTParam) {

	POSTParam = pOSTParam;
    }

    public void setPassingOBJ(Object passingOBJ) {

	this.passingOBJ = passingOBJ;
    }

    public void setTimeout(int timeout) {

	this.timeout = timeout;
    }

    public void setURL(String uRL) {

	url = uRL;
    }
}
