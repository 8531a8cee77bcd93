/*
 * Base type for printer drivers. A subclass is built with Android Resources and a
 * StampanteListener. Callers then run a command from the enum through eseguiComando, or send a raw
 * operating code and text through directIO. The optional device operations below have default
 * bodies that do no I/O. The methods that return a response report NIENTE_DA_STAMPARE, so a driver
 * overrides only what its device supports.
 */
package com.custom.posa.printers;

import android.content.res.Resources;

import java.io.IOException;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;

public abstract class PrinterDriver {
			 
	/**
	 * Values passed to eseguiComando. A driver's switch over this enum runs no branch for a
	 * constant it has no case for, so a newly added command is ignored until that driver handles
	 * it.
	 */
	public enum ComandiStampante {
		ApriCasseto
		, Z_REPORT 
		, SCRIVI_DISPLAY 	
		, ELENCO
		, ESTRATTO 
		, FATTURA 
		, X_REPORT 
		, PRELIEVO 
		, SCONTRINO 
		, SPOSTAMENTO 
		, STATISTICHE
		, STATISTICHE_MACRO 
		, PRINT_QR
		, UNIONE 
		, VERSAMENTO 
		, SOLLECITO 
		, RISTAMPA 
		, TEST_STAMPANTE 
		, IMPOSTA_INSTESTAZIONE 
		, AZZERAMENTO_ECR 
		, SCONTRINO_TEST
		, CAMBIA_DGFE
		, SET_IVA 
		, SET_REPARTI 
		, APPRENDIMENTO 
		, NO_APPRENDIMENTO 
		, SET_OPERATORI
		, SET_FOOTER
		, SET_DATA
		, SET_TENDER
		, GET_DGFE
		, FISCALIZZA
		, DISPLAY_DEFAULT
		, GET_INFO  
		, VERIFICA_PERIODICA  
		, ATTIVA_BUFFER  
		, ATTIVA_BUZZER
		, DISATTIVA_BUFFER
		, DISATTIVA_BUZZER
		, RISTAMPA_DOC
		, STORNO
		, COMANDA 				
		, COMANDE_FATTURA
		, COMANDE_SCONTRINO
		, COMANDE_ESTRATTO
		, TEST_HARDWARE_STAMPANTE
		, RIEPILOGO_COMANDA
		, RIEPILOGO_STORNI
		, FATTURA_RIEPILOGATIVA
		, LEGGI_DGFE
		, SEGNA_POSTO
		, PRENOTAZIONI
		, RISTAMPA_PRECONTO				
		, RISTAMPA_SCONTRINO
		, RISTAMPA_FATTURA
		, TERMINA_STAMPA_DGFE
		, LEGGI_MEM
		, STEP_PRINTER
		, AVANZA_CARTA
		, SCRIVI_DISPLAY_SCROLL
		, RISTAMPA_DOC_NUM
		, FATTURA_BP
		, RISTAMPA_FATTURA_RIEP
		, RISTAMPA_FATTURA_BP
		, STAMPA_BUONO_SCONTO
		, RICEVUTA_FISCALE
		, RISTAMPA_RICEVUTA_FISCALE
		, COMANDA_DA_SCONTRINO
		, PROGRESSIVO_SCONTRINO
		, LEGGI_DGFE_NON_FISC
		, RESOCONTO_FATTURA_BP
		, PREVIEW_FATTURA_RIEPILOGATIVA
		, APRI_COVER_CARTA
		, ESTRATTO_TAVOLO
		, GET_INFO_NF
		, GET_ALL_INFO_NF
		, STAMPA_MONOPOLI
		, SET_CONTASTO_DISPLAY
		, COMANDA_CLOSE_TABLE
		, RT_WAIT_END_SSL_OPERATION
		, SPOSTAMENTO_PARZIALE
		, ORDINE_EVASO
		, SCN_REGALO
		, POS_RECEIPT
		, GET_INFO_RT								
		, DOC_RESO
		, DOC_ANNULLO
		, PROGRESSIVO_CHIUSURA
		, DOC_ERR_INVIO_TELEMATICO
		, CANCELLA_SCONTRINO_CORRENTE
		, DELIVERA_RIEPILOGO
		, LICENSE_DISMISS
		, SET_LOTTERY_CODE
		, GET_LOTTERY_INFO
		, GET_LOTTERY_INFO_6510
		, POS_CONNECTOR_OP
		, RICEVUTA_POS
		, GET_PDF_FILES
		, MESSAGGIO_CENTRO_DI_PRODUZIONE
		// Commands StampanteGenerica has cases for (it connects and reports SUCCESS or nothing)
		, BUZZER
		, RISTAMPA_ULT_COMANDA
		, STAMPA_LOGO
	};

	/**
	 * Public and non-final, so the receiver of driver results can be replaced after construction.
	 * The constructor stores it without a null check.
	 */
	public StampanteListener listener;
	/**
	 * Stored as given at construction. Nothing in this class reads it.
	 */
	public Resources resource;
	
	public PrinterDriver( Resources resources, StampanteListener listener) {
		this.listener = listener;
		this.resource = resources;
	};

	/**
	 * Runs a single command against the printer data. It declares InterruptedException, so callers
	 * must handle or pass on thread interruption.
	 */
	public abstract void eseguiComando( ComandiStampante comando, DatiStampante dati ) throws InterruptedException;
	
	/**
	 * Sends a raw operating code with a string payload and returns the driver's string reply.
	 * Unlike eseguiComando, it declares no checked exception.
	 */
	public abstract String directIO( CCusPacket.OperatingCodes opCode, String input, DatiStampante dati );

	/*
	 * Device operations a driver may offer. Drivers that talk to the device themselves override
	 * them; the base has no connection of its own and nothing to print.
	 */

	/** Opens the driver's connection to the printer. */
	public void Connetti( DatiStampante dati ) throws IOException {
	}

	/** Throws when the printer reports a state that prevents printing. */
	public void CheckStatus( DatiStampante dati ) throws IOException {
	}

	/**
	 * Default for drivers without this capability: it returns NIENTE_DA_STAMPARE instead of
	 * throwing, so callers can treat it like any other response.
	 */
	public StampanteListener.RispostaStampante scriviDisplay() throws IOException {
		return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
	}

	/**
	 * This default and the ones below ignore their arguments and return NIENTE_DA_STAMPARE. They
	 * still declare IOException so that overrides which do real I/O keep the same signature.
	 */
	public StampanteListener.RispostaStampante stampaDGFE( String xmlBuffer ) throws IOException {
		return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
	}

	public StampanteListener.RispostaStampante stampaPosReceipt() throws IOException {
		return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
	}

	public StampanteListener.RispostaStampante stampaPrelievo( boolean apriCassetto ) throws IOException {
		return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
	}

	public StampanteListener.RispostaStampante prepFatturaBp( boolean stampaIntestazione, boolean provenienzaAndroid ) throws IOException {
		return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
	}

}
