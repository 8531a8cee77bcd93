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

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {
	public static boolean m_bPrinterInited = false;
	public static long m_nLastExecuteTime = 0;

	public static Integer[] Cmd_AcousticBuzz = new Integer[]  { 0x1C, 0xC0, 0x07 };
	public static Integer[] Cmd_ResetPrinter = new Integer[]  { 0x1B, 0x40 };

	public static Integer[] Cmd_RigaNormale = new Integer[]   { 0x1B, 0x21, 0x00 };
	public static Integer[] Cmd_RigaNormaleSpace = new Integer[]   { 0x1B, 0x21, 0x00, 0x20 };
	public static Integer[] Cmd_RigaDoppiaGrass = new Integer[]   { 0x1B, 0x21, 0x38 };
	public static Integer[] Cmd_RigaGrass = new Integer[]     { 0x1B, 0x21, 0x10 };
	public static Integer[] Cmd_RigaMediaGrass = new Integer[]{ 0x1B, 0x21, 0x18 };
	public static Integer[] Cmd_RigaMediaGrassSpace = new Integer[]{ 0x1B, 0x21, 0x18, 0x20 };

	public static Integer[] Cmd_ReverseMode = new Integer[]   { 0x1D, 0x42, 0x01 };
	public static Integer[] Cmd_NormalMode = new Integer[]    { 0x1D, 0x42, 0x00 };

	public static Integer[] Cmd_PrintAndFeed = new Integer[]  { 0x1B, 0x64 };
	public static Integer[] Cmd_PaperCut = new Integer[]     { 0x1B, 0x69 };
	public static Integer[] Cmd_ResetBufferrx = new Integer[]{0x18};

	public static Integer[] Cmd_AllignTacca = new Integer[]   { 0x1D, 0xF8 };

	public static Integer[] Cmd_SetResolution = new Integer[]{ 0x1B, 0x2A, 0x74, 0x32, 0x30, 0x34, 0x52 };

	//SET MODULO E FIGLIA
	public static Integer[] Cmd_SetLunghezzaModulo = new Integer[]{ 0x1B, 0x26, 0x6C, 0x31, 0x31, 0x38, 0x38, 0x50 };
	public static Integer[] Cmd_SetLunghezzaModuloFiglia = new Integer[]{ 0x1B, 0x26, 0x6C, 0x31, 0x31, 0x39, 0x31, 0x50 };

	public static Integer[] Cmd_SetGrassetto = new Integer[]{ 0x1B, 0x21, 0x08 };

	public static Integer[] Cmd_SetLeft = new Integer[]       { 0x1B, 0x2A, 0x70, 0x32, 0x30, 0x58  };

	public static Integer[] Cmd_SetTopIniziale = new Integer[]{ 0x1B, 0x2A, 0x70, 0x38, 0x34, 0x59  };
	public static Integer[] Cmd_SetTopInizialeFiglia = new Integer[]{  0x1B, 0x2A, 0x70, 0x39, 0x39, 0x59  };


	public static Integer[] Cmd_WriteDisplay = new Integer[]  { 0x1B, 0xB3 };
	public static Integer[] Cmd_CashDrawerOpen = new Integer[]{ 0x1B, 0x70, 0x00, 0xF0, 0xF0 };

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

	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public DatiStampante datiStampante;
	public PrinterDriver.ComandiStampante comandiStampante;
	public CommPort commPort;
	public DecimalFormat df;
	public int larghezza = 27;
	public int printerWidthToUse = 0;
	public ArrayList buffer = new ArrayList<>();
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
}
