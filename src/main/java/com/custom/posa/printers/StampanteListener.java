/*
 * Printer drivers report to a StampanteListener subclass, and each outcome arrives as one
 * RispostaStampante constant. That constant's getValue is a string resource id, which the subclass
 * resolves itself; PosConnectorPrintListener does so with getResources().getString before passing
 * the text to stampaToast. Besides the two abstract callbacks, the class carries job state that is
 * read and written from outside: the totale counter, the LoopEnabled and NonSegnalare flags, and
 * an optional ComunicationInterface that is stored as given and returned unchanged.
 */
package com.custom.posa.printers;

import com.custom.posa.R;

/**
 * Callback of the printer drivers: each outcome arrives through riceviMessaggio, free text
 * through stampaToast.
 */
public abstract class StampanteListener {

    /** Outcome of a printer job; getValue() is the string resource of its message. */
    public enum RispostaStampante {
        /**
         * SUCCESS shows the string named operationSUCCESS. In PosConnectorPrintListener it and
         * NIENTE_DA_STAMPARE are the only outcomes treated as done, and only SUCCESS, with printer
         * data present, calls postToMainLooper.
         */
        SUCCESS(R.string.operationSUCCESS),
        APRI_CASSETTO(R.string.APRI_CASSETTO),
        CHIUDI_DEVICE_NO_PRINTER_BLUETOOTH(R.string.CHIUDI_DEVICE_NO_PRINTER_BLUETOOTH),
        DEVICE_NOT_PRINTER(R.string.DEVICE_NOT_PRINTER),
        NO_PRINTER_BLUETOOTH(R.string.NO_PRINTER_BLUETOOTH),
        USCITA_ERRORE_DISCONNESSIONE(R.string.USCITA_ERRORE_DISCONNESSIONE),
        USCITA_ERRORE_GENERICO(R.string.USCITA_ERRORE_GENERICO),
        USCITA_ERRORE_CONFIGURAZIONE(R.string.USCITA_ERRORE_CONFIGURAZIONE),
        BATTERIA_ESAURITA(R.string.BATTERIA_ESAURITA),
        BUSY(R.string.BUSY),
        CLIENTE_INESISTENTE(R.string.CLIENTE_INESISTENTE),
        CLIENTE_OBBLIGATORIO(R.string.CLIENTE_OBBLIGATORIO),
        CLOSED(R.string.CLOSED),
        CODICE_CLIENTE_NON_VALIDO(R.string.CODICE_CLIENTE_NON_VALIDO),
        COMMAND_LENGTH(R.string.COMMAND_LENGTH),
        /**
         * CONNESSIONE_SUCCESS is an outcome of its own, not a kind of SUCCESS. A switch that names
         * only SUCCESS, as PosConnectorPrintListener's does, sends it to the default branch, which
         * shows its message through stampaToast.
         */
        CONNESSIONE_SUCCESS(R.string.CONNESSIONE_SUCCESS),
        CONTANTE_INSUFFICIENTE(R.string.CONTANTE_INSUFFICIENTE),
        CONTATORI_NON_AZZERATI(R.string.CONTATORI_NON_AZZERATI),
        COVER_OPEN(R.string.COVER_OPEN),
        CREDITO_ECCESSIVO(R.string.CREDITO_ECCESSIVO),
        CUSTOMER_NOT_PRESENT(R.string.CUSTOMER_NOT_PRESENT),
        DATA_TIME_NOT_SET(R.string.DATA_TIME_NOT_SET),
        DATES_NOT_EQUAL(R.string.DATES_NOT_EQUAL),
        DATE_BEFORE_CURRENT_MF(R.string.DATE_BEFORE_CURRENT_MF),
        DATE_ILLEGAL(R.string.DATE_ILLEGAL),
        DATE_NOT_EQUALS(R.string.DATE_NOT_EQUALS),
        DATE_TIME_FORMAT_ERROR(R.string.DATE_TIME_FORMAT_ERROR),
        DB_ENGINE(R.string.DB_ENGINE),
        DGFE_DATA_NOT_SAVED(R.string.DGFE_DATA_NOT_SAVED),
        DGFE_ENDS(R.string.DGFE_ENDS),
        DGFE_INITIALIZATION_NOT_POSSIBLE(R.string.DGFE_INITIALIZATION_NOT_POSSIBLE),
        DGFE_NEAR_ENDS(R.string.DGFE_NEAR_ENDS),
        DGFE_NOT_PRESENT(R.string.DGFE_NOT_PRESENT),
        DGFE_NOT_RECOGNIZED(R.string.DGFE_NOT_RECOGNIZED),
        DGFE_NOT_WRITED(R.string.DGFE_NOT_WRITED),
        DGFE_NO_CUSTOMS_DATA(R.string.DGFE_NO_CUSTOMS_DATA),
        DGFE_NO_DATA(R.string.DGFE_NO_DATA),
        DGFE_WRONG(R.string.DGFE_WRONG),
        DGFE_WRONG_LENGTH(R.string.DGFE_WRONG_LENGTH),
        DISCONNESSO(R.string.DISCONNESSO),
        DISPLAY_NOT_PRESENT(R.string.DISPLAY_NOT_PRESENT),
        DOCUMENTI_NON_ABILITATI(R.string.DOCUMENTI_NON_ABILITATI),
        DOCUMENT_WRITING(R.string.DOCUMENT_WRITING),
        DOC_EMPTY(R.string.DOC_EMPTY),
        ECR_NOT_FISCALIZABLE(R.string.ECR_NOT_FISCALIZABLE),
        ERRORE_FTP(R.string.ERRORE_FTP),
        ERRORE_GENERICO(R.string.ERRORE_GENERICO),
        ERRORE_NEGLI_ARCHIVI(R.string.ERRORE_NEGLI_ARCHIVI),
        ERRORE_PIPE(R.string.ERRORE_PIPE),
        ERRORE_REGISTRAZIONE(R.string.ERRORE_REGISTRAZIONE),
        ERRORE_RICARICA(R.string.ERRORE_RICARICA),
        ERRORE_SINTASSI_XML(R.string.ERRORE_SINTASSI_XML),
        ERR_ALIM_TESTINA(R.string.ERR_ALIM_TESTINA),
        ERR_CUTTER(R.string.ERR_CUTTER),
        ERR_TEMP_TESTINA(R.string.ERR_TEMP_TESTINA),
        ERR_TESTINA_NON_COLLEGATA(R.string.ERR_TESTINA_NON_COLLEGATA),
        ESTRATTO_NON_ABILITATO(R.string.ESTRATTO_NON_ABILITATO),
        E_CHANGE_FORBIDDEN(R.string.E_CHANGE_FORBIDDEN),
        E_CHECK_PRINTER(R.string.E_CHECK_PRINTER),
        E_EXPORTXML_BUSY(R.string.E_EXPORTXML_BUSY),
        E_FW_NOT_LICENSED(R.string.E_FW_NOT_LICENSED),
        E_HEADER_NOT_CORRECT(R.string.E_HEADER_NOT_CORRECT),
        E_TAMPER(R.string.E_TAMPER),
        E_TELEMATICO_BUSY(R.string.E_TELEMATICO_BUSY),
        E_TELEMATICO_Z_PERIODO_INATT(R.string.E_TELEMATICO_Z_PERIODO_INATT),
        /**
         * This constant's message is the shared waitingLabel string, not a string named after the
         * constant, so editing waitingLabel changes this message too.
         */
        E_WAIT_READING_CONFIRMATION(R.string.waitingLabel),
        FAILURE(R.string.FAILURE),
        FATAL_ERROR(R.string.FATAL_ERROR),
        FATTURA_NON_ABILITATA(R.string.FATTURA_NON_ABILITATA),
        FILE_ERROR(R.string.FILE_ERROR),
        FILE_NON_DISPONIBILE(R.string.FILE_NON_DISPONIBILE),
        FILE_NOT_FOUND(R.string.FILE_NOT_FOUND),
        FUNZIONE_NON_AMMESSA(R.string.FUNZIONE_NON_AMMESSA),
        FUNZIONE_NON_ATTIVA(R.string.FUNZIONE_NON_ATTIVA),
        /**
         * The constant's name is Italian, but its resource is Hardware_NOT_SUPPORTED, so look for
         * that resource name when changing the message.
         */
        HARDWARE_NON_SUPPORTATO(R.string.Hardware_NOT_SUPPORTED),
        ILLEGAL(R.string.ILLEGAL),
        IMPORTO_MINIMO_NON_RAGGIUNTO(R.string.IMPORTO_MINIMO_NON_RAGGIUNTO),
        IMPORTO_PAGAMENTO_ECCESSIVO(R.string.IMPORTO_PAGAMENTO_ECCESSIVO),
        IMPOSTAZIONE_ERRATA(R.string.IMPOSTAZIONE_ERRATA),
        INTERNAL_CODE_ERROR(R.string.INTERNAL_CODE_ERROR),
        LICENSE_KOM_NOT_PRESENT(R.string.LICENSE_KOM_NOT_PRESENT),
        LICENSE_KOM_NOT_VALID(R.string.LICENSE_KOM_NOT_VALID),
        LICENSE_POSA_EXPIRED(R.string.LICENSE_POSA_EXPIRED),
        LICENSE_POSA_NOT_PRESENT(R.string.LICENSE_POSA_NOT_PRESENT),
        LICENSE_POSA_NOT_VALID(R.string.LICENSE_POSA_NOT_VALID),
        LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT(R.string.LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT),
        LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING(R.string.LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING),
        LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF(R.string.LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF),
        LICENZA_GIA_ATTIVA(R.string.LICENZA_GIA_ATTIVA),
        LICENZA_NON_ACQUISTATA(R.string.LICENZA_NON_ACQUISTATA),
        LOW_BATTERY(R.string.LOW_BATTERY),
        MANCATA_CONFERMA(R.string.MANCATA_CONFERMA),
        MANCA_CODICE_CLIENTE(R.string.MANCA_CODICE_CLIENTE),
        MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO(R.string.MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO),
        MEMORY_END(R.string.MEMORY_END),
        MF_DISCONNECTED(R.string.MF_DISCONNECTED),
        MF_FULL(R.string.MF_FULL),
        MF_NOT_PRESENT(R.string.MF_NOT_PRESENT),
        MF_NOT_SERIALIZED(R.string.MF_NOT_SERIALIZED),
        MF_READ_EROR(R.string.MF_READ_EROR),
        MF_SERIALIZED(R.string.MF_SERIALIZED),
        MODIFICATORE_ERRATO(R.string.MODIFICATORE_ERRATO),
        MODIFICATORE_INESISTENTE(R.string.MODIFICATORE_INESISTENTE),
        NEGATIVE_TOTAL(R.string.NEGATIVE_TOTAL),
        NEGATIVE_VAT(R.string.NEGATIVE_VAT),
        /**
         * PosConnectorPrintListener logs NIENTE_DA_STAMPARE like SUCCESS, but its postToMainLooper
         * call checks for SUCCESS alone, so this outcome never triggers it.
         */
        NIENTE_DA_STAMPARE(R.string.NIENTE_DA_STAMPARE),
        NOT_IMPLEMENTED(R.string.NOT_IMPLEMENTED),
        NOT_PRESENT(R.string.NOT_PRESENT),
        NO_CONNECTION(R.string.NO_CONNECTION),
        NO_CONNECTION_KITCHENMONITOR(R.string.NO_CONNECTION_KITCHENMONITOR),
        NO_CONNECTION_NOTFISCALPRINTER(R.string.NO_CONNECTION_NOTFISCALPRINTER),
        NO_CONVENZIONI(R.string.NO_CONVENZIONI),
        NO_MODIFY_DATA(R.string.NO_MODIFY_DATA),
        NULL_VAT(R.string.NULL_VAT),
        OPERATION_IMPOSSIBLE(R.string.OPERATION_IMPOSSIBLE),
        OPERATORE_GIA_INSERITO(R.string.OPERATORE_GIA_INSERITO),
        OPERATORE_INESISTENTE(R.string.OPERATORE_INESISTENTE),
        OPERATORE_TELEFONICO_NON_VALIDO(R.string.OPERATORE_TELEFONICO_NON_VALIDO),
        PAGAMENTO_INESISTENTE(R.string.PAGAMENTO_INESISTENTE),
        PAGAMENTO_NON_VALIDO(R.string.PAGAMENTO_NON_VALIDO),
        PAPER_END(R.string.PAPER_END),
        PAPER_OUT(R.string.PAPER_OUT),
        PARAMETERS_ERROR(R.string.PARAMETERS_ERROR),
        PASSWORD_ERRATA(R.string.PASSWORD_ERRATA),
        PASSWORD_FTP_ERRATA(R.string.PASSWORD_FTP_ERRATA),
        PAYMENT_INCOMPLETE(R.string.PAYMENT_INCOMPLETE),
        PLU_INESISTENTE(R.string.PLU_INESISTENTE),
        PORT_ALREADY_OPEN(R.string.PORT_ALREADY_OPEN),
        PORT_CLOSED(R.string.PORT_CLOSED),
        PORT_REMOVED(R.string.PORT_REMOVED),
        PRECONTO_NON_ESISTENTE(R.string.PRECONTO_NON_ESISTENTE),
        /**
         * PROCEDURA_TERMINATA uses the completato string, which like waitingLabel is shared rather
         * than named after the constant.
         */
        PROCEDURA_TERMINATA(R.string.completato),
        PROGRAMMING_MATR_MF(R.string.PROGRAMMING_MATR_MF),
        QTA_NON_SPECIFICATA(R.string.QTA_NON_SPECIFICATA),
        RECEIVING_DATA(R.string.RECEIVING_DATA),
        REPARTO_INESISTENTE(R.string.REPARTO_INESISTENTE),
        RESTO_ECCESSIVO(R.string.RESTO_ECCESSIVO),
        RISCUOTERE_CREDITO(R.string.RISCUOTERE_CREDITO),
        RISPOSTA_HTTP_ERRATA(R.string.RISPOSTA_HTTP_ERRATA),
        SCONTRINO_NON_ABILITATO(R.string.SCONTRINO_NON_ABILITATO),
        SD_MMC_PASSWORD_REQUEST(R.string.SD_MMC_PASSWORD_REQUEST),
        SERIAL_NUMBER_ERRATO(R.string.SERIAL_NUMBER_ERRATO),
        SUPERATO_IMPORTO_MASSIMO(R.string.SUPERATO_IMPORTO_MASSIMO),
        TIME_OUT_CONESSIONE(R.string.TIME_OUT_CONESSIONE),
        TOTAL_DAYS_EXEDED(R.string.TOTAL_DAYS_EXEDED),
        TOTAL_ERROR(R.string.TOTAL_ERROR),
        TOTAL_REC_EXEDED(R.string.TOTAL_REC_EXEDED),
        TRAINING_MODE_ACTIVE(R.string.TRAINING_MODE_ACTIVE),
        TRANSACTION_ERROR(R.string.TRANSACTION_ERROR),
        UNKNOW(R.string.UNKNOW),
        UNRESOLVED_IP(R.string.UNRESOLVED_IP),
        UPGRADE_FALLITO(R.string.UPGRADE_FALLITO),
        USER_STOPS(R.string.USER_STOPS),
        UTENTE_NON_RICONOSCIUTO(R.string.UTENTE_NON_RICONOSCIUTO),
        VALORE_NON_AMMESSO(R.string.VALORE_NON_AMMESSO),
        WORD_TOTAL(R.string.WORD_TOTAL),
        WRONG_BCC(R.string.WRONG_BCC),
        WRONG_COMMAND(R.string.WRONG_COMMAND),
        WRONG_COMUNICATION(R.string.WRONG_COMUNICATION),
        WRONG_PORT(R.string.WRONG_PORT),
        WRONG_VALUE(R.string.WRONG_VALUE),
        ZEROSETS_NEEDED(R.string.ZEROSETS_NEEDED),
        /**
         * Switch statements match constants by name, so a newly added constant reaches their
         * default branch; in PosConnectorPrintListener that means its message is shown through
         * stampaToast. Inserting a constant anywhere also renumbers ordinal() for the constants
         * after it.
         */
        ZEROSET_NOT_POSSIBLE(R.string.ZEROSET_NOT_POSSIBLE);

        /**
         * This is an R.string id, not text: turning it into a message needs a Resources or
         * Context, which the enum does not hold.
         */
        private final int value;

        /**
         * Each constant passes its resource id here once, at class initialization, and the field
         * is final, so the id cannot change at run time.
         */
        RispostaStampante(int value) {
            this.value = value;
        }

        /**
         * PosConnectorPrintListener resolves the result with
         * printManager.getResources().getString(getValue()) before showing it.
         */
        public int getValue() {
            return value;
        }
    }

    /** Told when a fiscal print job ends (PrintManager.stampaFiscale). */
    public interface ComunicationInterface {
        /**
         * The method takes no arguments, so the job's result does not come through here; it is
         * reported separately through riceviMessaggio.
         */
        void comunicationEnd();
    }

    /** When false, Ecr turns off the Wrapper's CycleLoopEnabled for the receipt and invoice prints. */
    public boolean LoopEnabled = true;
    /** Set by PrintManager on every printer but the last of a job, so only one reports. */
    public boolean NonSegnalare = false;
    /** Number of prints the job announces (or a slot index, as ManageNFPrinterActivity uses it). */
    public int totale = 0;

    /**
     * This is null until setComunicationInterface is called, and getComunicationInterface returns
     * whatever was last set, including null, so callers must check it before calling
     * comunicationEnd.
     */
    private ComunicationInterface comunicationInterface;

    /**
     * Called once per reported outcome, and the subclass decides which constants are failures.
     * PosConnectorPrintListener, for example, treats every constant other than SUCCESS and
     * NIENTE_DA_STAMPARE as a problem to display.
     */
    public abstract void riceviMessaggio(RispostaStampante esito);

    /**
     * Receives finished text, not a resource id; PosConnectorPrintListener forwards it unchanged
     * to printManager.showToast.
     */
    public abstract void stampaToast(String msg);

    /**
     * Replaces the count outright, unlike addToTotale, so calling it mid-job discards anything
     * added before.
     */
    public void setTotale(int totale) {
        this.totale = totale;
    }

    /**
     * Adds n to the current count: with totale 2, addToTotale(3) gives 5. A negative n lowers the
     * count, and no bound is checked.
     */
    public void addToTotale(int n) {
        this.totale += n;
    }

    /**
     * Returns the stored reference itself; no copy or wrapper is made.
     */
    public ComunicationInterface getComunicationInterface() {
        return comunicationInterface;
    }

    /**
     * Overwrites any interface set earlier, and passing null removes it.
     */
    public void setComunicationInterface(ComunicationInterface comunicationInterface) {
        this.comunicationInterface = comunicationInterface;
    }
}
