/*
 * Holds a shop record with its error details. It can render itself as a JSON string and lazily
 * decode its Base64 image into a cached Bitmap.
 */
package com.custom.posa.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class SatispayBusinessShop {
    public String Id;
    public String Name;
    public String PhoneNumber;
    public int ErrorCode;
    public String ErrorDescription;

    public String Type;
    public String ImageUrl;
    public String ImageBase64;

    private Bitmap imageBitmap;

    public SatispayBusinessShop(){
        this.imageBitmap = null;
    }

    /**
     * Builds the JSON by string concatenation, placing each value between quotes unchanged. A null
     * field becomes the text null inside quotes.
     */
    public String deJSON(){
        String json = "{\"id\":\"" + this.Id +
                "\",\"name\":\"" + this.Name +
                "\",\"type\":\""+this.Type+
                "\",\"imageURL\":\""+this.ImageUrl+
                "\",\"phoneNumber\":\""+this.PhoneNumber+
                "\"}";

        return json;
    }

    /**
     * Decodes only while no bitmap is cached. Any exception leaves it null, so the next call tries
     * again.
     */
    public Bitmap getImage(){
        if(imageBitmap==null){
            try {
                byte[] imageAsBytes = Base64.decode(this.ImageBase64, Base64.DEFAULT);
                imageBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            } catch(Exception ex){
                imageBitmap = null;
            }
        }

        return imageBitmap;
    }
}
