package com.custom.posa.dao;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.custom.posa.utils.Costanti;

import java.lang.reflect.Method;

/**
 * One tool of the till's tool bar / floating buttons: description, icons (white for portrait,
 * grey for landscape) or a fixed text, and the click handlers, which call a public method of the
 * context by name (as android:onClick does).
 */
public class KeepUpTools {

    /**
     * Tool ids, stored by name. The first constants are the default floating buttons (the slot
     * index is used as ordinal when a stored name is not valid).
     */
    public enum TOOLSID {
        CLI, PLU, SC_VAL, SC_PERC, CLO, LETT, PRELIEVO, VERS, PARK, CARTA, COTT, VAR, SVUO_TAV, RISTAMP,
        INCR, LIST, MAGG_VAL, MAGG_PERC, CALC, EMAIL, ARCHIV, IMPOST, STAT, UTIL, TABAC, CHS, HOME, OPER,
        MIAF1, MIAF2, SBT, CHS_OF, DOC_ANN, DOC_RES, LOTT, COMMENT, DOC_RESPEC, DOC_ANNSPEC, OMA, SALD_AC,
        GREENP, ADD_PLU, DEMA, FIDELITY, CLO_POS, ANN_POS, PRINT_LAST_TRANS, CPAY, NEXI_BCODE
    }

    private final TOOLSID index;
    private final int description;
    private int imagePort;
    private int imageHori;
    private String fontFixText;
    private String tag;
    private int visibility = View.VISIBLE;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public KeepUpTools(TOOLSID index, int description, int imagePort, int imageHori) {
        this.index = index;
        this.description = description;
        this.imagePort = imagePort;
        this.imageHori = imageHori;
    }

    /** Tool shown as a fixed text (no icon). */
    public KeepUpTools(TOOLSID index, int description, String fontFixText) {
        this.index = index;
        this.description = description;
        this.fontFixText = fontFixText;
    }

    public TOOLSID getIndex() {
        return index;
    }

    /** String resource of the description. */
    public int getDescription() {
        return description;
    }

    /** Icon for the current orientation; 0 when the tool has none. */
    public int getImage(Context ctx) {
        boolean landscape = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? imageHori : imagePort;
    }

    /** With bianca the white icon whatever the orientation (floating buttons). */
    public int getImage(Context ctx, boolean bianca) {
        return bianca ? imagePort : getImage(ctx);
    }

    public void setImage(int imagePort, int imageHori) {
        this.imagePort = imagePort;
        this.imageHori = imageHori;
    }

    public String getFontFixText() {
        return fontFixText;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getVisibility() {
        return visibility;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    /** A click calls ctx.methodName(View). */
    public void setOnClickListener(final Context ctx, final String methodName) {
        onClickListener = v -> invoke(ctx, methodName, new Class<?>[]{View.class}, v);
    }

    /** A click calls ctx.methodName(View, TOOLSID) with the given tool id. */
    public void setOnClickListener(final Context ctx, final String methodName, final TOOLSID toolId) {
        onClickListener = v -> invoke(ctx, methodName, new Class<?>[]{View.class, TOOLSID.class}, v, toolId);
    }

    /** A long click calls ctx.methodName(View) and is consumed. */
    public void setOnLongClickListener(final Context ctx, final String methodName) {
        onLongClickListener = v -> {
            invoke(ctx, methodName, new Class<?>[]{View.class}, v);
            return true;
        };
    }

    // The method is looked up at click time: the same list is built for screens that do not
    // have every handler.
    private static void invoke(Context ctx, String methodName, Class<?>[] types, Object... args) {
        try {
            Method m = ctx.getClass().getMethod(methodName, types);
            m.invoke(ctx, args);
        } catch (Exception e) {
            Log.e(Costanti.TAG, "KeepUpTools: " + methodName, e);
        }
    }
}
