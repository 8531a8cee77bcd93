/*
 * Verifies a scanned green pass. Keys from a scanner go to BarcodeManage, and its callback starts
 * a GreenPassVerifyTask with the decoded text. The task posts that text as JSON to the
 * verification service on a background thread, and its result decides which icon, message, colour,
 * name, birth date and country line the layout shows. The views are looked up in onCreate and
 * shared with the task, so onCreate must run before any scan. The progress bar also acts as the
 * busy marker: it is visible from the first key of a scan until the result is shown.
 */
package com.custom.posa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.posa.dao.GreenPassData;
import com.custom.posa.dao.GreenPassVeryfyResult;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GreenPassDialog extends CudroidActivity
{

    //viste
    public BarcodeManage barcodeManage;
    public ProgressBar progressBar;
    public ImageView smileImage;
    public TextView validText, scanText;
    public ImageView telephoneImage;

    //url e credenziali
    public String apiUrl;
    public String username;
    public String password;

    //timeout
    public int timeoutMillis = 30000;

    //lista names
    public HashMap<String,String> countryNames = new HashMap<>();

    //stato dialog
    public int state = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key events with a non-negative device id, other than Back, are treated as scanner
        // input; Back and everything else go to the default dispatch, so Back still reaches
        // onBackPressed.
        if (event.getDeviceId() >= 0 && event.getKeyCode()!=KeyEvent.KEYCODE_BACK) // gestione input barcode
        {
            // The first key of a new scan finds the bar hidden, because onPostExecute hides it,
            // and clears the previous result. Later keys of the same scan skip this block because
            // the bar is already visible.
            if(progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
                smileImage.setVisibility(View.GONE);
                validText.setVisibility(View.GONE);
                scanText.setVisibility(View.GONE);
                telephoneImage.setVisibility(View.GONE);


                TextView countryOnly = findViewById(R.id.txt_country_only);
                countryOnly.setVisibility(View.GONE);

                TextView names = findViewById(R.id.txt_greenpass_names);
                names.setVisibility(View.GONE);

                TextView dob = findViewById(R.id.txt_greenpass_dob);
                dob.setVisibility(View.GONE);

            }

            // Every accepted key is handed to BarcodeManage, and its answer is returned as whether
            // the event was consumed; the Callable holds what to do with the decoded barcode.
            return barcodeManage.manageSystemCallback(null, event, null, new Callable() {
                @Override
                public Object call() throws Exception {
                    // Concatenating with an empty string gives the task a String, read from
                    // barcodeEventDecoded at the moment the callback runs.
                    String buffer = "" + barcodeManage.barcodeEventDecoded;
                    progressBar.setVisibility(View.VISIBLE);

                    //chiamata
                    GreenPassVerifyTask gvt = new GreenPassVerifyTask();
                    // A new task is built for each scan because an AsyncTask instance can be
                    // executed only once.
                    gvt.execute(buffer);

                    return null;
                }
            });
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calling overridePendingTransition right after finish makes the exit use the reverse slide
     * animations instead of the default ones.
     */
    public void exitView(View v)
    {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The task reads the URL and credentials when it builds each request, so they must be set
        // before any scan.
        this.apiUrl = "https://apiservice.example/api/greenpassverify/v2/checkGreenPass.php";
        this.username = "YOUR_API_USERNAME";
        this.password = "YOUR_API_PASSWORD";

        this.countryNames.put("IT",getResources().getString(R.string.greenpass_country_it));

        // findViewById can find the layout's views only after setContentView, so the view fields
        // below stay null until then.
        setContentView(R.layout.dialog_greenpass_verify);

        this.barcodeManage = new BarcodeManage();

        this.progressBar = findViewById(R.id.progress_greenpass_scann);
        this.smileImage = findViewById(R.id.license_smile);
        this.validText = findViewById(R.id.txt_green_valid);
        this.scanText = findViewById(R.id.greenpass_scann);
        this.telephoneImage = findViewById(R.id.img_telephone);
    }

    @Override
    public void onBackPressed()
    {
        exitView(null);
    }

    //asynk task per la chiamata
    public final class GreenPassVerifyTask extends AsyncTask<String, Boolean, GreenPassVeryfyResult>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            ImageView smileImage = findViewById(R.id.license_smile);
            smileImage.setVisibility(View.GONE);
        }

        @Override
        public GreenPassVeryfyResult doInBackground(String... Params)
        {
            GreenPassVeryfyResult responseData = new GreenPassVeryfyResult();

            GreenPassData gpd = new GreenPassData();
            // Trimming removes whitespace and line-end characters around the scanned text before
            // it is wrapped into the JSON body.
            gpd.data = Params[0].trim();
            String jsonSerialized = new Gson().toJson(gpd);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The service receives the JSON as a single form field named json in a URL-encoded
            // POST body.
            pairs.add(new BasicNameValuePair("json", jsonSerialized));

            String userAndPw = String.format("%s:%s", username, password);
            // NO_WRAP keeps the Base64 text on one line so the header holds no line break; for
            // example, user:pw becomes Basic dXNlcjpwdw==.
            String basicAuth = "Basic " + Base64.encodeToString(userAndPw.getBytes(),  Base64.NO_WRAP);

            try
            {
                HttpClient httpClient = MySSLSocketFactory.getNewHttpClient(timeoutMillis, timeoutMillis);

                HttpPost httpPost = new HttpPost(apiUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                httpPost.setHeader("Authorization", basicAuth);

                // Any failure from here on, such as a timeout, a network error or malformed JSON,
                // is caught below and becomes error code 9000.
                HttpResponse response = httpClient.execute(httpPost);

                InputStream is = response.getEntity().getContent();
                long len = response.getEntity().getContentLength();

                //Lettura stream
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // readLine drops the line breaks, so the body is rebuilt as one joined string,
                // which still parses as JSON.
                String str = "", line = "";
                while ((line = br.readLine())!=null)
                {
                    str+=line;
                }

                // Gson returns null for an empty body, so the result can be null here;
                // onPostExecute replaces a null with a new object before reading fields.
                responseData = new Gson().fromJson(str,GreenPassVeryfyResult.class);
            }
            catch (Exception e)
            {
                // Some exceptions carry no message, so toString supplies at least the exception
                // class name.
                responseData.errorDesc = (e.getMessage()==null)?e.toString():e.getMessage();
                responseData.errorCode = 9000;
            }

            return responseData;
        }

        @Override
        public void onPostExecute(GreenPassVeryfyResult greenPassVeryfyResult)
        {
            super.onPostExecute(greenPassVeryfyResult);

            if(greenPassVeryfyResult==null)
            {
                greenPassVeryfyResult = new GreenPassVeryfyResult();
            }

            // Hiding the bar lets the next scanner key clear this result and start a new scan.
            progressBar.setVisibility(View.GONE);


            View resultView = findViewById(R.id.ll_greenpass_result);
            resultView.setVisibility(View.VISIBLE);

            ImageView smileImage = findViewById(R.id.license_smile);

            // A non-zero code, whether from the service or the 9000 set after a caught exception,
            // takes priority over any data. It shows the generic error with a blank name and birth
            // date.
            if(greenPassVeryfyResult.errorCode != 0)
            {
                smileImage.setImageResource(R.drawable.keepup_licenza_non_attiva);
                smileImage.setVisibility(View.VISIBLE);
                validText.setText(getString(R.string.grennpass_error_generic));
                validText.setTextColor(getResources().getColor(R.color.kp_GreenPassNotValid));
                validText.setVisibility(View.VISIBLE);

                TextView names = findViewById(R.id.txt_greenpass_names);
                names.setText("");

                TextView dob = findViewById(R.id.txt_greenpass_dob);
                dob.setText("");

                names.setVisibility(View.VISIBLE);
                dob.setVisibility(View.VISIBLE);
            }
            else if(greenPassVeryfyResult.data != null)
            {

                // A valid pass needs both a verified signature and a valid date. A failed
                // signature or an expired date shows not-valid but still prints the name and birth
                // date.
                if(greenPassVeryfyResult.data.isFirmaOk)
                {
                    if(greenPassVeryfyResult.data.isDataValida)
                    {

                        smileImage.setImageResource(R.drawable.keepup_licenza_attiva);
                        smileImage.setVisibility(View.VISIBLE);

                        //Nome cognome
                        TextView names = findViewById(R.id.txt_greenpass_names);
                        names.setText(greenPassVeryfyResult.data.nome + " " + greenPassVeryfyResult.data.cognome);

                        //data
                        TextView dob = findViewById(R.id.txt_greenpass_dob);
                        dob.setText(greenPassVeryfyResult.data.dataDiNascita);

                        names.setVisibility(View.VISIBLE);
                        dob.setVisibility(View.VISIBLE);

                        //green pass valido con colore verde
                        validText.setTextColor(getResources().getColor(R.color.kp_GreenPassValid));

                        validText.setVisibility(View.VISIBLE);

                        //vari tipi di green pass validi
                        if(greenPassVeryfyResult.data.certificateType == 1) //SuperGreenPass
                        {
                            validText.setText(getString(R.string.super_greenpass_valid));
                        }
                        else if(greenPassVeryfyResult.data.certificateType == 2) //Booster
                        {
                            validText.setText(getString(R.string.boost_greenpass_valid));
                        }
                        else //Normale green pass
                        {
                            validText.setText(getString(R.string.greenpass_valid));
                        }

                        //paese
                        if(greenPassVeryfyResult.data.countryOnly == 1)
                        {
                            String nomePaese = countryNames.get(greenPassVeryfyResult.data.country);
                            String strCountryPre = getResources().getString(R.string.greenpass_country);

                            TextView textCountryOnly = findViewById(R.id.txt_country_only);
                            textCountryOnly.setText(strCountryPre + " " + nomePaese);

                            textCountryOnly.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        //Green pass scaduto
                        smileImage.setImageResource(R.drawable.keepup_licenza_non_attiva);
                        smileImage.setVisibility(View.VISIBLE);

                        validText.setText(getString(R.string.greenpass_not_valid));
                        validText.setTextColor(getResources().getColor(R.color.kp_GreenPassNotValid));
                        validText.setVisibility(View.VISIBLE);

                        //Nome cognome
                        TextView names = findViewById(R.id.txt_greenpass_names);
                        names.setText(greenPassVeryfyResult.data.nome + " " + greenPassVeryfyResult.data.cognome);


                        //data
                        TextView dob = findViewById(R.id.txt_greenpass_dob);
                        dob.setText(greenPassVeryfyResult.data.dataDiNascita);

                        names.setVisibility(View.VISIBLE);
                        dob.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    //firma non verificata
                    smileImage.setImageResource(R.drawable.keepup_licenza_non_attiva);
                    smileImage.setVisibility(View.VISIBLE);

                    validText.setText(getString(R.string.greenpass_not_valid));
                    validText.setTextColor(getResources().getColor(R.color.kp_GreenPassNotValid));
                    validText.setVisibility(View.VISIBLE);

                    //Nome cognome
                    TextView names = findViewById(R.id.txt_greenpass_names);
                    names.setText(greenPassVeryfyResult.data.nome + " " + greenPassVeryfyResult.data.cognome);

                    //data
                    TextView dob = findViewById(R.id.txt_greenpass_dob);
                    dob.setText(greenPassVeryfyResult.data.dataDiNascita);

                    names.setVisibility(View.VISIBLE);
                    dob.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                //Errore valori nel json
                smileImage.setImageResource(R.drawable.keepup_licenza_non_attiva);
                // Reached when the error code is 0 but there is no data object. It shows the
                // not-valid message rather than the generic error used for a non-zero code.
                smileImage.setVisibility(View.VISIBLE);

                validText.setText(getString(R.string.greenpass_not_valid));
                validText.setTextColor(getResources().getColor(R.color.kp_GreenPassNotValid));
                validText.setVisibility(View.VISIBLE);

                TextView names = findViewById(R.id.txt_greenpass_names);
                names.setText("");

                TextView dob = findViewById(R.id.txt_greenpass_dob);
                dob.setText("");

                names.setVisibility(View.VISIBLE);
                dob.setVisibility(View.VISIBLE);
            }



        }

    }
}
