package com.custom.posa.printers;

import android.annotation.SuppressLint;
import android.util.Log;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.NonFiscalConnection.CommPortUart;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

	public DatiStampante datiStampante;

	public static boolean displayErrorPending;

	// inizio codifica comandi esc pos
	public static Integer[] Cmd_AcousticBuzz;
	public static Integer[] Cmd_RigaNormale;
	public static Integer[] Cmd_RigaGrass;
	public static Integer[] Cmd_PrintAndFeed;
	public static Integer[] Cmd_PaperCut;
	public static Integer[] Cmd_SetGrassetto;
	public static Integer[] Cmd_Newline;
	public static Object lock;
	// fine codifica comandi esc pos

	public static final char[] HEX_DIGITS;

	public CommPort commPort;
	public ArrayList buffer = new ArrayList();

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
		
	};

	@Override
	public String directIO(CCusPacket.OperatingCodes operatingCode, String request, DatiStampante stampante) {
		throw sneakyThrow(new Exception("Not yet Implemented"));
	};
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
