/*
 * Builds two static lookup tables, each an int array indexed by an enum constant's ordinal() and
 * holding a fixed case number: seven POS_CONNECTOR_PRN_TYPE_ENUM constants get 1 to 7, and
 * forty-six PrinterDriver.ComandiStampante constants get 1 to 46. Both tables are filled once, in
 * declaration order, when the class is initialised, and are only read afterwards. A caller indexes
 * a table with a constant's ordinal; a constant not written here reads 0, meaning "no listed
 * case". Each write sits in its own try, so one absent constant does not stop the rest.
 */
package com.custom.posa.printers;

import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;

/**
 * Has only static state, so its two tables are shared by all code that reads them, and being final
 * nothing can extend it.
 */
public final class StampanteGenerica$SwitchMaps {

	/**
	 * Sized from values().length, so every ordinal of the enum is a valid index, including any
	 * constant not listed below, which keeps Java's default 0. Only the reference is final; the
	 * cells stay writable.
	 */
	public static final int[] $SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM = new int[POS_CONNECTOR_PRN_TYPE_ENUM.values().length];
	/**
	 * Left blank here and assigned at the start of the second part of the static block; Java
	 * rejects any write into it before that assignment, and the assignment must happen before the
	 * block ends.
	 */
	public static final int[] $SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante;
	static {

		/* SwitchMap for com/custom/posa/payments/dao/POS_CONNECTOR_PRN_TYPE_ENUM */
		try {
			// Writes case 1 at the slot given by INIZIALIZZAZIONE's ordinal; the case number does
			// not depend on the ordinal, so if INIZIALIZZAZIONE had ordinal 3 the table would hold
			// 1 at index 3. If the enum loaded at run time has no such constant, the access throws
			// NoSuchFieldError, which is swallowed and leaves that slot at 0.
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.INIZIALIZZAZIONE.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		// Every later block repeats the pattern with the next case number; because each has its
		// own try, a missing ANNULLO_ULTIMA_TRANSAZIONE would skip only case 2 and the code would
		// go on to write case 3.
		try {
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.CHIUSURA_SESSIONE.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_RIFIUTATA.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.GENERIC_PRINT.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// Last write of the first table; with seven entries, any further constant of
			// POS_CONNECTOR_PRN_TYPE_ENUM keeps 0.
			$SwitchMap$com$custom$posa$payments$dao$POS_CONNECTOR_PRN_TYPE_ENUM[POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE.ordinal()] = 7;
		} catch (NoSuchFieldError ex) {
		}

		/* SwitchMap for com/custom/posa/printers/PrinterDriver$ComandiStampante */
		$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante = new int[PrinterDriver.ComandiStampante.values().length];
		try {
			// The second table restarts at 1, so a case number only means something together with
			// its table: 1 here is STATISTICHE_MACRO, while 1 in the first table is
			// INIZIALIZZAZIONE.
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.STATISTICHE_MACRO.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.SCONTRINO.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.FATTURA.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RESOCONTO_FATTURA_BP.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.FATTURA_BP.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.PREVIEW_FATTURA_RIEPILOGATIVA.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA.ordinal()] = 7;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RICEVUTA_FISCALE.ordinal()] = 8;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.ESTRATTO.ordinal()] = 9;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.ESTRATTO_TAVOLO.ordinal()] = 10;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.STAMPA_BUONO_SCONTO.ordinal()] = 11;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.LEGGI_DGFE_NON_FISC.ordinal()] = 12;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.SCRIVI_DISPLAY.ordinal()] = 13;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// The name must match the enum constant exactly, mixed case included; if the enum
			// loaded at run time has no constant by this name, NoSuchFieldError leaves case 14
			// unmapped and the slot reads 0.
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.ApriCasseto.ordinal()] = 14;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.AVANZA_CARTA.ordinal()] = 15;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.APRI_COVER_CARTA.ordinal()] = 16;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.TEST_HARDWARE_STAMPANTE.ordinal()] = 17;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.GET_INFO_NF.ordinal()] = 18;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.GET_ALL_INFO_NF.ordinal()] = 19;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.GET_INFO_RT.ordinal()] = 20;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// Reprint commands take the consecutive numbers 21 to 26, so a reader that groups them
			// by range relies on this order being kept.
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA.ordinal()] = 21;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP.ordinal()] = 22;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP.ordinal()] = 23;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_SCONTRINO.ordinal()] = 24;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_RICEVUTA_FISCALE.ordinal()] = 25;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RISTAMPA_PRECONTO.ordinal()] = 26;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.PRENOTAZIONI.ordinal()] = 27;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.SEGNA_POSTO.ordinal()] = 28;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.DELIVERA_RIEPILOGO.ordinal()] = 29;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.COMANDA.ordinal()] = 30;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RIEPILOGO_COMANDA.ordinal()] = 31;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.RIEPILOGO_STORNI.ordinal()] = 32;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.STATISTICHE.ordinal()] = 33;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.AZZERAMENTO_ECR.ordinal()] = 34;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.PRELIEVO.ordinal()] = 35;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.VERSAMENTO.ordinal()] = 36;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// Case 37 is written like every other entry; nothing here links it to the POS table
			// above, whose numbers are independent.
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.POS_RECEIPT.ordinal()] = 37;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.SCN_REGALO.ordinal()] = 38;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.LEGGI_DGFE.ordinal()] = 39;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.STORNO.ordinal()] = 40;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.STAMPA_MONOPOLI.ordinal()] = 41;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.ORDINE_EVASO.ordinal()] = 42;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.DOC_ERR_INVIO_TELEMATICO.ordinal()] = 43;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.CANCELLA_SCONTRINO_CORRENTE.ordinal()] = 44;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.POS_CONNECTOR_OP.ordinal()] = 45;
		} catch (NoSuchFieldError ex) {
		}
		try {
			// Final entry; the numbers in this table run 1 to 46 with no repeats, which is what
			// lets a reader tell the constants apart, and any constant beyond these 46 keeps 0.
			$SwitchMap$com$custom$posa$printers$PrinterDriver$ComandiStampante[PrinterDriver.ComandiStampante.MESSAGGIO_CENTRO_DI_PRODUZIONE.ordinal()] = 46;
		} catch (NoSuchFieldError ex) {
		}

	}
}
