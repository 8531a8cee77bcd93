package com.custom.posa;

import android.webkit.WebViewClient;

/**
 * WebViewClient of the VNE settings dialog: the device's web tool and its links stay inside the
 * dialog's WebView instead of opening a browser.
 */
public final class VneDialogCloseClick extends WebViewClient {
}
