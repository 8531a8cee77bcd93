package com.custom.posa.printers;

import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects printer codes page by page; each flush writes the page after headerM, the segment after
 * headerF, then an alignment command.
 */
public class BufferTaccaNera {

	public List<Integer> headerM;
	public List<Integer> headerF;

	public ArrayList currentPage;
	public ArrayList currentSegment;
	public ArrayList outputBuffer;

	// Printed rows (cursor moves) on the current page, compared with RigheStampanteTaccaNera
	private int righePagina = 0;

	public final Integer[] Cmd_SetFinePaginaGrafica = { 0x1B, 0x2A, 0x72, 0x42 };
	public final Integer[] allignTacca = { 0x1D, 0xF8 };
	public final Integer[] setLeft = { 0x1B, 0x2A, 0x70, 0x32, 0x30, 0x58 };

	public BufferTaccaNera(List<Integer> _headerM, List<Integer> _headerF) {
		this.headerM = _headerM;
		this.headerF = _headerF;
		currentPage = new ArrayList();
		currentSegment = new ArrayList();
		outputBuffer = new ArrayList();
	}

	public final List<Integer> PosizionaCursore() {
		List<Integer> corsore = new ArrayList<>();
		StampanteGenerica.writeOutputStream(corsore, StampanteGenerica.Cmd_SetLeft);
		StampanteGenerica.writeOutputStream(corsore, RigaSuccessiva());
		return corsore;
	}

	// Advances the vertical print position by one line
	public final Integer[] RigaSuccessiva() {
		// The position is static and shared; from 390, one call gives 418, the next 446.
		StampanteGenerica.dot += 28;
		return new Integer[] { 0x1B, 0x2A, 0x70, StampanteGenerica.dot, 0x59 };
	}

	public final void flushPage() {

		// An empty page writes nothing, so getBuffer on a fresh buffer returns an empty list.
		if (currentPage.size() <= 0)
			return;
		
		outputBuffer.addAll(headerM);
		StampanteGenerica.dot = 390;
		outputBuffer.addAll(currentPage);
		StampanteGenerica.writeOutputStream(outputBuffer, Cmd_SetFinePaginaGrafica);

		outputBuffer.addAll(headerF);
		// Left at 425 after a flush, so the next page's cursor moves start from there.
		StampanteGenerica.dot = 425;
		outputBuffer.addAll(currentSegment);
		StampanteGenerica.writeOutputStream(outputBuffer, Cmd_SetFinePaginaGrafica);

		StampanteGenerica.writeOutputStream(outputBuffer, StampanteGenerica.Cmd_AllignTacca);
		
		// outputBuffer is never reset, so it accumulates every flushed page.
		currentPage = new ArrayList();
		currentSegment = new ArrayList();
		righePagina = 0;
	}

	public void addLine(String line) {
		addLine(Converti.getUnicodeIntegers(line));
	}

	public void addLine(Integer[] line) {
		addLine(Arrays.asList(line));
	}

	public List<Integer> getBuffer() {
		// Flushes any partial page first; a second call adds nothing because the page is then
		// empty.
		flushPage();
		return outputBuffer;
	}

	/**
	 * Each line goes into both page and segment, so it is printed twice per flush.
	 */
	public void addLine(List<Integer> line) {

		currentPage.addAll(line);
		currentSegment.addAll(line);
		// Only a line that starts with the cursor move begins a new printed row of the body
		boolean nuovaRiga = line.size() >= setLeft.length && line.subList(0, setLeft.length).equals(Arrays.asList(setLeft));
		if (nuovaRiga)
			righePagina++;

		// Page full: append the continuation marker and flush, after the row's content so the
		// last row stays on its page
		if (!nuovaRiga && righePagina >= StaticState.Impostazioni.RigheStampanteTaccaNera - 1) {
			currentPage.addAll(PosizionaCursore());
			StampanteGenerica.writeOutputStream( currentPage, "Segue ---->");
			
			currentSegment.addAll(PosizionaCursore());
			StampanteGenerica.writeOutputStream( currentSegment, "Segue ---->");
			
			flushPage();
		}

	}

}
