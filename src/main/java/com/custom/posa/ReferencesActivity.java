/*
 * Shows a PDF or web page in a WebView behind a loading overlay, chosen by an int intent extra:
 * the user guide for the device language, the accessories list, or a URL passed with the intent.
 * onCreate reads the mode, binds the views and calls loadDocument, which installs a new
 * WebViewClient and starts the load. When a page finishes after having started, the client runs a
 * script that removes the viewer's toolbar and swaps the overlay for the WebView. A finish with no
 * start triggers another loadDocument.
 */
package com.custom.posa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class ReferencesActivity extends Activity {
    /**
     * Intent extra key for the int mode; TO_LINK is the key for the URL loaded in TO_EINVOICE
     * mode.
     */
    public static final String  TO_NEWACT   = "TO_NEWACT";
    public static final int     TO_REFERENCES = 0;
    public static final int     TO_SHOP = 1;
    public static final int     TO_EINVOICE = 2;
    public static final String  TO_LINK = "TO_LINK";

    /**
     * Any value other than the three mode constants loads nothing and leaves the progress overlay
     * on screen.
     */
    public int mode = TO_REFERENCES;
    public WebView webView;
    public RelativeLayout progressLayout;
    /**
     * Run through loadUrl as a javascript: URL, it removes the first element in the loaded page
     * whose role is toolbar.
     */
    public String hideToolbarScript = "javascript:(function() {" +
            "document.querySelector('[role=\"toolbar\"]').remove();})()";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_nexi);

        if(getIntent().getExtras() != null)
            mode = getIntent().getIntExtra(TO_NEWACT, TO_REFERENCES);
        webView = findViewById(R.id.shopViewer);
        progressLayout = findViewById(R.id.loadingProgress);
        loadDocument();
    }

    public int loadAttempts = 0;
    public final void loadDocument() {
        // The post-increment logs the old value, so the first try prints 0.
        Log.d("loadPDf", "Try: " + loadAttempts++);
        // The WebView stays hidden behind the overlay until setVisibleWebView is called from
        // onPageFinished.
        webView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // A new client is built on each call, so pageStarted starts false again for every attempt.
        final WebViewClient webClient = new WebViewClient() {
            private boolean pageStarted = false;
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a finish that follows onPageStarted counts as loaded; otherwise
                // loadDocument runs again with a new client and a new request.
                if (pageStarted) {
                    view.loadUrl(hideToolbarScript);
                    ReferencesActivity.this.setVisibleWebView();
                }else{
                    // the page never started loading: try again
                    loadDocument();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageStarted = true;
            }
        };

        webView.invalidate();
        // JavaScript must be on for hideToolbarScript to run in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        if (mode == TO_REFERENCES) {
            ((RelativeLayout) findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.webview_nexi_title)).setText(getResources().getString(R.string.manual));
            // The language code is upper-cased, so an Italian locale sends IT; this PDF address is
            // then passed to the document viewer as its url parameter.
            String urlPDF = "https://testfiscale.vendor.example:446/PosAData/GetApplicationGuide?language="+ Locale.getDefault().getLanguage().toUpperCase();
            ((WebView) findViewById(R.id.shopViewer)).loadUrl("https://docs.google.com/gview?embedded=true&url=" + urlPDF);
            ((WebView) findViewById(R.id.shopViewer)).setWebViewClient(webClient);
        } else if(mode == TO_SHOP) {
            ((RelativeLayout) findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.webview_nexi_title)).setText(getResources().getString(R.string.accessories));
            ((WebView) findViewById(R.id.shopViewer)).loadUrl("https://docs.google.com/gview?embedded=true&url=https://www.partner.example/content/dam/download/business/Listino-Accessori-SmartPOS-Cassa.pdf");
            ((WebView) findViewById(R.id.shopViewer)).setWebViewClient(webClient);
        } else if (mode == TO_EINVOICE) {
            ((TextView) findViewById(R.id.webview_nexi_title)).setText(getResources().getString(R.string.Attenzione));
            ((RelativeLayout) findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
            ((WebView) findViewById(R.id.shopViewer)).loadUrl(getIntent().getStringExtra(TO_LINK));
            ((WebView) findViewById(R.id.shopViewer)).setWebViewClient(webClient);
        }
    }

    public void exitView(View view) {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    public void setVisibleWebView() {
        ((WebView) findViewById(R.id.shopViewer)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.loadingProgress)).setVisibility(View.GONE);
    }
}
