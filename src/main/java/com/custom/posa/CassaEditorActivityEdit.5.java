package com.custom.posa;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.DragNDrop.DragNDropListViewReorder;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.KeepUpToolsAdapter;
import com.custom.posa.dao.Pagine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import unnamed.KeyboardHelper;

public class CassaEditorActivityEdit extends ArchiviBaseActivity
		implements View.OnTouchListener, View.OnLongClickListener {

	public static CassaEditorActivityEdit thisActivity;

	/* start TOOLS MANAGER */

	// start floating menu
	public static ArrayList<KeepUpTools.TOOLSID> selectedToolID = new ArrayList<>();
	public static int positionOldTool = -1;

	public LinearLayout pagesContainer = null;

	public GridView articleGrid = null;
	public LinkedList<Articoli> addedArticoli = null;

	public PluAdapterEdit pluAdapter = null;
	public PluAdapterEdit pluAdapterAlt = null;

	public ListView pageListView;
	public ArrayList<Pagine> pageList;
	public LinkedList articleBuffer;
	public EditText searchField;
	public KeepUpToolsAdapter toolsAdapter;

	/* end TOOLS MANAGER */

	public static ArchiviAdapterNewEdit getAdapter() {
		// The list adapter must be an ArchiviAdapterNewEdit, or this cast throws.
		return (ArchiviAdapterNewEdit) listView.getAdapter();
	}

	public int currentOffset;

	public boolean hasUnsavedChanges = false;
	public View selectedView = null;

	public ViewGroup pageContainer;
	public int fixTextViewId;

	public String searchText = "";


	public static CassaEditorActivityEdit getThisActivity() {
		return thisActivity;
	}




	@Override
	public void clickSalva(View view) {

	}


	public void reorderList(View view, int id) {
		DbManager db;
		switch (id) {
			// Ids 0 to 2 are passed through as the last getArticoli argument, and any other id
			// does nothing. The list is refilled in place so the adapter keeps the same backing
			// object.
			case 0:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 0);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			case 1:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 1);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			case 2:
				db = new DbManager();
				articleBuffer = db.getArticoli(StaticState.CUR_PAGE.ID_Pagina,
						StaticState.CUR_PAGE.fk_Sotto_Articolo, null, false,
						true, 2);
				addedArticoli.clear();
				addedArticoli.addAll(articleBuffer);
				pluAdapter.notifyDataSetChanged();
				db.close();
				break;
			default:
				break;
		}
	}

	public final void highlightButton(Button button) {
		// A null button is ignored.
		if (button == null)
			return;

		button.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.border_custom_blue3));
		button.setTextColor(getApplicationContext().getResources().getColor(
				R.color.white));
		button.setTextAppearance(getApplicationContext(),
				R.style.androidTextBold);
	}


	public void savePage(View view) {
		savePage2(false);
	}


	public ArrayList cachedItems = new ArrayList<>();


	@SuppressLint("ResourceAsColor")
	public final Drawable getToolBackground(boolean selected) {
		//return: buttonDrawableUnselected when selected is true
		//return: buttonDrawableSelected when selected is false
		if (selected) {
			return getResources().getDrawable(R.drawable.keepup_button_white);
		} else {
			GradientDrawable buttonDrawableSelected = new GradientDrawable();
			buttonDrawableSelected.setCornerRadius(12);
			buttonDrawableSelected.setStroke(6, Color.rgb(0, 255, 255));
			buttonDrawableSelected.setColor(getApplicationContext().getColor(R.color.kp_white));
			return buttonDrawableSelected;
		}
	}


	public void renamePage(View view) {
		Pagine selectedPage = StaticState.CUR_PAGE;
		showEditPageAliasDialog(selectedPage);

	}

	// recursively sets the clickable state of a view and of all its children
	public void setClickable(View view,
							 boolean boo) {
		if(view != null) {
			view.setClickable(boo);
			if (view instanceof ViewGroup) {
				for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); idx++) {
					View innerView = ((ViewGroup) view).getChildAt(idx);
					setClickable(innerView, boo);
				}
			}
		}

	}

	public final class DragGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public final void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			// enable the drag'n'drop mode here
			((DragNDropListViewReorder) pageListView).enableDragMode(true);
			((DragNDropListViewReorder) pageListView).onTouchEvent(e); // feed
			// the
			// event
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			return true;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			final int idx = pageListView.pointToPosition((int) e.getX(),
					(int) e.getY());
			return false;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}

	}

	public final void resetPageButtons(Button exception) {
		if (exception == null)
			return;

		// Every page button is restyled as unselected. Each child must contain flat_pag_button, or
		// the cast result is null.
		for (int i = 0; i < this.pagesContainer.getChildCount(); i++) {
			View tmpPage = this.pagesContainer.getChildAt(i);

			// The placeholder stays visible only on A5 displays.
			if (!StaticState.isA5Display()) {
				tmpPage.findViewById(R.id.flat_pag_segnaposto).setVisibility(View.GONE);
			}

			Button pageButton = (Button) tmpPage
					.findViewById(R.id.flat_pag_button);

			pageButton.setTextColor(Color.parseColor(this.getResources()
					.getString(R.color.customCiano)));

			pageButton.setTextAppearance(getApplicationContext(),
					R.style.androidTextNormal);
			pageButton.setBackgroundDrawable(null);
		}

	}

	@Override
	public void clickSwitchDeleted(View view) {

	}

	/* creazione/modifica pagine START */
	public void deletePage(View view) {
		CustomDialogs.createDialog2Bt(this,
				this.getResources().getString(R.string.Attenzione),
				getResources().getString(R.string.Sei_sicuro_di_voler_elimare_questa_pagina_),
				this.getResources().getString(R.string.SI),
				this.getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View v, Dialog d) {
						DbManager db = new DbManager();
						// inputState goes back to 0 whenever a page is deleted.
						inputState = 0;
						if (!subPageMode) {
							Pagine curPagina = StaticState.CUR_PAGE;
							// The current page is captured first, then CUR_PAGE moves to the first
							// page from getPagine before the delete. getPagine must not be empty
							// here, or get(0) throws.
							StaticState.CUR_PAGE = (Pagine) db.getPagine().get(0);
							db.deletePageLaut(curPagina.ID_Pagina);
						} else {
							Pagine curSottoPagina = StaticState.CUR_PAGE;
							StaticState.CUR_PAGE = (Pagine) db.getPagine().get(0);
							db.deleteSubPageLaut(curSottoPagina.ID_Pagina, curSottoPagina.fk_Sotto_Articolo);
						}
						db.close();
						refreshPageButtons(false);
						d.dismiss();
					}

				}, new CustomDialogs.OnClickButtonPopup() {

					@Override
					public void onClickBtPopup(View v, Dialog d) {
						d.dismiss();
					}

				});
	}

	public final void showEditPageAliasDialog(Pagine paginaToEdit) {

		InputFilter[] fArray = new InputFilter[1];
		// Page titles are limited to 15 characters.
		fArray[0] = new InputFilter.LengthFilter(15);

		CustomDialogs.createDialog2BtInput((CassaEditorActivityEdit) this,
				this.getResources().getString(R.string.modifica_titolo_pagina),
				"", this.getResources().getString(R.string.OK), this
						.getResources().getString(R.string.Annulla),
				"" + paginaToEdit.Alias, -1, new CustomDialogs.OnClickButtonInputPopup() {
					// OK pressed
					@Override
					public void onClickBtInputPopup(View v, Dialog d,
													EditText editView) {
						String newTitle = editView.getText().toString();
						// Line breaks are stripped, and a blank title leaves the alias unchanged.
						// The keyboard is dismissed in either case.
						if (newTitle.contains("\n"))
							newTitle = newTitle.replaceAll("\\r|\\n", "");

						if (!newTitle.trim().isEmpty()) {
							DbManager db = new DbManager();
							db.updateAliasPagina(newTitle, paginaToEdit.ID_Pagina);
							db.close();
							((LinearLayout) findViewById(R.id.scrollPagineEdit)).removeAllViews();
							refreshPageButtons(false);
						}

						KeyboardHelper.hideKeyboardAndDismiss(editView, (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE), 0, d);

					}
				}, new CustomDialogs.OnClickButtonInputPopup() {
					// Esci pressed
					@Override
					public void onClickBtInputPopup(View v, Dialog d, EditText editView) {
						KeyboardHelper.hideKeyboardAndDismiss(editView, (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE), 0, d);
					}
				}, null, fArray);
	}

	public void searchPLU(View view) {
		if (StaticState.isA5Display()) {
			CustomDialogs.createDialog2BtInput(this,
					getResources().getString(R.string.Inserire_titolo_pagina), "",
					getResources().getString(R.string.OK), getResources().getString(R.string.Annulla),
					new CustomDialogs.OnClickButtonInputPopup() {
						@Override
						public void onClickBtInputPopup(View v, Dialog d, EditText inputField) {
							searchText = searchField.getText().toString();
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							KeyboardHelper.hideKeyboardAndDismiss(searchField, imm, 0, d);
						}
					}, new CustomDialogs.OnClickButtonInputPopup() {
						@Override
						public void onClickBtInputPopup(View v, Dialog d, EditText inputField) {
							KeyboardHelper.hideKeyboardAndDismiss(inputField, (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE), 0, d);
						}
					}, null);

		}
	}

	public void resetSearchBar(View view) {
		EditText tf = findViewById(R.id.searchArticolo);
		tf.setText("");
	}

	public void startRepartiAggiunta() {
		DbManager db = new DbManager();
		List<Articoli> list = db.getArchivioArticoliCatRep(false, 0, false, false, true, true, "", false);
		db.close();
		archivi.clear();
		// archivi2 is the same list as archivi, so the reassignment leaves the reference
		// unchanged.
		List archivi2 = archivi;
		archivi2.addAll(list);
		archivi = archivi2;
		getAdapter().notifyDataSetChanged();
		((Button) findViewById(R.id.manage_rep_btnew)).setText(getResources().getString(R.string.Tutti));
	}


	public void salvaPagina(View view) {
		savePage2(false);
		// savePage does not clear this flag; only this handler does.
		hasUnsavedChanges = false;
	}
	public boolean subPageMode = false;
	/* start TOOLS FUNCTION */

	public final int getToolSlot(int currOffset) {
		return currOffset == R.id.rl_floating2 ? 1 :
				currOffset == R.id.rl_floating3 ? 2 :
						currOffset == R.id.rl_floating4 ? 3 :
								0;
	}

	public HashMap<Integer, KeepUpTools.TOOLSID> pendingToolChanges = new HashMap<>();
	public void selectTool(View view, KeepUpTools.TOOLSID toolID)
	{
		// Each floating container id maps to a 0-based slot in selectedToolID: rl_floating2 is 1,
		// rl_floating3 is 2, rl_floating4 is 3, and any other id falls back to slot 0.
		positionOldTool = getToolSlot(currentOffset);
		// positionOldTool is an int, so this removes by index, not by value. Together with the add
		// below it replaces the slot in place. selectedToolID must already hold at least slot+1
		// entries, or remove throws.
		selectedToolID.remove(positionOldTool);

		selectedToolID.add(positionOldTool,toolID);

		KeepUpTools tool = KeepUpToolsAdapter.getAvailableToolById(toolID,this);


		ImageView val = findViewById(
				currentOffset == R.id.rl_floating2 ? R.id.img_floating2 :
				currentOffset == R.id.rl_floating3 ? R.id.img_floating3 :
				currentOffset == R.id.rl_floating4 ? R.id.img_floating4 :
				R.id.img_floating1

		);
		// fixTextViewId is set by selectToolChange, so a container must have been chosen before a
		// tool is assigned.
		FontFixTextView htv = findViewById(fixTextViewId);
		// A tool whose font text is null or empty is shown as an image. Otherwise the text view
		// replaces the image.
		boolean isFixText = !(tool.getFontFixText()==null
				|| tool.getFontFixText().isEmpty());

		if(!isFixText) {
			val.setVisibility(View.VISIBLE);
			htv.setVisibility(View.GONE);
			val.setImageResource(tool.getImage(this,true));
		}
		else {
			val.setVisibility(View.GONE);
			htv.setVisibility(View.VISIBLE);
			htv.setText(tool.getFontFixText());

		}



		// These keys are 1-based, unlike selectedToolID. For example, rl_floating3 writes index 2
		// in the list but key 3 here.
		pendingToolChanges.put(currentOffset == R.id.rl_floating2 ? 2 :
				currentOffset == R.id.rl_floating3 ? 3 :
						currentOffset == R.id.rl_floating4 ? 4 :
								1,toolID);

		toolsAdapter.notifyDataSetChanged();
		hasUnsavedChanges = true;

	}

	public void selectToolChange(View view)
	{
		currentOffset = view.getId();

		// The old container gets the plain background before pageContainer is reassigned below.
		// Doing it afterwards would leave the old container highlighted. pageContainer must
		// already be non-null on the first call.
		pageContainer.setBackground(getToolBackground(true));

		pageContainer = findViewById(currentOffset);
		positionOldTool = getToolSlot(currentOffset);

		fixTextViewId =
				currentOffset == R.id.rl_floating2 ? R.id.fftv_kp_tools_item2 :
						currentOffset == R.id.rl_floating3 ? R.id.fftv_kp_tools_item3 :
								currentOffset == R.id.rl_floating4 ? R.id.fftv_kp_tools_item4 :
										R.id.fftv_kp_tools_item1;


		if(!StaticState.isA5Display())
		{
			TextView floatingBtnNum = findViewById(R.id.subtitle_num_activity_floating_btn);

			// The on-screen number is 1-based, matching the pendingToolChanges keys.
			floatingBtnNum.setText(String.valueOf(
					currentOffset == R.id.rl_floating2 ? 2 :
							currentOffset == R.id.rl_floating3 ? 3 :
									currentOffset == R.id.rl_floating4 ? 4 :
											1)
			);
		}

		pageContainer.setBackground( (GradientDrawable) getToolBackground(false) );


		toolsAdapter.notifyDataSetChanged();



	}

	/* end TOOLS FUNCTION */

	@Override
	public boolean onTouch(View view, MotionEvent a) {
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}

	public Button selectedButton = null;

	@Override
	public void onItemSelected(Object obj) {

	}

	@Override
	public void onItemDeleteRequest(long id) {

	}


	/* creazione/modifica pagine END */

	public final class ArticoloHolder {
		public Articoli articolo;
	}

	@Override
	public boolean onLongClick(View v) {
		// The drag is started on the parent row, not the pressed view, and that row is passed as
		// local state. The clip data is empty.
		View itemLayout = (View) v.getParent();
		ClipData data = ClipData.newPlainText("", "");
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemLayout);
		itemLayout.startDrag(data, shadowBuilder, itemLayout, 0);
		return true;
	}

	public int inputState = 0;



	public void addArticolo(View v, boolean isPage) {

		// Without a current page, the user gets a toast and nothing is changed.
		if (StaticState.CUR_PAGE == null) {
			Toast toast = Custom_Toast.makeText(CassaEditorActivityEdit.this,
					R.string.Prima_devi_creare_la_pagina, 2000);
			toast.show();
			return;
		}

		if (selectedView != null)
			selectedView.setBackgroundColor(0);
		selectedView = v;

		Articoli articolo = (Articoli) v.getTag();

		// A single article takes the current page's ids. A page entry keeps its own ids.
		if (!isPage) {
			// un singolo articolo
			articolo.fk_Pagina = StaticState.CUR_PAGE.ID_Pagina;
			articolo.fk_Sotto_Articolo = StaticState.CUR_PAGE.fk_Sotto_Articolo;
		}

		// A positive sub-article link takes precedence over the page link, so fk_Pagina is zeroed.
		if (articolo.fk_Sotto_Articolo > 0) {
			articolo.fk_Pagina = 0;
		}

		// Plain articles get ID_Cassa_Articoli reset to 0. Sub-page entries instead lose their
		// menu flag.
		if (!articolo.come_sotto_pagina) {
			articolo.ID_Cassa_Articoli = 0;
			articolo.come_sotto_pagina = false;
		} else {
			articolo.come_sotto_pagina = true;
			articolo.comemenu = false;
		}

		// Duplicates are detected by ID_Articoli alone. A repeated article is not added again, but
		// the grid is still refreshed and scrolled below.
		boolean ok = true;
		for (int i = 0; i < addedArticoli.size(); i++) {
			if (addedArticoli.get(i).ID_Articoli == articolo.ID_Articoli) {
				ok = false;
				break;
			}
		}
		if (ok) {
			hasUnsavedChanges = true;

			addedArticoli.add(articolo);
			for (ArchiviBase articoloArchivio : archivi) {
				// Every archive entry is cast to Articoli, so archivi must hold only Articoli
				// here.
				if (articolo.ID_Articoli == ((Articoli) articoloArchivio).ID_Articoli) {
					getAdapter().setSelected(articolo.ID_Articoli,true);
				}
			}
			getAdapter().notifyDataSetChanged();
		}

		pluAdapter.notifyDataSetChanged();
		// This scrolls only when the grid has at least two items. The selection is posted so it
		// runs after the pending layout pass.
		if (pluAdapter != null && pluAdapter.getCount() - 1 > 0) {
			// Select the last row so it will scroll into view
			articleGrid.post(() -> articleGrid.setSelection(pluAdapter.getCount() - 1));
		}

	}
}
