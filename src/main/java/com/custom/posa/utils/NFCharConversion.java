/*
 * Converts text into printer byte values, switching among several code pages as needed. Characters
 * up to 127 are copied. Each higher one is tried against the rows of aarrCodePages round-robin,
 * starting from the last match. An ESC t selection is emitted whenever the chosen page changes,
 * and characters found in no page become CHAR_DEFAULT.
 */
package com.custom.posa.utils;

import java.util.ArrayList;
import java.util.List;

public class NFCharConversion {
	public final static int FONT_CS_FROM_CHARSET = -1;
	// coppie {tabella caratteri, valore per la selezione ESC t}
    public final static int[][] TAB_CODEPAGE =
	{
		{0,  0},
		{1,  2},
		{2,  3},
		{3,  4},
		{4,  5},
		{6,  17},
		{5,  19}
	};
	
	public static List<Integer> GetNFTextBytes (String astrText, int[][] aarrCodePages,
												int aintFontDefault, String astrEncoding) {
        Integer[] allchars = Converti.getUnicodeIntegers(astrText);
		return GetNFTextBytes(allchars, aarrCodePages, aintFontDefault, astrEncoding);    	
    }
	
	public static List<Integer> GetNFTextBytes(Integer[] strUniCode, int[][] aarrCodePages,
											   int aintFontDefault, String astrEncoding) {
		List<Integer> status = new ArrayList<Integer>();
		List<Integer> status_local = new ArrayList<Integer>();

		boolean flagValue;
		// intCurFont stays -1 until the first extended character, then holds the row currently
		// selected; intPrefixFont is the row tried next.
		int intCurFont = -1;
		int intPrefixFont = 0;

		for (int i = 0; i < strUniCode.length; i++) {
			if (strUniCode[i] <= 127) {
				status.add(strUniCode[i]);
			} else {
				// al primo carattere esteso si seleziona la prima code page
				if (intCurFont == -1) {
					// aarrCodePages needs at least one row once any character is above 127.
					status.add(0x1b);
					status.add(0x74);
					status.add(aarrCodePages[0][1]);
					intCurFont = 0;
					intPrefixFont = 0;
				}
				flagValue = false;
				// si cercano le code page a partire dall'ultima usata
				for (int m = 0; m < aarrCodePages.length; m++) {
					status_local = 
						IntCharsTables.GetCharBytes (strUniCode[i], aarrCodePages[intPrefixFont][0]);
					if (status_local != null
							&& status_local.size() > 0) {
						// Example with TAB_CODEPAGE: a first character found only in row 1 emits
						// 1b 74 0, fails row 0, then emits 1b 74 2 before its bytes; the next
						// search starts at row 1.
						if (intCurFont != intPrefixFont) {
							intCurFont = intPrefixFont;
							status.add(0x1b);
							status.add(0x74);
							status.add(aarrCodePages[intCurFont][1]);
						}
                        status.addAll(status_local);
						flagValue = true;
						break;
					}
					intPrefixFont++;
					if (intPrefixFont >= aarrCodePages.length) {
						intPrefixFont = 0;
					}
				}
				if (flagValue == false) {
					status.add(Costanti.CHAR_DEFAULT);
				}
			}
		}
        return status;
	}
}
