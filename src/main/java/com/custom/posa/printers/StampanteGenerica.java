package com.custom.posa.printers;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.NonFiscalConnection.NonFiscalPrinterException;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.NFCharConversion;
import com.custom.posa.utils.Timer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.custom.posa.R;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dgfe.DgfeClass;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import unnamed.StringBuilderFactory;
import unnamed.PrinterConnectionAlert;
import unnamed.BuilderAppender;
import unnamed.UrlBuilder;
import unnamed.DatePickerButtonListener;
import unnamed.KeyboardHelper;
import unnamed.TextWrapper;
import com.custom.posa.NonFiscalConnection.CommPortUart;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.Database.DbManager;
import com.custom.posa.logger.clLogger;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.PaymentInfo;
import unnamed.IntIdWhereClause;
import unnamed.StringAppender;
import com.custom.helpers.HelperPrintComande;
import com.custom.posa.dao.Articoli;
import java.util.LinkedList;
import unnamed.ReceiptLineUtils;
import unnamed.BracketedStringFormatter;
import unnamed.ProgressivoUpdater;
import unnamed.ResourceLabelBuilder;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.android.kmon.dao.Ticket;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.UtilsFn;
import unnamed.TextCenterer;
import com.custom.android.app2pay.CPayResponseActivity;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Pagamento;
import unnamed.ReceiptPrintHelper;
import unnamed.TextLineHelper;
import unnamed.CenterTextHelper;
import unnamed.RightAlignHelper;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.google.gson.Gson;
import unnamed.NumberFormatHelper;
import unnamed.ResourceTextHelper;
import unnamed.TextCenterHelper;
import com.custom.posa.dao.ImpostazioniFields;
import java.text.ParseException;
import unnamed.CenteredText;
import unnamed.PaddedText;
import unnamed.PrintDate;
import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.receipt.ReceiptRow;
import biz.dalvavio.posconnector.receipt.ReceiptRowAttribute;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.posa.CustomDrv.CusProtocolImpl;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintingItem;
import unnamed.CenterPadding;
import unnamed.GsonParser;
import unnamed.RightPadding;
import com.custom.android.terminal.TerminalTableSpooler;
import com.custom.posa.TavoliActivity;
import com.custom.posa.delivera.DeliveraOrderRI;
import java.util.Collections;
import unnamed.LineCenterer;
import com.custom.posa.CustomDrv.CCusPacket;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
	public static boolean m_bPrinterInited = false;
	public static long m_nLastExecuteTime = 0;

    /**
     * Printer control sequences, one byte value per element. saveDgfeRecord removes their bytes
     * from the archived text.
     */
	public static Integer[] Cmd_AcousticBuzz = new Integer[]  { 0x1C, 0xC0, 0x07 };
	public static Integer[] Cmd_ResetPrinter = new Integer[]  { 0x1B, 0x40 };
    
    // Tabella per la riga normale
	public static Integer[] Cmd_RigaNormale = new Integer[]   { 0x1B, 0x21, 0x00 };
	public static Integer[] Cmd_RigaNormaleSpace = new Integer[]   { 0x1B, 0x21, 0x00, 0x20 };
    
    // Tabella per la riga doppia grassetto
	public static Integer[] Cmd_RigaDoppiaGrass = new Integer[]   { 0x1B, 0x21, 0x38 };
    
    // Tabella per la riga grassetto normale
	public static Integer[] Cmd_RigaGrass = new Integer[]     { 0x1B, 0x21, 0x10 };
    
    // Tabella per la riga grassetto media
	public static Integer[] Cmd_RigaMediaGrass = new Integer[]{ 0x1B, 0x21, 0x18 };
	public static Integer[] Cmd_RigaMediaGrassSpace = new Integer[]{ 0x1B, 0x21, 0x18, 0x20 };

	public static Integer[] Cmd_ReverseMode = new Integer[]   { 0x1D, 0x42, 0x01 };
	public static Integer[] Cmd_NormalMode = new Integer[]    { 0x1D, 0x42, 0x00 };

    /**
     * Static, so every instance sends the same command sequences.
     */
	public static Integer[] Cmd_PrintAndFeed = new Integer[]  { 0x1B, 0x64 };
    
    // tabella comandi per tagliare la carta
	public static Integer[] Cmd_PaperCut = new Integer[]     { 0x1B, 0x69 };
	public static Integer[] Cmd_ResetBufferrx = new Integer[]{0x18};

	public static Integer[] Cmd_AllignTacca = new Integer[]   { 0x1D, 0xF8 };

	public static Integer[] Cmd_SetResolution = new Integer[]{ 0x1B, 0x2A, 0x74, 0x32, 0x30, 0x34, 0x52 };

	//SET MODULO E FIGLIA
	public static Integer[] Cmd_SetLunghezzaModulo = new Integer[]{ 0x1B, 0x26, 0x6C, 0x31, 0x31, 0x38, 0x38, 0x50 };
	public static Integer[] Cmd_SetLunghezzaModuloFiglia = new Integer[]{ 0x1B, 0x26, 0x6C, 0x31, 0x31, 0x39, 0x31, 0x50 };

    // Tabella per la stringa grassetto
	public static Integer[] Cmd_SetGrassetto = new Integer[]{ 0x1B, 0x21, 0x08 };

	public static Integer[] Cmd_SetLeft = new Integer[]       { 0x1B, 0x2A, 0x70, 0x32, 0x30, 0x58  };

	public static Integer[] Cmd_SetTopIniziale = new Integer[]{ 0x1B, 0x2A, 0x70, 0x38, 0x34, 0x59  };
	public static Integer[] Cmd_SetTopInizialeFiglia = new Integer[]{  0x1B, 0x2A, 0x70, 0x39, 0x39, 0x59  };
   
    // tabella per scrivere sul display
	public static Integer[] Cmd_WriteDisplay = new Integer[]  { 0x1B, 0xB3 };

    // comando per aprire il cassetto di stampanti
	public static Integer[] Cmd_CashDrawerOpen = new Integer[]{ 0x1B, 0x70, 0x00, 0xF0, 0xF0 };
    // Comandi delle stampanti seriali
	public static Integer[] Cmd_Newline = new Integer[]      { 0x0A };

	public static Integer[] Cmd_OpenPaperCover = new Integer[]{ 0x1B, 0xB4 };

	public static Integer[] Cmd_PaperCutPartial = new Integer[]{ 0x1B, 0x6D };

	public static Integer[] Cmd_SetAltezzaRigax3Grass = new Integer[]{ 0x1D, 0x21, 0x02, 0x1B, 0x45, 0x11};
	public static Integer[] Cmd_GS_paper_status = new Integer[]{  0x1D,  0x72,  0x01, };
	public static Integer[] Cmd_cover_status = new Integer[]  { 0x10, 0x04, 0x02 };
	public static Integer[] Cmd_paper_status = new Integer[]  { 0x10, 0x04, 0x04 };
	public static Integer[] Cmd_cutter_status= new Integer[]  { 0x10, 0x04, 0x03 };
	public static Integer[] Cmd_GetFwVer = new Integer[]{ 0x1D, 0x49, 0x03 };
	public static Integer[] Cmd_GSI_1byte = new Integer[]{ 0x1D, 0x49, 0x01 };
	public static Integer[] Cmd_GSI_2byte = new Integer[]{ 0x1D, 0x49, 0xFF };
	public static Integer[] Cmd_Full_Status = new Integer[]				{ 0x10, 0x04, 0x14 };

	public static Object lock = new Object();

	public static int dot = 0;
	// fine codifica comandi esc pos

	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    /**
     * Parametri necessari per la stampa (Puntatore allo scontrino e stampante)
     */
	public DatiStampante datiStampante;
	public PrinterDriver.ComandiStampante comandiStampante;
    
    /**
     * Every print method writes its whole document here in one call and then flushes.
     */
	public CommPort commPort;
	public DecimalFormat df;
    /**
     * Replaced with the printer width whenever a body or summary is laid out.
     */
	public int larghezza = 27;
	/**
	 * Zero means the width is not computed yet; getPrinterWidth stores 42, 48 or 50 here and then
	 * returns that value without asking the printer again.
	 */
	public int printerWidthToUse = 0;

    /**
     * Holds the stripped copy of the last archived record.
     */
	public ArrayList buffer = new ArrayList<>();
    /**
     * Set while the single retry after a broken pipe or refused connection runs. A failure seen
     * while it is set is reported instead of retried again, which stops the recursion.
     */
	public boolean busy = false;

	public StampanteGenerica(Resources resources, StampanteListener listener) {
		super(resources, listener);
	}

	@Override
	public void CheckStatus(DatiStampante datiStampante) throws IOException {
		// Any status other than SUCCESS is thrown as NonFiscalPrinterException; the datiStampante
		// argument is not used.
		StampanteListener.RispostaStampante rispostaStampante= CheckFullStatus();
		if(rispostaStampante!=StampanteListener.RispostaStampante.SUCCESS) throw new NonFiscalPrinterException(rispostaStampante);

	}

	public StampanteListener.RispostaStampante CheckFullStatus() throws IOException {
		// The response starts with 0x10 0x0F, possibly shifted by one byte
		byte[] response = new byte[256];
		StampanteListener.RispostaStampante rispostaStampante = StampanteListener.RispostaStampante.SUCCESS;
		Timer timeout = new Timer();
		timeout.Set(1500);
		timeout.Start();
		ArrayList comando = new ArrayList();
		writeOutputStream(comando, Cmd_Full_Status);
		Integer[] inviabile = (Integer[]) comando.toArray(new Integer[comando.size()]);
		byte[] inviabile2 = Converti.IntArrayToPrinterByteArray(inviabile, false);
		int leidos = sendAndCheck(commPort, inviabile2, response, timeout, 6);
		// A reply shorter than six bytes leaves the result at SUCCESS, so a silent or unplugged
		// printer is reported as ready.
		if (leidos >= 6) {
			int p=0;
			for (int k = 0; k < 2; k++) {
				// The status header may start at offset 0 or 1; if both match, the later one wins,
				// and if neither matches, p stays 0 and the bytes are read unshifted.
				if (response[k] == 0x10 && response[k + 1] == 0x0f) p = k;
			}
			// Checks are ranked: an open cover hides paper out, which hides paper end, so only one
			// condition is ever reported.
			if((256 > 3+p) && (response[3+p] & 0x02) !=0) { rispostaStampante=StampanteListener.RispostaStampante.COVER_OPEN;}
			else if((256 > 2+p) && (response[2+p] & 0x01) !=0) {rispostaStampante=StampanteListener.RispostaStampante.PAPER_OUT;}
			else if((256 > 5+p) && (response[5+p] & 0x01) !=0) { rispostaStampante=StampanteListener.RispostaStampante.PAPER_END;}
			else rispostaStampante=StampanteListener.RispostaStampante.SUCCESS;
		}
		return rispostaStampante;
	}

	public StampanteListener.RispostaStampante[] CheckFullStatusAndGetResponse() throws IOException {
		byte[] response = new byte[256];
		StampanteListener.RispostaStampante[] ararispuestas= new StampanteListener.RispostaStampante[3];
		ararispuestas[0] =StampanteListener.RispostaStampante.SUCCESS;
		ararispuestas[1] =StampanteListener.RispostaStampante.SUCCESS;
		ararispuestas[2] =StampanteListener.RispostaStampante.SUCCESS;
		Timer timeout = new Timer();
		timeout.Set(1500);
		ArrayList comando = new ArrayList();
		// The buffer was just allocated and is all zero, so this branch always runs and the cover
		// query is always sent.
		if(response[0] != 0x10 || response[1] != 0x0f)
		{
			timeout = new Timer();
			timeout.Set(10000);
			timeout.Start();
			comando.clear();
			writeOutputStream(comando, Cmd_cover_status);
			Integer[] inviabile = (Integer[]) comando.toArray(new Integer[comando.size()]);
			byte[] inviabile2 = Converti.IntArrayToPrinterByteArray(inviabile, false);

			int leidos = readResponse(commPort, inviabile2, response,  timeout, 1, 20);
			// Only a reply of exactly one byte is decoded; any other count keeps every slot at
			// SUCCESS, and the third slot is never changed.
			if (leidos==1) {
				byte status = response[0];
				if ((status & 0x04) != 0) ararispuestas[0] = StampanteListener.RispostaStampante.COVER_OPEN;
				if ((status & 0x20) != 0) ararispuestas[1] = StampanteListener.RispostaStampante.PAPER_OUT;
			}
		}

		return ararispuestas;
	}
	@Override
	public void Connetti(DatiStampante dati) throws IOException {
		// The address is trimmed before use; raw printing always goes to port 9100 with a 1500 ms
		// open timeout.
		String ip = dati.ip.trim();
		commPort = CommPort.GetCommPort(ip, "9100");
		commPort.open(ip, "9100", 1500);
	}

	/**
	 * Lines longer than func are cut to func characters; odd padding puts the extra space on the
	 * right, so "ABC" in 8 gets 2 spaces left and 3 right.
	 */
	public String Center(String line, int func)
	{
		String res;
		int width;

		if (line.length() > func)
		{
			res = line.substring(0, func);
		}
		else if (line.length() == func)
		{
			res = line;
		}
		else
		{
			width = (func - line.length()) / 2;

			StringBuilder sb = new StringBuilder();
			for (int iOld = 0; iOld < width; ++iOld)
			{
				sb.append(" ");
			}

			StringBuilder sb2 = new StringBuilder();
			for (int iOld = 0; iOld < (func - line.length() - width); ++iOld)
			{
				sb2.append(" ");
			}

			res = sb.toString() + line + sb2.toString();
		}

		return res;
	}

	public final List<Integer> PosizionaCursore()
	{
		ArrayList<Integer> outputStream = new ArrayList<>();
		writeOutputStream(outputStream,Cmd_SetLeft);
		writeOutputStream(outputStream,RigaSuccessiva());
		return outputStream;
	}

	public final Integer[] RigaSuccessiva()
	{
		// Every call moves the shared cursor down 28 dots, so building a command just to inspect
		// it still advances the print position.
		dot += 28;
		// The vertical position goes out as a single value in the command, taken from the shared
		// static dot, which is shared by every instance.
		return new Integer[] { 0x1B, 0x2A, 0x70, dot, 0x59 };
	}

	public final List<Integer> StampaCliente(Cliente cliente) {
		ArrayList<Integer> outputStream = new ArrayList<>();

		if (cliente != null)
		{
			// The 24-dot gap plus four cursor moves of 28 adds 136 in total; from dot 100 the
			// lines land at 152, 180, 208 and 236.
			dot = dot + 24;
			//STAMPA DATI CLIENTE
			writeOutputStream(outputStream,Cmd_SetGrassetto);

			//POSIZIONA CURSORE
			outputStream.addAll(PosizionaCursore());

			writeOutputStream(outputStream,  cliente.RagioneSociale);
			writeOutputStream(outputStream,  Cmd_NormalMode);

			outputStream.addAll(PosizionaCursore());

			writeOutputStream(outputStream,  cliente.PartitaIVA);

			outputStream.addAll(PosizionaCursore());

			writeOutputStream(outputStream,  cliente.CodiceFiscale);

			outputStream.addAll(PosizionaCursore());

			writeOutputStream(outputStream,  cliente.Indirizzo);

		}
		else
		{
			// Without a customer the cursor jumps to an absolute position instead of advancing.
			dot = 332;
		}
		return outputStream;
	}

	/**
	 * Each byte takes three characters, two hex digits and a space, and trim drops the last space;
	 * {0x0A, 0xFF} with bUp 2 gives "0A FF". bUp must not exceed data.length.
	 */
	public static String convertBytesAToHex(byte[] data,int bUp) {
		char[] arr;
		int len = bUp * 2;
		len += (bUp/1);
		arr = new char[len];
		int index =1;

		for (int j = 0; j < bUp; j++) {
			int v = data[j] & 0xff;
			int pos = j * 2 + (j/1);

			arr[pos] = HEX_DIGITS[v >>> 4];
			arr[pos + 1] = HEX_DIGITS[v & 0xf];
			if(index % 1 == 0) {
				arr[pos + 2] = ' ';
			}
			index++;
		}

		return new String(arr).trim();
	}

	public static String convertIntegerToHex(Integer[] comando) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<comando.length; i++)
		{
			sb.append("[");
			// Single-digit values get a leading zero, so {0x1B, 0x0A} gives "[1B][0A]".
			if(Integer.toHexString(comando[i]).length()==1) sb.append("0");
			sb.append(Integer.toHexString(comando[i]).toUpperCase());
			sb.append("]");
		}
		return sb.toString();
	}

	static public String centerWithDashes(String line, int func)
	{
		String res;
		int width;

		if (line.length() > func) {
			res = line.substring(0, func);
		} else if (line.length() == func) {
			res = line;
		} else {
			// Same split as Center, using dashes; "AB" in 7 gives "--AB---".
			width = (func - line.length()) / 2;
			StringBuilder sb = new StringBuilder();
			for (int iOld = 0; iOld < width; ++iOld) {
				sb.append('-');
			}
			StringBuilder sb2 = new StringBuilder();
			for (int iOld = 0; iOld < (func - line.length() - width); ++iOld) {
				sb2.append('-');
			}
			res = sb.toString() + line + sb2.toString();
		}
		return res;
	}

	//**********************UTILS*********************
	public static void writeOutputStream(ArrayList outputStream, long tipoRiga)
	{
		// Only 1 selects the normal line; every other value selects the medium bold line.
		if (tipoRiga == 1)//tipoRiga=RigaNormale
		{
			writeOutputStream(outputStream,Cmd_RigaNormale);
		}
		else
		{
			writeOutputStream(outputStream,Cmd_RigaMediaGrass);
		}
	}

	public static void writeOutputStream(List<Integer> outputStream, String testo)
	{
		outputStream.addAll(NFCharConversion.GetNFTextBytes(testo,NFCharConversion.TAB_CODEPAGE,0,""));
	}

	public static boolean checkIsFusionNF() {
		// The static lock keeps concurrent probes from opening the port at the same time; calling
		// probeFusionNF directly skips it.
		synchronized(lock) {
			return probeFusionNF();
		}
	}

	public static boolean probeFusionNF() {
		String Ip = StaticState.Fusion_NF_Uart_Address;
		CommPort commPort = null;
		try {
			commPort = CommPort.GetCommPort(Ip, "9100");
			commPort.open(Ip, "9100", -1);

			byte[] response = new byte[256];
			Timer timeout = new Timer();
			timeout.Set(1500);
			timeout.Start();

			ArrayList buffer = new ArrayList();
			StampanteGenerica.writeOutputStream(buffer, Cmd_GSI_2byte);
			byte[] inviabile = Converti.IntArrayToPrinterByteArray((Integer [])buffer.toArray(new Integer[buffer.size()]), false);
			int leidos = sendAndCheck(commPort, inviabile, response, timeout, 2);
			// Returns true only when at least two bytes arrive and the second is the ASCII
			// character '9'.
			if (leidos > 1) {
				byte status = response[1];
				if (status == '9') {
					return true;
				}
			}
		} catch (Exception ickst) {
		} finally {
			// Runs on success, failure and early return alike, so the port is always drained and
			// closed.
			if (commPort != null) {
				try {
					commPort.discardData();
					commPort.close();
				} catch (IOException e) {

				}
			}
		}
		return false;
	}

	public static boolean isSummaryEnabledForIp(String ip) {

		// Slots are checked in order, so an ip configured twice takes the flag of the lowest slot;
		// an unmatched ip gives false.
		if (StaticState.Impostazioni.Stampante_ip_1 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_1)) {
			return StaticState.Impostazioni.Stampante_riepilogo_1;
		} else if (StaticState.Impostazioni.Stampante_ip_2 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_2)) {
			return StaticState.Impostazioni.Stampante_riepilogo_2;
		} else if (StaticState.Impostazioni.Stampante_ip_3 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_3)) {
			return StaticState.Impostazioni.Stampante_riepilogo_3;
		} else if (StaticState.Impostazioni.Stampante_ip_4 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_4)) {
			return StaticState.Impostazioni.Stampante_riepilogo_4;
		} else if (StaticState.Impostazioni.Stampante_ip_5 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_5)) {
			return StaticState.Impostazioni.Stampante_riepilogo_5;
		} else if (StaticState.Impostazioni.Stampante_ip_6 != null && ip.equals(StaticState.Impostazioni.Stampante_ip_6)) {
			return StaticState.Impostazioni.Stampante_riepilogo_6;
		}
		return false;
	}

	/**
	 * Codes 3, 5, 6 and 7 all map to FAILURE; any code not listed maps to ERRORE_GENERICO.
	 */
	public static StampanteListener.RispostaStampante fromErrorCode(int code) {
		StampanteListener.RispostaStampante ris = StampanteListener.RispostaStampante.SUCCESS;
		switch (code) {
			case 0x00000000:
				ris = StampanteListener.RispostaStampante.SUCCESS;
				break;
			case 0x00000001:
				ris = StampanteListener.RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER;
				break;
			case 0x00000002:
				ris = StampanteListener.RispostaStampante.DISCONNESSO;
				break;
			case 0x00000003:
				ris = StampanteListener.RispostaStampante.FAILURE;
				break;
			case 0x00000004:
				ris = StampanteListener.RispostaStampante.FILE_ERROR;
				break;
			case 0x00000005:
				ris = StampanteListener.RispostaStampante.FAILURE;
				break;
			case 0x00000006:
				ris = StampanteListener.RispostaStampante.FAILURE;
				break;
			case 0x00000007:
				ris = StampanteListener.RispostaStampante.FAILURE;
				break;
			case 19:
				ris = StampanteListener.RispostaStampante.COVER_OPEN;
				break;
			case 20:
				ris = StampanteListener.RispostaStampante.PAPER_OUT;
				break;
			case 21:
				ris = StampanteListener.RispostaStampante.PAPER_END;
				break;
			case 2000:
				ris = StampanteListener.RispostaStampante.DGFE_NOT_WRITED;
				break;
			case 1000:
				ris = StampanteListener.RispostaStampante.E_CHECK_PRINTER;
				break;
			default:
				ris = StampanteListener.RispostaStampante.ERRORE_GENERICO;
		}
		return ris;
	}

	// Sends the command, then polls until the timer expires or at least 'spanned' bytes have been read
	public static int readResponse(CommPort commPort, byte[] out, byte[] token, Timer timeout, int spanned, int millisec) throws IOException {
		byte[] esse_buffer = new byte[token.length];
		commPort.write(out, 0, out.length);
		commPort.flush();

		int offset = 0;
		int leidos = 0;
		// The body runs at least once, even if the timer has already expired; the caller must
		// start the timer first.
		do {
			if (millisec > 0) {
				try {
					Thread.sleep(millisec);
				} catch (InterruptedException e) {
				}
			}
			leidos = commPort.readBytesAvailable(esse_buffer);
			// An empty read waits a second time, so each idle pass sleeps twice millisec.
			if (leidos == 0) {
				try {
					Thread.sleep(millisec);
				} catch (InterruptedException e) {
				}
			} else if (leidos > 0) {
				for (int i =0; i< leidos; i++) {
					int idx = offset + i;
					// Bytes beyond the token buffer are dropped but still counted in offset.
					if (idx <token.length) {
						token[idx] = esse_buffer[i];
					}
				}
				offset += leidos;
			}

		} while (!timeout.Expired() && offset < spanned);

		int ret = offset;
		if (ret < 0) {
			ret = 0;
		}

		if (ret > 0) {
			Log.d("PosA", "ESC/POS <-- "+ convertBytesAToHex(token, ret));
		}
		else {
			Log.d("PosA", "ESC/POS <-- no respsonse");
		}
		// Returns the total bytes received, which can exceed spanned.
		return ret;
	}

    /**
     * Lays out the item lines into taccaNera in one of three modes: noFiscale, fiscale (summary
     * rows only), or the default mode that also fills castelletto. The fiscale flag takes effect
     * only when noFiscale is false.
     */
    public final List<Integer> StampaCorpo(final HashMap<Double, Double[]> castelletto, BufferTaccaNera taccaNera, final boolean noFiscale, final boolean fiscale)
    {
        Scontrino s = datiStampante.scontrino;
        String Separatore = padLeft("-", StampanteGenerica.this.getPrinterWidth(), '-');
        larghezza = getPrinterWidth();

        ArrayList<Integer> output = new ArrayList<>();

        taccaNera.addLine(PosizionaCursore() + Separatore);
        double totaleScontrino = 0;
        for (int i = 0, lSize = s.Righe.size(); i < lSize; i++) {
            RigaScontrino rc = s.Righe.get(i);
            // Separator rows and monopoly articles are never printed in any mode.
            if (!rc.IsSeparatore() && !rc.IsArticoloMonopoli()) {
                if (noFiscale) {
                    if (rc.Descrizione != null) {

                        if (rc.IsScontoSubtotale() || rc.IsMaggiorazioneSubtotale())
                        {
                            taccaNera.addLine(PosizionaCursore());
                            // The 4 leading spaces plus a field of 34 minus the label length
                            // right-align the amount at column 38. A 9-character label gets a
                            // 25-character field.
                            taccaNera.addLine("    " + resource.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(totaleScontrino), 34 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' '));
                            taccaNera.addLine(Cmd_RigaNormale);
                            taccaNera.addLine(Cmd_Newline);
                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            taccaNera.addLine(Cmd_Newline);
                        }
                        else if (rc.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero || rc.getPrezzoScontato() > 0) {
                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            taccaNera.addLine(Cmd_Newline);
                            totaleScontrino += rc.getPrezzo();
                        }
                    }
                } else if (fiscale) {
                    if (!rc.extra_misto) {
                        taccaNera.addLine(PosizionaCursore() + buildNonFiscalItemFatturaRiep(rc));
                    }
                } else {
                    if (rc.articoli_data != null && !rc.IsScontoSingolo() && !rc.IsScontoSubtotale()) {
                        if (rc.articoli_data.reparto_data != null && rc.articoli_data.reparto_data.NoStampaScontrino)
                        {
                            // Rows of a department marked NoStampaScontrino are neither printed
                            // nor counted in the castelletto.
                            continue;
                        }
                        // This overwrites the row's own rate with the customer's rate, and the
                        // change stays on the row object.
                        if (s.getCliente() != null && s.getCliente().iva_data != null) {
                            rc.Iva = s.getCliente().iva_data.getValore();
                        }

                        // && binds tighter than ||, so a row prints when its discounted price is
                        // positive, or when it is zero and NoStampaSeZero is off. Negative prices
                        // are never printed or added to the castelletto.
                        if (rc.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero || rc.getPrezzoScontato() > 0) {
                            // The castelletto is keyed by VAT rate. [0] accumulates price times
                            // rate/100 times quantity, and [1] accumulates price times quantity.
                            // For example, 10.00 at 22% with Qta 2 adds 4.40 and 20.00. A missing
                            // or half-filled entry restarts from zero.
                            Double[] ivaTotali = castelletto.get(rc.Iva);
                            if (ivaTotali == null || ivaTotali[0] == null) {
                                ivaTotali = new Double[]{0.0d, 0.0d};
                            }
                            double iva = ivaTotali[0];
                            ivaTotali[0] = Converti.arrotonda(rc.getPrezzoScontato() * rc.Iva / 100.0 * rc.Qta + iva);
                            double tot = ivaTotali[1];
                            ivaTotali[1] = Converti.arrotonda(tot + rc.getPrezzoScontato() * rc.Qta);
                            castelletto.put(rc.Iva, ivaTotali);

                            taccaNera.addLine(PosizionaCursore());
                            taccaNera.addLine(buildNonFiscalItemFattura(rc));
                            totaleScontrino += rc.getPrezzo();
                        }
                    } else if (rc.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
                        if (rc.IsScontoSubtotale() || rc.IsMaggiorazioneSubtotale()) {
                            if (s.getCliente() != null && s.getCliente().iva_data != null) {
                                rc.Iva = s.getCliente().iva_data.getValore();
                            }
                            taccaNera.addLine(PosizionaCursore() +"    " +resource.getString(R.string.sub_totale_1).toUpperCase() + padLeft(Converti.ArrotondaEccesso(totaleScontrino), 34 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' '));
                        }
                        taccaNera.addLine(PosizionaCursore());
                        taccaNera.addLine(buildNonFiscalItemFattura(rc));
                        totaleScontrino += rc.getPrezzo();
                    }
                }
            }
        }
        if (fiscale) {
            for (Map.Entry<Double, Double[]> entry : s.extra_Castello.entrySet()) {
                Double[] ivaTotali = castelletto.get(entry.getKey());
                if (ivaTotali == null || ivaTotali[0] == null) {
                    ivaTotali = new Double[]{0.0d, 0.0d};
                }
                double iva = ivaTotali[0];
                // Extra per-rate amounts are merged without rounding, unlike the per-row
                // accumulation.
                ivaTotali[0] = iva + entry.getValue()[0];
                double tot = ivaTotali[1];
                ivaTotali[1] = tot + entry.getValue()[1];

                castelletto.put(entry.getKey(), ivaTotali);
            }
        }

        taccaNera.addLine(PosizionaCursore() + padLeft("-", this.larghezza, '-'));

        return output;
    }

    public final List<Integer> StampaDatiDocumento(boolean scontoAppl) {

        // dot is static, so every call moves it by 30 for all instances.
        dot = dot + 30;
        List<Integer> output = new ArrayList<>();
        String str_num = "";
        String str_data = "";
        Scontrino s = datiStampante.scontrino;

        output.addAll(PosizionaCursore());

        // Only invoices have a copy label, chosen when scontoAppl is true. Unknown document types
        // print just the number after a space.
        if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura) {
            if (!scontoAppl) {
                str_num = BuilderAppender.start(resource.getString(R.string.Fattura_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
            } else {
                str_num = BuilderAppender.start(resource.getString(R.string.Copia_Fattura_Num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
            }
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.ricevuta_fiscale) {
            str_num = BuilderAppender.start(resource.getString(R.string.Ricevuta_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_buoni_pasto) {
            str_num = BuilderAppender.start(resource.getString(R.string.Fattura_bp_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else if (datiStampante.scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa) {
            str_num = BuilderAppender.start(resource.getString(R.string.Fattura_riep_num), " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        } else {
            str_num = BuilderAppender.start("", " ").append(String.valueOf(s.getProgressivoScontrino())).toString();
        }
        // The number is padded on the left so it ends at the printer's right margin.
        writeOutputStream(output, padLeft(" ", this.getPrinterWidth() - str_num.length(), ' ') + str_num);

        if (s.getDataOraApertura() != null) {
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            str_data = sdf.format(s.getDataOraApertura());
        } else {
            Date currentDate = new Date();
            long currentTime = currentDate.getTime();
            // Current date corrected by the configured clock offset
            str_data = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, currentTime, currentDate, currentDate);
        }

        output.addAll(PosizionaCursore());
        writeOutputStream(output, padLeft(" ", this.getPrinterWidth() - str_data.length(), ' ') + str_data);
        return output;
    }

    /**
     * The touchTavoli layout splits the whole amount at the single IvaTicket rate. The other
     * layout prints one line per castelletto rate and consumes the map.
     */
    public final void StampaRiepilogoIva(final HashMap<Double, Double[]> castelletto, final boolean fiscale, final BufferTaccaNera taccaNera, final boolean touchTavoli) {

        Scontrino s = datiStampante.scontrino;
        String Separatore = padLeft("-", this.getPrinterWidth(), '-');
        larghezza = this.getPrinterWidth();
        String TotPag = "";
        int IVA;
        double dIMPONIBILE;
        double dIMPOSTA;

        if (touchTavoli)
        {
            StringBuilder importoBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.importo, importoBuilder, " ");
            TotPag = UrlBuilder.build(importoBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaDifetto(s.getImporto()).length()), ' ') + Converti.ArrotondaDifetto(s.getImporto());
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            if (StaticState.OperatoreCorrente != null)
            {
                taccaNera.addLine(PosizionaCursore());
                String operatore = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from the payment data replaces the current operator's
                // name. clerkName must not be null whenever payment_info is set.
                if(datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")) {
                    operatore = datiStampante.payment_info.clerkName;
                }
                taccaNera.addLine(DatePickerButtonListener.appendResource(resource, R.string.Operatore, new StringBuilder(), ": ", operatore));
            }

            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(padLeft("", larghezza, '-'));

            // The receipt is marked paid when nothing is left uncollected and no bank transfer is
            // pending, or when the suspended state is forced to 2. Unlike the other layout,
            // uncollected invoices count here.
            if (s.pagamento.getNoincassoBeni() + s.pagamento.getNoincassoServizi() + s.pagamento.getNoincassoFatture() == 0d && s.pagamento.getPagamentoBonifico() == 0d || s.pagamento.getForzaStatoSospeso() == 2) {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Pagato));
            } else {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Non_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Non_Pagato));
            }
            if (s.getCliente() != null) {
                double importoFiscaleScontato;
                if (s.getCliente().Sconto != 0)
                {
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                    importoFiscaleScontato = s.getImportoScontato() * ((100 - s.getCliente().Sconto) / 100);
                }
                else
                {
                    importoFiscaleScontato = s.getImportoScontato();
                }
            }

            IVA = StaticState.Impostazioni.IvaTicket;
            // VAT is extracted from the gross amount. With IvaTicket 22, the divisor is 1.22, so
            // 12.20 gives imponibile 10.00 and imposta 2.20.
            dIMPONIBILE = Converti.arrotonda(s.getImporto() / (Converti.arrotonda((IVA + 100) / 100d)));
            dIMPOSTA = Converti.arrotonda(s.getImporto() - dIMPONIBILE);

            TotPag = String.format(resource.getString(R.string.scorporoIVA), (Converti.arrotonda((IVA + 100) / 100d) * 100));
            TotPag = TotPag + padLeft(Converti.ArrotondaDifetto(dIMPOSTA), this.getPrinterWidth() - TotPag.length(), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            TotPag = resource.getString(R.string.Imponibile);
            TotPag = TotPag + padLeft(Converti.ArrotondaEccesso(dIMPONIBILE), this.getPrinterWidth() - TotPag.length(), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            TotPag = resource.getString(R.string.Iva) + " " + String.valueOf(IVA) + "%";
            // Width reserved for the label plus a fixed 4 characters for the rate
            TotPag = TotPag + padLeft(Converti.ArrotondaEccesso(dIMPOSTA), this.getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4), ' ');
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);

            StringBuilder totaleBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.Totale, totaleBuilder, " ");
            TotPag = UrlBuilder.build(totaleBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            // The total is rebuilt from the two rounded parts, so it matches the lines printed
            // above it.
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaDifetto(dIMPONIBILE + dIMPOSTA).length()), ' ') + Converti.ArrotondaDifetto(dIMPONIBILE + dIMPOSTA);
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(Separatore);
        }
        else
        {
            StringBuilder importoBuilder = new StringBuilder();
            PrinterConnectionAlert.appendString(resource, R.string.importo, importoBuilder, " ");
            TotPag = UrlBuilder.build(importoBuilder, StaticState.Impostazioni.DescrizioneValuta, " ");
            TotPag = TotPag + padLeft(" ", larghezza - (TotPag.length() + Converti.ArrotondaEccesso(s.getImporto()).length()), ' ') + Converti.ArrotondaEccesso(s.getImporto());
            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(TotPag);
            if (StaticState.OperatoreCorrente != null)
            {
                taccaNera.addLine(PosizionaCursore());
                String operatore = StaticState.OperatoreCorrente.Nome;
                if(datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")) {
                    operatore = datiStampante.payment_info.clerkName;
                }
                taccaNera.addLine(DatePickerButtonListener.appendResource(resource, R.string.Operatore, new StringBuilder(), ": ", operatore));
                taccaNera.addLine(Cmd_Newline);
            }

            if (s.getTavolo() != null)
            {
                TotPag = resource.getString(R.string.Tavolo) + ": " + s.getTavolo().getDescrizione();
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(TextWrapper.alignRight(TotPag, larghezza, this, " ", new StringBuilder(), TotPag));
            }

            taccaNera.addLine(PosizionaCursore());
            taccaNera.addLine(padLeft("", larghezza, '-'));

            // Totals are reset here because this layout accumulates them from the castelletto.
            dIMPONIBILE = dIMPOSTA = 0d;
            if (s.pagamento.getNoincassoBeni() + s.pagamento.getNoincassoServizi() == 0d && s.pagamento.getPagamentoBonifico() == 0d || s.pagamento.getForzaStatoSospeso() == 2) {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Pagato));
            } else {
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft(" ", larghezza - resource.getString(R.string.Corrispettivo_Non_Pagato).length(), ' ') + resource.getString(R.string.Corrispettivo_Non_Pagato));
            }

            if (fiscale) {
                StringBuilder dettaglioIVA = new StringBuilder();
                Iterator<Map.Entry<Double, Double[]>> iter = castelletto.entrySet().iterator();
                double dCORRISPETTIVO = 0d;

                while (iter.hasNext()) {
                    Map.Entry<Double, Double[]> entry = iter.next();
                    // Columns are read by index: [0] goes under Imponibile, [1] under
                    // Corrispettivo, and their difference under Iva.
                    double impNetto = entry.getValue()[0];
                    double impImposta = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - entry.getValue()[0]);
                    double impLordo = entry.getValue()[1];
                    // Row layout: rate as an integer in 3 columns, then 15, 15 and 9 columns, 42
                    // characters in all, matching the header and underline below.
                    TotPag = padLeft(Converti.intero((entry.getKey())), 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impLordo), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impNetto), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(impImposta), 9, ' ') + "\n";
                    dIMPONIBILE += impNetto;
                    dIMPOSTA += impImposta;
                    dCORRISPETTIVO += impLordo;
                    dettaglioIVA.append(TotPag);
                    // Each entry is removed once printed, so the caller's castelletto is empty
                    // afterwards and a second call prints no rate lines.
                    iter.remove();
                }
                String aTotPag2 = padLeft(resource.getString(R.string.Corrispettivo), 15, ' ');
                String aTotPag3 = padLeft(resource.getString(R.string.Imponibile), 15, ' ');
                String aTotPag4 = padLeft(resource.getString(R.string.Iva), 9, ' ');
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft("%", 3, ' ') + aTotPag2 + aTotPag3 + aTotPag4);
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(Separatore);

                // With an empty castelletto, split on "" yields one empty string, so a single
                // blank line is still printed.
                String[] righieIva = dettaglioIVA.toString().split("\n");
                for(int i = 0; i < righieIva.length; i++) {
                    taccaNera.addLine(PosizionaCursore());
                    taccaNera.addLine(righieIva[i]);
                }

                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(padLeft("", 3, ' ') +
                        padLeft("----------", 15, ' ') +
                        padLeft("----------", 15, ' ') +
                        padLeft("-------", 9, ' '));
                TotPag = padLeft("", 3, ' ') + padLeft(Converti.ArrotondaEccesso(dCORRISPETTIVO), 15, ' ')
                        + padLeft(Converti.ArrotondaEccesso(dIMPONIBILE), 15, ' ') + padLeft(Converti.ArrotondaEccesso(dIMPOSTA), 9, ' ');

                taccaNera.addLine(PosizionaCursore());
                // The totals line is printed bold, and normal mode is restored before the closing
                // separator.
                taccaNera.addLine(Cmd_SetGrassetto);
                taccaNera.addLine(TotPag);
                taccaNera.addLine(PosizionaCursore());
                taccaNera.addLine(Cmd_NormalMode);
                taccaNera.addLine(Separatore);
            }
        }
    }

    /**
     * Writes the header, then archives both the raw output and a copy without control bytes under
     * the current receipt number. Returns 2000 if the write fails, 0 otherwise.
     */
    public final int saveDgfeRecord(ArrayList output, Scontrino s) {
        DgfeClass d = new DgfeClass();
        writeOutputStreamHeaderInt(output, larghezza);
        // Copy of the output without the printer control sequences
        buffer = new ArrayList<>(output);
        // removeAll drops every element equal to any byte of the sequence, wherever it occurs, not
        // just whole sequences. A printable character that shares a value with a command byte is
        // lost from the stripped copy too. Cmd_Newline and Cmd_SetGrassetto are not stripped.
        buffer.removeAll(Arrays.asList(Cmd_AcousticBuzz));
        buffer.removeAll(Arrays.asList(Cmd_ResetPrinter));
        buffer.removeAll(Arrays.asList(Cmd_RigaNormale));
        buffer.removeAll(Arrays.asList(Cmd_RigaDoppiaGrass));
        buffer.removeAll(Arrays.asList(Cmd_RigaGrass));
        buffer.removeAll(Arrays.asList(Cmd_RigaMediaGrass));
        buffer.removeAll(Arrays.asList(Cmd_ReverseMode));
        buffer.removeAll(Arrays.asList(Cmd_NormalMode));
        buffer.removeAll(Arrays.asList(Cmd_PrintAndFeed));
        buffer.removeAll(Arrays.asList(Cmd_PaperCut));
        String afterComp = Converti.IntArrayToAsciiString((Integer[]) buffer.toArray(new Integer[buffer.size()]));
        String beforeComp = Converti.IntArrayToAsciiString((Integer[]) output.toArray(new Integer[output.size()]));
        Date d2 = new Date();
        // The timestamp is shifted back by the configured clock offset, as for the document date.
        d2.setTime(d2.getTime() - (StaticState.DateMillisDiff * 1L));

        if (!d.ScriviDgfe(StaticState.Impostazioni.ProgrAzzeramenti, s.getProgressivoScontrino(), d2, beforeComp, afterComp)) {
            return 2000;
        }
        return 0;
    }

    /**
     * Builds one 42-column item line: quantity 6, description 12, unit price 10, amount 10, VAT 4.
     */
    public List<Integer> buildNonFiscalItemFattura(final RigaScontrino rc)
    {
        List<Integer> output = new ArrayList<>();
        String int_qta;
        String iva = "";
        String prezzo = "";

        // The checks below read this as the quantity in thousandths. For example, 1.5 gives 1500,
        // which prints as one decimal.
        long int_qta_conta = Converti.doubleToAbsoluteInteger(rc.Qta, 3);
        // Discount rows print no VAT and no unit price, only the amount.
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto)
        {
            if (rc.articoli_data != null) {
                iva = StringBuilderFactory.create("").append((int) rc.Iva).toString();
            } else {
                if (rc.Iva!=0.0) {
                    iva = Converti.intero(rc.Iva);
                } else if (rc.IsBuonoCompensato()) {
                    // A compensated voucher with no rate of its own is shown at the ticket VAT
                    // rate.
                    iva = String.valueOf(StaticState.Impostazioni.IvaTicket);
                }

            }
        }
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto)
        {
            prezzo = Converti.ArrotondaEccesso(rc.getPrezzo());
        }

        String importo = Converti.ArrotondaEccesso(rc.getTot());

        // Quantity is shown only for undiscounted articles whose category is not a variants
        // category. Other rows leave the field blank.
        if (rc.TipoSconto == RigaScontrino.TipoScontoRiga.NessunoSconto && rc.articoli_data != null && rc.articoli_data.categoria_data != null && !rc.articoli_data.categoria_data.CategoriaVarianti) {
            if (int_qta_conta % 1000 == 0) {
                int_qta = StringBuilderFactory.create("").append((int) rc.Qta).toString();
            } else if (int_qta_conta % 100 == 0) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                int_qta = String.format("%.1f", rc.Qta);
            } else if (int_qta_conta % 10 == 0) {
                int_qta = String.format("%.2f", rc.Qta);
            } else {
                int_qta = String.format("%.3f", rc.Qta);
            }
        } else {
            int_qta = " ";
        }

        writeOutputStream(output, padRight(int_qta, 6, ' '));
        String descrizione;

        if(StaticState.Impostazioni.UsaCategoriaInStampa && rc.articoli_data != null){
            // With UsaCategoriaInStampa on, categoria_data must be non-null for any row that has
            // articoli_data.
            descrizione = rc.articoli_data.categoria_data.Descrizione;
        } else {
            descrizione = rc.Descrizione;
        }

        // On discount rows, a leading asterisk and the whitespace after it are removed.
        if (descrizione.startsWith("*") && (rc.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)) {
            descrizione = descrizione.substring(1).trim();
        }

        // Descriptions of 13 or more characters are cut to 12 so the fixed columns stay aligned.
        if (descrizione.length() >= 13)
        {
            descrizione = descrizione.substring(0, 12);
        }

        writeOutputStream(output, padRight(descrizione, 12, ' '));
        writeOutputStream(output, padLeft(prezzo, 10, ' '));
        writeOutputStream(output, padLeft(importo, 10, ' '));
        writeOutputStream(output, padLeft(iva, 4, ' '));

        return output;
    }

	private static final int PRINTER_WIDTH_42 = 42;					//char a riga

	private static final int PRINTER_WIDTH_48 = 48;

	private static final int PRINTER_WIDTH_50 = 50;					//per fusion

	public ArrayList items = new ArrayList<>();

	public StampanteListener.RispostaStampante doPrintPosConnectorService()  {

		return doPrintPosConnectorService(false, 0, null);
	}     

 public String buildNonFiscalItemFatturaRiep(RigaScontrino scontrino)
    {
        String prezzo = Converti.ArrotondaEccesso(scontrino.getPrezzoScontato());
        String descrizione = scontrino.Descrizione;
        
        // Cutting to 30 keeps 30 - length from going negative, so the price column always starts
        // at the same place.
        if(descrizione.length() > 30)
        	descrizione = scontrino.Descrizione.substring(0, 30);   //taglio descrizione lunghe     
        //La descrizione è formattata a sinistra e riempita con spazi...
        
        return new StringBuilder().append(descrizione)
                                  .append(padRight(" ", 30 - descrizione.length(), ' '))
                                .append(padLeft(" ", 7 - prezzo.length(), ' '))
                                .append(prezzo)
                                .toString();
    }        

 
public String buildNonFiscalItemPreno(RigaStatistica scontrino)
    {   
    	String[] dati = scontrino.Descrizione.split("\\|");	//devo mettere l'escape altrimenti non riconosce split
    	
    	// Descrizione must hold at least two '|'-separated fields, because dati[1] is always read;
    	// with fewer fields this throws.
    	String sdescriz = new StringBuilder(padRight(dati[0], 10))
    			.append(dati[1])
    			.append(padRight(" ", 10 - dati[1].length()))
    			.toString();

    	// The third field is optional and is cut to 22 characters so it fits its fixed-width
    	// column.
    	if (dati.length > 2) {
    		if (dati[2].length() > 22)
    			dati[2] = dati[2].substring(0, 22);		//taglio descrizione lunghe
    		sdescriz = new StringBuilder(sdescriz)
    				.append(dati[2])
    				.append(padRight(" ", 22 - dati[2].length()))
    				.toString();
    	}
    	
        return sdescriz;
    } 

   
   /**
    * ritorna 42, 48 o 50 caratteri in base al tipo di stampante in azione
    * se non trova alcuna stampante ritorna 42 altrimenti 
    * se trova una stampante, la interroga per stabilire il tipo ed infine ritorna
    * il numero di caretteri possibili per la larghezza massima
    * @return larghezza massima della riga in caratteri
    */
    public final int getPrinterWidth()
    {
		int reldPrinterWidth = PRINTER_WIDTH_42;
		DatiStampante calledDS;

    	if(printerWidthToUse > 0)		//valore già calcolato
			return printerWidthToUse;

        calledDS = datiStampante;

		// With no printer configured this returns 42 without caching it, so every later call
		// checks again until a printer with an ip is set.
		if(calledDS == null || calledDS.ip == null)    //se non c'è la stampante
		{
			return PRINTER_WIDTH_42;
		}
		
    	// A Fusion printer is recognised from its ip alone, so it gets 50 columns without being
    	// queried.
    	if(StaticState.HWFusion && StaticState.IsFusionNF() && CommPortUart.IsFusionCom(datiStampante.ip)) 	//è una stampante Fusion
    	{
    		reldPrinterWidth = PRINTER_WIDTH_50;
    	}
    	else
    	{
    		try {

    			String xinfo = getInfoNf();

    			// Only a reply whose text before the first ':' contains "06" gives 48; an empty
    			// reply, a one-character reply or an IOException keeps 42.
    			if(!xinfo.isEmpty() && xinfo.length() > 1 && xinfo.split(":")[0].contains("06"))    //se c'è una risposta
    				reldPrinterWidth = PRINTER_WIDTH_48;

    		} catch (IOException e) {
    			//la stampante non risponde: si assume quella con carattere da 42
    		}
    	}

    	// Cached only after a printer was checked, so a query that failed is not retried.
    	printerWidthToUse = reldPrinterWidth;
	
   		return reldPrinterWidth;
    }

    
    /**
     * apre il ceretto dei contanti
     * @throws IOException
     */
    public void doApriCassetto() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_CashDrawerOpen);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        // Flush right after writing so the drawer command goes out now and does not wait in a
        // buffer.
        this.commPort.write(bytes, 0, bytes.length);
        this.commPort.flush();
    }       

    
    /**
     * apre il coperchio in modo da montare la carta
     * @throws IOException
     */
    public void doOpenPaperCover() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_OpenPaperCover);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        commPort.write(bytes, 0, bytes.length);
        commPort.flush();
    }

    
    /**
     * fa avaznare la carta
     * @throws IOException
     */
    public void doPaperFeed() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_Newline);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        this.commPort.write(bytes, 0, bytes.length);
        this.commPort.flush();
    }

    /**
     * Overwritten by every eseguiComando call, including the retry, so they only describe the
     * command in progress.
     */
    public PrinterDriver.ComandiStampante comandi;

    /**
     * Time of the last display write that found the serial device disconnected. It is static, so
     * every instance shares it. For example, with an error at time t, a display write at t+3500 ms
     * is refused and one at t+4001 ms is tried again.
     */
    public static long delayMillis;

    /**
     * Set only by a SCRIVI_DISPLAY that found the serial device disconnected on a FusionNF setup.
     * Any other call that reaches the finally block with a port clears it.
     */
    public static boolean displayErrorPending = false;

    /**
     * Before connecting, it filters out commands that need no printer. It then connects, checks
     * the cover on IsConti printers and dispatches the command. I/O failures caused by a broken
     * pipe or a refused connection are retried once.
     */
    @Override
    public void eseguiComando(PrinterDriver.ComandiStampante comando, DatiStampante datiStampante) throws InterruptedException {
        // Declared outside the try so the finally block can drop pending data and arm the display
        // delay.
        boolean deviceNotConnected = false;
        this.datiStampante = datiStampante;
        this.comandi = comando;
        try {
            // A printer with no ip is reported as printed without connecting or sending anything.
            if (datiStampante.ip == null) {
                listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
            } else if (StaticState.IsFusionNF() && comando == PrinterDriver.ComandiStampante.SCRIVI_DISPLAY && displayErrorPending && (System.currentTimeMillis() - delayMillis) <= 4000) {
                // display writes are refused for 4 seconds after the serial device was found disconnected
                if (listener != null)
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_SINTASSI_XML);
            } else {
                // documents left to the fiscal printer are confirmed without connecting
                switch (comando) {
                    case STATISTICHE_MACRO:
                        // The 1.2 s wait runs before connecting. If it is interrupted, the general
                        // catch below reports ERRORE_GENERICO.
                        Thread.sleep(1_200);
                        break;
                    case SCONTRINO:
                        if (StaticState.Impostazioni.StampaScontrino && !StaticState.Impostazioni.StampaScontrinoNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case FATTURA:
                        if (StaticState.Impostazioni.StampaFattura && !StaticState.Impostazioni.StampaFatturaNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case RESOCONTO_FATTURA_BP:
                    case FATTURA_BP:
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && !StaticState.Impostazioni.StampaFatturaBpNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case PREVIEW_FATTURA_RIEPILOGATIVA:
                    case FATTURA_RIEPILOGATIVA:
                        // Summary invoices use the same StampaFatturaNonFisc flag as plain
                        // invoices, not a flag of their own.
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && !StaticState.Impostazioni.StampaFatturaNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case ESTRATTO:
                    case ESTRATTO_TAVOLO:
                        if (StaticState.Impostazioni.StampaEstratto && !StaticState.Impostazioni.StampaEstrattoNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case STAMPA_BUONO_SCONTO:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    default: break;
                }

                // Every command below this point needs the connection. The early returns above
                // still pass through finally, which closes whatever commPort holds.
                Connetti(datiStampante);

                // On IsConti printers a non-zero cover status aborts before anything is sent. The
                // catch below reports the response carried by the exception.
                if (datiStampante.IsConti){
                    int coverStatus = this.readCoverStatus();
                    if (coverStatus != 0)
                        throw new NonFiscalPrinterException(this.fromErrorCode(coverStatus));
                }

                // comandi equals comando here, because both were set at the top of this call.
                switch (comandi) {
                    case STATISTICHE_MACRO:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            // With non-fiscal document printing enabled, this prints the same
                            // statistics as STATISTICHE.
                            listener.riceviMessaggio(printStatistics());
                        }
                        break;

                    case LEGGI_DGFE_NON_FISC:
                        listener.riceviMessaggio(stampaDGFE(datiStampante.Descrizione));
                        break;
                    case SCONTRINO:
                    case RISTAMPA_SCONTRINO:
                        // prezzoIvato is in scope for the whole switch. Each later case assigns it
                        // before reading it, so a new case that reads it must assign it too.
                        boolean prezzoIvato = false;

                        // Only the automatic receipt takes the price mode from isFusionNfPrinter.
                        // RISTAMPA_SCONTRINO always uses false.
                        if (comandi == PrinterDriver.ComandiStampante.SCONTRINO)
                            prezzoIvato = isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaScontrino && StaticState.Impostazioni.StampaScontrinoNonFisc)
                            listener.riceviMessaggio(prepScontrino(true, false, prezzoIvato, comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case RICEVUTA_FISCALE:
                    case RISTAMPA_RICEVUTA_FISCALE:
                        if (comandi == PrinterDriver.ComandiStampante.RICEVUTA_FISCALE)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        if (StaticState.Impostazioni.StampaRicevutaFiscale) {
                            if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                listener.riceviMessaggio(prepFattura(false, prezzoIvato, false));
                            else
                                listener.riceviMessaggio(prepTaccaNera(false, false, false, false, prezzoIvato, false));
                        } else {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        }
                        break;

                    case FATTURA:
                    case RISTAMPA_FATTURA:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        // The last branch is reached only by RISTAMPA_FATTURA. FATTURA with the
                        // same flags already returned before connecting.
                        if (StaticState.Impostazioni.StampaFattura && StaticState.Impostazioni.StampaFatturaNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA)
                                    listener.riceviMessaggio(prepTaccaNera(true, false, false, true, prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, false, false, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA)
                                    listener.riceviMessaggio(prepFattura(true, prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFattura(true, prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFattura)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // Unlike plain invoices, the meal-voucher and summary cases answer
                    // NIENTE_DA_STAMPARE, not SUCCESS, when the document is enabled but left to
                    // the fiscal printer.
                    case RESOCONTO_FATTURA_BP:
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc)
                            listener.riceviMessaggio(prepFatturaBpPreview());
                        else if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case FATTURA_BP:
                    case RISTAMPA_FATTURA_BP:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA_BP)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        // The NIENTE_DA_STAMPARE branch is reached only by RISTAMPA_FATTURA_BP.
                        // FATTURA_BP with those flags already returned before connecting.
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaBpTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP)
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, true, false, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP)
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case PREVIEW_FATTURA_RIEPILOGATIVA:
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc)
                            listener.riceviMessaggio(prepFatturaRiepilogativaPreview());
                        else if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case FATTURA_RIEPILOGATIVA:
                    case RISTAMPA_FATTURA_RIEP:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaRiepTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, false, true, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case ESTRATTO:
                    case RISTAMPA_PRECONTO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc)
                            listener.riceviMessaggio(prepScontrino(false, false, prezzoIvato, comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // This differs from the fiscal extract only in the second argument passed to
                    // prepScontrino.
                    case ESTRATTO_TAVOLO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc)
                            listener.riceviMessaggio(prepScontrino(false, true, prezzoIvato,comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case STAMPA_BUONO_SCONTO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            // The listener gets printReceipt's response and then a SUCCESS, so it
                            // receives two messages for this command.
                            listener.riceviMessaggio(printReceipt(prezzoIvato));

                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else if (!StaticState.Impostazioni.AbilitaStampaDocumenti) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.DOCUMENTI_NON_ABILITATI);
                        } else {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        }
                        break;

                    // Success is reported without reading any result. Only an exception from
                    // doApriCassetto changes the outcome.
                    case ApriCasseto:
                        doApriCassetto();

                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case AVANZA_CARTA:
                        doPaperFeed();
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case APRI_COVER_CARTA:
                        doOpenPaperCover();
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case SCRIVI_DISPLAY:
                        listener.riceviMessaggio(scriviDisplay());
                        break;

                    case TEST_HARDWARE_STAMPANTE:
                        listener.riceviMessaggio(testHardware());
                        break;

                    // The connection is opened and closed, but nothing else is sent.
                    case BUZZER:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case GET_INFO_NF:
                        // The result goes only to stampaToast, and riceviMessaggio is never called
                        // for this command.
                        listener.stampaToast(getInfoNf());
                        break;

                    case GET_ALL_INFO_NF:
                        // CONNESSIONE_SUCCESS is sent before the status is read, so a later
                        // failure reaches the listener as a second message.
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.CONNESSIONE_SUCCESS);

                        StampanteListener.RispostaStampante[] response = CheckStatusAndGetResponse(datiStampante);
                        String status = "";
                        // Only the first three entries are read, giving one character per entry
                        // depending on whether it is SUCCESS. A shorter array throws, and the
                        // command ends as ERRORE_GENERICO.
                        for (int i = 0; i< 3; i++){
                            status = status + Converti.booleToInt(!response[i].equals(StampanteListener.RispostaStampante.SUCCESS));
                        }
                        listener.stampaToast(status);
                        break;

                    case GET_INFO_RT:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case STATISTICHE:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(printStatistics());
                        }
                        break;

                    case AZZERAMENTO_ECR:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaStatisticheSimple());
                        }
                        break;

                    case PRELIEVO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaPrelievo(prezzoIvato));
                        }
                        break;

                    case VERSAMENTO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaVersamento(prezzoIvato));
                        }
                        break;

                    case POS_RECEIPT:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaPosReceipt());
                        }
                        break;
                    case SCN_REGALO:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaScontrinoRegalo());
                        }
                        break;

                    case RIEPILOGO_COMANDA:
                        listener.riceviMessaggio(prepRiepilogo(false));
                        break;

                    case RIEPILOGO_STORNI:
                        listener.riceviMessaggio(prepRiepilogo(true));
                        break;

                    case STORNO:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepStorno());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case STAMPA_MONOPOLI:
                        // The setting is read before the flags are checked. An empty list throws
                        // and ends as ERRORE_GENERICO. Only the exact, case-sensitive value "NF"
                        // enables printing.
                        String StampaNF = new DbManager().getMonopolioSettings("StampaNF").get(0);

                        if (StaticState.Impostazioni.StampaDocumentiNonfiscale && StampaNF.equals("NF"))
                            listener.riceviMessaggio(prepScontrinoMonopoli(false));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case RISTAMPA_ULT_COMANDA:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case COMANDA:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepComanda(datiStampante.IsConti));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case DELIVERA_RIEPILOGO:
                        // Whether this is a delivery printer is looked up by the ip alone.
                        boolean deliveryPrinter = isDeliveryPrinter(datiStampante.ip);
                        if (StaticState.Impostazioni.AbilitaStampaComande && deliveryPrinter)
                            listener.riceviMessaggio(prepDeliveraRiepilogo());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case ORDINE_EVASO:
                        listener.riceviMessaggio(prepOrdineEvaso());
                        break;

                    case PRENOTAZIONI:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(printReservations());
                        }else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case SEGNA_POSTO:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(printReservedSlip());
                        }else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // No response is sent to the listener for this command.
                    case STAMPA_LOGO:
                        break;

                    case POS_CONNECTOR_OP:
                        listener.riceviMessaggio(doPrintPosConnectorService());
                        break;

                    case MESSAGGIO_CENTRO_DI_PRODUZIONE:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepMessaggioCentroDiProduzione());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // Any command without its own case, ristampe included, prints a comanda when
                    // comande are enabled.
                    default:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepComanda(datiStampante.IsConti));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                }
            }
        } catch (IOException e1) {
            Log.e("PosA", "", e1);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();

            //disconnette il socket della stampante in caso di errore i/o
            //e riprova una volta il comando
            if (!e1.getMessage().equals("sendto failed: EPIPE (Broken pipe)") && (!e1.getMessage().contains("ECONNREFUSED (Connection refused)") || busy) || busy) {
                // Only this exact message marks the serial device as disconnected, which drives
                // the discard and the display delay in finally.
                deviceNotConnected = e1.getMessage().equals("serial custom device not connected");
                // Cleared so that the next failure on this instance may be retried again.
                busy = false;
                listener.riceviMessaggio(StampanteListener.RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER);
            } else {
                try {
                    // Set before the retry so that a second failure inside it takes the reporting
                    // branch instead of recursing.
                    busy = true;
                    // The port is closed before the retry, and the cached socket for this ip is
                    // removed from StaticState.hSocket so the retry does not find it there.
                    commPort.close();
                    // A refused connection waits 3 s before retrying. A broken pipe retries at
                    // once.
                    if(e1.getMessage().contains("ECONNREFUSED (Connection refused)"))
                        Thread.sleep(3_000);

                    //l'indirizzo ip non può essere nullo
                    StaticState.hSocket.remove(datiStampante.ip);
                    // The retry sends its own response and closes its own port in its finally, so
                    // this outer call reports nothing itself. An exception that escapes this catch
                    // block skips the sibling catches and leaves the method after the outer
                    // finally runs.
                    eseguiComando(comando, datiStampante);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NonFiscalPrinterException nfpEx) {
            Log.e("PosA", "", nfpEx);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            // The exception carries the response to report, for example the one mapped from a
            // cover status.
            StampanteListener.RispostaStampante rispostaStampante = nfpEx.getRispostaStampante();
            listener.riceviMessaggio(rispostaStampante);
        } catch (Exception ex) {
            Log.e("PosA", "", ex);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();

            // Any other failure, including an interrupted wait before connecting, is reported as
            // ERRORE_GENERICO.
            listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_GENERICO);
        } finally {
            try {
                // commPort can still be null when no connection was ever made on this instance. On
                // early returns it may hold the port from a previous call.
                if (commPort != null) {
                    // with the serial device disconnected, pending data is dropped before closing
                    if (deviceNotConnected)
                        commPort.discardData();

                    // This also runs after a retry, when the port has already been closed.
                    commPort.close();
                    // The delay is armed only when a display write on a FusionNF setup found the
                    // serial device disconnected. Every other outcome clears it, so the next
                    // display write is attempted.
                    if (deviceNotConnected && StaticState.IsFusionNF() && comando == PrinterDriver.ComandiStampante.SCRIVI_DISPLAY) {
                        // display writes are refused for the next few seconds
                        delayMillis = System.currentTimeMillis();
                        displayErrorPending = true;
                    } else displayErrorPending = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This sends Cmd_cover_status and waits up to 4500 ms for a one-byte reply. It returns 0 when
     * the reply has neither bit 2 nor bit 5 set.
     */
    public final int readCoverStatus() throws IOException 
    {
    	byte[] data=new byte[256];

        Timer mTimer=new Timer();

        mTimer.Set(1500);//ms
        mTimer.Start();

        ArrayList byteBuffer=new ArrayList();

        Timer TimerTxRx=new Timer();
        TimerTxRx.Set(4500);//ms
        TimerTxRx.Start();

        byteBuffer.clear();//command buffer
        writeOutputStream(byteBuffer,Cmd_cover_status);

        int status=-1;
        Integer[] dest = new Integer[byteBuffer.size()];
        byteBuffer.toArray(dest);

        byte[] outputBuffer=Converti.IntArrayToPrinterByteArray(dest,false);
        int len = readResponse(this.commPort, outputBuffer, data, TimerTxRx,1 , 20);
        if (len != 0 && len == 1)
        {
            status=0;
            // Bit 5 is tested after bit 2, so when both are set the status is 21, not 19. Any
            // reply that is not exactly one byte leaves the status at -1.
            if( (data[0] & 0x04) != 0)//Bit 2
                status=19;
            if( (data[0] & 0x20) != 0)//Bit 5
                status=21;
        }

        return status;
    }

    /**
     * This returns the status byte or bytes in hex, a ':' and the firmware version, each part
     * empty when not read.
     */
    public String getInfoNf() throws IOException
    {
        String edg = "";
        boolean edgOk=false;
        byte []data=new byte[4];
        int len;

        Timer mTimer=new Timer();

        byte stat1=(byte)0xFF, stat2=(byte)0xFF;

        mTimer.Set(3000);//ms
        mTimer.Start();

        Integer outputBuffer[];
        byte[] buf;
        ArrayList byteBuffer=new ArrayList();

        writeOutputStream(byteBuffer,Cmd_GSI_1byte);
        outputBuffer = new Integer[byteBuffer.size()];
        outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
        buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);

        // One 3000 ms timer covers the status request, the fallback and the firmware request. If
        // the first steps use it up, the firmware query is skipped and the string after ':' stays
        // empty.
        len=sendAndCheck(this.commPort,buf,data,mTimer,1);
        if (mTimer.Expired() || len <= 0)
        {
            edgOk = false;
        }
        // else byte writing was successful
        else if ((stat1=data[0]) != -1)
        {
            edgOk = true;
        }
        else
        { // Gs i 1 doesn't work, use Gs i 2
            byteBuffer.clear();
            writeOutputStream(byteBuffer,Cmd_GSI_2byte);
            outputBuffer = new Integer[byteBuffer.size()];
            outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
            buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);
            len=sendAndCheck(this.commPort,buf,data,mTimer,2);
            if(len>1)
            {
                stat1=data[0];
                stat2=data[1];
                edgOk = true;
            }
        }

        // firmware version read from the printer
        String fwStringRead="";
        // get NFP Firmware
        if(!mTimer.Expired())
        {
            byteBuffer.clear();
            writeOutputStream(byteBuffer,Cmd_GetFwVer);
            outputBuffer = new Integer[byteBuffer.size()];
            outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
            buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);

            // without a valid status byte 4 bytes are expected, else 1
            if (stat1 == (byte)0xFF)
                len = sendAndCheck(this.commPort,buf, data,mTimer, 4);
            else
                len = sendAndCheck(this.commPort,buf, data,mTimer, 1);

            // The four-byte firmware reply is decoded from the whole data array, so all 4 bytes
            // form the string. A single byte is shown as two hex digits.
            if(len>=4)
                fwStringRead=new String(data, "UTF-8");
            else if(len==1)
                fwStringRead = String.format("%02X", data[0]);
        }

        if (edgOk)
        {
            // The result looks like "0x12:" plus the firmware for one status byte, or "0x12 0x34:"
            // plus the firmware for two. It is just ":" when no status or firmware was read.
            edg=(stat2==(byte)0xFF)?String.format("0x%02X", stat1):
                    String.format("0x%02X 0x%02X", stat1, stat2);
        }
        return edg+":"+fwStringRead;
    }

    /**
     * The value is padded to the columns left after the label. At 27 columns with a 6-character
     * label, that is 21 columns.
     */
    public final String buildLabelLine(String label, String value) 
    {
        return new StringBuilder(label).append(padLeft(value, larghezza - label.length(), ' ')).toString();
    }

    /**
     * This prints the receipt to commPort, optionally opening the cash drawer first, and returns
     * the mapped result of saving the record.
     */
    public final StampanteListener.RispostaStampante printReceipt(boolean apriCassetto) throws IOException
    {
        Scontrino scontrino=datiStampante.scontrino;
        // The status is read before anything else. Any nonzero value returns without sending a
        // byte, and this happens even when scontrino is null.
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        // larghezza is a field, so the width read here persists for later calls. With Carta60mm
        // set, the value left by earlier calls is used, which starts at 27.
        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        ArrayList byteBuffer=new ArrayList();

        if(apriCassetto)
            writeOutputStream(byteBuffer,Cmd_CashDrawerOpen);

        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        printCustomerCentered(byteBuffer,scontrino.getCliente());
        scontrino.getProgressivoScontrino();
        String nonFiscal = resource.getString(R.string.buono_sconto);

        writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-nonFiscal.length(),' ')+nonFiscal);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,Cmd_Newline);

        if(scontrino.getTavolo()!=null)
        {
            String tavolo=resource.getString(R.string.Tavolo)+": "+scontrino.getTavolo().getDescrizione();
            writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
            writeOutputStream(byteBuffer,padLeft(" ",larghezza-tavolo.length(),' ')+tavolo);
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_RigaNormale);
            writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        Date date=new Date();
        // The device clock is shifted back by StaticState.DateMillisDiff milliseconds before
        // formatting. The multiplication by 1L makes the subtraction run in long arithmetic.
        date.setTime(date.getTime()-(StaticState.DateMillisDiff*1L));
        String testo=resource.getString(R.string.Data)+": "+Converti.printableFormatFormat().format(date);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-testo.length(),' ')+testo);
        writeOutputStream(byteBuffer,Cmd_Newline);

        writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
        writeOutputStream(byteBuffer,Cmd_Newline);

        // holds the date line until a printed row replaces it; written again below the rows
        String valore=testo;

        for (int i = 0; i < scontrino.Righe.size(); i++) 
        {
            RigaScontrino riga = scontrino.Righe.get(i);

            // A row prints only if it is not a separator or Monopoli article and has a positive
            // price, a gift quantity (getOmaggio) above zero, or a zero price while NoStampaSeZero
            // is off. Negative-price rows with no gift quantity are always skipped.
            if (riga.IsSeparatore() || riga.IsArticoloMonopoli()
                    || !((riga.getPrezzo() == 0 && !StaticState.Impostazioni.NoStampaSeZero)
                    || riga.getPrezzo() > 0 || riga.getOmaggio() > 0))
                continue;

            valore=Converti.ArrotondaEccesso(riga.getPrezzo());
            String qta=Converti.intero(riga.Qta);

            String descrizione;
            writeOutputStream(byteBuffer,Cmd_RigaNormale);

            writeOutputStream(byteBuffer,padRight(qta,3));

            if (StaticState.Impostazioni.UsaCategoriaInStampa)
                descrizione = riga.articoli_data.categoria_data.Descrizione;
            else
                descrizione = riga.Descrizione;

            // Each row has 3 columns of quantity, larghezza - 9 columns of description and
            // padding, and 6 columns of price, for larghezza in total. At 27 that is 3 + 18 + 6.
            int offset=9;
            // A description longer than larghezza - 9 is cut to larghezza - 10. At 27 columns, a
            // 25-character description becomes 17 characters, followed by 1 padding column.
            if (descrizione.length() > (larghezza - offset))
                descrizione = descrizione.substring(0, larghezza - (offset+1));

            if(descrizione.length()==18)
            {
                writeOutputStream(byteBuffer,padRight(descrizione,((larghezza-descrizione.length())-offset)));
            }
            else
            {
                writeOutputStream(byteBuffer,new StringBuilder(descrizione).append(padRight(" ",(larghezza-descrizione.length())-offset)).toString());
            }


            // The price is right-aligned in a 6-column field.
            writeOutputStream(byteBuffer,padLeft(" ",6-valore.length(),' ')+valore);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        scontrino.getImporto();

        writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-valore.length(),' ')+valore);
        writeOutputStream(byteBuffer,Cmd_Newline);

        for (int k = 0; k < 3; k++) 
        {
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        if (StaticState.OperatoreCorrente != null) 
        {
            Operatore operatore = StaticState.OperatoreCorrente;

            writeOutputStream(byteBuffer,Cmd_RigaNormale);
            writeOutputStream(byteBuffer,resource.getString(R.string.Operatore)+": "+operatore.Nome);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        writeOutputStream(byteBuffer,padLeft(StaticState.Impostazioni.MachineName,larghezza,' '));
        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        // The raw value 8 is added as a single int right after Cmd_PrintAndFeed and before the cut
        // command. Keep the three in this order.
        byteBuffer.add(8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        // The whole job goes out in one write followed by a flush.
        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        // The same integer buffer that was sent to the printer is passed to saveDgfeRecord. Its
        // return code, not the write, decides the result.
        int returnValue=saveDgfeRecord(byteBuffer,scontrino);
        return fromErrorCode(returnValue);
    }

    @SuppressLint("DefaultLocale")
    public final StampanteListener.RispostaStampante printReservations() throws IOException
    {
        padLeft("-",getPrinterWidth(),'-');

        Scontrino scontrino=datiStampante.scontrino;
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;


        ArrayList byteBuffer=new ArrayList();
        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);

        String title=resource.getString(R.string.Elenco_Prenotazioni);
        if(scontrino.getStatisticeHasPreconto())
            title=title+" (*)";

        writeOutputStream(byteBuffer,title);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);

        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        for (int k = 0; k < scontrino.getStatistiche().size(); k++)
        {
            RigheStatistiche righeStatistica = scontrino.getStatistiche().get(k);

            String colonnaTavoli=resource.getString(R.string.Tavolo);
            String colonnaOra=resource.getString(R.string.Ora);
            String colonnaCameriere=resource.getString(R.string.prenota_string_input_name);

            if(righeStatistica.Descrizione != null && righeStatistica.Descrizione.length() > 0)
            {
                writeOutputStreamSeparatorLine(byteBuffer,larghezza);
                writeOutputStream(byteBuffer,Center(righeStatistica.Descrizione.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            // The header takes 10 + 10 + 20 = 40 columns whatever larghezza is.
            writeOutputStream(byteBuffer,padRight(colonnaTavoli,10)+padRight(colonnaOra,10)+padRight(colonnaCameriere,20));
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
            String totale=resource.getString(R.string.Totale);
            totale=totale+" "+StaticState.Impostazioni.DescrizioneValuta;

            for (int m = 0; m < righeStatistica.Righe.size(); m++)
            {
                RigaStatistica riga = righeStatistica.Righe.get(m);
                if(riga.Descrizione != null)
                {
                    if(riga.Descrizione != totale)
                    {
                        writeOutputStream(byteBuffer,buildNonFiscalItemPreno(riga));
                    }
                }
            }//fine del ciclo di righe

            writeOutputStreamSeparatorLine(byteBuffer,larghezza);

            writeOutputStream(byteBuffer,Cmd_Newline);
        }//fine del ciclo di stampe

        writeOutputStream(byteBuffer,padLeft(StaticState.Impostazioni.MachineName,larghezza,' '));
        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        byteBuffer.add(8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        // After a successful status check this always reports code 0 once the bytes are written.
        return fromErrorCode(0);
    }

    @SuppressLint("DefaultLocale")
    public final StampanteListener.RispostaStampante printReservedSlip() throws IOException
    {
        String title;
        padLeft("-",getPrinterWidth(),'-');

        Scontrino scontrino=datiStampante.scontrino;
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;


        ArrayList byteBuffer=new ArrayList();
        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);

        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);

        title=resource.getString(R.string.RISERVATO);

        if(scontrino.getStatisticeHasPreconto())
            title=title+" (*)";

        // The title is centered on a fixed 32 columns, not on larghezza.
        writeOutputStream(byteBuffer,Center(title,32));

        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
        writeOutputStream(byteBuffer,Cmd_Newline);


        for (int k = 0; k < scontrino.getStatistiche().size(); k++)
        {
            RigheStatistiche righeStatistica = scontrino.getStatistiche().get(k);


            String colonnaTavoli=resource.getString(R.string.Tavolo);
            String colonnaOra=resource.getString(R.string.Ora);
            String colonnaCameriere=resource.getString(R.string.Note);

            if(righeStatistica.Sala != null && righeStatistica.Sala.length() > 0)
            {
                writeOutputStream(byteBuffer,Center(righeStatistica.Sala.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            if(righeStatistica.Descrizione != null && righeStatistica.Descrizione.length() > 0)
            {
                writeOutputStream(byteBuffer,Center(righeStatistica.Descrizione.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            writeOutputStream(byteBuffer,padRight(colonnaTavoli,10)+padRight(colonnaOra,10)+padRight(colonnaCameriere,20));
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
            String totale=resource.getString(R.string.Totale);
            totale=totale+" "+StaticState.Impostazioni.DescrizioneValuta+" ";

            for (int m = 0; m < righeStatistica.Righe.size(); m++)
            {
                RigaStatistica riga = righeStatistica.Righe.get(m);

                if(riga.Descrizione != null)
                {
                    if(riga.Descrizione != totale)
                    {
                        // description holds "time|name"
                        String info[]=riga.Descrizione.split("\\|");


                        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Data)+" "+riga.Date);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Ora)+" "+info[0]);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Nome)+" "+info[1]);
                        writeOutputStream(byteBuffer,Cmd_RigaNormale);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                    }
                }
            }//fine del ciclo di righe

            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
        }//fine del ciclo di stampe

        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        byteBuffer.add(8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        return fromErrorCode(0);
    }

    public final void printSplitPayment(ArrayList byteBuffer,Cliente cliente,double importoIva,double amountToPay)
    {
        // This writes nothing unless a client is given and that client uses split payment.
        if(cliente != null && cliente.isSplitPayment())
        {
            String amountToPayString=resource.getString(R.string.Iva_1)+" "+StaticState.Impostazioni.DescrizioneValuta+" ";
            String importo=Converti.ArrotondaDifetto(importoIva);
            // The label sits on the left and the amount is right-aligned. The padding is larghezza
            // minus both lengths. At 27 columns, a 10-character label and "12.50" get 12 spaces.
            writeOutputStream(byteBuffer,new StringBuilder(amountToPayString).append(padLeft(" ",larghezza-(importo.length()+amountToPayString.length()),' ')).append(importo).toString());

            amountToPayString=resource.getString(R.string.amount_to_pay)+" "+StaticState.Impostazioni.DescrizioneValuta+" ";
            importo=Converti.ArrotondaDifetto(amountToPay);
            // Only the amount-to-pay line is medium bold. Normal style is restored right after it
            // so the centered text below prints plain.
            writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
            writeOutputStream(byteBuffer,new StringBuilder(amountToPayString).append(padLeft(" ",larghezza-(importo.length()+amountToPayString.length()),' ')).append(importo).toString());
            writeOutputStream(byteBuffer,Cmd_RigaNormale);

            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_Newline);

            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p0).toUpperCase(),larghezza));
            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p1).toUpperCase(),larghezza));
            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p2).toUpperCase(),larghezza));

            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }
    }

	// Prints the statistics report carried by the current receipt.
	public final StampanteListener.RispostaStampante printStatistics()
			throws IOException {
		Scontrino oScontrino = datiStampante.scontrino;
		
		// The cover is checked and the width chosen before the receipt is null-checked, so an open
		// cover is reported even when there is nothing to print.
		int errore = readCoverStatus();
		
		if(errore != 0)
			return fromErrorCode(errore);
		
		if(!datiStampante.Carta60mm)
			larghezza = getPrinterWidth();

		if (oScontrino == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		ArrayList outcommands = new ArrayList();
		
		int statType = oScontrino.getStatisticheTipo();

		writeOutputStreamHeaderInt(outcommands, larghezza);
		
		writeOutputStreamSeparatorLine(outcommands, larghezza);
		writeOutputStream(outcommands, Cmd_RigaNormale);
		String operatore = padLeft(resource.getString(R.string.Numero) + ": " + String.valueOf(oScontrino.getProgressivoScontrino()), larghezza, ' ');

		writeOutputStream(outcommands, operatore);
		writeOutputStream(outcommands, Cmd_Newline);
		
		// totale and subTotale are declared once for the whole report and carry across sections.
		// subTotale is zeroed after each printed subtotal; totale never is.
		double totale = 0;
		double subTotale = 0;
		
		// Sentinel for "no group yet". The first grouped row always differs from it (unless its
		// group is literally "xyz"), so its header is printed but no empty subtotal comes before
		// it.
		String statGroup = "xyz";
		
		for (int i = 0; i < oScontrino.getStatistiche().size(); i++) {
			RigheStatistiche statistiche = oScontrino.getStatistiche().get(i);
			
			writeOutputStreamSeparatorLine(outcommands, larghezza);
			writeOutputStream(outcommands, Cmd_RigaMediaGrass);
			
			String descrizione = statistiche.Descrizione;
			// The marker goes on every section title whenever the receipt is flagged with
			// preconto.
			if(oScontrino.getStatisticeHasPreconto()){
				descrizione = StringAppender.concat(descrizione, " (*)");
			}
            writeOutputStream(outcommands, IntIdWhereClause.center(descrizione, larghezza, 2, this, " ", new StringBuilder(), descrizione));
			writeOutputStream(outcommands, Cmd_Newline);
			
			if(statType == R.string.stat_u88){
				
				if(statistiche.From != null && statistiche.From.length() > 0 && statistiche.To != null && statistiche.To.length() > 0){
					
					
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
					writeOutputStream(outcommands, Cmd_Newline);
					StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_From)), 
							padLeft(statistiche.From, larghezza - resource.getString(R.string.Date_From).length(), ' '), outcommands);
					
					writeOutputStream(outcommands, Cmd_Newline);
					

					StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_To)), 
							padLeft(statistiche.To, larghezza - resource.getString(R.string.Date_To).length(), ' '), outcommands);

					writeOutputStream(outcommands, Cmd_Newline);
				}
				
				
				writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				
				if(oScontrino.getStatisticheCancellazioniNumber() > 0){
					writeOutputStream(outcommands, padLeft(resource.getString(R.string.numero_azzeramenti) + " " + String.valueOf(oScontrino.getStatisticheCancellazioniNumber()), larghezza, ' '));
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				}
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, padLeft(" ", larghezza, ' '));
				writeOutputStream(outcommands, Cmd_Newline);
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				
				final String malformed = resource.getString(R.string.Descrizione);
				
				final String importo = resource.getString(R.string.QuantitaEstesa);
				
				
				String libero = padRight("", 5);
				writeOutputStream(outcommands, libero);
				
				writeOutputStream(outcommands, malformed);
				
				final String spostamento = importo;
				final StringBuilder extract = new StringBuilder();
				final int trasduttore = 25;
				// The column header is right-aligned in a fixed 25 columns after 5 blank ones. It
				// does not follow larghezza.
				writeOutputStream(outcommands, TextWrapper.alignRight(spostamento, trasduttore, this, " ", extract, spostamento));
				
				writeOutputStream(outcommands, Cmd_Newline);
				writeOutputStream(outcommands, Cmd_RigaNormale);

				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					
					final String qta = StringBuilderFactory.create("").append(stat.Id).toString();
					
					String shortenedDescription;
					
					// Descriptions are cut to 20 characters and then trimmed, so they may end up
					// shorter than 20.
					if(stat.Descrizione.length() >= 20)
						shortenedDescription = stat.Descrizione.substring(0, 20).trim();
					else
						shortenedDescription = stat.Descrizione;
					
					// Quantita is truncated to int before conversion, so any fraction is dropped.
					String qta_s = String.format("%.3f", Converti.integerToRelativeDouble((int)stat.Quantita, 3));

					writeOutputStream(outcommands, padRight(qta, 5));
					int strCorpo = shortenedDescription.length();

					// The row is a 5-column id, the description, padding, and an 11-column
					// quantity, so the padding is larghezza minus the text length minus 16.
					writeOutputStream(outcommands, 
							shortenedDescription + padRight(" ", larghezza - (strCorpo + 16)));

					
					writeOutputStream(outcommands, TextWrapper.alignRight(qta_s, 11, this, " ", new StringBuilder(), qta_s));
					writeOutputStream(outcommands, Cmd_Newline);
					// In this report the subtotal sums quantities, not amounts, and it is printed
					// only when non-zero.
					subTotale += Converti.ArrotondaDifettoDouble(stat.Quantita);

					++j;
				}
				
				if(subTotale != 0){
					final String sottoTotale_str = String.format("%.3f", Converti.integerToRelativeDouble((int)subTotale, 3));
					
					//vado a capo con striscio per totale quantità
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					writeOutputStream(outcommands, padLeft("--------------", larghezza));
					writeOutputStream(outcommands, Cmd_Newline);
					
					final StringBuilder totaleBuilder = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, totaleBuilder, " ");
					
					final String totaleLine = DatePickerButtonListener.appendResource(resource, R.string.mono4_txt_col6_lbl, totaleBuilder, "  : ", sottoTotale_str);

					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					
					writeOutputStream(outcommands, TextWrapper.alignRight(totaleLine, larghezza, this, " ", new StringBuilder(), totaleLine));
					writeOutputStream(outcommands, Cmd_Newline);
					subTotale = 0;
				}
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
			}else if(statType == R.string.stat_magazzino){
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				final String merce = resource.getString(R.string.min_qta);
				final String tipoRiga = resource.getString(R.string.Descrizione);
				final String offset = resource.getString(R.string.Giacenza);
				
				String libero = padRight(tipoRiga, 3);
				writeOutputStream(outcommands, libero);
				libero = padRight(" ", larghezza - merce.length() - 20) + merce;
				writeOutputStream(outcommands, libero);
				
				writeOutputStream(outcommands, TextWrapper.alignRight(offset, 7, this, " ", new StringBuilder(), offset));
				writeOutputStream(outcommands, Cmd_Newline);
				writeOutputStream(outcommands, Cmd_RigaNormale);

				int righe = larghezza - (merce.length() + tipoRiga.length() + 7);
				righe = righe + 5;
				righe = righe - offset.length();
				
				libero = padRight(tipoRiga, tipoRiga.length() + 7, ' ');
				libero = padRight(merce, merce.length() + righe, ' ');
				libero = padRight(offset, 0, ' ');
				
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					final String importo = StringBuilderFactory.create("").append(stat.Imponibile).toString();
					
					final String qta = StringBuilderFactory.create("").append(stat.Importo).toString();
					String substring = stat.Descrizione;
					if (substring.length() >= 20) {
						substring = substring.substring(0, 20).trim();
					}

					// The description is padded to larghezza-20, then two 10-wide right-aligned
					// columns follow. Example: width 48 and 20 characters gives 8 + 10 + 10.
					writeOutputStream(outcommands, StringBuilderFactory.create(substring).append(padRight("", larghezza - (substring.length() + 20), ' ')).append(padLeft(importo, 10, ' ')).append(padLeft(qta, 10, ' ')).toString());
					
					writeOutputStream(outcommands, Cmd_Newline);
					++j;
				}

				writeOutputStreamSeparatorLine(outcommands, larghezza);
			}else{
				
				// Dates are printed only when both From and To are non-empty.
				if(statistiche.From != null && statistiche.From.length() > 0 && statistiche.To != null && statistiche.To.length() > 0){
					
					
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
					writeOutputStream(outcommands, Cmd_Newline);
					
					// Cash-keeper reports show only the To value, right-aligned, not the From/To
					// pair.
					if(statType == R.string.stat_solvitec || 
							statType == R.string.stat_solvitec_box ||
							statType == R.string.stat_solvitec_tot ||
							statType == R.string.stat_emptycashkeeper){
						
						
						if(statType == R.string.stat_emptycashkeeper){
							Operatore operatoreCorrente = StaticState.OperatoreCorrente;
							// The operator line is printed only when there is a current operator.
							// A non-empty clerk name from payment info replaces the operator's own
							// name.
							if(operatoreCorrente != null){
								String operator = operatoreCorrente.Nome;
								
								PaymentInfo paymentInfo = datiStampante.payment_info;
								if(paymentInfo != null)
									if(!paymentInfo.clerkName.equals(""))
										operator = datiStampante.payment_info.clerkName;
								writeOutputStream(outcommands, Cmd_RigaNormale);
								writeOutputStream(outcommands, DatePickerButtonListener.appendResource(resource, R.string.Operatore, new StringBuilder(), ": ", operator));
								writeOutputStream(outcommands, Cmd_Newline);
								writeOutputStream(outcommands, Cmd_Newline);
							}
						}
						
						writeOutputStream(outcommands, padLeft(statistiche.To, larghezza, ' '));
					}else{
						StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_From)), 
								padLeft(statistiche.From, larghezza - resource.getString(R.string.Date_From).length(), ' '), outcommands);
						
						writeOutputStream(outcommands, Cmd_Newline);
						
		
						StringBuilderFactory.appendAndWrite(new StringBuilder().append(resource.getString(R.string.Date_To)), 
								padLeft(statistiche.To, larghezza - resource.getString(R.string.Date_To).length(), ' '), outcommands);
					}
					
					writeOutputStream(outcommands, Cmd_Newline);
					
				}
				
				writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				
				if(oScontrino.getStatisticheCancellazioniNumber() > 0){
					writeOutputStream(outcommands, padLeft(resource.getString(R.string.numero_azzeramenti) + " " + String.valueOf(oScontrino.getStatisticheCancellazioniNumber()), larghezza, ' '));
					writeOutputStream(outcommands, padLeft("-", larghezza, '-'));
				}
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, padLeft(" ", larghezza, ' '));
				writeOutputStream(outcommands, Cmd_Newline);
				
				writeOutputStream(outcommands, Cmd_RigaNormale);
				
				
				if(statType == R.string.stat_iva){
					final StringBuilder totaleBuilder = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, totaleBuilder, " ");
					totaleBuilder.append(StaticState.Impostazioni.DescrizioneValuta);
					final String importo = totaleBuilder.toString();
					final String qta = resource.getString(R.string.Iva);
					final String substring = resource.getString(R.string.Imponibile);
					// This needs the Descrizione resource to have at least 9 characters. The
					// header is 10 + 10 + 10 + 12 = 42 wide.
					writeOutputStream(outcommands, StringBuilderFactory.create(resource.getString(R.string.Descrizione).substring(0, 9) + ".").append(padLeft(substring, 10, ' ')).append(padLeft(qta, 10, ' ')).append(padLeft(importo, 12, ' ')).toString());
					

				}else{
					final String importo = resource.getString(R.string.Importo);
					final String qta = resource.getString(R.string.Descrizione);
					
					String libero = padRight(resource.getString(R.string.Quantita), 5);
					writeOutputStream(outcommands, libero);
					writeOutputStream(outcommands, qta);
					libero = padRight(" ", larghezza - qta.length() - 13);
					writeOutputStream(outcommands, libero);
					writeOutputStream(outcommands, TextWrapper.alignRight(importo, 7, this, " ", new StringBuilder(), importo));
					writeOutputStream(outcommands, Cmd_Newline);

				}
				
				writeOutputStreamSeparatorLine(outcommands, larghezza);
				
				int j = 0;
				
				while (j < statistiche.Righe.size()) {
					final RigaStatistica stat = statistiche.Righe.get(j);
					final String descrizioneRiga = stat.Descrizione;
					
					// Rows that are themselves totals are skipped
					if (descrizioneRiga != null && !descrizioneRiga.contains(resource.getString(R.string.Totale))) {
					
						if(statistiche.usaRagruppamento){
							// A null group is stored back as an empty string, so ungrouped rows
							// form one group with an empty header.
							if(stat.Gruppo == null)
								stat.Gruppo = "";
							if( !stat.Gruppo.equals(statGroup) ){
								
								// On a group change, the previous group's subtotal is printed
								// before the new header, except for the first group.
								if(!statGroup.equals("xyz")){
									final String sottoTotale_str = Converti.ArrotondaEccesso(subTotale);

									String line = padLeft("---------", larghezza);
									
									writeOutputStream(outcommands, line);
									writeOutputStream(outcommands, Cmd_Newline);

									writeOutputStream(outcommands, Cmd_RigaMediaGrass);

									writeOutputStream(outcommands, TextWrapper.alignRight(sottoTotale_str, larghezza, this, " ", new StringBuilder(), sottoTotale_str));
									
									writeOutputStream(outcommands, Cmd_RigaNormale);

									writeOutputStream(outcommands, Cmd_Newline);
									
									subTotale = 0;
								}

								statGroup = stat.Gruppo;
								String stampCommand = statGroup;
								
								writeOutputStream(outcommands, Cmd_Newline);

								writeOutputStream(outcommands, Cmd_RigaMediaGrass);
								writeOutputStream(outcommands, stampCommand);
								writeOutputStream(outcommands, Cmd_RigaNormale);

								writeOutputStream(outcommands, Cmd_Newline);
								writeOutputStream(outcommands, Cmd_RigaNormale);

								
								writeOutputStream(outcommands, padLeft("-", larghezza, '-'));

								writeOutputStream(outcommands, Cmd_Newline);
								
							}
						}
					
						if(statType == R.string.stat_iva){

							final String importo = Converti.ArrotondaDifetto(stat.Imponibile);
							// VAT is computed as Importo minus Imponibile, with both values
							// rounded down before subtracting.
							final String qta = Converti.ArrotondaEccesso(Converti.ArrotondaDifettoDouble(stat.Importo) - Converti.ArrotondaDifettoDouble(stat.Imponibile));
							final String substring = Converti.ArrotondaDifetto(stat.Importo);
							
							writeOutputStream(outcommands, Cmd_RigaNormale);
							// The three amount columns take 10+10+12 = 32 characters, and the
							// padding fills the rest of the line after the description.
							writeOutputStream(outcommands, stat.Descrizione + padRight("", larghezza - (stat.Descrizione.length() + 32), ' ') + padLeft(importo, 10, ' ') + padLeft(qta, 10, ' ') + padLeft(substring, 12, ' '));
							writeOutputStream(outcommands, Cmd_Newline);
							
							final String descrizionea = stat.Descrizione;
							
							StringBuilder totaleBuilder = new StringBuilder();
							UrlBuilder.appendResource(resource, R.string.Totale, totaleBuilder, " ");
							totaleBuilder.append(StaticState.Impostazioni.DescrizioneValuta);
							if (descrizionea.contains(totaleBuilder.toString())) {
								writeOutputStream(outcommands, Cmd_Newline);
							}
							else if(!(stat.Descrizione.equals(Scontrino.TipoDocumento.buonoSconto.toString()) || 
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_buoni_pasto.toString())) ||
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_riepilogativa.toString())) )){

								totale += stat.Importo;
								subTotale += stat.Importo;
							}
						}else{
							final String importo = Converti.ArrotondaDifetto(stat.Importo);
							String qta = Converti.doubleToString(stat.Quantita);

							// A zero quantity leaves the quantity column blank.
							if (stat.Quantita == 0) {
								qta = "";
							}
							
							writeOutputStream(outcommands, Cmd_RigaNormale);
							writeOutputStream(outcommands, padRight(qta, 5));
							
							String shortenedItemDescription = stat.Descrizione;
							
							// The cut leaves at most larghezza-17 characters, which keeps the
							// padding below at least one column. Example: width 48 and a
							// 40-character text gives 31 chars; 5 + 31 + 1 + 11 = 48.
							if(shortenedItemDescription != null && shortenedItemDescription.length() >= (larghezza - 16 )){
								shortenedItemDescription = shortenedItemDescription.substring(0, larghezza - 16 - 1).trim();
							}
							
							
							writeOutputStream(outcommands, 
									StringBuilderFactory.create(shortenedItemDescription).append(padRight(" ", larghezza - (shortenedItemDescription.length() + 16))).toString());
							
							writeOutputStream(outcommands, TextWrapper.alignRight(importo, 11, this, " ", new StringBuilder(), importo));
							writeOutputStream(outcommands, Cmd_Newline);
							
							StringBuilder totaleBuilder = new StringBuilder();
							final String descrizioneb = stat.Descrizione;
							UrlBuilder.appendResource(resource, R.string.Totale, totaleBuilder, " ");
							totaleBuilder.append(StaticState.Impostazioni.DescrizioneValuta);
							if (descrizioneb.contains(totaleBuilder.toString())) {
								writeOutputStream(outcommands, Cmd_Newline);
							}
							else if(!(stat.Descrizione.equals(Scontrino.TipoDocumento.buonoSconto.toString()) || 
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_buoni_pasto.toString())) ||
									(stat.Descrizione.equals(Scontrino.TipoDocumento.fattura_riepilogativa.toString()))
									)){
								totale += stat.Importo;
								subTotale += stat.Importo;
							}
						}
					}
					++j;
				}

				// This flushes the subtotal of the last group, or of the whole section when
				// grouping is off. A zero sum prints nothing.
				if (subTotale != 0) {

					
					final String sottoTotale_str = Converti.ArrotondaEccesso(subTotale);

					String line = padLeft("---------", larghezza, ' ');
					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, line);
					writeOutputStream(outcommands, Cmd_Newline);

					writeOutputStream(outcommands, Cmd_RigaMediaGrass);

					writeOutputStream(outcommands, TextWrapper.alignRight(sottoTotale_str, larghezza, this, " ", new StringBuilder(), sottoTotale_str));

					writeOutputStream(outcommands, Cmd_RigaNormale);
					writeOutputStream(outcommands, Cmd_Newline);

					subTotale = 0;
				}
				
				// The VAT report has no grand total line, only the per-group subtotals.
				if(statType != R.string.stat_iva){
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
					writeOutputStream(outcommands, padLeft("--------------", larghezza));
					writeOutputStream(outcommands, Cmd_Newline);
					
					final StringBuilder totaleBuilder = new StringBuilder();
					UrlBuilder.appendResource(resource, R.string.Totale, totaleBuilder, " ");
					totaleBuilder.append(StaticState.Impostazioni.DescrizioneValuta);
					totaleBuilder.append("  : ");
					totaleBuilder.append(Converti.ArrotondaEccesso(totale));
	
					final String totaleLine = totaleBuilder.toString();
					writeOutputStream(outcommands, Cmd_RigaMediaGrass);
	
					writeOutputStream(outcommands, TextWrapper.alignRight(totaleLine, larghezza, this, " ", new StringBuilder(), totaleLine));
	
					writeOutputStream(outcommands, Cmd_Newline);
				}
				
				final Date tmpNow = new Date();
    			// The clock is shifted back by StaticState.DateMillisDiff before formatting. The
    			// machine name is right-aligned to fill what the date leaves.
    			tmpNow.setTime(tmpNow.getTime() - StaticState.DateMillisDiff);
	        		
				final String dateString = Converti.printableFormatFormat().format(tmpNow);
				final int dateStringlen = dateString.length();
    			
				writeOutputStream(outcommands, Cmd_RigaNormale);
				writeOutputStream(outcommands, Converti.printableFormatFormat().format(tmpNow) + padLeft(StaticState.Impostazioni.MachineName, larghezza - dateStringlen, ' '));
			}

			// This block is inside the per-section loop, so each statistics section ends with its
			// own feed, cut and buzz and comes out as a separate slip.
			writeOutputStream(outcommands, Cmd_PrintAndFeed);
			// This raw value goes straight into the list rather than through writeOutputStream,
			// between the feed and the cut.
			outcommands.add(0x8);
			writeOutputStream(outcommands, Cmd_PaperCut);
			writeOutputStream(outcommands, Cmd_AcousticBuzz);
		}
		
    	// All sections are collected in one command list and sent in a single write, so nothing
    	// reaches the printer until the whole report has been built.
    	byte[] towrite = Converti.IntArrayToPrinterByteArray((Integer[])outcommands.toArray(new Integer[outcommands.size()]), Boolean.FALSE);
    		
    	commPort.write(towrite, 0, towrite.length);
    	commPort.flush();
		
		// The same command list that was just written is passed to saveDgfeRecord, and its code
		// becomes the result. An IOException from the write propagates before this runs.
		return fromErrorCode( saveDgfeRecord(outcommands, oScontrino));
	}

	
	/**
	 * A zero width returns the text unchanged. Otherwise spaces are added on the left up to the
	 * width and longer text is never cut, e.g. ("ab", 5) gives "   ab".
	 */
	public String padLeft(String stringa, int dimensione){
		if(dimensione == 0)
			return stringa;
		return String.format(DatePickerButtonListener.concatInt("%1$", dimensione, "s"), stringa);
	}

	/**
	 * This works like padLeft but pads on the right, e.g. ("ab", 5) gives "ab   ".
	 */
	public String padRight(String stringa, int dimensione){
		if(dimensione == 0)
			return stringa;
		return String.format(DatePickerButtonListener.concatInt("%1$-", dimensione, "s"), stringa);
	}

	/**
	 * This delegates with false as the first argument.
	 */
	public StampanteListener.RispostaStampante prepComanda(boolean z) throws IOException, InterruptedException {
		return prepComanda(false, z);
	}

	/**
	 * The Delivera summary is sent to the till printer (Indirizzo_Ecr, see
	 * PrintManagerDeliveraService), so that address marks the delivery printer.
	 */
	public boolean isDeliveryPrinter(String ip) {
		return ip != null && StaticState.Impostazioni.Indirizzo_Ecr != null && ip.trim().equals(StaticState.Impostazioni.Indirizzo_Ecr.trim());
	}

    public StampanteListener.RispostaStampante prepDeliveraRiepilogo() throws IOException {
        // Preparo lo scontrino
        Scontrino s = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);

        // Comprimo le righe
        s.ComprimiRighe(true, true);

        // comincio a preparare i dati
        if (!datiStampante.Carta60mm) {
            // With 60mm paper the width is left as it is: 27 unless an earlier call on this
            // instance changed the field.
            larghezza = getPrinterWidth();
        }

        // Inizializzo
        ArrayList comanda = new ArrayList();

        // Stampa testata
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Riga Descrizione RIEPILOGO Asporto
        String RiepilogoDelivera = resource.getString(R.string.RiepilogoAsporto);
        StringBuilder SpY = new StringBuilder();
        writeOutputStream(comanda, Cmd_RigaDoppiaGrass);
        // Wrap at half the width to match the large mode set just above. With 27 columns this is
        // 27 / 2 = 13 characters per line.
        writeOutputStream(comanda, TextWrapper.alignRight(RiepilogoDelivera, larghezza / 2, this, "", SpY, RiepilogoDelivera));
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // A capo prima della scritta riga
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Mostro l'ora di emissione comanda
        StringBuilder str = new StringBuilder();
        String Colonna = BracketedStringFormatter.appendLabel(resource, R.string.Ora_Comanda, str, ":");

        // Valori dell'ora di stampa
        Date currentData = new Date();

        // Mostro l'ora di emissione comanda
        String str2 = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, currentData.getTime(), currentData, currentData);

        // Calcolo gli spazi tra le colonne
        int spaceBetweenColumns = larghezza;

        // The padding is the width minus both texts. For example, 27 columns, an 11-character
        // label and a 5-character time give 11 spaces, which push the time to the right edge.
        spaceBetweenColumns -= Colonna.length();
        spaceBetweenColumns -= str2.length();

        writeOutputStream(comanda, Cmd_RigaNormale);
        // When the label and time don't fit, the label goes on its own line and the time starts
        // the next one.
        if (spaceBetweenColumns <= 0) {
            writeOutputStream(comanda, Colonna);
            writeOutputStream(comanda, Cmd_Newline);
        } else {
            // Allineo l'ora a destra della colonna
            Colonna = StringBuilderFactory.create(Colonna).append(padLeft(" ", spaceBetweenColumns)).toString();
            writeOutputStream(comanda, Colonna);
        }
        writeOutputStream(comanda, str2);
        writeOutputStream(comanda, Cmd_Newline);
        writeOutputStreamSeparatorLine(comanda, larghezza);
        // Stampo lo scontrino riga per riga
        for (int index = 0; index < s.Righe.size(); index++) {
            //write righe
            LinkedList printRighe = new LinkedList();
            RigaScontrino r = s.Righe.get(index);

            // The Math.max clamps only keep the index in range. At index 0 every lookup is the row
            // itself, so the index > 0 test is what stops a Bis/Tris row from matching itself. A
            // row counts as following a menu when it is one or two rows after a Bis, or one to
            // three rows after a Tris.
            RigaScontrino prev1 = s.Righe.get(Math.max(0, index - 1));
            RigaScontrino prev2 = s.Righe.get(Math.max(0, index - 2));
            RigaScontrino prev3 = s.Righe.get(Math.max(0, index - 3));
            boolean followingMenu = index > 0 && ((prev1.articoli_data != null && prev1.articoli_data.Bis) || (prev1.articoli_data != null && prev1.articoli_data.Tris) ||
                    (prev2.articoli_data != null && prev2.articoli_data.Bis) || (prev2.articoli_data != null && prev2.articoli_data.Tris) ||
                    (prev3.articoli_data != null && prev3.articoli_data.Tris));
            if (r.articoli_data != null && (r.articoli_data.IsMenuFisso || r.articoli_data.articoli_menu != null || followingMenu)) {
                // Splittare in righe
                if (followingMenu) {
                    // Flag 16 marks a row that belongs to a preceding Bis/Tris. It is set on the
                    // cloned row itself and printed bracketed at indent 8 further down.
                    r.printFlag = 16;
                    printRighe.add(r);

                } else {
                    RigaScontrino rClone = ReceiptLineUtils.cloneRigaScontrino(r);
                    // The main menu row keeps flag 0, so it prints with the quantity columns. Its
                    // components follow it as separate rows.
                    rClone.printFlag = 0;
                    printRighe.add(rClone);

                    // Each menu component becomes its own row with flag 1. Its Note is cleared so
                    // the notes print only once, under the main row.
                    for (Articoli art : r.articoli_data.articoli_menu) {
                        RigaScontrino rh = ReceiptLineUtils.cloneRigaScontrino(r);
                        rh.Descrizione = art.Descrizione;
                        rh.Note = "";
                        rh.printFlag = 1;
                        // Swapping in the component's article means the Delivera and category
                        // filters below test the component, not the menu.
                        rh.articoli_data = art;
                        printRighe.add(rh);
                    }
                }
            } else
                printRighe.add(r);

            HelperPrintComande helper = new HelperPrintComande();
            for (int printIndex = 0; printIndex < printRighe.size(); printIndex++) {
                RigaScontrino printRiga = (RigaScontrino) printRighe.get(printIndex);
                // Non stampo righe sconto
                if (printRiga.Sconto > 0.0)
                    continue;
                if (printRiga.IsSeparatore()) {
                    continue;
                }

                // Leggio eventuali dati da sovrascrivere per le stampe
                if (printRiga.articoli_data == null || !printRiga.articoli_data.isDelivera())
                    continue;

                // Rows flagged as add-price items are left out of the summary.
                if (printRiga.articoli_data.isDeliveraAddPrice())
                    continue;

                // Azzero il Moduledata di comanda q di menu
                helper.initModuleDataMainPlu(printRiga);
                // Controllo se è una variante di ingrediente e lo stampo diversamente
                boolean restoreData = helper.overridePrintModuleDataForCategoriaIngradiente(printRiga);

                // Variant and ingredient rows print as a bullet line: " - " for a removed
                // ingredient and " + " for an added one, after a 5-space indent.
                if ((printRiga.articoli_data != null && printRiga.articoli_data.categoria_data != null) &&
                        (printRiga.articoli_data.categoria_data.CategoriaVarianti || printRiga.articoli_data.categoria_data.CategoriaIngrediente)) {
                    Integer[] textMode = Cmd_RigaMediaGrassSpace;

                    String desc;
                    String bullet;
                    writeOutputStream(comanda, textMode);
                    if (printRiga.getNegativeVariant()) {
                        // Variante di ingrediente
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        bullet = " - ";
                        desc = bullet + printRiga.Descrizione;
                        StringAppender.writePaddedRight(larghezza, 5, this, desc, sb, comanda);
                    } else {
                        // Variante di ingrediente
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        bullet = " + ";
                        desc = bullet + printRiga.Descrizione;
                        StringAppender.writePaddedRight(larghezza, 5, this, desc, sb, comanda);
                    }
                    writeOutputStream(comanda, Cmd_RigaNormale);
                    writeOutputStream(comanda, Cmd_Newline);

                } else {
                    writeOutputStream(comanda, Cmd_RigaMediaGrassSpace);
                    // Menu components (bit 1) and rows after a Bis/Tris (bit 16) print the same
                    // way: an 8-space indent, then the description in square brackets.
                    if ((printRiga.printFlag & 1) != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        sb.append(padRight(" ", 3));
                        String desc = printRiga.Descrizione;
                        String bullet = "[";
                        StringBuilder lineBuilder = new StringBuilder();
                        lineBuilder.append(bullet);
                        desc = UrlBuilder.build(lineBuilder, desc, "]");
                        StringAppender.writePaddedRight(larghezza, 8, this, desc, sb, comanda);
                    } else if ((printRiga.printFlag & 16) != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(padRight(" ", 5));
                        sb.append(padRight(" ", 3));
                        String desc = printRiga.Descrizione;
                        String bullet = "[";
                        StringBuilder lineBuilder = new StringBuilder();
                        lineBuilder.append(bullet);
                        desc = UrlBuilder.build(lineBuilder, desc, "]");
                        StringAppender.writePaddedRight(larghezza, 8, this, desc, sb, comanda);
                    } else {
                        // Column layout: 5 for the quantity, 7 for the bracketed history quantity,
                        // and larghezza - 15 for the description. With 27 columns that is 5 + 7 +
                        // 12 = 24.
                        String qta = padRight(Converti.interoZero(printRiga.Qta), 5);
                        String qtaRes = padRight("(" + Converti.interoZero(printRiga.QtaHistory) + ")", 7);
                        int n = larghezza - 15;
                        String desc = padRight(printRiga.Descrizione, n);
                        writeOutputStream(comanda, qta + qtaRes + desc);
                    }
                    writeOutputStream(comanda, Cmd_RigaNormale);
                    writeOutputStream(comanda, Cmd_Newline);
                    // Stampo le note
                    if (printRiga.Note != null && !printRiga.Note.isEmpty()) {
                        writeOutputStream(comanda, Cmd_RigaMediaGrassSpace);
                        String blankColumn = padRight(" ", 6);
                        // A note takes 6 blank columns plus larghezza - 7 of text. With 27 columns
                        // that is 6 + 20.
                        int n = larghezza - 1 - 6;
                        String desc = padRight(printRiga.Note, n);
                        writeOutputStream(comanda, blankColumn + desc);
                        writeOutputStream(comanda, Cmd_RigaNormale);
                        writeOutputStream(comanda, Cmd_Newline);
                    }

                    // Salvo i moduledata comanda
                    helper.saveModuleDataMainPlu(printRiga);
                }
                // Ripristino i moduledata comanda per le stampe
                if (restoreData)
                    helper.restorePrintModuleDataForCategoriaIngradiente(printRiga);
            }
        }

        // Riga divisoria
        writeOutputStreamSeparatorLine(comanda, larghezza);

        // Riga Operatore
        if ((StaticState.OperatoreCorrente != null)) {
            writeOutputStream(comanda, Cmd_RigaNormale);
            StringBuilder sb = new StringBuilder();
            UrlBuilder.appendResource(resource, R.string.Operatore, sb, ": ");
            StringBuilderFactory.appendAndWrite(sb, StaticState.OperatoreCorrente.Nome, comanda);
            writeOutputStream(comanda, Cmd_Newline);
        }


        // Stampo il nome del registratore
        writeOutputStream(comanda, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
        // A capo
        writeOutputStream(comanda, Cmd_PrintAndFeed);
        comanda.add(8);
        // Taglio la carta
        writeOutputStream(comanda, Cmd_PaperCut);
        // Emetto il segnale acustico
        writeOutputStream(comanda, Cmd_AcousticBuzz);

        // Converto i comandi in array di byte per la stampante
        Integer[] finalResult = (Integer[]) comanda.toArray(new Integer[comanda.size()]);
        // The whole slip is sent in one write and then flushed, so nothing is left buffered in the
        // port.
        byte[] finalResultByte = Converti.IntArrayToPrinterByteArray(finalResult, Boolean.FALSE);

        // Scrivo i byte sulla porta
        commPort.write(finalResultByte, 0, finalResultByte.length);
        commPort.flush();

        StampanteListener.RispostaStampante ris = fromErrorCode(0);

        // Ritorno OK
        if (ris != StampanteListener.RispostaStampante.SUCCESS)
            return fromErrorCode(0);
        else
            return StampanteListener.RispostaStampante.SUCCESS;
    }

    // stampa una fattura senza valore fiscale
    @SuppressLint("DefaultLocale")
    public StampanteListener.RispostaStampante prepFattura(boolean isFattura, boolean riapriCashDrawer, boolean aggiornaProgressivo) throws IOException {
        DbManager db = null;

        // spezzata
        final String spezzata = padLeft("-", getPrinterWidth(), '-');

        //deep copy dello scontrino effettivo perchè potrebbe essere modificato
        Scontrino scontrinoOut = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrinoOut.ComprimiRighe(true);

        // An empty receipt prints nothing but still returns SUCCESS, and it still uses up a
        // progressive number when aggiornaProgressivo is set.
        if(scontrinoOut.Righe.size()==0)
        {
            if(aggiornaProgressivo)
            {
                db = new DbManager();
                scontrinoOut.setProgressivoScontrino(db.GetNextProgrFattura());
                ProgressivoUpdater.storeProgressiveCounter(scontrinoOut, new StringBuilder(), db, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        }

        //recupera il prossimo progressivo per la fattura
        if(aggiornaProgressivo)
        {
            db = new DbManager();
            scontrinoOut.setProgressivoScontrino(db.GetNextProgrFattura());
            db.close();
        }

        // On 60 mm paper larghezza keeps its default of 27. Otherwise it takes the printer width.
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        ArrayList<Integer> ListaDaStampare = new ArrayList<>();

        if (riapriCashDrawer) {
            writeOutputStream(ListaDaStampare, Cmd_CashDrawerOpen);
        }

        // Two passes: row 0 prints the issuer copy and row 1 the customer copy. Both are appended
        // to the same list and sent together after the loop. Changes made to scontrinoOut in the
        // first pass are still there in the second.
        for (int row=0;row<2; row++ )
        {

            //stampa la fattura
            HashMap<Long,Long> gruppoIva = new HashMap<Long, Long>();
            writeOutputStreamHeaderInt(ListaDaStampare, larghezza, true);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // numero documento
            String tipo;
            String sez;
            // The sezionale suffix is added only to fatture. Receipts (ricevute) print the bare
            // number.
            if(StaticState.Impostazioni.SezionaleFattura.isEmpty())
                sez="";
            else
                sez = "/" + StaticState.Impostazioni.SezionaleFattura;
            if(isFattura)
                tipo = resource.getString(R.string.Fattura_num)+ " " + String.valueOf(scontrinoOut.getProgressivoScontrino()) +sez;
            else
                tipo = resource.getString(R.string.Ricevuta_num)+ " " + String.valueOf(scontrinoOut.getProgressivoScontrino());

            writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
            // Right-aligns the document number to larghezza.
            tipo = padLeft(" ", larghezza - tipo.length(),' ') + tipo;
            writeOutputStream(ListaDaStampare, tipo);

            //data e ora
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            Date time = new Date();
            tipo = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, time.getTime(),time,time);

            tipo = padLeft(" ", larghezza - tipo.length(),' ') + tipo;
            writeOutputStream(ListaDaStampare, tipo);
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            if (scontrinoOut.getTavolo() != null)
            {
                tipo = resource.getString(R.string.Tavolo) + ": " + scontrinoOut.getTavolo().getDescrizione();

                writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
                StringBuilder sb = new StringBuilder();
                tipo = TextWrapper.alignRight(tipo, larghezza, this, " ", sb, tipo);
                writeOutputStream(ListaDaStampare, tipo);
                writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
                writeOutputStream(ListaDaStampare, (Cmd_Newline));
            }

            //stampa spezzata
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // Column widths 6, 12, 10 and 10 followed by the VAT label. The item lines and the
            // description wrap at index 11 follow the same columns.
            tipo = padRight(resource.getString(R.string.Quantita), 6,' ')+
                    padRight(resource.getString(R.string.Descrizione_fatt), 12,' ')+
                    padLeft(resource.getString(R.string.Prezzo_fatt), 10,' ')+
                    padLeft(resource.getString(R.string.Totale), 10,' ')+" "+
                    resource.getString(R.string.Iva_fatt);

            writeOutputStream(ListaDaStampare, tipo);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);

            // For romana, all rows are replaced by a single fixed-menu line for
            // getImportoClienteAnalitica at the IvaTicket rate.
            if (scontrinoOut.isRomana()) {
                double val = scontrinoOut.getImportoClienteAnalitica();
                scontrinoOut.Righe.clear();
                RigaScontrino r = new RigaScontrino();
                if (StaticState.Impostazioni.DescrizioneMenuFisso != null && !StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty()) {
                    r.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
                } else {
                    r.Descrizione = resource.getString(R.string.Menu_Fisso);
                }
                r.Qta = 1.0;
                r.setPrezzo(val);
                r.setBuonoCompensato(false);
                r.Iva = StaticState.Impostazioni.IvaTicket;
                r.IvaEsenzione = "";
                r.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
                // Discounted price is stored net of VAT. For example, 11.00 at a 10% IvaTicket
                // rate gives 10.00.
                r.setPrezzoScontato(val / (1.0 + r.Iva / 100.0));
                scontrinoOut.Righe.add(r);
            }

            //stampa gli articoli
            double subtotale = 0;
            for (int i = 0; i < scontrinoOut.Righe.size(); i++)
            {
                RigaScontrino riga = scontrinoOut.Righe.get(i);

                // inserisco l'aliquota del cliente
                if (scontrinoOut.getCliente() != null) {
                    // The customer's VAT rate overrides the rate on every row of the copy, and
                    // this happens before separators and Monopoli rows are skipped.
                    if (scontrinoOut.getCliente().iva_data != null)
                        riga.Iva = scontrinoOut.getCliente().iva_data.getValore();
                }

                // salto separatori e articoli monopoli
                if (riga.IsSeparatore() || riga.IsArticoloMonopoli())
                        continue;

                if (riga.articoli_data != null && !riga.IsScontoSingolo() && !riga.IsScontoSubtotale())
                {

                    // se l'articolo ha attivo l'opzione di nascondi dallo scontrino lo ignoro
                    if (riga.articoli_data.reparto_data != null)
                        if(riga.articoli_data.reparto_data.NoStampaScontrino)
                            continue;

                    // When NoStampaSeZero is set, or the row has a nonzero amount, rows whose
                    // price and omaggio are both zero, or whose (price + omaggio) * Qta is zero,
                    // are not printed.
                    if ((riga.getPrezzo() != 0 && riga.getPrezzo()*riga.Qta != 0) || StaticState.Impostazioni.NoStampaSeZero)
                        {
                            if (riga.getPrezzo() == 0 && riga.getOmaggio() == 0)
                                continue;
                            if ((riga.getPrezzo() + riga.getOmaggio())*riga.Qta == 0)
                                continue;
                        }

                    // prima di stampare aggiorno i gruppi iva
                    Long iva = gruppoIva.get(Converti.doubleToAbsoluteInteger(riga.Iva, 2));

                    if (iva == null)
                        iva = 0L;
                    long nuovoImponibile = Converti.doubleToAbsoluteInteger(riga.Qta*riga.getPrezzoScontato(), 2) + iva;
                    // Only rows with a positive discounted price add to a VAT group. Any amount
                    // they leave out of the groups is corrected against the total afterwards.
                    if (riga.getPrezzoScontato() > 0)
                        gruppoIva.put(Converti.doubleToAbsoluteInteger(riga.Iva, 2), nuovoImponibile);

                    // le varianti hanno la descrizione rientrata
                    if (riga.articoli_data != null && riga.articoli_data.categoria_data != null && !riga.articoli_data.categoria_data.CategoriaVarianti)
                    {
                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);

                    }
                    else if (riga.articoli_data != null && riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaVarianti)
                    {
                            // A row with the note "negvar" is printed with a " -" prefix. Other
                            // variants get a two-space indent.
                            if (riga.Note != null && riga.Note.compareTo("negvar") == 0)
                                riga.Descrizione = " -" + riga.Descrizione;
                            else
                                riga.Descrizione = "  " + riga.Descrizione;

                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);

                    }

                    // stampo il resto della descrizione su più righe, rientrato di 6 caratteri
                    if (riga.articoli_data != null && riga.articoli_data.categoria_data != null)
                    {
                        // Descriptions of 12 or more characters continue from index 11 on extra
                        // lines indented by 6. Each extra line holds at most larghezza - 6
                        // characters, for example 36 when larghezza is 42.
                        if (riga.Descrizione.length()>= 12)
                        {
                            String nota = riga.Descrizione.substring(11);
                            while (nota.length() > 0)
                             {
                                 String rigaNota;
                                 if (nota.length() > larghezza - 6)
                                    rigaNota = nota.substring(0, larghezza - 6);
                                 else
                                    rigaNota = nota;

                                 writeOutputStream(ListaDaStampare, padLeft(rigaNota, 6 + rigaNota.length()));

                                 // Reference equality holds only when the whole remainder fitted
                                 // on this line, which ends the loop.
                                 if (rigaNota == nota)
                                    nota = "";
                                 else
                                    nota = nota.substring(rigaNota.length());
                             }
                        }
                    }

                    writeOutputStream(ListaDaStampare, Cmd_Newline);
                    double prezzo = riga.getPrezzo();
                    // Quantity is applied only when it is positive. With a zero or negative
                    // quantity the unit price is added to the subtotal once.
                    if(riga.Qta>0)
                        prezzo *= riga.Qta;
                    subtotale += prezzo;

                }
                else
                {
                    if (riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
                        {
                            if(riga.IsScontoSubtotale() || riga.IsMaggiorazioneSubtotale())
                            {
                                writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
                                String r = "      " + resource.getString(R.string.sub_totale_1).toUpperCase();
                                // Six spaces plus the label plus a field of 32 minus the label
                                // length keeps the subtotal line at 38 characters when the amount
                                // fits.
                                r += padLeft(Converti.ArrotondaEccesso(subtotale), 32 - resource.getString(R.string.sub_totale_1).toUpperCase().length(), ' ');
                                writeOutputStream(ListaDaStampare, r);
                                writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
                                writeOutputStream(ListaDaStampare, Cmd_Newline);
                            }

                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);
                            writeOutputStream(ListaDaStampare, Cmd_Newline);
                            double prezzo = riga.getPrezzo();
                            if(riga.Qta>0)
                                prezzo *= riga.Qta;
                            subtotale += prezzo;
                        }
                    else if (riga.IsBuonoCompensato())
                    {
                            List<Integer> x = buildNonFiscalItemFattura(riga);
                            ListaDaStampare.addAll(x);
                            writeOutputStream(ListaDaStampare, Cmd_Newline);
                            double prezzo = riga.getPrezzo();
                            if(riga.Qta>0)
                                prezzo *= riga.Qta;
                            subtotale += prezzo;
                    }

                }
            }
        // stampa la riga di totale
        writeOutputStreamSeparatorLine(ListaDaStampare,larghezza);
        long difGruppiIva = 0;
        long totale = Converti.doubleToAbsoluteInteger(scontrinoOut.getImporto(), 2);
        for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
        {
            difGruppiIva += item.getValue();
        }

        // Difference between the receipt total and the sum of the VAT groups, in cents. It is
        // added to one group so that the groups add up exactly to totale.
        difGruppiIva = totale - difGruppiIva;
        if (difGruppiIva != 0)
        {
            // la differenza di arrotondamento va sul primo gruppo
            for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
            {
                item.setValue(item.getValue() + difGruppiIva);
                break;
            }
        }

        // stampa i gruppi iva
        long base;
        String dettaglioIva = "";
        String dettaglioAliquote = "";

        // da qui difGruppiIva accumula l'imposta totale
        difGruppiIva = 0;
        for (Map.Entry<Long, Long> item : gruppoIva.entrySet())
        {
            long ival;
            long tot;
            tot = item.getValue();
            long imposta = item.getKey();
            // Integer split of a group total into taxable base and tax, with the rate key in
            // hundredths of a percent. For example, a 22% rate gives key 2200, so the divisor is
            // 2200*10/100+1000 = 1220; a total of 12200 cents gives base 12200*1000/1220 = 10000
            // and tax 2200. The division truncates, so any remainder ends up in the tax.
            base = tot*1000L/(imposta*10L/100L+1000L);
            ival = tot-base;
            double importo0 = Converti.integerToRelativeDouble((int) tot, 2);
            double importo1 = Converti.integerToRelativeDouble((int) base, 2);
            double importo2 = Converti.integerToRelativeDouble((int) ival, 2);

            // Pattern "#" prints the rate without decimals, so a key of 2200 shows as "22".
            DecimalFormat f = new DecimalFormat("#");
            String dest = f.format(Converti.longToRelativeDouble(imposta, 2));
            dest = padLeft(dest, 3, ' ');

            dettaglioAliquote += dest;
            dettaglioAliquote += padLeft(Converti.ArrotondaDifetto(importo0), 15, ' ');

            dettaglioAliquote += padLeft(Converti.ArrotondaDifetto(importo1), 13, ' ');

            dettaglioAliquote += padLeft(Converti.ArrotondaEccesso(importo2), 11, ' ');

            dettaglioAliquote += "\n";
            difGruppiIva += ival;
        }

        // Total minus total tax is the overall taxable base. It is printed in the Imponibile
        // column and passed to printSplitPayment.
        long difetto = totale - difGruppiIva;

        // in caso di fattura
        if (isFattura)
        {
            // totale fattura
            String r = "";
            r = resource.getString(R.string.importo) +" "+StaticState.Impostazioni.DescrizioneValuta + " ";
            String payment = Converti.ArrotondaEccesso(scontrinoOut.getImporto());
            writeOutputStream(ListaDaStampare, Cmd_RigaMediaGrass);
            r = r + padLeft(" ", larghezza - (r.length() + payment.length()), ' ') + payment;
            writeOutputStream(ListaDaStampare, r);
            writeOutputStream(ListaDaStampare, (Cmd_RigaNormale));
            writeOutputStream(ListaDaStampare, (Cmd_Newline));

            printSplitPayment(ListaDaStampare, scontrinoOut.getCliente(), Converti.longToRelativeDouble(difGruppiIva, 2), Converti.longToRelativeDouble(difetto, 2));

            if (scontrinoOut.getCliente() != null)
                if (scontrinoOut.getCliente().isSplitPayment())
                    this.datiStampante.scontrino.vatSplitPayment = difGruppiIva;

            if (StaticState.OperatoreCorrente != null)
            {
                String nomeCorrispettivo = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from payment_info replaces the current operator's name.
                if (datiStampante.payment_info != null )
                    if(!datiStampante.payment_info.clerkName.equals(""))
                            nomeCorrispettivo = datiStampante.payment_info.clerkName;

               writeOutputStream(ListaDaStampare,resource.getString(R.string.Operatore)+ ": " + nomeCorrispettivo);
               writeOutputStream(ListaDaStampare, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(ListaDaStampare, larghezza);

            // Widths 3, 15, 13 and 11 match the rows built into dettaglioAliquote and the total
            // line printed below.
            dettaglioIva = padLeft("%", 3, ' ') + padLeft(resource.getString(R.string.Corrispettivo).length() < 15 ? resource.getString(R.string.Corrispettivo) : resource.getString(R.string.Corrispettivo).substring(0, 15),15,' ') + padLeft(resource.getString(R.string.Imponibile).length() < 13 ? resource.getString(R.string.Imponibile) : resource.getString(R.string.Imponibile).substring(0, 3),13,' ') + padLeft(resource.getString(R.string.Iva).length() < 11 ? resource.getString(R.string.Iva) : resource.getString(R.string.Iva).substring(0, 11),11,' ');

            writeOutputStream(ListaDaStampare, dettaglioIva);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            // Rows were joined with "\n" and are split here so that each one is followed by the
            // printer newline command.
            String[] lineDettaglioAliquote = dettaglioAliquote.split("\n");
            for (int ln = 0; ln < lineDettaglioAliquote.length; ln++)
            {
                writeOutputStream(ListaDaStampare, lineDettaglioAliquote[ln]);
                writeOutputStream(ListaDaStampare, Cmd_Newline);
            }
            writeOutputStream(ListaDaStampare, padLeft("", 3, ' ')+padLeft("----------", 15,' ')+padLeft("----------", 13, ' ')+padLeft("-------", 11, ' '));
            writeOutputStream(ListaDaStampare, Cmd_Newline);
            writeOutputStream(ListaDaStampare, padLeft("-", 3, ' ')+padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(totale, 2)), 15, ' ')+
                    padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(difetto, 2)), 13, ' ')+
                    padLeft(Converti.ArrotondaEccesso(Converti.longToRelativeDouble(difGruppiIva, 2)), 11, ' '));

            writeOutputStream(ListaDaStampare, (Cmd_Newline));
            writeOutputStream(ListaDaStampare, spezzata);
            writeOutputStream(ListaDaStampare, (Cmd_Newline));
        }

        // stampa l'intestazione del cliente
        printCustomerCentered(ListaDaStampare, scontrinoOut.getCliente());
        printBankDetails(ListaDaStampare);
        writeOutputStream(ListaDaStampare, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
        if (row == 0 )
            writeOutputStream(ListaDaStampare, resource.getString(R.string.Copia_Emittente));
        else
            writeOutputStream(ListaDaStampare, resource.getString(R.string.Copia_Cliente));
        writeOutputStream(ListaDaStampare, Cmd_RigaNormale);
        writeOutputStream(ListaDaStampare, Cmd_Newline);
        // The feed command followed by 8 is skipped when a serialized POS customer receipt exists.
        if (datiStampante == null || datiStampante.scontrino == null || datiStampante.scontrino.posPaymentCustomerSerialized == null) {
            writeOutputStream(ListaDaStampare, Cmd_PrintAndFeed);
            ListaDaStampare.add(8);
        }
        doPrintPosConnectorService(true, 1, ListaDaStampare);
        writeOutputStream(ListaDaStampare, Cmd_PaperCut);
        writeOutputStream(ListaDaStampare, Cmd_AcousticBuzz);

    }

        // MANDA alla stampante
        byte[] rigaStampa = Converti.IntArrayToPrinterByteArray(ListaDaStampare.toArray(new Integer[ListaDaStampare.size()]), false);
        this.commPort.write(rigaStampa, 0, rigaStampa.length);
        this.commPort.flush();

        int id = saveDgfeRecord(ListaDaStampare, scontrinoOut);
        // The progressive number is stored only when saveDgfeRecord returns 0 and
        // aggiornaProgressivo is set. The same id is then mapped to the returned answer.
        if(id == 0 && aggiornaProgressivo)
        {
            db = new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(scontrinoOut, new StringBuilder(), db, "ProgrFattura");
        }

	    return fromErrorCode(id);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public StampanteListener.RispostaStampante prepFatturaBp(boolean stampaIntestazione, boolean provenienzaAndroid) throws IOException {

        HashMap<String, AricoloFastBt> ListinoAutostampa = new HashMap<String, AricoloFastBt>();

        String strLineaTratteggio = padLeft("-", getPrinterWidth(), '-');

        Scontrino currentScontrino = this.datiStampante.scontrino;

        if (currentScontrino == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // An empty document prints nothing. When called from Android it still takes and persists
        // an invoice number, and SUCCESS is returned either way.
        if (currentScontrino.Righe.size() == 0) {
		    /*
		     * forzo l'aumento progressivo anche quando non stampo
		     */
            if (provenienzaAndroid) {
                DbManager dbManager = new DbManager();
                int progrFattura = dbManager.GetNextProgrFattura();
                currentScontrino.setProgressivoScontrino(progrFattura);
                ProgressivoUpdater.storeProgressiveCounter(currentScontrino, new StringBuilder(), dbManager, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        } else {
            // The next invoice number is fetched before printing so both copies carry it. Here it
            // is only set on the receipt; ProgressivoUpdater runs after a successful save.
            if (provenienzaAndroid) {
                DbManager dbManager = new DbManager();
                int progrFattura = dbManager.GetNextProgrFattura();
                currentScontrino.setProgressivoScontrino(progrFattura);
                dbManager.close();
            }
        }

        // <editor-fold defaultstate="collapsed" desc="  COVER CHECK  ">
        int coverResult = readCoverStatus();

        // A non-zero cover status stops the job before anything is sent. On this path the number
        // already set on the receipt is never passed to ProgressivoUpdater.
        if (coverResult != 0)
            return fromErrorCode(coverResult);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="  INTESTAZIONE  ">

        if (!this.datiStampante.Carta60mm)
            this.larghezza = getPrinterWidth();

        ArrayList<Integer> comandi = new ArrayList<Integer>();

        // The drawer-open command sits outside the copy loop, so it goes out once per job, ahead
        // of the first copy.
        if (stampaIntestazione) {
            writeOutputStream(comandi, Cmd_CashDrawerOpen);
        }

        // il documento viene stampato due volte
        for (int x = 0; x < 2; x++) {

            // Each pass appends a full copy, ending in feed, cut and buzz, to the same comandi
            // list. Both copies reach the port in one write after the loop.
            writeOutputStreamHeaderInt(comandi, this.larghezza, true);

            writeOutputStream(comandi, Cmd_Newline);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            // The sezionale is appended after a slash only when set. Progressivo 12 with sezionale
            // "B" gives "<label> 12/B"; without one it gives "<label> 12".
            String strSezionale =
                    StaticState.Impostazioni.SezionaleFattura.isEmpty() ?
                            "" : "/" + StaticState.Impostazioni.SezionaleFattura;

            final String strFattura = resource.getString(R.string.Fattura_bp_num) + " " + String.valueOf(currentScontrino.getProgressivoScontrino()) + strSezionale;

            writeOutputStream(comandi, Cmd_RigaMediaGrass);

            // Right-aligns the number within larghezza; the padding is larghezza minus the text
            // length.
            String strTmp = padLeft(" ", larghezza - strFattura.length(), ' ');
            strTmp = strTmp + strFattura;

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            String dataOraBianchetto;

            // Both branches print the current clock shifted back by StaticState.DateMillisDiff;
            // the receipt's opening time itself is not printed.
            if (currentScontrino.getDataOraApertura() != null) {
                Date some_date = new Date();
                some_date.setTime(some_date.getTime() - StaticState.DateMillisDiff);
                dataOraBianchetto = com.custom.posa.utils.Converti.dateToString(some_date);
            } else {
                Date date = new Date();
                dataOraBianchetto = Converti.dateToString(new Date(date.getTime() - StaticState.DateMillisDiff));
            }

            String strTmp2 = padLeft(" ", larghezza - dataOraBianchetto.length(), ' ');
            strTmp2 = strTmp2 + dataOraBianchetto;

            writeOutputStream(comandi, strTmp2);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc=" TAVOLO ">
            if (currentScontrino.getTavolo() != null) {
                String strTavolo = resource.getString(R.string.Tavolo) + ": " + currentScontrino.getTavolo().getDescrizione();
                writeOutputStream(comandi, Cmd_RigaMediaGrass);
                writeOutputStream(comandi, TextWrapper.alignRight(strTavolo, larghezza, this, " ", new StringBuilder(), strTavolo));
                writeOutputStream(comandi, Cmd_RigaNormale);
                writeOutputStream(comandi, Cmd_Newline);
            }
            // </editor-fold>

            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);
            // The column header uses fixed widths of 6 + 25 + 7 + 1, independent of larghezza.
            writeOutputStream(comandi, padRight(resource.getString(R.string.Quantita), 6, ' ') + padRight(resource.getString(R.string.Descrizione_fatt), 25, ' ')
                    + padLeft(resource.getString(R.string.Prezzo_fatt), 7, ' ') + " " + resource.getString(R.string.Iva_fatt));

            writeOutputStream(comandi, Cmd_Newline);
            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            // <editor-fold defaultstate="collapsed" desc=" Ciclo righe scontrino ">
            double totaleDaScontare = 0;

            // Separators, Monopoli articles and rows without a description are skipped entirely
            // and never count toward totaleDaScontare.
            for (int item = 0; item < currentScontrino.Righe.size(); item++) {
                final RigaScontrino currentRiga = currentScontrino.Righe.get(item);

                if (currentRiga.IsSeparatore())
                    continue;

                if (currentRiga.IsArticoloMonopoli())
                    continue;

                if (currentRiga.Descrizione == null)
                    continue;

                // A subtotal-discount row first prints the running sum of all earlier printed
                // rows, then the discount row itself. The sum is never reset, and the discount row
                // is not added to it.
                if (currentRiga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

                    writeOutputStream(comandi, Cmd_RigaMediaGrass);

                    // Four spaces, the label and the padded amount make a 38-column line. With a
                    // 9-letter label, the amount is right-aligned in 25 columns.
                    writeOutputStream(comandi, "    " + resource.getString(R.string.sub_totale_1).toUpperCase() +
                            padLeft(Converti.ArrotondaEccesso(totaleDaScontare),
                                    (34 - resource.getString(R.string.sub_totale_1).toUpperCase().length()), ' '));

                    writeOutputStream(comandi, Cmd_RigaNormale);
                    writeOutputStream(comandi, Cmd_Newline);

                    comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                    writeOutputStream(comandi, Cmd_Newline);
                    continue;
                }

                // Rows whose discounted price is zero print unless NoStampaSeZero is set. Rows
                // with a negative discounted price are neither printed nor summed.
                if ((currentRiga.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero) ||
                        currentRiga.getPrezzoScontato() > 0) {

                    comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                    writeOutputStream(comandi, Cmd_Newline);
                    // The running sum uses getPrezzo() times Qta, not the discounted price tested
                    // above.
                    totaleDaScontare += currentRiga.getPrezzo() * currentRiga.Qta;
                }

            }
            // </editor-fold>

            writeOutputStreamSeparatorLine(comandi, larghezza);

            // Riga importo (totale)
            String strImporto = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
            DecimalFormat df = new DecimalFormat("#.##");
            String strTotale = Converti.ArrotondaDifetto(currentScontrino.getImporto());
            writeOutputStream(comandi, Cmd_RigaMediaGrass);
            // The label sits on the left and the total flush right within larghezza. With
            // larghezza 27, a 12-character label and "10.00" get 10 spaces between them.
            strTmp = padLeft(" ", larghezza - strImporto.length() - strTotale.length(), ' ');
            strTmp = strImporto + strTmp;
            strTmp = strTmp + strTotale;

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);

            if (StaticState.OperatoreCorrente != null) {
                // <editor-fold defaultstate="collapsed" desc=" Operatore ">
                // Stampo l'operatore che ha registrato il conto
                String caOperator = StaticState.OperatoreCorrente.Nome;

                // A non-empty clerkName in payment_info replaces the current operator's name.
                // clerkName must be non-null whenever payment_info is set.
                if (this.datiStampante.payment_info != null)
                    if (!this.datiStampante.payment_info.clerkName.equals(""))
                        caOperator = this.datiStampante.payment_info.clerkName;

                writeOutputStream(comandi, ResourceLabelBuilder.appendResource(resource, R.string.Operatore, new StringBuilder(),
                        ": ", caOperator));
                writeOutputStream(comandi, Cmd_Newline);
                // </editor-fold>
            }

            writeOutputStreamSeparatorLine(comandi, larghezza);

            if (currentScontrino.getCliente() != null) {
                if (currentScontrino.getCliente().Sconto != 0) {
                    currentScontrino.getImporto();
                    currentScontrino.getImporto();
                    final double sconto = currentScontrino.getCliente().Sconto;
                    currentScontrino.getImporto();
                    final double scontoCliente = currentScontrino.getCliente().Sconto;
                } else {
                    currentScontrino.getImporto();
                }
            }

            printBankDetails(comandi);

            // Scorporo IVA
            int IvaTmp = StaticState.Impostazioni.IvaTicket;
            // VAT is taken out of the gross amount. IvaTicket 22 gives imposta 1.22, so an importo
            // of 12.20 splits into imponibile 10.00 and importoIva 2.20. Taking the VAT as the
            // difference keeps the two parts summing to the importo.
            final double imposta = com.custom.posa.utils.Converti.arrotonda((100d + IvaTmp) / 100d);
            final double imponibile = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() / imposta);
            final double importoIva = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() - imponibile);

            // The format string receives imposta times 100 (122.0 for a 22% rate), not the rate
            // itself. The amount is right-aligned to getPrinterWidth(), not larghezza.
            writeOutputStream(comandi, String.format(resource.getString(R.string.scorporoIVA), imposta * 100d) +
                    padLeft(Converti.ArrotondaEccesso(importoIva),
                            (getPrinterWidth() - String.format(resource.getString(R.string.scorporoIVA), imposta * 100).length()), ' '));
            writeOutputStream(comandi, Cmd_Newline);


            strTmp = resource.getString(R.string.Imponibile) + padLeft(Converti.ArrotondaEccesso(imponibile),
                    (getPrinterWidth() - resource.getString(R.string.Imponibile).length()), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            // The 4 reserves room for the space, two rate digits and the percent sign, so a 22%
            // line fills the width exactly.
            strTmp = resource.getString(R.string.Iva) + " " + String.valueOf(IvaTmp) + "%" + padLeft(Converti.ArrotondaEccesso(importoIva),
                    (getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4)), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            strTmp = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta +
                    padLeft(Converti.ArrotondaDifetto(imponibile + importoIva).trim(),
                            (getPrinterWidth() - resource.getString(R.string.Totale).length() - (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');

            writeOutputStream(comandi, strTmp);
            writeOutputStream(comandi, Cmd_Newline);

            writeOutputStream(comandi, strLineaTratteggio);
            writeOutputStream(comandi, Cmd_Newline);

            printCustomerCentered(comandi, currentScontrino.getCliente());

            strTmp = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');

            writeOutputStream(comandi, strTmp);

            // Alimenta carta
            writeOutputStream(comandi, Cmd_PrintAndFeed);
            comandi.add(8);

            // taglia
            writeOutputStream(comandi, Cmd_PaperCut);

            // cicalino
            writeOutputStream(comandi, Cmd_AcousticBuzz);

        }

        // Converti comandi in byte[] da inviare alla stampante
        final byte[] bytesToSend = com.custom.posa.utils.Converti.IntArrayToPrinterByteArray(comandi.toArray(new Integer[comandi.size()]), false);

        // Both copies, plus the drawer command if any, go out in a single write followed by flush.
        commPort.write(bytesToSend, 0, bytesToSend.length);
        commPort.flush();

        // The invoice number is written back through ProgressivoUpdater only when saveDgfeRecord
        // returns 0. If the save fails, the bytes have already gone to the printer but the counter
        // is not updated. If the write throws IOException, neither the save nor the update runs.
        int result = saveDgfeRecord(comandi, currentScontrino);
        if (result == 0) {
            if (provenienzaAndroid) {
                // Forzo l'aggioramento del progressivo
                DbManager dbManager = new DbManager();
                ProgressivoUpdater.storeProgressiveCounter(currentScontrino, new StringBuilder(), dbManager, "ProgrFattura");
            }
        }
        return fromErrorCode(result);
    }


    /**
     * Preview prints one copy with the current progressivo, no sezionale and no drawer opening,
     * and never changes the invoice counter. It still cuts, buzzes and saves a DGFE record.
     */
    public StampanteListener.RispostaStampante prepFatturaBpPreview() throws IOException {

        HashMap<String, AricoloFastBt> ListinoAutostampa = new HashMap<String, AricoloFastBt>();

        String strLineaTratteggio = padLeft("-", getPrinterWidth(), '-');

        Scontrino currentScontrino = this.datiStampante.scontrino;

        if (currentScontrino == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // An empty document returns SUCCESS with nothing printed.
        if (currentScontrino.Righe.size() == 0)
            return StampanteListener.RispostaStampante.SUCCESS;

        // <editor-fold defaultstate="collapsed" desc="  COVER CHECK  ">
        int coverResult = readCoverStatus();

        if (coverResult != 0)
            return fromErrorCode(coverResult);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="  INTESTAZIONE  ">

        if (!this.datiStampante.Carta60mm)
            this.larghezza = getPrinterWidth();

        ArrayList<Integer> comandi = new ArrayList<Integer>();

        // Two blank lines take the place of the header that prepFatturaBp prints.
        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, Cmd_Newline);

        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        final String strFattura = resource.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(currentScontrino.getProgressivoScontrino());

        writeOutputStream(comandi, Cmd_RigaMediaGrass);
        String strTmp = padLeft(" ", larghezza - strFattura.length(), ' ');
        strTmp = strTmp + strFattura;

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        String dataOraBianchetto;

        if (currentScontrino.getDataOraApertura() != null) {
            Date some_date = new Date();
            some_date.setTime(some_date.getTime() - StaticState.DateMillisDiff);
            dataOraBianchetto = com.custom.posa.utils.Converti.dateToString(some_date);
        } else {
            Date date = new Date();
            dataOraBianchetto = Converti.dateToString(new Date(date.getTime() - StaticState.DateMillisDiff));
        }

        String strTmp2 = padLeft(" ", larghezza - dataOraBianchetto.length(), ' ');
        strTmp2 = strTmp2 + dataOraBianchetto;

        writeOutputStream(comandi, strTmp2);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" TAVOLO ">
        if (currentScontrino.getTavolo() != null) {
            String strTavolo = resource.getString(R.string.Tavolo) + ": " + currentScontrino.getTavolo().getDescrizione();
            writeOutputStream(comandi, Cmd_RigaMediaGrass);
            writeOutputStream(comandi, TextWrapper.alignRight(strTavolo, larghezza, this, " ", new StringBuilder(), strTavolo));
            writeOutputStream(comandi, Cmd_RigaNormale);
            writeOutputStream(comandi, Cmd_Newline);
        }
        // </editor-fold>

        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, padRight(resource.getString(R.string.Quantita), 6, ' ') + padRight(resource.getString(R.string.Descrizione_fatt), 25, ' ')
                + padLeft(resource.getString(R.string.Prezzo_fatt), 7, ' ') + " " + resource.getString(R.string.Iva_fatt));

        writeOutputStream(comandi, Cmd_Newline);
        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        // <editor-fold defaultstate="collapsed" desc=" Ciclo righe scontrino ">
        double totaleDaScontare = 0;

        for (int item = 0; item < currentScontrino.Righe.size(); item++) {
            final RigaScontrino currentRiga = currentScontrino.Righe.get(item);

            if (currentRiga.IsSeparatore())
                continue;

            if (currentRiga.IsArticoloMonopoli())
                continue;

            if (currentRiga.Descrizione == null)
                continue;

            if (currentRiga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {

                writeOutputStream(comandi, Cmd_RigaMediaGrass);

                writeOutputStream(comandi, "    " + resource.getString(R.string.sub_totale_1).toUpperCase() +
                        padLeft(Converti.ArrotondaEccesso(totaleDaScontare),
                                (34 - resource.getString(R.string.sub_totale_1).toUpperCase().length()), ' '));

                writeOutputStream(comandi, Cmd_RigaNormale);
                writeOutputStream(comandi, Cmd_Newline);

                comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                writeOutputStream(comandi, Cmd_Newline);
                continue;
            }

            if ((currentRiga.getPrezzoScontato() == 0 && !StaticState.Impostazioni.NoStampaSeZero) ||
                    currentRiga.getPrezzoScontato() > 0) {

                comandi.addAll(buildNonFiscalItemFattura(currentRiga));

                writeOutputStream(comandi, Cmd_Newline);
                totaleDaScontare += currentRiga.getPrezzo() * currentRiga.Qta;
            }

        }
        // </editor-fold>

        writeOutputStreamSeparatorLine(comandi, larghezza);

        // Riga importo (totale)
        String strImporto = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
        DecimalFormat df = new DecimalFormat("#.##");
        String strTotale = Converti.ArrotondaDifetto(currentScontrino.getImporto());
        writeOutputStream(comandi, Cmd_RigaMediaGrass);
        strTmp = padLeft(" ", larghezza - strImporto.length() - strTotale.length(), ' ');
        strTmp = strImporto + strTmp;
        strTmp = strTmp + strTotale;

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_RigaNormale);
        writeOutputStream(comandi, Cmd_Newline);

        if (StaticState.OperatoreCorrente != null) {
            // <editor-fold defaultstate="collapsed" desc=" Operatore ">
            // Stampo l'operatore che ha registrato il conto
            String caOperator = StaticState.OperatoreCorrente.Nome;

            if (this.datiStampante.payment_info != null)
                if (!this.datiStampante.payment_info.clerkName.equals(""))
                    caOperator = this.datiStampante.payment_info.clerkName;

            writeOutputStream(comandi, ResourceLabelBuilder.appendResource(resource, R.string.Operatore, new StringBuilder(),
                    ": ", caOperator));
            writeOutputStream(comandi, Cmd_Newline);
            // </editor-fold>
        }

        writeOutputStreamSeparatorLine(comandi, larghezza);

        if (currentScontrino.getCliente() != null) {
            if (currentScontrino.getCliente().Sconto != 0) {
                currentScontrino.getImporto();
                currentScontrino.getImporto();
                final double sconto = currentScontrino.getCliente().Sconto;
                currentScontrino.getImporto();
                final double scontoCliente = currentScontrino.getCliente().Sconto;
            } else {
                currentScontrino.getImporto();
            }
        }

        // Scorporo IVA
        int IvaTmp = StaticState.Impostazioni.IvaTicket;
        final double imposta = com.custom.posa.utils.Converti.arrotonda((100d + IvaTmp) / 100d);
        final double imponibile = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() / imposta);
        final double importoIva = com.custom.posa.utils.Converti.arrotonda(currentScontrino.getImporto() - imponibile);

        writeOutputStream(comandi, String.format(resource.getString(R.string.scorporoIVA), imposta * 100d) +
                padLeft(Converti.ArrotondaEccesso(importoIva),
                        (getPrinterWidth() - String.format(resource.getString(R.string.scorporoIVA), imposta * 100).length()), ' '));
        writeOutputStream(comandi, Cmd_Newline);


        strTmp = resource.getString(R.string.Imponibile) + padLeft(Converti.ArrotondaEccesso(imponibile),
                (getPrinterWidth() - resource.getString(R.string.Imponibile).length()), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        strTmp = resource.getString(R.string.Iva) + " " + String.valueOf(IvaTmp) + "%" + padLeft(Converti.ArrotondaEccesso(importoIva),
                (getPrinterWidth() - (resource.getString(R.string.Iva).length() + 4)), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        strTmp = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta +
                padLeft(Converti.ArrotondaEccesso(imponibile + importoIva).trim(),
                        (getPrinterWidth() - resource.getString(R.string.Totale).length() - (" " + StaticState.Impostazioni.DescrizioneValuta).length()), ' ');

        writeOutputStream(comandi, strTmp);
        writeOutputStream(comandi, Cmd_Newline);

        writeOutputStream(comandi, strLineaTratteggio);
        writeOutputStream(comandi, Cmd_Newline);

        printCustomerCentered(comandi, currentScontrino.getCliente());

        // In the preview, bank details follow the customer block; in prepFatturaBp they come
        // before the VAT breakdown.
        printBankDetails(comandi);

        strTmp = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');

        writeOutputStream(comandi, strTmp);

        // Alimenta carta
        writeOutputStream(comandi, Cmd_PrintAndFeed);
        comandi.add(8);

        // taglia
        writeOutputStream(comandi, Cmd_PaperCut);

        // cicalino
        writeOutputStream(comandi, Cmd_AcousticBuzz);

        // Converti comandi in byte[] da inviare alla stampante
        final byte[] bytesToSend = com.custom.posa.utils.Converti.IntArrayToPrinterByteArray(comandi.toArray(new Integer[comandi.size()]), false);

        commPort.write(bytesToSend, 0, bytesToSend.length);
        commPort.flush();

        // The save result is returned as is; the invoice counter is left untouched here.
        int result = saveDgfeRecord(comandi, currentScontrino);
        return fromErrorCode(result);
    }

    // Buffer trasmissione bloccato
    public boolean bloccato = false;


    /**
     * Prints the summary invoice twice, first the issuer copy and then the customer copy, and
     * sends both in one write. When copybol is set, the next invoice number is taken first. It is
     * only committed after saveDgfeRecord returns 0. The cover check runs before the null check,
     * so an open cover is reported even when there is no document.
     */
    public StampanteListener.RispostaStampante prepFatturaRiepilogativa(boolean ApriCassetto, boolean copybol) throws IOException {
        ArrayList<Integer> outputStream = new ArrayList<>();
        String lineaDoppia = padLeft("-", getPrinterWidth(), '-');
        Scontrino importo = datiStampante.scontrino;

        // Primo controllo: Stato coperchio
        int retVal = readCoverStatus();
        if (retVal != 0) return fromErrorCode(retVal);

        // On 60mm paper larghezza keeps its current value (27 by default). lineaDoppia is always
        // built from getPrinterWidth(), so on 60mm paper the dashed lines can be wider than the
        // text.
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        if (importo == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        if (importo.Righe.size() == 0)
        {
            // Nessuna registrazione
            if(copybol)
            {
                // With no rows and copybol set, a number is still taken and committed even though
                // nothing is printed, and SUCCESS is returned.
                DbManager db = new DbManager();
                importo.setProgressivoScontrino(db.GetNextProgrFattura());
                ProgressivoUpdater.storeProgressiveCounter(importo, new StringBuilder().append(""), db, "ProgrFattura");
            }
            return StampanteListener.RispostaStampante.SUCCESS;
        }
        else
        {
            if(copybol)
            {
                // The number is only reserved here. The committing update happens after printing
                // and saving.
                DbManager db = new DbManager();
                importo.setProgressivoScontrino( db.GetNextProgrFattura());
                db.close();
            }
        }


        // Apri cassetto in modalità "ad arbitrio", passato come parametro.
        if (ApriCassetto)
            writeOutputStream(outputStream, Cmd_CashDrawerOpen);

        for (int i1 = 0; i1 < 2; i1++) {
            writeOutputStreamHeaderInt(outputStream, larghezza, true);

            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, resource.getString(R.string.tagFatturaRiepilogativa));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String sezionale = "";
            if (!StaticState.Impostazioni.SezionaleFattura.isEmpty())
                sezionale = "/" + StaticState.Impostazioni.SezionaleFattura;
            String text = resource.getString(R.string.Fattura_riep_num) + " " + String.valueOf(importo.getProgressivoScontrino()) + sezionale;
            // The text is padded with larghezza minus its own length, which puts it at the right
            // margin. For example, at width 27 a 20-character text gets 7 leading spaces.
            text = padLeft(" ", larghezza - text.length(), ' ') + text;
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, text);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);
            String dataOra;

            // Both branches print the current time minus StaticState.DateMillisDiff. The opening
            // date only decides which formatter is used; its value is never printed.
            if (importo.getDataOraApertura() != null) {
                Date dataAttuale = new Date();
                dataAttuale.setTime(dataAttuale.getTime() - StaticState.DateMillisDiff
                        * (long) 1);
                dataOra = Converti.dateToString(dataAttuale);
            } else {
                Date dataAttuale = new Date();
                long TimeM = dataAttuale.getTime();
                dataOra = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, (long) 1, TimeM, dataAttuale,
                        dataAttuale);
            }
            dataOra = padLeft(" ", larghezza - dataOra.length(), ' ') + dataOra;
            writeOutputStream(outputStream, dataOra);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            if (importo.getTavolo() != null) {
                String tavoloDesc = resource.getString(R.string.Tavolo) + ": " +
                        importo.getTavolo().getDescrizione();
                writeOutputStream(outputStream, Cmd_RigaMediaGrass);
                StringBuilder builder = new StringBuilder();
                writeOutputStream(outputStream, TextWrapper.alignRight(tavoloDesc, larghezza, this, " ", builder, tavoloDesc));
                writeOutputStream(outputStream, Cmd_RigaNormale);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // The header is 30 + 7 = 37 characters wide and does not depend on larghezza.
            String intestazione = padRight(resource.getString(R.string.Documento),
                    30, ' ') + padLeft(resource.getString(R.string.Importo), 7, ' ');
            writeOutputStream(outputStream, intestazione);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            for (int i = 0; i < importo.Righe.size(); i++) {
                RigaScontrino riga = importo.Righe.get(i);
                // Rows flagged extra_misto are not listed, but the per-rate summary still comes
                // only from extra_Castello.
                if (!riga.extra_misto) {
                    String riga1 = buildNonFiscalItemFatturaRiep(riga);
                    writeOutputStream(outputStream, riga1);
                    writeOutputStream(outputStream, Cmd_Newline);
                }
            }
            writeOutputStreamSeparatorLine(outputStream, larghezza);

            // Stampo ora la classificazione per aliquota
            double totaleImponibile = 0;
            double totaleIva = 0;
            double totaleImporto = 0;
            String dettAliquote = "";
            // Each entry is keyed by VAT rate. value[0] is the taxable amount and value[1] is the
            // gross amount. The taxable amount is rounded down and the VAT is the rounded-up
            // remainder. This keeps the two columns adding up to the gross: gross 12.20 with
            // taxable 10.00 gives VAT 2.20.
            for (Map.Entry<Double, Double[]> entry : importo.extra_Castello.entrySet()) {
                double imponibile = Converti.ArrotondaDifettoDouble(entry.getValue()[0]);
                double iva = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - imponibile);

                double importoParziale = entry.getValue()[1];
                // Rates with a zero or negative gross are left out of both the detail lines and
                // the totals.
                if (importoParziale > 0) {
                    String numAliquota = new DecimalFormat("#").format(entry.getKey());
                    dettAliquote += padLeft(numAliquota, 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(importoParziale), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(imponibile), 13, ' ') +
                            padLeft(Converti.ArrotondaEccesso(iva), 11, ' ') + "\n";

                    totaleImponibile += imponibile;
                    totaleIva += iva;
                    totaleImporto += importoParziale;
                }
            }

            // Totale fattura
            String ivaSumLabel = "";
            ivaSumLabel +=  resource.getString(R.string.importo);
            ivaSumLabel += " ";
            ivaSumLabel += StaticState.Impostazioni.DescrizioneValuta;
            ivaSumLabel += " ";
            String totale = Converti.ArrotondaEccesso(importo.getImporto());
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            // The label and the total are separated by enough spaces to end the line at larghezza.
            writeOutputStream(outputStream, ivaSumLabel +
                    padLeft(" ", larghezza - (ivaSumLabel.length() + totale.length()), ' ')
                    + totale);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            // Se necessario, dichiara il presupposto split payment e mostra il totale IVA scorporato risultante nel castelletto dettaglio aliquote
            printSplitPayment(outputStream, importo.getCliente(), totaleIva, totaleImponibile);
            // This runs on each copy with the same totals, so the stored value is identical on
            // both passes.
            if (importo.getCliente() != null && importo.getCliente().isSplitPayment())
            {
                // Memorizza l'IVA scorporata da salvare a DB
                datiStampante.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(totaleIva, 2);
            }

            if (StaticState.OperatoreCorrente != null) {
                String operatoreScontrino = StaticState.OperatoreCorrente.Nome;
                // A non-empty clerk name from payment_info replaces the operator name. No operator
                // line is printed when there is no current operator.
                if (datiStampante.payment_info !=null && !datiStampante.payment_info.clerkName.equals("")) operatoreScontrino = datiStampante.payment_info.clerkName;

                writeOutputStream(outputStream, resource.getString(R.string.Operatore) + ": " +
                        operatoreScontrino);
                writeOutputStream(outputStream, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(outputStream, larghezza);
            //15 caratteri
            String label1 = (resource.getString(R.string.Corrispettivo).length() < 15) ?
                    resource.getString(R.string.Corrispettivo) :
                    resource.getString(R.string.Corrispettivo).substring(0, 15);
            label1 = padLeft(label1, 15, ' ');

            //13 caratteri
            String label2 = (resource.getString(R.string.Imponibile).length() < 13) ?
                    resource.getString(R.string.Imponibile) :
                    resource.getString(R.string.Imponibile).substring(0, 13);
            label2 = padLeft(label2, 13, ' ');

            //11 caratteri
            String label3 = (resource.getString(R.string.Iva).length() < 11) ?
                    resource.getString(R.string.Iva) :
                    resource.getString(R.string.Iva).substring(0, 11);
            label3 = padLeft(label3, 11, ' ');

            // The column widths 3 + 15 + 13 + 11 add up to the 42 characters noted below. The
            // detail rows, the dash row and the totals row use the same widths and must stay
            // aligned with this header.
            String castelletto = padLeft("%", 3, ' ') + label1 + label2 + label3;
            //Totale generale 42 caratteri
            writeOutputStream(outputStream, castelletto);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // If no rate had a positive gross, dettAliquote is empty. The split then returns one
            // empty string, so one blank line is printed.
            String[] righeDettaglio = dettAliquote.split("\n");
            for (int j = 0; j < righeDettaglio.length; j++) {
                writeOutputStream(outputStream, righeDettaglio[j]);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, padLeft("", 3, ' ') +
                    padLeft("----------", 15, ' ') + padLeft("----------", 13, ' ') +
                    padLeft("-------", 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            // The "-" stands in the rate column of the totals row.
            writeOutputStream(outputStream, padLeft("-", 3, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImporto), 15, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImponibile), 13, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleIva), 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String centrato = "";
            // Anagrafica cliente
            printCustomerCentered(outputStream, importo.getCliente());
            // Coordinate bancarie
            printBankDetails(outputStream);

            // Padding on the left puts the machine name at the right margin, and the copy label
            // follows it on the same line.
            centrato = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');
            writeOutputStream(outputStream, centrato);
            // Pass 0 prints the issuer copy and pass 1 the customer copy.
            if(i1 == 0)
                writeOutputStream(outputStream, resource.getString(R.string.Copia_Emittente));
            else writeOutputStream(outputStream, resource.getString(R.string.Copia_Cliente));
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);


            // Finale stampa
            writeOutputStream(outputStream, Cmd_PrintAndFeed);
            // This raw byte is appended straight after Cmd_PrintAndFeed and must stay right behind
            // it in the stream.
            outputStream.add(8);

            // Each copy ends with its own cut and buzz, so the two copies come out as separate
            // pieces of paper.
            writeOutputStream(outputStream, Cmd_PaperCut);
            writeOutputStream(outputStream, Cmd_AcousticBuzz);
        }

        // Both copies (or the single preview) go out in one write, and the flush comes after it.
        // saveDgfeRecord then receives the same complete stream, so the record holds everything
        // that was sent to the printer.
        final byte[] bRaster = Converti.IntArrayToPrinterByteArray(outputStream.toArray(new Integer[outputStream.size()]), Boolean.FALSE);
        commPort.write(bRaster, 0, bRaster.length);
        commPort.flush();

        //Salvataggio e gestione progressivo
        int printError=saveDgfeRecord( outputStream, importo);
        // The invoice number advances only when the record was saved without error and copybol is
        // set. A failed save leaves the number unchanged, so it can be reused.
        if(printError==0 && copybol)
        {
            DbManager db = new DbManager();
            ProgressivoUpdater.storeProgressiveCounter(importo, new StringBuilder().append(""), db, "ProgrFattura");
        }

        return fromErrorCode(printError);
    }




    /**
     * Stampa l'anteprima della fattura riepilogativa.
     */
    public StampanteListener.RispostaStampante prepFatturaRiepilogativaPreview() throws IOException {
        ArrayList<Integer> outputStream = new ArrayList<>();
        String lineaDoppia = padLeft("-", getPrinterWidth(), '-');
        Scontrino importo = datiStampante.scontrino;

        // Primo controllo: Stato coperchio
        int retVal = readCoverStatus();
        if (retVal != 0) return fromErrorCode(retVal);

        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();

        if (importo == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        // Unlike the real print, an empty document here never touches the invoice number.
        if (importo.Righe.size() == 0)
        {
            // Nessuna registrazione
            return StampanteListener.RispostaStampante.SUCCESS;
        }

        {
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String text = resource.getString(R.string.Preview_Fattura_num) + " " + String.valueOf(importo.getProgressivoScontrino());
            text = padLeft(" ", larghezza - text.length(), ' ') + text;
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, text);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);
            String dataOra;

            if (importo.getDataOraApertura() != null) {
                Date dataAttuale = new Date();
                dataAttuale.setTime(dataAttuale.getTime() - StaticState.DateMillisDiff
                        * (long) 1);
                dataOra = Converti.dateToString(dataAttuale);
            } else {
                Date dataAttuale = new Date();
                long TimeM = dataAttuale.getTime();
                dataOra = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, (long) 1, TimeM, dataAttuale,
                        dataAttuale);
            }
            dataOra = padLeft(" ", larghezza - dataOra.length(), ' ') + dataOra;
            writeOutputStream(outputStream, dataOra);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            if (importo.getTavolo() != null) {
                String tavoloDesc = resource.getString(R.string.Tavolo) + ": " +
                        importo.getTavolo().getDescrizione();
                writeOutputStream(outputStream, Cmd_RigaMediaGrass);
                StringBuilder builder = new StringBuilder();
                writeOutputStream(outputStream, TextWrapper.alignRight(tavoloDesc, larghezza, this, " ", builder, tavoloDesc));
                writeOutputStream(outputStream, Cmd_RigaNormale);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            // The column widths 13 + 4 + 16 + 1 + 7 give a 41-character header.
            String intestazione = 	padRight(resource.getString(R.string.Documento),13, ' ')
                                            + padRight(resource.getString(R.string.Numero), 4, ' ')
                                            + padRight(resource.getString(R.string.Data), 16, ' ')+ " "
                                                + padLeft(resource.getString(R.string.Importo), 7, ' ');
            writeOutputStream(outputStream, intestazione);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            for (int i = 0; i < importo.Righe.size(); i++) {
                RigaScontrino riga = importo.Righe.get(i);
                if (!riga.extra_misto) {
                    String riga1 = buildNonFiscalItemFatturaRiep(riga);
                    writeOutputStream(outputStream, riga1);
                    writeOutputStream(outputStream, Cmd_Newline);
                }
            }
            writeOutputStreamSeparatorLine(outputStream, larghezza);

            // Stampo ora la classificazione per aliquota
            double totaleImponibile = 0;
            double totaleIva = 0;
            double totaleImporto = 0;
            String dettAliquote = "";
            for (Map.Entry<Double, Double[]> entry : importo.extra_Castello.entrySet()) {
                double imponibile = Converti.ArrotondaDifettoDouble(entry.getValue()[0]);
                double iva = Converti.ArrotondaEccessoDouble(entry.getValue()[1] - imponibile);

                double importoParziale = entry.getValue()[1];
                if (importoParziale > 0) {
                    String numAliquota = new DecimalFormat("#").format(entry.getKey());
                    dettAliquote += padLeft(numAliquota, 3, ' ') +
                            padLeft(Converti.ArrotondaEccesso(importoParziale), 15, ' ') +
                            padLeft(Converti.ArrotondaEccesso(imponibile), 13, ' ') +
                            padLeft(Converti.ArrotondaEccesso(iva), 11, ' ') + "\n";

                    totaleImponibile += imponibile;
                    totaleIva += iva;
                    totaleImporto += importoParziale;
                }
            }

            // Totale fattura
            String ivaSumLabel = "";
            ivaSumLabel +=  resource.getString(R.string.importo);
            ivaSumLabel += " ";
            ivaSumLabel += StaticState.Impostazioni.DescrizioneValuta;
            ivaSumLabel += " ";
            String totale = Converti.ArrotondaEccesso(importo.getImporto());
            writeOutputStream(outputStream, Cmd_RigaMediaGrass);
            writeOutputStream(outputStream, ivaSumLabel +
                    padLeft(" ", larghezza - (ivaSumLabel.length() + totale.length()), ' ')
                    + totale);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);

            // Se necessario, dichiara il presupposto split payment e mostra il totale IVA scorporato risultante nel castelletto dettaglio aliquote
            printSplitPayment(outputStream, importo.getCliente(), totaleIva, totaleImponibile);
            if (importo.getCliente() != null && importo.getCliente().isSplitPayment())
            {
                // Memorizza l'IVA scorporata da salvare a DB
                datiStampante.scontrino.vatSplitPayment = Converti.doubleToAbsoluteInteger(totaleIva, 2);
            }

            if (StaticState.OperatoreCorrente != null) {
                String operatoreScontrino = StaticState.OperatoreCorrente.Nome;
                if (datiStampante.payment_info !=null && !datiStampante.payment_info.clerkName.equals("")) operatoreScontrino = datiStampante.payment_info.clerkName;

                writeOutputStream(outputStream, resource.getString(R.string.Operatore) + ": " +
                        operatoreScontrino);
                writeOutputStream(outputStream, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(outputStream, larghezza);
            //15 caratteri
            String label1 = (resource.getString(R.string.Corrispettivo).length() < 15) ?
                    resource.getString(R.string.Corrispettivo) :
                    resource.getString(R.string.Corrispettivo).substring(0, 15);
            label1 = padLeft(label1, 15, ' ');

            //13 caratteri
            String label2 = (resource.getString(R.string.Imponibile).length() < 13) ?
                    resource.getString(R.string.Imponibile) :
                    resource.getString(R.string.Imponibile).substring(0, 13);
            label2 = padLeft(label2, 13, ' ');

            //11 caratteri
            String label3 = (resource.getString(R.string.Iva).length() < 11) ?
                    resource.getString(R.string.Iva) :
                    resource.getString(R.string.Iva).substring(0, 11);
            label3 = padLeft(label3, 11, ' ');

            String castelletto = padLeft("%", 3, ' ') + label1 + label2 + label3;
            //Totale generale 42 caratteri
            writeOutputStream(outputStream, castelletto);
            writeOutputStream(outputStream, Cmd_Newline);

            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String[] righeDettaglio = dettAliquote.split("\n");
            for (int j = 0; j < righeDettaglio.length; j++) {
                writeOutputStream(outputStream, righeDettaglio[j]);
                writeOutputStream(outputStream, Cmd_Newline);
            }
            writeOutputStream(outputStream, padLeft("", 3, ' ') +
                    padLeft("----------", 15, ' ') + padLeft("----------", 13, ' ') +
                    padLeft("-------", 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, padLeft("-", 3, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImporto), 15, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleImponibile), 13, ' ') +
                    padLeft(Converti.ArrotondaEccesso(totaleIva), 11, ' '));
            writeOutputStream(outputStream, Cmd_Newline);
            writeOutputStream(outputStream, lineaDoppia);
            writeOutputStream(outputStream, Cmd_Newline);

            String centrato = "";
            // Anagrafica cliente
            printCustomerCentered(outputStream, importo.getCliente());
            // Coordinate bancarie
            printBankDetails(outputStream);

            centrato = padLeft(StaticState.Impostazioni.MachineName, larghezza, ' ');
            writeOutputStream(outputStream, centrato);
            writeOutputStream(outputStream, Cmd_RigaNormale);
            writeOutputStream(outputStream, Cmd_Newline);


            // Finale stampa
            writeOutputStream(outputStream, Cmd_PrintAndFeed);
            outputStream.add(8);

            writeOutputStream(outputStream, Cmd_PaperCut);
            writeOutputStream(outputStream, Cmd_AcousticBuzz);
        }

        final byte[] bRaster = Converti.IntArrayToPrinterByteArray(outputStream.toArray(new Integer[outputStream.size()]), Boolean.FALSE);
        commPort.write(bRaster, 0, bRaster.length);
        commPort.flush();

        //Salvataggio e gestione progressivo
        int printError=saveDgfeRecord( outputStream, importo);

        return fromErrorCode(printError);
    }


    /************************************** Stampa Scontrino con errore stampa ***************************************/
    public StampanteListener.RispostaStampante prepMessaggioCentroDiProduzione() throws IOException {

        // Builds the production-centre message ticket from datiStampante.scontrino and sends it in
        // one write. Returns DOC_EMPTY when there is no receipt.
        Scontrino scontrino = datiStampante.scontrino;

        // Checks the cover before any data is read and returns the mapped error without sending
        // anything.
        int lastError = readCoverStatus();
        if (lastError != 0) {
            return fromErrorCode(lastError);
        }

        // On 60 mm paper larghezza is not read from the printer and keeps its current value, 27
        // unless set before.
        if (!datiStampante.Carta60mm) {
            larghezza = getPrinterWidth();
        }

        if (scontrino == null) {
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        }

        ArrayList dataToSend = new ArrayList<>();
        String riga;
        //intestazione
        if (StaticState.Impostazioni.StampaIntestazioneSuComande) {
            if (StaticState.Impostazioni.Intestazione_Ecr != null) {
                String[] righeInt = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
                for (int i = 0; i < righeInt.length; i++) {
                    riga = righeInt[i];
                    // The marker is removed so it never prints, and it only selects the command
                    // sent ahead of the centered line.
                    if (riga.contains("@2")) { //grandezza doppia
                        riga = riga.replace("@2", "");
                        writeOutputStream(dataToSend, Cmd_SetGrassetto);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));

                    } else if (riga.contains("@4")) {//grandezza quadrupla
                        riga = riga.replace("@4", "");
                        writeOutputStream(dataToSend, Cmd_RigaGrass);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));
                    } else {
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        StringBuilder sb = new StringBuilder();
                        writeOutputStream(dataToSend, TextCenterer.center(riga, larghezza, 2, this, " ", sb, riga));
                    }
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }

        }

        writeOutputStream(dataToSend, Cmd_Newline);

        // Reduces to: feature 100 disabled, or customTicketOperatorInfo equal to 0.
        if (!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0)) {
            writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
            String opScontrino;
            // Falls back to the Banco label when the table is being moved, there are no rows, or
            // the last row has an empty operator name.
            if (!datiStampante.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getLast().getNomeOperatore().length() > 0) {
                opScontrino = scontrino.Righe.getLast().getNomeOperatore();
            } else {
                opScontrino = resource.getString(R.string.Banco);
            }


            writeOutputStream(dataToSend, opScontrino);
            writeOutputStream(dataToSend, Cmd_RigaNormale);
            writeOutputStream(dataToSend, Cmd_Newline);
        }

        String Tavolo = scontrino.NomeContoPk;
        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
        writeOutputStream(dataToSend, Tavolo);    //NOME TAVOLO
        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, padLeft("-", larghezza, '-'));
        writeOutputStream(dataToSend, Cmd_Newline);

        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
        writeOutputStream(dataToSend, resource.getString(R.string.messaggio_centro_di_produzione));
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);

        for (int i = 0; i < scontrino.Righe.size(); i++) {
            // Rows print after Cmd_RigaDoppiaGrass, so they wrap at half width (27 / 2 = 13). Each
            // piece is split again on "\n" so embedded newlines each get their own Cmd_Newline.
            String[] docSplit = UtilsFn.splitStringOnSeparator(scontrino.Righe.get(i).Descrizione, larghezza / 2, " ");
            for (String s1 : docSplit) {
                String[] split = s1.split("\n");
                for (String string : split) {
                    writeOutputStream(dataToSend, string);
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }
        }

        writeOutputStream(dataToSend, Cmd_RigaNormale);
        writeOutputStream(dataToSend, Cmd_Newline);
        writeOutputStream(dataToSend, padLeft("-", larghezza, '-'));
        writeOutputStream(dataToSend, Cmd_Newline);
        Date date = new Date();
        long animationMinutes = date.getTime();
        // scadenza is the same Date instance as date.
        Date scadenza = date;
        String dataCoupon = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, animationMinutes, date, scadenza);

        riga = StringBuilderFactory.create(dataCoupon)
                .append(
                        padLeft(" ", larghezza - (dataCoupon.length() + 0)))
                .append("").toString();

        writeOutputStream(dataToSend, riga);
        writeOutputStream(dataToSend, Cmd_Newline);

        writeOutputStream(dataToSend, Cmd_PrintAndFeed);

        dataToSend.add(8);
        writeOutputStream(dataToSend, Cmd_PaperCut);
        writeOutputStream(dataToSend, Cmd_AcousticBuzz);

        // Every element added to dataToSend must be an Integer, or toArray into Integer[] throws
        // ArrayStoreException. The whole ticket goes out in one write and flush.
        byte[] dataToSend1 = Converti.IntArrayToPrinterByteArray((Integer[]) dataToSend.toArray(new Integer[dataToSend.size()]), false);
        commPort.write(dataToSend1, 0, dataToSend1.length);
        commPort.flush();

        // Reports code 0 once the write returns; a failing write surfaces only as the IOException.
        return fromErrorCode(0);

    }

    //ordine evaso
    public StampanteListener.RispostaStampante prepOrdineEvaso() throws IOException {
        // Builds the order-fulfilled ticket from the JSON in ticketData. Unlike the receipt
        // method, data checks run before the cover is read, so missing data never queries the
        // printer.
        Message messaggio = null;

        if (datiStampante.ticketData == null) {
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata
        }

        messaggio = new Message();
        messaggio.deJSONMessage(datiStampante.ticketData);

        // Only message type 2 is handled; any other type is reported as DOC_EMPTY.
        if (messaggio.getTypeMessage() != 2)
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata

        if (messaggio.getTicketsList().size() < 1)
            return StampanteListener.RispostaStampante.DOC_EMPTY;//nodata

        // Only the first ticket of the message is printed.
        Ticket ticket = messaggio.getTicketsList().get(0);

        int posComanda = 0;

        int lastError = readCoverStatus();
        if (lastError != 0) {
            return fromErrorCode(lastError);
        }

        if (!datiStampante.Carta60mm) {
            larghezza = getPrinterWidth();
        }

        ArrayList dataToSend = new ArrayList();
        String riga;
        //stampa modulo stampa
        riga = resource.getString(R.string.ordine_evaso);
        // Pads the label so the module name ends at half width, since the line prints in double
        // size. With larghezza 27, a 5-char label and a 3-char module give 13 - 5 - 3 = 5 spaces,
        // 13 columns in all. When the result is not positive only one space separates them, and
        // the line can run past half width into the wrapper.
        posComanda = larghezza / 2 - riga.length() - datiStampante.ModuloComanda.length();
        if (posComanda > 0) {
            for (int i = 0; i < posComanda; i++) riga = StringAppender.concat(riga, " ");
        } else riga = StringAppender.concat(riga, " ");
        riga = StringBuilderFactory.create(riga).append(datiStampante.ModuloComanda).toString();

        // Runs the first branch only when feature 100 is enabled and customTicketPrinterInfo is
        // non-zero. In it only value 2 prints the module line, in reverse mode; any other non-zero
        // value prints nothing. Disabled or 0 prints it normally.
        if (!(!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 0))) {
            if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketPrinterInfo == 2)) {
                writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
                writeOutputStream(dataToSend, Cmd_ReverseMode);
                StringBuilder sb = new StringBuilder();
                writeOutputStream(dataToSend, TextWrapper.alignRight(riga, larghezza / 2, this, "", sb, riga));
                writeOutputStream(dataToSend, Cmd_Newline);
                writeOutputStream(dataToSend, Cmd_NormalMode);
            }
        } else {
            writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
            StringBuilder sb = new StringBuilder();
            writeOutputStream(dataToSend, TextWrapper.alignRight(riga, larghezza / 2, this, "", sb, riga));
            writeOutputStream(dataToSend, Cmd_Newline);
        }

        // Prints the table block when feature 100 is off or customTicketTableInfo is 0 or 2; value
        // 2 also wraps it in reverse mode.
        if ((!(SecureKeyClass.isEnabledFeatures(100)) || (SecureKeyClass.isEnabledFeatures(100) && (StaticState.Impostazioni.customTicketTableInfo == 0 || StaticState.Impostazioni.customTicketTableInfo == 2)))) {
            if (ticket.getTable() != null && ticket.getTable().length() > 0) {
                //intestazione
                if (ticket.getRoom() != null && ticket.getRoom().length() > 0) {
                    String riga2 = null;
                    riga2 = resource.getString(R.string.TAVOLO_FOR_COMANDA) + (ticket.getTable());
                    String riga1 = null;
                    riga1 = ticket.getRoom();


                    // Cuts room and table text to larghezza/2 - 1 chars only when longer than half
                    // width. With 27 a 20-char room becomes 12, while a 13-char room is kept.
                    if (riga1.length() > (larghezza / 2)) {
                        riga1 = riga1.substring(0, (larghezza / 2) - 1);
                    }
                    if (riga2.length() > (larghezza / 2)) {
                        riga2 = riga2.substring(0, (larghezza / 2) - 1);
                    }

                    writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_ReverseMode);
                    }

                    StringBuilder sb = StringBuilderFactory.create(riga1);
                    // The builder starts with the room, and the table label gets only the columns
                    // the room leaves on the half-width line.
                    writeOutputStream(dataToSend, TextWrapper.alignRight(riga2, (larghezza / 2) - riga1.length(), this, "", sb, riga2));

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_NormalMode);
                    }

                    writeOutputStream(dataToSend, Cmd_Newline);
                } else {
                    riga = resource.getString(R.string.TAVOLO_FOR_COMANDA) + (ticket.getTable());
                    writeOutputStream(dataToSend, Cmd_RigaDoppiaGrass);
                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_ReverseMode);
                    }
                    StringBuilder sb = new StringBuilder();
                    writeOutputStream(dataToSend, TextWrapper.alignRight(riga, larghezza / 2, this, "", sb, riga));

                    if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketTableInfo == 2)) {
                        writeOutputStream(dataToSend, Cmd_NormalMode);
                    }
                    writeOutputStream(dataToSend, Cmd_Newline);
                }
            }
        }

        writeOutputStreamSeparatorLine(dataToSend, larghezza);

        boolean ordersChecked = false;
        for (int a = 0; a < ticket.getOrdersList().size(); a++) {
            Order orderCorrente = ticket.getOrdersList().get(a);
            // Only orders that have layout 0 and are neither follow nor go commands are printed,
            // and ordersChecked records that at least one was.
            if (orderCorrente.checkLayoutPresent(0L) && !orderCorrente.getIsFollowCommand() && !orderCorrente.getIsGoCommand()) {

                ordersChecked = true;
                writeOutputStream(dataToSend, orderCorrente.getLayoutType());
                //qtà descrizione
                riga = padRight(Converti.intero(orderCorrente.getMultiplier()), 5);
                StringAppender.writePaddedRight(larghezza, 5, this, orderCorrente.getDescription(), new StringBuilder().append(riga), dataToSend);
                writeOutputStream(dataToSend, Cmd_RigaNormale);
                writeOutputStream(dataToSend, Cmd_Newline);

                if (orderCorrente.getNote() != null && orderCorrente.getNote().isEmpty() == false) {
                    writeOutputStream(dataToSend, orderCorrente.getLayoutType());
                    riga = padRight(" ", 6);
                    StringAppender.writePaddedRight(larghezza, 6, this, orderCorrente.getNote(), new StringBuilder().append(riga), dataToSend);
                    writeOutputStream(dataToSend, Cmd_RigaNormale);
                    writeOutputStream(dataToSend, Cmd_Newline);

                }
                if (orderCorrente.Changes != null) {
                    for (int r = 0; r < orderCorrente.Changes.size(); r++) {
                        OrderChange orderChange = orderCorrente.Changes.get(r);
                        writeOutputStream(dataToSend, orderCorrente.getLayoutType());
                        if (orderChange.getIsNegative()) {    //qtà descrizione
                            riga = padRight(" ", 5);
                            StringAppender.writePaddedRight(larghezza, 5, this, " - " + orderChange.getDescription(), new StringBuilder().append(riga), dataToSend);
                        } else {
                            riga = padRight(" ", 5);
                            StringAppender.writePaddedRight(larghezza, 5, this, " + " + orderChange.getDescription(), new StringBuilder().append(riga), dataToSend);
                        }
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
                if (orderCorrente.getIsBisTris() && orderCorrente.BisTrisItems != null) {
                    for (int r = 0; r < orderCorrente.BisTrisItems.size(); r++) {
                        Order orderChange = orderCorrente.BisTrisItems.get(r);
                        // Sub-items take their own layout type, not the parent order's.
                        writeOutputStream(dataToSend, orderChange.getLayoutType());
                        riga = padRight(" ", 5);
                        riga = riga + padRight(" ", 3);
                        StringAppender.writePaddedRight(larghezza, 8, this, "[" + orderChange.getDescription() + "]", new StringBuilder().append(riga), dataToSend);
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
                if (orderCorrente.getIsMenu() && orderCorrente.MenuItems != null) {
                    for (int r = 0; r < orderCorrente.MenuItems.size(); r++) {
                        Order orderChange = orderCorrente.MenuItems.get(r);
                        writeOutputStream(dataToSend, orderChange.getLayoutType());
                        riga = padRight(" ", 5);
                        riga = riga + padRight(" ", 3);
                        StringAppender.writePaddedRight(larghezza, 8, this, "[" + orderChange.getDescription() + "]", new StringBuilder().append(riga), dataToSend);
                        writeOutputStream(dataToSend, Cmd_RigaNormale);
                        writeOutputStream(dataToSend, Cmd_Newline);

                    }
                }
            }
        }

        writeOutputStream(dataToSend, Cmd_RigaNormale);
        riga = padLeft("-", larghezza, '-');
        writeOutputStream(dataToSend, riga);
        writeOutputStream(dataToSend, Cmd_Newline);
        // Uses the same rule as the module line with customTicketOperatorInfo: enabled and 2
        // prints reversed, enabled and another non-zero value omits the operator, and disabled or
        // 0 prints it plain.
        if (!(!SecureKeyClass.isEnabledFeatures(100) || (SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 0))) {
            if ((SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketOperatorInfo == 2)) {
                riga = resource.getString(R.string.Operatore) + ": " + (ticket.getOperator());
                writeOutputStream(dataToSend, Cmd_ReverseMode);
                writeOutputStream(dataToSend, riga);
                writeOutputStream(dataToSend, Cmd_NormalMode);
            }
        } else {
            riga = resource.getString(R.string.Operatore) + ": " + (ticket.getOperator());
            writeOutputStream(dataToSend, riga);
        }
        writeOutputStream(dataToSend, Cmd_PrintAndFeed);    //alimenta dopo la stampa
        dataToSend.add(8);
        writeOutputStream(dataToSend, Cmd_PaperCut);    //Taglia
        writeOutputStream(dataToSend, Cmd_AcousticBuzz);//ACUSTIC Buz

        byte[] dataToSend1 = Converti.IntArrayToPrinterByteArray((Integer[]) dataToSend.toArray(new Integer[dataToSend.size()]), false);

        // si stampa solo se almeno un ordine e' stato inserito
        if (ordersChecked) {
            commPort.write(dataToSend1, 0, dataToSend1.length);
            commPort.flush();

            // Maps code 0 through fromErrorCode, and any result other than SUCCESS is passed back.
            if (fromErrorCode(0) != StampanteListener.RispostaStampante.SUCCESS)
                return fromErrorCode(0);


            return StampanteListener.RispostaStampante.SUCCESS;//ok
        } else {
            return StampanteListener.RispostaStampante.SUCCESS;//ok

        }

    }

    public StampanteListener.RispostaStampante prepRiepilogo(boolean annullate) throws IOException {
        StampanteListener.RispostaStampante rs;
        DatiStampante datiStampante = this.datiStampante;
        Scontrino doc = datiStampante.scontrino;
        if (!datiStampante.Carta60mm) {
            larghezza=getPrinterWidth();
        }
            if (doc == null) return StampanteListener.RispostaStampante.DOC_EMPTY;

        List<Integer> stampante = new ArrayList<>();

        //Linea vuota iniziale
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);

        String riga;
        if (annullate) riga = resource.getString(R.string.RiepilogoStorni);
        else riga = resource.getString(R.string.RiepilogoComande);

        writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
        writeOutputStream(stampante,TextWrapper.alignRight(riga,larghezza/2,this,"",new StringBuilder(),riga));
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);
        writeOutputStream(stampante, Cmd_Newline);

        String descrTavolo="";
        if (doc.getTavolo()!=null) {
            if (doc.getTavolo().getNomeSala()!=null && doc.getTavolo().getNomeSala().length()>0) {
                descrTavolo=doc.getTavolo().getNomeSala();
                writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
                writeOutputStream(stampante,TextWrapper.alignRight(descrTavolo,larghezza/2,this,"",new StringBuilder(),descrTavolo));
                writeOutputStream(stampante, Cmd_Newline);
            }
            //caso particolare, se chiede tavolo uso il nome inserito dall'operatore come "nome tavolo"
            String s = resource.getString(R.string.TAVOLO_FOR_COMANDA) + doc.getTavolo().getDescrizione();
            if (StaticState.Impostazioni.ChiediNomeTavolo &&
                    !doc.getTavolo().getPosizioneX_V().equals("") &&
                    !doc.getTavolo().getPosizioneX_V().equals("0")) s=doc.getTavolo().getPosizioneX_V();
            descrTavolo=s;
            writeOutputStream(stampante, Cmd_RigaDoppiaGrass);
            writeOutputStream(stampante,TextWrapper.alignRight(descrTavolo,larghezza/2,this,"",new StringBuilder(),descrTavolo));
            writeOutputStream(stampante, Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //Ora comanda..
        riga = BracketedStringFormatter.appendLabel(resource, R.string.Ora_Comanda, new StringBuilder(), ":");
        Date dtOra = new Date();
        String ora = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, dtOra.getTime(), dtOra, dtOra);
        writeOutputStream(stampante, Cmd_RigaNormale);
        int spaziVuoti = larghezza - riga.length() - ora.length();
        if (spaziVuoti <= 0) {
            writeOutputStream(stampante, riga);
            writeOutputStream(stampante, Cmd_Newline);
        } else {
            writeOutputStream(stampante, StringBuilderFactory.create(riga).append(padLeft(" ", larghezza - riga.length() - ora.length())).toString());
        }
        writeOutputStream(stampante, ora);
        writeOutputStream(stampante, Cmd_Newline);

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //Elementi
        List<RigaScontrino> items;
        if (annullate) items = doc.righe_tolte;
        else items = doc.Righe;

        for (int rg = 0; rg < items.size(); rg++) {
            //rg=Riga conto
            List<RigaScontrino> itemsPrint = new LinkedList<>();
            RigaScontrino r = items.get(rg);

            //menu
            boolean menuBis=r.articoli_data != null && r.articoli_data.isInBisOrTris();

            if (r.articoli_data != null && (r.articoli_data.IsMenuFisso || r.articoli_data.articoli_menu != null || menuBis)) {
                if (menuBis) {
                    r.printFlag = 16;
                    itemsPrint.add(r); //se bis/tris non stampo mcdata
                } else {
                    //stampo categorie menu
                    RigaScontrino mcdata = ReceiptLineUtils.cloneRigaScontrino(r);
                    r.printFlag = 0;
                    itemsPrint.add(mcdata);
                    for (Articoli mi : r.articoli_data.articoli_menu) {
                        mcdata = ReceiptLineUtils.cloneRigaScontrino(r);
                        mcdata.Descrizione = mi.Descrizione;
                        mcdata.Note = "";
                        mcdata.printFlag = 1;
                        mcdata.articoli_data = mi;
                        itemsPrint.add(mcdata);
                    }
                }
            } else {
                //elemento base
                itemsPrint.add(r);
            }

            HelperPrintComande comande = new HelperPrintComande();
            for (int rn = 0; rn < itemsPrint.size(); rn++) {
                r = itemsPrint.get(rn);

                //escludo sconti
                if (r.Sconto > 0) continue;
                //escludo separatori
                if (r.IsSeparatore()) continue;

                comande.initModuleDataMainPlu(r);
                boolean needRestoreModuleDataForCategoriaIngradiente = comande.overridePrintModuleDataForCategoriaIngradiente(r);
                if (r.articoli_data != null && r.articoli_data.categoria_data != null &&
                        ((r.articoli_data.categoria_data.CategoriaVarianti || r.articoli_data.categoria_data.CategoriaIngrediente))) {
                    //variante / ingrediente

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    if (r.getNegativeVariant())
                        StringAppender.writePaddedRight(larghezza, 5, this, " - " + r.Descrizione, new StringBuilder().append(padRight(" ", 5)), stampante);
                    else StringAppender.writePaddedRight(larghezza, 5, this, " + " + r.Descrizione, new StringBuilder().append(padRight(" ", 5)), stampante);

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);

                } else {
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    if ((r.printFlag & 1) != 0) {
                        //menu
                        StringBuilder prefisso = new StringBuilder().append(padRight(" ", 5)).append(padRight(" ", 3));
                        String descr = UrlBuilder.build(new StringBuilder().append("["), r.Descrizione, "]");
                        StringAppender.writePaddedRight(larghezza, 8, this, descr, prefisso, stampante);
                    } else if ((r.printFlag & 0x10) != 0) {
                        //menu bis
                        StringBuilder prefisso = new StringBuilder().append(padRight(" ", 5)).append(padRight(" ", 3));
                        String descr = UrlBuilder.build(new StringBuilder().append("["), r.Descrizione, "]");
                        StringAppender.writePaddedRight(larghezza, 8, this, descr, prefisso, stampante);
                    } else {
                        //elemento
                        String qta;
                        if (r.Qta - (int) r.Qta > 0)
                            qta = Double.toString(r.Qta);
                        else qta = String.format("%.0f", r.Qta);
                        StringAppender.writePaddedRight(larghezza, 5, this, r.Descrizione, new StringBuilder().append(padRight(qta, 5)), stampante);
                    }

                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);

                    comande.saveModuleDataMainPlu(r);
                }

                if (needRestoreModuleDataForCategoriaIngradiente) {
                    comande.restorePrintModuleDataForCategoriaIngradiente(r);
                }


                if (r.getNote() != null && !r.getNote().equals("") && !r.Note.isEmpty() && !r.getNote().contains("negvar")) {
                    //ci metto un elemento di sistema x la nota
                    RigaScontrino rrn = new RigaScontrino();
                    rrn.Descrizione = StringBuilderFactory.create("   ").append(r.Note).toString();
                    rrn.setPrezzo(0.0);
                    rrn.Qta = r.Qta;
                    rrn.QtaConsumata = r.QtaConsumata;
                    rrn.QtaDaConsumare = r.QtaDaConsumare;
                    StringAppender.writePaddedRight(larghezza, 5, this, rrn.Descrizione, new StringBuilder().append(padRight(" ", 2)), stampante);
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);
                }

                //A Misura?
                if (r.articoli_data != null && r.articoli_data.getTipoMisura() > 0) {
                    String how_much = "";
                    double g = r.articoli_data.getValoreMisura();
                    if (g < 1000) how_much = (g + " g");
                    else how_much = ((g / 1000) + "Kg");
                    if (r.articoli_data.getTipoMisura() == 2) {
                        if (g < 1000) how_much = (g + " ml");
                        else how_much = ((g / 1000) + "L");
                    }
                    how_much = StringBuilderFactory.create("(", how_much, " x ")
                            .append(Converti.ArrotondaEccesso(r.articoli_data.getPrezzoOriginale()))
                            .append(" ").append(StaticState.Impostazioni.getSimboloValuta()).append(")")
                            .toString();
                    RigaScontrino rrn = new RigaScontrino();
                    if (g == -1) {
                        rrn.Descrizione = (r.articoli_data.Descrizione + " " + resource.getString(R.string.da_quantificare).toUpperCase());
                    } else rrn.Descrizione = UrlBuilder.build(new StringBuilder(), r.articoli_data.Descrizione, how_much);
                    StringAppender.writePaddedRight(larghezza, 5, this, rrn.Descrizione, new StringBuilder().append(padRight(" ", 2)), stampante);
                    writeOutputStream(stampante, Cmd_RigaNormale);
                    writeOutputStream(stampante, Cmd_Newline);
                }
            }
        }//for

        writeOutputStreamSeparatorLine(stampante, larghezza);

        //operatore
        if (StaticState.OperatoreCorrente != null) {
            writeOutputStream(stampante, Cmd_RigaNormale);
            StringBuilder rigaOperatore = new StringBuilder();
            UrlBuilder.appendResource(resource, R.string.Operatore, rigaOperatore, ": ");
            StringBuilderFactory.appendAndWrite(rigaOperatore, StaticState.OperatoreCorrente.Nome, stampante);
            writeOutputStream(stampante, Cmd_Newline);
        }

        //NOME APPARECCHIO
        riga= StaticState.Impostazioni.MachineName;
        writeOutputStream(stampante, padLeft(riga, larghezza, ' '));

        writeOutputStream(stampante, Cmd_PrintAndFeed);
        stampante.add((int)'\u0008');

        writeOutputStream(stampante, Cmd_PaperCut);
        writeOutputStream(stampante, Cmd_AcousticBuzz);

        byte[] bs = Converti.IntArrayToPrinterByteArray(stampante.toArray(new Integer[stampante.size()]), Boolean.FALSE);
        commPort.write(bs, 0, bs.length);
        commPort.flush();

        rs = fromErrorCode(0);
        if (rs != StampanteListener.RispostaStampante.SUCCESS) {
            return fromErrorCode(0);
        }

        return StampanteListener.RispostaStampante.SUCCESS;

    }

    /**
     * Builds a receipt, preconto or resoconto as one list of printer codes and sends it in a
     * single write. It then records it with saveDgfeRecord and returns the esito for that code.
     * esameFunzInter false selects the preconto layout. stampatotaleresoconto selects the
     * resoconto layout and payment detail. apriCassa puts the drawer command first.
     */
    public StampanteListener.RispostaStampante prepScontrino(boolean esameFunzInter,  boolean stampatotaleresoconto,
                                                             boolean apriCassa, PrinterDriver.ComandiStampante comando)
    throws IOException
    {


        // Wakes one thread waiting on mutexBufferReceipt and sets alreadyAfterScn before any
        // check, so this happens even when the cover check below aborts the print. notify must run
        // inside the synchronized block or Java throws IllegalMonitorStateException.
        if(CPayResponseActivity.mutexBufferReceipt!=null)
        {
            synchronized (CPayResponseActivity.mutexBufferReceipt) {
                CPayResponseActivity.mutexBufferReceipt.notify();
            }
            CPayResponseActivity.alreadyAfterScn=true;
        }

        //In sostanza gestiamo tutto qui con il corpo e la testata. I reparti vanno tutti nel corpo dello scontrino
        StampanteListener.RispostaStampante esito = StampanteListener.RispostaStampante.SUCCESS;
        int progressivoScontrino = 0;
        final char space = ' ';

        // Per-rate sums, filled in the row loop and drained when the breakdown text is built.
        Map<Double,Double[]> IvaScorporata= new HashMap<>();

        //creo una scontrino supporto, è l'unico modo per poter scrivere
        Scontrino scontrinodasistemare = null;
        // All later edits go to this object, not to datiStampante.scontrino: clearing Righe for
        // romana, prefixing descriptions and rewriting notes.
        scontrinodasistemare = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrinodasistemare.ComprimiRighe(true);
        int result;
        //Definisco il buffer complessivo dello scontrino
        ArrayList StampaScontrino = new ArrayList();

        // A non-zero cover status ends the call before any bytes are built or any progressive is
        // read.
        result = readCoverStatus();

        if(result != 0)
        {
            esito = StampanteGenerica.fromErrorCode(result);
            return esito;
        }

        // On 60 mm paper larghezza is not refreshed. It keeps 27, or whatever an earlier call on
        // this instance left in the field.
        if(!datiStampante.Carta60mm){
            larghezza=getPrinterWidth();
        }

        //se non ci sono righe aggiorno solo il progressivo, senza stampare
        if(scontrinodasistemare.Righe.size() == 0 ) {
            if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
                DbManager dbtemp = new DbManager();
                scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgScontrino());
                ProgressivoUpdater.storeProgressiveCounter(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrScontrino");
            }
            else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
                DbManager dbtemp = new DbManager();
                scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgrPreconto());
                ProgressivoUpdater.storeProgressiveCounter(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrPreconto");
            }

            return esito;
        }

        // Only reads the next number here; SCONTRINO and ESTRATTO use separate counters. The
        // counter key goes to ProgressivoUpdater only after the record succeeds. Other commands
        // keep whatever progressive the clone already had.
        if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
            DbManager dbtemp = new DbManager();
            scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgScontrino());
            dbtemp.close();
        }
        else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
            DbManager dbtemp = new DbManager();
            scontrinodasistemare.setProgressivoScontrino(dbtemp.GetNextProgrPreconto());
            dbtemp.close();
        }

        // Set to 1 when a row has measure value -1. It is read only to choose the resoconto total
        // label.
        int operatorvblocker=0;

        //Cash drawer open
        if(apriCassa) writeOutputStream(StampaScontrino, Cmd_CashDrawerOpen);

        //Scrivo l'intestazione e separatore se scontrino
        if(comando==PrinterDriver.ComandiStampante.ESTRATTO){
            // Whether a preconto prints the header depends on StampaIntestazioneSuPreconto.
            writeOutputStreamHeaderInt(StampaScontrino, larghezza, StaticState.Impostazioni.StampaIntestazioneSuPreconto, false);
        }else{
            writeOutputStreamHeaderInt(StampaScontrino, larghezza);
        }

        writeOutputStreamSeparatorLine(StampaScontrino, larghezza);

        writeOutputStream(StampaScontrino, Cmd_Newline);

        //write "SCONTRINO" or "RESOCONTO ROMANA" or "RESOCONTO TAVOLO" and "Estratto num"
        String memProg;

        // Choice of title. A preconto gets Estratto_num and the number. A receipt gets SCONTRINO,
        // with the number only when the key exists and enables feature 113. A resoconto gets the
        // romana or table title and progressive 0, which also drops the number from the footer.
        if(!stampatotaleresoconto)
        {

            progressivoScontrino = scontrinodasistemare.getProgressivoScontrino();

            if(!esameFunzInter) {
                memProg = resource.getString(R.string.Estratto_num) + " " + String.valueOf(progressivoScontrino);
            }
            else if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            {
                memProg = resource.getString(R.string.SCONTRINO) + " " + progressivoScontrino;
            }
            else
            {
                memProg = resource.getString(R.string.SCONTRINO);
            }
        }
        else {

            memProg = resource.getString(scontrinodasistemare.getDocumento() == Scontrino.TipoDocumento.resoconto_romana ? R.string.ResocontoRomana : R.string.ResocontoTavolo);
            progressivoScontrino = 0;
        }
        //scrivo il titolo allineato a destra
        writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
        // The left padding count is larghezza minus the title length, e.g. 32 - 12 = 20 for a
        // 12-character title.
        memProg = padLeft(" ", larghezza - memProg.length(), space) + memProg;
        writeOutputStream(StampaScontrino, memProg);
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

        writeOutputStream(StampaScontrino, Cmd_Newline);
        //scrivo un separatore da capo
        writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
        //sul preconto inserisco ritira scontrino
        if (!esameFunzInter && !stampatotaleresoconto && StaticState.Impostazioni.RitiraScontrinoPreconto)
        {
            writeOutputStream(StampaScontrino, resource.getString(R.string.Ritira_scontrino));
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        String NomeSala = "";
        //Se si tratta di un resoconto al tavolo allora forza nella stampa il nome della sala
        //della quale fa parte
        if (stampatotaleresoconto && scontrinodasistemare.getTavolo() != null) {
            NomeSala = scontrinodasistemare.getTavolo().getNomeSala();
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            writeOutputStream(StampaScontrino, TextLineHelper.alignRight(NomeSala, larghezza, this, " ", new StringBuilder(), NomeSala));
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }


        // scrivo il nome del tavolo
        if (scontrinodasistemare.getTavolo() != null)
        {
            String memTav;
            if (!stampatotaleresoconto) {
                 memTav = resource.getString(R.string.Tavolo) + ": " + scontrinodasistemare.getTavolo().getDescrizione();
            }
            else {
                 memTav = scontrinodasistemare.getTavolo().getDescrizione();
            }
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            writeOutputStream(StampaScontrino, TextLineHelper.alignRight(memTav, larghezza, this, " ", new StringBuilder(), memTav));
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
        }
        String DescVal = StaticState.Impostazioni.DescrizioneValuta;

        writeOutputStream(StampaScontrino, Cmd_RigaGrass);
        DescVal = padLeft(DescVal, larghezza, space);
        writeOutputStream(StampaScontrino, DescVal);
        writeOutputStream(StampaScontrino, Cmd_Newline);


        // A non-empty clerkName from payment_info overrides the current operator's name. The line
        // prints if either one is available.
        if ((StaticState.OperatoreCorrente != null ||
                (datiStampante != null && datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals("")))) {
            String op = "";
            if (StaticState.OperatoreCorrente!=null) {
                op = StaticState.OperatoreCorrente.Nome;
            }
            if (datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals(""))
            {
                op = datiStampante.payment_info.clerkName;
            }
            writeOutputStream(StampaScontrino, Cmd_RigaNormale);
            writeOutputStream(StampaScontrino, resource.getString(R.string.Operatore) + ": " + op);
            writeOutputStream(StampaScontrino, Cmd_Newline);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        //Menu Fisso dello scontrino romana: una sola riga con l'importo di cliente analitica
        // il prezzo scontato = totale/iva
        double importoClienteAnal = 0d;
        // A romana receipt replaces all rows with one fixed-menu row at the analytic customer
        // amount, with quantity 1 and VAT IvaTicket. The original rows are not printed.
        if (scontrinodasistemare.isRomana())
        {
            importoClienteAnal = scontrinodasistemare.getImportoClienteAnalitica();
            scontrinodasistemare.Righe.clear();

            RigaScontrino RigaClienteAnal = new RigaScontrino();

            if(StaticState.Impostazioni.DescrizioneMenuFisso == null || StaticState.Impostazioni.DescrizioneMenuFisso.isEmpty())
                RigaClienteAnal.Descrizione=resource.getString(R.string.Menu_Fisso);
            else
                RigaClienteAnal.Descrizione= StaticState.Impostazioni.DescrizioneMenuFisso;

            RigaClienteAnal.Qta = 1;
            RigaClienteAnal.setPrezzo(importoClienteAnal);
            RigaClienteAnal.setBuonoCompensato(false);
            Impostazioni impostazioni = StaticState.Impostazioni;
            RigaClienteAnal.Iva = impostazioni.IvaTicket;
            RigaClienteAnal.IvaEsenzione = "";
            RigaClienteAnal.IVAIdECR = impostazioni.GetIVAIdECR(impostazioni.IvaTicket);
            // Net of VAT from the gross amount: 22.00 at Iva 10 gives 22.00 / 1.10 = 20.00.
            RigaClienteAnal.setPrezzoScontato(importoClienteAnal / (1 + (RigaClienteAnal.Iva / 100)));
            scontrinodasistemare.Righe.add(RigaClienteAnal);
        }

        // Running total printed as the subtotal before each subtotal discount or markup row.
        double importoSubtotale = 0;

        //Creo o modifico il buffer scontrino in base alle righe presenti
        for (int i = 0; i < scontrinodasistemare.Righe.size(); i++)
        {

            RigaScontrino riga = scontrinodasistemare.Righe.get(i);

            // Separators and Monopoli articles print nothing and add nothing to the subtotal.
            if(!riga.IsSeparatore() && !riga.IsArticoloMonopoli())
            {

                if(riga.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto)
                    //SOTTOTOTALE - SCONTO - MAGGIORAZIONE
                {
                    // The four subtotal branches print the same layout: the running subtotal in
                    // media-grass, then the row description with getPrezzo() rounded by
                    // ArrotondaDifetto.
                    if(riga.IsScontoSubtotale() || riga.IsMaggiorazioneSubtotale())
                    {
                        //DESCRIZIONE
                        String Des = riga.Descrizione;

                        if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleAbbuono)
                        {

                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            // Label plus an amount padded to larghezza minus the label length
                            // fills exactly one line when the amount fits.
                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce =  Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);


                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione)
                        {
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc)
                        {
                            Math.round(riga.getPrezzo() * 100.0);
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            String voce = buildLabelLine( Des ,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else
                            //ELSE RigaScontrino.TipoScontoRiga.SubtotaleSconto_perc
                        {
                            Math.round(riga.getPrezzo() * (-1) * 100.0);
                            String SubT = resource.getString(R.string.sub_totale_1);

                            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);

                            writeOutputStream(StampaScontrino, SubT + padLeft(Converti.ArrotondaDifetto(importoSubtotale),
                                    larghezza - resource.getString(R.string.sub_totale_1).length(), space));
                            writeOutputStream(StampaScontrino, Cmd_Newline);

                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce =  Des;

                            String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                            voce = buildLabelLine(voce,importo);

                            writeOutputStream(StampaScontrino, voce);
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                    }
                    else
                        //GENERICO Sconto - Maggiorazione - Abbuono - Maggiorazione_perc - Sconto_perc
                    {
                        //DESCRIZIONE
                        String Des = riga.Descrizione;

                        if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono)
                        {

                                writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                                String voce = Des;
                                String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                                voce = buildLabelLine(voce,importo);
                                writeOutputStream(StampaScontrino, voce);

                                writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione)
                        {
                                writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                                String voce = Des;
                                String importo = Converti.ArrotondaDifetto(riga.getPrezzo());
                                voce = buildLabelLine(voce,importo);
                                writeOutputStream(StampaScontrino, voce);

                                writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else if(riga.TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc)
                        {
                            // For percentage rows the printed value is getPrezzo() through
                            // ArrotondaEccesso, not an amount computed from the subtotal.
                            String PercMaggiorazione =  Converti.ArrotondaEccesso(riga.getPrezzo());
                            Math.round(riga.getPrezzo() * 100.0);
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;
                            voce = buildLabelLine(voce,PercMaggiorazione);
                            writeOutputStream(StampaScontrino, voce);

                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                        else
                            //ELSE
                        {

                            String PercSconto = Converti.ArrotondaEccesso(riga.getPrezzo());
                            Math.round(riga.getPrezzo() * (-1) * 100.0);
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            String voce = Des;
                            voce = buildLabelLine(voce,PercSconto);
                            writeOutputStream(StampaScontrino, voce);

                            writeOutputStream(StampaScontrino, Cmd_Newline);
                        }
                    }

                }
                else //riga.TipoSconto == TipoScontoRiga.NessunoSconto
                    //FORMATTO NORMALE ARTICOLO O MAGGIORAZIONE O SCONTO
                {
                    // A row is skipped only when its price is zero, getOmaggio() is not positive
                    // and NoStampaSeZero is on. Any non-zero price, positive or negative, prints.
                    if ((riga.getPrezzo() == 0 && StaticState.Impostazioni.NoStampaSeZero == false)
                            || riga.getPrezzo() > 0 || riga.getOmaggio() > 0 || riga.getPrezzo() < 0)
                    {
                        //PREZZO SCONTATO
                        String Prz = Converti.ArrotondaEccesso(riga.getPrezzo() * riga.Qta);

                        // Variant and ingredient rows print no quantity line. getNegativeVariant()
                        // decides whether the description gets " - " or " + ". The prefix goes on
                        // the category text when UsaCategoriaInStampa is on, otherwise on the row
                        // text. A negative variant shows no price unless VarianteNeg is set.
                        if(null != riga.articoli_data && null != riga.articoli_data.categoria_data && (riga.articoli_data.categoria_data.CategoriaVarianti
                                || riga.articoli_data.categoria_data.CategoriaIngrediente))
                        {
                            //Prezzo varianti aggiunto
                            if(riga.getNegativeVariant())
                            {

                                if(riga.articoli_data.VarianteNeg == false)
                                {
                                    Prz = "";
                                }

                                if(StaticState.Impostazioni.UsaCategoriaInStampa)
                                {
                                    // This assigns to Descrizione on the categoria_data object
                                    // itself, not to a local string.
                                    riga.articoli_data.categoria_data.Descrizione = " - " + riga.articoli_data.categoria_data.Descrizione;
                                }
                                else
                                {
                                    riga.Descrizione = " - " + riga.Descrizione;
                                }
                            }
                            else
                            {
                                if(StaticState.Impostazioni.UsaCategoriaInStampa)
                                {
                                    riga.articoli_data.categoria_data.Descrizione = " + " + riga.articoli_data.categoria_data.Descrizione;
                                }
                                else
                                {
                                    riga.Descrizione = " + " + riga.Descrizione;
                                }
                            }
                        }
                        else if(riga.articoli_data != null && riga.articoli_data.categoria_data != null && riga.articoli_data.categoria_data.CategoriaVarianti == false)
                        {
                            writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                            // The quantity is scaled to thousandths so the number of decimals can
                            // be chosen with integer remainders. Exactly 1000, i.e. quantity 1,
                            // prints no quantity line.
                            long qtaLong = Converti.doubleToAbsoluteInteger(riga.Qta, 3);
                            if(qtaLong != 1000)
                            {
                                //quantità con i decimali necessari
                                String QtaRiga;
                                // Examples: 2.000 takes Converti.intero, 1.5 (1500) prints "1.5
                                // X", 0.25 (250) prints "0.25 X", 0.125 prints "0.125 X".
                                // String.format uses the default locale, so the decimal separator
                                // follows the device.
                                if(qtaLong % 1000 == 0)
                                {
                                    QtaRiga = Converti.intero(riga.Qta) + " X ";
                                }
                                else if(qtaLong % 100 == 0)
                                {
                                    QtaRiga = String.format("%.1f", riga.Qta) + " X ";
                                }
                                else if(qtaLong % 10 == 0)
                                {
                                    QtaRiga = String.format("%.2f", riga.Qta) + " X ";
                                }
                                else
                                {
                                    QtaRiga = String.format("%.3f", riga.Qta) + " X ";
                                }
                                if(riga.getPrezzo() != 0)
                                    QtaRiga = QtaRiga + Converti.ArrotondaEccesso(riga.getPrezzo());

                                writeOutputStream(StampaScontrino, QtaRiga);
                                writeOutputStream(StampaScontrino, Cmd_Newline);
                            }
                        }

                        // With UsaCategoriaInStampa on, every row reaching this point needs
                        // articoli_data and categoria_data, since the category description is read
                        // here without a null check.
                        String DesRiga = (StaticState.Impostazioni.UsaCategoriaInStampa) ? riga.articoli_data.categoria_data.Descrizione : riga.Descrizione;

                        // The description column is fixed at 24 characters. A longer text prints
                        // its first 24 characters on a line of their own and the rest beside the
                        // price, cut to 24, so anything past 48 characters is dropped. Example: 30
                        // characters give a line of 24, then 6 padded to 24.
                        if(DesRiga.length() > 24)
                        {
                            String DesRiga2 = padRight(DesRiga, 24, ' ');
                            writeOutputStream(StampaScontrino, DesRiga2.substring(0, 24));
                            writeOutputStream(StampaScontrino, Cmd_Newline);
                            DesRiga = DesRiga2.substring(24, DesRiga2.length());
                        }

                        writeOutputStream(StampaScontrino, padRight(DesRiga, 24, ' ').substring(0, 24));

                        if(riga.articoli_data != null && riga.articoli_data.getValoreMisura() == -1)
                            Prz = "-";

                        // The price column is larghezza - 24 characters wide, the space left after
                        // the 24-character description: 32 gives 8 and 27 gives 3. At a width of
                        // 24 or less it falls back to 5, so the line runs past larghezza.
                        writeOutputStream(StampaScontrino, padLeft(Prz, larghezza - 29 + 5 > 0 ? larghezza - 29 + 5 : 5, space));
                        writeOutputStream(StampaScontrino, Cmd_Newline);

                        //Per l'IVA scorporata, divido per aliquota del reparto; le righe senza reparto saltano subtotale e note
                        if(null == riga.articoli_data || null == riga.articoli_data.reparto_data)
                        {
                            continue;
                        }
                        // Sums are kept per reparto Aliquota. Slot 0 collects the VAT amount and
                        // slot 1 the net price times quantity. Each is rounded by
                        // Converti.arrotonda after every addition, not once at the end.
                        Double[] valoriIva = IvaScorporata.get(riga.articoli_data.reparto_data.Aliquota);

                        // The first row for a rate starts both sums at zero.
                        if(valoriIva == null || valoriIva[0] == null)
                        {
                            valoriIva = new Double[]{0d, 0d};
                        }
                        //Valori Iva
                        valoriIva[0] = Converti.arrotonda((riga.getPrezzoScontato() * riga.Iva / 100 * riga.Qta) + valoriIva[0]);
                        //Valori Totale
                        valoriIva[1] = Converti.arrotonda((riga.getPrezzoScontato() * riga.Qta) + valoriIva[1]);
                        IvaScorporata.put(riga.articoli_data.reparto_data.Aliquota, valoriIva);
                    }
                }

                // Every non-separator, non-Monopoli row adds getPrezzo() * Qta, discount and
                // markup rows included. The subtotal printed before a subtotal discount therefore
                // covers every such row above it, except rows that left through the continue
                // above.
                importoSubtotale = importoSubtotale + (riga.getPrezzo() * riga.Qta);


                // Notes, measure detail and the partial-total flag are handled only when
                // esameFunzInter is false.
                if(!esameFunzInter)
                {
                    if(riga.getNote() != null && !riga.getNote().equals("") && !riga.getNote().isEmpty())
                    {
                        String Note = riga.getNote();
                        // Newlines in the note become spaces so it prints on one line. A note
                        // containing "negvar" prints an empty line instead.
                        Note = Note.replaceAll("\\n", " ");
                        riga.setNote(Note);

                        // Descrizione is overwritten after the row's own line has been printed, so
                        // only the note line shows this text.
                        riga.Descrizione = riga.getNote().contains("negvar") ? "" : "   " + riga.getNote();

                        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                        String voce = riga.Descrizione;
                        String importo = "";
                        voce = buildLabelLine(voce,importo);
                        writeOutputStream(StampaScontrino, voce);

                        writeOutputStream(StampaScontrino, Cmd_Newline);
                    }

                    if(riga.articoli_data != null && (riga.articoli_data.getTipoMisura() > 0))
                    {
                        String TipoMisura = "";
                        String TipoMisura2 = "";
                        double val = riga.articoli_data.getValoreMisura();
                        // Example: 750 prints "750.0 g" and 1500 prints "1.5Kg", since the double
                        // is concatenated with its decimal. TipoMisura 2 uses "ml" and "L"
                        // instead.
                        if(val < 1000)
                            TipoMisura = val + " g";
                        else
                            TipoMisura = (val / (double) 1000) + "Kg";
                        if(riga.articoli_data.getTipoMisura() == 2)
                        {
                            if(val < 1000)
                                TipoMisura = val + " ml";
                            else
                                TipoMisura = (val / (double) 1000) + "L";
                        }

                        TipoMisura2 += "(" + TipoMisura + " x " + Converti.ArrotondaEccesso(riga.articoli_data.getPrezzoOriginale())
                                + " " + StaticState.Impostazioni.getSimboloValuta() + ")";

                        RigaScontrino rom = new RigaScontrino();
                        rom.Descrizione = riga.Qta + " x " + riga.articoli_data.Descrizione;
                        // A measure value of -1 replaces the measure and price detail with the
                        // uppercase da_quantificare text.
                        if(val != -1)
                            rom.Descrizione += TipoMisura2;
                        else
                            rom.Descrizione += resource.getString(R.string.da_quantificare).toUpperCase();

                        // Indented by 2 and padded to larghezza - 5. Cmd_RigaNormale follows the
                        // text here rather than preceding it.
                        writeOutputStream(StampaScontrino, padRight(" ", 2)
                                + padRight(rom.Descrizione, larghezza - 5));
                        writeOutputStream(StampaScontrino, Cmd_RigaNormale);

                        writeOutputStream(StampaScontrino, Cmd_Newline);
                    }

                    // Any such row switches the resoconto total label to Ammontare_parziale.
                    if (riga.articoli_data != null && riga.articoli_data.getValoreMisura() == -1)
                    {
                        operatorvblocker=1; //articolo da quantificare: l'ammontare è parziale
                    }
                }

            }
            //fine if riga.separation
        }

        //Importo Totale dello scontrino
        double importo = scontrinodasistemare.getImporto();
        // Dashed rule of larghezza characters, used as a separator in the breakdown.
        String riga = padLeft("-", larghezza, '-');
        String lista_reparti = "";
        double tot_imponibile = 0 , tot_iva = 0 , tot_scontrino = 0;
        // Each entry is removed once read, so IvaScorporata is empty after this loop whether or
        // not the breakdown is printed. HashMap order is unspecified, so the rate rows can come
        // out in any order.
        for(Iterator<Map.Entry<Double,Double[]>> entries = IvaScorporata.entrySet().iterator(); entries.hasNext();)
        {
            Map.Entry<Double,Double[]> entry = entries.next();

            double ValoreIva = entry.getValue()[0];
            double Iva = Converti.ArrotondaEccessoDouble((entry.getValue()[1]) - ValoreIva);
            double Totale = entry.getValue()[1];
            double Imponibile = Totale - Iva;

            DecimalFormat df = new DecimalFormat("#");
            // Pattern "#" prints the rate with no decimals, rounding half-even: 22.0 prints "22"
            // and 5.5 prints "6".
            String Aliquota = df.format(entry.getKey());
            // Fixed columns of 3, 15, 13 and 11 characters, 42 in all, independent of larghezza.
            // The headers and the totals row below use the same widths.
            lista_reparti += padLeft(Aliquota, 3, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Totale), 15, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Imponibile), 13, space);
            lista_reparti += padLeft(Converti.ArrotondaEccesso(Iva), 11, space);
            lista_reparti += "\n";

            tot_imponibile += Imponibile;
            tot_iva += Iva;
            tot_scontrino += Totale;

            entries.remove();
        }

        // The breakdown prints only when esameFunzInter and StampaScorporoScontrino are both set.
        // The map is built and emptied either way.
        if (esameFunzInter && StaticState.Impostazioni.StampaScorporoScontrino)
        {
            String FDesc = resource.getString(R.string.importo) + " " + StaticState.Impostazioni.DescrizioneValuta + " ";
            String FImporto = Converti.ArrotondaEccesso(scontrinodasistemare.getImporto());
            writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
            // Pads between label and amount so the amount ends at column larghezza. Width 32 with
            // a 12-character label and a 5-character amount gives 15 spaces.
            FDesc += padLeft(" ", larghezza - (FImporto.length() + FDesc.length()), space);
            FDesc += FImporto;
            writeOutputStream(StampaScontrino, FDesc);
            writeOutputStream(StampaScontrino, Cmd_RigaNormale);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            if (StaticState.OperatoreCorrente != null) {
                String op = StaticState.OperatoreCorrente.Nome;
                if (datiStampante.payment_info != null && !datiStampante.payment_info.clerkName.equals(""))
                {
                    op = datiStampante.payment_info.clerkName;
                }
                writeOutputStream(StampaScontrino, resource.getString(R.string.Operatore) + ": " + op);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            writeOutputStreamSeparatorLine(StampaScontrino, larghezza);
            // Each header is cut to its column width so the header row lines up with the data
            // rows.
            String ToTitl = padLeft(resource.getString(R.string.Corrispettivo).length() < 15 ? resource.getString(R.string.Corrispettivo) : resource.getString(R.string.Corrispettivo).substring(0, 15), 15, space);
            String MCTitl = padLeft(resource.getString(R.string.Imponibile).length() < 13 ? resource.getString(R.string.Imponibile) : resource.getString(R.string.Imponibile).substring(0, 13), 13, space);
            String ImpTitl = padLeft(resource.getString(R.string.Iva).length() < 11 ? resource.getString(R.string.Iva) : resource.getString(R.string.Iva).substring(0, 11), 11, space);

            String perc = padLeft("%", 3, space);
            String Totale = perc + ToTitl + MCTitl + ImpTitl;
            writeOutputStream(StampaScontrino, Totale);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStream(StampaScontrino, riga);
            writeOutputStream(StampaScontrino, Cmd_Newline);
            // An empty lista_reparti splits into one empty string, so a receipt with no rate
            // entries still prints one blank row here.
            String[] reparti = lista_reparti.split("\n");
            for (int i = 0; i < reparti.length; i++)
            {

                writeOutputStream(StampaScontrino, reparti[i]);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            String line = padLeft("", 3, space) + padLeft("----------", 15, space) + padLeft("----------", 13, space) + padLeft("-------", 11, space);
            writeOutputStream(StampaScontrino, line);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            // Totals row: "-" in the rate column, then the summed total, taxable amount and VAT.
            line = padLeft("-", 3, space) + padLeft(Converti.ArrotondaEccesso(tot_scontrino), 15, space)
                    + padLeft(Converti.ArrotondaEccesso(tot_imponibile), 13, space) + padLeft(Converti.ArrotondaEccesso(tot_iva), 11, space);
            writeOutputStream(StampaScontrino, line);
            writeOutputStream(StampaScontrino, Cmd_Newline);

            writeOutputStream(StampaScontrino, riga);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }

        //Totale dello scontrino
        String totalePagareVal = Converti.ArrotondaEccesso(importo);
        String totalePagareDesc;
        // A resoconto uses Ammontare, or Ammontare_parziale when a row had measure value -1.
        if(!stampatotaleresoconto) {
            totalePagareDesc = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta;
        }
        else {
        totalePagareDesc = resource.getString(R.string.Ammontare) + " " + StaticState.Impostazioni.DescrizioneValuta;
        if(operatorvblocker != 0)
                totalePagareDesc = resource.getString(R.string.Ammontare_parziale) + " " + StaticState.Impostazioni.DescrizioneValuta;
        }

        writeOutputStream(StampaScontrino, Cmd_RigaMediaGrass);
        writeOutputStream(StampaScontrino, totalePagareDesc);
        ReceiptPrintHelper.writePadded(totalePagareDesc, larghezza,this, totalePagareVal, space, StampaScontrino);
        writeOutputStream(StampaScontrino, Cmd_Newline);

        //scrivo il dettaglio pagamenti
        Pagamento pagamenti = scontrinodasistemare.pagamento;

        // Payment detail prints only on a resoconto that has a pagamento. Each method prints only
        // when its amount is positive.
        if(pagamenti!=null && stampatotaleresoconto)
        {
            if (pagamenti.getContanti() > 0)
            {
                String tipoPagamento = resource.getString(R.string.title_des_contanti);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getContanti());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            // getNoincassoBeni, getNoincassoServizi and getNoincassoFatture are summed into one
            // credit line.
            if (pagamenti.getNoincassoBeni() + pagamenti.getNoincassoServizi() + pagamenti.getNoincassoFatture() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_credito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getNoincassoBeni()
                        + scontrinodasistemare.pagamento.getNoincassoServizi() + scontrinodasistemare.pagamento.getNoincassoFatture());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getTotaleBuoni() > 0 )
            {
                String tipoPagamento = resource.getString( R.string.summary_des_buonipasto );
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getTotaleBuoni( ) );
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getCredit_car() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_cartacredito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso(scontrinodasistemare.pagamento.getCredit_car());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getDebit_cart() > 0)
            {
                String tipoPagamento = resource.getString(R.string.summary_des_cartadebito);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getDebit_cart());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoSatispay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.satispay_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoSatispay());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoSisalpay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.sisalpay_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoSisalpay());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoPostepay() > 0)
            {
                String tipoPagamento = resource.getString(R.string.postepay);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoPostepay());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoBonifico() > 0)
            {
                String tipoPagamento = resource.getString(R.string.bonifico_desc);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoBonifico());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }

            if (pagamenti.getPagamentoScontoAPagare() > 0)
            {
                String tipoPagamento = resource.getString(R.string.sconto_a_pagare);
                writeOutputStream(StampaScontrino, Cmd_RigaNormale);
                writeOutputStream(StampaScontrino, tipoPagamento);
                String importoPagamento = Converti.ArrotondaEccesso( scontrinodasistemare.pagamento.getPagamentoScontoAPagare());
                ReceiptPrintHelper.writePadded(tipoPagamento, larghezza,this, importoPagamento, space, StampaScontrino);
                writeOutputStream(StampaScontrino, Cmd_Newline);
            }
        }


        //Numero dei pezzi dello scontrino
        String pezzi = resource.getString(R.string.Pezzi);
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);
        writeOutputStream(StampaScontrino, pezzi);
        DecimalFormat df = new DecimalFormat("#");
        // NonContareSePrezzoZero is passed inverted to getNumPezzi.
        String pzr2 = df.format(scontrinodasistemare.getNumPezzi(!StaticState.Impostazioni.NonContareSePrezzoZero));
        ReceiptPrintHelper.writePadded(pezzi, larghezza,this, pzr2, space, StampaScontrino);
        writeOutputStream(StampaScontrino, Cmd_Newline);

        printCustomerCentered(StampaScontrino,scontrinodasistemare.getCliente());

        //Stampo il nome della postazione con Impostazioni.MachineName
        writeOutputStream(StampaScontrino, Cmd_RigaNormale);
        writeOutputStream(StampaScontrino, padLeft(StaticState.Impostazioni.MachineName, larghezza, space));
        writeOutputStream(StampaScontrino, Cmd_Newline);


        writeOutputStream(StampaScontrino, Cmd_Newline);
        Date dateForScreen = new Date();
        long TimeStamp  = dateForScreen.getTime();

        String data1 = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, TimeStamp, dateForScreen, dateForScreen);

        // On a receipt or preconto the progressive is right-aligned after the date. A resoconto
        // prints the date alone.
        if(!stampatotaleresoconto) {
            data1 = data1 + padLeft(" ", larghezza - (String.valueOf(progressivoScontrino).length() + data1.length())) + String.valueOf(progressivoScontrino);
            writeOutputStream(StampaScontrino, data1);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }else {
            writeOutputStream(StampaScontrino, data1);
            writeOutputStream(StampaScontrino, Cmd_Newline);
        }


        // At the end of the buffer, in this order: feed, the raw value 8, cut, buzzer.
        writeOutputStream(StampaScontrino, Cmd_PrintAndFeed);
        StampaScontrino.add(8);
        writeOutputStream(StampaScontrino, Cmd_PaperCut);
        writeOutputStream(StampaScontrino, Cmd_AcousticBuzz);


        // Every element of StampaScontrino must be an Integer. toArray into an Integer[] throws
        // ArrayStoreException for any other type, which is why the raw 8 above is added as an int
        // literal and autoboxed.
        byte[] data = Converti.IntArrayToPrinterByteArray(((Integer[])StampaScontrino.toArray(new Integer[StampaScontrino.size()])) , Boolean.FALSE);

        // The whole receipt goes out in one write and flush. An IOException here leaves the method
        // before saveDgfeRecord, so nothing is recorded and ProgressivoUpdater is never reached.
        commPort.write(data, 0, data.length);commPort.flush();

        result = saveDgfeRecord(StampaScontrino,scontrinodasistemare);//registro

        // ProgressivoUpdater runs only when saveDgfeRecord returns 0. On any other code the
        // bytes have already been sent to the printer, and the code becomes the returned esito
        // below.
        if(result == 0)
        {
            if (comando==PrinterDriver.ComandiStampante.SCONTRINO) {
                //aggiorno il progressivo
                DbManager dbtemp = new DbManager();
                ProgressivoUpdater.storeProgressiveCounter(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrScontrino");
            }
            else if (comando==PrinterDriver.ComandiStampante.ESTRATTO) {
                DbManager dbtemp = new DbManager();
                ProgressivoUpdater.storeProgressiveCounter(scontrinodasistemare, new StringBuilder().append(""), dbtemp, "ProgrPreconto");
            }
        }

        esito = StampanteGenerica.fromErrorCode(result);

        return esito;
    }

    public static long lastTimestamp;

    /**
     * Builds and prints the receipt for the monopoly items only, then saves it. If datiStampante
     * or its receipt is null, it returns fromErrorCode(0) without printing anything.
     */
    public StampanteListener.RispostaStampante prepScontrinoMonopoli(boolean open) throws IOException {
        int retVal = 0;
        if (datiStampante == null)
            return fromErrorCode(retVal);

        Scontrino scontrino = datiStampante.scontrino;
        if (scontrino == null)
            return fromErrorCode(retVal);
        // Work on a deep copy so that compressing the rows never alters the receipt still held by
        // datiStampante.
        scontrino = (Scontrino) Scontrino.deepClone(scontrino);
        scontrino.ComprimiRighe(true);

        // The cover is checked before anything is built; a nonzero status is returned as is and
        // nothing is sent to the port.
        retVal = readCoverStatus();
        if (retVal != 0)
            return fromErrorCode(retVal);

        // On 60mm paper the current width is kept (27 unless already changed); otherwise the
        // printer is asked for it.
        if (!this.datiStampante.Carta60mm)
            larghezza = getPrinterWidth();
        // This comes after the cover check, so an open cover is reported even when there is
        // nothing to print.
        if (!scontrino.hasMonopoliRows())
            return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;


        // Totals are kept as integers with two decimals, as produced by
        // doubleToAbsoluteInteger(..., 2), and turned back into doubles only for printing.
        int totMon = 0;
        int totNoMon = 0;
        // Totale di tutte le righe, monopoli e non
        int totGenerale = 0;
        boolean MonoConNoEsenti = false;
        ArrayList Dati_Stampa_Scontrino = new ArrayList();

        //==========================================================================================
        // Stampo Intestazione
        //==========================================================================================

        if (open) writeOutputStream(Dati_Stampa_Scontrino, Cmd_CashDrawerOpen);
        writeOutputStreamHeaderInt(Dati_Stampa_Scontrino, larghezza);
        Dati_Stampa_Scontrino.addAll(Arrays.asList(Cmd_Newline));
        writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);

        printCustomerCentered(Dati_Stampa_Scontrino, scontrino.getCliente());

        scontrino.getProgressivoScontrino();

        String strMonopoli = resource.getString(R.string.scontrino_monopoli);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
        strMonopoli = padLeft(" ", larghezza - strMonopoli.length(), ' ') + strMonopoli;

        writeOutputStream(Dati_Stampa_Scontrino, strMonopoli);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);

        if (scontrino.getTavolo() != null) {
            String NomeTavolo = resource.getString(R.string.Tavolo) + ": " + scontrino.getTavolo().getDescrizione();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
            writeOutputStream(Dati_Stampa_Scontrino, CenterTextHelper.alignRight(NomeTavolo, larghezza, this, " ", new StringBuilder(), NomeTavolo));
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, padLeft("-", larghezza, '-'));
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        Date currentTime = new Date();
        // The printed time is the device clock shifted by StaticState.DateMillisDiff.
        currentTime.setTime(currentTime.getTime() - StaticState.DateMillisDiff);
        String StrData = resource.getString(R.string.Data) + ": " + Converti.printableFormatFormat().format(currentTime);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
        writeOutputStream(Dati_Stampa_Scontrino, CenterTextHelper.alignRight(StrData, larghezza, this, " ", new StringBuilder(), StrData));
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        writeOutputStream(Dati_Stampa_Scontrino, padLeft("-", larghezza, '-'));
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        for (RigaScontrino riga : scontrino.Righe) {
            if (riga.IsArticoloMonopoli()) {
                String labelUi = "";
                // The quantity prefix appears only above one, e.g. "3 X " before the description.
                if (riga.Qta > 1.0)
                    labelUi += Converti.intero(riga.Qta) + " X ";
                labelUi += riga.Descrizione;
                // This leaves room for the amount on the same line. With larghezza 27, labels
                // longer than 18 characters are cut to their first 17.
                labelUi = labelUi.length() > (this.larghezza - 9) ? labelUi.substring(0, this.larghezza - 10) : labelUi;

                writeOutputStream(Dati_Stampa_Scontrino, labelUi);
                String strImporto = Converti.ArrotondaEccesso(riga.getPrezzo() * riga.Qta);
                RightAlignHelper.writeRightAligned(labelUi, larghezza, this, strImporto, ' ', Dati_Stampa_Scontrino);
                writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
                // The monopoly total converts price times quantity in one step, whereas the other
                // two totals convert the unit price first and then multiply.
                totMon += Converti.doubleToAbsoluteInteger(riga.getPrezzo() * riga.Qta, 2);
            } else {
                // A single non-monopoly row is enough to change the first total's label to the
                // exempt amount and to add the non-exempt amount and the grand total.
                MonoConNoEsenti = true;
                totNoMon += Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta;
            }

            // The grand total covers every row, monopoly or not.
            totGenerale += Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2) * riga.Qta;


        }
        // The payment discount is taken off only the grand total, never off totMon or totNoMon.
        if (StaticState.Impostazioni.AmountRoundedSW) {
            totGenerale -= Converti.doubleToAbsoluteInteger(scontrino.pagamento.getScontoPagamento(), 2);
        }

        writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);
        String strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totMon, 2));
        String amntLabel = MonoConNoEsenti ? resource.getString(R.string.scontrino_amm_esente).toUpperCase() : resource.getString(R.string.totale_complessivo).toUpperCase();
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
        writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
        RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        if (MonoConNoEsenti) {
            strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totNoMon, 2));
            amntLabel = resource.getString(R.string.scontrino_amm_no_esente).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
            writeOutputStreamSeparatorLine(Dati_Stampa_Scontrino, larghezza);
            strAmount = Converti.ArrotondaEccesso(Converti.integerToRelativeDouble(totGenerale, 2));
            amntLabel = resource.getString(R.string.totale_complessivo).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaMediaGrass);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        // Each payment line below is printed only when its amount is greater than zero.
        if (scontrino.pagamento.getContanti() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getContanti());
            amntLabel = resource.getString(R.string.pagamento_contante).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getResto() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getResto());
            amntLabel = resource.getString(R.string.resto_da_ridare).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getScontoPagamento() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getScontoPagamento());
            amntLabel = resource.getString(R.string.sconto_a_pagare).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getCredit_car() > 0.d || scontrino.pagamento.getDebit_cart() > 0.d || scontrino.pagamento.getPagamentoSatispay() > 0.d) {
            // Card and Satispay amounts are added as integers in a long and printed as one
            // electronic payment line.
            long parzEl = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getCredit_car(), 2);
            parzEl += Converti.doubleToAbsoluteInteger(scontrino.pagamento.getDebit_cart(), 2);
            parzEl += Converti.doubleToAbsoluteInteger(scontrino.pagamento.getPagamentoSatispay(), 2);
            strAmount = Converti.ArrotondaEccesso(Converti.longToRelativeDouble(parzEl, 2));
            amntLabel = resource.getString(R.string.pagamento_elettronico).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        if (scontrino.pagamento.getPagamentoBonifico() > 0.d) {
            strAmount = Converti.ArrotondaEccesso(scontrino.pagamento.getPagamentoBonifico());
            amntLabel = resource.getString(R.string.pagamento_bonifico).toUpperCase();
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);
            writeOutputStream(Dati_Stampa_Scontrino, amntLabel);
            RightAlignHelper.writeRightAligned(amntLabel, larghezza, this, strAmount, ' ', Dati_Stampa_Scontrino);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }
        // This loop runs exactly once and adds a single blank line.
        for (int i = 0; i < 1; i++) {
            Dati_Stampa_Scontrino.addAll(Arrays.asList(Cmd_Newline));
        }

        if (StaticState.OperatoreCorrente != null) {
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_RigaNormale);

            String OperatorePrntStr = this.resource.getString(R.string.Operatore) + ": ";
            OperatorePrntStr += StaticState.OperatoreCorrente.Nome;
            writeOutputStream(Dati_Stampa_Scontrino, OperatorePrntStr);
            writeOutputStream(Dati_Stampa_Scontrino, Cmd_Newline);
        }


        writeOutputStream(Dati_Stampa_Scontrino, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));

        writeOutputStream(Dati_Stampa_Scontrino, Cmd_PrintAndFeed);
        Dati_Stampa_Scontrino.add(Integer.valueOf(8));

        writeOutputStream(Dati_Stampa_Scontrino, Cmd_PaperCut);
        writeOutputStream(Dati_Stampa_Scontrino, Cmd_AcousticBuzz);
        byte[] array = Converti.IntArrayToPrinterByteArray((Integer[]) Dati_Stampa_Scontrino.toArray(new Integer[Dati_Stampa_Scontrino.size()]), false);

        // The bytes are written and flushed before the record is saved. An IOException here
        // propagates, so nothing is saved.
        commPort.write(array, 0, array.length);
        commPort.flush();

        // The record is built from the same command list and from the cloned, compressed receipt,
        // not from the original.
        return fromErrorCode(saveDgfeRecord(Dati_Stampa_Scontrino, scontrino));
    }

	
	/**
	 * <b>StampaStorno</b><br>
	 * Prepara lo storno e lo stampa
	 */
	public StampanteListener.RispostaStampante prepStorno() throws IOException {
		Scontrino doc = datiStampante.scontrino;
		
		int Stato=readCoverStatus();
		if(Stato!=0)
			return fromErrorCode(Stato);
		
		if (!datiStampante.Carta60mm) {
			larghezza=getPrinterWidth();
		}
		
		if (doc == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;
		
	    // stampo lo scontrino
		ArrayList<Integer> buffer = new ArrayList<Integer>();
		writeOutputStreamHeaderInt(buffer,larghezza);
		writeOutputStreamSeparatorLine(buffer,larghezza);
		
		boolean stampato = false;
		
		String storno = resource.getString(R.string.storno);
		
		writeOutputStream(buffer, Cmd_ReverseMode);
		writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
		// The width is halved because this text follows Cmd_RigaDoppiaGrass; with larghezza 27 it
		// is centred on 13 columns.
		String NomeSalaLong=TextWrapper.alignRight(storno, larghezza / 2,
				this, "", new StringBuilder(), storno);
		writeOutputStream(buffer, NomeSalaLong);
		
		writeOutputStream(buffer,Cmd_NormalMode);
		writeOutputStream(buffer, Cmd_Newline);
		writeOutputStreamSeparatorLine(buffer,larghezza);
		writeOutputStream(buffer, Cmd_Newline);
		
		if(doc.getTavolo()!=null && (doc.getTavolo()!=null)){
			if(doc.getTavolo().getNomeSala()!=null && doc.getTavolo().getNomeSala().length()>0) {
				/*
				* Devo ricreare la stringa stampata
				* su scontrino fiscale... quindi controllo
				* se c'è il nome sala in modo da
				* centrare anche quello
				*/
				String nome_sala = doc.getTavolo().getNomeSala();
				writeOutputStream(buffer,Cmd_RigaDoppiaGrass);
				NomeSalaLong = TextWrapper.alignRight(nome_sala,
						larghezza / 2, this, "", new StringBuilder(),
						nome_sala);
				writeOutputStream(buffer, NomeSalaLong);
				writeOutputStream(buffer, Cmd_Newline);
			}
			
			String nome_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + doc.getTavolo().getDescrizione();
			// The custom table name replaces the default only when ChiediNomeTavolo is set and the
			// name is neither empty nor "0".
			if(StaticState.Impostazioni.ChiediNomeTavolo && !doc.getTavolo().getPosizioneX_V().equals("") && !doc.getTavolo().getPosizioneX_V().equals("0")){
				nome_tavolo=doc.getTavolo().getPosizioneX_V();
			}
			
			writeOutputStream(buffer,Cmd_RigaDoppiaGrass);
			NomeSalaLong = TextWrapper.alignRight(nome_tavolo,
					larghezza / 2, this, "", new StringBuilder(),
					nome_tavolo);
			writeOutputStream(buffer, NomeSalaLong);
			writeOutputStream(buffer, Cmd_Newline);
		}
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		writeOutputStream(buffer,padLeft("-", larghezza, '-'));
		writeOutputStream(buffer,Cmd_Newline);
		
		String StringToPrint1="";
		String StringToPrint2="";
		
		StringToPrint1=BracketedStringFormatter.appendLabel(
				resource, R.string.Ora_Inizio_servizio,
				new StringBuilder(), ":");
		final Date solotempo = new Date();
		StringToPrint2=KeyboardHelper.shiftDateAndFormat(
				StaticState.DateMillisDiff,
				1L, solotempo.getTime(),
				solotempo, solotempo);

		writeOutputStream(buffer,Cmd_RigaNormale);
		
		// When label and time leave no room for a space, the label goes on its own line and the
		// time on the next. With width 27, a 12-character label and an 8-character time get 7
		// spaces between them.
		if(larghezza-StringToPrint1.length()-StringToPrint2.length()<=0){
			writeOutputStream(buffer,StringToPrint1);
			writeOutputStream(buffer,Cmd_Newline);
		}
		else 
			writeOutputStream(buffer,StringBuilderFactory.create(StringToPrint1)
				.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
				.toString());
		
		writeOutputStream(buffer,StringToPrint2);
		writeOutputStream(buffer,Cmd_Newline);

		
		StringToPrint1=BracketedStringFormatter.appendLabel(
				resource, R.string.Ora_Comanda,
				new StringBuilder(), ":");
		
		final Date d = new Date();
		StringToPrint2=KeyboardHelper.shiftDateAndFormat(
				StaticState.DateMillisDiff,
				1L, d.getTime(), d, d);
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		
		if(larghezza-StringToPrint1.length()-StringToPrint2.length()<=0){
			writeOutputStream(buffer,StringToPrint1);
			writeOutputStream(buffer,Cmd_Newline);
		}
		else 
			writeOutputStream(buffer,StringBuilderFactory.create(StringToPrint1)
			.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
			.toString());
		
		writeOutputStream(buffer,StringToPrint2);
		writeOutputStream(buffer,Cmd_Newline);
		
		if(doc.getTavolo()!=null && !StaticState.Impostazioni.NoStampaCoperti){
			int PAX = doc.getTavolo().getPAX();
			if(StaticState.Impostazioni.ObbligoCoperto && StaticState.Impostazioni.StampaPersone){
				StringToPrint1=BracketedStringFormatter.appendLabel(
						resource, R.string.Numero_Coperti,
						new StringBuilder(), ":");
				StringToPrint2=String.valueOf(PAX);
			}
			writeOutputStream(buffer,Cmd_RigaNormale);
			writeOutputStream(buffer, StringBuilderFactory.create(StringToPrint1)
					.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
					.toString());
			writeOutputStream(buffer, StringToPrint2);
			writeOutputStream(buffer, Cmd_Newline);
		}
			
		int progr = -1;
			
		// Copy printers reprint the receipt's own progressive. Other printers reuse the saved
		// comanda progressive and request a new one for this printer id only when none is saved
		// (-1).
		if(datiStampante.Descrizione!=null && datiStampante.Descrizione.contains("Copia")){
			progr = doc.getProgressivoScontrino();
		}
		else {
			if(datiStampante.progressivoComandaSaved!=-1)
				progr = datiStampante.progressivoComandaSaved;
			else
				progr = doc.getNuovoProgressivoComanda(datiStampante.id);
		}
		StringToPrint1 = BracketedStringFormatter.appendLabel(
				resource, R.string.Progressivo_Comanda,
				new StringBuilder(), ":");
		StringToPrint2 = String.valueOf(progr);
		
		writeOutputStream(buffer,Cmd_RigaNormale);
		writeOutputStream(buffer,StringBuilderFactory.create(StringToPrint1)
			.append(padLeft(" ", larghezza - StringToPrint1.length() - StringToPrint2.length()))
			.toString());
		writeOutputStream(buffer, StringToPrint2);
		writeOutputStream(buffer, Cmd_Newline);
		writeOutputStreamSeparatorLine(buffer,larghezza);

		// Only the sollecito line is added here, and it needs a table on the document. No row
		// reaches the print loop, so stampato stays false and the buffer is not written to the
		// port.
		if(datiStampante.vai){
			int ID_sollecito = doc.getTavolo().getID_sollecito();
			writeOutputStream(buffer,Cmd_RigaMediaGrass);
			writeOutputStream(buffer,resource.getString(R.string.vai)+" "+String.valueOf(ID_sollecito));
			writeOutputStream(buffer,Cmd_Newline);
		}
		else{
			if(doc.tavolo_destinazione!=null) {
				writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
				
				final StringBuilder sb = new StringBuilder();
				sb.append(resource.getString(R.string.TAVOLO));
				sb.append(": ");
				sb.append(doc.getTavolo().Descrizione);
				sb.append(" ");
				UrlBuilder.appendResource(resource, R.string.spostato_sul, sb, " ");
				StringBuilderFactory.appendAndWrite(sb, doc.tavolo_destinazione.Descrizione, buffer);
				
				
				writeOutputStream(buffer, Cmd_RigaNormale);
				writeOutputStream(buffer, Cmd_Newline);
			}
			List<RigaScontrino> righeStampa=null;
			
			HelperPrintComande helper_print = new HelperPrintComande();
			
			// Each removed row is expanded into righeStampa: the row itself, a menu parent
			// followed by its components, or one row per composed-menu section.
			for(int i=0; i <doc.righe_tolte.size();i++){
				righeStampa=new LinkedList<RigaScontrino>(); 
				//collezioniamo le righe da stampare.. in caso standard servono a poco, in caso menu compongono.
				writeOutputStream(buffer,Cmd_ReverseMode);
				RigaScontrino r=doc.righe_tolte.get(i);
				// For i below 3 the look-backs are clamped to row 0; at i=1 all three point at row
				// 0, and at i=0 the i > 0 guard keeps acapo false.
				RigaScontrino rPrec1 = doc.righe_tolte.get(Math.max(0,i-1));;
				RigaScontrino rPrec2 = doc.righe_tolte.get(Math.max(0,i-2));;
				RigaScontrino rPrec3 = doc.righe_tolte.get(Math.max(0,i-3));;

				// A row counts as following a Bis when one of the two rows before it is Bis, and
				// as following a Tris when one of the three rows before it is Tris.
				boolean acapo = i > 0 && ((rPrec1.articoli_data != null && rPrec1.articoli_data.Bis) || (rPrec1.articoli_data != null && rPrec1.articoli_data.Tris) || (rPrec2.articoli_data != null && rPrec2.articoli_data.Bis) || (rPrec2.articoli_data != null && rPrec2.articoli_data.Tris) ||
						(rPrec3.articoli_data != null && rPrec3.articoli_data.Tris));
				
				if (r.articoli_data!=null && (r.articoli_data.IsMenuFisso||r.articoli_data.articoli_menu!=null||acapo) ){
					//menu da stampare su comanda
					if(acapo) {
						r.printFlag = 16;
						righeStampa.add(r);
					}
					else {
						// The clone is taken before r.printFlag is reset to 0, so the parent line
						// printed first keeps r's previous flag.
						RigaScontrino rm = ReceiptLineUtils.cloneRigaScontrino(r);
						r.printFlag = 0;
						righeStampa.add(rm); //aggiungo come prima voce il padre del menu
						for (Articoli aMenu : r.articoli_data.articoli_menu) {
							RigaScontrino rx = ReceiptLineUtils.cloneRigaScontrino(r);
							rx.Descrizione = aMenu.Descrizione;
							rx.Note = "";
							rx.printFlag = 1;
							rx.articoli_data = aMenu;
							righeStampa.add(rx);
						}
					}
				} else {
					if (r.articoli_data!=null && r.articoli_data.getTipoMisura()>0){
						//Controllo se deve stampare anche le misure VARIABILI
						String strView="";
						// Below 1000 the raw value is shown; from 1000 up it is divided by 1000.
						// So 250 gives "250.0 g" and 1500 gives "1.5Kg". Type 2 uses ml and L
						// instead.
						double valoreMisura=(r.articoli_data.getValoreMisura());
						if (valoreMisura<1000) strView=valoreMisura+" g";
						else strView=(valoreMisura/1000)+"Kg";
						if (r.articoli_data.getTipoMisura()==2)	{
							if (valoreMisura<1000) strView=valoreMisura+" ml";
							else strView=(valoreMisura/1000)+"L";
						}
						
						final String str = "("+strView+ " x "+Converti.ArrotondaEccesso(r.articoli_data.getPrezzoOriginale())+" "+StaticState.Impostazioni.getSimboloValuta()+")";
						
						String StrToAdd = "";
						// A measure of -1 leaves the description as it was.
						if (valoreMisura!=-1)
							StrToAdd=StringAppender.concat("", str);
						// This rewrites the row's own description, so the scontrino keeps the
						// measure suffix after printing.
						r.Descrizione = UrlBuilder.build(new StringBuilder(), r.Descrizione, StrToAdd);
						righeStampa.add(r); //aggiungo come primo voce il padre
					}
					else {
						// A composed menu prints one row per section, using each section's first
						// article; the parent row itself is not printed, and every section needs
						// at least one article.
						if(r.articoli_data!=null && r.articoli_data.isMenuComp()){
							for(MenuSection menusection : r.articoli_data.getMenuSections()){
								RigaScontrino r_new = ReceiptLineUtils.cloneRigaScontrino(r);
								r_new.Descrizione = menusection.getListArts().get(0).Descrizione;
								r_new.articoli_data=menusection.getListArts().get(0);
								righeStampa.add(r_new);
							}
						}
						else{
							righeStampa.add(r); //aggiungo come primo voce il padre
						}
					}
				}
				for (int n=0;n<righeStampa.size();n++) {
					RigaScontrino gigiriga = righeStampa.get(n);
					stampato = true;
					// Discounted rows are skipped, although stampato has already been set for
					// them.
					if (gigiriga.Sconto>0) 
						continue;
					
					if (gigiriga.IsSeparatore()){
						writeOutputStream(buffer,Cmd_RigaNormale);
						writeOutputStream(buffer,padLeft("-", larghezza, '-'));
						writeOutputStream(buffer,Cmd_Newline);
						continue;
					}
					
					// The override is restored at the end of the row only when it reported true,
					// which pairs each override with its restore.
					helper_print.initModuleDataMainPlu(gigiriga);
					boolean prepOverride = helper_print.overridePrintModuleDataForCategoriaIngradiente(gigiriga);
					
					// A row gets the full layout when its module is this printer's. That is the
					// category's kitchen module when there is no custom module, the custom module
					// itself or its kitchen printer, or the sala printer when no custom module is
					// set.
					if((gigiriga.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter()==datiStampante.IdModuloComanda && gigiriga.articoli_data.ModuloComandaPersonalizzata==0)||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata!=0 && gigiriga.articoli_data.ModuloComandaPersonalizzata==datiStampante.IdModuloComanda) ||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata!=0 && gigiriga.articoli_data.getModuloComandaPersonalizzata_KitchenPrinter()==datiStampante.IdModuloComanda) ||
							(gigiriga.articoli_data.ModuloComandaPersonalizzata==0 && gigiriga.IdSalaPrinter==datiStampante.IdModuloComanda)) {
						if((gigiriga.articoli_data.categoria_data.CategoriaVarianti || gigiriga.articoli_data.categoria_data.CategoriaIngrediente)){
							writeOutputStream(buffer,Cmd_RigaMediaGrass);
							
							if(gigiriga.getNegativeVariant()){
								StringAppender.writePaddedRight(larghezza, 5,
									this, "-" + gigiriga.Descrizione,
									new StringBuilder().append(padRight(" ", 5)),
									buffer);
							}
							else{
								StringAppender.writePaddedRight(larghezza, 5,
									this, gigiriga.Descrizione,
									new StringBuilder().append(padRight(" ", 5)),
									buffer);
							}
							
							writeOutputStream(buffer,Cmd_RigaNormale);
							writeOutputStream(buffer,Cmd_Newline);
						}
						else {
							writeOutputStream(buffer,Cmd_RigaMediaGrass);
							
							// Bit 1 marks menu components and bit 16 marks rows following a Bis or
							// Tris. Both print the description in brackets, indented 8 columns
							// (5+3).
							if ((gigiriga.printFlag&1)!=0)
								StringAppender.writePaddedRight(larghezza, 8,
											this, "["+gigiriga.Descrizione+"]",
											new StringBuilder().append(padRight(" ", 5))
											.append(padRight(" ", 3)), buffer);
							else if ((gigiriga.printFlag&16)!=0) {
								StringAppender.writePaddedRight(larghezza, 8,
										this, "["+gigiriga.Descrizione+"]",
										new StringBuilder().append(padRight(" ", 5))
										.append(padRight(" ", 3)), buffer);
							}
							else
								df=new DecimalFormat("#.###");
							
							String Qta = df.format(gigiriga.Qta);
							
							//Controllo la lunghezza della Qta, se supera i 5 caratteri..
							//allora identaziono tutto
							int default_spaces = 5;
							// Quantities of five or more characters get a six-column field. So "1"
							// is padded to "1    " and "12.345" to "12.345 ".
							if(Qta.length()<5){
								default_spaces=5;
							}
							else{
								default_spaces=6;
							}
							
							StringAppender.writePaddedRight(larghezza, 5,
									this, gigiriga.Descrizione,
									new StringBuilder().append(padRight(Qta, default_spaces)),
									buffer);
							
							writeOutputStream(buffer,Cmd_RigaNormale);
							writeOutputStream(buffer,Cmd_Newline);
							
							helper_print.saveModuleDataMainPlu(gigiriga);
						}
					}
					else if(!(gigiriga.articoli_data.categoria_data.ModuloComandaPrincipale==0 && gigiriga.articoli_data.ModuloComandaPersonalizzata==0)
							&& !gigiriga.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
						if((gigiriga.articoli_data.categoria_data.CategoriaVarianti || gigiriga.articoli_data.categoria_data.CategoriaIngrediente)){
							writeOutputStream(buffer,Cmd_RigaNormale);
							
							if(gigiriga.getNegativeVariant())
								StringAppender.writePaddedRight(larghezza, 5,
										this, "-" + gigiriga.Descrizione,
										new StringBuilder().append(padRight(" ", 5)),
										buffer);
							else
								StringAppender.writePaddedRight(larghezza, 5,
										this, gigiriga.Descrizione,
										new StringBuilder().append(padRight(" ", 5)),
										buffer);
						}
						else{
							String Qta;
							// Double.toString shows whole quantities as "2.0", where the "#.###"
							// pattern gives "2".
							Qta = Double.toString(gigiriga.Qta);
							writeOutputStream(buffer,Cmd_RigaNormale);
							StringAppender.writePaddedRight(larghezza, 5,
										this, gigiriga.Descrizione, new StringBuilder()
										.append(padRight(Qta, 5)), buffer);
							writeOutputStream(buffer,Cmd_Newline);
							
							helper_print.saveModuleDataMainPlu(gigiriga);
						}
					}
					
					if (prepOverride)
						helper_print.restorePrintModuleDataForCategoriaIngradiente(gigiriga);
				}
			}
		}

		writeOutputStream(buffer,Cmd_NormalMode);
		writeOutputStream(buffer,padLeft("-", larghezza, '-'));
		writeOutputStream(buffer,Cmd_Newline);
		writeOperatorLine(buffer,doc);
		
		writeOutputStream(buffer,padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
		
		writeOutputStream(buffer,Cmd_PrintAndFeed);
		buffer.add(8);
		
		writeOutputStream(buffer,Cmd_PaperCut);
		writeOutputStream(buffer,Cmd_AcousticBuzz);

		byte [] output = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]),false);
		
		// Nothing is sent when no row reached the print loop, yet success is returned either way.
		if(stampato){
			commPort.write(output, 0, output.length);

			commPort.flush();

			return fromErrorCode(0);
		}
		else 
			return fromErrorCode(0);
	}

	
	/**
	 * Builds two streams, a first page with Cmd_AllignTacca, module length and top, and following
	 * pages with the Figlia length and top. Both go into BufferTaccaNera, whose combined buffer is
	 * the only one sent.
	 */
	public StampanteListener.RispostaStampante prepTaccaNera(
			Boolean isInvoice, boolean ristampa,
			boolean isLavaggio, boolean IsMunchy,
			boolean IsMunchy_no_coperto, boolean nofiscal) throws IOException {
		final ArrayList<Integer> buffer_not_paper = new ArrayList<Integer>();
		
		padLeft("-", getPrinterWidth(), '-');
		
		Scontrino doc = datiStampante.scontrino;
		
		int Stato=readCoverStatus();
		if(Stato!=0)
			return fromErrorCode(Stato);
		
		larghezza=getPrinterWidth();

		if (doc == null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;
		
		// An empty document prints nothing; with nofiscal it still takes and saves the next
		// invoice progressive before returning SUCCESS.
		if(doc.Righe.size()==0) {
			if(nofiscal){
				DbManager db = new DbManager();
				doc.setProgressivoScontrino(db.GetNextProgrFattura());
				ProgressivoUpdater.storeProgressiveCounter(doc, new StringBuilder().append(""), db, "ProgrFattura");
			}
			return StampanteListener.RispostaStampante.SUCCESS;
		}
		
		// The progressive is set on the document before printing but saved only after the port
		// write, so an IOException from the write leaves it unsaved.
		if(nofiscal){
			DbManager db = new DbManager();
			int NewFattura = db.GetNextProgrFattura();
			doc.setProgressivoScontrino(NewFattura);
			db.close();
		}
		
		// dot is static, so each value must be set just before the calls that follow it: 84 for
		// the first-page data, 99 for the following-page client block, then 119 for the
		// following-page document data.
		dot = 84;
		
		final ArrayList<Integer> buffer = new ArrayList<Integer>();

		writeOutputStream(buffer,Cmd_ResetBufferrx);
		writeOutputStream(buffer,Cmd_AllignTacca);
		writeOutputStream(buffer,Cmd_SetResolution);
		writeOutputStream(buffer,Cmd_SetLunghezzaModulo);
		writeOutputStream(buffer,Cmd_SetLeft);
		writeOutputStream(buffer,Cmd_SetTopIniziale);
	
		writeOutputStreamHeaderInt(buffer,larghezza);
		
		// Client and document data are built once per stream because dot differs between the two.
		final List<Integer> buffer_cliente = StampaCliente(doc.getCliente());
		buffer.addAll(buffer_cliente);
		final List<Integer> buffer_dati_doc = StampaDatiDocumento(IsMunchy);
		buffer.addAll(buffer_dati_doc);

		dot = 99;
		
		writeOutputStream(buffer_not_paper,Cmd_ResetBufferrx);
		writeOutputStream(buffer_not_paper,Cmd_SetResolution);
		writeOutputStream(buffer_not_paper,Cmd_SetLunghezzaModuloFiglia);
		writeOutputStream(buffer_not_paper,Cmd_SetLeft);
		writeOutputStream(buffer_not_paper,Cmd_SetTopInizialeFiglia);
		
		writeOutputStreamHeaderInt(buffer_not_paper,larghezza);

		final List<Integer> buffer_not_paper_cliente = StampaCliente(doc.getCliente());
		buffer_not_paper.addAll(buffer_not_paper_cliente); 
		
		dot +=20;
		
		final List<Integer> buffer_not_paper_dati_doc = StampaDatiDocumento(IsMunchy);
		buffer_not_paper.addAll(buffer_not_paper_dati_doc);
		
		final BufferTaccaNera bufferTaccaNera = new BufferTaccaNera(buffer,buffer_not_paper);

		final HashMap<Double, Double[]> AddPlus = new HashMap<Double, Double[]>();

		final ArrayList<Integer> buffer_fisc = new ArrayList<Integer>();

		// The drawer command is placed ahead of the body in the output.
		if (IsMunchy_no_coperto){
			writeOutputStream(buffer_fisc,Cmd_CashDrawerOpen);
		}

		// StampaCorpo and StampaRiepilogoIva share AddPlus and bufferTaccaNera, so the body call
		// must come before the summary.
		StampaCorpo(AddPlus,bufferTaccaNera,ristampa,isLavaggio);
		
		StampaRiepilogoIva(AddPlus,isInvoice,bufferTaccaNera,ristampa);
		buffer_fisc.addAll(bufferTaccaNera.getBuffer());
		writeOutputStream(buffer_fisc,Cmd_PaperCut);
		
		final byte [] output = Converti.IntArrayToPrinterByteArray(buffer_fisc.toArray(new Integer[buffer_fisc.size()]),false);
		
		commPort.write(output, 0, output.length);
		commPort.flush();
		
		if(nofiscal) {
			DbManager db = new DbManager();
			ProgressivoUpdater.storeProgressiveCounter(doc, StringBuilderFactory.create(""), db, "ProgrFattura");
		}

		return fromErrorCode(0);
	}

    
    /**
     * Appends the customer block to the given buffer without sending it. A null customer adds
     * nothing.
     */
    public final void printCustomerDetails(ArrayList<Integer> buffer, Cliente cliente) {
    	if (cliente == null) return;
    	
    	writeOutputStream(buffer, Cmd_RigaNormale);
    	writeOutputStream(buffer, resource.getString(R.string.Spettabile) + ":");
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_RigaDoppiaGrass);
		writeOutputStream(buffer, cliente.RagioneSociale);
		writeOutputStream(buffer, Cmd_Newline);

		writeOutputStream(buffer, Cmd_RigaNormale);
		// Address, P.Iva and C.F. each get a line only when they are not blank after trimming.
		if (cliente.Indirizzo != null && !cliente.Indirizzo.trim().isEmpty()) {			
			writeOutputStream(buffer, cliente.Indirizzo);
			writeOutputStream(buffer, Cmd_Newline);			
		}
		
		// A single CAP, Comune and Provincia line is printed if any one of the three is not blank.
		if ((cliente.Comune != null && !cliente.Comune.trim().isEmpty()) ||
		    (cliente.Provincia != null && !cliente.Provincia.trim().isEmpty()) || 
		    (cliente.CAP != null && !cliente.CAP.trim().isEmpty())) {
			StringBuilder cs = new StringBuilder();
		    cs.append(cliente.CAP).append(" ").append(Converti.EcrStringConversion(cliente.Comune)).append(" ");
		    StringBuilderFactory.appendAndWrite(cs, cliente.Provincia, buffer);
			writeOutputStream(buffer, Cmd_Newline);			
		}
		
		if (cliente.PartitaIVA != null && !cliente.PartitaIVA.trim().isEmpty()) {
			String strPIVA = Center(StringBuilderFactory.create("P.Iva ").append(cliente.PartitaIVA).toString(), larghezza);
			writeOutputStream(buffer, strPIVA);
			writeOutputStream(buffer, Cmd_Newline);						
		}
		if (cliente.CodiceFiscale != null && !cliente.CodiceFiscale.trim().isEmpty()) {
			String strCODFISC = Center(StringBuilderFactory.create("C.F. ").append(cliente.CodiceFiscale).toString(), larghezza);
			writeOutputStream(buffer, strCODFISC);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		
		// The closing separator is always written, even when only the name was printed.
		writeOutputStreamSeparatorLine(buffer, larghezza);
		writeOutputStream(buffer, Cmd_Newline);		
    }

    /**
     * Unlike printCustomerDetails, fields here are tested only for null. An empty string still
     * yields a centred empty line.
     */
    public final void printCustomerCentered(ArrayList<Integer> buffer, Cliente cliente) {
    	if (cliente == null) return;
    	
    	writeOutputStream(buffer, Cmd_RigaNormale);
    	writeOutputStream(buffer, resource.getString(R.string.Spettabile) + ":");
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_RigaMediaGrass);
		// The indent is (larghezza - name length)/2 with integer division. Example: width 27 and
		// an 11-character name give 8 blanks.
		StringBuilder cs = new StringBuilder().append(padLeft(" ", (larghezza - cliente.RagioneSociale.length()) / 2));
		StringBuilderFactory.appendAndWrite(cs, cliente.RagioneSociale, buffer);
		writeOutputStream(buffer, Cmd_Newline);

		writeOutputStream(buffer, Cmd_RigaNormale);
		if (cliente.PartitaIVA != null) {
			String strPIVA = Center(cliente.PartitaIVA, larghezza);
			writeOutputStream(buffer, strPIVA);
			writeOutputStream(buffer, Cmd_Newline);						
		}
		if (cliente.CodiceFiscale != null) {
			String strCODFISC = Center(cliente.CodiceFiscale, larghezza);
			writeOutputStream(buffer, strCODFISC);
			writeOutputStream(buffer, Cmd_Newline);		
		}				
		if (cliente.Indirizzo != null) {
			String strINDIRIZZO = Center(cliente.Indirizzo, larghezza);
			writeOutputStream(buffer, strINDIRIZZO);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		if (cliente.Comune != null) {
			String strCOMUNE = Center(cliente.Comune, larghezza);
			writeOutputStream(buffer, strCOMUNE);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		if (cliente.Provincia != null) {
			String strPROVINCIA = Center(cliente.Provincia, larghezza);
			writeOutputStream(buffer, strPROVINCIA);
			writeOutputStream(buffer, Cmd_Newline);		
		}
		
		writeOutputStreamSeparatorLine(buffer, larghezza);
		writeOutputStream(buffer, Cmd_Newline);		
    }

    
    /**
     * Each bank field prints only when it is non-null and not "". The trailing separator is
     * written only if at least one field printed, so no stray rule appears when none are set.
     */
    public final void printBankDetails(ArrayList<Integer> buffer) {
    	boolean bankDetailsPrinted = false;
    	if (StaticState.Impostazioni.RemoteDataIB_desc != null && 
    		!StaticState.Impostazioni.RemoteDataIB_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);
			writeOutputStream(buffer, StaticState.Impostazioni.RemoteDataIB_desc);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (StaticState.Impostazioni.RemoteDataIBAN_desc != null && 
			!StaticState.Impostazioni.RemoteDataIBAN_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);					
			StringBuilder cs = new StringBuilder();
			ResourceTextHelper.appendString(resource, R.string.IBAN_desc_label, cs, ": ");
			StringBuilderFactory.appendAndWrite(cs, StaticState.Impostazioni.RemoteDataIBAN_desc, buffer);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (StaticState.Impostazioni.RemoteDataBIC_desc != null && 
			!StaticState.Impostazioni.RemoteDataBIC_desc.equals("")) {
			writeOutputStream(buffer, Cmd_RigaNormale);
			StringBuilder cs = new StringBuilder();
			ResourceTextHelper.appendString(resource, R.string.BIC_desc_label, cs, ": ");
			StringBuilderFactory.appendAndWrite(cs, StaticState.Impostazioni.RemoteDataBIC_desc, buffer);
			writeOutputStream(buffer, Cmd_Newline);
			bankDetailsPrinted = true;
		}

		if (bankDetailsPrinted) {
			writeOutputStreamSeparatorLine(buffer, larghezza);
			writeOutputStream(buffer, Cmd_Newline);		    			
		}
    }

    
	/**
	 * Scrive le due righe del display collegato alla stampante
	 */
	@Override
	public StampanteListener.RispostaStampante scriviDisplay() throws IOException {

		ArrayList<Integer> buffer = new ArrayList<Integer>();		
		writeOutputStream(buffer, Cmd_WriteDisplay);
		
		// Each display line is cut to its first 20 characters and padded to 20. The display
		// command is therefore always followed by exactly 40 characters.
		if (datiStampante.display_line1.length() > 20)
			writeOutputStream(buffer, padLeft(datiStampante.display_line1.substring(0, 20), 20));
		else
			writeOutputStream(buffer, padLeft(datiStampante.display_line1, 20));
			
		if (datiStampante.display_line2.length() > 20)
			writeOutputStream(buffer, padLeft(datiStampante.display_line2.substring(0, 20), 20));
		else
			writeOutputStream(buffer, padLeft(datiStampante.display_line2, 20));
		
		Integer[] array = buffer.toArray(new Integer[buffer.size()]);
        byte[] sBuffer = Converti.IntArrayToPrinterByteArray(array, false);	
	        
        // The cover is checked after the buffer is built. A non-zero status sends nothing and is
        // returned as is.
        int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus == 0) {		        	
        	commPort.write(sBuffer, 0, sBuffer.length);	        
        	commPort.flush();	        	
	        return fromErrorCode(retvalCoverStatus);	        
        } else
        	return fromErrorCode(retvalCoverStatus);
	}

    @Override
	public StampanteListener.RispostaStampante stampaDGFE(String xmlBuffer)
			throws IOException {
    	
    	Integer[] arrayInt = Converti.getUnicodeIntegers(xmlBuffer);
    	// Arrays.asList gives a fixed-size list backed by the array, so the overload can read it
    	// but cannot add to it.
    	List<Integer> buffer = Arrays.asList(arrayInt);

    	return stampaDGFE(buffer);		
	}

    
    /**
     * Stampa su carta le ricevute del pagamento POS (cliente ed esercente) presenti nello scontrino.
     */
    @Override
    public StampanteListener.RispostaStampante stampaPosReceipt() throws IOException {

    	Scontrino scontrino = datiStampante.scontrino;
        
    	// The cover is checked before the null receipt test, so an open cover wins over DOC_EMPTY.
    	int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus != 0) {
        	return fromErrorCode(retvalCoverStatus);
        }
        
        // larghezza stays at its current value for 60 mm paper. Otherwise it is replaced by the
        // driver width and keeps that value for later calls.
        if (!datiStampante.Carta60mm)
        	larghezza = getPrinterWidth();
        	        
        if (scontrino == null) {
	       	 return StampanteListener.RispostaStampante.DOC_EMPTY;
        }

	    ArrayList<Integer> buffer = new ArrayList<Integer>();
	    boolean documentoVuoto = true;

	   	// ***************************************************************	    	
	    // Esegue la stampa del receipt cliente se presente
    	// ***************************************************************	
	    String PosPaymentCustomerSerialized = scontrino.posPaymentCustomerSerialized;
    	// The customer and merchant receipts go into one buffer. Each has its own header, feed,
    	// cut and buzz. A JSON parse failure is treated the same as an absent receipt.
    	if (PosPaymentCustomerSerialized != null && PosPaymentCustomerSerialized.length() > 0) {	    
    	    			
	    	PosPaymentReceipt resultPay = null;
	    	try {
	    		resultPay = new Gson().fromJson(PosPaymentCustomerSerialized, PosPaymentReceipt.class);	    		
	    	} catch (Exception ex) {	    		
	    		resultPay = null;
	    	}
	    	
	    	if (resultPay != null) {
	    		List<String> printLines = resultPay.getPrintLines();
	    		if (printLines.size() > 0) {
	    			writeOutputStreamHeaderInt(buffer, larghezza);
	    			writeOutputStream(buffer, Cmd_Newline);

    	            writeOutputStream(buffer, Cmd_RigaNormale);    				
	    			for (int j = 0; j < printLines.size(); j++) {    				    				
	    				// Lines are written back to back, with no Cmd_Newline between them.
	    				writeOutputStream(buffer, Center(printLines.get(j), larghezza));
	    			}
	    			writeOutputStream(buffer, Cmd_PrintAndFeed);
	    			// The literal 8 is appended right after Cmd_PrintAndFeed and before
	    			// Cmd_PaperCut in every document of this class. Keep it in that position.
	    			buffer.add(8);
                    writeOutputStream(buffer, Cmd_PaperCut);
	    			writeOutputStream(buffer, Cmd_AcousticBuzz);    			    			
	    			documentoVuoto = false;
	    		}
	    	}
    	}

    	
    	// ***************************************************************	    	
	    // Esegue la stampa del receipt esercente se presente
    	// ***************************************************************	
	    String PosPaymentMerchantSerialized = scontrino.posPaymentMerchantSerialized;
    	if (PosPaymentMerchantSerialized != null && PosPaymentMerchantSerialized.length() > 0) {	    
    	    			
	    	PosPaymentReceipt resultPay = null;
	    	try {
	    		resultPay = new Gson().fromJson(PosPaymentMerchantSerialized, PosPaymentReceipt.class);	    		
	    	} catch (Exception ex) {	    		
	    		resultPay = null;
	    	}
	    	
	    	if (resultPay != null) {
	    		List<String> printLines = resultPay.getPrintLines();
	    		if (printLines.size() > 0) {
	    			writeOutputStreamHeaderInt(buffer, larghezza);
	    			writeOutputStream(buffer, Cmd_Newline);

	                writeOutputStream(buffer, Cmd_RigaNormale);    				
	    			for (int j = 0; j < printLines.size(); j++) {    				    				
	    				writeOutputStream(buffer, Center(printLines.get(j), larghezza));
	    			}
	    			writeOutputStream(buffer, Cmd_PrintAndFeed);
	    			buffer.add(8);
	    			writeOutputStream(buffer, Cmd_PaperCut);
	    			writeOutputStream(buffer, Cmd_AcousticBuzz);    			    			
	    			documentoVuoto = false;
	    		}
	    	}
    	}
    	
    	// DOC_EMPTY is returned only when neither receipt produced any lines. In that case nothing
    	// is sent. This method never calls saveDgfeRecord.
    	if (documentoVuoto) return StampanteListener.RispostaStampante.DOC_EMPTY;
    	
    	byte[] bBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);
    	commPort.write(bBuffer, 0, bBuffer.length);
		commPort.flush();
	    
	    return fromErrorCode(0);
    }    

        
    @Override
	public StampanteListener.RispostaStampante stampaPrelievo(boolean apriCassetto)
			throws IOException {
    	    	    	
        Scontrino scontrino = datiStampante.scontrino;

	    int retvalCoverStatus = readCoverStatus();
	    if (retvalCoverStatus != 0) {
	       	return fromErrorCode(retvalCoverStatus);
	    }
	        
	    if (!datiStampante.Carta60mm)
	        larghezza = getPrinterWidth();
	    	        
	    if (scontrino == null) {
		    return StampanteListener.RispostaStampante.DOC_EMPTY;
	    }
	    
	    ArrayList<Integer> buffer = new ArrayList<Integer>();

	    // The drawer command is placed first in the buffer, ahead of all printed text.
	    if (apriCassetto) {
	       	writeOutputStream(buffer, Cmd_CashDrawerOpen);
	    }
 
	    writeOutputStreamHeaderInt(buffer, larghezza);
	    
    	writeOutputStreamSeparatorLine(buffer, larghezza);
    	
		writeOutputStream(buffer, Cmd_RigaMediaGrass);
		// The title is indented by half the free width, using the same rule as the customer name.
		String cs = padLeft(" ", (larghezza - resource.getString(R.string.prelievo).length()) / 2) + resource.getString(R.string.prelievo);
		writeOutputStream(buffer, cs);
		writeOutputStream(buffer, Cmd_Newline);
	
		writeOutputStream(buffer, Cmd_RigaNormale);
		String strSpazio = padLeft(" ", larghezza, ' ');
		writeOutputStream(buffer, strSpazio);
		writeOutputStream(buffer, Cmd_Newline);
		
		String strSeparator = padLeft("-", larghezza, '-');
		writeOutputStream(buffer, strSeparator);
		writeOutputStream(buffer, Cmd_Newline);
	
    	// Stampa liste articoli scontrino
        for (int k = 0; k < scontrino.Righe.size(); k++) {
			RigaScontrino Riga = scontrino.Righe.get(k);														
						
			// The description is cut to leave room for the price plus two blanks, and Mid pads the
			// rest so the price ends at larghezza. Example: width 27 and price "12,50" cap the
			// description at 20 characters with a 2-blank gap.
			String sPrezzo = Converti.ArrotondaEccesso(Riga.getPrezzo());
			String Destra = Riga.Descrizione;
			if (Destra != null && Destra.length() > (larghezza - (sPrezzo.length() + 2)))
				Destra = Destra.substring(0, larghezza - (sPrezzo.length() + 2));
			
			String Mid = padRight(" ", (larghezza-Destra.length()-sPrezzo.length()));
			
			String stamp = String.format("%s%s%s", Destra, Mid, sPrezzo);				
			writeOutputStream(buffer, stamp);
			writeOutputStream(buffer, Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(buffer, larghezza);
    	
	    writeOutputStream(buffer, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
	    Date dataAttuale = new Date();
        long nowMillisDiff = dataAttuale.getTime();
	    // The date is padded with blanks up to larghezza. Example: a 16-character date on width 27
	    // gets 11 blanks.
	    String stringData = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, nowMillisDiff, dataAttuale, dataAttuale);
		writeOutputStream(buffer, StringBuilderFactory.create(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
		writeOutputStream(buffer, Cmd_Newline);
		
		writeOutputStream(buffer, Cmd_PrintAndFeed);
	    buffer.add(8);
		writeOutputStream(buffer, Cmd_PaperCut);
		writeOutputStream(buffer, Cmd_AcousticBuzz);
		
		// Converto l'ArrayList in array
		byte[] bBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);

		commPort.write(bBuffer, 0, bBuffer.length);
		commPort.flush();
		
	    // Paper is written and flushed before the journal record is saved. The code returned is
	    // the one from saveDgfeRecord, not from the print.
	    return fromErrorCode(saveDgfeRecord(buffer, scontrino));
	}

    public StampanteListener.RispostaStampante stampaScontrinoRegalo() throws IOException {
        // ComprimiRighe runs on the result of Scontrino.deepClone, not on datiStampante.scontrino.
        // The clone is made before the cover check.
        Scontrino scontrino_stampa = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        scontrino_stampa.ComprimiRighe(true, true);

    	int retvalCoverStatus = readCoverStatus();
        if (retvalCoverStatus != 0) {
        	return fromErrorCode(retvalCoverStatus);
        }

        if (!datiStampante.Carta60mm)
        	larghezza = getPrinterWidth();

	    ArrayList<Integer> buffer = new ArrayList<Integer>();
	    
        // When CHS_no_money_change is zero, a gift receipt is printed with its header and the item
        // list without prices. Any other value prints only the reference line and the amount
        // framed in '#'.
        if (scontrino_stampa.CHS_no_money_change == 0) {	   
            writeOutputStream(buffer, Cmd_Newline);
	   		writeOutputStream(buffer, Cmd_RigaNormale);
	   		String strSeparator = padLeft("-", larghezza, '-');
            writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
	
			if (StaticState.Impostazioni.StampaIntestazioneSuComande) {						
				String ecrIntestazione = StaticState.Impostazioni.Intestazione_Ecr;
				
				if (ecrIntestazione != null) {
				   	String[] split = ecrIntestazione.split("\n");
				    	   	    	    	
				   	for (int z = 0; z < split.length; z++) {
				   		String rigo = split[z];
				   		// The "@2" test runs before "@4", so a header line holding both gets
				   		// Cmd_SetGrassetto and only "@2" is removed from it. Lines without either
				   		// marker print with Cmd_RigaNormale. Each header line ends with its own
				   		// Cmd_Newline.
				   		if (rigo.contains("@2")) {
				   			String str = rigo.replace("@2", "");
				   			writeOutputStream(buffer, Cmd_SetGrassetto);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(str, larghezza, 2, this, " ", cs, str);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				   		else if (rigo.contains("@4")) {
				   			String str = rigo.replace("@4", "");
				   			writeOutputStream(buffer, Cmd_RigaGrass);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(str, larghezza, 2, this, " ", cs, str);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				   		else {			   			
				   			writeOutputStream(buffer, Cmd_RigaNormale);
				   			StringBuilder cs = new StringBuilder();
				   			String strCentrato = TextCenterHelper.centerText(rigo, larghezza, 2, this, " ", cs, rigo);
				   			writeOutputStream(buffer, strCentrato);
				   		}
				  		writeOutputStream(buffer, Cmd_Newline);
				   	}
				}
			}
			writeOutputStream(buffer, Cmd_RigaMediaGrass);
			String cs1 = padLeft(" ", (larghezza - resource.getString(R.string.present_ticket_title).length()) / 2) + resource.getString(R.string.present_ticket_title);
			writeOutputStream(buffer, cs1);
			writeOutputStream(buffer, Cmd_Newline);
	
			writeOutputStream(buffer, Cmd_RigaNormale);
			String strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String cs = resource.getString(R.string.present_ticket_msg0) + " " +
			            scontrino_stampa.getProgressivoScontrino() + " " +
					    resource.getString(R.string.present_ticket_msg1) + " " + simpleDateFormat.format(scontrino_stampa.getDataOraApertura());
			writeOutputStream(buffer, cs);
			writeOutputStream(buffer, Cmd_Newline);

            strSeparator = padLeft("-", larghezza, '-');
			writeOutputStream(buffer, strSeparator);
            writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);

	    	// Stampa liste articoli scontrino (senza prezzo)
		    for (int k = 0; k < scontrino_stampa.Righe.size(); k++) {
				RigaScontrino Riga = scontrino_stampa.Righe.get(k);														
								
				Converti.ArrotondaEccesso(Riga.getPrezzo());
				
				String Destra = Riga.Descrizione;
				// The description is capped at larghezza - 7 and followed by 7 blanks where the
				// price would go. Example: width 27 allows 20 characters.
				if (Destra != null && Destra.length() > larghezza - 7)
					Destra = Destra.substring(0, larghezza -7);
				
				if (Destra.length() == 21)
					writeOutputStream(buffer, padRight(Destra, larghezza - Destra.length() - 6));
				else
					writeOutputStream(buffer, StringBuilderFactory.create(Destra).append(padRight(" ", larghezza - Destra.length() - 7)).toString());
				
				writeOutputStream(buffer, padLeft(" ", 7));
				writeOutputStream(buffer, Cmd_Newline);
		    }

		    writeOutputStream(buffer, Cmd_RigaNormale);
			strSpazio = padLeft(" ", larghezza, ' ');
			writeOutputStream(buffer, strSpazio);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			strSeparator = padLeft("-", larghezza, '-');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
	        
		    writeOutputStream(buffer, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
		    Date gCurrentDate = new Date();
	        long nowMillisDiff = gCurrentDate.getTime();
	        String stringData = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, nowMillisDiff, gCurrentDate, gCurrentDate);
			writeOutputStream(buffer, StringBuilderFactory.create(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
			writeOutputStream(buffer, Cmd_Newline);
						
			writeOutputStream(buffer, Cmd_PrintAndFeed);
			buffer.add(8);
	        writeOutputStream(buffer, Cmd_PaperCut);
	        writeOutputStream(buffer, Cmd_AcousticBuzz);
		}
        else {
			writeOutputStream(buffer, Cmd_Newline);
	   		writeOutputStream(buffer, Cmd_RigaNormale);
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String cs = resource.getString(R.string.present_ticket_msg0) + " " +
						scontrino_stampa.getProgressivoScontrino() + " " +
					    resource.getString(R.string.present_ticket_msg1) + " " + simpleDateFormat.format(scontrino_stampa.getDataOraApertura());
			writeOutputStream(buffer, cs);
			writeOutputStream(buffer, Cmd_Newline);
			
			writeOutputStream(buffer, Cmd_RigaNormale);
			String strSeparator = padLeft("#", larghezza, '#');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);

			writeOutputStream(buffer, Cmd_RigaNormale);
			StringBuilder cs1Builder = StringBuilderFactory.create(" ");
			ResourceTextHelper.appendString(resource, R.string.chs_chage_to_give, cs1Builder, " ");
			String cs1 = NumberFormatHelper.appendFormatted("%.2f", new Object[]{scontrino_stampa.CHS_no_money_change}, cs1Builder, " ");

			// The amount text is framed with '#' to fill exactly larghezza. The left side gets
			// (larghezza - len)/2 and the right side gets the rest. Example: width 27 and 18
			// characters give 4 on the left and 5 on the right, so the odd character goes right.
			String leftPad = padLeft("#", (larghezza - cs1.length())/2, '#');
			String rightPad = padRight("#", larghezza - (cs1.length() + ((larghezza - cs1.length())/2)), '#');
			cs1 = leftPad + cs1 + rightPad;
			StringBuilder stampaBuilder = new StringBuilder();
			String stampa = TextCenterHelper.centerText(cs1, larghezza, 2, this, "", stampaBuilder, cs1);
			writeOutputStream(buffer, stampa);
			writeOutputStream(buffer, Cmd_Newline);

			writeOutputStream(buffer, Cmd_RigaNormale);
			strSeparator = padLeft("#", larghezza, '#');
			writeOutputStream(buffer, strSeparator);
			writeOutputStream(buffer, Cmd_Newline);
			
		    Date gCurrentDate = new Date();
	        long nowMillisDiff = gCurrentDate.getTime();
	        String stringData = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, nowMillisDiff, gCurrentDate, gCurrentDate);
			writeOutputStream(buffer, StringBuilderFactory.create(stringData).append(padLeft(" ", larghezza - (stringData.length() + 0))).append("").toString());
			writeOutputStream(buffer, Cmd_Newline);
						
			writeOutputStream(buffer, Cmd_PrintAndFeed);
			buffer.add(8);
	        writeOutputStream(buffer, Cmd_PaperCut);
	        writeOutputStream(buffer, Cmd_AcousticBuzz);
	 	}
	 	
	 	// Converto l'ArrayList in array
	 	byte[] sBuffer = Converti.IntArrayToPrinterByteArray(buffer.toArray(new Integer[buffer.size()]), false);	

    	commPort.write(sBuffer, 0, sBuffer.length);
		commPort.flush();
			
		// registrazione nel giornale elettronico
		return fromErrorCode(saveDgfeRecord(buffer, scontrino_stampa));
    }

	public StampanteListener.RispostaStampante stampaStatisticheSimple() throws IOException {
		Scontrino scontrino = datiStampante.scontrino;

		// Cover status is checked before the receipt, so an open cover is reported even when there
		// is nothing to print.
		int ret = readCoverStatus();
		if( ret != 0 )
			return fromErrorCode( ret );

		// With 60 mm paper, larghezza keeps its current value. Since the field persists, that is
		// 27 only until a wider print has replaced it.
		if( datiStampante.Carta60mm == false )
			larghezza = getPrinterWidth();

		if(scontrino==null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		// "xyz" marks that no group has been printed yet, so the first group gets a heading but no
		// footer; a real group named xyz would be taken as that first state.
		String GruppoOld = "xyz";

		ArrayList arrayStmp = new ArrayList();

		writeOutputStreamHeaderInt( arrayStmp, larghezza );

		for (int x=0; x<scontrino.getStatistiche().size(); x++) {
			RigheStatistiche Rigastat = scontrino.getStatistiche().get(x);

			writeOutputStream(arrayStmp, Cmd_Newline);
            writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
			String descrizione = Rigastat.Descrizione;
			if ( scontrino.getStatisticeHasPreconto() )
				descrizione += " (*)";
			int spazi = (larghezza - descrizione.length()) / 2;
			String stampato = padLeft(" ", spazi) +
					descrizione.toUpperCase();
			writeOutputStream(arrayStmp, stampato);

			writeOutputStream(arrayStmp, Cmd_Newline);
            writeOutputStream(arrayStmp, Cmd_RigaNormale);
			stampato = padLeft(" ", larghezza, ' ');
			writeOutputStream(arrayStmp, stampato);
			writeOutputStream(arrayStmp, Cmd_Newline);

            for (int x1 = 0; x1 < Rigastat.Righe.size(); x1++) {
                RigaStatistica rigaEst = Rigastat.Righe.get(x1);
                if( rigaEst.DataRiferimento!=null ) {
                    try {
						// Only the first DataRiferimento entry is parsed, as yyyy-MM-dd. If it
						// fails to parse, both date lines are skipped but the blank line below is
						// still written.
						Date dataRiferimento = new SimpleDateFormat("yyyy-MM-dd").parse(rigaEst.DataRiferimento[0]);

						writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
						writeOutputStream(arrayStmp, "   "+resource.getString(R.string.data_riferimento)+padLeft( Converti.printableFormatFormat().format(dataRiferimento),larghezza-(resource.getString(R.string.data_riferimento).length()+3),' '));
						writeOutputStream(arrayStmp, Cmd_Newline);
						Date dt = new Date();
						// The printed time is the device clock minus StaticState.DateMillisDiff.
						dt.setTime(dt.getTime() - StaticState.DateMillisDiff);
						writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
						writeOutputStream(arrayStmp, "   "+resource.getString(R.string.data_stampa)+padLeft( Converti.printableFormatFormat().format(dt),larghezza-(resource.getString(R.string.data_stampa).length()+3),' '));
						writeOutputStream(arrayStmp, Cmd_Newline);
					} catch (ParseException e) {
						e.printStackTrace();
					}

                    writeOutputStream(arrayStmp, Cmd_Newline);
                }
                String desc = rigaEst.Descrizione;
                if( desc!=null ) {
					if ( desc!=(resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta) ) {

                        if( Rigastat.usaRagruppamento ) {

							// Rows without a group are put under an empty group name, so
							// consecutive ungrouped rows share one empty heading.
							if( rigaEst.Gruppo==null )
								rigaEst.Gruppo = "";

							if( !rigaEst.Gruppo.equals(GruppoOld) ) {
								if( !GruppoOld.equals("xyz") ) {
									String totGruppo = Converti.ArrotondaEccesso(0.0);
									writeOutputStream(arrayStmp, padLeft("---------", larghezza));
									writeOutputStream(arrayStmp, Cmd_Newline);
									writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
									String spazimsg = " ";
									writeOutputStream(arrayStmp, PaddedText.rightAlign(totGruppo, larghezza, this, spazimsg, new StringBuilder(), totGruppo));
									writeOutputStream(arrayStmp, Cmd_RigaNormale);
									writeOutputStream(arrayStmp, Cmd_Newline);
								}
								GruppoOld = rigaEst.Gruppo;
								writeOutputStream(arrayStmp, Cmd_Newline);
								writeOutputStream(arrayStmp, Cmd_RigaMediaGrass);
								writeOutputStream(arrayStmp, GruppoOld);
								writeOutputStream(arrayStmp, Cmd_RigaNormale);
								writeOutputStream(arrayStmp, Cmd_Newline);
								writeOutputStreamSeparatorLine(arrayStmp, larghezza);

							}

						}

						// VAT-sold statistics only print their group headings, never their rows.
						if (!Rigastat.Descrizione.equals(
								resource.getString(R.string.title_StatVendutoIva))) {
							String importo;
							// Counts of receipts, zeroings and invoices print as whole numbers;
							// every other row is an amount rounded by ArrotondaEccesso.
							if (rigaEst.Descrizione.contains(
									resource.getString(R.string.totale_num_scontrini))
									|| rigaEst.Descrizione.contains(
									resource.getString(R.string.Totale_num_azzeramenti))
									|| rigaEst.Descrizione.contains(
									resource.getString(R.string.totale_num_fatture)))
								importo = Converti.intero(rigaEst.Importo);
							else
								importo = Converti.ArrotondaEccesso(rigaEst.Importo);

							writeOutputStream(arrayStmp, Cmd_RigaGrass);
							writeOutputStream(arrayStmp, padRight(" ", 3));
							// The description is cut to larghezza - 10 characters so the 3-space
							// indent and the 7-column amount still fit; at width 27 that leaves
							// 17.
							int len = larghezza - 10;
							String Descr = rigaEst.Descrizione.toUpperCase();
							if (Descr != null)
								if (rigaEst.Descrizione.length() > len)
									Descr = Descr.substring(0, len);

							// A description of exactly 17 characters, the cut length at width 27,
							// takes this separate padding branch.
							if (Descr.length() == 17)
								writeOutputStream(arrayStmp, padRight(Descr,
										larghezza - Descr.length() - 9));
							else
								writeOutputStream(arrayStmp, Descr + padRight(" ",
										larghezza - Descr.length() - 10));

							String spazimsg = " ";
							writeOutputStream(arrayStmp, PaddedText.rightAlign(importo, 7, this, spazimsg, new StringBuilder(), importo));
							writeOutputStream(arrayStmp, Cmd_Newline);
							String sTot = resource.getString(R.string.Totale) + " " + StaticState.Impostazioni.DescrizioneValuta;

                            if( rigaEst.Descrizione.contains(sTot) )
                                writeOutputStream( arrayStmp, Cmd_Newline );
                        }
                    }
                }
			}
		}

		// The progressive number is right-aligned so that the 3-space indent, the label and the
		// value together span larghezza.
		String DescrLine = padLeft(String.valueOf(scontrino.getProgressivoScontrino()),
				larghezza-(resource.getString(R.string.Totale_num_azzeramenti).length()+3),' ');
		writeOutputStream(arrayStmp, "   "+resource.getString(R.string.Totale_num_azzeramenti) + DescrLine);
		
 		writeOutputStream(arrayStmp, Cmd_Newline);  
 		writeOutputStream(arrayStmp, Cmd_Newline);
		writeOutputStream(arrayStmp, Cmd_Newline);

 		Date dt = new Date();
 		dt.setTime(dt.getTime() - StaticState.DateMillisDiff);
 		String dateString = Converti.printableFormatFormat().format(dt);
 		String fill = padLeft(StaticState.Impostazioni.MachineName,larghezza-(dateString.length()+3),' ');
 		String Riga = "   "+dateString+fill;

 		writeOutputStream(arrayStmp, Cmd_RigaNormale);
 		writeOutputStream(arrayStmp, Riga);  
 		writeOutputStream(arrayStmp, Cmd_PrintAndFeed);

 		arrayStmp.add(8);
        writeOutputStream( arrayStmp, Cmd_PaperCut );
        
        writeOutputStream( arrayStmp, Cmd_AcousticBuzz );  
		
		// The whole document goes out in one write and one flush, then the same list is passed on
		// to saveDgfeRecord.
		Integer[] arrayOut = new Integer[arrayStmp.size()];
		arrayOut = (Integer[]) arrayStmp.toArray(arrayOut);
		byte[] b = Converti.IntArrayToPrinterByteArray(arrayOut,false);

		commPort.write(b, 0, b.length);
		commPort.flush();

		return fromErrorCode(saveDgfeRecord(arrayStmp, scontrino));
	}

	public StampanteListener.RispostaStampante stampaVersamento(boolean apriCassetto) throws IOException {
		Scontrino scontrino = datiStampante.scontrino;

		int ret = readCoverStatus();
		if( ret != 0 )
			return fromErrorCode( ret );

		if( datiStampante.Carta60mm == false )
			larghezza = getPrinterWidth();

		if(scontrino==null)
			return StampanteListener.RispostaStampante.DOC_EMPTY;

		ArrayList arrayStmp = new ArrayList();
		// The drawer command is placed before the header, so the drawer opens before anything
		// prints.
		if( apriCassetto == true )
			writeOutputStream( arrayStmp, Cmd_CashDrawerOpen );

		writeOutputStreamHeaderInt( arrayStmp, larghezza );
        writeOutputStream(arrayStmp, Cmd_Newline);

        writeOutputStream( arrayStmp, Cmd_RigaNormale );
	 	writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
	 	writeOutputStream(arrayStmp, Cmd_Newline);
        ImpostazioniFields f = StaticState.Impostazioni;
 		if( f.StampaIntestazioneSuComande == true && f.Intestazione_Ecr != null ) {
 			String[] Linee = f.Intestazione_Ecr.split("\n");
 			for(int cont2=0;cont2<Linee.length;cont2++) {
 				String linea = Linee[cont2];
 				// "@2" is tested first: a line holding both markers prints with Cmd_SetGrassetto
 				// and keeps "@4" in its text.
 				if (linea.contains("@2")) {
					linea = linea.replace("@2", "");
					writeOutputStream(arrayStmp, Cmd_SetGrassetto);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ",  new StringBuilder(), linea));
 				} else if(linea.contains("@4")) {
					linea = linea.replace("@4", "");
					writeOutputStream(arrayStmp, Cmd_RigaGrass);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ", new StringBuilder(), linea));
 				} else {
					writeOutputStream(arrayStmp, Cmd_RigaNormale);
					writeOutputStream(arrayStmp, CenteredText.center(linea,  larghezza, 2, this, " ", new StringBuilder(), linea));
 				}

				writeOutputStream(arrayStmp, Cmd_Newline);
 			}
 		}
 		
		writeOutputStream( arrayStmp, Cmd_RigaMediaGrass );

		String intest = resource.getString(R.string.versamento);
		String fill = padLeft(" ", (larghezza-intest.length()) / 2) + intest;
		writeOutputStream(arrayStmp, fill);

		writeOutputStream( arrayStmp, Cmd_Newline );
		writeOutputStream( arrayStmp, Cmd_RigaNormale );
		writeOutputStream(arrayStmp, padLeft(" ", larghezza, ' ') );
		writeOutputStream(arrayStmp, Cmd_Newline);
		writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
		writeOutputStream(arrayStmp, Cmd_Newline);

		for( int indice1=0; indice1<scontrino.Righe.size(); indice1++ ) {
			RigaScontrino riga	= scontrino.Righe.get(indice1);
			String prezzo		= Converti.ArrotondaEccesso(riga.getPrezzo());
			String descrizione	= riga.Descrizione;

			// The description is cut so the price plus two columns still fit; the padding then
			// fills the line exactly. At width 27 with price "12.50", up to 20 characters are
			// kept, with 2 spaces of padding.
			if( descrizione!=null )
				if( descrizione.length() > (larghezza-(prezzo.length()+2)))
					descrizione = descrizione.substring(0, (larghezza-(prezzo.length()+2)));

			writeOutputStream( arrayStmp,String.format("%s%s%s",
					descrizione, padRight(" ", larghezza - (descrizione.length() + prezzo.length())),
					prezzo));

			writeOutputStream(arrayStmp, Cmd_Newline);
		}

		writeOutputStream( arrayStmp, Cmd_RigaNormale );
		writeOutputStream(arrayStmp, padLeft("-", larghezza, '-') );
		writeOutputStream(arrayStmp, Cmd_Newline);

		fill = padLeft(StaticState.Impostazioni.MachineName,larghezza,' ');
		writeOutputStream(arrayStmp, fill);

		Date dt = new Date();
		long time = dt.getTime();
		String dateString = PrintDate.format(StaticState.DateMillisDiff, 1L, time, dt, dt);
		// The date stays on the left and spaces fill the rest of the width.
		fill = padLeft(" ",larghezza-(dateString.length()+0));
		String Riga = dateString+fill+"";
		writeOutputStream(arrayStmp, Riga);

		writeOutputStream(arrayStmp, Cmd_Newline);

		writeOutputStream(arrayStmp, Cmd_PrintAndFeed);
 		arrayStmp.add(8);
        writeOutputStream( arrayStmp, Cmd_PaperCut );
        writeOutputStream( arrayStmp, Cmd_AcousticBuzz );

		Integer[] arrayOut = new Integer[arrayStmp.size()];
		arrayOut = (Integer[]) arrayStmp.toArray(arrayOut);
		
		byte[] b = Converti.IntArrayToPrinterByteArray(arrayOut,false);
		commPort.write(b, 0, b.length);
		commPort.flush();

		return fromErrorCode(saveDgfeRecord(arrayStmp, scontrino));
	}

	public final void writeDoubleSizeLabel( String desc, String comando, ArrayList arrayStmp ) {
		// Double-size characters use two columns each, so a line holds larghezza/2 of them.
		int taglio = larghezza / 4;

		int margineRigaIniziale = 2;

		writeOutputStream(arrayStmp, Cmd_RigaDoppiaGrass);
        if( SecureKeyClass.isEnabledFeatures(100) ) {
            if( StaticState.Impostazioni.customTicketTableInfo == 2 )
                writeOutputStream(arrayStmp, Cmd_ReverseMode);
        }

		int tagliaCmd = 0;
		// A command longer than a quarter of the width gets a line of its own, and the description
		// then wraps at half width minus the margin.
		if( comando.length() > larghezza/4 ) {
			writeOutputStream(arrayStmp,comando+padLeft("",larghezza/2-comando.length()));
			writeOutputStream(arrayStmp,Cmd_Newline);

			tagliaCmd = larghezza/2-margineRigaIniziale;
		} else {
            // With width 48 and command "12", 24 - 2 - 2 = 20 description characters fit after the
            // command and margin.
            tagliaCmd = larghezza/2 - comando.length() - margineRigaIniziale;
            if( desc.length() > tagliaCmd ) {
                writeOutputStream(arrayStmp,comando+padLeft("",margineRigaIniziale)+desc.substring(0, tagliaCmd));
                writeOutputStream(arrayStmp,Cmd_Newline);
                desc = desc.substring(tagliaCmd);
            } else {
                writeOutputStream(arrayStmp,PaddedText.rightAlign(desc,
						larghezza/2-comando.length(), this, "", new StringBuilder(comando), desc));
                writeOutputStream(arrayStmp,Cmd_Newline);
                desc = "";
            }
		}
		
		// the rest of the description goes on up to three more lines
		for( int cont=0; cont<3; cont++ ) {
			String cString = desc;
			if( desc.length() > tagliaCmd )
				cString = desc.substring(0, tagliaCmd);
			
			if( desc.length() > 0 ) {
				writeOutputStream(arrayStmp, Cmd_RigaDoppiaGrass);
				// Continuation lines are indented by larghezza/2 - tagliaCmd, which lines them up
				// under the start of the description.
				writeOutputStream(arrayStmp,padRight("",larghezza/2-tagliaCmd)+cString);
				writeOutputStream(arrayStmp, Cmd_Newline);
				if( desc.length() > tagliaCmd ) {
					desc = desc.substring(tagliaCmd);
				}
				else
					desc = "";
			} else
				break;
		}
        // Reverse mode is switched off under the same condition that switched it on, so later
        // lines print normally.
        if( SecureKeyClass.isEnabledFeatures(100) ) {
            if( StaticState.Impostazioni.customTicketTableInfo == 2 )
                writeOutputStream(arrayStmp, Cmd_NormalMode);
        }
	}

	public StampanteListener.RispostaStampante testHardware() throws IOException {
		byte bufRisp[] = new byte[256];

		StampanteListener.RispostaStampante ris = StampanteListener.RispostaStampante.SUCCESS;

		Timer tPrinterTimeout = new Timer();
		// The one 6-second timer is started once and covers both status requests.
		tPrinterTimeout.Set(6000L);
		tPrinterTimeout.Start();

		ArrayList cmd = new ArrayList();
		writeOutputStream(cmd, Cmd_GSI_1byte);
		byte[] b = Converti.IntArrayToPrinterByteArray((Integer[]) cmd.toArray(new Integer[cmd.size()]), false);
		int n = sendAndCheck(commPort, b, bufRisp, tPrinterTimeout, 1);
		// The printer counts as answering only if at least one byte arrived before the timer
		// expired.
		boolean res = (tPrinterTimeout.Expired()==false && n>0);
		boolean risposta = false;
		if( res == true ) {
			// 0xFF in the first byte asks for the two-byte status request
			if( bufRisp[0]==(byte)0xFF ) {
				ArrayList cmd2 = new ArrayList();
				writeOutputStream(cmd2, Cmd_GSI_2byte);
				b = Converti.IntArrayToPrinterByteArray((Integer[]) cmd2.toArray(new Integer[cmd2.size()]), false);
				n = sendAndCheck(commPort, b, bufRisp, tPrinterTimeout, 2);
				// The two-byte request needs at least two bytes back.
				risposta = n > 1;
			} else
				risposta = true;

			if( risposta == false )
				res = false;
		}

		// No reply, or a short second reply, is reported as TIME_OUT_CONESSIONE.
		if( risposta == false )
			ris = StampanteListener.RispostaStampante.TIME_OUT_CONESSIONE;
		else if( res == false )
			ris = StampanteListener.RispostaStampante.HARDWARE_NON_SUPPORTATO;
			
		return ris;
	}


	public final void writeOperatorLine( ArrayList buff, Scontrino rigaScont ) {
		// The operator comes from the last receipt row. When the table is being moved, or when
		// there are no rows or the name is empty, the Banco label is printed instead.
		if( datiStampante.SpostamentoTavolo == false
				&& rigaScont.Righe!=null && rigaScont.Righe.size()>0 && rigaScont.Righe.getLast().getNomeOperatore().length()>0 ) {
			writeOutputStream( buff,resource.getString(R.string.Operatore) + ": "+rigaScont.Righe.getLast().getNomeOperatore());
		} else {
			writeOutputStream( buff,resource.getString(R.string.Operatore) + ": "+resource.getString(R.string.Banco));
		}
		writeOutputStream( buff, Cmd_Newline );
	}

	public void writeOutputStreamHeaderInt( List<Integer> list, int larghezza ) {
		// The header is written with the default flags.
		this.writeOutputStreamHeaderInt(list, larghezza, Boolean.FALSE, false);
	}

	/**
	 * A full-width dashed line in normal style, ending with a newline.
	 */
	public void writeOutputStreamSeparatorLine( List<Integer> list, int larghezza ) {
		writeOutputStream(list, Cmd_RigaNormale);
		String spaces = padLeft("-", larghezza, '-');
		writeOutputStream(list, spaces);
		writeOutputStream(list, Cmd_Newline);
	}

    /**
     * Renders the POS-connector print job stored in
     * datiStampante.scontrino.posPaymentCustomerSerialized. It returns ERRORE_GENERICO when
     * datiStampante, scontrino or the serialized string is null, or when the JSON cannot be
     * parsed. An empty string returns SUCCESS and prints nothing. Commands are appended to
     * externalBuffer when one is given, so the caller sees them. With onlyPrint nothing is sent to
     * commPort.
     */
    public StampanteListener.RispostaStampante doPrintPosConnectorService(boolean onlyPrint, int printCopies, List<Integer> externalBuffer) {
        if ((this.datiStampante != null) && (this.datiStampante.scontrino != null) && (this.datiStampante.scontrino.posPaymentCustomerSerialized != null)) {
            if (!this.datiStampante.Carta60mm) {
                this.larghezza = getPrinterWidth();
            }
            // read the posPaymentCustomerSerialized
            String cPayPrintToPrinter = this.datiStampante.scontrino.posPaymentCustomerSerialized;
            PosConnectorAction pos;
            if ((cPayPrintToPrinter != null) && (cPayPrintToPrinter.length() > 0)) {
                Gson gson = new Gson();
                try {
                    pos = gson.fromJson(cPayPrintToPrinter, PosConnectorAction.class);
                } catch (Exception e) {
                    return StampanteListener.RispostaStampante.ERRORE_GENERICO;
                }
                // Gson returns null rather than throwing for some inputs, such as the JSON literal
                // null, so this case needs its own check.
                if (pos == null) {
                    return StampanteListener.RispostaStampante.ERRORE_GENERICO;
                }
            } else {
                // nothing to print
                return StampanteListener.RispostaStampante.SUCCESS;
            }
            List<Integer> printBuffer;
            // A caller-supplied buffer is appended to, not cleared. Anything already in it is
            // converted and sent together with this job.
            if (externalBuffer == null) {
                printBuffer = new ArrayList<>();
            } else {
                printBuffer = externalBuffer;
            }
            // here, switch depending on actions.
            switch (pos.type) {
                case TRANSAZIONE_ACCETTATA:
                case TRANSAZIONE_RIFIUTATA:
                    EmvTransactionResult result = pos.makePaymentResult;
                    if (result != null) {
                        // here, print twice for customer and other for owner.
                        for (int j=0; j < 2; j++) {
                            // print header
                            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                                writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                            }
                            ReceiptRowAttribute attributeToPrint;
                            // print merchant
                            if (j == 0) {
                                attributeToPrint = ReceiptRowAttribute.MERCHANT;
                            } else {
                                attributeToPrint = ReceiptRowAttribute.CUSTOMER;
                            }
                            // feed new line
                            writeOutputStream(printBuffer, Cmd_Newline);
                            // print title
                            writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                            String title;
                            if (pos.type == POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA) {
                                title = resource.getString(R.string.transactions_accepted);
                            } else {
                                title = resource.getString(R.string.transactions_declined);
                            }
                            writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // print receipt
                            if (result.isReceiptAvailable()) {
                                final Receipt receipt = result.getReceipt();
                                // Receipt rows are numbered from 1, hence getRow(rowNumber + 1).
                                for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                    ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                    List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                    String thisText = thisRow.getText();
                                    Integer[] rowAttributes = Cmd_RigaNormale;
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                        rowAttributes = Cmd_RigaMediaGrass;
                                    }
                                    // Only rows tagged for this copy are printed. A row with
                                    // neither tag appears on no copy, and a row with both tags
                                    // appears on both.
                                    if (attributesForThisRow.contains(attributeToPrint)) {
                                        if (thisText.length() > 24 ) {
                                            // split long rows into chunks of 24 characters
                                            int splits = (thisText.length() + 23) / 24;
                                            for (int i=0; i<splits; i++) {
                                                writeOutputStream(printBuffer, Cmd_Newline);
                                                writeOutputStream(printBuffer, rowAttributes);
                                                // Math.min keeps the last, shorter chunk inside the
                                                // string.
                                                String splittedText = thisText.substring(i * 24, Math.min((i * 24) + 24, thisText.length()));
                                                writeOutputStream(printBuffer, CenterPadding.pad(splittedText, larghezza, 2, this, " ", new StringBuilder(), splittedText));
                                            }
                                        } else {
                                            writeOutputStream(printBuffer, Cmd_Newline);
                                            writeOutputStream(printBuffer, rowAttributes);
                                            writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                        }
                                    }

                                }
                            }
                            // feed paper
                            writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                            // The raw value 8 goes into the buffer directly after the
                            // print-and-feed command, so the two must stay adjacent and in this
                            // order.
                            printBuffer.add(Integer.valueOf(8));
                            // cut paper
                            writeOutputStream(printBuffer, Cmd_PaperCut);
                            writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                        }
                    }
                    break;
                case ANNULLO_ULTIMA_TRANSAZIONE:
                    EmvTransactionResult reversalResult = pos.reversalPaymentResult;
                    if (reversalResult != null) {
                        // here, print twice for customer and other for owner.
                        for (int j=0; j < 2; j++) {
                            // print header
                            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                                writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                            }
                            ReceiptRowAttribute attributeToPrint;
                            // print merchant
                            if (j == 0) {
                                attributeToPrint = ReceiptRowAttribute.MERCHANT;
                            } else {
                                attributeToPrint = ReceiptRowAttribute.CUSTOMER;
                            }
                            // feed new line
                            writeOutputStream(printBuffer, Cmd_Newline);
                            // print title
                            writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                            String title;
                            if (pos.type == POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE) {
                                title = resource.getString(R.string.pos_conn_void_accepted);
                            } else {
                                title = resource.getString(R.string.pos_conn_void_declined);
                            }
                            writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // print receipt
                            if (reversalResult.isReceiptAvailable()) {
                                final Receipt receipt = reversalResult.getReceipt();
                                for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                    ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                    List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                    String thisText = thisRow.getText();
                                    Integer[] rowAttributes = Cmd_RigaNormale;
                                    // COMPRESSED is checked after DOUBLE_HEIGHT, so a row carrying
                                    // both prints with the normal style.
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                        rowAttributes = Cmd_RigaMediaGrass;
                                    }
                                    if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                        rowAttributes = Cmd_RigaNormale;
                                    }
                                    // Unlike the payment path, rows here are not split at 24
                                    // characters. The newline comes after the text instead of
                                    // before it.
                                    if (attributesForThisRow.contains(attributeToPrint)) {
                                        writeOutputStream(printBuffer, rowAttributes);
                                        writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                        writeOutputStream(printBuffer, Cmd_Newline);
                                    }
                                }
                            }
                            // Blank trailing line of larghezza / 2 spaces, rounded down. The
                            // default width of 27 gives 13.
                            writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, Cmd_RigaNormale);
                            // feed paper
                            writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                            printBuffer.add(Integer.valueOf(8));
                            // cut paper
                            writeOutputStream(printBuffer, Cmd_PaperCut);
                            writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                        }
                    }
                    break;
                // Initialization prints a single slip with no merchant/customer filtering.
                case INIZIALIZZAZIONE:
                    EmvTransactionResult initResult = pos.initServiceStatus;
                    if (initResult != null) {
                        // print header
                        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        // feed new line
                        writeOutputStream(printBuffer, Cmd_Newline);
                        // print title
                        writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                        String title = resource.getString(R.string.pos_conn_init_title);
                        writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // print receipt
                        if (initResult.isReceiptAvailable()) {
                            final Receipt receipt = initResult.getReceipt();
                            for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                String thisText = thisRow.getText();
                                Integer[] rowAttributes = Cmd_RigaNormale;
                                if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                    rowAttributes = Cmd_RigaMediaGrass;
                                }
                                if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                    rowAttributes = Cmd_RigaNormale;
                                }
                                {
                                    writeOutputStream(printBuffer, rowAttributes);
                                    writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                    writeOutputStream(printBuffer, Cmd_Newline);
                                }
                            }
                        }
                        writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // feed paper
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        // cut paper
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                // Session close follows the same single-slip, all-rows layout as initialization.
                case CHIUSURA_SESSIONE:
                    EmvTransactionResult sessionCloseResult = pos.closeSessionResult;
                    if (sessionCloseResult != null) {
                        // print header
                        if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        // feed new line
                        writeOutputStream(printBuffer, Cmd_Newline);
                        // print title
                        writeOutputStream(printBuffer, Cmd_RigaMediaGrass);
                        String title = resource.getString(R.string.chiusura_pos);
                        writeOutputStream(printBuffer, CenterPadding.pad(title, larghezza, 2, this, " ", new StringBuilder(), title));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // print receipt
                        if (sessionCloseResult.isReceiptAvailable()) {
                            final Receipt receipt = sessionCloseResult.getReceipt();
                            for (int rowNumber = 0; rowNumber < receipt.getNumberOfRows(); rowNumber++) {
                                ReceiptRow thisRow = receipt.getRow(rowNumber + 1);
                                List<ReceiptRowAttribute> attributesForThisRow = thisRow.getAttributes();
                                String thisText = thisRow.getText();
                                Integer[] rowAttributes = Cmd_RigaNormale;
                                if (attributesForThisRow.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) {
                                    rowAttributes = Cmd_RigaMediaGrass;
                                }
                                if (attributesForThisRow.contains(ReceiptRowAttribute.COMPRESSED)) {
                                    rowAttributes = Cmd_RigaNormale;
                                }
                                {
                                    writeOutputStream(printBuffer, rowAttributes);
                                    writeOutputStream(printBuffer, CenterPadding.pad(thisText, larghezza, 2, this, " ", new StringBuilder(), thisText));
                                    writeOutputStream(printBuffer, Cmd_Newline);
                                }
                            }
                        }
                        writeOutputStream(printBuffer, "" + padLeft(" ", (0 + larghezza) / 2));
                        writeOutputStream(printBuffer, Cmd_Newline);
                        writeOutputStream(printBuffer, Cmd_RigaNormale);
                        // feed paper
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        // cut paper
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                case GENERIC_PRINT:
                    // The same JSON string is parsed a second time, this time as a CPayPrint.
                    CPayPrint cPayPrint = GsonParser.parse(cPayPrintToPrinter, CPayPrint.class);
                    // Here the header does not depend on onlyPrint, unlike PRINT_FROM_SERVICE.
                    if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                        writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                    }
                    for (int i = 0; i < cPayPrint.getReceipt().getRows().size(); i++) {
                        CPayPrintingItem rigaStampa = cPayPrint.getReceipt().getRows().get(i);
                        // Rows with null text are skipped entirely and do not emit even a newline.
                        if (rigaStampa.getText() != null) {
                            String Riga;
                            CusProtocolImpl.StileCarattere stile = CusProtocolImpl.StileCarattere.Normale;
                            // Alignment values other than CENTER and RIGHT leave the text as is,
                            // with no padding or wrapping.
                            if (rigaStampa.getAlignment() == CPayPrintingItem.TEXT_ALIGNMENT_TYPE.CENTER) {
                                Riga = CenterPadding.pad(rigaStampa.getText(), larghezza, 2, this, " ", new StringBuilder(), rigaStampa.getText());
                            } else if (rigaStampa.getAlignment() == CPayPrintingItem.TEXT_ALIGNMENT_TYPE.RIGHT) {
                                Riga = RightPadding.pad(rigaStampa.getText(), larghezza, this, " ", new StringBuilder(), rigaStampa.getText());
                            } else {
                                Riga = rigaStampa.getText();
                            }
                            Integer[] newAttributes = Cmd_RigaNormale;
                            // BOLD maps to Cmd_RigaGrass only in this branch. COMPRESSED falls
                            // back to the normal style, since there is no compressed command.
                            if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.DOUBLE_HEIGHT) {
                                newAttributes = Cmd_RigaMediaGrass;
                            } else if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.BOLD) {
                                newAttributes = Cmd_RigaGrass;
                            } else if (rigaStampa.getAttributes() == CPayPrintingItem.TEXT_ATTRIBUTE_TYPE.COMPRESSED) {
                                newAttributes = Cmd_RigaNormale;
                            }
                            writeOutputStream(printBuffer, Cmd_Newline);
                            writeOutputStream(printBuffer, newAttributes);
                            writeOutputStream(printBuffer, Riga);
                        }
                    }
                    writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                    printBuffer.add(Integer.valueOf(8));
                    writeOutputStream(printBuffer, Cmd_PaperCut);
                    writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    break;
                case PRINT_FROM_SERVICE:
                    CPayServiceRes.Receipt receiptData = GsonParser.parse(cPayPrintToPrinter, CPayPrint.class).getReceiptService();
                    // A double receipt has two copies: index 0 is the merchant copy and the
                    // following index is the customer copy.
                    int numCopies = 1;
                    if (receiptData.isDoubleReceipt()) {
                        numCopies = 2;
                    }
                    // copy 0 is the merchant copy, the following ones are customer copies
                    int i;
                    // printCopies narrows what is printed. With 1 on a double receipt, the loop
                    // starts at 1 and prints only the customer copy. With 2, numCopies becomes 1
                    // and only the merchant copy (index 0) prints. Any other value prints every
                    // copy: both for a double receipt, only index 0 otherwise.
                    if ((printCopies == 1) && (numCopies==2)) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    if (printCopies == 2) {
                        numCopies = 1;
                    }
                    for (; i<numCopies; i++) {
                        // The header is added only when the bytes are actually going to the port.
                        if ((StaticState.Impostazioni.StampaIntestazioneSuDocumenti) && (!onlyPrint)) {
                            writeOutputStreamHeaderInt(printBuffer, this.larghezza, true);
                        }
                        for (int rowInIteration=0; (rowInIteration < receiptData.getRows().size()); rowInIteration++) {
                            // Merchant rows print on copy 0 and customer rows on later copies.
                            // Rows flagged as neither-customer-nor-merchant print on every copy.
                            if (	((i==0) && receiptData.getRows().get(rowInIteration).isMerchant()) ||
                                    ((i>0) && receiptData.getRows().get(rowInIteration).isCustomer()) ||
                                    (receiptData.getRows().get(rowInIteration).isNoCustomerMerchant())
                                    ) {
                                String Riga = null;
                                if (receiptData.getRows().get(rowInIteration).getText()!=null) {
                                    Riga = receiptData.getRows().get(rowInIteration).getText();
                                } else {
                                    // A row with null text is skipped without a newline, even
                                    // though it passed the copy filter.
                                    continue;
                                }
                                // Alignment is compared by its string value. A null or unknown
                                // value leaves the text unpadded.
                                if (receiptData.getRows().get(rowInIteration).getAlignment() != null) {
                                    if (receiptData.getRows().get(rowInIteration).getAlignment().equals(Constants.TextAlignType.CENTER.getValue())) {
                                        Riga = CenterPadding.pad(Riga, larghezza, 2, this, " ", new StringBuilder(), Riga);
                                    } else if (receiptData.getRows().get(rowInIteration).getAlignment().equals(Constants.TextAlignType.RIGHT.getValue())) {
                                        Riga = RightPadding.pad(Riga, larghezza, this, " ", new StringBuilder(), Riga);
                                    }
                                }
                                Integer[] stampaAttributes = Cmd_RigaNormale;
                                // Compressed takes precedence over double height. Both end up with
                                // a style of their own, normal or medium-bold, never bold.
                                if (receiptData.getRows().get(rowInIteration).isCompressed()) {
                                    // riga compressa
                                    stampaAttributes = Cmd_RigaNormale;
                                } else if (receiptData.getRows().get(rowInIteration).isDoubleHeight()) {
                                    // double height
                                    stampaAttributes = Cmd_RigaMediaGrass;
                                }
                                writeOutputStream(printBuffer, Cmd_Newline);
                                writeOutputStream(printBuffer, stampaAttributes);		                                        // print attributes
                                writeOutputStream(printBuffer, Riga);
                            }
                        }
                        writeOutputStream(printBuffer, Cmd_PrintAndFeed);
                        printBuffer.add(Integer.valueOf(8));
                        writeOutputStream(printBuffer, Cmd_PaperCut);
                        writeOutputStream(printBuffer, Cmd_AcousticBuzz);
                    }
                    break;
                default:
                    break;
            }
            // The whole buffer is converted, including anything the caller had already placed in
            // externalBuffer.
            byte[] output = Converti.IntArrayToPrinterByteArray(printBuffer.toArray(new Integer[printBuffer.size()]), Boolean.FALSE);
            // With onlyPrint the output bytes are dropped here. The commands survive only in
            // externalBuffer, if the caller passed one.
            if (!onlyPrint) {
                try {
                    commPort.write(output, 0, output.length);
                    commPort.flush();
                } catch (Exception eWrite) {
                }
            }
            // SUCCESS is also returned when the type falls to default or the result object is
            // null. In those cases only the prior buffer contents, possibly nothing, are sent.
            return StampanteListener.RispostaStampante.SUCCESS;
        }
        return StampanteListener.RispostaStampante.ERRORE_GENERICO;
    }


    /**
     * Draws a new order number from datiStampante.scontrino when none is saved. useCopyProgressive
     * selects the copy counter for copy prints, and noCassetto suppresses the drawer command.
     */
    public StampanteListener.RispostaStampante prepComanda(boolean useCopyProgressive, boolean noCassetto) throws IOException, InterruptedException {
        // All later changes to rows, descriptions and their order are made on scontr.
        // datiStampante.scontrino is used only to draw a new order number.
        Scontrino scontr = (Scontrino) Scontrino.deepClone(datiStampante.scontrino);
        // compressione righe in funzione dei parametri della stampate
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && StaticState.Impostazioni.StampaArticoliAggregati)
            scontr.ComprimiRighe(true, true);
        else if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && !StaticState.Impostazioni.StampaArticoliAggregati)
            scontr.EsplodiRighe();
        else if (StaticState.Impostazioni.ComprimiRigheScontrino)
            scontr.ComprimiRighe(false, true, true);
        int stampante_status = 0;

        // verifico se sia tutto ok con la stampante
        stampante_status = this.readCoverStatus();
        // A non-zero cover status ends the call before anything is built.
        if (stampante_status != 0)
            return fromErrorCode(stampante_status);
        // Verifico la larghezza stampabile configurata per questa stampante
        if (!datiStampante.Carta60mm)
            larghezza = getPrinterWidth();
        if (scontr == null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;
        // Spostamento tavolo ma niente di abilitato...
        if (datiStampante.SpostamentoTavolo)
            if ((StaticState.Impostazioni.StampaSegnalazioneSuSposta == false) &&
                    (StaticState.Impostazioni.StampaComandaSpostamento == false))
                return StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE;
        DeliveraOrderRI rispostaSync = null;
        if (scontr.getTavolo() != null)
            rispostaSync = new Gson().fromJson(scontr.getTavolo().getJsonExtraData(), DeliveraOrderRI.class);

        // The whole ticket is built in intList and written in a single call at the end. Every
        // early return before that sends nothing, not even the drawer command.
        ArrayList<Integer> intList = new ArrayList<Integer>();
        String testo = "";

        // apre il cassetto
        if (!noCassetto) {
            // The drawer command goes first in the buffer, so it is sent with the ticket and only
            // when the ticket itself is sent.
            this.writeOutputStream(intList, Cmd_CashDrawerOpen); // comanda per aprire il cassetto
        }
        // print header
        if (SecureKeyClass.isEnabledFeatures(113) == false)
            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
                if (StaticState.Impostazioni.IntestazioneComande == true) {
                    // The header is printed only when isEnabledFeatures(113) is off and both
                    // header settings are on.
                    writeOutputStreamHeaderInt(intList, larghezza, StaticState.Impostazioni.IntestazioneComande, false);
                    writeOutputStreamSeparatorLine(intList, larghezza);
                }
        // print table movement details if this is a movement
        if (datiStampante.SpostamentoTavolo) {
            if (scontr.getTavolo() != null && !scontr.isDelivera())
                testo = resource.getString(R.string.spostato_da) + " ";
            else testo = resource.getString(R.string.spostato);
            if (scontr.getTavolo() != null && !scontr.isDelivera()) {
                writeOutputStream(intList, Cmd_RigaGrass);
                if (!scontr.getTavolo().getPosizioneX_V().equals("") && StaticState.Impostazioni.ChiediNomeTavolo)
                    testo = testo + scontr.getTavolo().getPosizioneX_V();
                else
                    testo = testo + scontr.getTavolo().getDescrizione();
                // A name too long is cut to larghezza - 3 characters plus "...". With 27 that is
                // 24 + 3. This assumes larghezza is at least 3.
                if (testo.length() > larghezza)
                    testo = testo.substring(0, larghezza - 3) + "...";
            }

            writeOutputStream(intList, Cmd_RigaDoppiaGrass);
            // Double-size characters take two columns each, so the field is larghezza / 2 wide.
            // With 27 that is 13.
            writeOutputStream(intList, padLeft(testo, larghezza / 2));
            writeOutputStream(intList, Cmd_Newline);
            testo = "";
            this.writeOutputStream(intList, testo);
        }

        // print title of receipt type
        if (datiStampante.ristampa) {
            if (scontr.isDelivera())
                testo = resource.getString(R.string.delivera) + " " + datiStampante.ModuloComanda;
            else
                testo = resource.getString(R.string.ristampa) + " " + datiStampante.ModuloComanda;
        } else if (datiStampante.vai)
            testo = resource.getString(R.string.sollecito) + " " + datiStampante.ModuloComanda;
        else if (scontr.isDelivera())
            testo = resource.getString(R.string.delivera) + " " + datiStampante.ModuloComanda;
        else {
            testo = datiStampante.ModuloComanda;
            if (datiStampante.Descrizione != null && datiStampante.Descrizione.equals("Copia")) {
                testo = resource.getString(R.string.copia) + " " + testo;
                // Blocks the calling thread for one second before a copy is built. An interrupt
                // propagates as InterruptedException.
                Thread.sleep(1000);
            }
        }
        // print titolo grassetto
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            // customTicketPrinterInfo 0 (or isEnabledFeatures(100) off) prints the title double
            // bold; 2 prints it reversed. Any other value omits it.
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketPrinterInfo == 0) {
                writeOutputStream(intList, Cmd_RigaDoppiaGrass);
                // Same halving as above: the title is wrapped at larghezza / 2 because it is
                // printed double size.
                writeOutputStream(intList, TextWrapper.alignRight(testo, larghezza / 2, this, "", new StringBuilder(), testo));
                writeOutputStream(intList, Cmd_Newline);
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketPrinterInfo == 2) {
                writeOutputStream(intList, Cmd_RigaDoppiaGrass);
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOutputStream(intList, TextWrapper.alignRight(testo, larghezza / 2, this, "", new StringBuilder(), testo));
                writeOutputStream(intList, Cmd_NormalMode);
            }
        }
        // print riga tavolo
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketTableInfo == 0
                    || StaticState.Impostazioni.customTicketTableInfo == 2) {
                // print mobility
                if (scontr.tavolo_destinazione != null) {
                    if (scontr.tavolo_destinazione.getNomeSala() != null && scontr.tavolo_destinazione.getNomeSala().length() > 0) {
                        // print tavolo su riga successiva
                        String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.tavolo_destinazione.getDescrizione();
                        String sub_testo = scontr.tavolo_destinazione.getNomeSala();
                        if (StaticState.Impostazioni.ChiediNomeTavolo && !scontr.tavolo_destinazione.isDelivera() &&
                                !scontr.tavolo_destinazione.getPosizioneX_V().equals("") && !scontr.tavolo_destinazione.getPosizioneX_V().equals("0"))
                            testo_tavolo = scontr.tavolo_destinazione.getPosizioneX_V();

                        writeDoubleSizeLabel(testo_tavolo, sub_testo, intList);
                    } else {
                        writeDoubleSizeLabel(resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.tavolo_destinazione.getDescrizione(), "", intList);
                    }
                } else if (scontr.getTavolo() != null) {
                    if (scontr.getTavolo().getNomeSala() != null && scontr.getTavolo().getNomeSala().length() > 0) {
                        String testo_tavolo = "" + scontr.getTavolo().getDescrizione();
                        if (StaticState.Impostazioni.ChiediNomeTavolo && !scontr.getTavolo().isDelivera() &&
                                !scontr.getTavolo().getPosizioneX_V().equals("") && !scontr.getTavolo().getPosizioneX_V().equals("0"))
                            testo_tavolo = scontr.getTavolo().getPosizioneX_V();
                        if (!scontr.getTavolo().isDelivera()) {
                            String sub_testo = scontr.getTavolo().getNomeSala();
                            writeDoubleSizeLabel(testo_tavolo, sub_testo, intList);
                        } else {
                            // For delivery orders, the name, address and phone lines come from the
                            // parsed JSON. Each is printed only when its field is non-null.
                            if (rispostaSync != null && rispostaSync.getMobile_user_first_name() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + rispostaSync.getLookapp_id() + " - " + rispostaSync.getMobile_user_first_name();
                                writeOutputStream(intList, Cmd_RigaMediaGrass);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getShipping_address() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.position) + " - " + rispostaSync.getShipping_address();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getMobile_user_phone_number() != null) {
                                testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.monoSetting_txt6_lbl) + " - " + rispostaSync.getMobile_user_phone_number();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                        }
                    } else {
                        if (rispostaSync != null && rispostaSync.getMobile_user_first_name() != null) {
                            testo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + rispostaSync.getLookapp_id() + " - " + rispostaSync.getMobile_user_first_name();
                            writeOutputStream(intList, Cmd_RigaMediaGrass);
                            writeOutputStream(intList, testo + padLeft(" ", larghezza - testo.length()));
                            writeOutputStream(intList, Cmd_Newline);
                        }
                        // Without a usable table description, this falls back to whatever testo
                        // holds: the delivery name line when it was printed just above, otherwise
                        // the title text.
                        if (!scontr.isDelivera())
                            writeDoubleSizeLabel((scontr.getTavolo() != null && !scontr.getTavolo().getDescrizione().equals("")) ? resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().getDescrizione() : testo, "", intList);
                        else {
                            if (rispostaSync != null && rispostaSync.getShipping_address() != null) {
                                String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.position) + " - " + rispostaSync.getShipping_address();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                            if (rispostaSync != null && rispostaSync.getMobile_user_phone_number() != null) {
                                String testo_tavolo = resource.getString(R.string.TAVOLO_FOR_COMANDA) + resource.getString(R.string.monoSetting_txt6_lbl) + " - " + rispostaSync.getMobile_user_phone_number();
                                writeOutputStream(intList, Cmd_RigaNormale);
                                testo_tavolo = testo_tavolo + padLeft(" ", larghezza - testo_tavolo.length());
                                writeOutputStream(intList, testo_tavolo);
                                writeOutputStream(intList, Cmd_Newline);
                            }
                        }
                    }
                }
            }
        }
        // print riga date orario e coperti
        boolean intestazioneStampata = false;
        // ora della comanda, vuota se il blocco servizio non viene stampato
        String s = "";

        if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketServiceInfo == 0
                || StaticState.Impostazioni.customTicketServiceInfo == 2) {
            // line separator
            if (!SecureKeyClass.isEnabledFeatures(113))
                writeOutputStreamSeparatorLine(intList, larghezza);// riga normale

            // Reverse mode switched on here is reset at the end of this block under the same
            // conditions. Keep the two tests in step.
            if (!SecureKeyClass.isEnabledFeatures(113) && SecureKeyClass.isEnabledFeatures(100)
                    && StaticState.Impostazioni.customTicketServiceInfo == 2)
                writeOutputStream(intList, Cmd_ReverseMode);
            if (!scontr.isDelivera()) {
                // print ora inizio servizio
                testo = resource.getString(R.string.Ora_Inizio_servizio) + ":";
                Date dtInizio = new Date();
                String oraInizio = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, dtInizio.getTime(), dtInizio, dtInizio);
                if (!SecureKeyClass.isEnabledFeatures(113)) {
                    writeOutputStream(intList, Cmd_RigaNormale);
                    // When the label and the value don't fit on one line, the label goes on its
                    // own line and the value on the next. Otherwise spaces fill the gap. Example:
                    // width 27, a 12-character label and a 5-character time leave 10 spaces.
                    if ((larghezza - testo.length() - oraInizio.length()) <= 0) {
                        writeOutputStream(intList, testo);
                        writeOutputStream(intList, Cmd_Newline);
                    } else {
                        testo = testo + padLeft(" ", larghezza - testo.length() - oraInizio.length());
                        writeOutputStream(intList, testo);
                    }
                    writeOutputStream(intList, oraInizio);
                    writeOutputStream(intList, Cmd_Newline);
                }
            }
            // print ora comanda
            testo = resource.getString(R.string.Ora_Comanda) + ":";
            Date dt = new Date();
            s = KeyboardHelper.shiftDateAndFormat(StaticState.DateMillisDiff, 1L, dt.getTime(), dt, dt);
            if (!SecureKeyClass.isEnabledFeatures(113)) {
                writeOutputStream(intList, Cmd_RigaNormale);
                if ((larghezza - testo.length() - s.length()) <= 0) {
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                } else {
                    testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                    writeOutputStream(intList, testo);
                }
                writeOutputStream(intList, s);
                writeOutputStream(intList, Cmd_Newline);

            }
            // print ora ritiro
            if (scontr.isDelivera()) {
                testo = resource.getString(R.string.Ora_ritiro) + ":";
                String _fromS, _toS;
                // A delivery receipt requires rispostaSync, so the table and its JSON extra data
                // must be present.
                _fromS = rispostaSync.getOrder_time_range_start_datetime();
                _toS = rispostaSync.getOrder_time_range_end_datetime();
                String ritiro = TerminalTableSpooler.getDeliveraFromTo(_fromS, _toS);
                writeOutputStream(intList, Cmd_RigaNormale);
                if ((larghezza - testo.length() - ritiro.length()) <= 0) {
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                } else {
                    testo = testo + padLeft(" ", larghezza - testo.length() - ritiro.length());
                    writeOutputStream(intList, testo);
                }
                writeOutputStream(intList, ritiro);
                writeOutputStream(intList, Cmd_Newline);
            }
            // print coperti
            if (!SecureKeyClass.isEnabledFeatures(113)) {
                if (scontr.getTavolo() != null && !StaticState.Impostazioni.NoStampaCoperti && !scontr.isDelivera()) {
                    int coperti = scontr.getTavolo().getPAX();
                    if (StaticState.Impostazioni.ObbligoCoperto && StaticState.Impostazioni.StampaPersone == true) {
                        testo = resource.getString(R.string.Numero_Coperti) + ":";
                        s = String.valueOf(coperti);
                        writeOutputStream(intList, Cmd_RigaNormale);

                        testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                        writeOutputStream(intList, testo);
                        writeOutputStream(intList, s);
                        writeOutputStream(intList, Cmd_Newline);
                    }
                }
                // reset
                if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketServiceInfo == 2)
                    writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
                intestazioneStampata = true;
            }
        }
        // print numero comanda
        if (!SecureKeyClass.isEnabledFeatures(113) && (!SecureKeyClass.isEnabledFeatures(100)
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder >= 0
                || SecureKeyClass.isEnabledFeatures(100) && StaticState.Impostazioni.customTicketIdOrder <= 3)) {
            if (!scontr.isDelivera()) {
                if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 2)
                    writeOutputStream(intList, Cmd_ReverseMode);

                int n;
                n = datiStampante.progressivoComandaSaved;
                if (n == -1) {
                    // progressivoComandaSaved of -1 means no saved number, so a new one is drawn.
                    // Any description containing "Copia" counts here, while the title check above
                    // needs an exact match. The number is drawn even when customTicketIdOrder
                    // hides it.
                    if (datiStampante.Descrizione != null && datiStampante.Descrizione.contains("Copia"))
                        if (useCopyProgressive)
                            n = datiStampante.scontrino.getNuovoProgressivoComandaCopia(datiStampante.id);
                        else
                            n = datiStampante.scontrino.getNuovoProgressivoComanda(datiStampante.id, true);
                    else
                        n = datiStampante.scontrino.getNuovoProgressivoComanda(datiStampante.id);
                }
                testo = resource.getString(R.string.Progressivo_Comanda) + ":";
                s = String.valueOf(n);
                // Only values 0, 2 and 3 print the number. Value 1 draws it but prints nothing.
                if (StaticState.Impostazioni.customTicketIdOrder == 0 ||
                        ((StaticState.Impostazioni.customTicketIdOrder == 2) || ((StaticState.Impostazioni.customTicketIdOrder == 3)))) {
                    // print numero progressivo
                    if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 3)
                        writeOutputStream(intList, Cmd_RigaGrass);
                    else
                        writeOutputStream(intList, Cmd_RigaNormale);

                    testo = testo + padLeft(" ", larghezza - testo.length() - s.length());
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, s);
                    writeOutputStream(intList, Cmd_Newline);

                    if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketIdOrder == 2)
                        writeOutputStream(intList, Cmd_NormalMode);
                }
            }
            // This also marks the header as printed for delivery orders, so the separator line
            // below follows even though no number was written.
            intestazioneStampata = true;
        }

        // line separator
        if (intestazioneStampata)
            writeOutputStreamSeparatorLine(intList, larghezza);

        if (datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito == false) {
            // Prep e stampo il sollecito.
            int il_sollecito = scontr.getTavolo().getID_sollecito(); // numero sollecito
            writeOutputStream(intList, Cmd_RigaMediaGrass);
            testo = resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(il_sollecito);
            writeOutputStream(intList, testo);
            writeOutputStream(intList, Cmd_Newline);
        }
        HelperPrintComande helperPrintComande = new HelperPrintComande();

        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (datiStampante.Stampante_cut) {
            }
        }
        if (scontr.getTavolo() != null && scontr.getTavolo().getColore() != null)
            TavoliActivity.getStatoTavoliByColor(scontr.getTavolo().getColore());
        // creo le liste di righe di "testa" e "coda"
        LinkedList<RigaScontrino> righeAlinkedList_RigheTesta = new LinkedList<>();
        LinkedList<RigaScontrino> righeAlinkedList_RigheCoda = new LinkedList<>();
        try {
            // Menu rows are expanded before the split, except for a sollecito or sollecito-only
            // print. A CloneNotSupportedException is rethrown unchecked.
            if (!datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito == false) {
                ArrayList<RigaScontrino> righeMenu = scontr.getMenuExposedRows();
                scontr.Righe.clear();
                scontr.Righe.addAll(righeMenu);
            }
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        boolean copiaStampatoOltre = false;
        for (int i = 0; i < scontr.Righe.size(); i++) {
            RigaScontrino riga;
            riga = scontr.Righe.get(i);
            Articoli articoliSrc = riga.articoli_data;
            if (articoliSrc != null)
                if (articoliSrc.getTipoMisura() > 0) {
                    // aggiungo alla descrizione la misura: grammi/kg oppure ml/litri
                    double mis = riga.articoli_data.getValoreMisura();
                    String umisura;

                    // A measure of -1 yields a text here but is never appended. Example: 500 gives
                    // "500.0 g" and 1500 gives "1.5Kg"; type 2 uses ml and L instead.
                    if (mis < 1000)
                        umisura = mis + " g";
                    else
                        umisura = (mis / 1000) + "Kg";
                    if (riga.articoli_data.getTipoMisura() == 2) {
                        umisura = (mis < 1000) ? (mis + " ml") : ((mis / 1000) + "L");
                    }
                    if (mis != -1)
                        riga.Descrizione = riga.Descrizione + " (" + umisura + ")";
                }
            // Rows whose reparto is marked getInTesta go to the head list, but only before the
            // first separator. From the first separator on, every row goes to the tail, including
            // in-testa ones, and the separator itself goes to the tail too. Head rows are then
            // printed ahead of the tail.
            if (!copiaStampatoOltre && scontr.Righe.get(i) != null && scontr.Righe.get(i).articoli_data != null && scontr.Righe.get(i).articoli_data.reparto_data != null &&
                    scontr.Righe.get(i).articoli_data.reparto_data.getInTesta())
                righeAlinkedList_RigheTesta.add(scontr.Righe.get(i));
            else if (!copiaStampatoOltre && scontr.Righe.get(i) != null && scontr.Righe.get(i).IsSeparatore()) {
                copiaStampatoOltre = true;
                righeAlinkedList_RigheCoda.add(scontr.Righe.get(i));
            } else// copio in "coda"
                righeAlinkedList_RigheCoda.add(scontr.Righe.get(i));

            // separatore
            if (SecureKeyClass.isEnabledFeatures(100) && datiStampante.Stampante_cut && scontr.Righe.get(i) != null) {
                scontr.Righe.get(i).IsSeparatore();
            }

            // se non abilitata la voce per i coperti.
            if (StaticState.Impostazioni.StampaPersone == false) {
                // Aggiungo solo se non è vuota e se l'ultimo elemento non è già un coperto
                if ((scontr.Righe.get(i).articoli_data != null) && (scontr.Righe.get(i).articoli_data.UsaComeCoperto == true)) {
                    if (righeAlinkedList_RigheCoda.isEmpty() == false)
                        if ((righeAlinkedList_RigheCoda.getLast().articoli_data != null) && (righeAlinkedList_RigheCoda.getLast().articoli_data.UsaComeCoperto == true))
                            righeAlinkedList_RigheCoda.removeLast();// Rimuove l'ultimo elemento
                    // stesso controllo sulla "testa"
                    if (righeAlinkedList_RigheTesta.isEmpty() == false)
                        if ((righeAlinkedList_RigheTesta.getLast().articoli_data != null) && (righeAlinkedList_RigheTesta.getLast().articoli_data.UsaComeCoperto == true))
                            righeAlinkedList_RigheTesta.removeLast();// Rimuove l'ultimo elemento
                }
            }

        }
        righeAlinkedList_RigheTesta.addAll(righeAlinkedList_RigheCoda);
        scontr.Righe.clear();
        scontr.Righe.addAll(righeAlinkedList_RigheTesta);
        // con il taglio abilitato le righe vengono scorse dall'ultima alla prima
        int i = 0;
        // In cut mode i starts at size - 1 and endW is 0. Any change to this start must be matched
        // in both places where i is stepped.
        int endW = scontr.Righe.size();
        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (datiStampante.Stampante_cut) {
                i = scontr.Righe.size() - 1;
                endW = 0;
            }
        }

        // In cut mode the rows are walked backwards, so variants, cooking notes and bis/tris rows
        // are met before their main row. They wait here and are attached after the next row that
        // is not one of them. Example: A, +v1, +v2 is visited as v2, v1, A; tempList [v2, v1] is
        // reversed to [v1, v2] and printed after A.
        LinkedList<RigaScontrino> tempList = new LinkedList<>();
        boolean breakIt = false;
        boolean articoloStampato = false;
        boolean scontrinoStampato = false;
        while (this.getCondition(i, endW)) {
            LinkedList<RigaScontrino> linkedList = new LinkedList<>();
            RigaScontrino riga;
            riga = scontr.Righe.get(i);
            boolean isBisORTris = false;
            if (riga.articoli_data != null && riga.articoli_data.isInBisOrTris())
                isBisORTris = true;
            boolean isSpecial = false;
            if (riga.articoli_data != null && riga.articoli_data.ModuloComandaPersonalizzata != 0 &&
                    riga.articoli_data.ModuloComandaAsSecondCenter)
                isSpecial = true;
            // The row belongs to this printer by category: the category's main kitchen module
            // equals IdModuloComanda, no personal module is set (or the row is a second-centre
            // one), and no room printer is assigned.
            boolean currentCatMatch = (riga.articoli_data != null &&
                    riga.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == datiStampante.IdModuloComanda &&
                    (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial && true) && riga.IdSalaPrinter == 0
            );
            // The row belongs to this printer by room: it needs isEnabledFeatures(100), an
            // IdSalaPrinter, and the room's module equal to IdModuloComanda.
            boolean currentSalaMatch = (riga.articoli_data != null && SecureKeyClass.isEnabledFeatures(100) && (riga.IdSalaPrinter != 0) &&
                    (Articoli.getModuloComandaPersonalizzata_KitchenPrinter(riga.IdSalaPrinter) == datiStampante.IdModuloComanda &&
                            (riga.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial && true))
            );
            // A personal module equal to this printer's id always selects the row, whatever the
            // category or room say.
            boolean realynSameModuloComanda = (riga.articoli_data != null &&
                    riga.articoli_data.ModuloComandaPersonalizzata != 0 &&
                    riga.articoli_data.ModuloComandaPersonalizzata == datiStampante.IdModuloComanda
            );

            boolean print_this_element = (currentSalaMatch && (!realynSameModuloComanda || realynSameModuloComanda && isSpecial && true)) ||
                    (currentCatMatch && !currentSalaMatch && (!realynSameModuloComanda || realynSameModuloComanda && isSpecial && true)) ||
                    (realynSameModuloComanda == true);
            // With isEnabledFeatures(113), every main row that belongs to this printer starts its
            // own slip. Bis/tris rows and modifiers stay on the current slip. A slip is closed
            // with the receipt number (when positive), five feeds and a partial cut before the
            // next one starts.
            if (print_this_element && SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) && (isBisORTris == false) && (riga.isMods() == false)) {
                // The test is on the index, not on a count of rows printed. In cut mode, walking
                // from the end, index 0 is the last row visited, so the cut before the first
                // ticket depends on which row comes first.
                if (i != 0) {
                    writeOutputStream(intList, Cmd_Newline); // uno spazio
                    String progressivoStr = "";
                    if (scontr.getProgressivoScontrino() > 0) {
                        progressivoStr = " " + String.valueOf(scontr.getProgressivoScontrino()) + " ";
                    }
                    if (scontr.getProgressivoScontrino() > 0) {
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, padLeft(" ", (larghezza - resource.getString(R.string.SCONTRINO).length()) / 2) + resource.getString(R.string.SCONTRINO));
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_RigaMediaGrass);
                        String separatore_riga = LineCenterer.center(progressivoStr, larghezza, 2, this, " ", new StringBuilder(), progressivoStr);
                        writeOutputStream(intList, separatore_riga);

                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_Newline); // uno spazio
                        writeOutputStream(intList, Cmd_RigaNormale);
                    }
                    for (int ami = 0; ami < 5; ami++) {
                        writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
                    }
                    writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
                }

                if (StaticState.Impostazioni.StampaIntestazioneTallon) {
                    writeOutputStreamHeaderInt(intList, larghezza, StaticState.Impostazioni.IntestazioneComande, false);
                    writeOutputStream(intList, Cmd_Newline);
                }
            }
            if (SecureKeyClass.isEnabledFeatures(100)) {
                if (datiStampante.Stampante_cut) {
                    if (riga.IsVarianteOCottura() == true || isBisORTris == true) {
                        if (isBisORTris) riga.printFlag = 16;
                        tempList.add(riga);
                        if (SecureKeyClass.isEnabledFeatures(100)) {
                            if (datiStampante.Stampante_cut)
                                i--;
                            else
                                i++;
                        } else
                            i++;
                        // The index step is repeated here because continue skips the step at the
                        // end of the loop; it must move in the same direction as the start index
                        // chosen above.
                        continue;
                    }
                }
            }
            // l'articolo è un menù oppure fa parte di un bis/tris
            if (riga.articoli_data != null && (riga.articoli_data.IsMenuFisso || (riga.articoli_data.articoli_menu != null)) || isBisORTris) {
                if (isBisORTris) {
                    riga.printFlag = 16;
                    linkedList.add(riga);
                } else {
                    // l'articolo è il menù, aggiungo l'articolo
                    RigaScontrino clonedRiga = null;
                    clonedRiga = ReceiptLineUtils.cloneRigaScontrino(riga);
                    riga.printFlag = 0;
                    linkedList.add(clonedRiga);
                    // Le righe successive già comprese nel menù vanno stampate in
                    // maniera differente
                    for (Articoli articoloMenu : riga.articoli_data.articoli_menu) {
                        // COPIO LA RIGA, NON PUÒ ESSER LA RIGA CON IL MENÙ.
                        RigaScontrino clonedRiga_x = ReceiptLineUtils.cloneRigaScontrino(riga);
                        clonedRiga_x.Descrizione = articoloMenu.Descrizione;
                        clonedRiga_x.Note = "";
                        clonedRiga_x.printFlag = 1; // riga del menù
                        clonedRiga_x.articoli_data = articoloMenu;
                        linkedList.add(clonedRiga_x);
                    }
                }

            } else {
                linkedList.add(riga);
            }
            if (tempList.size() > 0) {
                Collections.reverse(tempList);
                linkedList.addAll(tempList);
                tempList = new LinkedList<RigaScontrino>();
            }
            int j;
            String jstr = "";
            for (j = 0; j < linkedList.size(); j++) {
                RigaScontrino rigaScontrino = linkedList.get(j);
                if (rigaScontrino.articoli_data != null)
                    if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                        rigaScontrino.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa = true;
                // The literal text "null" is left as it is, untrimmed.
                if (rigaScontrino.Descrizione != null && !rigaScontrino.Descrizione.isEmpty() && !rigaScontrino.Descrizione.equals("null"))
                    rigaScontrino.Descrizione = rigaScontrino.Descrizione.trim();
                // A sollecito-only ticket prints the "segue" line once for the first row handled,
                // then leaves both loops through breakIt. Rows themselves are not printed.
                if (datiStampante.vai && StaticState.Impostazioni.StampaSoloSollecito) {
                    // stampo solo il sollecito e termino
                    int il_sollecito = scontr.getTavolo().getID_sollecito();
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    testo = resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(il_sollecito);
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_Newline);
                    breakIt = true;
                    break;
                } else if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaSegnalazioneSuSposta && scontr.tavolo_destinazione != null) {
                    // print riga su cui dice, spostato da xxx sul tavolo... e termino
                    Boolean stessaSalaDestinazione = (scontr.tavolo_destinazione.getSala() == scontr.getTavolo().getSala());
                    testo = stessaSalaDestinazione ? resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().Descrizione :
                            resource.getString(R.string.TAVOLO_FOR_COMANDA) + scontr.getTavolo().Descrizione + " (" + scontr.getTavolo().getNomeSala() + ")";
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, testo);
                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);

                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, resource.getString(R.string.spostato_sul));
                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);

                    testo = stessaSalaDestinazione ? scontr.tavolo_destinazione.Descrizione : scontr.tavolo_destinazione.Descrizione + " (" + scontr.tavolo_destinazione.getNomeSala() + ")";
                    writeOutputStream(intList, Cmd_RigaMediaGrass);
                    writeOutputStream(intList, testo);

                    writeOutputStream(intList, Cmd_RigaNormale);
                    writeOutputStream(intList, Cmd_Newline);
                    breakIt = true;
                    break;
                }
                // Rows already marked as printed are skipped unless this is a reprint, a sollecito
                // or a table move.
                if (rigaScontrino.Stampato && !datiStampante.ristampa && !datiStampante.vai && !datiStampante.SpostamentoTavolo) {
                    continue;
                }
                // Discount rows never print, but they still count toward sending the buffer.
                if (rigaScontrino.Sconto > 0) {
                    scontrinoStampato = true;
                    continue;
                }
                // When vai is set, separators fall into this branch, fail the not-separator test
                // and count only as non-printable. A sollecito therefore prints no "segue"
                // dividers.
                if (!rigaScontrino.IsSeparatore() || datiStampante.vai) {
                    if (rigaScontrino.IsSeparatore() == false && rigaScontrino.IsBuonoCompensato() == false && rigaScontrino.IsArticoloMonopoli() == false
                            && rigaScontrino.articoli_data != null) {
                        // With StampaUnLivelloPerVolta and a non-zero sollecito id, outside a
                        // sollecito, rows are held back but still count toward sending.
                        if (scontr.getTavolo() != null && StaticState.Impostazioni.StampaUnLivelloPerVolta && (scontr.getTavolo().getID_sollecito() != 0 && !datiStampante.vai)) {
                            scontrinoStampato = true;
                        } else {
                            boolean changed_modulo_data = false;
                            // This runs before the match below. The restore after the row happens
                            // only when the override reports a change.
                            helperPrintComande.initModuleDataMainPlu(rigaScontrino);
                            changed_modulo_data = helperPrintComande.overridePrintModuleDataForCategoriaIngradiente(rigaScontrino);

                            boolean isSpecialRiga = rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    && rigaScontrino.articoli_data.ModuloComandaAsSecondCenter;
                            boolean rigaCatMatch = rigaScontrino.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenPrinter() == datiStampante.IdModuloComanda
                                    && (rigaScontrino.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial)
                                    && rigaScontrino.IdSalaPrinter == 0;
                            boolean rigaSalaMatch = SecureKeyClass.isEnabledFeatures(100) && rigaScontrino.IdSalaPrinter != 0
                                    && (Articoli.getModuloComandaPersonalizzata_KitchenPrinter(rigaScontrino.IdSalaPrinter) == datiStampante.IdModuloComanda
                                    && (rigaScontrino.articoli_data.ModuloComandaPersonalizzata == 0 || isSpecial));
                            boolean rigaSameModuloComanda = rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    && rigaScontrino.articoli_data.ModuloComandaPersonalizzata == datiStampante.IdModuloComanda;

                            if ((rigaSalaMatch && (!rigaSameModuloComanda || isSpecialRiga))
                                    || (rigaCatMatch && !rigaSalaMatch && (!rigaSameModuloComanda || isSpecialRiga))
                                    || (rigaSameModuloComanda)) {// STAMPO SOLO TUTTO CIO CHE APPARTIENE all'IdModuloComanda corrente
                                // The row prints on a move when StampaComandaSpostamento is on, on
                                // a sollecito, on a reprint, or when it was not printed before.
                                if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento || datiStampante.vai || datiStampante.ristampa || (!datiStampante.vai && !datiStampante.ristampa && !rigaScontrino.Stampato)) {
                                    if (!rigaScontrino.articoli_data.categoria_data.CategoriaVarianti && !rigaScontrino.articoli_data.categoria_data.CategoriaIngrediente) {
                                        // print nome articolo / prezzo se abilitato
                                        writeOutputStream(intList, SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113) ? Cmd_RigaMediaGrass : Cmd_RigaMediaGrassSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        String prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.getPrintablePrezzo()));
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                    prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.articoli_data.getPrezzoDaUsare()));
                                                }
                                            }
                                        }
                                        // Bracketed, 8-space indent form, kept for menu and
                                        // bis/tris rows. Plain rows replace it below. With
                                        // isEnabledFeatures(113), names are cut to 24 characters.
                                        testo = padRight(" ", 8) + (padRight("[" + nome_stampatabile + "]", 0));
                                        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                            testo = padRight(" ", 1) + (padRight("[" + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile) + "]", 0));

                                        if (StaticState.Impostazioni.StampaPrezzoTallon)
                                            if (!prezzo_riga.isEmpty()) {
                                                // The price is left out when the formatted string is
                                                // empty or exactly "0,00".
                                                if (!prezzo_riga.equals("0,00")) {
                                                    // The price fills the rest of the line. Example:
                                                    // larghezza 27 and a 20-character text leave 7
                                                    // columns for " 12,50".
                                                    int spaziDisp = larghezza - testo.length();
                                                    testo = testo + padLeft(" " + prezzo_riga, spaziDisp);
                                                }

                                            }
                                        // riga normale: stampo quantità e nome
                                        if ((rigaScontrino.printFlag & 1) == 0 && (rigaScontrino.printFlag & 0x10) == 0) {
                                            // Only the increase since the last print is shown when
                                            // Qta has grown. Example: Qta 5 and QtaHistory 3 print
                                            // 2. Otherwise the absolute Qta is printed.
                                            double i_qta = Math.abs(rigaScontrino.Qta);
                                            if (rigaScontrino.Qta > rigaScontrino.QtaHistory)
                                                i_qta = rigaScontrino.Qta - rigaScontrino.QtaHistory;
                                            // Dropping ",00" makes whole quantities print without
                                            // decimals. The quantity column is 6 wide.
                                            testo = padRight("" + (Converti.ArrotondaEccesso(i_qta)).replace(",00", ""), 6);
                                            testo = testo + padRight(nome_stampatabile, 0);
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight("" + (Converti.ArrotondaEccesso(i_qta)).replace(",00", ""), 6) + padRight((nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0);

                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(" " + prezzo_riga, spaziDisp);
                                                    }
                                                }
                                            // customTicketArt 2 adds the triple-height bold
                                            // command in front of the article text.
                                            if (StaticState.Impostazioni.customTicketArt == 2)
                                                writeOutputStream(intList, Cmd_SetAltezzaRigax3Grass);
                                            writeOutputStream(intList, testo);
                                        } else {
                                            if (StaticState.Impostazioni.customTicketArt == 2)
                                                writeOutputStream(intList, Cmd_SetAltezzaRigax3Grass);
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_RigaNormale);

                                        writeOutputStream(intList, Cmd_Newline);

                                        // print note if exists
                                        if (rigaScontrino.Note != null && !rigaScontrino.Note.isEmpty()) {
                                            writeOutputStream(intList, Cmd_RigaMediaGrassSpace);
                                            // The note is indented 6 columns and padded to
                                            // larghezza - 7.
                                            writeOutputStream(intList, (padRight(" ", 6)) + (padRight(rigaScontrino.Note, larghezza - 1 - 6)));
                                            writeOutputStream(intList, Cmd_RigaNormale);
                                            writeOutputStream(intList, Cmd_Newline);
                                        }
                                        helperPrintComande.saveModuleDataMainPlu(rigaScontrino);

                                    } else {
                                        // stampo gli variati
                                        // print nome articolo / prezzo se abilitato
                                        writeOutputStream(intList, Cmd_RigaMediaGrassSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        String prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.getPrintablePrezzo()));
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                    prezzo_riga = Converti.getFormattedStringTwoDecimal(String.valueOf(rigaScontrino.articoli_data.getPrezzoDaUsare()));
                                                }
                                            }
                                        }
                                        if (rigaScontrino.getNegativeVariant()) {
                                            testo = padRight(" ", 5) + (padRight(" - " + nome_stampatabile, 0));
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight(" ", 1) + (padRight(" - " + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0));
                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        // Variants use one column less and no leading space
                                                        // before the price.
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(prezzo_riga, spaziDisp - 1);
                                                    }
                                                }
                                            writeOutputStream(intList, testo);

                                        } else {
                                            testo = padRight(" ", 5) + (padRight(" + " + nome_stampatabile, 0));
                                            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
                                                testo = padRight(" ", 1) + (padRight(" + " + (nome_stampatabile.length() > 24 ? nome_stampatabile.substring(0, 24) : nome_stampatabile), 0));
                                            if (StaticState.Impostazioni.StampaPrezzoTallon)
                                                if (!prezzo_riga.isEmpty()) {
                                                    if (!prezzo_riga.equals("0,00")) {
                                                        int spaziDisp = larghezza - testo.length();
                                                        testo = testo + padLeft(prezzo_riga, spaziDisp - 1);
                                                    }
                                                }
                                            writeOutputStream(intList, testo);

                                        }
                                        writeOutputStream(intList, Cmd_RigaNormale);
                                        writeOutputStream(intList, Cmd_Newline);
                                    }
                                }
                            } else if ((rigaScontrino.articoli_data.categoria_data.ModuloComandaPrincipale != 0
                                    || rigaScontrino.articoli_data.ModuloComandaPersonalizzata != 0
                                    || rigaScontrino.IdSalaPrinter != 0
                            ) && !rigaScontrino.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
                                // articolo di un'altra centrale: lo stampo anche qui se la categoria
                                // non lo limita alla sua stampante
                                if (datiStampante.SpostamentoTavolo && StaticState.Impostazioni.StampaComandaSpostamento || datiStampante.vai || datiStampante.ristampa || (!datiStampante.vai && !datiStampante.ristampa && !rigaScontrino.Stampato)) {
                                    if (!rigaScontrino.articoli_data.categoria_data.CategoriaVarianti && !rigaScontrino.articoli_data.categoria_data.CategoriaIngrediente) {
                                        // print nome articolo
                                        writeOutputStream(intList, Cmd_RigaNormaleSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;
                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                }

                                            }

                                        }
                                        if ((rigaScontrino.printFlag & 1) != 0) {
                                            testo = padRight(" ", 5) + (padRight(" ", 3)) + (padRight("[" + nome_stampatabile + "]", larghezza - 1 - 8));
                                            writeOutputStream(intList, testo);
                                        } else if ((rigaScontrino.printFlag & 0x10) != 0) {
                                            testo = padRight(" ", 5) + (padRight(" ", 3)) + (padRight("[" + nome_stampatabile + "]", larghezza - 1 - 8));
                                            writeOutputStream(intList, testo);
                                        } else {
                                            double d = rigaScontrino.Qta;
                                            // Fractional quantities print through Double.toString
                                            // (1.5 gives "1.5"); whole ones through %.0f (2.0
                                            // gives "2"). This branch shows the full Qta, not the
                                            // increase.
                                            jstr = (d - (int) d) > 0 ? Double.toString(d) : String.format("%.0f", d);
                                            testo = padRight(jstr, 5) + (padRight(nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_Newline);

                                        // print note if exists
                                        if (rigaScontrino.Note != null && !rigaScontrino.Note.isEmpty()) {
                                            writeOutputStream(intList, (padRight(" ", 6)) + (padRight(rigaScontrino.Note, larghezza - 1 - 6)));
                                            writeOutputStream(intList, Cmd_Newline);
                                        }
                                        helperPrintComande.saveModuleDataMainPlu(rigaScontrino);

                                    } else {
                                        // stampo gli variati
                                        writeOutputStream(intList, Cmd_RigaNormaleSpace);
                                        String nome_stampatabile = rigaScontrino.Descrizione;

                                        if (SecureKeyClass.isEnabledFeatures(100)) {
                                            if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.DescrizioneComande != null) {
                                                if (!rigaScontrino.articoli_data.DescrizioneComande.equals("")) {
                                                    nome_stampatabile = rigaScontrino.articoli_data.DescrizioneComande;
                                                }

                                            }

                                        }
                                        if (rigaScontrino.getNegativeVariant()) {// segno -
                                            testo = padRight(" ", 5) + (padRight(" - " + nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);

                                        } else {// segno +
                                            testo = padRight(" ", 5) + (padRight(" + " + nome_stampatabile, larghezza - 1 - 5));
                                            writeOutputStream(intList, testo);
                                        }
                                        writeOutputStream(intList, Cmd_Newline);
                                    }
                                }
                            }
                            articoloStampato = true;
                            if (changed_modulo_data)
                                helperPrintComande.restorePrintModuleDataForCategoriaIngradiente(rigaScontrino);
                            scontrinoStampato = true;
                        }
                    } else {// riga non stampabile come articolo
                        scontrinoStampato = true;
                    }
                }
                // Se raggiungiamo un separatore.
                else {

                    // Con l'opzione di stampare un livello alla volta, la riga di continua
                    // viene stampata solo se non ho ancora stampato articoli;
                    // altrimenti la stampa si ferma qui.
                    if (articoloStampato == false || StaticState.Impostazioni.StampaUnLivelloPerVolta == false) {

                        if ((SecureKeyClass.isEnabledFeatures(100))) {
                            if (StaticState.Impostazioni.customTicketGoDim == 0)
                                writeOutputStream(intList, Cmd_RigaNormale);
                            if (StaticState.Impostazioni.customTicketGoDim > 0)
                                writeOutputStream(intList, Cmd_RigaGrass);
                        } else
                            writeOutputStream(intList, Cmd_RigaNormale);
                        // The number shown is IdSeparatore + 1, so separator 0 is labelled 1.
                        String prog_testo = " " + resource.getString(R.string.comandaTestoSegue) + " " + String.valueOf(rigaScontrino.IdSeparatore + 1) + " ";
                        writeOutputStream(intList, centerWithDashes(prog_testo, larghezza));
                        writeOutputStream(intList, Cmd_Newline);
                        // i equals endW only at index 0 in cut mode, which is the last row
                        // visited. No partial cut is added after that one.
                        if ((i != endW) && (SecureKeyClass.isEnabledFeatures(100))) {
                            if (datiStampante.Stampante_cut) {
                                for (int ami = 0; ami < 5; ami++) {
                                    writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
                                }
                                writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
                            }
                        }
                        if (SecureKeyClass.isEnabledFeatures(100))
                            if (datiStampante.Stampante_cut) {
                            }
                        scontrinoStampato = true;
                    } else {
                        scontrinoStampato = true;
                        breakIt = true;
                        break;
                    }
                }
            }
            if (breakIt)
                break;
            // Direction must match the start chosen before the loop: from the last row down when
            // cutting is on, otherwise from 0 up.
            if (SecureKeyClass.isEnabledFeatures(100)) {
                if (datiStampante.Stampante_cut) {
                    i--;
                } else
                    i++;
            } else
                i++;
        }
        // The isEnabledFeatures(113) footer prints the time, the receipt number when positive, the
        // time again, five feeds and a partial cut. The full cut and buzzer further down are used
        // only when that feature is off.
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            writeOutputStream(intList, Cmd_Newline); // uno spazio
            String progressivoStr = "";
            if (scontr.getProgressivoScontrino() > 0) {
                progressivoStr = " " + String.valueOf(scontr.getProgressivoScontrino()) + " ";
            }
            // stampa l'ora
            writeOutputStream(intList, LineCenterer.center(s, larghezza, 2, this, " ", new StringBuilder(), s));
            if (scontr.getProgressivoScontrino() > 0) {
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                // The label is centred with integer division. Example: width 27 and a 9-character
                // label give 9 leading spaces.
                writeOutputStream(intList, padLeft(" ", (larghezza - resource.getString(R.string.SCONTRINO).length()) / 2) + resource.getString(R.string.SCONTRINO));
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_RigaMediaGrass);
                String separatore_riga = LineCenterer.center(progressivoStr, larghezza, 2, this, " ", new StringBuilder(), progressivoStr);
                writeOutputStream(intList, separatore_riga);

                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_Newline); // uno spazio
                writeOutputStream(intList, Cmd_RigaNormale);
            }
            // stampa l'ora
            writeOutputStream(intList, LineCenterer.center(s, larghezza, 2, this, " ", new StringBuilder(), s));
            for (int ami = 0; ami < 5; ami++) {
                writeOutputStream(intList, Cmd_Newline); // spazio per staccare comoda
            }
            writeOutputStream(intList, Cmd_PaperCutPartial);// taglio parziale
        }
        if (!SecureKeyClass.isEnabledFeatures(113)) {
            // print progressivo scontrino
            if (scontr.getProgressivoScontrino() != 0) {
                writeOutputStream(intList, Cmd_RigaNormale);
                testo = resource.getString(R.string.Scontrino_num) + " " + String.valueOf(scontr.getProgressivoScontrino());
                writeOutputStream(intList, testo);
                writeOutputStream(intList, Cmd_Newline); // uno spazio
            }
            writeOutputStream(intList, Cmd_RigaNormale);
            // print line separator
            testo = padLeft("-", larghezza, '-');
            writeOutputStream(intList, testo);
            writeOutputStream(intList, Cmd_Newline); // uno spazio

            // print customer if associated
            if (scontr.getTavolo() != null && scontr.getTavolo().getCliente() != null) {
                printCustomerDetails(intList, scontr.getTavolo().getCliente());
            } else if (scontr.getCliente() != null) {
                printCustomerDetails(intList, scontr.getCliente());
            }
            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketOperatorInfo == 0) {
                writeOperatorLine(intList, scontr);
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketOperatorInfo == 2) {
                // modalità inversa
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOperatorLine(intList, scontr);
                writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
            }

            if (!SecureKeyClass.isEnabledFeatures(100) || StaticState.Impostazioni.customTicketMachineInfo == 0) {
                writeOutputStream(intList, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
            } else if ((SecureKeyClass.isEnabledFeatures(100)) && StaticState.Impostazioni.customTicketMachineInfo == 2) {
                // modalità inversa
                writeOutputStream(intList, Cmd_ReverseMode);
                writeOutputStream(intList, padLeft(StaticState.Impostazioni.MachineName, larghezza, ' '));
                writeOutputStream(intList, Cmd_NormalMode);  // cmd per ritornare allo stato normale
            }
            if (datiStampante.Stampante_message != null && !datiStampante.Stampante_message.equals("")) {
                writeOutputStream(intList, Cmd_Newline);
                writeOutputStream(intList, Cmd_RigaMediaGrass);
                writeOutputStream(intList, datiStampante.Stampante_message);
                writeOutputStream(intList, Cmd_RigaNormale);
                writeOutputStream(intList, Cmd_Newline);
                writeOutputStream(intList, Cmd_Newline);
            }
            // taglio carta manuale e spazio
            writeOutputStream(intList, Cmd_PrintAndFeed); // stampa quanto in buffer
            intList.add(8);
            writeOutputStream(intList, Cmd_PaperCut);// taglio totale
            writeOutputStream(intList, Cmd_AcousticBuzz);// acoustic beep
        } // fine feature PosaPlus
        // invio alla stampante il contenuto del buffer
        byte[] comandaIntListToUInt8Arr = Converti.IntArrayToPrinterByteArray(intList.toArray(new Integer[intList.size()]), false);
        // The buffer is written only if scontrinoStampato was set, or for a sollecito or a table
        // move. scontrinoStampato means the row loop handled something (a discount, a
        // non-printable row, a separator, a level held back), not that an article line was
        // written. Rows skipped as already printed don't set it, so a ticket made only of header
        // lines is built but not sent.
        if (scontrinoStampato || datiStampante.vai || datiStampante.SpostamentoTavolo) {
            commPort.write(comandaIntListToUInt8Arr, 0, comandaIntListToUInt8Arr.length);
            commPort.flush();
            // Code 0 is mapped through fromErrorCode, as after the other flushes. Any answer other
            // than SUCCESS becomes the method's result.
            if (fromErrorCode(0) != StampanteListener.RispostaStampante.SUCCESS)
                return fromErrorCode(0);
        }
        // SUCCESS is also returned when the gate above held the buffer back and nothing reached
        // commPort.
        return StampanteListener.RispostaStampante.SUCCESS;
    }

	public StampanteListener.RispostaStampante stampaDGFE(List<Integer> lines) throws IOException {
		if (lines == null) {
			lines = new ArrayList<Integer>();
		}
		List<Integer> printLines = new ArrayList();
		if ((StaticState.Impostazioni.Intestazione_Ecr != null) && StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
			String[] hlines = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
			int i=0;
			// If the header text holds the image marker, its first split line is skipped and never
			// printed as text.
			if (StaticState.Impostazioni.Intestazione_Ecr.contains("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123")) i++;
			for (; i<hlines.length; i++) {
				String header = hlines[i];
				// Markers are removed before measuring, so they do not count toward centering.
				if (header.contains("@2")) {
					header = header.replace("@2", "");
					printLines.addAll(Arrays.asList(Cmd_SetGrassetto));
					// Padding is half the free width, using integer division. For example, width
					// 32 and an 18-character line give (32-18)/2 = 7 spaces.
					printLines.addAll(Arrays.asList(Converti.getUnicodeIntegers(padLeft(" ", (getPrinterWidth() - header.length()) / 2) +header)));
				}
				else{
					if (header.contains("@4")) {
						header = header.replace("@4", "");
						printLines.addAll(Arrays.asList(Cmd_RigaGrass));
					}
					else printLines.addAll(Arrays.asList(Cmd_RigaNormale));
					printLines.addAll(Arrays.asList(Converti.getUnicodeIntegers(padLeft(" ", (getPrinterWidth() - header.length()) / 2) + header)));
				}
				printLines.addAll(Arrays.asList(Cmd_Newline));
			}
		}
		// The caller's list is changed in place: header bytes go in front of its lines, and feed,
		// cut and buzzer commands go after them.
		lines.addAll(0, printLines);
		writeOutputStream(lines,Cmd_PrintAndFeed);
		lines.add(1);
		writeOutputStream(lines, Cmd_PaperCut);
		writeOutputStream(lines,Cmd_AcousticBuzz);
		byte[] ba = Converti.IntArrayToPrinterByteArray(lines.toArray(new Integer[lines.size()]), false);
		// The cover status is checked before anything is written. A nonzero code returns at once,
		// so nothing reaches the port.
		int RetVal = readCoverStatus();
		if (RetVal != 0) return fromErrorCode(RetVal);
		commPort.write(ba, 0, ba.length);
		commPort.flush();
		return fromErrorCode(RetVal);
	}

	public void writeOutputStreamHeaderInt(final List<Integer> lines, int maximumNumberOfRows, boolean inverseVideo){
		writeOutputStreamHeaderInt(lines, maximumNumberOfRows, false, inverseVideo);
	}

	public static void writeOutputStream(final List<Integer> lines, Integer[] cmd) {
		// Only three-integer commands starting 0x10 (second not 0x42) or 0x1D are logged. Every
		// command is appended.
		if(cmd.length==3 && ((cmd[0]==0x10 && cmd[1]!=0x42) || cmd[0]==0x1D)) Log.d("PosA", "ESC/POS --> " + convertIntegerToHex(cmd));
		lines.addAll(Arrays.asList(cmd));
	}

	public void writeOutputStreamHeaderInt(final List<Integer> lines, int maximumNumberOfRows, Boolean forceDisplayFullHeader, boolean fattura) {
		if ( ((StaticState.Impostazioni.Intestazione_Ecr != null) && (StaticState.Impostazioni.StampaIntestazioneSuDocumenti ||forceDisplayFullHeader)) 
				|| (StaticState.Impostazioni.StampaIntestazioneSuFattura && fattura)) {
			String[] hlines = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
			if (fattura && StaticState.Impostazioni.Intestazione_Doppia) 
				hlines = StaticState.Impostazioni.Intestazione_Fatt.split("\n");
			int i = 0;
			// The marker is checked in the same text the lines came from: Intestazione_Fatt for a
			// doubled invoice header, otherwise Intestazione_Ecr.
			if (fattura && StaticState.Impostazioni.Intestazione_Doppia) {
				if (StaticState.Impostazioni.Intestazione_Fatt.contains("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
					i++;
			} else if (StaticState.Impostazioni.Intestazione_Ecr.contains("IN_QUESTA_RIGA_IMMAGINE_PRESENTE123"))
				i++;
			for (; i < hlines.length ; i++) {
				String header = hlines[i];
				if (header.contains("@2")) {
					header = header.replace("@2", "");
					writeOutputStream(lines,Cmd_SetGrassetto);
					writeOutputStream(lines,Converti.getUnicodeIntegers(padLeft(" ", (maximumNumberOfRows - header.length()) / 2) +header));
				}
				else {
					if (header.contains("@4")) {
						header = header.replace("@4", "");
						writeOutputStream(lines,Cmd_RigaGrass);
					}
					else writeOutputStream(lines,Cmd_RigaNormale);
					writeOutputStream(lines,Converti.getUnicodeIntegers(padLeft(" ", (maximumNumberOfRows - header.length()) / 2) +header));
				}
				writeOutputStream(lines,Cmd_Newline);
			}
		}
	}

	public String padLeft(String s, int n, char c) {
		// Every space becomes c, including spaces inside s. For example, padLeft("7", 3, '0')
		// gives "007".
		if (n == 0) return s;
		return String.format("%1$" + n + "s", s).replace(' ', c);
	}

	public String padRight(String s, int n, char c) {
		if (n == 0) return s;
		// For example, padRight("ab", 4, '.') gives "ab..".
		return String.format("%1$-" + n + "s", s).replace(' ', c);
	}

	public static boolean isFusionNfPrinter(final DatiStampante datiStampante) {
		// A null datiStampante yields false before its fields are read.
		return StaticState.IsFusionNF() && (datiStampante != null) && datiStampante.IsConti && CommPortUart.IsFusionComFastCheck(datiStampante.ip);
	}

	public static int sendAndCheck(final CommPort port, byte[] WriteBuffer,
			byte[] ReadBuffer, Timer timer, int timeout) throws IOException {
		return readResponse(port, WriteBuffer, ReadBuffer, timer, timeout, 0);
	}

	public StampanteListener.RispostaStampante[] CheckStatusAndGetResponse(DatiStampante Stampante) throws IOException {
		return CheckFullStatusAndGetResponse();
		
	}
;

	@Override
	public String directIO(CCusPacket.OperatingCodes operatingCode, String request, DatiStampante stampante) {
		throw sneakyThrow(new Exception("Not yet Implemented"));
	}
;
	public boolean getCondition(int x, int y) {
		// For the same pair, the two branches give opposite results.
		if(SecureKeyClass.isEnabledFeatures(100) && this.datiStampante.Stampante_cut){
			return x>=y;
		}
		else return x<y;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception passes through unchanged. The declared
		// RuntimeException is never returned, which lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
