package com.custom.posa.dao.SolviTec.VNE;

public class VNEStandardOp {
	public int tipo;
	public int importo = 0;
	public String opName = "";
	public int tipo_annullamento = 0; // 0 - quello richiesto (vedi tipo); 1 - con sblocco porte
	public int refundable = 0;
	public int credit_card = 0;
	public String id = "";
	public int acceptAll = 0; // 0 - esegui prelievo senza passare per lo stato di valutazione; 1 - esegui prelievo passando per lo stato di valutazione
	public int port = 0; // porta da aprire per il prelievo
	public int wait_timeout = 0; // secondi di timeout per attesa prelievo (max 30 sec.); 0 - default
	public int peripheral = 0; // parametro di configurazione - 0 (Nessuno), 1 (Standard), 2 (Maestro)
	public String taglio = ""; // Importo di dettaglio dei tagli di banconote che l'utente vuole prelevare
}
