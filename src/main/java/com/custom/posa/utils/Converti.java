package com.custom.posa.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.widget.EditText;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Scontrino;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static conversions: amounts (double, fixed-point long with n decimals, strings), booleans as
 * stored in the DB ("TRUE"/"FALSE"), dates, printer byte arrays, Italian tax codes.
 */
public class Converti {

    /** Dotted IPv4 address, each part 0-255. */
    public static final Pattern IP_ADDRESS = Pattern.compile(
            "((25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])");

    /** Stock state of an article after taking a quantity. */
    public enum StatoScorta {
        OK, SOTTOSCORTA, KO
    }

    private static final String DB_DATE = "yyyy-MM-dd HH:mm:ss";

    // ---------------------------------------------------------------- rounding

    private static BigDecimal scala(double valore, int decimali, RoundingMode modo) {
        // Double.toString form, so 1.005 rounds as written and not as its binary value.
        return BigDecimal.valueOf(valore).setScale(decimali, modo);
    }

    private static DecimalFormat formatoDecimale(char separatore) {
        DecimalFormatSymbols simboli = DecimalFormatSymbols.getInstance(Costanti.region);
        simboli.setDecimalSeparator(separatore);
        DecimalFormat df = new DecimalFormat(Costanti.pattern_decimale, simboli);
        df.setGroupingUsed(false);
        return df;
    }

    /** Two decimals, half up, with the device's decimal separator. */
    public static String ArrotondaEccesso(double valore) {
        return formatoDecimale(Costanti.separatore_decimale.charAt(0)).format(scala(valore, 2, RoundingMode.HALF_UP));
    }

    /** Two decimals, half up, always with '.' as separator. */
    public static String ArrotondaEccessoCustomSep(double valore) {
        return formatoDecimale('.').format(scala(valore, 2, RoundingMode.HALF_UP));
    }

    /** Two decimals, half down, with the device's decimal separator. */
    public static String ArrotondaDifetto(double valore) {
        return formatoDecimale(Costanti.separatore_decimale.charAt(0)).format(scala(valore, 2, RoundingMode.HALF_DOWN));
    }

    public static double ArrotondaEccessoDouble(double valore) {
        return scala(valore, 2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double ArrotondaDifettoDouble(double valore) {
        return scala(valore, 2, RoundingMode.HALF_DOWN).doubleValue();
    }

    /** Rounds to two decimals (half up). */
    public static double arrotonda(double valore) {
        return scala(valore, 2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- fixed point

    /** valore * 10^decimali, rounded half up: 12.345 with 2 gives 1235. */
    public static long doubleToAbsoluteInteger(double valore, int decimali) {
        return scala(valore, decimali, RoundingMode.HALF_UP).unscaledValue().longValue();
    }

    /** valore / 10^decimali: 1235 with 2 gives 12.35. */
    public static double longToRelativeDouble(long valore, int decimali) {
        return BigDecimal.valueOf(valore, decimali).doubleValue();
    }

    public static double integerToRelativeDouble(int valore, int decimali) {
        return longToRelativeDouble(valore, decimali);
    }

    /**
     * Splits totale over the items in proportion to their values; the rounding rest goes to the
     * largest item, so the result adds up to totale.
     */
    public static ArrayList<Long> divideProportionals(ArrayList<Long> valori, long totale) {
        long somma = 0;
        for (Long v : valori) somma += v;
        if (somma == 0) return valori;
        ArrayList<Long> risultato = new ArrayList<>();
        long assegnato = 0;
        int maggiore = 0;
        for (int i = 0; i < valori.size(); i++) {
            long quota = BigDecimal.valueOf(valori.get(i)).multiply(BigDecimal.valueOf(totale))
                    .divide(BigDecimal.valueOf(somma), 0, RoundingMode.DOWN).longValue();
            risultato.add(quota);
            assegnato += quota;
            if (valori.get(i) > valori.get(maggiore)) maggiore = i;
        }
        risultato.set(maggiore, risultato.get(maggiore) + (totale - assegnato));
        return risultato;
    }

    // ---------------------------------------------------------------- parsing

    /** Accepts ',' or '.' as decimal separator; empty or invalid text gives 0. */
    public static double stringToDouble(String valore) {
        if (valore == null) return 0;
        String s = valore.trim().replace(',', '.');
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Amount text to hundredths: "12,50" gives 1250. */
    public static long stringToLong(String valore) {
        return doubleToAbsoluteInteger(stringToDouble(valore), 2);
    }

    /**
     * CPay field text to hundredths. With VirgolaAutomatica and no separator typed, the digits are
     * already hundredths (as for the CPay field in PagamentiActivity).
     */
    public static long stringToLongCPay(String valore) {
        if (StaticState.Impostazioni != null && StaticState.Impostazioni.VirgolaAutomatica
                && !valore.contains(",") && !valore.contains(".")) {
            return doubleToAbsoluteInteger(stringToDouble(valore) / 100, 2);
        }
        return stringToLong(valore);
    }

    /** Plain Double.parseDouble: the caller has already turned ',' into '.'. */
    public static double parseDouble(String valore) {
        return Double.parseDouble(valore.trim());
    }

    /** As parseDouble, but a leading sign (with spaces after it) is kept: "- 3" gives -3. */
    public static double parseDoubleSigned(String valore) {
        String s = valore.trim().replace(',', '.');
        boolean negativo = false;
        if (s.startsWith("-") || s.startsWith("+")) {
            negativo = s.startsWith("-");
            s = s.substring(1).trim();
        }
        double d = Double.parseDouble(s);
        return negativo ? -d : d;
    }

    /**
     * Number typed with the device's decimal separator (a '.' is accepted as well). A blank field
     * is 0 (AddArticoli clears its last-purchase-price field and parses it on save).
     */
    public static double doubleFromLocaleString(String valore) {
        String s = valore.trim().replace(Costanti.separatore_decimale, ".").replace(',', '.');
        if (s.isEmpty()) return 0;
        return Double.parseDouble(s);
    }

    /** Text with up to three decimals, '.' as separator: 2.0 gives "2", 1.25 gives "1.25". */
    public static String doubleToString(double valore) {
        DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
        df.setGroupingUsed(false);
        return df.format(valore);
    }

    /** Printed price: "12.5" gives "12,50" (two decimals, half up, always ','). */
    public static String getFormattedStringTwoDecimal(String valore) {
        return formatoDecimale(',').format(scala(stringToDouble(valore), 2, RoundingMode.HALF_UP));
    }

    /** Whole part, rounded: 2.0 gives "2". */
    public static String intero(double valore) {
        return String.valueOf(Math.round(valore));
    }

    /** Whole number without decimals; a fractional quantity keeps its decimals ("0.5"). */
    public static String interoZero(double valore) {
        if (valore == Math.rint(valore)) return String.valueOf((long) valore);
        return BigDecimal.valueOf(valore).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- booleans

    /** DB form of a boolean: "TRUE" or "FALSE". */
    public static String booleToString(boolean valore) {
        return valore ? "TRUE" : "FALSE";
    }

    /** A NULL column is false (tables saved by AddTavoli leave tavoli.Unito NULL; getTavoli reads it). */
    /** "TRUE" (as settings store it) or "1" (a status bit, as the printer status listeners pass it). */
    public static boolean stringToBool(String valore) {
        return valore != null && (valore.trim().equalsIgnoreCase("TRUE") || valore.trim().equals("1"));
    }

    /** As stringToBool, but null (a NULL column) is false. */
    public static boolean stringToBoolExcludeNull(String valore) {
        return valore != null && stringToBool(valore);
    }

    public static int booleToInt(boolean valore) {
        return valore ? 1 : 0;
    }

    public static boolean intToBool(int valore) {
        return valore != 0;
    }

    // ---------------------------------------------------------------- dates

    /** DB form of a date: yyyy-MM-dd HH:mm:ss. */
    public static String dateToString(Date data) {
        return new SimpleDateFormat(DB_DATE, Locale.US).format(data);
    }

    /** Reads a DB date (with or without seconds or time); null when the text is none of them. */
    public static Date dbDateToDate(String data) {
        if (data == null) return null;
        String[] formati = {"yyyy-MM-dd HH:mm:ss.SSS", DB_DATE, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String formato : formati) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(formato, Locale.US);
                sdf.setLenient(false);
                return sdf.parse(data.trim());
            } catch (ParseException e) {
                // prova il formato successivo
            }
        }
        return null;
    }

    /** Date and time for the fiscal printer's SET_DATE: ddMMyyHHmm (as its date is read back). */
    public static String dateToEcrString(Date data) {
        return new SimpleDateFormat("ddMMyyHHmm", Locale.US).format(data);
    }

    /** Date format for printouts; 12-hour month-first form for English. */
    public static DateFormat printableFormatFormat() {
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return new SimpleDateFormat(Costanti.pattern_print_date_eng, Locale.getDefault());
        }
        return new SimpleDateFormat(Costanti.pattern_print_date, Locale.getDefault());
    }

    // ---------------------------------------------------------------- bytes and charsets

    public static int ByteToInteger(byte valore) {
        return valore & 0xFF;
    }

    public static byte IntegerToByte(int valore) {
        return (byte) (valore & 0xFF);
    }

    public static byte[] getAsciiBytes(String valore) {
        return valore.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] getUnicodeBytes(String valore) {
        return valore.getBytes(StandardCharsets.UTF_8);
    }

    /** Code points of the text, one per character. */
    public static Integer[] getUnicodeIntegers(String valore) {
        int[] cp = valore.codePoints().toArray();
        Integer[] out = new Integer[cp.length];
        for (int i = 0; i < cp.length; i++) out[i] = cp[i];
        return out;
    }

    /**
     * One byte per value (the values are printer bytes 0-255). With doppioByte each value gives
     * two bytes, low byte first.
     */
    public static byte[] IntArrayToPrinterByteArray(Integer[] valori, boolean doppioByte) {
        byte[] out = new byte[doppioByte ? valori.length * 2 : valori.length];
        int j = 0;
        for (Integer v : valori) {
            out[j++] = IntegerToByte(v);
            if (doppioByte) out[j++] = IntegerToByte(v >> 8);
        }
        return out;
    }

    public static String IntArrayToAsciiString(Integer[] valori) {
        StringBuilder sb = new StringBuilder(valori.length);
        for (Integer v : valori) sb.append((char) (v & 0xFF));
        return sb.toString();
    }

    /** Text for the fiscal printer: each character mapped to its byte in code page 858. */
    public static String EcrStringConversion(String testo) {
        List<Integer> bytes = ECRCharConversion.GetECRTextBytes(testo, Costanti.CP_PC858);
        return IntArrayToAsciiString(bytes.toArray(new Integer[0]));
    }

    /** Two upper-case hex digits per byte, no spaces: {0x0A, 0xFF} gives "0AFF". */
    public static String byteArrayToReadableHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /** Lets only printable ASCII (space to '~') into the field, keeping its other filters. */
    public static void setAsciiTextFilter(EditText editText) {
        InputFilter ascii = (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder(end - start);
            boolean cambiato = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c >= 0x20 && c <= 0x7E) sb.append(c);
                else cambiato = true;
            }
            return cambiato ? sb.toString() : null;
        };
        InputFilter[] esistenti = editText.getFilters();
        InputFilter[] filtri = new InputFilter[esistenti.length + 1];
        System.arraycopy(esistenti, 0, filtri, 0, esistenti.length);
        filtri[esistenti.length] = ascii;
        editText.setFilters(filtri);
    }

    // ---------------------------------------------------------------- images and storage

    /** Decodes the image file subsampled so that it is not much larger than larghezza x altezza. */
    public static Bitmap ShrinkBitmap(String file, int larghezza, int altezza) {
        BitmapFactory.Options opzioni = new BitmapFactory.Options();
        opzioni.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opzioni);

        int rapportoAltezza = (int) Math.ceil(opzioni.outHeight / (float) altezza);
        int rapportoLarghezza = (int) Math.ceil(opzioni.outWidth / (float) larghezza);
        if (rapportoAltezza > 1 || rapportoLarghezza > 1) {
            opzioni.inSampleSize = Math.max(rapportoAltezza, rapportoLarghezza);
        }
        opzioni.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, opzioni);
    }

    /** Makes sure the program's folders on external storage exist (images, pdf). */
    public static void getDatiSd() {
        String[] cartelle = {Costanti.external_path_image, Costanti.pdf_path};
        for (String cartella : cartelle) {
            File dir = new File(cartella);
            if (!dir.exists()) dir.mkdirs();
        }
    }

    // ---------------------------------------------------------------- documents and stock

    public static String GetPrintableDocumento(Scontrino.TipoDocumento documento, Resources res) {
        if (documento == null) return "";
        switch (documento) {
            case scontrino:
            case scontrino_dematerializzato:
                return res.getString(R.string.SCONTRINO);
            case fattura:
                return res.getString(R.string.FATTURA);
            case preconto:
                return res.getString(R.string.PRECONTO);
            case prelievo:
                return res.getString(R.string.prelievo);
            case versamento:
                return res.getString(R.string.versamento);
            case fattura_riepilogativa:
                return res.getString(R.string.FATTURA_RIEPILOGATIVA);
            case fattura_buoni_pasto:
                return res.getString(R.string.FATTURA_BUONI_PASTO);
            case ricevuta_fiscale:
                return res.getString(R.string.RICEVUTA_FISCALE);
            case buonoSconto:
                return res.getString(R.string.buono_sconto);
            case reso:
                return res.getString(R.string.doc_reso);
            case annullo:
                return res.getString(R.string.doc_annullo);
            case resoconto_romana:
                return res.getString(R.string.ResocontoRomana);
            default:
                return documento.toString();
        }
    }

    /**
     * Stock left after taking quantita: below zero is KO, below the article's minimum quantity is
     * SOTTOSCORTA, otherwise OK.
     */
    public static StatoScorta controllaStatoScorta(Articoli articolo, double quantita) {
        double residuo = articolo.Giacenza - quantita;
        if (residuo < 0) return StatoScorta.KO;
        if (residuo < articolo.QuantitaMinima) return StatoScorta.SOTTOSCORTA;
        return StatoScorta.OK;
    }

    // ---------------------------------------------------------------- tax codes

    /** Italian VAT number: 11 digits with its check digit. */
    public static boolean ControllaPIVA(String piva) {
        if (piva == null || !piva.matches("[0-9]{11}")) return false;
        int somma = 0;
        for (int i = 0; i < 10; i++) {
            int c = piva.charAt(i) - '0';
            if (i % 2 == 1) {
                c *= 2;
                if (c > 9) c -= 9;
            }
            somma += c;
        }
        return (10 - somma % 10) % 10 == piva.charAt(10) - '0';
    }

    private static final int[] CF_DISPARI = {
            1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};

    /** Italian tax code: 16 letters/digits with its check letter. */
    public static boolean ControllaCF(String cf) {
        if (cf == null) return false;
        String s = cf.toUpperCase(Locale.ROOT);
        if (!s.matches("[0-9A-Z]{16}")) return false;
        int somma = 0;
        for (int i = 0; i < 15; i++) {
            char c = s.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : c - 'A';
            // posizioni dispari (1a, 3a, ...) con la tabella, pari col valore
            somma += (i % 2 == 0) ? CF_DISPARI[v] : v;
        }
        return s.charAt(15) == (char) ('A' + somma % 26);
    }

    /** True when the text is a valid VAT number or tax code. */
    public static boolean checkIsPIvaCF(String codice) {
        if (codice == null) return false;
        String s = codice.trim();
        return (s.length() == 11 && ControllaPIVA(s)) || (s.length() == 16 && ControllaCF(s));
    }
}
