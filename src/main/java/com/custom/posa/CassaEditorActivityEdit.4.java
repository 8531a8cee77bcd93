package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.android.app2pay.App2Pay;
import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowCustomPickerAdapter;
import com.custom.posa.colorPicker.RainbowCustomPickerItem;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.KeepUpToolsAdapter;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.ArticleGridLongClickListener;
import unnamed.ArticleMoveToEndListener;
import unnamed.ArticleMoveUpListener;
import unnamed.MoveArticleListener;
import unnamed.MoveArticleToEndClickListener;
import unnamed.MoveDownClickListener;
import unnamed.MoveToFirstA5ClickListener;
import unnamed.MoveToFirstClickListener;
import unnamed.MoveToLeftClickListener;
import unnamed.MoveToRightA5ClickListener;
import unnamed.MoveSubPageToFirstListener;
import unnamed.MoveSubPageToLeftListener;
import unnamed.MoveSubPageToRightListener;
import unnamed.MoveSubPageToFirstA5Listener;
import unnamed.MoveSubPageToLeftA5Listener;
import unnamed.MoveSubPageToRightA5Listener;
import unnamed.MoveSubPageToEndA5Listener;

/**
 * Layout editor for the till keyboard. The "MODE" extra picks one of three screens: 1 edits a
 * floating tool slot, 2 picks the preferred payment key, and any other value (including a missing
 * extra) edits the PLU keys of the current page.
 */
public class CassaEditorActivityEdit extends ArchiviBaseActivity implements
		View.OnTouchListener,  View.OnLongClickListener{
    /**
     * Holds the most recently created instance. It is set first thing in onCreate and is never
     * cleared here.
     */
    public static CassaEditorActivityEdit thisActivity;

	/**
	 * Static, so its contents outlive the activity. Tool-editing mode empties it before refilling
	 * it from the database.
	 */
	public static ArrayList<KeepUpTools.TOOLSID> selectedToolID = new ArrayList<>();
	/**
	 * Set in tool-editing mode from the id of the slot being edited.
	 */
	public static int positionOldTool = -1;

	public LinkedList<Articoli> addedArticoli = null;
	public LinearLayout pagesContainer = null;
	public PluAdapterEdit pluAdapter = null;
	public GridView articleGrid = null;

	public LinkedList<Articoli> articoliListA5 = null;
	public GridView articleGridTwo = null;
	public PluAdapterEdit pluAdapterAlt = null;

	public ReorderPageAdapter pageReorderAdapter;
	public LinkedList<Pagine> pagesList, pendingPages;
	public boolean hasUnsavedChanges = false;
	public ArrayList cachedItems = new ArrayList();

	public boolean subPageMode = false;

	public Context context;

	public LinkedList<Articoli> copiedArticoli = null;
	public ArrayList<Pagine> pageList;

	public RainbowCustomPickerAdapter articleColorAdapter = null;

	public RainbowCustomPickerAdapter secondaryColorPickerAdapter = null;

	public boolean a5SelectionActive = false;
	public boolean a5SubPageActive = false;

	public LinearLayoutManager keepUpToolsLayoutManager;

	public ArrayList<KeepUpTools> floatTools;
	public KeepUpToolsAdapter toolsAdapter;

	public String searchText = "";

	public Button selectedPageButton = null;

	public int pagePosition = 0;

	public RelativeLayout articlesRowLayout;
	public RelativeLayout bancomatPanel;
	public RelativeLayout creditCardPanel;
	public RelativeLayout creditPanel;
	public RelativeLayout fidelityPanel;
	public RelativeLayout cpayPanel;

	/**
	 * Value of PrefPagamento on entering payment mode. The cancel buttons write it back, because
	 * every payment button writes PrefPagamento directly into the global settings.
	 */
	public int paymentPreference;

	// Clipboard
	public ArticoloHolder clipboard = null;

	public ViewGroup pageContainer;
	public int fixTextViewId;
	public EditText searchField;
	public int currentOffset;
	
	public ImageView cpayButtonImage;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        thisActivity = this;

		context=getApplicationContext();

		if (StaticState.isA5Display()) {
			setContentView(R.layout.a5_activity_cassa_layout_edit_new_blue3);
		} else {
			setContentView(R.layout.activity_cassa_layout_edit_new_blue3);
		}


		// Stays 0 when there are no extras or no "MODE" key. A null bundle throws inside the try
		// and is swallowed, so it also falls through to PLU editing.
		int mode = 0;
		try {
			Bundle bundle = getIntent().getExtras();
			mode = bundle.getInt("MODE");
		} catch (Exception e) {
		}

		if(mode == 1){ //siamo in modalità Tool editing

			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.VISIBLE);
			if(!StaticState.isA5Display()) ((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.GONE);

			disableLayoutButtons(findViewById(R.id.layoutRow1));
			disableLayoutButtons(findViewById(R.id.layoutRow2));
			disableLayoutButtons(findViewById(R.id.layoutRow3));
			if(!StaticState.isA5Display()) {
				disableLayoutButtons(findViewById(R.id.layoutRow4));
				disableLayoutButtons(findViewById(R.id.layoutRow5));
			}
			disableLayoutButtons(findViewById(R.id.layoutRowCustom1));
			if(!StaticState.isA5Display()) disableLayoutButtons(findViewById(R.id.layoutRowCustom2));

			findViewById(R.id.lineBar1).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			if(!StaticState.isA5Display()) {
				findViewById(R.id.lineBar2).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
				findViewById(R.id.lineBar3).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
				findViewById(R.id.lineBar4).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			}

			if(StaticState.isA5Display()) {
				findViewById(R.id.rl_floating2).setClickable(false);
				findViewById(R.id.rl_floating2).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
				findViewById(R.id.lineBar2).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
			}


			findViewById(R.id.ButtonConfermaKeyEdit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CassaEditorActivityEdit.saveFloatingTools(CassaEditorActivityEdit.this);
					closeActivity();
				}
			});

			findViewById(R.id.ButtonAnnullaKeyEdit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeActivity();
				}
			});

			// Clears the static list in place so that entries from an earlier instance don't
			// survive into this one.
			selectedToolID.removeAll(selectedToolID);
			DbManager db=new DbManager();
			List<String> floatingBt = db.getFloatingBt(0);
			db.close();

			// One iteration per stored floating button. i also indexes TOOLSID.values() and
			// CassaActivity.floatingImgs / floatingFontFixTextView, so the stored list must not be
			// longer than any of them.
			for(int i = 0; i < floatingBt.size(); i++){
				KeepUpTools.TOOLSID toolId;
				// Fallback when the stored name is not a TOOLSID constant: the tool whose ordinal
				// equals the slot index, so slot 0 falls back to the first constant.
				toolId = KeepUpTools.TOOLSID.values()[i];
				// valueOf throws for unknown or null names. The exception is only printed and the
				// fallback above is kept.
				try {
					toolId = KeepUpTools.TOOLSID.valueOf(floatingBt.get(i));
				} catch (Exception e){
					e.printStackTrace();
				}
				KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(toolId, this);

				ImageView imageKey = findViewById(CassaActivity.floatingImgs[i]);
				FontFixTextView fftvKey = findViewById(CassaActivity.floatingFontFixTextView[i]);

				// A tool whose image id is 0 has its icon hidden, but the text branch below can
				// still show a label.
				if(tool.getImage(this) == 0) imageKey.setVisibility(View.GONE);

				// A non-empty font text takes precedence and is shown instead of setting the
				// image.
				if(tool.getFontFixText() == null || tool.getFontFixText().isEmpty()){
					imageKey.setImageResource(tool.getImage(this, true));
				} else {
					fftvKey.setVisibility(View.VISIBLE);
					fftvKey.setText(tool.getFontFixText());
				}

				// Keeps this list aligned with the slot order (entry i belongs to slot i),
				// including fallback ids.
				selectedToolID.add(toolId);

				// A5 shows a single floating slot, so only the first stored entry is loaded.
				if(StaticState.isA5Display()) break;
			}

			RecyclerView rvKeepUpTools = findViewById(R.id.rv_kp_tools);
			floatTools = KeepUpToolsAdapter.getFloatTools(this);
			toolsAdapter = new KeepUpToolsAdapter(this, floatTools, false);
			keepUpToolsLayoutManager = new LinearLayoutManager(this);
			

			rvKeepUpTools.setAdapter(toolsAdapter);
			rvKeepUpTools.setLayoutManager(keepUpToolsLayoutManager);

			Intent intent = getIntent();

			// currentOffset holds the view id of the slot being edited, taken from "ID_BT". It
			// defaults to the first slot, and the same id later picks the subtitle number.
			pageContainer = findViewById(currentOffset = intent.getIntExtra("ID_BT", R.id.rl_floating1));
			pageContainer.setBackground((GradientDrawable) getToolBackground(false));

			positionOldTool = getToolSlot(currentOffset);

			if(!StaticState.isA5Display()) {
				// Maps the slot view id to its 1-based label. Any id other than slots 2 to 4 is
				// labelled 1.
				String index = String.valueOf(currentOffset == R.id.rl_floating2 ? 2 : currentOffset == R.id.rl_floating3 ? 3 : currentOffset == R.id.rl_floating4 ? 4 : 1);
				TextView subtitle = findViewById(R.id.subtitle_num_activity_floating_btn);
				subtitle.setText(index);
			}

			ImageView floatingImg = findViewById(intent.getIntExtra("ID_IMG", R.id.img_floating1));


			// The id is kept in fixTextViewId for later use. The default is the text view of the
			// first slot.
			FontFixTextView fftv = findViewById(fixTextViewId = intent.getIntExtra("ID_FIXTEXTVIEW", R.id.fftv_kp_tools_item1));

		} else if (mode == 2) {

			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.GONE);

			if (StaticState.isA5Display()) {
				((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.VISIBLE);

				disableLayoutButtons(findViewById(R.id.layoutRow1));
				disableLayoutButtons(findViewById(R.id.layoutRow2));
				disableLayoutButtons(findViewById(R.id.layoutRow3));
				if (!StaticState.isA5Display()) {
					disableLayoutButtons(findViewById(R.id.layoutRow4));
					disableLayoutButtons(findViewById(R.id.layoutRow5));
				}
				disableLayoutButtons(findViewById(R.id.layoutRowCustom1));
				if (!StaticState.isA5Display())
					disableLayoutButtons(findViewById(R.id.layoutRowCustom2));

				findViewById(R.id.kp_tools_main_container).setVisibility(View.GONE);
				findViewById(R.id.kp_list_pay_edit).setVisibility(View.VISIBLE);

				if (StaticState.isA5Display()) {
					findViewById(R.id.rl_floating1).setClickable(false);
					findViewById(R.id.rl_floating1).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
					findViewById(R.id.lineBar1).setBackground(getApplicationContext().getDrawable(R.drawable.keepup_button_deepgrey));
				}

				findViewById(R.id.ButtonConfermaKeyEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
						closeActivity();
					}
				});

				findViewById(R.id.ButtonAnnullaKeyEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Undoes any PrefPagamento change made by the payment buttons.
						// paymentPreference is read at click time, after it has been captured
						// further down.
						StaticState.Impostazioni.PrefPagamento
								= paymentPreference;
						closeActivity();
					}
				});

			} else {
				((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.kp_tools_main_container)).setVisibility(View.VISIBLE);

				findViewById(R.id.ButtonConfermaPayEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CassaEditorActivityEdit.savePaymentMethod(CassaEditorActivityEdit.this);
						closeActivity();
					}
				});

				findViewById(R.id.ButtonAnnullaPayEdit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StaticState.Impostazioni.PrefPagamento
								= paymentPreference;
						closeActivity();
					}
				});

				findViewById(R.id.ButtonContanti).setClickable(false);
				findViewById(R.id.ButtonContanti).setOnClickListener(null);
				findViewById(R.id.ButtonContanti).setBackground(getDrawable(R.drawable.keepup_button_deepgrey));
				if (getResources().getConfiguration().orientation
						!= Configuration.ORIENTATION_LANDSCAPE) {
					((ImageView) findViewById(R.id.ButtonContantiImg)).setImageResource(R.drawable.keepup_less_grey);
				}
			}

			// Captured before any button can change PrefPagamento, so cancel can restore the value
			// the screen opened with.
			paymentPreference = StaticState.Impostazioni.PrefPagamento;

			findViewById(R.id.btnLineBar1).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar2).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar3).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar4).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar5).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));
			findViewById(R.id.btnLineBar6).setBackground(getResources().getDrawable(R.drawable.keepup_progbt_bar_white));

			articlesRowLayout = findViewById(R.id.fn_subtot);
			bancomatPanel = findViewById(R.id.fn_bancomat);
			creditCardPanel = findViewById(R.id.fn_credit_card);
			creditPanel = findViewById(R.id.fn_credito);
			fidelityPanel = findViewById(R.id.fn_fidelity);
			cpayPanel = findViewById(R.id.fn_cpay);

			cpayButtonImage = findViewById(R.id.button_cpay_img);

			// The fidelity key is hidden only when the key file exists and the feature is not
			// enabled. Without the file the key keeps its layout visibility.
			if (SecureKeyClass.getFilePosaExist()) {
				if (!SecureKeyClass.isEnabledFeatures(112))
					findViewById(R.id.fidelityBtn).setVisibility(View.GONE);
			}

			//Pagamento esterno
			if (SecureKeyClass.getFilePosaExist()) {
				// The external-payment key is hidden only when the key file exists, the connector
				// is off and the variant string is not "custom".
				if (!StaticState.Impostazioni.customPayPosConnectorEnable &&
						!"custom".equals(StaticState.VARIANTS.NEXI.toString()))
					findViewById(R.id.cpayBtn).setVisibility(View.GONE);
			}
			// Runs after the check above, so an enabled App2Pay makes the key visible even when it
			// was just hidden, and relabels it.
			if (App2Pay.isEnabled()) {
				findViewById(R.id.cpayBtn).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.cpayBtn)).setText(com.custom.posa.R.string.pos_external);
			}

			// The previews are display-only. Preference changes come only from the selector keys
			// below.
			findViewById(R.id.button_sub_tot).setClickable(false);
			findViewById(R.id.button_debit).setClickable(false);
			findViewById(R.id.button_credit_card).setClickable(false);
			findViewById(R.id.button_credito).setClickable(false);
			findViewById(R.id.button_fidelity).setClickable(false);
			findViewById(R.id.button_cpay).setClickable(false);

			if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
				findViewById(R.id.bancomatBtn).setVisibility(View.GONE);
				findViewById(R.id.creditCardBtn).setVisibility(View.GONE);
			}

			// Preference codes: 0 subtotal, 1 debit, 2 credit card, 3 credit, 4 fidelity, 5
			// external payment. The same codes are written by the six selector keys below.
			switch (paymentPreference) {
				case 0:
					articlesRowLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 1:
					bancomatPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 2:
					creditCardPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 3:
					creditPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 4:
					fidelityPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				case 5:
					cpayPanel.setVisibility(View.VISIBLE);
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					break;
				// Any other code leaves every preview panel and key in its layout default, so
				// nothing appears selected.
				default:
					break;
			}

			findViewById(R.id.button_credito).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_credit_card).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_sub_tot).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_debit).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_fidelity).setBackground((GradientDrawable) getToolBackground(false));
			findViewById(R.id.button_cpay).setBackground((GradientDrawable) getToolBackground(false));

			((ImageView) findViewById(R.id.button_credito_img)).setImageResource(R.drawable.keepup_credit_grey);
			((ImageView) findViewById(R.id.button_credit_card_img)).setImageResource(R.drawable.keepup_cc_grey);
			((ImageView) findViewById(R.id.fn_subtot_img)).setImageResource(R.drawable.keepup_subtotale_grey);
			((ImageView) findViewById(R.id.fn_bancomat_img)).setImageResource(R.drawable.keepup_dc_grey);
			((ImageView) findViewById(R.id.button_fidelity_img)).setImageResource(R.drawable.keepup_fidelity_grey);
			((ImageView) findViewById(R.id.button_cpay_img)).setImageResource(R.drawable.keepup_custom_pay_grey);

			if(StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax || StaticState.Impostazioni.customPaxPosConnectorEnable){
				cpayButtonImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.pos_esterno));
			}

			findViewById(R.id.subTotBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					articlesRowLayout.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					// Written straight into the global settings. It is kept only by
					// savePaymentMethod on confirm, and cancel writes paymentPreference back.
					StaticState.Impostazioni.PrefPagamento = 0;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.bancomatBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					bancomatPanel.setVisibility(View.VISIBLE);
					creditCardPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 1;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.creditCardBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditCardPanel.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 2;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.creditBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditPanel.setVisibility(View.VISIBLE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 3;

					hasUnsavedChanges = true;
				}
			});

			findViewById(R.id.fidelityBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_33grey));

					creditPanel.setVisibility(View.GONE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.VISIBLE);
					cpayPanel.setVisibility(View.GONE);

					StaticState.Impostazioni.PrefPagamento = 4;

					hasUnsavedChanges = true;
				}
			});


			findViewById(R.id.cpayBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.subTotBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.bancomatBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditCardBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.creditBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.fidelityBtn).setBackgroundColor(getColor(R.color.kp_33grey));
					findViewById(R.id.cpayBtn).setBackgroundColor(getColor(R.color.kp_sdgrey));

					creditPanel.setVisibility(View.GONE);
					bancomatPanel.setVisibility(View.GONE);
					creditCardPanel.setVisibility(View.GONE);
					articlesRowLayout.setVisibility(View.GONE);
					fidelityPanel.setVisibility(View.GONE);
					
					if(StaticState.Impostazioni.Enable_Scambio_Importo || StaticState.Impostazioni.Enable_Scambio_Importo_Pax || StaticState.Impostazioni.customPaxPosConnectorEnable){
						cpayButtonImage.setImageDrawable(AppCompatResources.getDrawable(CassaEditorActivityEdit.this, R.drawable.pos_esterno));
					}
					
					cpayPanel.setVisibility(View.VISIBLE);

					StaticState.Impostazioni.PrefPagamento = 5;

					hasUnsavedChanges = true;

				}
			});
		}
		else {
			((LinearLayout) findViewById(R.id.container_pluedit)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.container_keyedit)).setVisibility(View.GONE);
			if(!StaticState.isA5Display()) ((LinearLayout) findViewById(R.id.container_payedit)).setVisibility(View.GONE);
		}

		// Left-handed layout: swap the order of the panes
		if (StaticState.Impostazioni.LayoutMancino && ! StaticState.isA5Display()) {
			// Left-handed layout rebuilds the panes in mirrored order. The condition already
			// excludes A5, so the lookups below always run on the non-A5 layout.
			LinearLayout linearLayoutPlu = findViewById(R.id.linearLayoutPlu);
			ViewGroup linearLayoutRight = StaticState.isA5Display()? (ScrollView) findViewById(R.id.lay_editCassa2) : (LinearLayout) findViewById(R.id.lay_editCassa2);
			LinearLayout linearLayoutKeys = findViewById(R.id.linearLayoutKeyList);
			LinearLayout linearLayoutButtons = findViewById(R.id.lay_editCassaButtons);
			LinearLayout linearLayoutPayButtons = findViewById(R.id.lay_PayEditButtons);
			LinearLayout linearLayoutPays = findViewById(R.id.linearLayoutPayList);

			LinearLayout innerLeftLane = findViewById(R.id.linearLayoutMain);
			LinearLayout innerRightLaneKeyEdit = findViewById(R.id.linearLayoutMainKeyEdit);
			LinearLayout innerRightLanePayEdit = findViewById(R.id.linearLayoutMainPayEdit);


			// The lanes are emptied first because a view that still has a parent cannot be added
			// to another one.
			innerLeftLane.removeAllViews();
			innerRightLaneKeyEdit.removeAllViews();
			innerRightLanePayEdit.removeAllViews();
			// The pane order differs by orientation. In landscape the PLU pane comes before the
			// right pane, in portrait after it, and the payment pane order flips the same way.
			if (getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) {
				innerLeftLane.addView(linearLayoutPlu);
				innerLeftLane.addView(linearLayoutRight);
				innerRightLaneKeyEdit.addView(linearLayoutButtons);
				innerRightLaneKeyEdit.addView(linearLayoutKeys);
				innerRightLanePayEdit.addView(linearLayoutPays);
				innerRightLanePayEdit.addView(linearLayoutPayButtons);

			} else {
				innerLeftLane.addView(linearLayoutRight);
				innerLeftLane.addView(linearLayoutPlu);
				innerRightLaneKeyEdit.addView(linearLayoutButtons);
				innerRightLaneKeyEdit.addView(linearLayoutKeys);
				innerRightLanePayEdit.addView(linearLayoutPayButtons);
				innerRightLanePayEdit.addView(linearLayoutPays);
			}

		}

		setClickable(((RelativeLayout) findViewById(R.id.edit_plu_position_r2)), false);
		if (StaticState.isA5Display()) {
			setClickable(((ScrollView) findViewById(R.id.lay_editCassa2)), true);
		} else {
			setClickable(((LinearLayout) findViewById(R.id.lay_editCassa2)), true);
		}
		((LinearLayout)findViewById(R.id.back_btn_click)).setClickable(true);

		// Falls back to the first page from the database when there is no current page or its id
		// is not positive. This requires at least one page to exist, since get(0) throws on an
		// empty list.
		if(StaticState.CUR_PAGE == null || StaticState.CUR_PAGE.ID_Pagina <= 0){
			DbManager db = new DbManager();
			StaticState.CUR_PAGE = db.getPagine().get(0);
			db.close();
		}

	    articleGrid = (GridView) findViewById(R.id.viewPluEditorEdit);

		addedArticoli = new LinkedList<Articoli>();

		pluAdapter=new PluAdapterEdit(this, addedArticoli, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);

				pluAdapter.notifyDataSetChanged();

				final Articoli art = (Articoli)v.getTag();
				// A sub-page key without a saved row (id below 1) cannot be edited yet. The user
				// is asked to save the page first and no selection is made.
				if(art.isComepagina() && art.ID_Cassa_Articoli < 1){
					Custom_Toast.makeText(CassaEditorActivityEdit.this, R.string.Prima_salvare_la_pagina, 2000).show();
					if(StaticState.isA5Display()) {
						((LinearLayout) findViewById(R.id.layoutMenuAndPage)).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);
					}
					else findViewById(R.id.layoutBlank).setVisibility(View.VISIBLE);
					return;
				}
				else if(!StaticState.isA5Display()) {
					findViewById(R.id.layoutBlank).setVisibility(View.GONE);
				}
				// Found by equals on the grid's own list. The same index is then used on
				// pluAdapter.getList(), so both must be the same list.
				final int pos = addedArticoli.indexOf(art);

				pluAdapter.resetSelectedList();
				pluAdapter.getList().get(pos).setSelected(true);

				if ( StaticState.isA5Display()) {
					((ImageView)findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_grey);

					// The A5 preview grid holds at most one key: slot 0 is replaced by the tapped
					// key.
					if (articoliListA5.isEmpty()) {
						articoliListA5.add(0, art);
					} else {
						articoliListA5.remove(0);
						articoliListA5.add(0, art);
					}
					pluAdapterAlt.notifyDataSetChanged();


				}
				pluAdapter.notifyDataSetChanged();


				// Plain keys and sub-page keys get different panels and listeners. The two A5
				// flags are always set as opposite values here.
				if (!art.isComepagina()) {
					a5SelectionActive = true;
					a5SubPageActive = false;

					if (articleColorAdapter != null) {
						articleColorAdapter.resetSelectedList();

						if (art.ColoreLayout != null) {

							int index = 0;
							for (RainbowCustomPickerItem item : articleColorAdapter.getList()) {

								// Picker colours are compared as "#" plus at least six uppercase
								// hex digits, for example 0x1A2B3C becomes "#1A2B3C". A stored
								// colour in lowercase will not be marked as selected.
								if (art.ColoreLayout.equals(String.format("#%06X", item.getBackgroundColor()))) {
									articleColorAdapter.getList().get(index).setSelected(true);
								}
								index++;
							}
							if(StaticState.isA5Display()) pluAdapterAlt.notifyDataSetChanged();
							pluAdapter.notifyDataSetChanged();
						}
						articleColorAdapter.notifyDataSetChanged();
					}

					if (!StaticState.isA5Display()) {
						((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.VISIBLE);
						((ImageView) findViewById(R.id.move_to_first_tasto)).setOnClickListener(new MoveToFirstClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_left_tasto)).setOnClickListener(new MoveToLeftClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_right_tasto)).setOnClickListener(new MoveDownClickListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_last_tasto)).setOnClickListener(new MoveArticleToEndClickListener(CassaEditorActivityEdit.this, art));
					} else {

						((ImageButton) findViewById(R.id.move_to_first_tasto_A5)).setOnClickListener(new MoveToFirstA5ClickListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_left_tasto_A5)).setOnClickListener(new ArticleMoveUpListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_right_tasto_A5)).setOnClickListener(new MoveToRightA5ClickListener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_last_tasto_A5)).setOnClickListener(new MoveArticleListener(CassaEditorActivityEdit.this, art));
					}
					TextView deleteArt = findViewById(R.id.deleteArt);
					deleteArt.setOnClickListener(new DeleteArticoloClickListener(CassaEditorActivityEdit.this, art));

					TextView copyArt = findViewById(R.id.copyArt);
					copyArt.setOnClickListener(new CopyButtonClickListener(CassaEditorActivityEdit.this, art));

					TextView cutArt = findViewById(R.id.cutArt);
					cutArt.setOnClickListener(new RemoveArticleClickListener(CassaEditorActivityEdit.this, art));

				}
				else {

					// The sub-page branch mirrors the plain-key one but uses the secondary picker.
					// Every listener below is rebuilt on each tap so that it acts on the key just
					// tapped.
					if (secondaryColorPickerAdapter != null) {
						secondaryColorPickerAdapter.resetSelectedList();

						if (art.ColoreLayout != null) {
							int index = 0;
							for (RainbowCustomPickerItem item : secondaryColorPickerAdapter.getList()) {
								if (art.ColoreLayout.equals(String.format("#%06X", item.getBackgroundColor()))) {
									secondaryColorPickerAdapter.getList().get(index).setSelected(true);
								}
								index++;
							}
							pluAdapter.notifyDataSetChanged();
							if (StaticState.isA5Display()) pluAdapterAlt.notifyDataSetChanged();
						}
						secondaryColorPickerAdapter.notifyDataSetChanged();

					}

					((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.VISIBLE);
					a5SubPageActive = true;
					a5SelectionActive = false;

					if (!StaticState.isA5Display()) {
						((ImageView) findViewById(R.id.move_to_first_subPage)).setOnClickListener(new MoveSubPageToFirstListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_left_subPage)).setOnClickListener(new MoveSubPageToLeftListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_right_subPage)).setOnClickListener(new MoveSubPageToRightListener(CassaEditorActivityEdit.this, art));
						((ImageView) findViewById(R.id.move_to_last_subPage)).setOnClickListener(new ArticleMoveToEndListener(CassaEditorActivityEdit.this, art));
					} else {

						((ImageButton) findViewById(R.id.move_to_first_subPage_A5)).setOnClickListener(new MoveSubPageToFirstA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_left_subPage_A5)).setOnClickListener(new MoveSubPageToLeftA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_right_subPage_A5)).setOnClickListener(new MoveSubPageToRightA5Listener(CassaEditorActivityEdit.this, art));
						((ImageButton) findViewById(R.id.move_to_last_subPage_A5)).setOnClickListener(new MoveSubPageToEndA5Listener(CassaEditorActivityEdit.this, art));

					}


					TextView delete = findViewById(R.id.deleteSubPage);
					delete.setOnClickListener(new CassaEditorRemoveArticoloListener(CassaEditorActivityEdit.this, art));

					TextView copy = findViewById(R.id.copySubPage);
					copy.setOnClickListener(new CassaEditorSelectArticoloListener(CassaEditorActivityEdit.this, art));

					TextView cut = findViewById(R.id.cutSubPage);
					cut.setOnClickListener(new ArticleRemoveClickListener(CassaEditorActivityEdit.this, art));

					TextView rename = findViewById(R.id.renameSubPage);
					rename.setOnClickListener(new EditPageAliasClickListener(CassaEditorActivityEdit.this, art));

					TextView openPage = findViewById(R.id.openSubPage);
					openPage.setOnClickListener(new PageSelectClickListener(CassaEditorActivityEdit.this, v));
				}
			}

		}, this, getResources(), new View.OnDragListener() {


			@Override
			public boolean onDrag(View v, DragEvent event) {

				switch (event.getAction()) {
					// Returning true here is what lets this view receive the later events of the
					// drag, including the drop.
					case DragEvent.ACTION_DRAG_STARTED:
						return true;
					case DragEvent.ACTION_DROP:

						// The local state is the view that started the drag. Its parent's tag says
						// whether a key or a page is being moved.
						View view = (View)event.getLocalState();

						View pageOrArticle = (View)view.getParent();

						Object tag = pageOrArticle.getTag();
						// A drop from a view whose parent has no tag is consumed without changes.
						if(tag == null){
							return true;
						} else if(pageOrArticle.getTag().getClass() == Articoli.class ) {

							Articoli curtagvec = (Articoli)pageOrArticle.getTag();

							Articoli tagVecPos = (Articoli)v.getTag();

							// Both indexes are taken before removal. Moving forward therefore
							// lands after the target: in [A,B,C,D], dropping A on C gives
							// [B,C,A,D], while dropping D on B gives [A,D,B,C].
							int curOldPos = addedArticoli.indexOf(curtagvec);

							int newPos = addedArticoli.indexOf(tagVecPos);

							addedArticoli.remove( curOldPos );
							addedArticoli.add( newPos, curtagvec );
							hasUnsavedChanges = true;
							pluAdapter.notifyDataSetChanged();
						}
						else if (pageOrArticle.getTag().getClass() == Pagine.class ) {
							// The target index comes from the page bar's children. The removal
							// shifts later indexes the same way as for keys.
							int newPos = pagesContainer.indexOfChild( v );

							// move view in GUI
							pagesContainer.removeView( pageOrArticle );
							pagesContainer.addView( pageOrArticle, newPos );
							pagesContainer.invalidate();

							// extract new order from GUI to prevent differences between GUI and DB on exceptions
							LinkedList<Pagine> pagesList = new LinkedList<>();
							for( int i = 0; i < pagesContainer.getChildCount(); i++ ) {
								pagesList.add( (Pagine)pagesContainer.getChildAt( i ).getTag() );
							}
							// Page order from a drag is written to the database at once and does
							// not set hasUnsavedChanges.
							DbManager db = new DbManager();
							db.updatePosizionePagina( pagesList );
							db.close();
						}

						break;
					default:
						break;
				}
				return false;
			}
		});


		articleGrid.setAdapter(pluAdapter);

		// On A5 a second grid previews the selected key. Its clicks go to a listener that does
		// nothing.
		if (StaticState.isA5Display()) {
			articleGridTwo = (GridView) findViewById(R.id.viewPluEditorEditColorA5);

			articoliListA5 = new LinkedList<>();

			// Backed by articoliListA5, which the key click listener keeps at no more than one
			// entry.
			pluAdapterAlt=new PluAdapterEdit(this, articoliListA5, new EmptyClickListener(), getResources());

			articleGridTwo.setAdapter(pluAdapterAlt);
		}


	    archivi = new ArrayList<ArchiviBase>();

	    listView = (ListView) findViewById(R.id.listview_editor);
		searchField = new EditText(CassaEditorActivityEdit.this);

		DbManager db = new DbManager();
	    archivi = new ArrayList<ArchiviBase>();

		ArchiviAdapterNewEdit nodeDataAdapter = new ArchiviAdapterNewEdit(
				CassaEditorActivityEdit.this,
				(List)archivi, R.layout.row_editplu_deepgrey,
				new ArchiviValueFilterAdapterNew() );
		listView.setAdapter(nodeDataAdapter);

		Spinner dropdown = findViewById(R.id.editor_articoli_Categoria);
		
		// Synthetic "all departments" entry with id 0. It is always first in the spinner.
		Reparti subTut = new Reparti();
		subTut.ID_Reparti = 0;
		subTut.Descrizione = getString(R.string.Tutti);

		cachedItems.add(subTut);

		List<Reparti> subRepartiList = db.getArchivioReparti(false, false);
		db.close();

		// Departments flagged as deleted are left out of the filter spinner.
		for (ArchiviBase subReparto : subRepartiList) {
			if (!subReparto.Deleted) cachedItems.add(subReparto);
		}
		ArchiviKeyValueAdapter adapter = new ArchiviKeyValueAdapter(CassaEditorActivityEdit.this,
				R.layout.row_spinner_deepgrey,cachedItems, 1
				);
		dropdown.setAdapter(adapter);

		dropdown.setOnItemSelectedListener(new RepartiSelectedListener(CassaEditorActivityEdit.this));

		articleGrid.setOnLongClickListener(new ArticleGridLongClickListener());

	    refreshPageButtons(false);
	    db = new DbManager();
	    pagesList = db.getPagine();
	    // The first page is dropped from this working list, while the second query below keeps the
	    // full list.
	    pagesList.remove(0);
	    // Snapshot of the page order at start-up. Answering "No" in the save prompt writes it back
	    // to undo button moves.
	    pendingPages = db.getPagine();
	    db.close();

	    Date currentTime = Calendar.getInstance().getTime();
	    new SimpleDateFormat("dd MMM yyyy").format(currentTime);

		pageList = new ArrayList<Pagine>();

		((ImageView)findViewById(R.id.move_to_first_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_first_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_left_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_left_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_right_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_right_tasto)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_last_subPage)).setActivated(true);
		((ImageView)findViewById(R.id.move_to_last_tasto)).setActivated(true);


		if(!StaticState.isA5Display()) {
			((ImageView) findViewById(R.id.move_to_right_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_left_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_last_page)).setActivated(true);
			((ImageView) findViewById(R.id.move_to_first_page)).setActivated(true);

			((ImageView) findViewById(R.id.move_to_first_page)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					// pagePosition is 1-based and is taken lazily from the current page on first
					// use. A stored 0 is treated as "not set yet".
					if (pagePosition == 0) pagePosition = i;
					// Position 1 is never moved and nothing is moved in front of it, so the first
					// reachable slot is 2. The list is assumed to hold pages in position order,
					// with index = position - 1.
					if (pagePosition > 2) {

						// Example: at position 5, index 4 is removed and the current page is
						// inserted at index 1, ending at position 2. The new order is written to
						// the database immediately.
						pagesList.remove(pagePosition - 1);
						pagesList.add(1, StaticState.CUR_PAGE);
						pagePosition = 2;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);

						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}

				}
			});
			((ImageView) findViewById(R.id.move_to_left_page)).setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					if (pagePosition == 0) pagePosition = i;

					// Example for moving left: at position 5, index 4 is removed and the page goes
					// to index 3, so pagePosition becomes 4.
					if (pagePosition > 2) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(pagePosition - 2, StaticState.CUR_PAGE);
						pagePosition--;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});
			((ImageView) findViewById(R.id.move_to_right_page)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					if (pagePosition == 0) pagePosition = i;

					// The last page cannot move further right. At position 3 of 6, index 2 is
					// removed and the page goes back in at index 3, which is position 4.
					if (pagePosition < pagesList.size()) {

						pagesList.remove(pagePosition - 1);
						pagesList.add(pagePosition, StaticState.CUR_PAGE);
						pagePosition++;
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});
			((ImageView) findViewById(R.id.move_to_last_page)).setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					DbManager db = new DbManager();
					pagesList = db.getPagine();
					int i = StaticState.CUR_PAGE.PosizionePagina;
					if (pagePosition == 0) pagePosition = i;

					if (pagePosition < pagesList.size()) {

						pagesList.remove(pagePosition - 1);
						// Inserting at the size of the list after removal appends, so pagePosition
						// ends equal to the page count.
						pagesList.add(pagesList.size(), StaticState.CUR_PAGE);
						pagePosition = pagesList.size();
						db.changeAllPosizioniPagina(pagesList);
						db.close();
						refreshPageButtons(true);


						hasUnsavedChanges = true;
						pageReorderAdapter = new ReorderPageAdapter(context, pagesList);
						pageReorderAdapter.notifyDataSetChanged();
					}
				}
			});


			((TextView) findViewById(R.id.activity_editor_textPath)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Page moves are already in the database at this point. The prompt either
					// keeps them and saves the page, or restores the start-up snapshot.
					if (hasUnsavedChanges) {
						CustomDialogs
								.createDialog2Bt(
										CassaEditorActivityEdit.this, getResources().getString(R.string.Attenzione),
										getResources().getString(R.string.Salva_Pagina),
										getResources().getString(R.string.SI),
										getResources().getString(R.string.NO),
										new CustomDialogs.OnClickButtonPopup() {

											@Override
											public void onClickBtPopup(View v, Dialog popupDialog) {
												// Saves before leaving, then returns to the page
												// taken from popPage.
												savePage2(false);
												Pagine page = popPage();
												clickPage(page, false, false);
												popupDialog.dismiss();
											}
										},
										new CustomDialogs.OnClickButtonPopup() {

											@Override
											public void onClickBtPopup(View v, Dialog popupDialog) {
												// Writes back the order captured in onCreate,
												// undoing every page move made since then.
												if (pendingPages != null) {
													DbManager db = new DbManager();
													db.changeAllPosizioniPagina(pendingPages);
													db.close();
													pageReorderAdapter = new ReorderPageAdapter(context, pendingPages);
													pageReorderAdapter.notifyDataSetChanged();
												}

												hasUnsavedChanges = false;
												refreshPageButtons(false);
												Pagine page = popPage();
												clickPage(page, false, false);
												popupDialog.dismiss();
											}
										});
						// The dialog does not block, so the flag is cleared before either button
						// is pressed.
						hasUnsavedChanges = false;
					} else {
						Pagine page = popPage();
						clickPage(page, false, false);
					}
				}
			});
		}



		((TextView)findViewById(R.id.addButtonArt)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

				findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSingleArt)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layoutRightSubPage)).setVisibility(View.GONE);

	        	((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();

	        	// Marks every catalogue entry already on the page. Each entry is cast to Articoli,
	        	// so archivi must hold only Articoli.
	        	for (ArchiviBase arch : archivi) {

        			for (Articoli article : addedArticoli) {
	            		if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {

	        				((ArchiviAdapterNewEdit)listView.getAdapter()).setSelected(article.ID_Articoli, true);
	            		}
	            	}

	        	}
	        	((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
				if(StaticState.isA5Display()) {
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);

				}
				else findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);

				((LinearLayout) findViewById(R.id.layoutRightArticoli)).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

			}
		});

	    // Paste the copied key into the current page
	    ((TextView)findViewById(R.id.pasteButtonArt)).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          if (clipboard!=null) {
					// addArticolo takes a view, so a throwaway view carries the clipboard key in
					// its tag.
					View dummy = new View(CassaEditorActivityEdit.this);
					dummy.setTag(clipboard.articolo);
					addArticolo(dummy);
					// Key positions kept from the copy are flushed once and then dropped, so a
					// second paste does not write them again.
					if(copiedArticoli != null && copiedArticoli.size()>0){
						DbManager db = new DbManager();
						db.updatePosizioneArticoliPagina(copiedArticoli);
						db.close();
					}
					copiedArticoli=null;
	        		Custom_Toast.makeText(CassaEditorActivityEdit.this, R.string.tasto_incollato, 2000).show();
					if(StaticState.isA5Display()) {
						findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
						findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
					}
	          }
	        }
	      });

	    EditText searchEdit = findViewById(R.id.searchArticolo);
	    searchEdit.setText(searchText);
	    searchEdit.setSelection(searchEdit.getText().length());
	    searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				( (ArchiviAdapterNewEdit) listView.getAdapter()).getFilter().filter(s);
				// An empty query shows the search icon, and any text shows the clear icon.
				if(s.toString().equals("")){
					((ImageView)findViewById(R.id.cassa_cerca_imgside)).setImageDrawable(getDrawable(R.drawable.keepup_search));
				} else {
					((ImageView)findViewById(R.id.cassa_cerca_imgside)).setImageDrawable(getDrawable(R.drawable.keepup_close_search));
				}
			}
		});

		((TextView)findViewById(R.id.orderAzButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each sort key acts only when it is not already active, and leaves exactly one of
				// the three active. The codes passed are 1 for A-Z, 2 for Z-A and 0 for the
				// personal order.
				if(!((TextView)findViewById(R.id.orderAzButton)).isActivated()) {
					((TextView) findViewById(R.id.orderAzButton)).setActivated(true);
					((TextView) findViewById(R.id.orderZaButton)).setActivated(false);
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(false);
					reorderList(null, 1);
					hasUnsavedChanges = true;

				}
			}
		});

		((TextView)findViewById(R.id.orderZaButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!((TextView)findViewById(R.id.orderZaButton)).isActivated()) {
					((TextView) findViewById(R.id.orderZaButton)).setActivated(true);
					((TextView) findViewById(R.id.orderAzButton)).setActivated(false);
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(false);
					reorderList(null, 2);
					hasUnsavedChanges = true;
				}
			}
		});

		((TextView)findViewById(R.id.orderPersonalButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!((TextView)findViewById(R.id.orderPersonalButton)).isActivated()) {
					((TextView) findViewById(R.id.orderPersonalButton)).setActivated(true);
					((TextView) findViewById(R.id.orderZaButton)).setActivated(false);
					((TextView) findViewById(R.id.orderAzButton)).setActivated(false);
					reorderList(null, 0);
					hasUnsavedChanges = true;
				}
			}
		});

	    ((TextView)findViewById(R.id.textView3)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Articoli> visibleArticoli = new ArrayList<>();
				// Adds every catalogue article whose id is not on the page yet. The comparison is
				// by getID, so duplicates are skipped.
				for (int i =0; i< archivi.size();i++){
					boolean visible = true;
					for (int j = 0; j< addedArticoli.size(); j++){
						if (archivi.get(i).getID() == addedArticoli.get(j).getID()){
							visible = false;
							break;
						}
					}
					if (visible) {
						Articoli art = (Articoli)archivi.get(i);
						// A sub-page key hangs off fk_Sotto_Articolo with fk_Pagina 0, and a page
						// key is the reverse. These are the catalogue's own objects, changed in
						// place.
						if(subPageMode){
							art.fk_Pagina = 0;
							art.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
						} else {
							art.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
							art.fk_Sotto_Articolo = 0;
						}
						visibleArticoli.add(art);
					}
				}

				addedArticoli.addAll(visibleArticoli);

				((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();
				for (ArchiviBase arch : archivi) {

					for (Articoli article : addedArticoli) {
						if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {

							((ArchiviAdapterNewEdit) listView.getAdapter()).setSelected(article.ID_Articoli, true);
						}
					}

				}
				((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
				hasUnsavedChanges = true;
				pluAdapter.notifyDataSetChanged();

			}});


		findViewById(R.id.viewPluEditorEditPaste).setOnLongClickListener(new View.OnLongClickListener(){
			// Long click on the paste area shows the paste option
			@Override
			public boolean onLongClick(View v){
				// Single-entry menu, so index 0 is paste. Unlike the paste key, this path does not
				// flush copied positions or show a toast.
				String[] elements = {getResources().getString(R.string.paste)};
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				        CassaEditorActivityEdit.this,
				        android.R.layout.select_dialog_item,
				        elements);
				AlertDialog.Builder builder = new AlertDialog.Builder(CassaEditorActivityEdit.this);
				builder.setTitle(R.string.strumenti);
				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// Returning false below leaves the long click unconsumed.
				    	if (which==0){
				    		if (clipboard!=null) {

								View dummy = new View(CassaEditorActivityEdit.this);
								dummy.setTag(clipboard.articolo);
								addArticolo(dummy);
								
				    			
				    		}
				    	}
				    }
				});
				AlertDialog alert = builder.create();
			    alert.show();
				return false;

			}

		});
		GridView colorGridView = (GridView) findViewById(
				StaticState.isA5Display()? R.id.gridViewColorsArtA5: R.id.gridViewColorsArt);
		
		articleColorAdapter = new RainbowCustomPickerAdapter(context,0,null);

		colorGridView.setAdapter(articleColorAdapter);

		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				articleColorAdapter.resetSelectedList();
				((RainbowCustomPickerItem)articleColorAdapter.getList().get(position)).setSelected(true);

				// Off A5 every selected key on the page takes the colour. On A5 only the previewed
				// key does, and the change is then copied to the grid entries with the same id.
				if (!StaticState.isA5Display()) {
					for (Articoli article : pluAdapter.getList()) {
						// Background comes from the secondary picker and text colour from this one
						// at the same position. This relies on both pickers listing the same
						// colours in the same order.
						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());
						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;
							hasUnsavedChanges = true;
						}
					}
				}
				else {

					// With no previewed key nothing is recoloured and the unsaved flag is left
					// alone.
					if(pluAdapterAlt.getCount()>0) {


						Articoli article = pluAdapterAlt.articoli.get(0);

						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());

						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;

						}
						pluAdapterAlt.notifyDataSetChanged();

						// The preview and the page grid can hold different objects for the same
						// key, so the colour is copied by id to keep both in step.
						for (Articoli articoli : pluAdapter.getList()) {

							if (articoli.getID() == article.getID()) {
								articoli.ColoreLayout = colBG;
								articoli.ColoreTestoLayout = colText;
							}
						}

						hasUnsavedChanges = true;
					}
				}

				articleColorAdapter.notifyDataSetChanged();
				pluAdapter.notifyDataSetChanged();
 
			}
		});
		
		
		
		// On A5 this is the same grid as the key colour picker above. The adapter and listener set
		// here replace the ones set there.
		GridView gridView = (GridView) findViewById(
				StaticState.isA5Display()? R.id.gridViewColorsArtA5: R.id.gridViewColorsSubPage);

		// Built with the same arguments as the key colour picker, which is what keeps its
		// positions aligned with it.
		secondaryColorPickerAdapter = new RainbowCustomPickerAdapter(context, 0, null);
		
		gridView.setAdapter(secondaryColorPickerAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				secondaryColorPickerAdapter.resetSelectedList();
				((RainbowCustomPickerItem)secondaryColorPickerAdapter.getList().get(position)).setSelected(true);

				if (!StaticState.isA5Display()) {
					for (Articoli articoli : pluAdapter.getList()) {
						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());
						if (articoli.isSelected()) {
							articoli.ColoreLayout = colBG;
							articoli.ColoreTestoLayout = colText;
							hasUnsavedChanges = true;
						}
					}
				}else {

					if(pluAdapterAlt.getCount()>0) {


						Articoli article = pluAdapterAlt.articoli.get(0);

						String colBG = String.format("#%06X", secondaryColorPickerAdapter.getList().get(position).getBackgroundColor());
						String colText = String.format("#%06X", articleColorAdapter.getList().get(position).getTextColor());

						if (article.isSelected()) {
							article.ColoreLayout = colBG;
							article.ColoreTestoLayout = colText;

						}
						pluAdapterAlt.notifyDataSetChanged();

						for (Articoli articoli : pluAdapter.getList()) {

							if (articoli.getID() == article.getID()) {
								articoli.ColoreLayout = colBG;
								articoli.ColoreTestoLayout = colText;
							}
						}

						hasUnsavedChanges = true;
					}
				}

				secondaryColorPickerAdapter.notifyDataSetChanged();
				pluAdapter.notifyDataSetChanged();
 
			}
		});

		// seleziona gli archivi corrispondenti ai plu contenuti in addedplu
		((ArchiviAdapterNewEdit)listView.getAdapter()).resetSelectedList();

        for (ArchiviBase arch : archivi) {

			for (Articoli article : addedArticoli) {
        		if (article.ID_Articoli == ((Articoli) arch).ID_Articoli) {
	
    				((ArchiviAdapterNewEdit)listView.getAdapter()).setSelected(article.ID_Articoli, true);
        		}
        	}
	
    	}
    	((ArchiviAdapterNewEdit)listView.getAdapter()).notifyDataSetChanged();
    	
    	if(StaticState.isA5Display()) {
			// A5 only: tapping the page marker either opens page selection (when nothing is
			// selected) or just clears the current selection.
			findViewById(R.id.pageSelected).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both branches leave both flags false, so the next tap on the marker opens
					// page selection.
					if (!a5SelectionActive && !a5SubPageActive) {
						((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
						a5SelectionActive = false;
						a5SubPageActive = false;

						CassaEditorActivityEdit.showPageSelection(CassaEditorActivityEdit.this);

						pluAdapter.resetSelectedList();
						pluAdapter.notifyDataSetChanged();

					} else {

						((ImageView) findViewById(R.id.border_rounded_page)).setImageResource(R.drawable.keepup_borderrounded_ciano);
						a5SelectionActive = false;
						a5SubPageActive = false;

						pluAdapter.resetSelectedList();
						pluAdapter.notifyDataSetChanged();

					}
				}
			});


			// Opens the action panel for whatever is selected: a plain key, a sub-page key, or the
			// page itself when nothing is selected.
			findViewById(R.id.openMenuItemSelected).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (a5SelectionActive) {
						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.VISIBLE);
						findViewById(R.id.linear_layout_buttons_move_tasto).setVisibility(View.GONE);
						findViewById(R.id.arrowChangeColorTastoA5).setVisibility(View.VISIBLE);
						findViewById(R.id.arrowMoveTastoA5).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.gridViewColorsArt).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);

					} else if (a5SubPageActive) {

						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.arrowMoveSubPaginaA5).setVisibility(View.VISIBLE);
						findViewById(R.id.arrowChangeColorSubPaginaA5).setVisibility(View.VISIBLE);
						findViewById(R.id.gridViewColorsSubPage).setVisibility(View.GONE);
						findViewById(R.id.linear_layout_buttons_move_subPage).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);


					} else {

						findViewById(R.id.linearLayoutPlu).setVisibility(View.GONE);
						findViewById(R.id.edit_plu_position_r2).setVisibility(View.GONE);
						findViewById(R.id.layoutMenuAndPage).setVisibility(View.GONE);
						findViewById(R.id.containerMovePagina).setVisibility(View.GONE);
						findViewById(R.id.layoutRightArticoli).setVisibility(View.GONE);
						findViewById(R.id.lay_editCassa2).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSubPage).setVisibility(View.GONE);
						findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
						findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.GONE);
						findViewById(R.id.layoutRightPagine).setVisibility(View.VISIBLE);
						findViewById(R.id.buttonExitSel).setVisibility(View.VISIBLE);
					}
				}
			});

			// The exit area is made clickable. The close action itself is set on the buttonExit
			// view below.
			setClickable(findViewById(R.id.buttonExitSel), true);
			findViewById(R.id.buttonExit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);
					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);

				}
			});

			findViewById(R.id.textColorTasto).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.VISIBLE);
					findViewById(R.id.gridViewColorsArtA5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});


			// Sub-page colour editing on A5 shows the same colour grid as key editing, since both
			// pickers use that grid there.
			findViewById(R.id.textColorSubPage).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.layoutEditColorArticolo)).setVisibility(View.VISIBLE);
					findViewById(R.id.gridViewColorsArtA5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});

			findViewById(R.id.moveTasto).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_layout_buttons_move_tasto_A5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});

			findViewById(R.id.moveSubPagina).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
					findViewById(R.id.layout_order_page).setVisibility(View.GONE);

					findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
					findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
					findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
					findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_layout_buttons_move_subPage_A5).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutButtonsConfirmArticoli).setVisibility(View.VISIBLE);

				}
			});


	    }

	}

}
