/*
 * Two outcomes of an image show: ordinal 0 is performed and 1 is failed.
 */
package com.velbelio.mpos.connectionlayer;

public enum ImgShowResultCode
{
    POS_IMG_SHOW_RESULT_PERFORMED,
    POS_IMG_SHOW__RESULT_FAILED
}
