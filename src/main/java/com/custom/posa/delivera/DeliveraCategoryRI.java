/*
 * Has two roles. First, a static call posts the app descriptor slug and salt to the category icon
 * list endpoint and passes the parsed icons to an OnPostCB. Second, the instance fields describe
 * one category row, row type "C", which DeliveraItemRI fills and Gson serializes into the menu
 * import payload. The remote call runs through DeliveraPostTask, so its outcome arrives only in
 * onPostCallBack.
 */
package com.custom.posa.delivera;

import android.content.Context;

import com.custom.posa.Custom_Toast;
import com.custom.posa.StaticState;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ReceiptLineUtils;
import unnamed.UrlBuilder;

/**
 * Represents a Delivera category.
 */
public class DeliveraCategoryRI {
    public static final String _URL_CATICON = "/webservice/selforder/api/v1/categoryicon/list";
    /**
     * On success the callback gets true and the payload list. On any failure it gets false and
     * null, after a toast is shown on context. onPostCB may be null.
     */
    public static void getRemoteCategoryIcon(Context context, final OnPostCB onPostCB) {
        // execution of post
        ArrayList<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("appDescriptorSlug", StaticState.Impostazioni.Delivera_appDescriptorSlug));
        param.add(new BasicNameValuePair("appDescriptorSalt", StaticState.Impostazioni.Delivera_appDescriptorSalt));

        // The host comes from the configured environment, and _URL_CATICON is appended as the
        // path.
        String url = UrlBuilder.build(new StringBuilder(), StaticState.Impostazioni.Delivera_appEnv, _URL_CATICON);
        new DeliveraPostTask().execute(url, param, new DeliveraPostTask.OnCallback() {
            @Override
            public void onPreCallBack() {

            }

            @Override
            public void onPostCallBack(String statusMessage, String errorMessage) {
                if (errorMessage == null) {
                    DeliveraRemoteResponseIcon response = ReceiptLineUtils.parseJsonGson(statusMessage, DeliveraRemoteResponseIcon.class);
                    // A reply that parses but reports failure shows the raw response body as a
                    // toast.
                    if (response.isSuccess()) {
                        if (onPostCB != null)
                            onPostCB.onPostReturn(true, response.getPayload());
                    } else {
                        Custom_Toast.makeText(context, statusMessage, 2000).show();
                        if (onPostCB != null)
                            onPostCB.onPostReturn(false, null);
                    }
                } else {
                    // Transport error branch: the callback still receives false and null.
                    Custom_Toast.makeText(context, statusMessage, 2000).show();
                    if (onPostCB != null)
                        onPostCB.onPostReturn(false, null);
                }
            }
        });
    }

    /**
     * data is null whenever result is false.
     */
    public interface OnPostCB {
        void onPostReturn(boolean result, ArrayList<DeliveraCategoryIcon> data);
    }

    //-------------------------------------------------------------------------------------------- parameters
    private String rowId = "";
    private String rowType = "C";  // 'C' for categories
    /**
     * Null by default and never set by createJsonToSend. Gson omits null fields by default, so
     * category rows carry no parent key.
     */
    private String parentRowId = null;
    private String title = "";
    private String description = "";
    private boolean isVisible = true;
    /**
     * Gson uses field names as keys, so this is sent as external_id, while item rows send
     * externalId.
     */
    private long external_id;
    /**
     * Stays empty unless the department has a non-empty icon.
     */
    private String urlOrBase64 = "";
    /**
     * List of rowid variations relations
     */
    private ArrayList<String> variationsRowId = null;

    public String getDescription() {
        return description;
    }

    public long getExternal_id() {
        return external_id;
    }

    public String getParentRowId() {
        return parentRowId;
    }

    public String getRowId() {
        return rowId;
    }

    public String getRowType() {
        return rowType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlOrBase64() {
        return urlOrBase64;
    }

    public ArrayList<String> getVariationsRowId() {
        return variationsRowId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternal_id(long external_id) {
        this.external_id = external_id;
    }

    public void setParentRowId(String parentRowId) {
        this.parentRowId = parentRowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlOrBase64(String urlOrBase64) {
        this.urlOrBase64 = urlOrBase64;
    }

    public void setVariationsRowId(ArrayList<String> variationsRowId) {
        this.variationsRowId = variationsRowId;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
