/*
 * Fetches, updates and re-reads remote orders over HTTP POST and turns them into local tables and
 * order lines for the terminal's table spooler; the class is also the Gson model of one order.
 * Each static call sends the configured slug and salt as form fields through DeliveraPostTask and
 * handles the reply in a callback that AsyncTask runs on the UI thread. getRemoteOrder asks only
 * for orders with an id above the stored Delivera_progressive and creates one table per order with
 * its lines, then raises and saves that progressive. updateRemoteOrder pushes an order's status
 * and paid flag back, and getReadOrderPaymentStatus re-reads one order to delete or confirm its
 * existing table.
 */
package com.custom.posa.delivera;

import android.content.Context;
import android.os.Handler;

import com.custom.android.terminal.TerminalManager;
import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.posa.CustomDialogs;
import com.custom.posa.CustomProgressDialog;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.IntIdWhereClause;
import unnamed.ReceiptLineUtils;
import unnamed.UrlBuilder;

public class DeliveraOrderRI implements Serializable {

	/**
	 * Counts down from i to j, one step per second, on a Handler bound to the calling thread's
	 * Looper, so it must be called from a Looper thread such as the UI thread. Each step calls
	 * jobTick with the current value; once i is no longer above j, jobEnd gets j. Example:
	 * countTimer(1, 0, ...) calls tick(1) after 1s, then tick(0) and end(0) after 2s.
	 */
	private static void countTimer(final int i, final int j, final CustomDialogs.OnTimerEnd jobTick, final CustomDialogs.OnTimerEnd jobEnd){
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				jobTick.onTimerEnd(i);
				if(i > j){
					countTimer(i - 1, j, jobTick, jobEnd);
				}else{
					jobEnd.onTimerEnd(j);
				}
			}
		}, 1000);
	}
	/**
	 * Each path is appended to the configured environment base by UrlBuilder before posting.
	 */
	public final static String _URL_ORDERLIST = "/webservice/selforder/api/v1/orderinstance/list";
	public final static String _URL_ORDERREAD = "/webservice/selforder/api/v1/orderinstance/read";
	public final static String _URL_ORDERUPDATE = "/webservice/selforder/api/v1/orderinstance/update";
	/**
	 * The int codes are what the remote service uses; getShipping_method holds one of these
	 * values.
	 */
	public enum ShippingType{
		DOMICILIO(2),RITIRO(0),SERVITO(3);
		private final int value;
		private ShippingType(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}
	public enum PaymentType{
		CASH(0),CREDITCARD(1);
		private final int value;
		private PaymentType(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}
	/**
	 * getStatus is compared with these values; only CONFERMATO makes a fetched table active, and
	 * ANNULLATO makes a re-read delete the table's orders.
	 */
	public enum StatusType{
		ANNULLATO(-1), CONFERMATO(3), INPROCESSO(4), SPEDITO(5), NONCONSEGNATO(6), COMPLETATO(7) ,RIFIUTATO(8);
		private final int value;
		private StatusType(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}
	/**
	 * Polls for new orders and stores each one as a table plus its spooled lines; the work happens
	 * later, in the task callback, not before this method returns.
	 */
	public static void getRemoteOrder(final Context context, final CustomProgressDialog progressDialog ){
		List<NameValuePair> mpostparams = new ArrayList();
		mpostparams.add(new BasicNameValuePair("appDescriptorSlug",StaticState.Impostazioni.Delivera_appDescriptorSlug));
		mpostparams.add(new BasicNameValuePair("appDescriptorSalt",StaticState.Impostazioni.Delivera_appDescriptorSalt));
		// Acts as a cursor: the server returns only orders whose id is greater than the last id
		// already imported.
		mpostparams.add(new BasicNameValuePair("filterIdGreater",StaticState.Impostazioni.Delivera_progressive));
		// Fallback sent as keepupVersion if the package info lookup throws; the exception is
		// swallowed.
		int versionCode = 1435;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		}catch(Exception ex){ }
		mpostparams.add(new BasicNameValuePair("keepupVersion",IntIdWhereClause.concat("",versionCode)));

		DeliveraPostTask task = new DeliveraPostTask();
		task.execute(
				UrlBuilder.build(new StringBuilder(),StaticState.Impostazioni.Delivera_appEnv,_URL_ORDERLIST),
				mpostparams, new DeliveraPostTask.OnCallback() {
					@Override
					public void onPreCallBack() {

					}
					@Override
					public void onPostCallBack(String result, String exception) {
						// The dialog is closed through the countdown, about two seconds after the
						// reply, instead of at once.
						if(progressDialog!=null){
							countTimer(1, 0, new NoOpTimerEnd(), new CustomDialogs.OnTimerEnd() {
								@Override
								public void onTimerEnd(int pos) {
									progressDialog.dismiss();
								}
							});
						}


						// A null exception means the HTTP call worked and the body did not contain
						// "success":false; otherwise the reply is ignored.
						if(exception==null){
							DeliveraRemoteResponseOrder retdlvrItems = ReceiptLineUtils.parseJsonGson(result, DeliveraRemoteResponseOrder.class);
							for (DeliveraOrderRI item:retdlvrItems.getPayload()){
								//1)try create a tavolo from DeliveraOrder
								Tavolo t = new Tavolo();
								t.ID_Tavoli = 0;
								// The table label is the order id, customer first name and phone
								// number separated by spaces.
								t.Descrizione = item.getLookapp_id()+" "+item.getMobile_user_first_name()+" "+item.getMobile_user_phone_number();
								// Orders in any state other than CONFERMATO are still stored, but
								// as deleted tables.
								if(item.getStatus()== StatusType.CONFERMATO.getValue()){
									t.Deleted = false;
								}else{
									t.Deleted = true;
								}
								DbManager db = new DbManager();
								// With ID_Tavoli 0 the call returns the id that every line of this
								// order is then tied to.
								int IDTavolo = db.archiviUpdateInsertTavoloRet(t, 1);
								db.close();
								TerminalTableItem list = new TerminalTableItem(0,IDTavolo);
									for (DeliveraOrderItemRI i:item.getOrder_items()) {
										TerminalBaseOrderItem o = new TerminalBaseOrderItem();
										o.Id = (int) i.getExternal_item_id();
										o.Description = i.getItem_name();
										o.Table = IDTavolo;
										// Remote prices are integers; Converti turns them into the
										// double price with 2 as its second argument.
										o.Price = Converti.integerToRelativeDouble((int) i.getCalculated_price(),2);
										o.Quantity = (int)i.getQty();

										list.list.add(o);
										if (i.getOrder_variations()!=null &&
											i.getOrder_variations().size() > 0){
											for (DeliveraOrderItemRI v : i.getOrder_variations()) {
												TerminalBaseOrderItem o2 = new TerminalBaseOrderItem();
												o2.Id = (int)v.getExternal_variation_id();
												o2.Description = v.getItem_name();
												o2.Table = IDTavolo;
												o2.Price = Converti.integerToRelativeDouble((int) v.getPrice(),2);
												// Variation lines take the parent item's quantity,
												// so 3 pizzas with one extra give an extra line of
												// quantity 3.
												o2.Quantity = (int)i.getQty();

												list.list.add(o2);
											}
										}
									}
								// A positive shipping price adds a line backed by the article
								// flagged as the delivery-price article, so it needs a real
								// article id.
								if(item.getShipping_price()>0) {
									DbManager dbc = new DbManager();
									List<Articoli> articoliPrice = dbc.getArticoloDeliveraAddPrice();
									// An existing delivery-price article is reused; only its price
									// and flags are rewritten with this order's shipping price.
									if(articoliPrice.size()>0){
										Articoli a = articoliPrice.get(0);
										a.Prezzo1 = Converti.integerToRelativeDouble((int)item.getShipping_price(),2);
										a.setDeliveraAddPrice(true);
										a.NoSendTo = true;
										a.setDelivera(false);
										dbc.archiviUpdateInsertArticoli(a);
									}else {
										// Otherwise the first article in the archive is used as a
										// template: its id is reset to 0 so saving makes a new
										// article, and the list is read again to get that new
										// article's id.
										List<Articoli> articoli = dbc.getArchivioArticoliById(false);
										Articoli a = articoli.get(0);
										a.ID_Articoli = 0;
										a.Descrizione = context.getResources().getString(R.string.delivera_deliveryprice);
										a.Prezzo1 = Converti.integerToRelativeDouble((int)item.getShipping_price(),2);
										a.setDeliveraAddPrice(true);
										a.NoSendTo = true;
										dbc.archiviUpdateInsertArticoli(a);
										articoliPrice = dbc.getArticoloDeliveraAddPrice();
									}
									dbc.close();
									TerminalBaseOrderItem prezzoSpedZioneRighe = new TerminalBaseOrderItem();
									prezzoSpedZioneRighe.Id = articoliPrice.get(0).getID();
									prezzoSpedZioneRighe.Description = context.getResources().getString(R.string.delivera_deliveryprice);
									prezzoSpedZioneRighe.Table = IDTavolo;
									prezzoSpedZioneRighe.Price = Converti.integerToRelativeDouble((int)item.getShipping_price(),2);
									prezzoSpedZioneRighe.Quantity = 1;
									list.list.add(prezzoSpedZioneRighe);
								}

								//4)note della delivera
								if(item.getNotes()!=null && !item.getNotes().equals("")){
									TerminalBaseOrderItem o = new TerminalBaseOrderItem();
									o.IsNote = 1;
									o.Description = item.getNotes();
									o.Table = IDTavolo;
									list.list.add(o);
								}

								// Lines are spooled and the progressive advanced only when the
								// server callback and its table spooler exist; otherwise only the
								// table record is kept.
								if(TerminalManager.getInstance(context).getServerCallback()!=null
										&& TerminalManager.getInstance(context).getServerCallback().getTableSpooler()!=null) {

									/**
									 * increase stored Delivera_progressive
									 */
									DbManager dbZ = new DbManager();
									// The progressive is only raised, never lowered: with a stored
									// 120, order 125 makes it 125 and order 118 leaves it
									// unchanged.
									if (Long.valueOf(StaticState.Impostazioni.Delivera_progressive) < item.getLookapp_id()) {
										StaticState.Impostazioni.Delivera_progressive = String.valueOf(item.getLookapp_id());
										dbZ.updatePreferences("Delivera_progressive", StaticState.Impostazioni.Delivera_progressive);
										dbZ.close();
									}

									// Printing is skipped unless the order is confirmed and
									// automatic printing is on: a CONFERMATO order with automatic
									// printing gives noPrint false, any other status gives true.
									list.setNoPrint(!(!t.Deleted && StaticState.Impostazioni.DeliveraAutomaticPrintOrder));
									list.setDelivera(true);
									// The whole order is kept as JSON on the line list so later
									// steps can rebuild it as a DeliveraOrderRI.
									list.setJsonExtraData(new Gson().toJson(item));
									TerminalManager.getInstance(context).getServerCallback().getTableSpooler().TableSpoolerInsertInDb(list);
								}
							}

						}
					}
				});
	}
	/**
	 * Sends the order's id, status and paid flag to the update endpoint; callBack gets the same
	 * order object, only when the request succeeded.
	 */
	public static void updateRemoteOrder(final DeliveraOrderRI deliverOrder, final CustomProgressDialog progressDialog,final OnCallBack callBack){
		List<NameValuePair> mpostparams = new ArrayList();
		mpostparams.add(new BasicNameValuePair("appDescriptorSlug",StaticState.Impostazioni.Delivera_appDescriptorSlug));
		mpostparams.add(new BasicNameValuePair("appDescriptorSalt",StaticState.Impostazioni.Delivera_appDescriptorSalt));
		mpostparams.add(new BasicNameValuePair("id",String.valueOf(deliverOrder.getLookapp_id())));
		mpostparams.add(new BasicNameValuePair("status",String.valueOf(deliverOrder.getStatus())));
		// The flag is posted as the literal text "true" or "false".
		mpostparams.add(new BasicNameValuePair("isPayed",deliverOrder.isIs_payed() ? "true":"false" ));

		DeliveraPostTask task = new DeliveraPostTask();
		task.execute(
				UrlBuilder.build(new StringBuilder(),StaticState.Impostazioni.Delivera_appEnv,_URL_ORDERUPDATE),
				mpostparams, new DeliveraPostTask.OnCallback() {
					@Override
					public void onPreCallBack() {

					}
					@Override
					public void onPostCallBack(String result, String exception) {
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						if(callBack!=null && exception==null){
							callBack.onUpdatated(deliverOrder);
						}
					}
				});
	}
	/**
	 * Re-reads one order by id and syncs the given local table with its current remote status;
	 * statuses other than ANNULLATO and CONFERMATO change nothing.
	 */
	public static void getReadOrderPaymentStatus(final Context context, final CustomProgressDialog progressDialog, final DeliveraOrderRI deliverOrderRI, final Tavolo table){
		List<NameValuePair> mpostparams = new ArrayList();
		mpostparams.add(new BasicNameValuePair("appDescriptorSlug",StaticState.Impostazioni.Delivera_appDescriptorSlug));
		mpostparams.add(new BasicNameValuePair("appDescriptorSalt",StaticState.Impostazioni.Delivera_appDescriptorSalt));
		mpostparams.add(new BasicNameValuePair("id", String.valueOf(deliverOrderRI.getLookapp_id())));

		DeliveraPostTask task = new DeliveraPostTask();
		task.execute(
				UrlBuilder.build(new StringBuilder(),StaticState.Impostazioni.Delivera_appEnv,_URL_ORDERREAD),
				mpostparams, new DeliveraPostTask.OnCallback() {
					@Override
					public void onPreCallBack() {

					}
					@Override
					public void onPostCallBack(String result, String exception) {
						if(progressDialog!=null){
							progressDialog.dismiss();
						}
						if(exception==null){
							DeliveraRemoteResponseSingleOrder retdlvrItem = ReceiptLineUtils.parseJsonGson(result, DeliveraRemoteResponseSingleOrder.class);
							DeliveraOrderRI item = retdlvrItem.getPayload();
							if(item != null && item.getStatus() == StatusType.ANNULLATO.getValue()){
								DbManager db = new DbManager();
								// A cancelled order removes the stored orders of that table.
								db.deleteDeliveraOrders(table.getID());
								db.close();
							}else if(item != null && item.getStatus() == StatusType.CONFERMATO.getValue()){

								// Lines are rebuilt from the fresh remote copy in the same way as
								// in getRemoteOrder, but tied to the existing table id.
								TerminalTableItem list = new TerminalTableItem(0,table.getID());
								for (DeliveraOrderItemRI i:item.getOrder_items()) {
									TerminalBaseOrderItem o = new TerminalBaseOrderItem();
									o.Id = (int) i.getExternal_item_id();
									o.Description = i.getItem_name();
									o.Table = table.getID();
									o.Price = Converti.integerToRelativeDouble((int) i.getCalculated_price(),2);
									o.Quantity = (int)i.getQty();

									list.list.add(o);
									if (i.getOrder_variations()!=null &&
											i.getOrder_variations().size() > 0){
										for (DeliveraOrderItemRI v : i.getOrder_variations()) {
											TerminalBaseOrderItem o2 = new TerminalBaseOrderItem();
											o2.Id = (int)v.getExternal_variation_id();
											o2.Description = v.getItem_name();
											o2.Table = table.getID();
											o2.Price = Converti.integerToRelativeDouble((int) v.getPrice(),2);
											o2.Quantity = (int)i.getQty();

											list.list.add(o2);
										}
									}
								}

								DbManager db = new DbManager();
								// tavolo is the same object as table, so the caller's instance is
								// also marked not deleted and gets the JSON.
								Tavolo tavolo = table;
								tavolo.Deleted = false;
								tavolo.setJsonExtraData(new Gson().toJson(retdlvrItem.getPayload()));
								db.archiviUpdateInsertTavoloRet(tavolo, 1);
								db.close();
								list.setJsonExtraData(new Gson().toJson(item));

								if(TerminalManager.getInstance(context).getServerCallback()!=null) {
									if (Long.valueOf(StaticState.Impostazioni.Delivera_progressive) < item.getLookapp_id()) {
										StaticState.Impostazioni.Delivera_progressive = String.valueOf(item.getLookapp_id());
										db = new DbManager();
										db.updatePreferences("Delivera_progressive", StaticState.Impostazioni.Delivera_progressive);
										db.close();
									}

									// Here printing depends only on the automatic-print setting,
									// since the order is known to be confirmed.
									list.setNoPrint(!StaticState.Impostazioni.DeliveraAutomaticPrintOrder);
									list.setDelivera(true);
									TerminalManager.getInstance(context).getServerCallback().getTableSpooler().TableSpoolerInsertInDb(list);
								}
							}
						}
					}
				});
	}
	/**
	 * Field names match the JSON keys, because Gson maps fields by name; renaming one breaks
	 * parsing of remote replies.
	 */
	private long lookapp_id;
	private String mobile_user_phone_number;
	private String mobile_user_first_name;
	/**
	 * Holds a StatusType code.
	 */
	private int status;
	private String mobile_user_user_login;
	private String order_time_range_start_datetime;
	private String order_time_range_end_datetime;
	private long total_price;
	private int table_id;
	/**
	 * Sent as isPayed by updateRemoteOrder.
	 */
	private boolean is_payed = false;
	private java.lang.String notes;
	private String shipping_address;
	private String shipping_city;
	private String shipping_province;
	private String shipping_postal_code;
	private int shipping_method;
	private String mobile_user_mobile_groups;
	private String created_at;
	private String updated_at;
	private int payment_method;
	/**
	 * Zero means no shipping line is added when the order is imported.
	 */
	private long shipping_price = 0;
	private ArrayList<DeliveraOrderItemRI> order_items;
public long getLookapp_id(){
		return this.lookapp_id;
		}
public void setLookapp_id(long param){
		this.lookapp_id = param;
		}
public boolean isIs_payed(){
		return this.is_payed;
		}
public void setIs_payed(boolean param){
		this.is_payed = param;
		}


public int getTable_id(){
		return this.table_id;
		}
public void setTable_id(int param){
		this.table_id = param;
		}


public java.lang.String getNotes(){
		return this.notes;
		}
public void setNotes(java.lang.String param){
		this.notes = param;
		}


public java.util.ArrayList<DeliveraOrderItemRI> getOrder_items(){
		return this.order_items;
		}
public void setOrder_items(java.util.ArrayList<DeliveraOrderItemRI> param){
		this.order_items = param;
		}


public String getCreated_at(){
		return this.created_at;
		}
public void setCreated_at(String param){
		this.created_at = param;
		}


public String getUpdated_at(){
		return this.updated_at;
		}
public void setUpdated_at(String param){
		this.updated_at = param;
		}


public java.lang.String getMobile_user_mobile_groups(){
		return this.mobile_user_mobile_groups;
		}
public void setMobile_user_mobile_groups(java.lang.String param){
		this.mobile_user_mobile_groups = param;
		}


public String getMobile_user_first_name(){
		return this.mobile_user_first_name;
		}
public void setMobile_user_first_name(String param){
		this.mobile_user_first_name = param;
		}

public String getMobile_user_user_login(){
		return this.mobile_user_user_login;
		}
public void setMobile_user_user_login(String param){
		this.mobile_user_user_login = param;
		}
public String getMobile_user_phone_number(){return this.mobile_user_phone_number;    }
public void setMobile_user_phone_number(String param){
		this.mobile_user_phone_number = param;
		}
public String getOrder_time_range_start_datetime(){
		return this.order_time_range_start_datetime;
		}
public void setOrder_time_range_start_datetime(String param){
		this.order_time_range_start_datetime = param;
		}

public String getOrder_time_range_end_datetime(){
		return this.order_time_range_end_datetime;
		}

	public void setOrder_time_range_end_datetime(String param){
		this.order_time_range_end_datetime = param;
		}

	public long getTotal_price(){
		return this.total_price;
		}

	public void setTotal_price(long param){
		this.total_price = param;
		}

	public int getStatus(){
		return this.status;
		}

	public void setStatus(int param){
		this.status = param;
		}

	public String getShipping_address(){
		return this.shipping_address;
		}

	public void setShipping_address(String param){
		this.shipping_address = param;
		}

	public String getShipping_city(){
		return this.shipping_city;
		}

	public void setShipping_city(String param){
		this.shipping_city = param;
		}

	public String getShipping_province(){
		return this.shipping_province;
		}

	public void setShipping_province(String param){
		this.shipping_province = param;
		}

	public String getShipping_postal_code(){
		return this.shipping_postal_code;
		}

	public void setShipping_postal_code(String param){
		this.shipping_postal_code = param;
		}

	public int getShipping_method(){
		return this.shipping_method;
		}

	public void setShipping_method(int param){
		this.shipping_method = param;
		}

	public int getPayment_method(){
		return this.payment_method;
		}

	public void setPayment_method(int param){
		this.payment_method = param;
		}

	public long getShipping_price(){
		return this.shipping_price;
		}
	public void setShipping_price(long param){
		this.shipping_price = param;
		}
		
	/**
	 * Called by updateRemoteOrder after a successful update, with the order that was sent.
	 */
	public interface OnCallBack{

		public void onUpdatated(DeliveraOrderRI deliveraOrderRI);
	}

}
