// Stands in for the Custom fiscal RT printer the printer layer (printers.Ecr over FiscalConnection.NetCon) talks to over TCP.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A small working fiscal printer on 127.0.0.1. Usage in a test:
 * <pre>
 *   FiscalPrinterStandIn ecr = new FiscalPrinterStandIn();          // port 0: a free port
 *   StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric; // default 0 = Fusion F: Ecr uses serial
 *   StaticState.Impostazioni.UsaEcr = true;
 *   StaticState.Impostazioni.Indirizzo_Ecr = "localhost";   // not "127.0.0.1": PrintManager takes that as "no ECR"
 *   StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
 *   (or a DatiStampante with ip "localhost" / porta, handed to new Ecr(context, listener).eseguiComando(cmd, dati))
 *   ... run the job: PrintManager's job thread refuses without a POSA licence (LICENSE_POSA_NOT_PRESENT),
 *       so drive the driver it hands jobs to: new Ecr(context, listener).eseguiComando(ComandiStampante.X, dati)
 *   ecr.documents()      closed documents, each with kind, number, lines, total, payments
 *   ecr.zCount(), ecr.dailyTotal(), ecr.grandTotal(), ecr.openDocument(), ecr.display (customer display)
 *   ecr.header           the six receipt header lines as set ("[logo]" where the logo stands)
 *   ecr.pdfFiles         PDFs kept for dematerialized receipts (counted by directIO 1009)
 *   ecr.linesFed         paper fed by FORM_FEED
 *   ecr.vatRates         the six VAT rates (hundredths) VAT_TABLE_PROGRAMMING last set, read back by GET_VAT_INFO
 *   ecr.status = 'P';    paper out ('C' cover open, 'B' busy ...): printing commands answer NotReady
 *   ecr.paperLeft = n;   the paper runs out after n more printing commands
 *   ecr.close();
 * </pre>
 * Frame: STX | LEN(4 digits) | DATA | TYPE | HEADER(8) | CHK(4 hex, sum LEN..HEADER) | ETX.
 * Command DATA = 4-digit opcode + fixed-width fields; reply DATA = fields separated by 0x1C.
 */
public class FiscalPrinterStandIn implements Closeable {

    /** One printed line: type S sale, A adjustment, P payment, T text; amount in cents. */
    public static final class Line {
        public final char type;
        public final String text;
        public final long amount;

        Line(char type, String text, long amount) {
            this.type = type;
            this.text = text;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return type + " " + text + (type == 'T' ? "" : " " + amount);
        }
    }

    /** A document: kind F fiscal receipt, N non-fiscal, I invoice, Z closure, X reading. */
    public static final class Document {
        public final char kind;
        public int number;
        public int zNumber;
        public long total;
        public long paid;
        public boolean voided;
        public Date date;
        public final List<Line> lines = new ArrayList<>();

        Document(char kind) {
            this.kind = kind;
        }

        public List<Line> lines(char type) {
            List<Line> r = new ArrayList<>();
            for (Line l : lines) if (l.type == type) r.add(l);
            return r;
        }

        @Override
        public String toString() {
            return kind + " n." + number + " Z" + zNumber + " total " + total + (voided ? " VOID " : " ") + lines;
        }
    }

    private static final char SEP = 0x1C;
    // opcodes (CCusPacket.OperatingCodes)
    private static final int GET_LAST_ZREP = 1001, GET_DATE = 1002, ULTIMA_CHIUSURA = 1003, ZEROSET = 1004,
            GET_RT_STATUS = 1007, GET_NUM_SCONTRINO = 1008, MACHINE_INFO = 1023, VERSIONE_CORRISPETTIVI = 1024,
            SET_DATE = 1031, GET_OPEN_DOCUMENTS = 1032, END_FISCAL = 1044, END_NON_FISCAL = 1045,
            END_FATTURA = 1046, PRINT_FISCAL_LINE = 1047, BEGIN_FISCAL = 1049, BEGIN_NON_FISCAL = 1050,
            CUT_NON_FISCAL = 1051, CUT_PAPER = 1052, GET_BUSY_STATUS = 1053, RIGA_FISSA = 1058,
            CODICE_ERRORE = 1064, MACHINE_SN = 1065, GRANTOTALE = 1066, OPEN_DRAWER = 1068,
            LINE_NO_DEPT = 1071, LINE_DEPT_VAT = 1072, RIGA_CORTESIA = 1073, SUPPLEMENTARY_LINE = 1074,
            NON_FISCAL_LINE = 1078, STEP_SCONTRINO = 1079, VOID_FATTURA = 1080, SET_TIME = 1086,
            FPU_STATUS_REQUEST = 1088, X_ZEROSET = 1092, TENDER = 1099, DISPLAY_FUNCTIONS = 1054,
            PDF_GENERATED_COUNTER = 1009, OPEN_DEMA_TICKET = 1015, FORM_FEED = 1059, HEAD_DEF = 1013,
            GET_VAT_RATES_NUMBER = 1033, GET_VAT_INFO = 1034, VAT_TABLE_PROGRAMMING = 1035;
    // fatal-error codes used as second-level error numbers (CODICE_ERRORE "ERRnn")
    private static final int E_OPERATION_IMPOSSIBLE = 6, E_DATE_FORMAT = 13, E_ZEROSET_NOT_POSSIBLE = 17,
            E_DOCUMENT_WRITING = 18, E_NEGATIVE_TOTAL = 20, E_COMMAND_LENGTH = 21;

    /** Device status: '0' ready, 'C' cover open, 'P' paper out, 'J' journal out, 'B' busy, 'T' cutter, 'D' DGFE full. */
    public volatile char status = '0';
    /** Printing commands the paper left on the roll lasts for (-1: endless); at 0 the status turns 'P'. */
    public volatile int paperLeft = -1;
    public final String rtId;
    /** Customer display: the two 20-character lines shown, and the standby text. */
    public volatile String[] display = {"", ""};
    public volatile String displayStandby = "";
    /** Lines of paper fed by FORM_FEED. */
    public volatile int linesFed;
    /** Receipt header: row 1..6 as HEAD_DEF last set it. */
    public final String[] header = {"", "", "", "", "", ""};
    /** VAT table: the rate of slot 1..6 in hundredths (0: not programmed). */
    public final int[] vatRates = new int[6];

    private final ServerSocket server;
    private final Thread acceptor;
    private final List<Document> documents = new ArrayList<>();
    private Document open;      // document being printed
    private Document last;      // last closed document (courtesy lines go there until the cut)
    private int step;           // 0 idle, 1 sale, 3 partial payment, 4 paid, 5 closed waiting for the cut
    private int receiptCount, nonFiscalCount, invoiceCount, zCount;
    private long dailyTotal, grandTotal;
    private long clockOffset;
    private Date lastZ = new Date();
    private String lastError = "ERR00";
    private String demaReceiver; // set by OPEN_DEMA_TICKET: the next receipt is dematerialized
    /** PDFs of dematerialized receipts the printer has made and still holds ("DEMA_Z<z>_N<n>"). */
    public final List<String> pdfFiles = new ArrayList<>();

    public FiscalPrinterStandIn() throws IOException {
        this("99CUS000001");
    }

    /** rtId: the 11-character RT serial the printer reports (GET_RT_STATUS, MACHINE_SN). */
    public FiscalPrinterStandIn(String rtId) throws IOException {
        this.rtId = rtId;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "fiscal-printer-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<Document> documents() {
        return new ArrayList<>(documents);
    }

    public synchronized Document openDocument() {
        return open;
    }

    public synchronized int zCount() {
        return zCount;
    }

    public synchronized long dailyTotal() {
        return dailyTotal;
    }

    public synchronized long grandTotal() {
        return grandTotal;
    }

    @Override
    public void close() throws IOException {
        server.close();
        // the accept() in progress keeps the listening socket until its thread leaves it: till
        // then a new connection is still accepted and served, so wait for it to refuse them
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "fiscal-printer-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            while (true) {
                int b;
                while ((b = in.read()) != 0x02) {
                    if (b < 0) return;
                }
                byte[] lenField = readN(in, 4);
                int len = Integer.parseInt(new String(lenField, StandardCharsets.US_ASCII));
                byte[] rest = readN(in, len + 14); // DATA, TYPE, HEADER, CHK, ETX
                byte[] frame = new byte[5 + rest.length];
                frame[0] = 0x02;
                System.arraycopy(lenField, 0, frame, 1, 4);
                System.arraycopy(rest, 0, frame, 5, rest.length);
                String job = new String(frame, 5 + len + 1, 2, StandardCharsets.US_ASCII);
                int chk = Integer.parseInt(new String(frame, 5 + len + 9, 4, StandardCharsets.US_ASCII), 16);
                byte[] reply;
                if (chk != checksum(frame, 1, 5 + len + 9) || frame[frame.length - 1] != 0x03) {
                    reply = frame('C', job, 0, 0, '0', "");
                } else {
                    reply = execute(job, new String(frame, 5, len, StandardCharsets.ISO_8859_1));
                }
                out.write(reply);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // connection closed by the program, or a frame that is not one
        }
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("closed");
            off += r;
        }
        return b;
    }

    private static int checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += b[i] & 0xFF;
        return sum & 0xFFFF;
    }

    private static byte[] frame(char type, String job, int reply, int fatal, char st, String data) {
        byte[] d = data.getBytes(StandardCharsets.ISO_8859_1);
        String head = String.format(Locale.ROOT, "%04d", d.length % 10000);
        String tail = type + job + String.format(Locale.ROOT, "%02d%03d", reply, fatal) + st;
        byte[] body = new byte[1 + 4 + d.length + tail.length()];
        body[0] = 0x02;
        System.arraycopy(head.getBytes(StandardCharsets.US_ASCII), 0, body, 1, 4);
        System.arraycopy(d, 0, body, 5, d.length);
        System.arraycopy(tail.getBytes(StandardCharsets.US_ASCII), 0, body, 5 + d.length, tail.length());
        String chk = String.format(Locale.ROOT, "%04X", checksum(body, 1, body.length));
        byte[] f = new byte[body.length + 5];
        System.arraycopy(body, 0, f, 0, body.length);
        System.arraycopy(chk.getBytes(StandardCharsets.US_ASCII), 0, f, body.length, 4);
        f[f.length - 1] = 0x03;
        return f;
    }

    /** A refused command: SecondLevelError, its reason kept for CODICE_ERRORE. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    private synchronized byte[] execute(String job, String data) {
        int op;
        try {
            op = Integer.parseInt(data.substring(0, 4));
        } catch (RuntimeException e) {
            lastError = String.format(Locale.ROOT, "ERR%02d", E_COMMAND_LENGTH);
            return frame('M', job, 1, 0, status, "");
        }
        String p = data.substring(4);
        boolean query = op == FPU_STATUS_REQUEST || op == GET_BUSY_STATUS || op == CODICE_ERRORE
                || op == GET_OPEN_DOCUMENTS || op == STEP_SCONTRINO || op == GET_DATE || op == GET_NUM_SCONTRINO
                || op == ULTIMA_CHIUSURA || op == GET_LAST_ZREP || op == GET_RT_STATUS || op == MACHINE_SN
                || op == MACHINE_INFO || op == GRANTOTALE || op == VERSIONE_CORRISPETTIVI || op == OPEN_DRAWER
                || op == DISPLAY_FUNCTIONS || op == GET_VAT_RATES_NUMBER || op == GET_VAT_INFO; // these need no paper
        if (!query && status == '0' && paperLeft >= 0 && paperLeft-- == 0) {
            status = 'P';
        }
        if (status != '0' && !query) {
            return frame('M', job, 3, 0, status, "");
        }
        try {
            return frame('M', job, 0, 0, '0', run(op, p));
        } catch (Refused r) {
            lastError = String.format(Locale.ROOT, "ERR%02d", r.code);
            return frame('M', job, 1, 0, '0', "");
        } catch (RuntimeException e) {
            lastError = String.format(Locale.ROOT, "ERR%02d", E_COMMAND_LENGTH);
            return frame('M', job, 1, 0, '0', "");
        }
    }

    private String run(int op, String p) {
        switch (op) {
            // ---- queries
            case FPU_STATUS_REQUEST: // cover, paper, journal, busy, cutter, DGFE
                return flag('C') + flag('P') + flag('J') + flag('B') + flag('T') + flag('D');
            case GET_BUSY_STATUS:
                return "0000" + flag('B') + "0" + "0";
            case CODICE_ERRORE:
                return lastError;
            case GET_OPEN_DOCUMENTS:
                if (open == null) return "000";
                return open.kind == 'F' ? "100" : open.kind == 'N' ? "010" : "001";
            case STEP_SCONTRINO:
                return String.valueOf(step);
            case GET_DATE:
                return fmt("ddMMyyHHmm", now());
            case GET_LAST_ZREP:
                return fmt("ddMMyyHHmmss", lastZ);
            case GET_NUM_SCONTRINO:
                return String.format(Locale.ROOT, "%04d", receiptCount);
            case ULTIMA_CHIUSURA:
                return String.format(Locale.ROOT, "%04d%04d", zCount, 1);
            case GRANTOTALE:
                return String.valueOf(grandTotal);
            case MACHINE_SN:
                return "CUST" + rtId;
            case MACHINE_INFO:
                return "STAND-IN RT";
            case GET_RT_STATUS: // RT state, serial, then flags (index 37: lottery off)
                return pad("1" + rtId, 38);
            case VERSIONE_CORRISPETTIVI:
                return "7";
            case PDF_GENERATED_COUNTER:
                return String.valueOf(pdfFiles.size());
            case OPEN_DEMA_TICKET: // len(3) + receiver e-mail
                demaReceiver = p.substring(3);
                return "";
            case OPEN_DRAWER:
                return "";
            case DISPLAY_FUNCTIONS: // 0x22 clear, 0x27 + standby text, or two 20-character lines
                if (p.length() > 0 && p.charAt(0) == 0x22) display = new String[]{"", ""};
                else if (p.length() > 0 && p.charAt(0) == 0x27) displayStandby = p.substring(1);
                else display = new String[]{p.substring(0, Math.min(20, p.length())), p.length() > 20 ? p.substring(20) : ""};
                return "";
            case HEAD_DEF: // row, pitch, len(2) + text; row 1 with 'I' (and a logo number) prints the logo
                if (p.charAt(1) == 'I') header[p.charAt(0) - '1'] = "[logo]";
                else header[p.charAt(0) - '1'] = p.substring(4, 4 + Integer.parseInt(p.substring(2, 4)));
                return "";
            case VAT_TABLE_PROGRAMMING: // six rates in hundredths, 4 digits each
                for (int i = 0; i < vatRates.length; i++) vatRates[i] = Integer.parseInt(p.substring(4 * i, 4 * i + 4));
                return "";
            case GET_VAT_RATES_NUMBER: { // slots(2), how many hold a rate(2)
                int set = 0;
                for (int r : vatRates) if (r > 0) set++;
                return String.format(Locale.ROOT, "%02d%02d", vatRates.length, set);
            }
            case GET_VAT_INFO: { // slot(2) -> slot(2), rate(4), exemption code ('0' none), '1' editable, description(25)
                int id = Integer.parseInt(p.trim());
                int r = vatRates[id - 1];
                return String.format(Locale.ROOT, "%02d%04d01%-25s", id, r,
                        r == 0 ? "" : String.format(Locale.ROOT, "IVA %d,%02d%%", r / 100, r % 100));
            }
            // ---- clock
            case SET_DATE:
                setClock(p.substring(0, 6) + p.substring(6, 12));
                return "";
            case SET_TIME:
                setClock(fmt("ddMMyy", now()) + p.substring(0, 6));
                return "";
            // ---- fiscal receipt
            case BEGIN_FISCAL:
                fiscal();
                return "";
            case LINE_DEPT_VAT: { // type, qty(9), "000", len+descr, amount(9), dept(2)
                char type = p.charAt(0);
                String descr = text(p, 1 + 9 + 3, 11);
                long amount = Long.parseLong(p.substring(p.length() - 11, p.length() - 2));
                int dept = Integer.parseInt(p.substring(p.length() - 2));
                if (type == '1') sale(descr + " REP." + dept, amount);
                else adjust(descr, type == '2' ? amount : -amount);
                return "";
            }
            case LINE_NO_DEPT: { // type + ...
                char type = p.charAt(0);
                if (type == '8') { // cancellation of the receipt
                    voidReceipt();
                } else if (type == 'F' || type == 'G') { // deposit / gift: code "F00"/"G00" + amount(9)
                    long amount = Long.parseLong(p.substring(3).replace("-", ""));
                    if (type == 'G') {
                        List<Line> sales = fiscal().lines('S');
                        amount = sales.isEmpty() ? 0 : sales.get(sales.size() - 1).amount;
                    }
                    adjust(type == 'F' ? "ACCONTO" : "OMAGGIO", -amount);
                } else {
                    String descr = text(p, 1, 9);
                    long amount = Long.parseLong(p.substring(p.length() - 9));
                    if (type == '1') sale(descr, amount);
                    else adjust(descr, type == '2' ? amount : -amount);
                }
                return "";
            }
            case PRINT_FISCAL_LINE: { // type/code byte + ...
                char type = p.charAt(0);
                if (type == '8' || type == '#') {
                    voidReceipt();
                } else if (type == '2' || type == '3') { // dept(2), len+descr, amount(9)
                    long amount = Long.parseLong(p.substring(p.length() - 9));
                    adjust(text(p, 3, 9), type == '2' ? amount : -amount);
                } else if (type == '$') {
                    fiscal().lines.add(new Line('T', "TOTALE", Long.parseLong(p.substring(1, 10))));
                }
                return "";
            }
            case SUPPLEMENTARY_LINE:
                fiscal().lines.add(new Line('T', text(p, 1, 0), 0));
                return "";
            case TENDER: { // subtype(2), tender(2), len+descr, amount(9)
                Document d = openFiscal();
                long amount = Long.parseLong(p.substring(p.length() - 9));
                d.lines.add(new Line('P', text(p, 4, 9), amount));
                d.paid += amount;
                step = d.paid >= d.total ? 4 : 3;
                return "";
            }
            case END_FISCAL: {
                Document d = openFiscal();
                if (d.paid < d.total) { // the rest is taken as cash
                    d.lines.add(new Line('P', "CONTANTI", d.total - d.paid));
                    d.paid = d.total;
                }
                d.number = ++receiptCount;
                dailyTotal += d.total;
                grandTotal += d.total;
                if (demaReceiver != null) pdfFiles.add("DEMA_Z" + (zCount + 1) + "_N" + d.number);
                demaReceiver = null;
                closeOpen();
                return "";
            }
            case RIGA_FISSA:
            case RIGA_CORTESIA: { // trailer / courtesy line: code + len + text; after the close it goes on the last document
                Document d = open != null ? open : step == 5 ? last : null;
                if (d == null) throw new Refused(E_OPERATION_IMPOSSIBLE);
                d.lines.add(new Line('T', text(p, 1, 0), 0));
                return "";
            }
            case FORM_FEED: // mode, lines
                linesFed += Integer.parseInt(p.substring(1));
                return "";
            case CUT_PAPER:
            case CUT_NON_FISCAL:
                if (step == 5) step = 0;
                return "";
            // ---- non-fiscal documents and invoices
            case BEGIN_NON_FISCAL: { // kind 1 document / 2 invoice, forced-number flag, [number or invoice total (9)]
                cut();
                if (open != null) throw new Refused(E_DOCUMENT_WRITING);
                open = new Document(p.charAt(0) == '2' ? 'I' : 'N');
                open.date = now();
                if (open.kind == 'I') open.total = Long.parseLong(p.substring(2, 11));
                return "";
            }
            case NON_FISCAL_LINE: { // format code, len + text; format 'F' is the invoice total: len + text + amount(9)
                if (open == null || open.kind == 'F') throw new Refused(E_OPERATION_IMPOSSIBLE);
                if (p.charAt(0) == 'F') {
                    long amount = Long.parseLong(p.substring(p.length() - 9));
                    open.lines.add(new Line('A', text(p, 1, 9), amount));
                    open.total = amount;
                } else {
                    open.lines.add(new Line('T', text(p, 1, 0), 0));
                }
                return "";
            }
            case END_NON_FISCAL:
            case END_FATTURA:
            case VOID_FATTURA: {
                if (open == null || open.kind == 'F') throw new Refused(E_OPERATION_IMPOSSIBLE);
                if (op == VOID_FATTURA) open.voided = true;
                else open.number = open.kind == 'I' ? ++invoiceCount : ++nonFiscalCount;
                closeOpen();
                return "";
            }
            // ---- closures
            case ZEROSET:
            case X_ZEROSET: {
                cut();
                if (open != null) throw new Refused(E_ZEROSET_NOT_POSSIBLE);
                Document z = new Document(op == ZEROSET ? 'Z' : 'X');
                z.date = now();
                z.zNumber = zCount + 1;
                z.total = dailyTotal;
                z.lines.add(new Line('T', (op == ZEROSET ? "CHIUSURA GIORNALIERA N." : "LETTURA GIORNALIERA Z")
                        + (zCount + 1) + " DOCUMENTI " + receiptCount, dailyTotal));
                if (op == ZEROSET) {
                    z.number = ++zCount;
                    lastZ = z.date;
                    dailyTotal = 0;
                    receiptCount = 0;
                }
                documents.add(z);
                return "";
            }
            default:
                return "";
        }
    }

    private String flag(char c) {
        return status == c ? "1" : "0";
    }

    /** The open fiscal receipt; a sale line opens one. */
    private Document fiscal() {
        cut();
        if (open == null) {
            open = new Document('F');
            open.date = now();
            step = 1;
        }
        if (open.kind != 'F') throw new Refused(E_DOCUMENT_WRITING);
        return open;
    }

    /** The receipt being printed, for payments and the close. */
    private Document openFiscal() {
        if (open == null || open.kind != 'F') throw new Refused(E_OPERATION_IMPOSSIBLE);
        return open;
    }

    private void sale(String descr, long amount) {
        Document d = fiscal();
        if (step > 1) throw new Refused(E_OPERATION_IMPOSSIBLE); // payment already begun
        d.lines.add(new Line('S', descr, amount));
        d.total += amount;
    }

    private void adjust(String descr, long amount) {
        Document d = fiscal();
        if (step > 1) throw new Refused(E_OPERATION_IMPOSSIBLE);
        if (d.total + amount < 0) throw new Refused(E_NEGATIVE_TOTAL);
        d.lines.add(new Line('A', descr, amount));
        d.total += amount;
    }

    private void voidReceipt() {
        openFiscal().voided = true;
        open.lines.add(new Line('T', "ANNULLO", 0));
        closeOpen();
    }

    private void closeOpen() {
        open.zNumber = zCount + 1;
        documents.add(open);
        last = open;
        open = null;
        step = 5;
    }

    /** A new document starts on fresh paper: a closed one still waiting for the cut is cut. */
    private void cut() {
        if (step == 5) step = 0;
    }

    /** Text field with its length prefix (2 digits, 3 from 100 on) at pos, followed by tail fixed characters. */
    private static String text(String p, int pos, int tail) {
        int rest = p.length() - pos - tail;
        String n3 = rest >= 103 ? p.substring(pos, pos + 3) : "";
        if (n3.matches("\\d{3}") && Integer.parseInt(n3) == rest - 3
                && Integer.parseInt(p.substring(pos, pos + 2)) != rest - 2) {
            return p.substring(pos + 3, pos + rest);
        }
        return p.substring(pos + 2, pos + rest);
    }

    private Date now() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    private void setClock(String ddMMyyHHmmss) {
        try {
            Date d = new SimpleDateFormat("ddMMyyHHmmss", Locale.ROOT).parse(ddMMyyHHmmss);
            clockOffset = d.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            throw new Refused(E_DATE_FORMAT);
        }
    }

    private static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(d);
    }

    private static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) b.append('0');
        return b.toString();
    }
}
