/*
 * Holds app-wide constants: number and date patterns, locale settings, PLU button maps, default
 * colours, layout sizes, code page ids and storage paths. Fields of an interface are implicitly
 * public static final, so every value is fixed when the interface is first initialised.
 */
package com.custom.posa.utils;

import android.graphics.Color;
import android.os.Environment;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public interface Costanti {
    String TAG = "PosA";
    String pattern_decimale = "0.00";
    String pattern_cinquequarti = "0.00000";
    Locale forza_locale = Locale.ITALIAN;
    /**
     * Captured once at initialisation, so separatore_decimale keeps the separator of the locale in
     * force then, even if the default locale changes later.
     */
    Locale region = Locale.getDefault();
    String separatore_decimale = String.valueOf(DecimalFormatSymbols.getInstance(Costanti.region).getDecimalSeparator());
    String pattern_print_date = "dd-MM-yyyy HH:mm";
    String pattern_print_date_eng = "MM-dd-yyyy hh:mm a";
    /**
     * Both maps share the same eight keys, "1x1" to "8x8"; this one maps each to a "WxH"-style
     * string, e.g. "4x4" gives "158x100". Each map is filled by an anonymous HashMap subclass,
     * which is why it declares a serialVersionUID.
     */
    Map<String, String> BOTTONE_PLU = new HashMap<String, String>() {
        private static final long serialVersionUID = 1220099696982066863L;

        {
            put("8x8", "78x49");
            put("7x7", "88x56");
            put("6x6", "104x66");
            put("5x5", "126x80");
            put("4x4", "158x100");
            put("3x3", "211x132");
            put("2x2", "318x203");
            put("1x1", "640x410");
        }
    };
    /**
     * Sizes are strings and grow with the key, from "15" at 1x1 and 2x2 up to "80" at 8x8.
     */
    Map<String, String> BOTTONE_PLU_TEXT_SIZE = new HashMap<String, String>() {
        private static final long serialVersionUID = 1220099696982066863L;

        {
            put("8x8", "80");
            put("7x7", "50");
            put("6x6", "30");
            put("5x5", "25");
            put("4x4", "20");
            put("3x3", "18");
            put("2x2", "15");
            put("1x1", "15");
        }
    };
    double MAX_INCHES_MOBILE = 6.5;
    String COLORE_BASE_PLU = "#DC143C";
    int COLORE_BASE_PLU_TESTO = Color.BLACK;
    String COLORE_BASE_PLU_A5 = "#000000";
    String COLORE_BASE_INITIAL_PLU = "#D0D0D0";
    String COLORE_BASE_TAVOLO = "#00FFFFFF"; // bianco trasparente
    String COLORE_BASE_TAVOLO_PRENOTATO = "#EDEDED"; // grigio chiaro
    String COLORE_BASE_TAVOLO_APERTO = "#FFFFFF"; // bianco
    String STATO_TAVOLO_1 = "#FFFFF381";
    String STATO_TAVOLO_2 = "#FFFCD5A3";
    String STATO_TAVOLO_3 = "#FFF5B5D3";
    String STATO_TAVOLO_4 = "#FF7ACEF4";
    String STATO_TAVOLO_5 = "#FFCFE09B";
    String COLORE_BASE_TAVOLO_IN_CHIUSURA = "#E20613"; //rosso
    int BOTTONE_PAGINA_WIDTH = 120;
    int BOTTONE_PAGINA_HEIGHT = 60;
    int REPARTI_W = 130;
    int REPARTI_H = 50;
    int BOTTONE_STANDARD_SPACE = 2;
    /**
     * Tied to REPARTI_W, so it is 130 and follows any change to it.
     */
    int PLU_Q_SIZE = REPARTI_W;
    int PLU_Q_SPACE = 10;
    int CHAR_DEFAULT = 63;

    /*STAMPANTI*/
    String IMMAGINE_STAMPANTE ="IN_QUESTA_RIGA_IMMAGINE_PRESENTE123";

    /**
     * Ids run from 0 to 13 without gaps.
     */
    int CP_PC437    = 0;
    int CP_PC850    = 1;
    int CP_PC860    = 2;
    int CP_PC863    = 3;
    int CP_PC865    = 4;
    int CP_PC858    = 5;
    int CP_PC866    = 6;
    int CP_PC857    = 7;
    int CP_PC852    = 8;
    int CP_PC862    = 9;
    int CP_PC1252   = 10;
    int CP_PC1253   = 11;
    int CP_PCCustom_1 = 12;
    int CP_PCCustom_2 = 13;

    // percorso della memoria esterna, sempre terminato da "/"
    String external_path = Environment.getExternalStorageDirectory().toString().endsWith("/")
      ? Environment.getExternalStorageDirectory().toString()
      : (Environment.getExternalStorageDirectory() + "/");
    String PRIVACY_PDF = "eula.html";
    String external_path_image = external_path + "posa_images/";
    String pdf_path = Costanti.external_path+"/posa_pdf/";
}
