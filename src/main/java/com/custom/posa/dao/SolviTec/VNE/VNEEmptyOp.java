package com.custom.posa.dao.SolviTec.VNE;

public class VNEEmptyOp {
	public int tipo;
	public int full = 0; // 0 - fuori servizio in svuotamento; 1 - in servizio
}
