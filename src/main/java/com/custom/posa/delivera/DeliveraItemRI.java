/*
 * Builds and sends the menu import payload for the remote self-order service. createJsonToSend
 * turns a list of Articoli into a flat JSON array: variant articles become DeliveraVariationRI
 * rows, each distinct department becomes a DeliveraCategoryRI row listing its variant rows, and
 * other articles become item rows parented to their department. A hidden placeholder item closes
 * the array. importMenu posts that JSON with the app descriptor slug and salt and reports the
 * outcome by toast. Instances are also the item rows Gson writes, so field names become JSON keys.
 */
package com.custom.posa.delivera;

import android.content.Context;

import com.custom.posa.CustomProgressDialog;
import com.custom.posa.Custom_Toast;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ReceiptLineUtils;
import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

/**
 * Represents a Delivera item.
 */
public class DeliveraItemRI {
	private long externalId;
	/**
	 * Built as "I-" plus the article id, for example article 42 gives "I-42".
	 */
	private String rowId = "";  // unique identifier, prefix + integer
	private String rowType = "I";   // 'I' for items
	/**
	 * Holds the department id as a plain string, the same value as the category row's rowId.
	 */
	private String parentRowId = ""; // parent rowid, "category" enclosing the item
	private String title = "";
	private String description = "";
	private String ingredients = "";
	private boolean isVisible = true;      // by default true
	private boolean isOutOfStock = false;  // by default false
	private String urlOrBase64 = ""; // image URL or Base64 encoded
	private long price = 0;              // 2 decimal precision is omitted
	/**
	 * Set from Giacenza converted with 0 digits and then divided by 10 in long arithmetic, which
	 * truncates. A converted value of 25 gives 2.
	 */
	private long quantity = 0;
	private boolean isCeliac = false;
	private boolean isVegan = false;
	private boolean isVegetarian = false;
	private boolean hasAllergens = false;
	private int unitOfMeasureId = 1;

	/**
	 * Request parameter names. In this class only the slug, salt and payload keys are used, by
	 * importMenu.
	 */
	public static final String DATA_id = "id";
	public static final String DATA_version = "keepupVersion";
	public static final String DATA_status = "status";
	public static final String DATA_payed = "isPayed";
	public static final String DATA_filterOrder = "filterIdGreater";
	public static final String DATA_progressive = "progressive";

	public static final String DATA_ePrintManager = "ePrintManager";
	public static final String DATA_ePrintManagerAutoPrinter = "ePrintManagerAutoPrinter";
	public static final String DATA_appEnv = "appEnv";
	public static final String DATA_appDescriptorSlug = "appDescriptorSlug";
	public static final String DATA_appDescriptorSalt = "appDescriptorSalt";
	public static final String DATA_DeliveraAutomaticPrintOrder = "DeliveraAutomaticPrintOrder";
	public static final String DATA_endServiceA = "endServiceA";
	public static final String DATA_endServiceB = "endServiceB";
	public static final String DATA_startServiceA = "startServiceA";
	public static final String DATA_startServiceB = "startServiceB";
	public static final String DATA_addPriceDelivery = "addPriceDelivery";
	public static final String DATA_syncPrintManager = "syncPrintManager";

	public static final String DATA_payload = "payload";


	//--------------------------------------------------------------------------------------------- REMOTE CALLS
	public static final String _URL_IMPORTMENU = "/webservice/selforder/api/v1/configuration/importmenu";

	//-------------------------------------------------------------------------------------------------------

	private static boolean checkInArrayReparti(ArrayList<Reparti> rep, int id) {
		// Linear scan by ID_Reparti. It keeps listaRep free of repeated departments.
		for (Reparti r : rep) {
			if (r.ID_Reparti == id)
				return true;
		}
		return false;
	}

	/**
	 * Output order is variation rows in input order, then one category per department in
	 * first-seen order, then item rows, then the placeholder. Every article needs non-null
	 * reparto_data, categoria_data and Descrizione.
	 */
	public static String createJsonToSend(List<Articoli> articoli) {
		String toRet = "";
		ArrayList<Object> toSend = new ArrayList<>();

		ArrayList<Object> toSendArt = new ArrayList<>();
		ArrayList<Reparti> listaRep = new ArrayList<>();
		ArrayList<DeliveraVariantRep> repVar = new ArrayList<>();
        // Both start at 1. If articoli is empty, the placeholder becomes "I-100" with parent "1",
        // and the array holds only it.
        long articolo_max_id = 1;
        long reparto_max_id = 1;

		for (Articoli item : articoli) {
			// Runs for variant articles too, so a department holding only variants still gets a
			// category row.
			if (!checkInArrayReparti(listaRep, item.reparto_data.ID_Reparti))
				listaRep.add(item.reparto_data);
			// The category's CategoriaVarianti flag alone decides between a variation row and an
			// item row.
			if (item.categoria_data.CategoriaVarianti) {
				// Records the department-to-variant link that getRepVariant later turns into the
				// category's variation list.
				DeliveraVariantRep drep = new DeliveraVariantRep();
				drep.setIdRep(item.reparto_data.ID_Reparti);
				drep.setIdVar(item.ID_Articoli);
				repVar.add(drep);

				DeliveraVariationRI drivar = new DeliveraVariationRI();
				drivar.setRowId(StringBuilderFactory.create("I-").append(String.valueOf(item.ID_Articoli)).toString());
				// Each of the ten listed accented vowels becomes the plain vowel plus an
				// apostrophe, so "caffè" becomes "caffe'". Letters not listed, such as ì, pass
				// through unchanged.
				drivar.setTitle(
					item.Descrizione.replace("è", "e'")
								.replace("à", "a'")
								.replace("ò", "o'")
								.replace("é", "e'")
								.replace("ù", "u'")
								.replace("È", "E'")
								.replace("À", "A'")
								.replace("Ò", "O'")
								.replace("É", "E'")
								.replace("Ù", "U'")
				);
				drivar.setExternalId(item.ID_Articoli);
				drivar.setPrice(Converti.doubleToAbsoluteInteger(item.Prezzo1, 2));
				toSend.add(drivar);
			} else {
				DeliveraItemRI articolo = new DeliveraItemRI();
				articolo.setRowId(StringBuilderFactory.create("I-").append(String.valueOf(item.ID_Articoli)).toString());
				articolo.setExternalId(item.ID_Articoli);
				articolo.setParentRowId(String.valueOf(item.reparto_data.ID_Reparti));
				articolo.setTitle(
					item.Descrizione.replace("è", "e'")
								.replace("à", "a'")
								.replace("ò", "o'")
								.replace("é", "e'")
								.replace("ù", "u'")
								.replace("È", "E'")
								.replace("À", "A'")
								.replace("Ò", "O'")
								.replace("É", "E'")
								.replace("Ù", "U'")
				);
				// Integer division: a converted stock of 7 gives quantity 0.
				articolo.setQuantity(Converti.doubleToAbsoluteInteger(item.Giacenza, 0) / 10);
				articolo.setPrice(Converti.doubleToAbsoluteInteger(item.Prezzo1, 2));

				// Without a non-empty icon, the default empty string is kept.
				if (item.getDeliveraArtIcon() != null && !item.getDeliveraArtIcon().equals(""))
					articolo.setUrlOrBase64(item.getDeliveraArtIcon());
				toSendArt.add(articolo);
			}
			// Variant articles count too. With ids 3, 7 and 5, max becomes 7 and reparto_max_id
			// becomes article 7's department. Because of >= and the start value of 1, ids of 0 or
			// below never replace the initial 1.
			if (item.ID_Articoli >= articolo_max_id) {
				articolo_max_id = item.ID_Articoli;
				reparto_max_id = item.reparto_data.ID_Reparti;
			}
		}

		for (Reparti rep : listaRep) {
			DeliveraCategoryRI reparto = new DeliveraCategoryRI();
			// The string form of the department id is what items put in parentRowId, so items with
			// parent "5" fall under category "5".
			reparto.setRowId(String.valueOf(rep.ID_Reparti));
			reparto.setExternal_id(rep.ID_Reparti);
			reparto.setTitle(rep.Descrizione);
			reparto.setDescription("");
			if (rep.getDeliveraCatIcon() != null && !rep.getDeliveraCatIcon().equals(""))
				reparto.setUrlOrBase64(rep.getDeliveraCatIcon());
			// Always a list, empty when the department has no variants.
			ArrayList<String> taggedItems = getRepVariant(repVar, rep.ID_Reparti);
			reparto.setVariationsRowId(taggedItems);
			toSend.add(reparto);
		}
		// Items go after all categories and variations.
		toSend.addAll(toSendArt);

		// Hidden fictitious article appended after the last one
		DeliveraItemRI articolo = new DeliveraItemRI();
		// The id is 99 past the highest article id, so a max of 7 gives "I-106" under article 7's
		// department.
		articolo.setRowId(StringBuilderFactory.create("I-").append(String.valueOf(articolo_max_id + 99)).toString());
		articolo.setExternalId(articolo_max_id + 99);
		articolo.setParentRowId(String.valueOf(reparto_max_id));
		articolo.setTitle("NONE");
		articolo.setVisible(false);
		articolo.setQuantity(Converti.doubleToAbsoluteInteger(0.0, 0) / 10);
		articolo.setPrice(Converti.doubleToAbsoluteInteger(0.0, 2));
		toSend.add(articolo);

		// Gson writes each element by its runtime class, so one array mixes variation, category
		// and item objects. Static constants are skipped and null fields are omitted.
		Gson gson = new Gson();
		toRet = "" + gson.toJson(toSend);
		return toRet;
	}

	/**
	 * Returns the "I-" row ids of the variants linked to currIdRep, in the order they were
	 * recorded.
	 */
	private static ArrayList<String> getRepVariant(ArrayList<DeliveraVariantRep> repVar, int currIdRep) {
		ArrayList<String> toret = new ArrayList<>();
		for (DeliveraVariantRep rep : repVar) {
			if (rep.getIdRep() == currIdRep) {
				toret.add(StringBuilderFactory.create("I-").append(String.valueOf(rep.getIdVar())).toString());
			}
		}
		return toret;
	}

	public String getDescription() {
		return description;
	}

	public long getExternalId() {
		return externalId;
	}

	public String getIngredients() {
		return ingredients;
	}

	public String getParentRowId() {
		return parentRowId;
	}

	public long getPrice() {
		return price;
	}

	public long getQuantity() {
		return quantity;
	}

	public String getRowId() {
		return rowId;
	}

	public String getRowType() {
		return rowType;
	}

	public String getTitle() {
		return title;
	}

	public int getUnitOfMeasureId() {
		return unitOfMeasureId;
	}

	public String getUrlOrBase64() {
		return urlOrBase64;
	}

	public boolean isCeliac() {
		return isCeliac;
	}

	public boolean isHasAllergens() {
		return hasAllergens;
	}

	public boolean isOutOfStock() {
		return isOutOfStock;
	}

	public boolean isVegan() {
		return isVegan;
	}

	public boolean isVegetarian() {
		return isVegetarian;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setCeliac(boolean celiac) {
		isCeliac = celiac;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExternalId(long external_id) {
		this.externalId = external_id;
	}

	public void setHasAllergens(boolean hasAllergens) {
		this.hasAllergens = hasAllergens;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public void setOutOfStock(boolean outOfStock) {
		isOutOfStock = outOfStock;
	}

	public void setParentRowId(String parentRowId) {
		this.parentRowId = parentRowId;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setRowType(String rowType) {
		this.rowType = rowType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnitOfMeasureId(int unitOfMeasureId) {
		this.unitOfMeasureId = unitOfMeasureId;
	}

	public void setUrlOrBase64(String urlOrBase64) {
		this.urlOrBase64 = urlOrBase64;
	}

	public void setVegan(boolean vegan) {
		isVegan = vegan;
	}

	public void setVegetarian(boolean vegetarian) {
		isVegetarian = vegetarian;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/**
	 * json is sent as the payload parameter. On success a localized message is shown; a failure
	 * reported by the service shows the raw response; a transport failure shows errorMessage.
	 */
	public static void importMenu(final Context mContext, String json, final CustomProgressDialog dial) {
		// execution of post
		ArrayList<BasicNameValuePair> param = new ArrayList<>();
		param.add(new BasicNameValuePair(DATA_appDescriptorSlug, StaticState.Impostazioni.Delivera_appDescriptorSlug));
		param.add(new BasicNameValuePair(DATA_appDescriptorSalt, StaticState.Impostazioni.Delivera_appDescriptorSalt));
		param.add(new BasicNameValuePair(DATA_payload, json));

		String url = UrlBuilder.build(new StringBuilder(), StaticState.Impostazioni.Delivera_appEnv, _URL_IMPORTMENU);

		new DeliveraPostTask().execute(url, param, new DeliveraPostTask.OnCallback() {
			@Override
			public void onPreCallBack() {

			}

			@Override
			public void onPostCallBack(String statusMessage, String errorMessage) {
				// Dismissed before any branch, so the dialog closes on errors as well.
				if (dial != null)
					dial.dismiss();
				if (errorMessage == null) {
					DeliveraRemoteResponse response = ReceiptLineUtils.parseJsonGson(statusMessage, DeliveraRemoteResponse.class);
					if (response.isSuccess()) {
						Custom_Toast.makeText(
                                mContext,
                                mContext.getResources().getString(R.string.sync_delivera_success),
                                2000
                        ).show();
					} else {
						Custom_Toast.makeText(mContext, statusMessage, 2000).show();
					}
				} else {
					Custom_Toast.makeText(mContext, errorMessage, 2000).show();
				}
			}
		});
	}
}
