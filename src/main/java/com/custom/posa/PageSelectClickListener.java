/*
 * Opens a sub-page in the cash-register editor when a page button is clicked. The clicked view's
 * Articoli tag names the page, the current page is pushed onto the activity's pageList, the
 * breadcrumb HTML is extended, and clickPage navigates. Unsaved edits first raise a yes/no dialog:
 * yes saves and then navigates, and no leaves everything as it is.
 */
package com.custom.posa;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Pagine;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

public final class PageSelectClickListener implements View.OnClickListener {

    public final CassaEditorActivityEdit activity;
    public final View pageView;

    public PageSelectClickListener(CassaEditorActivityEdit CEAEdit, View pageView){
        activity = CEAEdit;
        this.pageView = pageView;
    }

	@Override
	public final void onClick(View v) {
        // On the A5 display, the editing and right-hand panels are hidden and the main PLU grid
        // with its menu and page bars is shown. This happens before the save question is asked.
        if(StaticState.isA5Display()) {
            activity.findViewById(R.id.lay_editCassa2).setVisibility(View.GONE);
            activity.findViewById(R.id.layoutRightPagine).setVisibility(View.GONE);
            activity.findViewById(R.id.layoutRightSingleArt).setVisibility(View.GONE);
            activity.findViewById(R.id.layoutEditColorArticolo).setVisibility(View.GONE);
            activity.findViewById(R.id.layout_order_page).setVisibility(View.GONE);
            activity.findViewById(R.id.buttonExitSel).setVisibility(View.GONE);
            activity.findViewById(R.id.linearLayoutMain).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.edit_plu_position_r2).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.linearLayoutPlu).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.layoutMenuAndPage).setVisibility(View.VISIBLE);
        }

        if (activity.hasUnsavedChanges) {
            CustomDialogs.createDialog2Bt(activity, activity.getResources().getString(R.string.Attenzione), activity.getResources().getString(R.string.Salva_Pagina), activity.getResources().getString(R.string.SI),
                    activity.getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public final void onClickBtPopup(View btPopup, Dialog dialog) {
                            // The page is saved before CUR_PAGE is pushed and replaced, so the
                            // edits are stored for the page being left.
                            activity.savePage(false);
                            activity.pageList.add(StaticState.CUR_PAGE);
                            // The page button's tag must hold an Articoli. Its ID becomes
                            // fk_Sotto_Articolo of a new Pagine, which clickPage opens.
                            Articoli articoli = (Articoli) pageView.getTag();
                            Pagine pagine = new Pagine();
                            pagine.fk_Sotto_Articolo = articoli.ID_Cassa_Articoli;

                            // Earlier breadcrumb entries turn from red to grey. Then a grey ' > '
                            // separator and a red '#' followed by the description are added, so
                            // only the newest entry is red; for a path Menu then Pizze, Menu ends
                            // grey and #Pizze red.
                            activity.pageTitleHtml = activity.pageTitleHtml.replaceAll("color='red'", "color='#D0D0D0'");
                            activity.pageTitleHtml = UrlBuilder.build(new StringBuilder().append(activity.pageTitleHtml).append("<font color='#D0D0D0'> > </font><font color='red'>#"), articoli.Descrizione, "</font>");
                            // On A5, only the current page name is shown on the pageSelected
                            // button. Other displays show the whole path in
                            // activity_editor_textPath.
                            if(StaticState.isA5Display()) {
                                ((Button) activity.findViewById(R.id.pageSelected)).setText(Html.fromHtml(StringBuilderFactory.create("<font color='red'>#").append(articoli.Descrizione).append("</font>").toString()), TextView.BufferType.SPANNABLE);
                            } else {
                                ((TextView) activity.findViewById(R.id.activity_editor_textPath)).setText(Html.fromHtml(activity.pageTitleHtml), TextView.BufferType.SPANNABLE);
                            }
                            activity.clickPage(pagine, false, true);
                            // Cleared only after navigation, since savePage and clickPage run
                            // first.
                            activity.hasUnsavedChanges = false;
                            dialog.dismiss();
                        }
                    }, new CancelDialogPopupListener()
            );
        } else {
            // This is the same navigation as the yes branch, without saving, because nothing has
            // changed.
            activity.pageList.add(StaticState.CUR_PAGE);
            Articoli articoli = (Articoli) pageView.getTag();
            Pagine pagine = new Pagine();
            pagine.fk_Sotto_Articolo = articoli.ID_Cassa_Articoli;

            activity.pageTitleHtml = activity.pageTitleHtml.replaceAll("color='red'", "color='#D0D0D0'");
            activity.pageTitleHtml = UrlBuilder.build(new StringBuilder().append(activity.pageTitleHtml).append("<font color='#D0D0D0'> > </font><font color='red'>#"), articoli.Descrizione, "</font>");
            if(StaticState.isA5Display()) {
                ((Button) activity.findViewById(R.id.pageSelected)).setText(Html.fromHtml(StringBuilderFactory.create("<font color='red'>#").append(articoli.Descrizione).append("</font>").toString()), TextView.BufferType.SPANNABLE);
            } else {
                ((TextView) activity.findViewById(R.id.activity_editor_textPath)).setText(Html.fromHtml(activity.pageTitleHtml), TextView.BufferType.SPANNABLE);
            }
            activity.clickPage(pagine, false, true);
        }
	}
}
