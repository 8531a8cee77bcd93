package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.android.camera.CameraInterface;
import com.custom.dualmonitorserviceapi.DMonitor;
import com.custom.dualmonitorserviceapi.PresentationRow;
import com.custom.fidelity.FidelityDialog;
import com.custom.helpers.HelperOperatori;
import com.custom.helpers.HelperFunzioniCassa;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.KeepUpToolsAdapter;
import com.custom.posa.dao.KitchenMonitorPreference;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.delivera.PrintManagerDeliveraService;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import com.custom.reader.dao.Card;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.DialogClickHandler;
import unnamed.InputChecks;
import unnamed.MultiCallback;
import unnamed.PrinterConnectionAlert;

/**
 * The sale screen (till). A page of article keys is shown in a grid; each key press adds a line to
 * StaticState.ScontrinoCorrente, the keypad feeds the receipt's own input (quantity, price, codes),
 * and the checkout keys go on to PagamentiActivity. Receipts can be parked in contiaperti (negative
 * table numbers) and recalled through SearchTicket.
 */
public class CassaActivity extends CudroidActivity {

	public static final int REQUEST_PAGAMENTI = 2001;
	public static final int REQUEST_LIST_PAGE = 2002;
	public static final int REQUEST_PARKED = 2003;
	public static final int REQUEST_SUPERUSER = 2004;
	public static final int REQUEST_SALDO_ACCONTO = 2005;
	public static final int REQUEST_TAVOLI = 2006;

	public static Context context;
	/** Set by SearchTicket to the index of the parked receipt to recall; -1 when none. */
	public static int parkingPosition = -1;
	/** Page layout code of the page on show (1..3); PluAdapter reads it for the key text size. */
	public static int numberOfGridViewCol = 0;
	/** The four floating tool slots and their image and text views, in slot order. */
	public static int[] floatingBts = {R.id.rl_floating1, R.id.rl_floating2, R.id.rl_floating3, R.id.rl_floating4};
	public static int[] floatingImgs = {R.id.img_floating1, R.id.img_floating2, R.id.img_floating3, R.id.img_floating4};
	public static int[] floatingFontFixTextView = {R.id.fftv_kp_tools_item1, R.id.fftv_kp_tools_item2, R.id.fftv_kp_tools_item3, R.id.fftv_kp_tools_item4};
	public static View keypadView;
	public static View sharedCheckoutButton;

	private static CassaActivity instance;
	/** Change of the last payment, shown once on return to the till. */
	private static String restoVal = null;

	public boolean isCassaRunning = false;
	public KitchenMonitorPausePrompt kitchenMonitorPausePrompt = new KitchenMonitorPausePrompt();
	public Handler handler = new Handler();

	public View firstCheckoutButton;
	public View secondCheckoutButton;
	public View thirdCheckoutButton;
	public View fourthCheckoutButton;
	public View fifthCheckoutButton;
	public View sixthCheckoutButton;
	public View paymentButton;
	public View subtotalButton;
	public View menuButton;
	public View clearButton;
	public View discountButton;
	public View functionButton;
	public View blockingOverlay;
	public View dialogOverlay;

	public LinearLayout pagesContainer;
	public BaseAdapter listAdapter;
	public boolean curlExpanded = false;
	public boolean menuDialogOpen = false;
	public boolean qrCodeTicketRequested = false;

	public GridView pluGrid;
	public PluAdapter pluAdapter;
	public LinkedList<Articoli> pluList = new LinkedList<Articoli>();
	public LinkedList<ArticoloMonopoli> pluMonoList = new LinkedList<ArticoloMonopoli>();
	public ListView righeList;
	public RigheScontrinoAdapter righeAdapter;
	/** Pages entered through sub-page keys, so the page button can go back up. */
	public LinkedList<Pagine> pagePath = new LinkedList<Pagine>();
	/** The receipt handed to PagamentiActivity, to tell on return whether it was paid. */
	public Scontrino receiptInPayment = null;
	/** The park number of the receipt taken to the table map (0 if none), to tell on return whether a table took it. */
	public int parkInTavoli = 0;
	public clLogger logger = new clLogger();

	public static CassaActivity getInstance() {
		return instance;
	}

	/**
	 * Page layout code of the page on show; PluAdapter uses the small badge from 3 on.
	 */
	public static int getNumberOfCol() {
		return numberOfGridViewCol;
	}

	/**
	 * Stores the change to give back; it is shown when the till is next on screen.
	 */
	public static void setRestoVal(String resto) {
		restoVal = resto;
	}

	/**
	 * Runs the Delivera order sync when the network is back; otherwise shows the no-network alert
	 * again.
	 */
	public static void retryConnection(CassaActivity activity) {
		if (isNetworkConnected(activity)) {
			PrintManagerDeliveraService service = PrintManagerDeliveraService.getInstance();
			if (service != null)
				service.eseguiSync();
		} else {
			activity.runOnUiThread(new NoNetworkAlertRunnable(activity));
		}
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public static boolean isDeliveraConfigured() {
		return StaticState.Impostazioni.Delivera_appDescriptorSlug != null && !StaticState.Impostazioni.Delivera_appDescriptorSlug.equals("")
				&& StaticState.Impostazioni.Delivera_appDescriptorSalt != null && !StaticState.Impostazioni.Delivera_appDescriptorSalt.equals("")
				&& StaticState.Impostazioni.Delivera_syncPrintManager > 0 && StaticState.Impostazioni.Delivera_ePrintManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
		// The table states the table map, its legend and the open-bill save read.
		if (StaticState.ListaStatoTavoli == null) {
			DbManager db = new DbManager();
			StaticState.ListaStatoTavoli = db.getStatoTavoli();
			db.close();
		}

		setContentView(R.layout.a5_activity_cassa_tast_new_blue);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.a5_activity_cassa_scncont, (ViewGroup) findViewById(R.id.viewListaScontrino), true);
		inflater.inflate(R.layout.a5_activity_cassa_plucont, (ViewGroup) findViewById(R.id.viewPlu), true);
		inflater.inflate(R.layout.a5_activity_cassa_funcont, (ViewGroup) findViewById(R.id.customFloatingButton), true);
		inflater.inflate(R.layout.a5_activity_cassa_keycont, (ViewGroup) findViewById(R.id.viewTastierino), true);

		blockingOverlay = findViewById(R.id.overlay);
		dialogOverlay = findViewById(R.id.mascheraInvisibile);
		keypadView = findViewById(R.id.viewTastierino);

		// Receipt lines: a tap selects the line for editing, a tap on the selected line opens its
		// editor, a long tap asks to delete it.
		righeList = (ListView) findViewById(R.id.listaRighe);
		righeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (StaticState.ScontrinoCorrente.getRigaInEdit() == position) {
					startActivity(new Intent(getBaseContext(), EditorTicketLineActivity.class).putExtra("TicketPos", position));
					return;
				}
				StaticState.ScontrinoCorrente.setRigaInEdit(position);
				refreshTicketView();
			}
		});
		righeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				CustomDialogs.createDialog2Bt(CassaActivity.this, R.string.Attenzione, R.string.Sei_sicuro_annullare_riga, R.string.SI, R.string.NO,
						new DeleteRowPopupClick(CassaActivity.this, position), new DismissPopup());
				return true;
			}
		});

		// Article keys
		pagesContainer = (LinearLayout) findViewById(R.id.scrollPagine);
		pluGrid = (GridView) findViewById(R.id.gridView1);
		pluAdapter = new PluAdapter(this, pluList, pluMonoList, new PluClickListener(), new PluLongClickListener(), getResources(), new MonopolioClickListener(), new MonopolioLongClickListener());
		pluGrid.setAdapter(pluAdapter);

		// Keypad: each key's tag is the text the receipt input takes
		int[] keyIds = {R.id.buttonTastierino0, R.id.buttonTastierino1, R.id.buttonTastierino2, R.id.buttonTastierino3, R.id.buttonTastierino4,
				R.id.buttonTastierino5, R.id.buttonTastierino6, R.id.buttonTastierino7, R.id.buttonTastierino8, R.id.buttonTastierino9,
				R.id.buttonTastierino00, R.id.buttonTastierinoPunto, R.id.buttonTastierinoX, R.id.buttonTastierinoC, R.id.buttonTastierinoOK};
		String[] keyTexts = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "00", ".", "x", "c", "ok"};
		for (int i = 0; i < keyIds.length; i++) {
			View key = findViewById(keyIds[i]);
			key.setTag(keyTexts[i]);
			key.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickTastierino(v);
				}
			});
		}
		clearButton = findViewById(R.id.buttonTastierinoC);
		discountButton = findViewById(R.id.buttonTastierinoMperc);
		discountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSconto(v);
			}
		});
		menuButton = findViewById(R.id.cassa_cerca);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openListPage(v);
			}
		});
		subtotalButton = findViewById(R.id.fn_subtotale);
		subtotalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSubtotale(v);
			}
		});
		functionButton = findViewById(R.id.buttonTastierinoFn);
		functionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFunctions(v);
			}
		});

		// Checkout keys: the keypad pay key, the line under the total, and the six preferred
		// payment keys (PrefPagamento 0..5: subtotal, debit card, credit card, credit, fidelity,
		// card terminal), of which only the preferred one is shown.
		View.OnClickListener checkout = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkout(v);
			}
		};
		paymentButton = findViewById(R.id.buttonTastierinoPay);
		sharedCheckoutButton = findViewById(R.id.button_line_to_payment);
		firstCheckoutButton = findViewById(R.id.subTotBtn);
		secondCheckoutButton = findViewById(R.id.bancomatBtn);
		thirdCheckoutButton = findViewById(R.id.creditCardBtn);
		fourthCheckoutButton = findViewById(R.id.creditBtn);
		fifthCheckoutButton = findViewById(R.id.fidelityBtn);
		sixthCheckoutButton = findViewById(R.id.cpayBtn);
		View[] checkoutButtons = {firstCheckoutButton, secondCheckoutButton, thirdCheckoutButton, fourthCheckoutButton, fifthCheckoutButton, sixthCheckoutButton};
		for (int i = 0; i < checkoutButtons.length; i++) {
			checkoutButtons[i].setOnClickListener(checkout);
			checkoutButtons[i].setVisibility(i == StaticState.Impostazioni.PrefPagamento ? View.VISIBLE : View.GONE);
		}
		paymentButton.setOnClickListener(checkout);
		sharedCheckoutButton.setOnClickListener(checkout);

		findViewById(R.id.ll_conti_parcheggiati).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openParked();
			}
		});

		// Function tools (the same tools the floating slots are taken from)
		RecyclerView tools = (RecyclerView) findViewById(R.id.rv_kp_tools);
		tools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		tools.setAdapter(new KeepUpToolsAdapter(this, KeepUpToolsAdapter.getCassaTools(this)));
		findViewById(R.id.customFloatingButton).setVisibility(View.GONE);

		if (StaticState.ScontrinoParcheggiatoArray == null) {
			DbManager db = new DbManager();
			StaticState.ScontrinoParcheggiatoArray = db.CaricaScontrinoApertoParking();
			db.close();
		}

		if (StaticState.IsGeniusF())
			DMonitor.initBindingService(this);

		if (isDeliveraConfigured() && !isNetworkConnected(this))
			handler.post(new NoNetworkAlertRunnable(this));

		loadPageButtons();
	}

	@Override
	public void onResume() {
		super.onResume();
		isCassaRunning = true;
		instance = this;
		context = this;

		if (parkingPosition >= 0) {
			recallParked(parkingPosition);
			parkingPosition = -1;
		}

		visualizzaScontrinoCorrente(true);
		loadFloatingTools();

		if (restoVal != null) {
			((TextView) findViewById(R.id.cassa_txt_tot_secondary)).setText(getString(R.string.resto_da_ridare) + " " + restoVal);
			restoVal = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isCassaRunning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (StaticState.app2Payment != null)
			StaticState.app2Payment.onActivityResult(this, requestCode, resultCode, data);
		CameraInterface.getInstance().onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_PAGAMENTI:
				// A receipt that is no longer the current one, or has no lines left, was paid: a
				// recalled parked receipt then leaves contiaperti.
				boolean paid = receiptInPayment != null && (StaticState.ScontrinoCorrente != receiptInPayment || receiptInPayment.Righe.size() == 0);
				if (paid && receiptInPayment.park_progressivo != 0) {
					DbManager db = new DbManager();
					db.EliminaScontrinoApertoParking(receiptInPayment.park_progressivo);
					db.close();
				}
				receiptInPayment = null;
				resetDMonitorTicket();
				break;
			case REQUEST_TAVOLI:
				// A recalled parked receipt that a table took (no longer the current one) leaves contiaperti.
				if (parkInTavoli != 0 && (StaticState.ScontrinoCorrente == null || StaticState.ScontrinoCorrente.park_progressivo != parkInTavoli)) {
					DbManager db = new DbManager();
					db.EliminaScontrinoApertoParking(parkInTavoli);
					db.close();
				}
				break;
			case REQUEST_SUPERUSER:
				// LoginActivity answers only for a SuperUser operator.
				if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
					if ("true".equals(data.getExtras().getString("svuotaTuttiTavoli"))) {
						CustomDialogs.createDialog2Bt(this, R.string.Attenzione, R.string.svuota_tavoli, R.string.SI, R.string.NO,
								new CustomDialogs.OnClickButtonPopup() {
									@Override
									public void onClickBtPopup(View v, Dialog dialog) {
										DbManager db = new DbManager();
										db.svuotaTuttiTavoli();
										db.close();
										dialog.dismiss();
									}
								}, new DismissPopup());
					} else if ("true".equals(data.getExtras().getString("apriEditorPrezzi"))) {
						Intent intent = new Intent(getBaseContext(), EditorPrezziActivity.class);
						intent.putExtra("ID_Articoli", data.getExtras().getInt("ID_Articoli"));
						startActivity(intent);
					}
				}
				break;
			case REQUEST_LIST_PAGE:
				pagePath.clear();
				loadPageButtons();
				break;
			case REQUEST_SALDO_ACCONTO:
				// The deposit already paid on the earlier document is taken off this receipt.
				if (resultCode == RESULT_OK && data != null)
					showEsito(StaticState.ScontrinoCorrente.AddDepositDown(data.getDoubleExtra("price", 0)));
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the current receipt, making an empty one when there is none.
	 */
	public void visualizzaScontrinoCorrente(boolean rebuildAdapter) {
		if (StaticState.ScontrinoCorrente == null)
			StaticState.ScontrinoCorrente = new Scontrino();
		StaticState.ScontrinoCorrente.ref_activity = this;

		if (rebuildAdapter || righeAdapter == null || righeAdapter.getValues() != StaticState.ScontrinoCorrente.Righe) {
			righeAdapter = new RigheScontrinoAdapter(this, StaticState.ScontrinoCorrente.Righe);
			listAdapter = righeAdapter;
			righeList.setAdapter(righeAdapter);
		}
		refreshTicketView();
	}

	/**
	 * Recomputes the lines' net prices, VAT and discounts (as the program does after every change
	 * to a receipt's rows), then redraws the lines, the total, the pieces, the pending input and
	 * the parked count.
	 */
	public void refreshTicketView() {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc == null) {
			visualizzaScontrinoCorrente(true);
			return;
		}
		sc.riordinaSeparatoriERicalcolaIveESconti();
		righeAdapter.setScontrino(sc);
		listAdapter.notifyDataSetChanged();
		if (sc.getRigaInEdit() >= 0)
			righeList.setSelection(sc.getRigaInEdit());
		else if (sc.Righe.size() > 0)
			righeList.setSelection(sc.Righe.size() - 1);

		String valuta = " " + StaticState.Impostazioni.getSimboloValuta();
		((TextView) findViewById(R.id.cassa_txt_tot)).setText(Converti.ArrotondaEccesso(sc.getImporto()) + valuta);
		((TextView) findViewById(R.id.cassa_txt_qta)).setText("" + Math.round(sc.getNumPezzi(false)));
		((TextView) findViewById(R.id.cassa_txt_tot_secondary)).setText(sc.getSubTotInCorso() > 0 ? sc.getOpCorrente() : sc.getQueue());
		((TextView) findViewById(R.id.txt_conti_park_num)).setText("" + StaticState.ScontrinoParcheggiatoArray.size());
	}

	/**
	 * Logs a change to a table receipt (reason e.g. "VoidTicket").
	 */
	public void notifyTableChange(Scontrino scontrino, String reason) {
		try {
			logger.lineLog("CassaActivity => Type: " + reason + ", " + new Gson().toJson(scontrino, Scontrino.class));
		} catch (Exception ignored) {
		}
	}

	// ---------------------------------------------------------------- pages and article keys

	/**
	 * Rebuilds the page bar and opens StaticState.CUR_PAGE, or the first page.
	 */
	public void loadPageButtons() {
		DbManager db = new DbManager();
		LinkedList<Pagine> pages = db.getPagine();
		db.close();

		pagesContainer.removeAllViews();
		Pagine current = null;
		for (Pagine page : pages) {
			View flat = LayoutInflater.from(this).inflate(R.layout.a5_flat_pag_inv, null);
			Button btn = (Button) flat.findViewById(R.id.flat_pag_button);
			btn.setText("#" + page.Alias);
			btn.setTag(page);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pagePath.clear();
					clickPage((Pagine) v.getTag());
				}
			});
			// A long press chooses how many rows of keys the page shows; the page reloads on return.
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					StaticState.CUR_PAGE = (Pagine) v.getTag();
					startActivityForResult(new Intent(getBaseContext(), EditorLayoutActivity.class), REQUEST_LIST_PAGE);
					return true;
				}
			});
			flat.setTag(page);
			pagesContainer.addView(flat);
			if (StaticState.CUR_PAGE != null && StaticState.CUR_PAGE.ID_Pagina == page.ID_Pagina && StaticState.CUR_PAGE.fk_Sotto_Articolo == 0)
				current = page;
		}

		if (StaticState.CUR_PAGE != null && (StaticState.CUR_PAGE.ID_Pagina <= 0 || StaticState.CUR_PAGE.fk_Sotto_Articolo != 0))
			current = StaticState.CUR_PAGE;
		if (current == null && pages.size() > 0)
			current = pages.getFirst();
		clickPage(current);
		if (current != null)
			handler.post(new ScrollToPageRunnable(this, current));
	}

	/**
	 * Shows the keys of a page: a page of the page bar, a sub-page, a department (negative id) or
	 * one of the two tobacco pages (-1 tobacco, -2 lottery).
	 */
	public void clickPage(Pagine page) {
		StaticState.CUR_PAGE = page;
		pluList.clear();
		pluMonoList.clear();
		if (page == null) {
			pluAdapter.notifyDataSetChanged();
			return;
		}

		DbManager db = new DbManager();
		if (page.ID_Pagina < 0 && page.fk_Sotto_Articolo < 0) {
			pluMonoList.addAll(db.getMonopolioArticoli(null, true, page.ID_Pagina == -1 ? 0 : 101, true));
		} else if (page.ID_Pagina < 0) {
			pluList.addAll(db.getArticoliForPagineByIDReparto(-page.ID_Pagina));
		} else {
			pluList.addAll(db.getArticoli(page.ID_Pagina, page.fk_Sotto_Articolo, null, false, true));
		}

		// Sub-pages keep the layout of the page they belong to.
		int layout = numberOfGridViewCol;
		if (page.fk_Sotto_Articolo <= 0)
			layout = db.selectPageLayout(page);
		db.close();
		numberOfGridViewCol = layout;

		// In landscape, layout 1 gives 3 columns, layout 2 gives 5 and any other 8; in portrait
		// the layout is the column count.
		int nCol;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			nCol = layout == 1 ? 3 : (layout == 2 ? 5 : 8);
		else
			nCol = layout > 0 ? layout : 2;
		pluGrid.setNumColumns(nCol);
		pluAdapter.notifyDataSetChanged();
	}

	/**
	 * Key of an article: a sub-page key opens its sub-page, a composable menu opens its dialog,
	 * anything else becomes a line of the receipt.
	 */
	public final class PluClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Articoli a = (Articoli) v.getTag();
			if (a.come_sotto_pagina) {
				pagePath.add(StaticState.CUR_PAGE);
				Pagine sub = new Pagine();
				sub.ID_Pagina = StaticState.CUR_PAGE.ID_Pagina;
				sub.fk_Sotto_Articolo = a.ID_Cassa_Articoli;
				sub.Alias = a.Descrizione;
				clickPage(sub);
				return;
			}
			if (a.NonDisponibile) {
				Custom_Toast.makeText(CassaActivity.this, R.string.Non_Disponibile, 2000).show();
				return;
			}
			if (a.isMenuComp() && a.getMenuSections().size() > 0) {
				if (!menuDialogOpen) {
					menuDialogOpen = true;
					new MenuComponibiliDialog(CassaActivity.this, a, new MultiCallback(CassaActivity.this)).show();
				}
				return;
			}
			handleMenuArticle(a, false);
		}
	}

	/**
	 * A long press on an article key opens its price editor after a SuperUser login.
	 */
	public final class PluLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			Articoli a = (Articoli) v.getTag();
			if (a.come_sotto_pagina)
				return false;
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			intent.putExtra("richiesta_editor_prezzi", "true");
			intent.putExtra("ID_Articoli", a.ID_Articoli);
			startActivityForResult(intent, REQUEST_SUPERUSER);
			return true;
		}
	}

	public final class MonopolioClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StaticState.ScontrinoCorrente.AddArticoloMonopoli((ArticoloMonopoli) v.getTag());
			refreshTicketView();
			updateDMonitorLastRow();
		}
	}

	/**
	 * A long press on a tobacco key opens its price, stock and minimum editor.
	 */
	public final class MonopolioLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			startActivity(new Intent(getBaseContext(), EditorPrezziActivityMono.class).putExtra("ID_Articoli", ((ArticoloMonopoli) v.getTag()).getID()));
			return true;
		}
	}

	/**
	 * Adds the article (a plain key, or a composable menu with its chosen sections) to the receipt;
	 * fromMenuDialog is true when it comes back from MenuComponibiliDialog.
	 */
	public void handleMenuArticle(Articoli articoli, boolean fromMenuDialog) {
		if (StaticState.ScontrinoCorrente == null)
			visualizzaScontrinoCorrente(true);
		if (StaticState.ScontrinoCorrente.AddArticolo(articoli)) {
			refreshTicketView();
			updateDMonitorLastRow();
		}
	}

	/**
	 * Opens SearchPage with the page bar pages, the departments and the tobacco pages that have
	 * keys (the same list SearchPage builds after an edit).
	 */
	public void openListPage(View v) {
		DbManager db = new DbManager();
		ArrayList<Pagine> listPages = new ArrayList<Pagine>(db.getPagine());
		if (StaticState.Impostazioni.AbilitaTabacchi && db.getMonopolioSizePreferred(0) > 0) {
			Pagine pageFittizia = new Pagine();
			pageFittizia.ID_Pagina = -1;
			pageFittizia.fk_Sotto_Articolo = -1;
			pageFittizia.Alias = "#" + getResources().getString(R.string.mono_bt_tast_ext);
			listPages.add(pageFittizia);
		}
		if (StaticState.Impostazioni.AbilitaTabacchi && db.getMonopolioSizePreferred(1) > 0 && db.getFlagMonopolioSettings("VendiTastiera")) {
			Pagine pageFittizia = new Pagine();
			pageFittizia.ID_Pagina = -2;
			pageFittizia.fk_Sotto_Articolo = -2;
			pageFittizia.Alias = "#" + getResources().getString(R.string.mono_bt_tast_lottery);
			listPages.add(pageFittizia);
		}
		for (Reparti rep : db.getArchivioReparti(false)) {
			db.fillCatDataArchivioReparto(rep);
			if (rep.iohelp_Categoria_data == null || !rep.iohelp_Categoria_data.CategoriaIngrediente) {
				Pagine pag = new Pagine();
				pag.ID_Pagina = -rep.ID_Reparti;
				pag.fk_Sotto_Articolo = 0;
				pag.Alias = rep.Descrizione;
				listPages.add(pag);
			}
		}
		ArrayList<Pagine> pages = new ArrayList<Pagine>();
		for (Pagine pag : listPages) {
			int count;
			if (pag.ID_Pagina >= 0)
				count = db.getArticoliForPagineSize(pag.ID_Pagina, 1);
			else if (pag.fk_Sotto_Articolo < 0)
				count = 1;
			else
				count = db.getArticoliForPagineSize(-pag.ID_Pagina, 2);
			if (count > 0)
				pages.add(pag);
		}
		db.close();

		Intent intent = new Intent(getBaseContext(), SearchPage.class);
		intent.putExtra("listPage", pages);
		startActivityForResult(intent, REQUEST_LIST_PAGE);
	}

	// ---------------------------------------------------------------- keypad and discounts

	/**
	 * Keypad key or tool whose tag is the text for Scontrino.AddInput.
	 */
	public void clickTastierino(View v) {
		StaticState.ScontrinoCorrente.AddInput((String) v.getTag());
		refreshTicketView();
		updateDMonitorLastRow();
	}

	public void clickSubtotale(View v) {
		// the subtotal sums the lines' net prices, worked out here
		StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
		StaticState.ScontrinoCorrente.AddInput("sub");
		refreshTicketView();
	}

	public void clickOmaggio(View v) {
		StaticState.ScontrinoCorrente.AddInput("oma");
		refreshTicketView();
	}

	public void addSconto(View v) {
		showEsito(StaticState.ScontrinoCorrente.AddSconto());
	}

	public void addAbbuono(View v) {
		showEsito(StaticState.ScontrinoCorrente.AddAbbuono());
	}

	public void addMaggiorazione(View v) {
		showEsito(StaticState.ScontrinoCorrente.AddMaggiorazione());
	}

	public void addMaggiorazionePerc(View v) {
		showEsito(StaticState.ScontrinoCorrente.AddMaggiorazionePerc());
	}

	/**
	 * Redraws after a discount or surcharge and tells the cashier why one was refused.
	 */
	public final void showEsito(Scontrino.EsitoAggiuntaSconto esito) {
		int message = 0;
		switch (esito) {
			case OK:
				break;
			case PercentualeNonValida:
				message = R.string.Percentuale_specificata_non_valida;
				break;
			case ValoreMaggioreImporto:
				message = R.string.Importo_sconto_troppo_elevato;
				break;
			case NoScontiSuVarianti:
				message = R.string.No_sconti_su_varianti;
				break;
			case NoScontiSuSegue:
				message = R.string.No_sconti_su_segue;
				break;
			case MaggiorazioneNonValida:
			case EntitaMaggiorazioneNonSpecificata:
				message = R.string.Maggiorazione_non_valida;
				break;
			default:
				message = R.string.Sconto_non_valido;
				break;
		}
		if (message != 0)
			Custom_Toast.makeText(this, message, 2000).show();
		refreshTicketView();
	}

	// ---------------------------------------------------------------- checkout

	/**
	 * Goes on to payment. An empty receipt blocks the controls behind a warning; with
	 * dematerialised receipts on, the document is chosen first.
	 */
	public void checkout(View v) {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc == null || sc.Righe.size() == 0) {
			setControlsEnabled(false);
			blockingOverlay.setVisibility(View.VISIBLE);
			CustomDialogs.createDialog1Bt(this, R.string.Attenzione, R.string.Errore_in_salvataggio_Nessun_articolo_nella_pagina, R.string.OK, new DialogClickHandler(this));
			return;
		}
		if (StaticState.Impostazioni.dematerialized_ticket) {
			setCheckoutEnabled(false);
			dialogOverlay.setVisibility(View.VISIBLE);
			new DematerializedTicketDialog(this, new unnamed.CassaDialogClickListener(this, v)).show();
			return;
		}
		continueAfterDocumentChoice();
	}

	/**
	 * Called once the document type is set on the receipt.
	 */
	public void applySelectedDocument() {
		dialogOverlay.setVisibility(View.INVISIBLE);
		refreshTicketView();
	}

	public void continueAfterDocumentChoice() {
		setCheckoutEnabled(true);
		dialogOverlay.setVisibility(View.INVISIBLE);
		receiptInPayment = StaticState.ScontrinoCorrente;
		Intent intent = new Intent(getBaseContext(), PagamentiActivity.class);
		startActivityForResult(intent, REQUEST_PAGAMENTI);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
	}

	public final void setCheckoutEnabled(boolean enabled) {
		firstCheckoutButton.setEnabled(enabled);
		secondCheckoutButton.setEnabled(enabled);
		thirdCheckoutButton.setEnabled(enabled);
		fourthCheckoutButton.setEnabled(enabled);
		fifthCheckoutButton.setEnabled(enabled);
		sixthCheckoutButton.setEnabled(enabled);
		sharedCheckoutButton.setEnabled(enabled);
	}

	public final void setControlsEnabled(boolean enabled) {
		subtotalButton.setEnabled(enabled);
		menuButton.setEnabled(enabled);
		functionButton.setEnabled(enabled);
		discountButton.setEnabled(enabled);
		paymentButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		keypadView.setEnabled(enabled);
	}

	// ---------------------------------------------------------------- park and recall

	/**
	 * With lines on the receipt, parks it (contiaperti with a negative table number) and starts an
	 * empty one; with an empty receipt, lists the parked ones.
	 */
	public void clickPark(View v) {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc != null && sc.Righe.size() > 0 && sc.getTavolo() == null) {
			park(sc);
			StaticState.ScontrinoCorrente = new Scontrino();
			resetDMonitorTicket();
			visualizzaScontrinoCorrente(true);
		} else {
			openParked();
		}
	}

	public final void park(Scontrino sc) {
		DbManager db = new DbManager();
		if (sc.park_progressivo == 0)
			sc.park_progressivo = db.GetIDScontrinoApertoParking();
		db.SalvaScontrinoApertoParking(sc, sc.park_progressivo);
		db.close();
		if (!StaticState.ScontrinoParcheggiatoArray.contains(sc))
			StaticState.ScontrinoParcheggiatoArray.add(sc);
	}

	public final void openParked() {
		if (StaticState.ScontrinoParcheggiatoArray.size() > 0) {
			parkingPosition = -1;
			startActivityForResult(new Intent(getBaseContext(), SearchTicket.class), REQUEST_PARKED);
		}
	}

	/**
	 * Takes back the parked receipt at position; a receipt with lines on screen is parked in its
	 * place, a table's receipt goes back on its table (salvaTavolo).
	 */
	public final void recallParked(int position) {
		if (position >= StaticState.ScontrinoParcheggiatoArray.size())
			return;
		Scontrino recalled = StaticState.ScontrinoParcheggiatoArray.remove(position);
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc != null && sc.Righe.size() > 0 && sc.getTavolo() == null)
			park(sc);
		salvaTavolo();
		StaticState.ScontrinoCorrente = recalled;
		resetDMonitorTicket();
		if (StaticState.IsGeniusF())
			new Thread(new unnamed.DMonitorTicketSender()).start();
	}

	// ---------------------------------------------------------------- tools

	/**
	 * Opens or closes the function tools under the receipt.
	 */
	public void toggleFunctions(View v) {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.customFloatingButton);
		curlExpanded = !curlExpanded;
		if (curlExpanded) {
			layout.setVisibility(View.VISIBLE);
			layout.setAlpha(0f);
			((android.widget.ImageView) findViewById(R.id.arrow_curl_fn)).setImageResource(R.drawable.arrow_curl_fn_down);
			((android.widget.ImageView) findViewById(R.id.imgCashRegiCurl)).setImageResource(R.drawable.arrow_curl_fn_down);
			layout.animate().alpha(1f).setListener(new ArrowCurlAnimatorListener(this, layout));
		} else {
			layout.animate().alpha(0f).setListener(new ArrowCurlAnimatorListener(this, layout));
		}
	}

	/**
	 * Shows the tool stored for each floating slot: a tap runs it, a long tap opens the slot's tool
	 * picker.
	 */
	public void loadFloatingTools() {
		DbManager db = new DbManager();
		List<String> stored = db.getFloatingBt(0);
		db.close();
		for (int i = 0; i < stored.size() && i < floatingBts.length; i++) {
			final int slot = floatingBts[i], img = floatingImgs[i], text = floatingFontFixTextView[i];
			KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(KeepUpTools.TOOLSID.valueOf(stored.get(i)), this);
			boolean fixText = tool.getFontFixText() != null && !tool.getFontFixText().isEmpty();
			((ImageView) findViewById(img)).setImageResource(tool.getImage(this, true));
			findViewById(img).setVisibility(fixText ? View.GONE : View.VISIBLE);
			((TextView) findViewById(text)).setText(fixText ? tool.getFontFixText() : "");
			findViewById(slot).setTag(tool.getTag());
			findViewById(slot).setOnClickListener(tool.getOnClickListener());
			findViewById(slot).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivity(new Intent(getBaseContext(), KeepUpFloatingBtActivity.class).putExtra("ID_BT", slot).putExtra("ID_IMG", img).putExtra("ID_FIXTEXTVIEW", text));
					return true;
				}
			});
		}
	}

	/**
	 * The table map: the receipt on screen goes on the table tapped, or an open table's receipt
	 * comes back as the current one (RESULT_OK); onResume shows it. A table's receipt goes back on
	 * its table first.
	 */
	public void goTavoli(View v) {
		salvaTavolo();
		parkInTavoli = StaticState.ScontrinoCorrente != null ? StaticState.ScontrinoCorrente.park_progressivo : 0;
		startActivityForResult(new Intent(getBaseContext(), TavoliActivity.class), REQUEST_TAVOLI);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
	}

	public void cambioCliente(View v) {
		Intent intent = new Intent(getBaseContext(), SearchCliente.class);
		if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getCliente() != null)
			intent.putExtra("Cliente", StaticState.ScontrinoCorrente.getCliente());
		startActivity(intent);
	}

	/**
	 * Tools keyed by their tag: readings and closures, withdrawals and deposits, reprints and the
	 * archive, statistics, emptying the tables.
	 */
	public void clickCommandi(View v) {
		String tag = (String) v.getTag();
		if ("chiusure".equals(tag)) {
			new HelperFunzioniCassa(this, null, null).doAzzeramento();
		} else if ("Letture".equals(tag)) {
			try {
				new HelperFunzioniCassa(this, null, null).doLettura();
			} catch (InterruptedException ignored) {
			}
		} else if ("prelievo".equals(tag) || "versamento".equals(tag)) {
			Intent intent = new Intent(getBaseContext(), PrelVerActivity.class);
			intent.putExtra("tipo", tag);
			startActivity(intent);
		} else if ("ristampa".equals(tag)) {
			startActivity(new Intent(getBaseContext(), DocumentiActivity.class));
		} else if ("archivi".equals(tag)) {
			startActivity(new Intent(getBaseContext(), ArchiviHomeActivity.class));
		} else if ("statistiche".equals(tag)) {
			startActivity(new Intent(getBaseContext(), StatisticheActivityNew.class));
		} else if ("svuota_tavoli".equals(tag)) {
			// Emptying every table needs a SuperUser login first.
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			intent.putExtra("richiesta_svuotaTuttiTavoli", "true");
			startActivityForResult(intent, REQUEST_SUPERUSER);
		}
	}

	/**
	 * Leaving the till (the map, Home or back) or recalling a parked receipt over it puts a table's
	 * receipt back on its table, as the map stores one (TavoliActivity.PopOverAssegnaTavolo_onDismiss):
	 * with order printing on, the kitchen order of the lines not yet printed (spooled or printed),
	 * then the rows stored, the table released and the till emptied.
	 */
	public final void salvaTavolo() {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc == null || sc.getTavolo() == null)
			return;
		if (StaticState.Impostazioni.AbilitaStampaComande && new HelperOperatori(this).controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Comande)) {
			DatiStampante dati = datiEcr();
			dati.scontrino = (Scontrino) Scontrino.deepClone(sc);
			if (StaticState.spool_abilitato)
				PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeTavolo(dati, null);
			else
				PrintManager.getInstance(this).StampaComandeTavolo(dati, new ToolPrinterListener());
		}
		sc.salvaAvanzamentoProgressiviComande();
		DbManager db = new DbManager();
		db.SalvaScontrinoAperto(sc);
		db.close();
		TavoliActivity.closeTable(sc.getTavolo().ID_Tavoli);
		StaticState.ScontrinoCorrente = null;
	}

	@Override
	public void onBackPressed() {
		goHome(null);
	}

	public void goHome(View v) {
		salvaTavolo();
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}

	public void goUtility(View v) {
		startActivity(new Intent(getBaseContext(), UtilityHomeActivity.class));
	}

	public void apriConfig(View v) {
		startActivity(new Intent(getBaseContext(), CudroidPreference.class));
	}

	public void clickCalc(View v) {
		startActivity(new Intent(getBaseContext(), Calc_Activity.class));
	}

	public void goMono(View v) {
		startActivity(new Intent(getBaseContext(), Mono_Activity.class));
	}

	public void clickRicariche(View v) {
		startActivity(new Intent(getBaseContext(), Ricariche_Activity.class));
	}

	public void clickSaldoAcconto(View v) {
		startActivityForResult(new Intent(getBaseContext(), SaldoAccontoActivity.class), REQUEST_SALDO_ACCONTO);
	}

	/**
	 * Special refund ("R") and void ("A") documents: the screen enables the document on the
	 * printer and marks the current receipt.
	 */
	public void doResoSpeciale(View v) {
		startActivity(new Intent(getBaseContext(), DocResoAnnulloSpecialActivity.class).putExtra("docType", DocResoAnnulloSpecialActivity.CMD_OP_FISCALE_DOCOPEN_REFUND));
	}

	public void doAnnulloSpeciale(View v) {
		startActivity(new Intent(getBaseContext(), DocResoAnnulloSpecialActivity.class).putExtra("docType", DocResoAnnulloSpecialActivity.CMD_OP_FISCALE_DOCOPEN_VOID));
	}

	public void lotteryCode(View v) {
		startActivity(new Intent(getBaseContext(), LotteryCodeActivity.class));
	}

	/**
	 * Drops the operator and asks for a new login.
	 */
	public void goLogOut(View v) {
		StaticState.OperatoreCorrente = null;
		startActivity(new Intent(getBaseContext(), LoginActivityNew.class));
	}

	public void chiusuraSessionePosConnector(View v) {
		try {
			StaticState.app2Payment.setPaymentResult(new PaymentResultHandler(this));
			StaticState.app2Payment.closing(this);
		} catch (Exception ignored) {
		}
	}

	public void annulloLastTransactionPosConnector(View v) {
		try {
			StaticState.app2Payment.setPaymentResult(new PaymentResultHandler(this));
			StaticState.app2Payment.payVoid(this);
		} catch (Exception ignored) {
		}
	}

	public void ristampaLastTransactionPosConnector(View v) {
		try {
			StaticState.app2Payment.setPaymentResult(new PaymentResultHandler(this));
			StaticState.app2Payment.payReprint(this);
		} catch (Exception ignored) {
		}
	}

	// ---------------------------------------------------------------- tools bound by KeepUpToolsAdapter

	/**
	 * Refund and void keys: the receipt becomes a refund (reso) or void (annullo) document, which
	 * payment prints with DOC_RESO / DOC_ANNULLO; a second press makes it a plain receipt again.
	 */
	public void doReso(View v) {
		setDocumentoResoAnnullo(Scontrino.TipoDocumento.reso, R.string.doc_reso);
	}

	public void doAnnullo(View v) {
		setDocumentoResoAnnullo(Scontrino.TipoDocumento.annullo, R.string.doc_annullo);
	}

	public final void setDocumentoResoAnnullo(Scontrino.TipoDocumento tipo, int message) {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc.getDocumento() == tipo) {
			sc.setDocumento(Scontrino.TipoDocumento.scontrino);
		} else {
			sc.setDocumento(tipo);
			Custom_Toast.makeText(this, message, 2000).show();
		}
		refreshTicketView();
	}

	/** The fiscal printer of the settings. */
	public static DatiStampante datiEcr() {
		DatiStampante ecr = new DatiStampante();
		ecr.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		ecr.porta = StaticState.Impostazioni.Porta_Ecr;
		return ecr;
	}

	/** Paper feed; the long press (Fusion) opens the paper cover. */
	public void goCarta(View v) {
		PrintManager.getInstance(this).avanzaCarta(datiEcr(), new ToolPrinterListener());
	}

	public void openCarta(View v) {
		PrintManager.getInstance(this).apriCoverCarta(datiEcr(), new ToolPrinterListener());
	}

	/** Shows the printer's answer to a tool command when it is not a success. */
	public final class ToolPrinterListener extends StampanteListener {
		@Override
		public void riceviMessaggio(final RispostaStampante risposta) {
			if (risposta != RispostaStampante.SUCCESS)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PrinterConnectionAlert.showResponseToast(risposta, getResources(), CassaActivity.this, 2000);
					}
				});
		}

		@Override
		public void stampaToast(String message) {
		}
	}

	/** The line that variants, comments and discounts act on: the one in edit, or the last. */
	public final RigaScontrino rigaCorrente() {
		Scontrino sc = StaticState.ScontrinoCorrente;
		if (sc.Righe.size() == 0)
			return null;
		return sc.Righe.get(sc.getRigaInEdit() >= 0 ? sc.getRigaInEdit() : sc.Righe.size() - 1);
	}

	/**
	 * Variants and cooking instructions are left off the department pages: these tools show them
	 * as keys, the variants of the department of the current line, the articles of the cooking
	 * department.
	 */
	public void goVarianti(View v) {
		RigaScontrino riga = rigaCorrente();
		if (riga != null && riga.articoli_data != null && riga.articoli_data.reparto_data != null)
			showCategoryKeys(riga.articoli_data.reparto_data.CategoriaVarianti);
	}

	public void goIstrCucina(View v) {
		DbManager db = new DbManager();
		Reparti cotture = db.getRepartoCotture(false);
		db.close();
		if (cotture == null)
			Custom_Toast.makeText(this, R.string.Inserire_Reparto_Cotture, 2000).show();
		else
			showCategoryKeys(cotture.Categoria);
	}

	public final void showCategoryKeys(int idCategoria) {
		if (idCategoria <= 0)
			return;
		DbManager db = new DbManager();
		java.util.List<Articoli> keys = db.getArchivioArticoliCatRep(false, idCategoria, true, false, false, false, "", false);
		db.close();
		pluList.clear();
		pluMonoList.clear();
		pluList.addAll(keys);
		pluAdapter.notifyDataSetChanged();
	}

	/** Price list chooser; the tool's icon and the key prices follow the chosen list. */
	public void scegliListinoNew(View v) {
		PopOverListino popover = new PopOverListino(v);
		popover.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((KeepUpToolsAdapter) ((RecyclerView) findViewById(R.id.rv_kp_tools)).getAdapter()).refreshListino();
				pluAdapter.notifyDataSetChanged();
			}
		});
		popover.showLikePopDownMenu();
	}

	/** Cash keeper operations (empty, count, deposit), when a cash keeper may be used. */
	public void goSolviTec(View v) {
		if (SolviTecWrapper.checkPermissionSolviTec())
			startActivity(new Intent(getBaseContext(), CashKUtilities.class));
	}

	/** Turns the cash keeper off for the payments (bypass) and on again. */
	public void clickCHSOnOff(View v) {
		StaticState.CHS_Bypass = !StaticState.CHS_Bypass;
		Custom_Toast.makeText(this, getString(R.string.abilita_cassetto) + ": " + getString(StaticState.CHS_Bypass ? R.string.NO : R.string.SI), 2000).show();
	}

	/**
	 * The two programmable keys: MiaFunzioneM1 takes MiaFunzioneNVal per cent off, MiaFunzioneP1
	 * adds it (the defaults DbManager writes, "-5%" and "+5%").
	 */
	public void clickFunz1(View v) {
		miaFunzione(StaticState.Impostazioni.MiaFunzione1Mod, StaticState.Impostazioni.MiaFunzione1Val);
	}

	public void clickFunz2(View v) {
		miaFunzione(StaticState.Impostazioni.MiaFunzione2Mod, StaticState.Impostazioni.MiaFunzione2Val);
	}

	public final void miaFunzione(String mod, String val) {
		if ("MiaFunzioneM1".equals(mod))
			showEsito(StaticState.ScontrinoCorrente.AddScontoFisso(val));
		else if ("MiaFunzioneP1".equals(mod))
			showEsito(StaticState.ScontrinoCorrente.AddMaggiorazionePercFissa(val));
	}

	public void addNewPlu(View v) {
		startActivity(new Intent(getBaseContext(), AddArticoli.class));
	}

	/** Dematerialised receipt for the next receipt only; a second press turns it off. */
	public void onClickDematerializzato(View v) {
		Scontrino.setDematerializedTicketTemp(!Scontrino.checkIfDematerializedTicketTemp(), this, true);
	}

	/** Comment on the current line (its note, printed on the kitchen order). */
	public void setDescription(View v) {
		final RigaScontrino riga = rigaCorrente();
		if (riga == null)
			return;
		CustomDialogs.createDialog2BtInput(this, R.string.a5_comment_desc, R.string.OK, R.string.Annulla,
				"negvar".equals(riga.Note) ? "" : riga.Note,
				new CustomDialogs.OnClickButtonInputPopup() {
					@Override
					public void onClickBtInputPopup(View view, Dialog dialog, android.widget.EditText input) {
						riga.Note = input.getText().toString();
						dialog.dismiss();
						refreshTicketView();
					}
				},
				new CustomDialogs.OnClickButtonInputPopup() {
					@Override
					public void onClickBtInputPopup(View view, Dialog dialog, android.widget.EditText input) {
						dialog.dismiss();
					}
				});
	}

	/** Reads a fidelity card; its customer goes on the receipt. */
	public void doFidelityRead(View v) {
		new FidelityDialog(this, FidelityDialog.FidelityOperation.GETINFO, new FidelityDialog.DialogResult() {
			@Override
			public void onDialogResult(boolean errorPresent, String message, Card card) {
				if (errorPresent || card == null) {
					if (message != null && !message.isEmpty())
						Custom_Toast.makeText(CassaActivity.this, message, 2000).show();
					return;
				}
				DbManager db = new DbManager();
				Cliente cliente = db.getCliente(card.getCustomerId());
				db.close();
				if (cliente != null) {
					StaticState.ScontrinoCorrente.setCliente(cliente);
					refreshTicketView();
				}
			}
		}, FidelityDialog.ACTIVITY_CALLER_CASSA).show();
	}

	/** Charges the receipt's total on the card terminal; its receipt is printed on success. */
	public void engagePOSDeviceView(View v) {
		try {
			StaticState.app2Payment.setPaymentResult(new PaymentResultHandler(this));
			StaticState.app2Payment.payCard(this, Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getImporto(), 2));
		} catch (Exception ignored) {
		}
	}

	/** Camera scan (Nexi devices): the code is keyed in as an article code or barcode. */
	public void nexiBarcodeScanner(View v) {
		CameraInterface.getInstance().ScanBarcode(this, new CameraInterface.BarcodeInterface() {
			@Override
			public void onBarcodeScanned(String code, String format) {
				StaticState.ScontrinoCorrente.AddInput(code, true);
				StaticState.ScontrinoCorrente.AddInput("ok");
				refreshTicketView();
				updateDMonitorLastRow();
			}
		});
	}

	// ---------------------------------------------------------------- customer display (GeniusF)

	public static PresentationRow toPresentationRow(RigaScontrino riga) {
		// Quantity and price are sent in hundredths, as DMonitorTicketSender does.
		int qta = (int) Math.round(riga.Qta * 100.0);
		String prezzo = InputChecks.concat("", Math.round(riga.getPrintablePrezzo() * 100.0));
		String descr = riga.IsVarianteOCottura() ? "->  " + riga.Descrizione : riga.Descrizione;
		return new PresentationRow(qta, descr, prezzo, 0);
	}

	public final void updateDMonitorLastRow() {
		if (StaticState.IsGeniusF() && StaticState.ScontrinoCorrente != null) {
			resetDMonitorTicket();
			new Thread(new unnamed.DMonitorTicketSender()).start();
		}
	}

	public void resetDMonitorTicket() {
		DMonitor.removeAll();
	}

	public void removeDMonitorTicket(int position) {
		DMonitor.removeItem(position);
	}

	public void addDMonitorTicket(RigaScontrino riga, boolean show) {
		if (show && !riga.IsSeparatore())
			DMonitor.addRow(toPresentationRow(riga));
	}

	public void updateDMonitorTicket(RigaScontrino riga, int position, boolean show) {
		if (show && !riga.IsSeparatore())
			DMonitor.updateRow(toPresentationRow(riga), position);
	}

	public void addDMonitorTickets(ArrayList<PresentationRow> rows) {
		DMonitor.addRows(new Gson().toJson(rows));
	}

	// ---------------------------------------------------------------- kitchen monitor

	/**
	 * Asks whether to pause the kitchen monitor at index after too many failed sends (posted by
	 * the print spool through KitchenMonitorPauseTask).
	 */
	public final class KitchenMonitorPausePrompt {
		public int index;

		public void setData(int index) {
			this.index = index;
		}

		public void call() {
			final KitchenMonitorPreference km = StaticState.Impostazioni.KM_GENERIC[index];
			if (km.getPause())
				return;
			CustomDialogs.createDialog2Bt(CassaActivity.this, getString(R.string.Attenzione),
					getString(R.string.KitchenMonitor_Connection_NOT_OK) + " " + km.getName(),
					getString(R.string.SI), getString(R.string.NO),
					new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
							km.setPause(true);
							km.setTimeoutNoConn(0);
							dialog.dismiss();
						}
					},
					new CustomDialogs.OnClickButtonPopup() {
						@Override
						public void onClickBtPopup(View v, Dialog dialog) {
							km.setTimeoutNoConn(0);
							dialog.dismiss();
						}
					});
		}
	}

	public static final class DismissPopup implements CustomDialogs.OnClickButtonPopup {
		@Override
		public void onClickBtPopup(View v, Dialog dialog) {
			dialog.dismiss();
		}
	}
}
