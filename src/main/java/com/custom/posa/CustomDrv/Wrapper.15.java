package com.custom.posa.CustomDrv;
import android.content.res.Resources;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.google.gson.Gson;

/** Wrapper del protocollo di stampa */
public class Wrapper {
	
	public DatiStampante printerData;
	public CusProtocolImpl Protocol;
	public Resources r;

	/** Stampa i dati bancari, seguiti dal footer se almeno un dato e' presente */
	public final void printBankInfo(String strFooter) {
		boolean stampa = false;
		if (StaticState.Impostazioni.RemoteDataIB_desc != null && !StaticState.Impostazioni.RemoteDataIB_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(String.valueOf(StaticState.Impostazioni.RemoteDataIB_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		if (StaticState.Impostazioni.RemoteDataIBAN_desc != null && !StaticState.Impostazioni.RemoteDataIBAN_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(r.getString(R.string.IBAN_desc_label) + ": " + String.valueOf(StaticState.Impostazioni.RemoteDataIBAN_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		if (StaticState.Impostazioni.RemoteDataBIC_desc != null && !StaticState.Impostazioni.RemoteDataBIC_desc.equals("")) {
			stampa = true;
			this.Protocol.cmdPrintNonFiscalLine(r.getString(R.string.BIC_desc_label) + ": " + String.valueOf(StaticState.Impostazioni.RemoteDataBIC_desc), CusProtocolImpl.StileCarattere.Normale);
		}
		// The footer is printed only when at least one bank line went out, so a terminal without
		// bank data prints nothing at all.
		if (stampa)
			this.Protocol.cmdPrintNonFiscalLine(strFooter, CusProtocolImpl.StileCarattere.Normale);
	}

	/** Stampa l'ordine delivery */
	public final void printDeliveryOrder(Scontrino objSales) throws InterruptedException {

		// Every line below belongs to this non-fiscal transaction, which is closed after the final
		// form feed.
		this.Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

		String localJSONDataExtra = objSales.getTavolo().getJsonExtraData();

		Gson jsonGson= new Gson();
		DeliveraOrderRI localDeliveraOrderRI = jsonGson.fromJson(localJSONDataExtra, DeliveraOrderRI.class);

		this.Protocol.cmdFormFeed(1);

		String localStrPrint = "";

		localStrPrint = localDeliveraOrderRI.getLookapp_id() + " " + localDeliveraOrderRI.getMobile_user_first_name()+ " " + localDeliveraOrderRI.getMobile_user_phone_number();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		// Only the credit card method counts as paid; every other payment value prints the unpaid
		// label.
		if (localDeliveraOrderRI.getPayment_method() == DeliveraOrderRI.PaymentType.CREDITCARD.getValue())
			localStrPrint = r.getString(R.string.delivera_shipping_payed);
		else
			localStrPrint = r.getString(R.string.delivera_shipping_notpayed);
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = TerminalTableSpooler.getDeliveraFromTo(localDeliveraOrderRI.getOrder_time_range_start_datetime(), localDeliveraOrderRI.getOrder_time_range_end_datetime());
		// When the time range yields null, no range line is printed.
		if (localStrPrint!=null)
			this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = localDeliveraOrderRI.getMobile_user_first_name();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		localStrPrint = localDeliveraOrderRI.getMobile_user_phone_number();
		this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

		// Address, city, province and postal code are printed only for home delivery, and each is
		// skipped when empty.
		if (localDeliveraOrderRI.getShipping_method() == DeliveraOrderRI.ShippingType.DOMICILIO.getValue()) {

			if ((localDeliveraOrderRI.getShipping_address()!=null)&&(!localDeliveraOrderRI.getShipping_address().isEmpty())) {
				localStrPrint = localDeliveraOrderRI.getShipping_address();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}

			if (((localDeliveraOrderRI.getShipping_city()!=null)&&(!localDeliveraOrderRI.getShipping_city().isEmpty()))||
					((localDeliveraOrderRI.getShipping_province()!=null)&&(!localDeliveraOrderRI.getShipping_province().isEmpty()))) {
				// This line is printed when either city or province is non-empty, and both values
				// are joined with a space.
				localStrPrint = localDeliveraOrderRI.getShipping_city() + " " + localDeliveraOrderRI.getShipping_province();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}

			if ((localDeliveraOrderRI.getShipping_postal_code()!=null)&&(!localDeliveraOrderRI.getShipping_postal_code().isEmpty())) {
				localStrPrint = localDeliveraOrderRI.getShipping_postal_code();
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
			}
		}

		if (localDeliveraOrderRI.getNotes()!=null) {
			if (!localDeliveraOrderRI.getNotes().equals("")) {
				int nMaxRightPrintNoteLableFF = 36;
				String localStrRightPrintNoteFF = "";
				localStrPrint = localDeliveraOrderRI.getNotes();
				// Only one split happens: a 50-character note prints as 36 then 14 characters, and
				// an 80-character note as 36 then 44, so the second line is not cut again.
				if (localStrPrint.length()>nMaxRightPrintNoteLableFF) {
					localStrRightPrintNoteFF = localStrPrint.substring(nMaxRightPrintNoteLableFF, localStrPrint.length());
					localStrPrint = localStrPrint.substring(0, nMaxRightPrintNoteLableFF);
				}
				this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);

				// The second line is printed only when the note went over 36 characters.
				if (localStrRightPrintNoteFF.length()>0) {
					localStrPrint = localStrRightPrintNoteFF; 
					this.Protocol.cmdPrintNonFiscalLine(localStrPrint, CusProtocolImpl.StileCarattere.Normale);
				}
			}
		}

		this.Protocol.cmdFormFeed(1);

		this.Protocol.cmdEndNonFiscalTransaction();


	}

}
