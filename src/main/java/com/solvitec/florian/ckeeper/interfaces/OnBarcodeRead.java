package com.solvitec.florian.ckeeper.interfaces;

/** Event 114: a barcode was read. */
public interface OnBarcodeRead {
    void onBarcodeRead(String barcode);
}
