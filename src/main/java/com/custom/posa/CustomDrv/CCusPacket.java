/*
 * Models a level-1 packet of the fiscal-printer protocol on top of the level-0 frame. It holds the
 * header fields (packet number, reply code, fatal-error code and status), the command data built
 * field by field, and the code tables each header field is read against. Serialize turns the
 * header fields into the eight header bytes before the level-0 frame is built. ParseHeader does
 * the reverse after a frame has been parsed, and marks the packet Invalid when the reply or status
 * code is unknown. Subclasses supply Deserialize and fill the message data.
 */
package com.custom.posa.CustomDrv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Level-1 packet: the 8-byte header of the frame is
 *
 * <pre>
 * JOB    2 characters, packet number ("%02d": 0..98, "-1" for a status request)
 * REPLY  2 digits, ReplyCodes (commands carry "00")
 * CODE   3 digits, FatalErrors code of a FatalError reply, else "000"
 * STATUS 1 character, StatusBits code of a NotReady reply, else '0'
 * </pre>
 *
 * Command data fields are built with the Add* methods: fixed-width ASCII fields one after the
 * other, no separators.
 */
public abstract class CCusPacket extends CCusPacketL0 {

    /** Command opcodes; getValue() goes on the wire as 4 ASCII digits. */
    public enum OperatingCodes {
        /**
         * Values rise by one in declaration order, so the constants fill 1001 to 1099 with the
         * single exception of GET_LOTTERY_INFO_6510. A new opcode must keep a value of at most
         * four digits to fit its wire field.
         */
        GET_LAST_ZREP(1001),
        GET_DATE(1002),
        ULTIMA_CHIUSURA_NUM_DGFE(1003),
        ZEROSET(1004),
        REPORT_ZEROSET(1005),
        REPORT_X_ZEROSET(1006),
        GET_RT_STATUS(1007),
        GET_NUM_SCONTRINO(1008),
        PDF_GENERATED_COUNTER(1009),
        SET_LOTTERY_CODE(1010),
        RT_DOCUMENT_ENABLE_SPECIAL(1011),
        /**
         * The only value outside the 1001–1099 run. fromValue still finds it, because the lookup
         * compares values, not positions.
         */
        GET_LOTTERY_INFO_6510(6510),
        CHECK_LICENSE_KUS(1012),
        HEAD_DEF(1013),
        UPGRADE_FIRMWARE_MMC(1014),
        OPEN_DEMA_TICKET(1015),
        CLOSE_DEMA_TICKET(1016),
        READ_ECR_PARAM(1017),
        PRN_SETTING(1018),
        SET_PRN_PARAMS(1019),
        BMP_START_WRITE(1020),
        BMP_SEND(1021),
        BMP_END_WRITE(1022),
        MACHINE_INFO(1023),
        VERSIONE_CORRISPETTIVI(1024),
        GET_PENDING_LOTTERY(1025),
        CMD_FORM_PDF_PROCESSED_FILE_CLOSE(1026),
        RT_DOCUMENT_ENABLE(1027),
        FW_UNLOCK(1028),
        GET_LOTTERY_INFO(1029),
        RT_WAIT_END_SSL_OPERATION(1030),
        SET_DATE(1031),
        GET_OPEN_DOCUMENTS(1032),
        GET_VAT_RATES_NUMBER(1033),
        GET_VAT_INFO(1034),
        VAT_TABLE_PROGRAMMING(1035),
        SET_DISPLAY_DEFAULT_TEXT(1036),
        LOTTERY_ONOFF(1037),
        BREAK_DGFE(1038),
        REPORT_LOTT_ACT(1039),
        REPORT_LOTT_SUSP(1040),
        REPORT_LOTT_REJ(1041),
        REPRINT_LOTT_DOC(1042),
        RISTAMPA_DOC_NUM(1043),
        END_FISCAL_TRANSACTION(1044),
        END_NON_FISCAL_TRANSACTION(1045),
        END_FATTURA_DGFE(1046),
        PRINT_FISCAL_LINE(1047),
        PRINT_BARCODE(1048),
        BEGIN_FISCAL_TRANSACTION(1049),
        BEGIN_NON_FISCAL_TRANSACTION(1050),
        CUT_NON_FISCAL_PAPER(1051),
        CUT_PAPER(1052),
        GET_BUSY_STATUS(1053),
        DISPLAY_FUNCTIONS(1054),
        ELECTRONIC_JOURNAL_STATUS(1055),
        FISCAL_INIT(1056),
        FISCAL_MEMORY_STATUS(1057),
        RIGA_FISSA(1058),
        FORM_FEED(1059),
        CMD_PDF_GET_FIRST_FILE(1060),
        CMD_FORM_PDF_PROCESSED_FILE_OPEN(1061),
        CMD_FORM_PDF_PROCESSED_FILE_READ(1062),
        CMD_FORM_PDF_PROCESSED_DELETE(1063),
        CODICE_ERRORE(1064),
        MACHINE_SN(1065),
        GRANTOTALE(1066),
        DGFE_NEW(1067),
        OPEN_DRAWER(1068),
        VERIFICA_PERIODICA(1069),
        DGFE_PRINT_BY_DATE(1070),
        PRINT_FISCAL_LINE_NO_DEPT(1071),
        PRINT_FISCAL_LINE_SELECTED_DEPT_AND_VAT(1072),
        RIGA_CORTESIA(1073),
        PRINT_FISCAL_SUPPLEMENTAR_LINE(1074),
        PRINT_SUBTOTAL(1075),
        PRINT_HEADER(1076),
        MEM_PRINT_BY_DATE(1077),
        PRINT_NON_FISCAL_LINE(1078),
        STEP_SCONTRINO(1079),
        VOID_FATTURA(1080),
        REPRINT_DOC(1081),
        SEND_VAT_TABLE(1082),
        ATTIVA_BUFFER(1083),
        ATTIVA_BUZZER(1084),
        HEADER_LINES(1085),
        SET_TIME(1086),
        SOFT_RESET(1087),
        FPU_STATUS_REQUEST(1088),
        TRAINING_MODE(1089),
        END_TRAINING_MODE(1090),
        VIRTUAL_TICKET_ENABLE(1091),
        X_ZEROSET(1092),
        PRINT_LOGO(1093),
        GET_INSTANT_LOTTERY_CB_DATA(1094),
        OPEN_PAPER_COVER(1095),
        IS_INSATNT_LOTTERY_TICKET(1096),
        PRINT_INSTANT_LOTTERY_CB(1097),
        SET_REPARTI(1098),
        TENDER_PREFISSATO(1099);

        private final int value;

        OperatingCodes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over all constants, taking the first match, so values must stay unique. An
         * unknown opcode gives null rather than an exception, so callers must check the result.
         */
        public static OperatingCodes fromValue(int value) {
            for (OperatingCodes c : values()) {
                if (c.value == value) return c;
            }
            return null;
        }
    }

    /** Codes of the fatal errors a printer reports (CODE field of a FatalError reply). */
    public enum FatalErrors {
        /**
         * Each code equals the constant's declaration position, from 0 for SUCCESS up to 117 for
         * E_WAIT_READING_CONFIRMATION, and fits the three-digit CODE field.
         */
        SUCCESS(0),
        UNKNOW(1),
        NOT_PRESENT(2),
        MF_READ_EROR(3),
        WRONG_VALUE(4),
        INTERNAL_CODE_ERROR(5),
        OPERATION_IMPOSSIBLE(6),
        PRINTER_BUSY(7),
        PROGRAMMING_MATR_MF(8),
        WORD_TOTAL(9),
        TOTAL_REC_EXEDED(10),
        TOTAL_DAYS_EXEDED(11),
        DATE_BEFORE_CURRENT_MF(12),
        DATE_TIME_FORMAT_ERROR(13),
        DATE_NOT_EQUALS(14),
        PAPER_END(15),
        CUSTOMER_NOT_PRESENT(16),
        ZEROSET_NOT_POSSIBLE(17),
        DOCUMENT_WRITING(18),
        DATES_NOT_EQUAL(19),
        NEGATIVE_TOTAL(20),
        COMMAND_LENGTH(21),
        PAYMENT_INCOMPLETE(22),
        USER_STOPS(23),
        DB_ENGINE(24),
        DGFE_ENDS(25),
        DGFE_NEAR_ENDS(26),
        DGFE_INITIALIZATION_NOT_POSSIBLE(27),
        DGFE_NOT_PRESENT(28),
        DGFE_NOT_WRITED(29),
        MF_DISCONNECTED(30),
        DGFE_NO_CUSTOMS_DATA(31),
        DGFE_NOT_RECOGNIZED(32),
        SD_MMC_PASSWORD_REQUEST(33),
        DGFE_NO_DATA(34),
        DGFE_WRONG(35),
        DGFE_DATA_NOT_SAVED(36),
        CHANGE_FORBIDDEN(37),
        MF_NOT_PRESENT(38),
        MF_FULL(39),
        JUMPER_HW_INIT(40),
        MF_SERIALIZED(41),
        ZEROSETS_NEEDED(42),
        TRAINING_MODE_ACTIVE(43),
        DISPLAY_NOT_PRESENT(44),
        DATA_TIME_NOT_SET(45),
        ECR_NOT_FISCALIZABLE(46),
        MF_NOT_SERIALIZED(47),
        RECEIVING_DATA(48),
        TRANSACTION_ERRO(49),
        COVER_OPEN(50),
        ERR_ALIM_TESTINA(51),
        ERR_TEMP_TESTINA(52),
        ERR_CUTTER(53),
        ERR_TESTINA_NON_COLLEGATA(54),
        DGFE_WRONG_LENGTH(55),
        ERR_Z_NEEDED(56),
        FW_NOT_LICENSED(57),
        FILE_NOT_FOUND(58),
        MEMORY_END(59),
        SUPERATO_IMPORTO_MASSIMO(60),
        WRONG_COMUNICATION(61),
        LOW_BATTERY(62),
        UPGRADE_FALLITO(63),
        IMPORTO_MINIMO_NON_RAGGIUNTO(64),
        CONTATORI_NON_AZZERATI(65),
        UTENTE_NON_RICONOSCIUTO(66),
        PASSWORD_FTP_ERRATA(67),
        FILE_NON_DISPONIBILE(68),
        ERRORE_SINTASSI_XML(69),
        FUNZIONE_NON_AMMESSA(70),
        IMPOSTAZIONE_ERRATA(71),
        MODIFICATORE_ERRATO(72),
        VALORE_NON_AMMESSO(73),
        PASSWORD_ERRATA(74),
        RISCUOTERE_CREDITO(75),
        CONTANTE_INSUFFICIENTE(76),
        PAGAMENTO_NON_VALIDO(77),
        QTA_NON_SPECIFICATA(78),
        OPERATORE_GIA_INSERITO(79),
        IMPORTO_PAGAMENTO_ECCESSIVO(80),
        RESTO_ECCESSIVO(81),
        CREDITO_ECCESSIVO(82),
        PAGAMENTO_INESISTENTE(83),
        MODIFICATORE_INESISTENTE(84),
        REPARTO_INESISTENTE(85),
        PLU_INESISTENTE(86),
        OPERATORE_INESISTENTE(87),
        CLIENTE_INESISTENTE(88),
        NO_CONVENZIONI(89),
        PRECONTO_NON_ESISTENTE(90),
        CLIENTE_OBBLIGATORIO(91),
        FUNZIONE_NON_ATTIVA(92),
        MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO(93),
        MANCATA_CONFERMA(94),
        ERRORE_FTP(95),
        MANCA_CODICE_CLIENTE(96),
        CODICE_CLIENTE_NON_VALIDO(97),
        SERIAL_NUMBER_ERRATO(98),
        LICENZA_GIA_ATTIVA(99),
        LICENZA_NON_ACQUISTATA(100),
        ERRORE_REGISTRAZIONE(101),
        BATTERIA_ESAURITA(102),
        RISPOSTA_HTTP_ERRATA(103),
        LICENSE_POSA_NOT_PRESENT(104),
        LICENSE_KOM_NOT_PRESENT(105),
        LICENSE_POSA_NOT_VALID(106),
        LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT(107),
        LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING(108),
        LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF(109),
        LICENSE_KOM_NOT_VALID(110),
        E_NEGATIVE_VAT(111),
        E_VAT_NULL(112),
        TELEMATICO_BUSY(113),
        TELEMATICO_Z_PERIODO_INATT(114),
        HEADER_NOT_CORRECT(115),
        E_TAMPER(116),
        E_WAIT_READING_CONFIRMATION(117);

        private final int code;

        FatalErrors(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code not in the table. ParseHeader keeps that null without marking
         * the packet Invalid, and CusProtocol turns a null fatal error into GeneralFailure.
         */
        public static FatalErrors fromCode(int code) {
            for (FatalErrors e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }
    }

    /** REPLY field. */
    public enum ReplyCodes {
        /** Command executed; the data holds the reply fields. */
        Ok(0),
        /** Command refused; its reason is asked with OperatingCodes.CODICE_ERRORE. */
        SecondLevelError(1),
        /** Fatal error; CODE tells which. */
        FatalError(2),
        /** The printer cannot execute now; STATUS tells why. */
        NotReady(3);

        private final int code;

        ReplyCodes(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A null result here makes ParseHeader mark the whole packet Invalid.
         */
        public static ReplyCodes fromCode(int code) {
            for (ReplyCodes r : values()) {
                if (r.code == code) return r;
            }
            return null;
        }
    }

    /** STATUS field. */
    public enum StatusBits {
        /**
         * '0' matches both the default statusField and the blank header, so a command and an
         * untouched packet both carry Ready.
         */
        Ready('0'),
        CoverOpen('C'),
        ReceiptPaperOut('P'),
        JournalPaperOut('J'),
        Busy('B'),
        CutterError('T'),
        DgfeEnds('D');

        private final char code;

        StatusBits(char code) {
            this.code = code;
        }

        public char getCode() {
            return code;
        }

        /**
         * Exact, case-sensitive match on the single STATUS byte. Any other character gives null,
         * and ParseHeader then marks the packet Invalid.
         */
        public static StatusBits fromCode(char code) {
            for (StatusBits s : values()) {
                if (s.code == code) return s;
            }
            return null;
        }
    }

    /**
     * Serialize here does not write it. The opcode reaches the wire only through the message data
     * the subclass builds.
     */
    protected OperatingCodes opCodeField;
    /**
     * Serialize writes it with "%02d", so it fills exactly two characters only from -9 to 99.
     * Outside that range the header grows past HEADER_SIZE, and level 0 writes only its first
     * eight bytes.
     */
    protected int jobIdField;
    /**
     * With these defaults, a freshly built command serializes with REPLY "00", CODE "000" and
     * STATUS '0'.
     */
    protected ReplyCodes replyCodeField = ReplyCodes.Ok;
    /**
     * Null for commands and for replies whose CODE is not in FatalErrors; Serialize writes null as
     * 0.
     */
    protected FatalErrors fatalErrorField;
    protected StatusBits statusField = StatusBits.Ready;
    /**
     * Grows as the Add* methods append to it; setDataField replaces the stream instead of sharing
     * the caller's array.
     */
    private ByteArrayOutputStream dataField = new ByteArrayOutputStream();

    public abstract void Deserialize();

    /** Writes the level-1 header and builds the frame (the message data is set by the subclass). */
    @Override
    public int Serialize() {
        // Example: jobIdField 7, Ok, no fatal error and Ready give "07" + "00" + "000" + "0" =
        // "07000000". A status request with jobIdField -1 gives "-1000000".
        String header = String.format(Locale.ROOT, "%2s%02d%03d%c",
                String.format(Locale.ROOT, "%02d", jobIdField),
                replyCodeField.getCode(),
                (fatalErrorField == null) ? 0 : fatalErrorField.getCode(),
                statusField.getCode());
        // Plain ASCII is enough, since every header character is a digit, a minus sign or a
        // StatusBits letter.
        headerField = header.getBytes(StandardCharsets.US_ASCII);
        // Level 0 then wraps headerField, with the message data, type, checksum, STX and ETX, into
        // m_buffStream.
        return super.Serialize();
    }

    /** Reads the level-1 header of a parsed frame. */
    protected void ParseHeader() {
        // headerField holds HEADER_SIZE bytes here, either the blank header or the eight bytes
        // ParseFrame copied out of the frame, so the fixed substrings below stay in range.
        String h = new String(headerField, StandardCharsets.US_ASCII);
        try {
            // trim lets a space-padded number such as " 7" parse, and "-1" parses as the
            // status-request number.
            jobIdField = Integer.parseInt(h.substring(0, 2).trim());
            replyCodeField = ReplyCodes.fromCode(Integer.parseInt(h.substring(2, 4)));
            // An unknown fatal code sets the field to null but leaves the packet valid.
            fatalErrorField = FatalErrors.fromCode(Integer.parseInt(h.substring(4, 7)));
            statusField = StatusBits.fromCode(h.charAt(7));
        } catch (NumberFormatException e) {
            // Fields parsed before the failing one keep their new values, and later ones keep
            // their previous values. The packet is still marked Invalid, so the transport uses
            // none of them.
            messageTypeField = MessageType.Invalid;
        }
        // Catches unknown reply or status codes, which fromCode returns as null without throwing.
        if (replyCodeField == null || statusField == null) {
            messageTypeField = MessageType.Invalid;
        }
    }

    public OperatingCodes getOpCodeField() {
        return opCodeField;
    }

    public void setOpCodeField(OperatingCodes opCode) {
        opCodeField = opCode;
    }

    public int getJobIdField() {
        return jobIdField;
    }

    public void setJobIdField(int jobId) {
        jobIdField = jobId;
    }

    public ReplyCodes getReplyCodeField() {
        return replyCodeField;
    }

    public FatalErrors getFatalErrorField() {
        return fatalErrorField;
    }

    public StatusBits getStatusField() {
        return statusField;
    }

    /**
     * toByteArray returns a new copy on each call, so changing the result does not change the
     * packet.
     */
    public byte[] getDataField() {
        return dataField.toByteArray();
    }

    /** null empties the data field. */
    public void setDataField(byte[] data) {
        // A fresh stream copies the given bytes in, so later changes to the caller's array do not
        // reach the packet.
        dataField = new ByteArrayOutputStream();
        if (data != null) {
            dataField.write(data, 0, data.length);
        }
    }

    /**
     * reset empties the field but keeps the stream's buffer for the next Add* calls.
     */
    public void ClearDataField() {
        dataField.reset();
    }

    /**
     * Only the low eight bits of the byte are stored.
     */
    public void AddByte(byte b) {
        dataField.write(b);
    }

    /** The number in decimal ASCII, as wide as it is: 8 gives "8", 15 gives "15". */
    public void AddNumber(int n) {
        // No padding and no fixed width; a negative number keeps its sign, so -3 gives "-3".
        AddString(String.valueOf(n));
    }

    public void AddString(String s) {
        // ISO-8859-1 writes one byte per character, so the field width equals the string length.
        // Characters outside Latin-1 are replaced by '?'.
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        dataField.write(b, 0, b.length);
    }

    /** Amount in cents, 9 digits: 1250 gives "000001250". */
    public void AddAmount(long amount) {
        // The sign takes one of the nine places, so -1250 gives "-00001250". An amount above
        // 999999999 gives more than nine characters and shifts every field after it.
        AddString(String.format(Locale.ROOT, "%09d", amount));
    }

    /** Quantity in thousandths, 9 digits (xxxxxx.xxx). */
    public void AddQty(long qty) {
        // Example: 1.5 units is 1500 thousandths and gives "000001500"; the same nine-character
        // limit as AddAmount applies.
        AddString(String.format(Locale.ROOT, "%09d", qty));
    }

    /** ddMMyy */
    public void AddDate(Date date) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe. It
        // formats in the device's default time zone and always writes six digits, day first.
        AddString(new SimpleDateFormat("ddMMyy", Locale.ROOT).format(date));
    }

    /** yyyyMMdd */
    public void AddDateYearMounth(Date date) {
        // Eight digits, year first. It uses the default time zone like AddDate.
        AddString(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date));
    }

    /** HHmmss */
    public void AddTime(Date date) {
        // 24-hour clock, six digits, in the default time zone.
        AddString(new SimpleDateFormat("HHmmss", Locale.ROOT).format(date));
    }
}
