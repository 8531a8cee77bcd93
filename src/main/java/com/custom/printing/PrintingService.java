package com.custom.printing;

import android.content.Context;

import com.custom.posa.StaticState;

/**
 * Fiscal printer data asked for by the payment terminal (CPay info request): the printer's
 * registration number and the retailer it prints for.
 */
public class PrintingService {

	/**
	 * Full registration number of the fiscal printer: the manufacturer prefix and the serial that
	 * the driver reads from the printer (MACHINE_SN). Empty when not read yet.
	 */
	public static String getFiscalPrintingID(Context context) {
		if (StaticState.Impostazioni == null) return "";
		String produttore = StaticState.Impostazioni.Produttore == null ? "" : StaticState.Impostazioni.Produttore;
		String serial = StaticState.Impostazioni.SerialNumber == null ? "" : StaticState.Impostazioni.SerialNumber;
		return produttore + serial;
	}

	/**
	 * Retailer printed by the fiscal printer: the first line of its header (Intestazione_Ecr,
	 * stored as lines with an optional "@n" pitch prefix). Empty when no header is set.
	 */
	public static String getFiscalPrintingRetailer(Context context) {
		if (StaticState.Impostazioni == null || StaticState.Impostazioni.Intestazione_Ecr == null) return "";
		for (String line : StaticState.Impostazioni.Intestazione_Ecr.split("\n")) {
			String text = line.startsWith("@") && line.length() >= 2 ? line.substring(2) : line;
			if (!text.trim().isEmpty()) return text.trim();
		}
		return "";
	}
}
