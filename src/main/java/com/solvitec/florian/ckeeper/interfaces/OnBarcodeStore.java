package com.solvitec.florian.ckeeper.interfaces;

/** Event 115: a barcode was stored. */
public interface OnBarcodeStore {
    void onBarcodeStore(String barcode);
}
