/*
 * Builds three int tables whose entries are small positive case labels. Two are indexed by an enum
 * ordinal; the third is indexed by position in the array that ConsoleLogger._values() returns. All
 * three are filled once, in the static initializer, when the class is first loaded, and this class
 * never writes them again. A switch can branch on table[value.ordinal()] and match constant labels
 * such as 1, 2 or 3 instead of matching the enum itself, so a slot left at 0 falls through to the
 * default branch. Each store sits in its own try, so a constant that is missing at run time leaves
 * its slot at 0 without stopping the other stores.
 */
package com.custom.posa.CustomDrv;

import unnamed.ConsoleLogger;

/**
 * Lookup tables that map enum ordinals to the case indices used by switch statements in CusProtocol.
 */
public final class CusProtocolSwitchMap {

    /**
     * Indexed by CCusPacket.FatalErrors ordinal, it holds labels 1 through 118 for the constants
     * listed in the static block and 0 for any other constant. For example, reading
     * fatalErrorsSwitchMap[CCusPacket.FatalErrors.PAPER_END.ordinal()] yields 16, whatever ordinal
     * PAPER_END has.
     */
    public static final int[] fatalErrorsSwitchMap;
    /**
     * Indexed by CCusPacketL0.MessageType ordinal, only Fpu2Host (1) and BadCrc (2) get nonzero
     * labels here, so every other message type reads 0.
     */
    public static final int[] messageTypeSwitchMap;
    /**
     * Indexed by position in the array from ConsoleLogger._values(), it holds label 1 at position
     * 1 and label 2 at position 6, and every other position stays 0.
     */
    public static final int[] valueSwitchMap;

    static {
        // Sizing by values().length gives every constant known at run time a slot, so indexing
        // with any ordinal stays in range. Constants not listed below keep Java's default of 0.
        fatalErrorsSwitchMap = new int[CCusPacket.FatalErrors.values().length];
        // Catching NoSuchFieldError lets initialization go on when the running
        // CCusPacket.FatalErrors lacks a referenced constant. The JVM raises that error while
        // resolving the field, before the store happens, so the slot keeps 0 and the remaining
        // constants are still mapped.
        try {
            // Labels start at 1, not 0, because 0 is what an unlisted slot already holds. A switch
            // reading the table can then send 0 to its default branch and SUCCESS to case 1.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Labels rise by one per store, in the order written here, and that order need not
            // match the enum's ordinal order. Only the pairing of constant and label matters to a
            // switch keyed on these numbers.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.UNKNOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.NOT_PRESENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The MF_ constants are not contiguous: MF_READ_EROR is 4, MF_DISCONNECTED 31,
            // MF_NOT_PRESENT 39, MF_FULL 40, MF_SERIALIZED 42 and MF_NOT_SERIALIZED 48. A switch
            // grouping them must list each label.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_READ_EROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.WRONG_VALUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.INTERNAL_CODE_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.OPERATION_IMPOSSIBLE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PRINTER_BUSY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PROGRAMMING_MATR_MF.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Each constant gets its own label, so no two FatalErrors entries share a case.
            // Changing or renumbering a line here changes which case a switch keyed on this table
            // takes for that constant.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.WORD_TOTAL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TOTAL_REC_EXEDED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TOTAL_DAYS_EXEDED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DATE_BEFORE_CURRENT_MF.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DATE_TIME_FORMAT_ERROR.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DATE_NOT_EQUALS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PAPER_END.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CUSTOMER_NOT_PRESENT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ZEROSET_NOT_POSSIBLE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DOCUMENT_WRITING.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            // DATES_NOT_EQUAL (20) and DATE_NOT_EQUALS (15) are separate constants with separate
            // labels, so a switch has to match both numbers to handle either one.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DATES_NOT_EQUAL.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.NEGATIVE_TOTAL.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.COMMAND_LENGTH.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PAYMENT_INCOMPLETE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.USER_STOPS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DB_ENGINE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            // To treat all DGFE_ constants alike, a switch must list labels 26 to 30, 32, 33, 35
            // to 37 and 56. The entries for MF_DISCONNECTED and SD_MMC_PASSWORD_REQUEST fall in
            // between, and DGFE_WRONG_LENGTH comes much later.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_ENDS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NEAR_ENDS.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_INITIALIZATION_NOT_POSSIBLE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NOT_PRESENT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NOT_WRITED.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_DISCONNECTED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NO_CUSTOMS_DATA.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NOT_RECOGNIZED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.SD_MMC_PASSWORD_REQUEST.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_NO_DATA.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_WRONG.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_DATA_NOT_SAVED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CHANGE_FORBIDDEN.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_NOT_PRESENT.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_FULL.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.JUMPER_HW_INIT.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_SERIALIZED.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ZEROSETS_NEEDED.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TRAINING_MODE_ACTIVE.ordinal()] = 44;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DISPLAY_NOT_PRESENT.ordinal()] = 45;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DATA_TIME_NOT_SET.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ECR_NOT_FISCALIZABLE.ordinal()] = 47;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MF_NOT_SERIALIZED.ordinal()] = 48;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.RECEIVING_DATA.ordinal()] = 49;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TRANSACTION_ERRO.ordinal()] = 50;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.COVER_OPEN.ordinal()] = 51;
        } catch (NoSuchFieldError e) {
        }
        try {
            // ERR_ALIM_TESTINA through ERR_TESTINA_NON_COLLEGATA take the contiguous labels 52 to
            // 55, while ERR_Z_NEEDED sits apart at 57 with DGFE_WRONG_LENGTH at 56 in between.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERR_ALIM_TESTINA.ordinal()] = 52;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERR_TEMP_TESTINA.ordinal()] = 53;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERR_CUTTER.ordinal()] = 54;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERR_TESTINA_NON_COLLEGATA.ordinal()] = 55;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.DGFE_WRONG_LENGTH.ordinal()] = 56;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERR_Z_NEEDED.ordinal()] = 57;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.FW_NOT_LICENSED.ordinal()] = 58;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.FILE_NOT_FOUND.ordinal()] = 59;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MEMORY_END.ordinal()] = 60;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.SUPERATO_IMPORTO_MASSIMO.ordinal()] = 61;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.WRONG_COMUNICATION.ordinal()] = 62;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LOW_BATTERY.ordinal()] = 63;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.UPGRADE_FALLITO.ordinal()] = 64;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.IMPORTO_MINIMO_NON_RAGGIUNTO.ordinal()] = 65;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CONTATORI_NON_AZZERATI.ordinal()] = 66;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.UTENTE_NON_RICONOSCIUTO.ordinal()] = 67;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PASSWORD_FTP_ERRATA.ordinal()] = 68;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.FILE_NON_DISPONIBILE.ordinal()] = 69;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERRORE_SINTASSI_XML.ordinal()] = 70;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.FUNZIONE_NON_AMMESSA.ordinal()] = 71;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.IMPOSTAZIONE_ERRATA.ordinal()] = 72;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MODIFICATORE_ERRATO.ordinal()] = 73;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.VALORE_NON_AMMESSO.ordinal()] = 74;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PASSWORD_ERRATA.ordinal()] = 75;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.RISCUOTERE_CREDITO.ordinal()] = 76;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CONTANTE_INSUFFICIENTE.ordinal()] = 77;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PAGAMENTO_NON_VALIDO.ordinal()] = 78;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.QTA_NON_SPECIFICATA.ordinal()] = 79;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.OPERATORE_GIA_INSERITO.ordinal()] = 80;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.IMPORTO_PAGAMENTO_ECCESSIVO.ordinal()] = 81;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.RESTO_ECCESSIVO.ordinal()] = 82;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CREDITO_ECCESSIVO.ordinal()] = 83;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PAGAMENTO_INESISTENTE.ordinal()] = 84;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MODIFICATORE_INESISTENTE.ordinal()] = 85;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.REPARTO_INESISTENTE.ordinal()] = 86;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PLU_INESISTENTE.ordinal()] = 87;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.OPERATORE_INESISTENTE.ordinal()] = 88;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CLIENTE_INESISTENTE.ordinal()] = 89;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.NO_CONVENZIONI.ordinal()] = 90;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.PRECONTO_NON_ESISTENTE.ordinal()] = 91;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CLIENTE_OBBLIGATORIO.ordinal()] = 92;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.FUNZIONE_NON_ATTIVA.ordinal()] = 93;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO.ordinal()] = 94;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MANCATA_CONFERMA.ordinal()] = 95;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERRORE_FTP.ordinal()] = 96;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.MANCA_CODICE_CLIENTE.ordinal()] = 97;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.CODICE_CLIENTE_NON_VALIDO.ordinal()] = 98;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.SERIAL_NUMBER_ERRATO.ordinal()] = 99;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENZA_GIA_ATTIVA.ordinal()] = 100;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENZA_NON_ACQUISTATA.ordinal()] = 101;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.ERRORE_REGISTRAZIONE.ordinal()] = 102;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.BATTERIA_ESAURITA.ordinal()] = 103;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.RISPOSTA_HTTP_ERRATA.ordinal()] = 104;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The seven LICENSE_ constants take the contiguous labels 105 through 111, in the
            // order written, so a switch can stack those seven cases together.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_POSA_NOT_PRESENT.ordinal()] = 105;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_KOM_NOT_PRESENT.ordinal()] = 106;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_POSA_NOT_VALID.ordinal()] = 107;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT.ordinal()] = 108;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING.ordinal()] = 109;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF.ordinal()] = 110;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.LICENSE_KOM_NOT_VALID.ordinal()] = 111;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.E_NEGATIVE_VAT.ordinal()] = 112;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.E_VAT_NULL.ordinal()] = 113;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TELEMATICO_BUSY.ordinal()] = 114;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.TELEMATICO_Z_PERIODO_INATT.ordinal()] = 115;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.HEADER_NOT_CORRECT.ordinal()] = 116;
        } catch (NoSuchFieldError e) {
        }
        try {
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.E_TAMPER.ordinal()] = 117;
        } catch (NoSuchFieldError e) {
        }
        try {
            // E_WAIT_READING_CONFIRMATION takes the last label, 118. A FatalErrors constant with
            // no store in this block reads 0 and reaches the default branch of a switch on this
            // table.
            fatalErrorsSwitchMap[CCusPacket.FatalErrors.E_WAIT_READING_CONFIRMATION.ordinal()] = 118;
        } catch (NoSuchFieldError e) {
        }
        // This table is built only after fatalErrorsSwitchMap is filled. Any exception other than
        // NoSuchFieldError thrown earlier in this block would abort class initialization and leave
        // this table unassigned, and later uses of the class would then fail.
        messageTypeSwitchMap = new int[CCusPacketL0.MessageType.values().length];
        try {
            // Fpu2Host maps to 1, so a switch on messageTypeSwitchMap[type.ordinal()] reaches case
            // 1 for it. For any other MessageType the lookup gives 0.
            messageTypeSwitchMap[CCusPacketL0.MessageType.Fpu2Host.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // BadCrc maps to 2 under the same NoSuchFieldError guard, so if BadCrc were absent at
            // run time only Fpu2Host would stay mapped.
            messageTypeSwitchMap[CCusPacketL0.MessageType.BadCrc.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Sized by the length of the array that ConsoleLogger._values() returns. Unlike the tables
        // above, it is filled at fixed positions rather than through ordinal(). The store at
        // position 6 below needs that array to hold at least seven elements. With fewer, the store
        // throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError handler does not
        // catch, so class initialization fails.
        valueSwitchMap = new int[ConsoleLogger._values().length];
        try {
            // Position 1 gets label 1, so the second element of ConsoleLogger._values() is the one
            // that a switch on this table sends to case 1.
            valueSwitchMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Position 6, the seventh element, gets label 2. Positions 0 and 2 through 5, plus any
            // beyond 6, read 0.
            valueSwitchMap[6] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
