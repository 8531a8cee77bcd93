/*
 * Builds and drives the rows of the handheld-device management list, and decides whether a
 * handheld may be associated under the loaded device licence. getView fills each row from a
 * CustomValueListObj whose obj is a MobileDev. It wires row buttons that enable, disable, delete
 * or rename the device, or pick its price list. Each button writes through a short-lived DbManager
 * and then calls ManageMobile_Activity.fillingList() so the list is rebuilt. Enable and disable
 * run under StaticState.mutexSyncEnableMobile, and enable first asks canAssociateDevice, which
 * checks the licence limits against the saved devices. The static hex helpers convert between
 * stored hex strings and byte arrays for that licence matching.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.android.terminal.communication.DeviceAddressInfo;
import com.custom.android.terminal.communication.DeviceInfo;
import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.MobileDev;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MobileDevAdapter extends BaseAdapter {
    
    /**
     * Upper bound on visible rows: getCount reports at most this many, so with 150 values only
     * positions 0 to 99 are ever requested.
     */
    public int MAX_SIZE_LIST = 100;
    
    /**
     * Upper-case digit table indexed by a nibble value 0 to 15, used by bytesToHex.
     */
    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * One choice in the price-list picker: value is the number stored as the device's policy,
     * label is the shown text, and selected marks the device's current choice.
     */
    public final class ListinoItem {
	public String label;
	public int value;
	public boolean selected = false;

	public ListinoItem(int v, String l) {
	    this.label = l;
	    this.value = v;
	}
    }

    /**
     * Picker adapter that draws each ListinoItem in a single TextView, swapping background and
     * text colours for the selected entry.
     */
    public class ArrayAdapterC extends ArrayAdapter<ListinoItem> {

	public int layoutResId;

	public ArrayAdapterC(Context context, int textViewResourceId, List<ListinoItem> objects) {
	    super(context, textViewResourceId, objects);
	    // Only this constructor stores the row layout that getView inflates.
	    layoutResId = textViewResourceId;
	}

	public ArrayAdapterC(Context context, int textViewResourceId) {
	    super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    // Reuses a recycled row when the list hands one back and inflates a new one only on first
	    // use.
	    if (convertView == null) {
		convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
	    }

	    ListinoItem listino = getItem(position);

	    if (listino != null) {
		TextView tv = (TextView) convertView.findViewById(R.id.text1);

		tv.setText(listino.label);

		// Highlight for the current choice is white text on customBlue; every other entry is the
		// inverse, so a recycled row is always recoloured.
		if (listino.selected) {
		    tv.setBackgroundColor(getContext().getResources().getColor(R.color.customBlue));
		    tv.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
		    tv.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		    tv.setTextColor(getContext().getResources().getColor(R.color.customBlue));
		}

		// The row's tag holds the item it currently shows.
		convertView.setTag(listino);
	    }
	    return convertView;
	}
    }
    
    /**
     * Turns hex text into bytes, two characters per byte, high nibble first; for example "0AFF"
     * becomes {0x0A, (byte)0xFF}. The length must be even, because each pass reads two characters
     * and an odd length runs past the end of the array.
     */
    public static byte[] hexToBytes(char[] hexChars) {
	int l = hexChars.length;
	byte[] bytes = new byte[l >> 1];

	// i counts output bytes while j advances two input characters per pass, so the loop ends when
	// all characters are consumed.
	for (int i = 0, j = 0; j < l; i++) {
	    int f = Character.digit(hexChars[j++], 16) << 4;
	    f = f | Character.digit(hexChars[j++], 16);
	    bytes[i] = (byte) (f & 0xFF);
	}

	return bytes;
    }
    
    /**
     * Converte un array di byte in stringa esadecimale formattata come
     * indirizzo MAC (primi 6 byte separati da ':')
     */
    public static String bytesToHex(byte[] bytes) {
	// Each byte yields two digits; masking with 0xFF first keeps negative bytes from
	// sign-extending, so (byte)0xFF gives "FF".
	char[] hexChars = new char[bytes.length * 2];
	for (int j = 0; j < bytes.length; j++) {
	    int v = bytes[j] & 0xFF;
	    hexChars[j * 2] = hexArray[v >>> 4];
	    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	}
	
	// Only the first six two-digit pairs are joined with ':', so an 8-byte input such as
	// 0A0B0C0D0E0F1011 gives "0A:0B:0C:0D:0E:0F" and the rest is dropped.
	String resultStr = new String(hexChars);
	String macAddressFormatted = "";
	int startSlice = 0;
	for (int s = 0; s < 6; s++) {
	    if(s == 0){
		macAddressFormatted = new StringBuilder(macAddressFormatted).append(resultStr.substring(startSlice, Math.min(startSlice + 2, resultStr.length()))).toString();
	    } else {
		macAddressFormatted = new StringBuilder(macAddressFormatted).append(":").append(resultStr.substring(startSlice, Math.min(startSlice + 2, resultStr.length()))).toString();
	    }
	    
	    startSlice += 2;
	}
	
	return macAddressFormatted;
    }

    
    /**
     * Verifica che sia possibile associare un altro palmare
     * 
     * @param mob
     * @return 1 se associabile, 0 se già associato, -1 altrimenti
     */
    public static int canAssociateDevice(final MobileDev mob){
	// Starts as "not allowed" and is overwritten only on the paths that reach a decision.
	int res = -1; //non è possibile associare ulteriori dispositivi
	
	final EmbeddedDeviceLicenceInfo deviceLoaded = StaticState.GetMobileDeviceLicence();
	
	// A missing licence or a global count of zero rejects at once; a negative global count passes
	// here and later skips the total cap.
	if(deviceLoaded != null && deviceLoaded.getGlobalNum() != 0){
	    final List<DeviceInfo> embeddedList = deviceLoaded.getDeviceList();
	    
	    if(embeddedList != null && embeddedList.size() != 0){
		
		final String mac = mob.getMac();
		final DbManager dbManager = new DbManager();
		final LinkedList<MobileDev> alreadySetByMac = dbManager.getConnectionMacAddress(mac);
		LinkedList<MobileDev> allMobiles = null;
		
		// The MAC lookup decides the "already associated" case; the list fetched with an empty MAC
		// serves as the saved devices counted against the limits, and it is loaded only when the
		// MAC is not yet saved.
		if(alreadySetByMac.size() <= 0){
		    allMobiles = dbManager.getConnectionMacAddress("");
		}
		
		// The database is released before the matching work, which only uses the lists already
		// loaded.
		dbManager.close();
		
		// A saved MAC gives 0. Otherwise a positive global count caps the total: with
		// getGlobalNum() 3 and three saved devices the result is -1, while a negative count never
		// caps.
		if(alreadySetByMac.size() <= 0 && allMobiles != null){
		
		    // numero totale di palmari associabili definito nella licenza
		    if(deviceLoaded.getGlobalNum() > 0 && allMobiles.size() >= deviceLoaded.getGlobalNum()){
			res = -1;
		    } else {
			// The device's getAltro() hex text is turned into bytes and compared with each
			// licensed device entry, taking the first that matches.
			final char[] currentDevice = mob.getAltro().toCharArray();
			final byte[] sysInfo = MobileDevAdapter.hexToBytes(currentDevice);
			int k = 0;
			
			for (k = 0; k < embeddedList.size(); k++) {
			    if (DeviceAddressInfo.MatchDeviceAddress(sysInfo, embeddedList.get(k))){
				break;
			    }
			}
			
			// If the loop ran to the end without a match, k becomes -1, and an unlicensed device
			// is rejected.
			if(k >= embeddedList.size()){
			    k = -1;
			}
			
			if(k != -1){
			    final DeviceInfo dev = embeddedList.get(k);
			    
			    //se ad un device è associato num = 0, non viene accettato nemmeno un device
			    if(dev.getNum() == 0){
				// A licensed entry with num 0 admits no device of that kind.
				res = -1;
			    } else {
				
				// A positive num limits how many saved devices may match this entry. Saved devices
				// with empty or null getAltro() are not counted. For example, with num 2 and two
				// matching saved devices the result is -1, and with one it is 1. A negative num
				// means no per-entry limit and gives 1.
				if(dev.getNum() > 0){
				    int alreadySavedDevice = 0;
				    for (int l = 0; l < allMobiles.size(); l++) {
					final MobileDev mobileDevItem = allMobiles.get(l);
					final String id = mobileDevItem.getAltro();
					if(id != null && id.length() > 0){
					    if (DeviceAddressInfo.MatchDeviceAddress(MobileDevAdapter.hexToBytes(id.toCharArray()), dev)){
						alreadySavedDevice += 1;
					    }
					}
				    }
				    
				    if(alreadySavedDevice >= dev.getNum()){
					res = -1;
				    } else {
					res = 1;
				    }
				} else {
				    res = 1;
				}
			    }
			} else {
			    res = -1;
			}
		    }
		} else {
		    res = 0; 
		}
	
	    } else {
		res = -1;
	    }
	} else {
	    res = -1;
	}
	
	return res;
    }
    
    /**
     * Backing rows; each obj field is expected to be a MobileDev, since getView casts it.
     */
    public LinkedList<CustomValueListObj> values;
    public ManageMobile_Activity activity;
    public LayoutInflater inflater;
    public int rowLayout;
    /**
     * Holds the row most recently built by getView.
     */
    public View lastView;

    
    /**
     * The activity supplies the inflater, resources and dialog context, and rowLayout must contain
     * every view id that getView looks up.
     */
    public MobileDevAdapter(ManageMobile_Activity activity, LinkedList<CustomValueListObj> objects, int rowLayout){
	this.activity = activity;
	this.inflater = LayoutInflater.from(activity);
	this.values = objects;
	this.rowLayout = rowLayout;
    }
    
    @Override
    public int getCount() {

	if (values.size() > MAX_SIZE_LIST)
	    return MAX_SIZE_LIST;
	else
	    return values.size();
    }

    @Override
    public Object getItem(int position) {
	// Positions come from the list view, which asks only below getCount, so they stay within the
	// first MAX_SIZE_LIST values.
	return values.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * Hides the soft keyboard for the editor's window; a null editor does nothing.
     */
    public static void closeKeyboard(Context ctx, EditText edittext_editor) {

	if (edittext_editor != null) {
	    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edittext_editor.getWindowToken(), 0);
	}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

	// Recycled rows keep listeners and texts from a previous device, so every field and listener
	// below is set again for this position.
	if (convertView == null){
	    convertView = inflater.inflate(rowLayout, null);
	}

	// Holds the row being built.
	lastView = convertView;

	final CustomValueListObj item = (CustomValueListObj) getItem(position);
	final MobileDev mob = (MobileDev) item.obj;
	
	lastView.setTag(convertView);
	
	TextView text_row_mobile = (TextView) convertView.findViewById(R.id.text_row_mobile);
	text_row_mobile.setText(item.stringPart);

	TextView text_row_mobile2 = (TextView) convertView.findViewById(R.id.text_row_mobile2);
	text_row_mobile2.setText(item.stringPart2);

	TextView tvKuoVc = (TextView) convertView.findViewById(R.id.tvKuoVc);
	String kuo = " - ";
	// A getKuoVc() of zero or less is shown as " - ".
	if (mob.getKuoVc() > 0){
	    kuo = new StringBuilder("").append(mob.getKuoVc()).toString();
	}
	tvKuoVc.setText(kuo);

	// qui in base allo stato di abilitazione del device
	// cambio la scritta di associa/dissocia
	if (mob.getAbilitato()) {
	    // setta immagine img.tel segnalando che il device è associato
	    ImageView img = (ImageView) convertView.findViewById(R.id.image_tel_mobile);
	    // Enabled devices show the blue phone icon and a dissociate action. The click marks the
	    // device disabled and updates the stored record only if its MAC is already saved, then
	    // refreshes the list and closes the progress bar.
	    img.setImageDrawable(activity.getResources().getDrawable(R.drawable.tel_blue));
	    // sistemo la label una cosa del tipo vuoi dissociare?
	    TextView lbl = (TextView) convertView.findViewById(R.id.button_row_mobile2_lbl);
	    lbl.setText(activity.getResources().getText(R.string.dissociate));
	    // e associo il nuovo evento da istruire al click
	    LinearLayout ll_row_mobile2 = (LinearLayout) convertView.findViewById(R.id.button_row_mobile2);
	    ll_row_mobile2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // The shared mutex keeps enable and disable actions, and their licence counts and
		    // database writes, from interleaving.
		    synchronized (StaticState.mutexSyncEnableMobile) {
			final DbManager manager = new DbManager();

			mob.setAbilitato(false);
			if (manager.macAlreadySet(mob.getMac())) {
			    // viene modificato
			    manager.updateConnectionMacAddress(mob);
			}

			manager.close();
			ManageMobile_Activity.fillingList();
			OpenProgressBar.close();
		    }
		}
	    });
	} else {
	    // setta immagine img.tel segnalando che il device è disaccoppiato
	    ImageView img = (ImageView) convertView.findViewById(R.id.image_tel_mobile);
	    // Disabled devices show the grey phone icon and an associate action guarded by the licence
	    // check.
	    img.setImageDrawable(activity.getResources().getDrawable(R.drawable.tel_gray));
	    // sistemo la label "vuoi associare?"
	    TextView lbl = (TextView) convertView.findViewById(R.id.button_row_mobile2_lbl);
	    lbl.setText(activity.getResources().getText(R.string.associate));
	    // e associo il nuovo evento da istruire al click
	    LinearLayout ll_row_mobile2 = (LinearLayout) convertView.findViewById(R.id.button_row_mobile2);
	    ll_row_mobile2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    synchronized (StaticState.mutexSyncEnableMobile) {
			final int isMobileDevice = MobileDevAdapter.canAssociateDevice(mob);
			
			// Only a positive canAssociateDevice result enables the device, updating the saved
			// record for a known MAC or inserting a new one; both 0 and -1 show the licence-limit
			// toast.
			if (isMobileDevice > 0) {
			    final DbManager manager = new DbManager();
			    
				mob.setAbilitato(true);
				if (manager.macAlreadySet(mob.getMac())) {
				    // viene modificato
				    manager.updateConnectionMacAddress(mob);

				} else {
				    // viene inserito
				    manager.setConnectionMacAddress(mob);
				}
				
				manager.close();
				ManageMobile_Activity.fillingList();
			    
			} else {
			    Custom_Toast.makeText(activity, R.string.num_licenze_max_toast, 6000).show();
			}
			
			
			// The progress bar is closed whichever branch ran.
			OpenProgressBar.close();
		    }
		}
	    });
	}

	// Imposto l'evento del click
	LinearLayout ll_row_mobile1 = (LinearLayout) convertView.findViewById(R.id.button_row_mobile1);
	ll_row_mobile1.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Delete asks for confirmation first; the second button's DismissPopupListener only closes
		// the popup.
		CustomDialogs.createDialog2Bt(activity, activity.getResources().getString(R.string.Attenzione),
			activity.getResources().getString(R.string.delete_kom),
			activity.getResources().getString(R.string.SI), activity.getResources().getString(R.string.NO),

			new CustomDialogs.OnClickButtonPopup() { // bt.1

			    @Override
			    public void onClickBtPopup(View v, Dialog dialog) {
				// cancello
				DbManager manager = new DbManager();
				// The record is removed by its ID, and the list is then rebuilt so the row
				// disappears.
				manager.deleteConnectionMacAddress(((MobileDev) item.obj).getID());
				manager.close();

				ManageMobile_Activity.fillingList();

				dialog.dismiss();
			    }

			}, new DismissPopupListener()); // bt.2 - chiudi pop-up
	    }
	});

	LinearLayout ll_row_mobile2_lbl = (LinearLayout) convertView.findViewById(R.id.lay_row_mobile2);
	ll_row_mobile2_lbl.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// qui appare tastiera per editare i dati
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		// Rename opens a dialog with an EditText prefilled with the current name.
		alert.setTitle(R.string.Palmari_KoM);
		alert.setMessage(activity.getResources().getString(R.string.inserire_nome));

		final EditText text_edittext_editor = new EditText(activity);
		text_edittext_editor.setText(((MobileDev) item.obj).getNome());
		alert.setView(text_edittext_editor);

		alert.setPositiveButton(activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			DbManager manager = new DbManager();

			MobileDev m = (MobileDev) item.obj;

			// The edited name is set on the same MobileDev object and saved through
			// setConnectionMacAddress, before the keyboard is hidden and the list refreshed.
			m.setNome(text_edittext_editor.getText().toString());
			
			// andiamo a modificare il nome
			manager.setConnectionMacAddress(m);
			manager.close();

			closeKeyboard(activity, text_edittext_editor);
			ManageMobile_Activity.fillingList();
		    }// end onClick
		});// end onClickListener

		alert.setNegativeButton(activity.getResources().getString(R.string.Annulla), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			closeKeyboard(activity, text_edittext_editor);
			dialog.cancel();
		    }// end onClick
		});// end onClickListener

		alert.show();// mostro tutto
	    }
	});
	
	// Imposta il nome del listino associato al device corrente

	final DbManager dbManagerListinoName = new DbManager();
	// The shown price list is the device's own policy, or the "ListiniPolicy" preference when that
	// is empty, or "0" when that is null; the result must parse as an integer.
	String listino = dbManagerListinoName.getListiniPolicy(mob);
	
	if(listino.equals("")){
	    listino = dbManagerListinoName.getPreferences("ListiniPolicy");
	}
	
	dbManagerListinoName.close();
	
	if(listino == null){
	    listino = "0";
	}
	
	int listinoV = Integer.parseInt(listino);
	
	// listiniVal and listiniChoise are read as parallel arrays: the label at the index whose value
	// equals the policy is written to the row, and when none matches this loop sets no text.
	for (int i = 0; i < StaticState.listiniChoise.length; i++) {

	    int lval = StaticState.listiniVal[i];
	    String lkey = StaticState.listiniChoise[i];

	    if (listinoV == StaticState.listiniVal[i]) {
		TextView text_row_mobile4 = (TextView) convertView.findViewById(R.id.text_row_mobile4);
		StringBuilder mark = new StringBuilder("");
		mark.append(StaticState.listiniChoise[i]);
		text_row_mobile4.setText(mark.toString());
	    }
	}
	
	// Imposta la chiamata che apre il pop-up di selezione del listino

	LinearLayout ll_row_mobile_listino = (LinearLayout) convertView.findViewById(R.id.lay_row_mobile_listino);
	ll_row_mobile_listino.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		
		// The picker resolves the current policy the same way as the row label, so the highlighted
		// entry matches what the row shows.
		final List<ListinoItem> list = new ArrayList<ListinoItem>();
		
		final DbManager dbManagerListinout = new DbManager();
		String listino = dbManagerListinout.getListiniPolicy(mob);

		if(listino.equals("")){
		    listino = dbManagerListinout.getPreferences("ListiniPolicy");
		}
		
		dbManagerListinout.close();
		
		if(listino == null){
		    listino = "0";
		}
		
		int listinoV = Integer.parseInt(listino);
		
		for (int i = 0; i < StaticState.listiniChoise.length; i++) {

		    ListinoItem c1 = new ListinoItem(StaticState.listiniVal[i], StaticState.listiniChoise[i]);

		    // Exactly the entries whose value equals the current policy are marked selected, which
		    // ArrayAdapterC draws highlighted.
		    if (listinoV == StaticState.listiniVal[i]) {
			c1.selected = true;
		    } else {
			c1.selected = false;
		    }

		    list.add(c1);
		}

		ArrayAdapterC adapter = new ArrayAdapterC(activity, R.layout.select_dialog_item_bluetext_center, list);

		// The dialog uses the device-default light dialog theme through a ContextThemeWrapper.
		ContextThemeWrapper cw = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {

			DbManager manager = new DbManager();

			// which is the position clicked in the adapter, and it indexes the same list, so the
			// chosen item's value is stored as this device's policy before the list is refreshed.
			manager.setListiniPolicy(mob, list.get(which).value);
			manager.close();
			
			ManageMobile_Activity.fillingList();
		    }

		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	    }

	});

	return convertView;
    }

}
