/*
 * Sends one HTTP POST on a worker thread, with an optional JSON body and a Bearer token, and
 * reports the outcome through callbacks. A caller constructs it with an Activity context, URL,
 * callbacks, token and JSON, then calls executePOST. The worker thread posts the pre-execute
 * callback to the UI thread, performs the request, and stores the status code and the body. It
 * then runs the completion callback on the UI thread, or on a new thread when onBackground is set.
 * Inside that callback, getStatusHTTP, getMessageResult, getError and getErrorMessage return the
 * outcome.
 */
package com.custom.posa.dao.SolviTec.CashmaticAPI;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class CashmaticUtils {
    /**
     * Passed as both arguments to the client factory. The client is built per run, so setTimeout
     * only affects later runs.
     */
    private int POST_CONN_TIMEOUT = 10000; // timeout in milliseconds
    /**
     * Static, so every instance shares the last status. Each constructor resets it to 0, and
     * getMessageResult treats 0 like any other non-200 status.
     */
    private static int statusHttp =0;
    private static String _messageResult = "";
    private List<NameValuePair> nameValuePairs;
    /**
     * Set by the worker thread and cleared only after the completion callback returns without
     * throwing. While it is true, executePOST does nothing.
     */
    private boolean isStillRunning = false;
    private String _url;
    private Crypto crypted = null;
    private boolean serverAnswerEncrypted;
    /**
     * Completion, pre-execute and progress callbacks, in that order.
     */
    private Callable<Void> myfunc = null, myfuncPre = null, myfuncPro = null;
    /**
     * mLongRunningTask becomes true once a thread is launched. mLongRunningTaskClear is the cancel
     * flag the worker checks before and after the request.
     */
    private boolean mLongRunningTask = false, mLongRunningTaskClear = false, onBackground = false;
    /**
     * Holds the last non-empty argument list given to executePOST.
     */
    private Integer[] execute_data;
    private String errorMessage = "";
    private boolean errorFlag;
    private Integer[] progress_data;
    private Context ctx;
    private String token, json;

    public CashmaticUtils(Context c, List<NameValuePair> nameValuePairs, String url, Callable<Void> funcall,
                      Callable<Void> funcallPre, Callable<Void> funcallPro, String token, String json) {
        super();
        this.nameValuePairs = nameValuePairs;
        _url = url;
        myfunc = funcall;
        myfuncPre = funcallPre;
        myfuncPro = funcallPro;
        serverAnswerEncrypted = false;
        this.token = token;
        this.json = json; // JSON input data for the request
        ctx = c;

        // Resets the shared result so a new caller does not read the previous request's status or
        // body.
        statusHttp = 0;
        _messageResult = "";
    }

    public void addParameterToPOST(String key, String value) {
        addParameterToPOST(key, value, false);
    }

    /**
     * A null list makes this a no-op. With cryptedVal true, the pair is added only when a Crypto
     * exists and serverAnswerEncrypted is true; otherwise it is skipped.
     */
    public void addParameterToPOST(String key, String value, boolean cryptedVal) {
        if (nameValuePairs != null) {
            if (!cryptedVal)
                nameValuePairs.add(new BasicNameValuePair(key, value));
            else if (cryptedVal) {
                if (crypted != null && this.serverAnswerEncrypted) {

                    String tempB64 = crypted.encryptAsBase64(value.getBytes()).trim();   // the crypted value

                        nameValuePairs.add(new BasicNameValuePair(key, tempB64));
                }
            }
        }
    }

    /**
     * An empty password removes any existing Crypto.
     */
    public void createCrypto(String password_crypt, Context mycontext) {
        if (!password_crypt.equals(""))
            crypted = new Crypto(password_crypt, mycontext);
        else
            crypted = null;
    }

    /**
     * Only flags cancellation, and only after a thread was launched. The worker then returns at
     * its next check without running the completion callback.
     */
    public void destroy() {
        if (mLongRunningTask)
            mLongRunningTaskClear = true;
    }

    /**
     * Forwards 0, so getPassingVal later returns [0].
     */
    public void executePOST() {
        if (!isStillRunning) {
            executePOST(0);
        }
    }

    public void executePOST(Integer... passingVal) {
        if (!isStillRunning) {
            mLongRunningTask = PostThread(passingVal);
        }
    }

    /**
     * Returns true as soon as the thread is started. executePOST stores that value so destroy
     * knows a run exists.
     */
    public boolean PostThread(final Integer... passingVal) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isStillRunning = true;
                // We are starting
                Activity ma = (Activity) ctx;
                // Posted asynchronously, so the pre-execute callback may run after the request has
                // already begun. Its exceptions are discarded.
                ma.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getOnPreExecute() != null)
                            try {
                                getOnPreExecute().call();
                            } catch (Exception e) {
                            }
                    }
                });

                HttpResponse response;

                // Checking FlAG of CANCEL
                if (mLongRunningTaskClear) {
                    // Cancelled before the request: clear the flag and exit. No callback runs and
                    // isStillRunning stays true.
                    mLongRunningTaskClear = false;
                    return;
                }

                errorFlag = false;
                // An empty argument list keeps the previous execute_data.
                if (passingVal.length > 0)
                    execute_data = passingVal;
                try {
                    // FOR SSL
                    HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(POST_CONN_TIMEOUT, POST_CONN_TIMEOUT);

                    HttpPost httppost = new HttpPost(_url);

                    // Content-Type and body are set only for a non-empty JSON string; otherwise
                    // the POST carries no entity.
                    if (json != null && !json.isEmpty()) {
                        httppost.setHeader("Content-Type", "application/json;charset=UTF-8"); // only with JSON data
                        httppost.setEntity(new StringEntity(json, "UTF-8"));
                    }
                    // The token is concatenated as is, so a null token produces "Bearer null".
                    httppost.setHeader("Authorization", "Bearer "+token);

                    //Execute HTTP Post Request
                    response = httpclient.execute(httppost);
                    // Stored in the static field, so it is visible to every instance.
                    statusHttp = response.getStatusLine().getStatusCode();

                    InputStream is = response.getEntity().getContent();

                    response.getEntity().getContentLength();

                    String messageResultTemp = "";
                    // Reads with the default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    // Lines are joined without separators, so line breaks vanish: a body of {,
                    // newline, "a":1} becomes {"a":1}.
                    while ((line= reader.readLine()) != null) {
                        messageResultTemp += line;
                    }
                    // Published only after a full read. If anything above throws, the previous
                    // body remains.
                    _messageResult = messageResultTemp;
                } catch (Exception e) {
                    // Some exceptions carry no message, so toString supplies at least the class
                    // name.
                    errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
                    errorFlag = true;
                }

                // Cancelled during the request: the fetched result is kept but no completion
                // callback runs.
                if (mLongRunningTaskClear) {
                    mLongRunningTaskClear = false;
                    return;
                }

                if (!onBackground) {
                    // non-sono in background
                    // We are finishing
                    ma = (Activity) ctx;
                    // Completion runs on the UI thread so the callback can touch views.
                    ma.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getCallBack() != null)
                                try {
                                    getCallBack().call();
                                    isStillRunning = false;
                                } catch (Exception e) {
                                }
                            else
                                isStillRunning = false;
                        }
                    });
                } else {
                    // In background mode the callback gets its own thread rather than the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // We are finishing
                            if (getCallBack() != null)
                                try {
                                    getCallBack().call();
                                    isStillRunning = false;
                                } catch (Exception e) {
                                }
                            else
                                isStillRunning = false;
                        }
                    }).start();
                }
                // Clears the cancel flag so a late destroy call does not cancel the next run.
                mLongRunningTaskClear = false;
            }
        }).start();
        return true;
    }

    /**
     * Decrypts only when a Crypto exists, serverAnswerEncrypted is true and the status is exactly
     * 200. For example, a 500 reply returns the raw body unchanged. Any decoding or decryption
     * failure also falls back to the raw body.
     */
    public String getMessageResult() {
        try {
            if ((crypted != null) && (this.serverAnswerEncrypted) && (getStatusHTTP() == 200)) {
                // The body is expected to be Base64 text before decryption.
                byte[] dataCrypt = android.util.Base64.decode(_messageResult, android.util.Base64.DEFAULT);

                // decryption
                return crypted.decryptAsBase64(dataCrypt);
            } else
                return _messageResult;

        } catch (Exception e) {
            return _messageResult;
        }
    }

    /**
     * True only when the request or the read threw. A reply with status 404 or 500 still leaves
     * this false.
     */
    public boolean getError() {
        return errorFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Callable<Void> getCallBack() {
        return myfunc;
    }

    public Callable<Void> getOnPreExecute() {
        return myfuncPre;
    }

    public Callable<Void> getOnProgressExecute() {
        return myfuncPro;
    }

    public Crypto getCrypto() {
        return crypted;
    }

    public Integer[] getPassingVal() {
        return execute_data;
    }

    public Integer[] getOnProgressValues() {
        return progress_data;
    }

    /**
     * Stays 0 when no response arrived, for example after a connection failure.
     */
    public int getStatusHTTP() {
        return statusHttp;
    }

    public boolean isRunning() {
        return isStillRunning;
    }

    public boolean isOnBackground() {
        return onBackground;
    }

    public List<NameValuePair> getPOSTParam() {
        return nameValuePairs;
    }

    public String getURL() {
        return _url;
    }

    public int getTimeout() {
        return POST_CONN_TIMEOUT;
    }

    public void setPOSTParam(List<NameValuePair> value) {
        nameValuePairs = value;
    }

    public void setCallBack(Callable<Void> value) {
        myfunc = value;
    }

    public void setOnPreExecute(Callable<Void> value) {
        myfuncPre = value;
    }

    public void setOnProgressExecute(Callable<Void> value) {
        myfuncPro = value;
    }

    public void setURL(String value) {
        _url = value;
    }

    /**
     * Read after the request finishes, so it must be set before executePOST to take effect
     * reliably.
     */
    public void setOnBackground(boolean value) {
        onBackground = value;
    }

    public void setTimeout(int value) {
        POST_CONN_TIMEOUT = value;
    }
    /**
     * Replaces whatever createCrypto built.
     */
    public void setCrypto(Crypto crypted) {
        this.crypted = crypted;
    }
}
