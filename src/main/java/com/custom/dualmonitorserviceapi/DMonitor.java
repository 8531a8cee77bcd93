package com.custom.dualmonitorserviceapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.custom.dualmonitorservice.dao.BinderInterface;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Client for the dual monitor service over two channels: commands in a dmonitor URI sent by intent
 * (methods taking a Context) and a bound binder interface (the others). Any Context passed to a
 * command method must be an Activity, since each casts it; the binding is held by the application.
 */
public class DMonitor {

	private static final String SERVICE_PACKAGE = "com.custom.dualmonitorservice";
	private static final String SERVICE_ACTIVITY = ".ExchangeActivity";
	private static final String SERVICE_BINDING_ACTIVITY = ".DualMonitorService";
	private static final String SERVICE_HEADER = "dmonitor://vendor.example/";
	private static final String OBJ_TO_RETURN = "GENIUS_RESPONSE";
	private static final String PARCELABLE_CLASS_ENDECODE = "list_rows";

	public static final int CALLERID_ITEMS = 10238;
	public static final int CALLERID_ITEM = 10239;
	private static final int CALLERID_ADDROW = 10235;
	private static final int CALLERID_CLEAR = 10236;
	private static final int CALLERID_REMOVE = 10237;

	/***
	 * Add a single row on dual screen display
	 * 
	 * @param c
	 *            Context
	 * @param row
	 *            Object PresentationRow
	 */
	public static void addRow(Context c, PresentationRow row) {
		Gson gson = null;
		String jsonRow = null;
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		gson = new Gson();
		jsonRow = gson.toJson(row);
		// The first path segment after the header picks the command: 0 add, 1 remove all, 2 remove
		// one, 3 get all, 4 get one, 5 update. The row travels in the URI as raw JSON.
		i.setData(Uri.parse(SERVICE_HEADER + 0 + "/" + jsonRow));// 0=addRow
		((Activity) c).startActivity(i);
	}

	/***
	 * Add rows on dual screen display
	 * 
	 * @param listRow
	 *            Add ArrayList rows
	 */
	public static void addRows(ArrayList<PresentationRow> listRow) {
		Gson gson = null;
		String jsonRow = null;
		PresentationRowList list = new PresentationRowList();
		list.addAllListRow(listRow);

		gson = new Gson();
		// Position stays -1 here because setPosition is not called.
		jsonRow = gson.toJson(list, PresentationRowList.class);

		// This goes through the binder, so initBindingService must have connected first; before
		// that the call does nothing.
		addRows(jsonRow);
	}

	/***
	 * Add rows on dual screen display and set focus on position
	 * 
	 * @param listRow
	 *            Add ArrayList rows
	 * @param position
	 *            Set focus on the position of dual screen display
	 */
	public static void addRowsPosition(ArrayList<PresentationRow> listRow,
			int position) {
		Gson gson = null;
		String jsonRow = null;
		PresentationRowList list = new PresentationRowList();
		list.addAllListRow(listRow);
		list.setPosition(position);

		gson = new Gson();
		jsonRow = gson.toJson(list, PresentationRowList.class);

		addRows(jsonRow);
	}

	/***
	 * Get all items present in the dual screen display
	 * 
	 * @param c
	 *            Context
	 */
	public static void getAllItems(Context c) {
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		// The answer comes back to the caller's onActivityResult with CALLERID_ITEMS and should be
		// handed to onActivityResult below.
		i.setData(Uri.parse(SERVICE_HEADER + "3"));
		((Activity) c).startActivityForResult(i, CALLERID_ITEMS);
	}

	/***
	 * Get an item present in the dual screen display
	 * 
	 * @param c
	 *            Context
	 * @param position
	 */
	public static void getItem(Context c, int position) {
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		i.setData(Uri.parse(SERVICE_HEADER + "4" + "/" + position));
		((Activity) c).startActivityForResult(i, CALLERID_ITEM);
	}

	/***
	 * Receive results from the call of getAllItems() or getItem()
	 * 
	 * @param requestCode
	 *            return by onActivityResult(requestCode, resultCode, Intent
	 *            data)
	 * @param resultCode
	 *            return by onActivityResult(requestCode, resultCode, Intent
	 *            data)
	 * @param data
	 *            return by onActivityResult(requestCode, resultCode, Intent
	 *            data)
	 * @return Object ArrayList<PresentationRow> or PresentationRow, null
	 *         otherwise
	 */
	public static Object onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any other request code, or a result other than RESULT_OK, gives null. With RESULT_OK,
		// data must carry the extras, or this throws.
		if (requestCode == CALLERID_ITEMS) {
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<PresentationRow> ret = (ArrayList<PresentationRow>) (data
						.getExtras().getSerializable(OBJ_TO_RETURN));
				return ret;
			}
		} else if (requestCode == CALLERID_ITEM) {
			if (resultCode == Activity.RESULT_OK) {
				PresentationRow ret = (PresentationRow) (data.getExtras()
						.getSerializable(OBJ_TO_RETURN));
				return ret;
			}
		}
		return null;
	}

	/***
	 * Remove all items present in the dual screen display
	 * 
	 * @param c
	 *            Context
	 */
	public static void removeAll(Context c) {
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		i.setData(Uri.parse(SERVICE_HEADER + "1"));
		((Activity) c).startActivity(i);
	}

	/***
	 * Remove an item present in the dual screen display
	 * 
	 * @param c
	 *            Context
	 * @param position
	 *            Position of the item
	 */
	public static void removeItem(Context c, int position) {
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		i.setData(Uri.parse(SERVICE_HEADER + "2" + "/" + position));
		((Activity) c).startActivity(i);
	}

	/***
	 * Update a single row on dual screen display
	 * 
	 * @param c
	 *            Context
	 * @param row
	 *            Object PresentationRow
	 * @param position
	 */
	public static void updateItem(Context c, PresentationRow row, int position) {
		Gson gson = null;
		String jsonRow = null;
		Intent i = new Intent();
		i.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_ACTIVITY);
		gson = new Gson();
		jsonRow = gson.toJson(row);
		i.setData(Uri.parse(SERVICE_HEADER + "5" + "/" + position + "/"
				+ jsonRow));// 5=updateItem
		((Activity) c).startActivity(i);
	}

	// parte AIDL
	private static BinderInterface iMyAidlInterface;
	private static ServiceConnection sConnection;

	private static void bindReplacing(Context c, Intent i, ServiceConnection conn) {
		Context app = c.getApplicationContext();
		if (sConnection != null) {
			app.unbindService(sConnection);
		}
		sConnection = conn;
		app.bindService(i, conn, Context.BIND_AUTO_CREATE);
	}

	public interface OnServiceConnected {
		public void onServiceConnected();
	}

	/**
	 * Binds with BIND_AUTO_CREATE and stores the binder once connected. The listener fires only
	 * then, and binder calls made earlier are dropped.
	 */
	public static void initBindingService(Context c,
			final OnServiceConnected listener) {
		Intent i = new Intent();
		i.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE
				+ SERVICE_BINDING_ACTIVITY));
		bindReplacing(c, i, new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
			}

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				iMyAidlInterface = BinderInterface.Stub.asInterface(arg1);
				listener.onServiceConnected();
			}

			@Override
			public void onBindingDied(ComponentName name) {
			}
		});
	}

	/**
	 * Same binding without a callback, so the caller cannot tell when binder calls start to work.
	 */
	public static void initBindingService(Context c) {
		Intent i = new Intent();
		i.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE
				+ SERVICE_BINDING_ACTIVITY));
		bindReplacing(c, i, new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
			}

			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				iMyAidlInterface = BinderInterface.Stub.asInterface(arg1);
			}

			@Override
			public void onBindingDied(ComponentName name) {
			}
		});
	}

	/**
	 * Each binder wrapper swallows every exception, including the one raised while nothing is
	 * bound yet, so failures are silent.
	 */
	public static void removeAll() {
		try {
			iMyAidlInterface.removeAll();
		} catch (Exception ex) {
		}
	}

	public static void removeItem(int position) {
		try {
			iMyAidlInterface.removeItem(position);
		} catch (Exception ex) {
		}
	}

	public static void addRow(int quantity, String description, String price,
			int flag) {
		try {
			iMyAidlInterface.addRow(quantity, description, price, flag);
		} catch (Exception ex) {
		}
	}

	public static void addRow(PresentationRow row) {
		try {
			// The price is sent as the decimal string of priceLong, so 1250 becomes "1250".
			iMyAidlInterface.addRow(row.getQuantity(), row.getDescription(), ""
					+ row.getPriceLong(), row.isOperation());
		} catch (Exception ex) {
		}
	}

	public static void updateRow(int quantity, String description,
			String price, int flag, int position) {
		try {
			iMyAidlInterface.updateRow(quantity, description, price, flag,
					position);
		} catch (Exception ex) {
		}
	}

	public static void updateRow(PresentationRow row, int position) {
		try {
			iMyAidlInterface.updateRow(row.getQuantity(), row.getDescription(),
					"" + row.getPriceLong(), row.isOperation(), position);
		} catch (Exception ex) {
		}
	}

	public static void addRows(String jsonRow) {
		try {
			iMyAidlInterface.addRows(jsonRow);
		} catch (Exception ex) {
		}
	}

	public static boolean isDisplayConnected() {
		try {
			return iMyAidlInterface.isDisplayConnected();
		} catch (Exception ex) {
			// Also false while no service has been bound yet.
			return false;
		}
	}

	public static void moveRows(int fromPosition, int toPosition, int reps) {
		try {
			iMyAidlInterface.moveItems(fromPosition, toPosition, reps);
		} catch (Exception ex) {
		}
	}

	public static void setDisplayTotal(long totale) {
		try {
			iMyAidlInterface.setDisplayTotal(totale);
		} catch (Exception ex) {
		}
	}

	public static void showToastOnDMonitor(String text, String image,
			int position, int duration) {
		try {
			iMyAidlInterface.showToastOnDMonitor(text, image, position,
					duration);
		} catch (Exception ex) {

		}
	}

}
