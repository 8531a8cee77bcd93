/*
 * Builds and shows the app's popups on android Dialogs: message, confirm, three-button, text
 * input, spinner, check list, date range, date picker, web page, progress and list dialogs. Most
 * builders inflate the shared keepup_alert layout, hide what they don't need and send button
 * clicks to caller lambdas. Id-based overloads resolve strings and delegate to one full builder.
 * Most builders return at once while the static dialogBusy flag is set and call
 * startDialogCooldown after show(), so a second popup requested within 50 ms is dropped. When
 * StaticState.isA5Display() is true, the buttons are stacked and the width is fixed.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.custom.posa.dao.ComboData;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.TextResize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ClickDispatcher;
import unnamed.DatePickerClickListener;
import unnamed.EndDatePickerClickListener;
import unnamed.KeyboardHelper;
import unnamed.ProgressivoUpdater;

/**
 * Quando ti trovi di fronte a un nuovo Dialog, basta che passi un lambda.
 * Ad esempio per differenziare 3 dialog:
 * <li/>createDialog2Bt: bottoni (sì/no)
 * <li/>createDialog1Bt: bottone OK
 * <li/>createDialog2Bt2Input: bottoni (sì/no) + editText
 * <br/><br/>
 * Importante è eliminare in automatico sovrapposizione dei popup.
 */
public class CustomDialogs {

	/**
	 * Acquisisco data nel formato "dd/MM/yy" a partire da un'istanza di "Calendar"
	 *
	 * @param calendar Istanza di "Calendar" da fornire in input
	 * @return "String" di data nel formato "dd/MM/yy"
	 */
	public static String formatDate(Calendar calendar) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// callers. The output is a two-digit day, month and year, separated by slashes.
		return new SimpleDateFormat("dd/MM/yy", Locale.ITALIAN).format(calendar.getTime());
	}

	/**
	 * Ridimensiono in altezza (% - altezza) e potenzialmente larghezza (%) a partire dal
	 * layout (parametro) di input
	 *
	 * @param layout         Layout in input
	 * @param context        Contesto da cui "resizeLayout" viene richiamata
	 * @param resizePerc     Perecentuale da fornire per "ridimensionare"
	 * @param resizeAlsoWidth "True" se si vuole ridimensionare sia "altezza" che "larghezza",
	 *                       altrimenti "False" solo l'altezza
	 */
	public static void resizeLayout(LinearLayout layout, Context context, int resizePerc, boolean resizeAlsoWidth) {
		// A failure here is caught and only logged, and the size stays as it was. Such a failure
		// can be a context that is not an Activity (the cast throws) or a layout that has no
		// LayoutParams yet.
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			// Height becomes the screen height minus resizePerc percent of it, using integer
			// division. For example, 1920 px with resizePerc 8 gives 1920 - 1920*8/100 = 1920 -
			// 153 = 1767. The params object is changed in place.
			layoutParams.height = displayMetrics.heightPixels - (displayMetrics.heightPixels * resizePerc / 100);
			if (resizeAlsoWidth) {
				// The width is cut by the same percentage. For example, 1080 px at 10 gives 1080 -
				// 108 = 972.
				layoutParams = layout.getLayoutParams();
				layoutParams.width = displayMetrics.widthPixels - (resizePerc * displayMetrics.widthPixels / 100);
			}
		} catch (Exception e) {
			Log.d("CustomDialogs", e.getMessage());
		}
	}


	/**
	 * Tipo di lista (listino)
	 */
	public enum PriceListType {
		/**
		 * Single constant, taken by one of the ArrayAdapterList constructors.
		 */
		LISTINO
	}

	/**
	 * Ultimo Dialog con lista di pagine aperto
	 */
	public static Dialog typeOpenDialog = null;
	/**
	 * Boolean che memorizza lo stato di apertura di un Dialog
	 */
	public static boolean isOpenDialog = false;
	/**
	 * Boolean che segnala se la pagina web è già caricata
	 */
	public static boolean webPageLoaded = false;
	/**
	 * Boolean utilizzato per impedire l'apertura ravvicinata di più Dialog
	 */
	public static boolean dialogBusy = false;

	/**
	 * Interfaccia per gestire l'evento timer (quindi lo scatenarsi di un evento legato al timer da eseguire)
	 */
	public interface OnTimerEnd {
		/**
		 * Used below both as the per-tick callback and as the completion callback of
		 * DelayedTimerTask. The int is whatever index that task passes.
		 */
		void onTimerEnd(int _idx);
	}

	/**
	 * Interfaccia per la selezione di un click di "OK" o "Annulla"
	 */
	public interface OnClickButtonPopup {
		/**
		 * The dialog is handed to the handler, and the builders' own listeners only forward the
		 * click. Closing the popup is therefore the handler's job, as in the default lambda that
		 * calls dismiss().
		 */
		void onClickBtPopup(View v, Dialog dialog);
	}

	/**
	 * Interfaccia per la selezione di un click di "OK" o "Annulla" dopo la scelta di una data con "DatePicker"
	 */
	public interface OnClickButtonDatePicker {
		/**
		 * In createDialogDatePicker, newDate is null on the cancel path. On confirm it is built
		 * from the picker's day, month and year at the moment of the click.
		 */
		void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate);
	}

	/**
	 * Interfaccia per la selezione di un click di "OK" o "Annulla" dopo aver utilizzato una caselle di
	 * testo (EditText)
	 */
	public interface OnClickButtonInputPopup {
		/**
		 * The EditText itself is passed, not its text, so the handler reads whatever is in the
		 * field when the button is pressed.
		 */
		void onClickBtInputPopup(View v, Dialog dialog, EditText inputText);
	}

	/**
	 * Interfaccia per la selezione di un click di "OK" o "Annulla" dopo aver utilizzato due caselle di
	 * testo (EditText)
	 */
	public interface OnClickButton2InputPopup {
		/**
		 * Both EditTexts are always passed, even when the second one stayed hidden because no hint
		 * or preset text was given.
		 */
		void onClickBtInputsPopup(View v, Dialog dialog, EditText inputText1, EditText inputText2);
	}

	/**
	 * Interfaccia per la selezione di click e mantenimento/memorizzazione dell'opzione selezionata
	 */
	public interface OnClickButtonCheckPopup {
		/**
		 * comboList comes from adapter.getItems(), which is called inside the click listener at
		 * the moment of the press.
		 */
		void onClickBtPopup(View view, Dialog dialog, List<ComboData> comboList);
	}

	/**
	 * Interfaccia che restituisce il momento in cui vi è stato un click su un bottone + aver
	 * selezionato delle opzioni tramite "ComboData"
	 */
	public interface OnClickButtonCheckDatePopup {
		/**
		 * dateList holds two entries: id 0 for the start date and id 1 for the end date. A
		 * ParseException thrown by the handler is rethrown by the click listeners wrapped in a
		 * RuntimeException.
		 */
		void onClickBtPopup(View view, Dialog dialog, List<ComboData> comboList, List<ComboData> dateList) throws ParseException;
	}

	/**
	 * Interfaccia invocata alla creazione di una Dialog con barra di avanzamento
	 */
	public interface OnDialogShare {
		/**
		 * Called with the dialog before title, text and buttons are set and before show(). The
		 * progress bar and its label are already visible at that point, so the handler can keep
		 * the reference and drive or dismiss it later.
		 */
		void onDialogShare(Dialog _dialog);
	}

	/**
	 * Interfaccia per la selezione/click su un item in ListView in un Dialog
	 */
	public interface OnSelectItemSelect {
		/**
		 * parent, itemView, pos and id are passed straight from the ListView's item click. The
		 * dialog comes first so the handler can close it.
		 */
		void onSelectItemSelect(Dialog dialog, AdapterView<?> parent, View itemView, int pos, long id);
	}

	/**
	 * Interfaccia per la selezione/click su un item in ListView in un Dialog
	 */

	public interface OnSelectItemSelectObj {
		/**
		 * Obj is the clicked row view's tag. ArrayAdapterListPagine sets that tag to the row's
		 * Pagine. With a plain ArrayAdapter, nothing in this class sets the tag.
		 */
		void onSelectItemSelectObj(Dialog dialog, AdapterView<?> parent, View itemView, int pos, long id, Object Obj);
	}

	/**
	 * Interfaccia per la selezione/click su un item pescato da uno spinner/menu a tendina
	 */
	public interface OnSelectItemSpinner {
		/**
		 * idx is the spinner position. Android's Spinner also reports its initial selection when
		 * the adapter is laid out, so this can fire with 0 before the user picks anything.
		 */
		void onSelectItemSpinner(Dialog dialog, int idx);
	}

	/**
	 * Blocca l'apertura di altre dialog per 50 ms
	 */
	public static void startDialogCooldown() {
		// The flag is set before the reset is posted, so any builder that checks dialogBusy during
		// the next 50 ms returns without showing anything.
		dialogBusy = true;
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread. Each call schedules its own reset, and when calls
		// overlap, the first reset to run clears the flag.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialogBusy = false;
			}
		}, 50);
	}

	/**
	 * Ottengo altezza attuale dello schermo
	 *
	 * @return "int" che restituisce l'altezza dello schermo
	 */
	public static int getScreenHeight() {
		// Comes from the system Resources display metrics, which describe the default display
		// rather than the current window. createDialogListView derives its 60% height cap from
		// this value.
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Ottengo larghezza attuale dello schermo
	 *
	 * @return "int" che restituisce la larghezza dello schermo
	 */
	public static int getScreenWidth() {
		// Width counterpart of getScreenHeight, read from the same system metrics.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

// ==================== DIALOG con 1 solo bottone ====================
	public static void createDialog1Bt(Context context, int idMessage) {
		// Title and button come from the Attenzione and OK string resources. The button's only
		// action is to dismiss the popup.
		String title = context.getResources().getString(R.string.Attenzione);
		String text = context.getResources().getString(idMessage);
		String button = context.getResources().getString(R.string.OK);
		OnClickButtonPopup onCLick = (v, dialog) -> dialog.dismiss();

		// Ends in the full createDialog1Bt with numSecond -1 and no onDialogShare, so no timer
		// starts and the progress widgets stay hidden.
		createDialog1Bt(context, title, text, button, onCLick);
	}

	/**
	 * Literal-text variant of the overload above, with the same default title, OK label and
	 * dismissing handler.
	 */
	public static void createDialog1Bt(Context context, String text) {
		String title = context.getResources().getString(R.string.Attenzione);
		String button = context.getResources().getString(R.string.OK);
		OnClickButtonPopup onCLick = (v, dialog) -> dialog.dismiss();

		createDialog1Bt(context, title, text, button, onCLick);
	}

	/**
	 * getString throws Resources.NotFoundException for an unknown id before any dialog is created.
	 */
	public static void createDialog1Bt(Context context, int titleId, int textId, int buttonId,
									   OnClickButtonPopup onCLickBtOK) {
		String title = context.getResources().getString(titleId);
		String text = context.getResources().getString(textId);
		String button = context.getResources().getString(buttonId);
		createDialog1Bt(context, title, text, button, onCLickBtOK);
	}

	/**
	 * Passes null for onDialogShare. Any numSecond above 0 makes the full builder dismiss the
	 * popup by itself once the countdown completes.
	 */
	public static void createDialog1Bt(Context context, int titleId, int textId, int buttonId,
									   OnClickButtonPopup onCLickBtOK, int numSecond) {
		String title = context.getResources().getString(titleId);
		String text = context.getResources().getString(textId);
		String button = context.getResources().getString(buttonId);
		createDialog1Bt(context, title, text, button, onCLickBtOK, numSecond, null);
	}

	/**
	 * Only the title and button come from resources; the message text is used as given.
	 */
	public static void createDialog1Bt(Context context, int titleId, String text, int buttonId,
									   OnClickButtonPopup onCLickBtOK) {
		String title = context.getResources().getString(titleId);
		String button = context.getResources().getString(buttonId);
		createDialog1Bt(context, title, text, button, onCLickBtOK);
	}

	public static void createDialog1Bt(Context context, String title, String text, String button,
									   OnClickButtonPopup onCLickBtOK) {
		// The -1 keeps the timer branch off, and the null keeps the progress bar hidden.
		createDialog1Bt(context, title, text, button, onCLickBtOK, -1, null);
	}

	/**
	 * Unlike createDialog1Bt, this countdown does not close the popup. The button container starts
	 * hidden and is made visible only by the completion callback, so the user has to wait out the
	 * countdown before any button can be pressed.
	 */
	public static void createDialog1BtTimer(Context context, String title, String text, String button,
											OnClickButtonPopup onCLickBtOK, int numSecond) {

		// During the cooldown the call returns silently; the caller gets no sign that nothing was
		// shown.
		if (dialogBusy)
			return;

		Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException. Every builder here keeps that order.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The animation style is written into the window attributes before show(), so it applies
		// to the opening and closing transitions.
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		// With cancelable off, the back key does not close the popup. It stays open until a
		// callback dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

// nascondo gli elementi non necessari
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.VISIBLE);
		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);

		// A null or empty title keeps the layout's default title. Labels follow the same rule
		// throughout this class.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);

		if (button != null && !button.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(button);

		((LinearLayout) dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, dialog));
		((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setVisibility(View.GONE);
		((LinearLayout) dialog.findViewById(R.id.a5_popup_2bt_bt1)).setVisibility(View.GONE);
		((LinearLayout) dialog.findViewById(R.id.a5_popup_2bt_bt2)).setVisibility(View.VISIBLE);

		// i bottoni compaiono solo allo scadere del conto alla rovescia
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setText(numSecond + "");
		// Each tick writes the index it receives into the timer label, which was set to numSecond
		// just above.
		OnTimerEnd onTimerTick = idx -> ((TextView) dialog.findViewById(R.id.a5_popup_timer)).setText(idx + "");
		// On completion the countdown label is hidden and the button container appears, revealing
		// the single OK button.
		OnTimerEnd onTimerCompleted = idx -> {
			((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setVisibility(View.VISIBLE);
		};
		// The task is first run one second after the dialog is built, with numSecond, 0 and the
		// two callbacks. Its Handler is tied to the calling thread.
		new Handler().postDelayed(new DelayedTimerTask(numSecond, 0, onTimerTick, onTimerCompleted), 1000);

		// When StaticState.isA5Display() is true, the button row becomes vertical: each button
		// fills the width, the second gets a top margin, and the alert root is fixed to the
		// a5_dialog_alert width with wrapped height. Otherwise the row stays horizontal.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// kp_margin is read with getDimension, truncated to int and passed through
			// TextResize.dpToPx. That call needs the context to be an Activity, because the cast
			// throws otherwise.
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);

		// The window background is made transparent so only the inflated layout is drawn, without
		// the default dialog background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The cooldown starts only after show(). If anything throws before this point, dialogBusy
		// is left unchanged.
		dialog.show();
		startDialogCooldown();
	}

	/**
	 * This is the builder the other one-button overloads end in. Any exception while building is
	 * printed and the method returns normally, so the caller sees neither a popup nor an error.
	 */
	public static void createDialog1Bt(Context context, String title, String text, String button,
									   OnClickButtonPopup onCLickBtOK, int numSecond, OnDialogShare onDialogShare) {
		try {

			// The busy check sits inside the try, but it returns just the same; nothing is logged
			// for a dropped popup.
			if (dialogBusy)
				return;

			// customize dialog
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.keepup_alert);

// nascondo gli elementi non necessari
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
			((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);

// timer: chiusura automatica allo scadere
			if (numSecond > 0) {
				OnTimerEnd onTimerTick = idx -> {
				};
				OnTimerEnd onTimerCompleted = idx -> dialog.dismiss();
				new Handler().postDelayed(new DelayedTimerTask(numSecond, 0, onTimerTick, onTimerCompleted), 1000);
			}

			// When onDialogShare is given, the progress widgets are shown and the callback gets
			// the dialog here. This happens before the texts are set and before show(), so the
			// callback must not rely on the dialog being visible yet.
			if (onDialogShare != null) {
				(dialog.findViewById(R.id.a5_popup_2bt_progressBar)).setVisibility(View.VISIBLE);
				(dialog.findViewById(R.id.a5_popup_2bt_progressBartxt)).setVisibility(View.VISIBLE);
				onDialogShare.onDialogShare(dialog);
			} else {
				(dialog.findViewById(R.id.a5_popup_2bt_progressBar)).setVisibility(View.GONE);
				(dialog.findViewById(R.id.a5_popup_2bt_progressBartxt)).setVisibility(View.GONE);
			}


			((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
			if (title != null && !title.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
			if (button != null && !button.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(button);

			// The button is hidden only when the handler is null and the label is also null or
			// empty. Otherwise its click is sent to onCLickBtOK. The button used is bt2, while bt1
			// is always hidden below.
			if (onCLickBtOK == null && (button == null || button.equals("")))
				(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setVisibility(View.GONE);
			else
				(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, dialog));
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setVisibility(View.GONE);
			// Same A5 layout as the other builders, although bt1 is hidden in this popup.
			if (StaticState.isA5Display()) {
				((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
				(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
				(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
						context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else
				((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
			// The transparent background is set before show(), as in every builder here.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog.show();
			startDialogCooldown();
		} catch (Exception ex) {
			// The stack trace is printed and then dropped.
			ex.printStackTrace();
		}
	}


	// ==================== DIALOG con 2 bottoni ====================
	public static void createDialog2Bt(Context context, int titleId, int textId,
									   int buttonOKId, int buttonCancelId,
									   OnClickButtonPopup onCLickBtOK, OnClickButtonPopup onClickBtCancel) {
		// All four strings are resolved before delegating, so an invalid id throws here, before
		// any dialog exists.
		String title = context.getResources().getString(titleId);
		String text = context.getResources().getString(textId);
		String buttonOK = context.getResources().getString(buttonOKId);
		String buttonCancel = context.getResources().getString(buttonCancelId);

		createDialog2Bt(context, title, text, buttonOK, buttonCancel,
				onCLickBtOK, onClickBtCancel);
	}

	public static void createDialog2Bt(Context context, String title, String text,
									   String buttonOK, String buttonCancel,
									   OnClickButtonPopup onCLickBtOK, OnClickButtonPopup onClickBtCancel) {
		// A widthId of 0 leaves the root at the width its layout defines.
		createDialog2Bt(context, title, text, buttonOK, buttonCancel,
				onCLickBtOK, onClickBtCancel, 0);
	}

	/**
	 * bt1 carries the OK label and handler, and bt2 the cancel ones. This is the reverse of
	 * createDialog1Bt, where the only button is bt2. Both handlers are called without a null
	 * check.
	 */
	public static void createDialog2Bt(Context context, String title, String text,
									   String buttonOK, String buttonCancel,
									   OnClickButtonPopup onCLickBtOK, OnClickButtonPopup onClickBtCancel,
									   int widthId) {
		// As with the other builders, a call made during the 50 ms cooldown is dropped.
		if (dialogBusy)
			return;

		// customize dialog
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		// A nonzero widthId is a dimension resource, applied as the root's pixel width with
		// wrapped height. On A5 displays the branch below overwrites it with a5_dialog_alert.
		if (widthId != 0)
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(widthId),
					ViewGroup.LayoutParams.WRAP_CONTENT));

		// nascondo gli elementi non necessari
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		// Title and labels replace the layout defaults only when they are non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, dialog));
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onClickBtCancel.onClickBtPopup(v, dialog));

		// The A5 branch restacks the buttons and fixes the root width, undoing any widthId set
		// above.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		// The background is made transparent, then the dialog is shown and the cooldown starts.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		startDialogCooldown();
	}

	// ==================== DIALOG con 3 bottoni ====================
	public static void createDialog3Bt(Context context, String title, String text,
									   String buttonOK, String buttonCancel, String buttonThird,
									   OnClickButtonPopup onCLickBtOK, OnClickButtonPopup onClickBtCancel,
									   OnClickButtonPopup onClickBtThird, int widthId) {
		// Same construction as createDialog2Bt, plus a third button that is made visible here and
		// gets its own label and handler. A null OK handler hides bt1 instead of wiring it.
		if (dialogBusy)
			return;

		// customize dialog
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		// A nonzero widthId sets the root width, but on A5 displays it is overwritten later.
		if (widthId != 0)
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(widthId),
					ViewGroup.LayoutParams.WRAP_CONTENT));

		// nascondo gli elementi non necessari
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_3bt_bt3)).setVisibility(View.VISIBLE);
		// An empty buttonThird keeps the third button's layout-defined label.
		if (buttonThird != null && !buttonThird.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_3bt_bt3_lbl)).setText(buttonThird);

		// senza azione il primo bottone viene nascosto
		if (onCLickBtOK != null)
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, dialog));
		else
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setVisibility(View.GONE);
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onClickBtCancel.onClickBtPopup(v, dialog));
		(dialog.findViewById(R.id.a5_popup_3bt_bt3)).setOnClickListener(v -> onClickBtThird.onClickBtPopup(v, dialog));

		// The A5 branch resizes only bt1 and bt2; the third button keeps the layout parameters it
		// was inflated with.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		startDialogCooldown();
	}

	/**
	 * Dialog per la scelta di una data
	 */
	public static void createDialogDatePicker(Context context, String title, DateTimeCustom dt, String ok, String cancel,
											  OnClickButtonDatePicker onCLickBtOK, OnClickButtonDatePicker onClickBtCancel) {
		// Unlike the other builders, this one neither checks dialogBusy nor starts the cooldown.
		// It can therefore open during another popup's cooldown, for example when called from the
		// date fields of createDialogMultiCheckDate.
		int resource_id;
		// The layout depends on StaticState.isA5Display(). Both layouts must contain textView1,
		// button1, button2 and dataFatturazione.
		if (StaticState.isA5Display()) {
			resource_id = R.layout.a5_dialog_datapicker;
		} else {
			resource_id = R.layout.dialog_datepicker;
		}
		// customize dialog
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(resource_id);
		// No window animation is set for this popup, and it cannot be closed with the back key.
		dialog.setCancelable(false);

		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.textView1)).setText(title);

		if (ok != null && !ok.equals(""))
			((Button) dialog.findViewById(R.id.button1)).setText(ok);

		if (cancel != null && !cancel.equals(""))
			((Button) dialog.findViewById(R.id.button2)).setText(cancel);

		DatePicker datePicker = dialog.findViewById(R.id.dataFatturazione);
		// DatePicker.init takes a 0-based month, so dt.getMonth() is lowered by one; a dt month of
		// 3 opens at index 2. Passing a null listener means no callback runs while the user
		// changes the date.
		datePicker.init(dt.getYear(), dt.getMonth() - 1, dt.getDayOfMonth(), null);
		((Button) dialog.findViewById(R.id.button1)).setOnClickListener(view -> {
			// The arguments go in the order day, month, year. The month is the value DatePicker
			// reports, which is 0-based.
			DateTimeCustom newDate = new DateTimeCustom(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
			// The date is read only when confirm is pressed. The picker dialog is not dismissed
			// here, so the handler has to close it.
			onCLickBtOK.onClickBtPopup(view, dialog, newDate);
		});

		((Button) dialog.findViewById(R.id.button2)).setOnClickListener(view -> onClickBtCancel.onClickBtPopup(view, dialog, null));
		// No cooldown follows show(), so this picker can be opened again right away.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}


	// ==================== DIALOG con 2 bottoni e 1 input ====================
	public static void createDialog2BtInput(Context context, int titleId, int buttonOKId, int buttonCancelId,
											String inputText,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel) {
		// The message text is passed as "", so only the title, the input and the buttons carry
		// content.
		String title = context.getResources().getString(titleId);
		String buttonOK = context.getResources().getString(buttonOKId);
		String buttonCancel = context.getResources().getString(buttonCancelId);

		// The 8-argument String overload passes inputType -1 and no watcher, keeping the input's
		// layout-defined type.
		createDialog2BtInput(context, title, "", buttonOK, buttonCancel,
				inputText, onCLickBtOK, onClickBtCancel);
	}

	public static void createDialog2BtInput(Context context, int titleId, int buttonOKId, int buttonCancelId,
											String inputText,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel, TextWatcher textWatcher) {
		// Same as the previous overload, but the watcher is attached to the input.
		String title = context.getResources().getString(titleId);
		String buttonOK = context.getResources().getString(buttonOKId);
		String buttonCancel = context.getResources().getString(buttonCancelId);

		createDialog2BtInput(context, title, "", buttonOK, buttonCancel,
				inputText, onCLickBtOK, onClickBtCancel, textWatcher);
	}

	/**
	 * All four strings come from resources before the dialog is built.
	 */
	public static void createDialog2BtInput(Context context, int titleId, int textId, int buttonOKId, int buttonCancelId,
											String inputText,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel) {
		String title = context.getResources().getString(titleId);
		String text = context.getResources().getString(textId);
		String buttonOK = context.getResources().getString(buttonOKId);
		String buttonCancel = context.getResources().getString(buttonCancelId);

		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				inputText, onCLickBtOK, onClickBtCancel);
	}

	/**
	 * Delegates with textWatcher1 and inputFilter both null. The single textWatcher is therefore
	 * attached to the second input only, and the first input gets neither a watcher nor filters.
	 */
	public static void createDialog2Bt2Input(Context context, String title, String text,
											 String buttonOK, String buttonCancel,
											 String input1Hint, int input1Type, String input2Hint, int input2Type,
											 OnClickButton2InputPopup onCLickBtOK, OnClickButton2InputPopup onClickBtCancel, TextWatcher textWatcher) {

		createDialog2Bt2Input(context, title, text, buttonOK, buttonCancel, input1Hint, input1Type, input2Hint, input2Type, onCLickBtOK, onClickBtCancel, null, null, textWatcher);
	}

	public static void createDialog2Bt2Input(Context context, String title, String text,
											 String buttonOK, String buttonCancel,
											 String input1Hint, int input1Type, String input2Hint, int input2Type,
											 OnClickButton2InputPopup onCLickBtOK, OnClickButton2InputPopup onClickBtCancel, TextWatcher textWatcher1, InputFilter[] inputFilter, TextWatcher textWatcher2) {

		// The labels and preset texts are all null and the icon stays visible. A non-null
		// input2Hint is what makes the second input appear.
		createDialog2Bt2Input(context, title, text, buttonOK, buttonCancel, null, input1Hint, null, input1Type, null, input2Hint, null, input2Type, onCLickBtOK, onClickBtCancel, textWatcher1, inputFilter, textWatcher2, true);
	}

	/**
	 * Full builder for the two-input popup. bt1 calls onCLickBtOK and bt2 calls onClickBtCancel,
	 * each with both EditTexts looked up at click time. No handler is checked for null.
	 */
	public static void createDialog2Bt2Input(Context context, String title, String text, String buttonOK, String buttonCancel,
											 String input1Label, String input1Hint, String input1Text, int input1Type,
											 String input2Label, String input2Hint, String input2Text, int input2Type,
											 OnClickButton2InputPopup onCLickBtOK, OnClickButton2InputPopup onClickBtCancel, TextWatcher textWatcher1, InputFilter[] inputFilter, TextWatcher textWatcher2, boolean visibleICON) {
		if (dialogBusy)
			return;

		// customize dialog
		Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		// nascondo gli elementi non necessari
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
		// When visibleICON is false, imageView1 is hidden; the other builders leave the icon as
		// the layout defines it.
		if (!visibleICON) {
			((ImageView) dialog.findViewById(R.id.imageView1)).setVisibility(View.GONE);
		}

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(view -> onCLickBtOK.onClickBtInputsPopup(view, dialog, dialog.findViewById(R.id.a5_popup_2bt_input), dialog.findViewById(R.id.a5_popup_2bt_2input)));
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(view -> onClickBtCancel.onClickBtInputsPopup(view, dialog, dialog.findViewById(R.id.a5_popup_2bt_input), dialog.findViewById(R.id.a5_popup_2bt_2input)));

		// attivazione input
		if (input1Label != null && !input1Label.equals("")) {
			(dialog.findViewById(R.id.a5_popup_2bt_input_label)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_input_label)).setText(input1Label);
		}
		(dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.VISIBLE);
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setHint(input1Hint);
		if (textWatcher1 != null)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).addTextChangedListener(textWatcher1);
		// Any negative input1Type leaves the layout's input type in place.
		if (input1Type > -1)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setInputType(input1Type);
		// setFilters replaces any filters the layout declared for the first input.
		if (inputFilter != null)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setFilters(inputFilter);
		// The preset text is set after the watcher and the filters. textWatcher1 therefore fires
		// for it, and the filters are applied to it too.
		if (input1Text != null && !input1Text.equals("")) {
			(dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setText(input1Text);
		}

		// The second input's label appears only when the label is non-empty.
		if (input2Label != null && !input2Label.equals("")) {
			(dialog.findViewById(R.id.a5_popup_2bt_2input_2label)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_2input_2label)).setText(input2Label);
		}
		// The second input appears when input2Hint is non-null, even an empty hint, or when preset
		// text is given below. Its type and watcher are set only on the hint path.
		if (input2Hint != null) {
			(dialog.findViewById(R.id.a5_popup_2bt_2input)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).setHint(input2Hint);
			// When input2Type is 8192, the type set just before is replaced by TYPE_CLASS_NUMBER
			// and a DigitsKeyListener that accepts only digits and '.'. With it, "12.50" can be
			// typed but "12,50" cannot.
			if (input2Type > -1) {
				((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).setInputType(input2Type);
				// 8192: numero con separatore decimale "."
				if (input2Type == 8192) {
					((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).setInputType(InputType.TYPE_CLASS_NUMBER);
					((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).setKeyListener(DigitsKeyListener.getInstance("0123456789."));
				}
			}
			// textWatcher2 is attached only when input2Hint is non-null; with preset text alone,
			// the second input has no watcher.
			if (textWatcher2 != null)
				((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).addTextChangedListener(textWatcher2);
		}
		// This preset text comes after the watcher, so textWatcher2, if attached, sees it as a
		// change.
		if (input2Text != null && !input2Text.equals("")) {
			(dialog.findViewById(R.id.a5_popup_2bt_2input)).setVisibility(View.VISIBLE);
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_2input)).setText(input2Text);
		}

		// Same A5 stacking as the other alert builders.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		startDialogCooldown();
	}

	/**
	 * inputType -1 keeps the input's layout-defined type, and no watcher is attached.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											String inputText,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel) {

		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				inputText, -1, onCLickBtOK, onClickBtCancel, null);
	}

	/**
	 * The input starts empty, and the watcher is attached.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel,
											TextWatcher textWatcher) {

		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				"", -1, onCLickBtOK, onClickBtCancel, textWatcher);
	}

	/**
	 * Same as the previous overload, but the input starts with inputText.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											String inputText,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel,
											TextWatcher textWatcher) {

		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				inputText, -1, onCLickBtOK, onClickBtCancel, textWatcher);
	}

	/**
	 * No watcher and no filters are applied.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											String inputText, int inputType,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel) {
		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				inputText, inputType, onCLickBtOK, onClickBtCancel, null, null);
	}

	/**
	 * Passes null filters, so the layout's own filters stay in place.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											String inputText, int inputType,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel,
											TextWatcher textWatcher) {
		createDialog2BtInput(context, title, text, buttonOK, buttonCancel,
				inputText, inputType, onCLickBtOK, onClickBtCancel, textWatcher, null);
	}

	/**
	 * Full builder for the single-input popup. The cancel button is hidden when its label is null
	 * or empty, and it has no listener when its handler is null.
	 */
	public static void createDialog2BtInput(Context context, String title, String text,
											String buttonOK, String buttonCancel,
											String inputText, int inputType,
											OnClickButtonInputPopup onCLickBtOK, OnClickButtonInputPopup onClickBtCancel,
											TextWatcher textWatcher, InputFilter[] inputFilter) {
		// A call made during the cooldown is dropped.
		if (dialogBusy)
			return;

		// customize dialog
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		// nascondo gli elementi non necessari
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		// The title is applied only when it is non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		// Without a cancel label, the whole cancel button is removed from the row, leaving only
		// OK.
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);
		else
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setVisibility(View.GONE);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(view -> onCLickBtOK.onClickBtInputPopup(view, dialog, dialog.findViewById(R.id.a5_popup_2bt_input)));
		// With a null cancel handler, bt2 gets no listener, so tapping it does nothing.
		if (onClickBtCancel != null)
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(view -> onClickBtCancel.onClickBtInputPopup(view, dialog, dialog.findViewById(R.id.a5_popup_2bt_input)));

		// attivazione input
		(dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.VISIBLE);
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setText(inputText);
		// The initial text was set before the watcher is added, so textWatcher does not fire for
		// it. The filters below are also set after it, so they do not apply to the preset text,
		// only to later edits.
		if (textWatcher != null)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).addTextChangedListener(textWatcher);
		// A negative inputType leaves the layout's type in place.
		if (inputType > -1)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setInputType(inputType);
		// Non-null filters replace the input's existing ones.
		if (inputFilter != null)
			((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setFilters(inputFilter);

		// Same A5 stacking as the other alert builders.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		// Shown, then the cooldown starts.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		startDialogCooldown();
	}

	// 2 bottoni + spinner
	public static void createDialog2BtSpinner(Context context, String title, String text,
											  String spinnerText,
											  String buttonOK, String buttonCancel,
											  List<String> list,
											  OnSelectItemSpinner onItemSelected,
											  OnClickButtonPopup onCLickBtOK, OnClickButtonPopup onClickBtCancel) {
		// As elsewhere, a call during the cooldown is silently dropped.
		if (dialogBusy)
			return;
		// Spinner popup built on the same alert layout, with the input and timer hidden. The
		// spinner container is made visible further down.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		// The layout is expected to contain text_to_change, coursesspinner and
		// linear_layout_spinner.
		dialog.setContentView(R.layout.keepup_alert);

		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		((TextView) dialog.findViewById(R.id.text_to_change)).setText(spinnerText);
		// The title is applied only when it is non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(view -> onCLickBtOK.onClickBtPopup(view, dialog));
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(view -> onClickBtCancel.onClickBtPopup(view, dialog));

		// The spinner's layout container is revealed just below.
		Spinner spinner = dialog.findViewById(R.id.coursesspinner);
		((LinearLayout) dialog.findViewById(R.id.linear_layout_spinner)).setVisibility(View.VISIBLE);
		// Each visible item uses simple_spinner_item_multiline, and the open list uses the
		// platform dropdown item.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_multiline, list);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Attaching the adapter leads to the initial selection callback once the spinner is laid
		// out.
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int idx, long l) {
				// Only the position is forwarded; the caller maps it back to its own list. The
				// dialog is not closed.
				onItemSelected.onSelectItemSpinner(dialog, idx);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The A5 branch here also raises the button row's top margin to kp_margin_large and keeps
		// its other margins. The cast assumes the row's parent is a LinearLayout.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (dialog.findViewById(R.id.a5_botton_cont)).getLayoutParams();
			params.setMargins(params.leftMargin, context.getResources().getDimensionPixelSize(R.dimen.kp_margin_large), params.rightMargin, params.bottomMargin);
			(dialog.findViewById(R.id.a5_botton_cont)).setLayoutParams(params);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		// Made transparent and shown, then the cooldown starts.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		startDialogCooldown();
	}

	// 2 bottoni + lista di opzioni selezionabili
	public static void createDialogMultiCheck(Context context, String title, String text,
											  String buttonOK, String buttonCancel,
											  ArrayList<ComboData> list,
											  OnClickButtonCheckPopup onCLickBtOK, OnClickButtonCheckPopup onClickBtCancel) {
		// Check-list popup. A call during the cooldown is dropped.
		if (dialogBusy)
			return;
		// Same alert layout; the list view inside it is made visible below.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
		((ListView) dialog.findViewById(R.id.a5_popup_list)).setVisibility(View.VISIBLE);
		// CheckListAdapter is built over the caller's list with the row_checkdata row layout. Both
		// buttons later hand over adapter.getItems().
		CheckListAdapter adapter = new CheckListAdapter(context, R.layout.row_checkdata, list);
		((ListView) dialog.findViewById(R.id.a5_popup_list)).setAdapter(adapter);

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		// The title is applied only when it is non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(view -> onCLickBtOK.onClickBtPopup(view, dialog, adapter.getItems()));
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(view -> onClickBtCancel.onClickBtPopup(view, dialog, adapter.getItems()));

		// Same A5 stacking as the other alert builders.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		// Shown, then the cooldown starts.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
		startDialogCooldown();
	}

	// 2 bottoni + lista di opzioni selezionabili + intervallo di date
	public static void createDialogMultiCheckDate(Context context, String title, String text,
												  String buttonOK, String buttonCancel,
												  ArrayList<ComboData> list, Calendar startDate, Calendar endDate,
												  OnClickButtonCheckDatePopup onCLickBtOK, OnClickButtonCheckDatePopup onClickBtCancel) {
		// Check-list popup with a start and end date field. A call during the cooldown is dropped.
		if (dialogBusy)
			return;
		// Same alert layout and check list as createDialogMultiCheck, with the a5_popup_date block
		// added.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.keepup_alert);

		((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
		((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
		((ListView) dialog.findViewById(R.id.a5_popup_list)).setVisibility(View.VISIBLE);
		// The same kind of CheckListAdapter as in createDialogMultiCheck.
		CheckListAdapter adapter = new CheckListAdapter(context, R.layout.row_checkdata, list);
		((ListView) dialog.findViewById(R.id.a5_popup_list)).setAdapter(adapter);

		// dates is shared by reference with both date-picker listeners and both button handlers,
		// so whatever the listeners store in it is what the buttons pass on.
		ArrayList<ComboData> dates = new ArrayList<>();
		((LinearLayout) dialog.findViewById(R.id.a5_popup_date)).setVisibility(View.VISIBLE);

		// calStart starts as the current moment and only copies year, month and day from
		// startDate, so its time of day stays the current time. A null startDate means today.
		Calendar calStart = Calendar.getInstance();
		if (startDate != null) {
			calStart.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
			calStart.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
			calStart.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));
		}
		// The same rule applies to the end date: with a null endDate, calEnd is now.
		Calendar calEnd = Calendar.getInstance();
		if (endDate != null) {
			calEnd.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
			calEnd.set(Calendar.MONTH, endDate.get(Calendar.MONTH));
			calEnd.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH));
		}

		// id 0: data inizio, id 1: data fine
		ComboData startData = new ComboData();
		// The ids let handlers tell the dates apart regardless of list order: 0 is the start date
		// and 1 is the end date.
		startData.setId(0);
		startData.setDate(calStart);
		dates.add(startData);
		ComboData endData = new ComboData();
		endData.setId(1);
		endData.setDate(calEnd);
		dates.add(endData);

		((EditText) dialog.findViewById(R.id.a5_popup_dateend)).setText(formatDate(calEnd));
		((EditText) dialog.findViewById(R.id.a5_popup_datestart)).setText(formatDate(calStart));
		((EditText) dialog.findViewById(R.id.a5_popup_datestart)).setOnClickListener(view -> {
			// The picker is seeded from calStart's fields as they are when tapped. Confirm goes to
			// a DatePickerClickListener given calStart, dates and this dialog; cancel goes to a
			// ProgressivoUpdater.
			DateTimeCustom currentDate = new DateTimeCustom(calStart.get(Calendar.DAY_OF_MONTH),
					calStart.get(Calendar.MONTH),
					calStart.get(Calendar.YEAR));
			// createDialogDatePicker ignores dialogBusy, so it opens even though this dialog's
			// cooldown may still be running.
			createDialogDatePicker(context,
					context.getResources().getString(R.string.seleziona_data), currentDate,
					context.getResources().getString(R.string.conferma),
					context.getResources().getString(R.string.Annulla),
					new DatePickerClickListener(calStart, dates, dialog),
					new ProgressivoUpdater());
		});
		((EditText) dialog.findViewById(R.id.a5_popup_dateend)).setOnClickListener(view -> {
			// Mirrors the start field for the end date, using EndDatePickerClickListener for
			// confirm and KeyboardHelper for cancel.
			DateTimeCustom currentDate = new DateTimeCustom(calEnd.get(Calendar.DAY_OF_MONTH),
					calEnd.get(Calendar.MONTH),
					calEnd.get(Calendar.YEAR));
			createDialogDatePicker(context,
					context.getResources().getString(R.string.seleziona_data), currentDate,
					context.getResources().getString(R.string.conferma),
					context.getResources().getString(R.string.Annulla),
					new EndDatePickerClickListener(calEnd, dates, dialog),
					new KeyboardHelper());
		});

		((TextView) dialog.findViewById(R.id.a5_popup_2bt_text)).setText(text);
		// The title is applied only when it is non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
		if (buttonOK != null && !buttonOK.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(buttonOK);
		if (buttonCancel != null && !buttonCancel.equals(""))
			((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(buttonCancel);

		(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(view -> {
			// A ParseException from the handler is rethrown as a RuntimeException, so it
			// propagates out of the click listener unless the handler catches it itself.
			try {
				onCLickBtOK.onClickBtPopup(view, dialog, adapter.getItems(), dates);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		});
		(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(view -> {
			// The cancel path also gets the check items and both dates.
			try {
				onClickBtCancel.onClickBtPopup(view, dialog, adapter.getItems(), dates);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		});

		// Same A5 stacking as the other alert builders.
		if (StaticState.isA5Display()) {
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			(dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, TextResize.dpToPx((Activity) context, (int) context.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(layoutParams);
			(dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(
					context.getResources().getDimensionPixelSize(R.dimen.a5_dialog_alert),
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else
			((LinearLayout) dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Shown, then the cooldown starts.
		dialog.show();
		startDialogCooldown();
	}

	// ==================== DIALOG con WebView ====================
	@SuppressLint("SetJavaScriptEnabled")
	public static void createDialogWebView(Context context, String title, String text, String button,
										   String htmlBase64, OnClickButtonPopup onCLickBtOK) {
		// Shows base64 HTML with the confirm button disabled. The button is enabled only after the
		// page has become visible, the user has scrolled to the bottom, and checkBoxEula is
		// ticked.
		try {
			if (dialogBusy)
				return;

			// A plain Dialog is made first and replaced by a fullscreen-themed one on A5 displays;
			// only the final instance is configured and shown.
			Dialog dialog = new Dialog(context);
			if (StaticState.isA5Display())
				dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
			dialog.setCancelable(false);
			if (StaticState.isA5Display()) {
				dialog.setContentView(R.layout.a5_keepup_webview);
				// FLAG_FULLSCREEN hides the status bar while the A5 web dialog is up.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else
				dialog.setContentView(R.layout.keepup_webview);

			if (title != null && !title.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
			if (button != null && !button.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(button);

			// il bottone si abilita solo dopo aver accettato in fondo alla pagina
			dialog.findViewById(R.id.a5_popup_2bt_bt2).setClickable(false);
			// Disabled and not clickable until the checkbox listener below turns both back on.
			dialog.findViewById(R.id.a5_popup_2bt_bt2).setEnabled(false);

			WebView webView = dialog.findViewById(R.id.webview);
			// This default client is replaced before show() by the anonymous client below.
			// JavaScript and file access are turned on for the page.
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			// loadData with the "base64" encoding expects htmlBase64 to be base64-encoded HTML.
			webView.loadData(htmlBase64, "text/html; charset=utf-8", "base64");
			// The WebView stays hidden behind the progress bar until onPageCommitVisible reveals
			// it.
			dialog.findViewById(R.id.webview).setVisibility(View.GONE);
			(dialog.findViewById(R.id.a5_popup_2bt_progressBar)).setVisibility(View.VISIBLE);
			// On non-A5 displays the root is cut to 92% of the screen height (8% off), and its
			// width is left alone.
			if (!StaticState.isA5Display())
				resizeLayout(dialog.findViewById(R.id.keepup_webview_main), context, 8, false);

			// Copy that the callbacks can capture, since dialog was reassigned above and lambdas
			// and inner classes need an effectively final local.
			Dialog shownDialog = dialog;
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageCommitVisible(WebView view, String url) {
					// webPageLoaded is static, so once it is true it stays true for later web
					// dialogs as well. onPageFinished reads it to decide between reloading and
					// arming the scroll check.
					webPageLoaded = true;
					(shownDialog.findViewById(R.id.a5_popup_2bt_progressBar)).setVisibility(View.GONE);
					shownDialog.findViewById(R.id.webview).setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// If a load finishes before any visible commit was reported, the same data is
					// loaded again, until onPageCommitVisible has set the flag.
					if (!webPageLoaded) {
						webView.loadData(htmlBase64, "text/html; charset=utf-8", "base64");
					} else {
						// View.setOnScrollChangeListener needs API 23. When canScrollVertically(1)
						// turns false, meaning no more content below, the checkbox is enabled and
						// its state starts driving the confirm button.
						view.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
							if (!webView.canScrollVertically(1)) {
								((CheckBox) shownDialog.findViewById(R.id.checkBoxEula)).setEnabled(true);
								((CheckBox) shownDialog.findViewById(R.id.checkBoxEula)).setOnCheckedChangeListener((buttonView, isChecked) -> {
									// Clickable and enabled are toggled together, so unticking the
									// box disables confirm again.
									if (isChecked) {
										shownDialog.findViewById(R.id.a5_popup_2bt_bt2).setClickable(true);
										shownDialog.findViewById(R.id.a5_popup_2bt_bt2).setEnabled(true);
									} else {
										shownDialog.findViewById(R.id.a5_popup_2bt_bt2).setClickable(false);
										shownDialog.findViewById(R.id.a5_popup_2bt_bt2).setEnabled(false);
									}
								});
							}
						});
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation the page starts is handed to an ACTION_VIEW intent, for
					// example a browser. Returning true keeps the WebView on the agreement page.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					view.getContext().startActivity(intent);
					return true;
				}
			});

			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, shownDialog));
			// Shown, then the cooldown starts.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			startDialogCooldown();
		} catch (Exception e) {
			// Any exception is caught and only its message is read, so a failed build shows no
			// popup and reports nothing.
			e.getMessage();
		}
	}

	/**
	 * Loads url with the caller's WebViewClient and hides the checkbox. The button is usable at
	 * once, with no scroll or tick gating.
	 */
	public static void createDialogWebViewGeneric(Context context, String title, String button, String url,
												  OnClickButtonPopup onCLickBtOK, WebViewClient webViewClient) {
		try {
			// A call during the cooldown is dropped without logging.
			if (dialogBusy)
				return;

			// As in createDialogWebView, the fullscreen-themed dialog replaces the plain one on A5
			// displays.
			Dialog dialog = new Dialog(context);
			if (StaticState.isA5Display())
				dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
			dialog.setCancelable(false);
			if (StaticState.isA5Display()) {
				dialog.setContentView(R.layout.a5_keepup_webview);
				// The A5 layout is shown fullscreen; the other layout is resized below.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else
				dialog.setContentView(R.layout.keepup_webview);

			// The progress bar is hidden at once, since nothing here waits for the page to commit.
			dialog.findViewById(R.id.a5_popup_2bt_progressBar).setVisibility(View.GONE);
			dialog.findViewById(R.id.checkBoxEula).setVisibility(View.GONE);
			dialog.findViewById(R.id.webview).setVisibility(View.VISIBLE);

			if (title != null && !title.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_title)).setText(title);
			if (button != null && !button.equals(""))
				((TextView) dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(button);

			// The WebView must exist in both webview layouts under the id webview.
			WebView webView = dialog.findViewById(R.id.webview);
			webView.setWebViewClient(webViewClient);
			webView.getSettings().setJavaScriptEnabled(true);
			// The WebView is rendered through a hardware layer.
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webView.loadUrl(url);

			// 9% is trimmed from each side's length in landscape and 10% in portrait. On a
			// 1080x1920 portrait screen the layout becomes 972x1728.
			int resizePerc = 9;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				resizePerc = 10;
			if (!StaticState.isA5Display())
				resizeLayout(dialog.findViewById(R.id.keepup_webview_main), context, resizePerc, true);
			webView.setWebViewClient(webViewClient);

			// Effectively final copy for the button lambda, because dialog was reassigned.
			Dialog shownDialog = dialog;
			(dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(v -> onCLickBtOK.onClickBtPopup(v, shownDialog));
			// Shown, then the cooldown starts.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			startDialogCooldown();
		} catch (Exception e) {
			// Failures are swallowed the same way as in createDialogWebView.
			e.getMessage();
		}
	}

	// ==================== DIALOG di attesa ====================
	public static Dialog createProgressBar(Context context) {
		// Not cancelable, with the layout's default text.
		return createProgressBar(context, null, false);
	}

	/**
	 * Ignores dialogBusy, starts no cooldown and returns the dialog already shown. The caller owns
	 * it and is responsible for dismissing it.
	 */
	public static Dialog createProgressBar(Context context, String text, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
		// With cancelable true, the back key can close the wait dialog.
		dialog.setCancelable(cancelable);
		dialog.setContentView(R.layout.keepup_progress_bar);
		// A null or empty text keeps the layout's default wait message.
		if (text != null && !text.equals(""))
			((TextView) dialog.findViewById(R.id.text_progress_bar)).setText(text);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Returned so the caller can dismiss it when the work is done.
		return dialog;
	}

	/**
	 * selectedItem -1 selects a plain ArrayAdapter, so no row is highlighted.
	 */
	public static void createDialogListView(Context context, String title, String text,
											final String[] list,
											OnSelectItemSelect onItemSelected) {
		// Delegates with selectedItem -1, so the rows are plain.
		createDialogListView(context, title, text,
				list, -1, onItemSelected);
	}


	public static void createDialogListView(Context context, String title, String text,
											final String[] list, int selectedItem,
											OnSelectItemSelect onItemSelected) {

		// Passes a null exit handler, and a touch outside the dialog cancels it.
		createDialogListView(context, title, text, list, selectedItem, onItemSelected, null, true);
	}

	public static void createDialogListView(Context context, String title, String text,
											final String[] list, int selectedItem,
											OnSelectItemSelect onItemSelected, OnClickButtonPopup onClickExitButton, boolean isCanceledOnTouchOutside) {

		// The cap is computed before the busy check. For example, a 1920 px screen gives
		// (int)(1920*0.60) = 1152.
		int max_height = (int) (getScreenHeight() * 0.60);
		if (dialogBusy)
			return;
		Dialog dialog;

		// On A5 displays a fullscreen theme and the a5 list layout are used, and the height cap
		// below is skipped.
		if (StaticState.isA5Display()) {
			dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.a5_keepup_alert_list_view);
		} else {
			dialog = new Dialog(context);

			// FLAG_FULLSCREEN is set on the window before the content view, hiding the status bar
			// while the list is open.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.keepup_alert_list_view);
		}

		// The back key is blocked here, but see the touch-outside setting below.
		dialog.setCancelable(false);

		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.popup_listview_title)).setText(title);
		// The message line is made visible only when there is text for it.
		if (text != null && !text.equals("")) {
			(dialog.findViewById(R.id.popup_listview_text)).setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.popup_listview_text)).setText(text);
		}

		ListView listView = dialog.findViewById(R.id.popup_list);
		String[] stockArr = list;
		// Any selectedItem above -1 picks ArrayAdapterList. That adapter highlights by
		// StaticState.ListinoCorrente, not by the value of selectedItem.
		if (selectedItem > -1)
			listView.setAdapter(new ArrayAdapterList(context, R.layout.list_button_item_dialog, stockArr));
		else
			listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_button_item_dialog, stockArr));

		// The click is only forwarded; closing the dialog is the handler's job.
		listView.setOnItemClickListener((parent, item, idx, id) -> onItemSelected.onSelectItemSelect(dialog, parent, item, idx, id));

		(dialog.findViewById(R.id.buttonExit)).setOnClickListener(new ClickDispatcher(1, onClickExitButton, dialog));

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, which overrides
		// the earlier setCancelable(false), so the back key closes it too.
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		dialog.show();

		// limita l'altezza della dialog al 60% dello schermo
		if (!StaticState.isA5Display()) {
			// The height is checked after show(), once the decor view has been measured.
			View decorView = dialog.getWindow().getDecorView();
			decorView.post(() -> {
				// Only a dialog taller than the cap is clamped: the root gets full width and
				// max_height.
				if (decorView.getHeight() > max_height) {
					dialog.findViewById(R.id.keepup_alert_main).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max_height));
				}
			});
		}

		// The cooldown starts after show(), as in the alert builders.
		startDialogCooldown();
	}


	/**
	 * Page-list popup with a search bar, an optional action button and an exit button. A call
	 * during the cooldown is dropped before any state is changed.
	 */
	public static void createDialogListView2Btn(Context context, String title,
												ArrayList<Pagine> pages, int selectedItem,
												OnSelectItemSelectObj onItemSelected,
												String textActionButton, OnClickButtonPopup onClickActionButton,
												String textExitButton, OnClickButtonPopup onClickExitButton,
												boolean isCanceledOnTouchOutside) {

		if (dialogBusy)
			return;
		// The flag is set before the dialog is built, and typeOpenDialog keeps a reference to this
		// dialog.
		isOpenDialog = true;
		Dialog dialog;

		// The same theme split as createDialogListView, except that no fullscreen flag is set on
		// the non-A5 path.
		if (StaticState.isA5Display()) {
			dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.a5_keepup_alert_list_view);
		} else {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.keepup_alert_list_view);
		}
		// The static field holds the dialog and its Context until it is overwritten.
		typeOpenDialog = dialog;

		dialog.setCancelable(false);

		// The title is applied only when it is non-empty.
		if (title != null && !title.equals(""))
			((TextView) dialog.findViewById(R.id.popup_listview_title)).setText(title);

		(dialog.findViewById(R.id.search_bar_in_list)).setVisibility(View.VISIBLE);

		ListView listView = dialog.findViewById(R.id.popup_list);
		// selectedItem above -1 picks ArrayAdapterListPagine, which highlights
		// StaticState.CUR_PAGE. Otherwise a plain ArrayAdapter shows each Pagine's toString().
		if (selectedItem > -1)
			listView.setAdapter(new ArrayAdapterListPagine(context, R.layout.list_button_item_dialog, pages));
		else
			listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_button_item_dialog, pages));

		// The search wiring is skipped when the layout has no edit_search_customer field.
		EditText edit_search_customer = dialog.findViewById(R.id.edit_search_customer);
		// Every change to the search text refilters the list or rebuilds it.
		if (edit_search_customer != null) edit_search_customer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((ArrayAdapter<?>) listView.getAdapter()).getFilter().filter(s);
				// A non-empty query filters the current adapter and shows the close icon. Clearing
				// the text installs a fresh ArrayAdapterListPagine over the full list; its
				// pageFilter is null, so the current-page highlight returns.
				if (s.length() > 0) {
					((ImageView) dialog.findViewById(R.id.iv_search_close)).setImageResource(R.drawable.keepup_close_search);
				} else {
					((ImageView) dialog.findViewById(R.id.iv_search_close)).setImageResource(R.drawable.keepup_search);
					// The fresh adapter is used even when the dialog started with a plain
					// ArrayAdapter.
					ArrayAdapterListPagine adapter = new ArrayAdapterListPagine(context, R.layout.list_button_item_dialog, pages);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		((ImageView) dialog.findViewById(R.id.iv_search_close))
				.setOnClickListener(view -> {
					((EditText) dialog
							.findViewById(R.id.edit_search_customer))
							.setText("");
					// setText("") has already run onTextChanged, which installed a fresh adapter;
					// this replaces it with another fresh one.
					ArrayAdapterListPagine adapter = new ArrayAdapterListPagine(context, R.layout.list_button_item_dialog, pages);
					listView.setAdapter(adapter);
				});

		listView.setOnItemClickListener((parent, item, idx, id) -> {
			// item.getTag() is the Pagine set by ArrayAdapterListPagine.getView. Using it gives
			// the row's page even when the visible list is filtered.
			onItemSelected.onSelectItemSelectObj(dialog, parent, item, idx, id, item.getTag());
		});
		// The action button is revealed only when it has a label. Its click listener is set either
		// way.
		if (textActionButton != null && !textActionButton.equals("")) {
			((TextView) dialog.findViewById(R.id.buttonAction)).setText(textActionButton);
			((Button) dialog.findViewById(R.id.buttonAction)).setVisibility(View.VISIBLE);
		}
		(dialog.findViewById(R.id.buttonAction)).setOnClickListener(view -> onClickActionButton.onClickBtPopup(view, dialog));
		// Without text, the exit button keeps its layout label.
		if (textExitButton != null && !textExitButton.equals(""))
			((TextView) dialog.findViewById(R.id.buttonExit)).setText(textExitButton);
		(dialog.findViewById(R.id.buttonExit)).setOnClickListener(view -> onClickExitButton.onClickBtPopup(view, dialog));

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touch-outside cancelling also makes the dialog cancelable, overriding the
		// setCancelable(false) above.
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		// Shown before the cooldown starts.
		dialog.show();

		startDialogCooldown();
	}

	/**
	 * Renders strings into the button1 TextView of itemLayout. The row whose 1-based position
	 * equals StaticState.ListinoCorrente is grey.
	 */
	public static class ArrayAdapterList extends ArrayAdapter<String> {

		/**
		 * Row layout inflated for each row that has no recycled view.
		 */
		public int itemLayout;

		public ArrayAdapterList(@NonNull Context context, int resource, @NonNull String[] array, PriceListType listType) {
			super(context, resource, array);
			this.itemLayout = resource;
		}

		public ArrayAdapterList(@NonNull Context context, int resource, @NonNull String[] array) {
			super(context, resource, array);
			this.itemLayout = resource;
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			// convertView is reused when given. Inflating with a null root means the row root's
			// layout params from XML are not applied.
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				v = inflater.inflate(itemLayout, null);
			}
			String p = getItem(position);
			if (p != null) {
				TextView txtButton = v.findViewById(R.id.button1);
				txtButton.setText(p);
				// evidenzia il listino corrente
				if (StaticState.ListinoCorrente == (position + 1)) {
					// Position 0 matches ListinoCorrente 1, position 2 matches 3, and so on. Every
					// other row is reset to white because a recycled view may still be grey.
					txtButton.setBackgroundColor(getContext().getResources().getColor(R.color.kp_grey));
				} else {
					txtButton.setBackgroundColor(getContext().getResources().getColor(R.color.kp_white));
				}
			}
			// The recycled or new row is returned.
			return v;
		}
	}

	/**
	 * Keeps its own pages list beside the ArrayAdapter storage. getCount and getView read pages,
	 * and the filter swaps pages for a subset of allPages.
	 */
	public static class ArrayAdapterListPagine extends ArrayAdapter<Pagine> {

		public int itemLayout;
		/**
		 * Created on the first getFilter call. Once it is non-null, getView stops highlighting the
		 * current page.
		 */
		public PageFilter pageFilter;
		/**
		 * The list currently displayed; publishResults replaces it.
		 */
		public ArrayList<Pagine> pages;
		/**
		 * The unfiltered list every search starts from.
		 */
		private final ArrayList<Pagine> allPages;

		public ArrayAdapterListPagine(@NonNull Context context, int resource, @NonNull ArrayList<Pagine> array) {
			super(context, resource, array);
			this.itemLayout = resource;
			// pages and allPages both refer to the caller's list, which super also receives.
			this.pages = array;
			this.allPages = array;
		}

		@Override
		public int getCount() {
			// The count follows pages rather than the superclass list, so the ListView shows only
			// the filtered subset. A null pages gives 0.
			if (pages == null)
				return 0;
			return pages.size();
		}


		@Override
		public Filter getFilter() {
			// Created lazily, so a list that is never searched keeps its highlight.
			if (pageFilter == null) {
				pageFilter = new PageFilter();
			}
			return pageFilter;
		}

		public final class PageFilter extends Filter {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				// Filter runs this method on a worker thread and then calls publishResults on the
				// UI thread.
				FilterResults results = new FilterResults();

				// Matching is a case-insensitive substring test on getSearchable(); every page's
				// selected flag is cleared first, on the caller's own Pagine objects, because
				// allPages is the list passed to the constructor.
				if (constraint != null && constraint.length() > 0) {
					ArrayList<Pagine> filtered_pagine = new ArrayList<>();
					// For example, the query "mar" keeps a page whose getSearchable() is "Summary
					// MARGIN".
					for (int i = 0; i < allPages.size(); i++) {
						allPages.get(i).setSelectedItem(false);
						if (allPages.get(i).getSearchable().toLowerCase().contains(constraint.toString().toLowerCase()))
							filtered_pagine.add(allPages.get(i));
					}

					// The count and the new list are handed to publishResults.
					results.count = filtered_pagine.size();
					results.values = filtered_pagine;

				} else {
					// A null or empty query also clears the flags and returns the whole original
					// list.
					for (int i = 0; i < allPages.size(); i++) {
						allPages.get(i).setSelectedItem(false);
					}
					results.count = allPages.size();
					results.values = allPages;
				}
				return results;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// The field is replaced, not copied, so getView works on the narrowed list; later
				// filters start again from the original list.
				pages = (ArrayList<Pagine>) results.values;
				// Makes the ListView ask getCount and getView again against the new list.
				notifyDataSetChanged();
			}
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				v = inflater.inflate(itemLayout, null);
			}

			TextView txtButton = v.findViewById(R.id.button1);
			// Each row shows the page's Alias.
			txtButton.setText(pages.get(position).Alias);
			// la pagina corrente è evidenziata solo finché non si è filtrato
			if (pageFilter == null) {
				if (StaticState.CUR_PAGE.ID_Pagina == pages.get(position).ID_Pagina) {
					txtButton.setBackgroundColor(getContext().getResources().getColor(R.color.kp_grey));
				} else {
					txtButton.setBackgroundColor(getContext().getResources().getColor(R.color.kp_white));
				}
			} else txtButton.setBackgroundColor(getContext().getResources().getColor(R.color.kp_white));
			// The tag carries the row's Pagine, so item clicks can pass it on without indexing
			// pages, whose positions change under filtering.
			v.setTag(pages.get(position));
			return v;
		}
	}
}
