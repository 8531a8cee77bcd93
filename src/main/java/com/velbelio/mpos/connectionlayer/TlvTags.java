/*
 * Maps each TLV field to its numeric tag and a field name, and turns a tag into the shortest byte
 * array that can hold its value.
 */
package com.velbelio.mpos.connectionlayer;

public enum TlvTags {

    TOTALS_TYPE_TAG(10454559, "totalsType"),
    TOTALS_RESULT_TAG(10454548, "totalsResult"),
    TOTALS_REMOTE_TAG(10454549, "totalsRemote"),
    TOTALS_LOCAL_TAG(10454550, "totalsLocal"),
    MATRICOLA_TAG(0xDF32, "matricolaTerminale"),
            OPERATION_TYPE_TAG(10454627, "optypeBitmap"),
    /***************** image display *******************/
    IMAGE_DISPLAY_FILE_SIZE_TAG(10453860, "imageFileSize"),
    IMAGE_DISPLAY_ID_TAG(10453861, "imgID"),
    IMAGE_DISPLAY_TIME_TAG(10454630, "visualizationTime"),
    IMAGE_DISPLAY_ACTION_TAG(10454631, "codeAction"),
    ID_TRX_EXT_TAG(10454632, "extTrxId"),
            ;

    /**
     * The public fields are set once per constant by the constructor; they are not final.
     */
    public int tag;
    public String fieldName;


    TlvTags(int i, String name) {
        tag = i;
        fieldName = name;

    }

    public String getFieldName() {
        return fieldName;
    }

    public int getTag() {
        return tag;
    }

    public byte [] getTagArray() {

        /*
        * allocate a buffer referenced by tagBuffer buffer with length
        * depending on intByteSize attribute value:
        * intByteSize == 1 allocate 1 byte,
        * intByteSize == 2 allocate 2 bytes,
        * intByteSize == 3 allocate 3 bytes,
        * intByteSize == 4 allocate 4 bytes
        */
        int intByteSize;

        // Takes the smallest width in bytes that fits the tag. For example, MATRICOLA_TAG 0xDF32
        // is above 0xff but at most 0xffff, so it gets 2 bytes, and 10454559 is at most 0xffffff
        // (16777215), so it gets 3 bytes.
        if (tag <= 0xff)
            intByteSize = 1;
        else
            if (tag <= 0xffff)
                intByteSize = 2;
            else
                if (tag <= 0xffffff)
                    intByteSize = 3;
                else
                    intByteSize = 4;

        return com.velbelio.mpos.common.Utility.buildByteArrayFromNumericValue(tag, intByteSize);
    }
}
