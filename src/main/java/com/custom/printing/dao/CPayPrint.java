/*
 * Print request carrying a receipt either as a list of printing rows or as a service receipt
 * object, plus a printer type. fromReceiptLowerToUpper builds the printing-row form from a result
 * receipt, while the service form is only stored and returned through its getter and setter.
 */
package com.custom.printing.dao;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;

import java.util.ArrayList;

public class CPayPrint extends CPayInput {

	private CPayPrintReceipt Receipt;
	private CPayServiceRes.Receipt ReceiptService;
	public POS_CONNECTOR_PRN_TYPE_ENUM type;
	/**
	 * Replaces any previous receipt with a new one whose items copy each source row's text in the
	 * source order; the new receipt's inherited action type stays null.
	 */
	public void fromReceiptLowerToUpper(Result.Receipt fromReceipt) {
		Receipt = new CPayPrintReceipt();
		CPayPrintingItem item;
		
		ArrayList<CPayPrintingItem> items = new ArrayList<CPayPrintingItem>();
		
		for (Result.Row row : fromReceipt.getRows()) {
			item = new CPayPrintingItem();
			item.setText(row.getText());
			if (row.getAttributes()!=null) {
				for (String att : row.getAttributes()) {
					//TODO: manage attributes
				}
			}
			if (row.getAlignment()!=null) {
				for (String att : row.getAlignment()) {
					//TODO: manage alignment
				}				
			}
			items.add(item);
		}
		Receipt.setRows(items);
	}
	public CPayPrintReceipt getReceipt() {
		return Receipt;
	}
	public CPayServiceRes.Receipt getReceiptService() {
		return ReceiptService;
	}
	public void setReceipt(CPayPrintReceipt receipt) {
		Receipt = receipt;
	}
	public void setReceiptService(CPayServiceRes.Receipt receiptService) {
		ReceiptService = receiptService;
	}		
}
