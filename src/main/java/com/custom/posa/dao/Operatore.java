/*
 * Describes one operator as public fields: a name, a password, a photo path and a set of boolean
 * permission flags. getCloned creates a new operator from an existing one. getFieldAt,
 * getSearchable and toString all return the name, which may be null.
 */
package com.custom.posa.dao;

// oggetto con dentro chi accede con password nell'applicazione
public class Operatore extends ArchiviBase {

	public int IdOperatore;
	public String Nome;
	public String Password;
	public boolean Comande;
	public boolean Statistiche;
	public boolean EstrattoConto;
	public boolean Archivi;
	public boolean Prenotazioni;
	public boolean Utilita;
	public boolean Storni;
	public boolean VariazionePrezzi;
	public boolean ChiusuraConto;
	public boolean SvuotaTavoli;
	public boolean EditCassa;
	public boolean ChiusuraGiornaliera;
	public boolean SuperUser;
	public boolean Acquisti;
	public boolean Monopoli;
	public String FotoPath;
	
	public boolean cKTubeEmpty;
	public boolean cKPayment;
	public boolean cKWithDrawal;
	public boolean cKStat;
	
	/**
	 * Builds a new operator with IdOperatore 0 and a suffixed name, so cassa becomes cassa.copy,
	 * or null.copy when Nome is null; the password string and the flags listed here are copied.
	 */
	public Operatore getCloned(){
		Operatore op = new Operatore();
	    
	    op.IdOperatore = 0;
	    op.Nome = this.Nome + ".copy";
	    op.Password = this.Password;
	    op.Comande = this.Comande;
	    op.Statistiche = this.Statistiche;
	    op.EstrattoConto = this.EstrattoConto;
	    op.Archivi = this.Archivi;
	    op.Prenotazioni = this.Prenotazioni;
	    op.ChiusuraConto = this.ChiusuraConto;
	    op.SvuotaTavoli = this.SvuotaTavoli;
	    op.VariazionePrezzi = this.VariazionePrezzi;
	    op.ChiusuraGiornaliera = this.ChiusuraGiornaliera;
	    op.Storni = this.Storni;
	    op.SuperUser = this.SuperUser;
	    op.Acquisti = this.Acquisti;
	    op.Monopoli = this.Monopoli;
	    
	    op.cKPayment = this.cKPayment;
	    op.cKStat = this.cKStat;
	    op.cKTubeEmpty = this.cKTubeEmpty;
	    op.cKWithDrawal = this.cKWithDrawal;
		
		return op;
	}

	@Override
	public String getFieldAt(int index) {
		// Cases 1 and 2 fall through to default, so every index returns Nome.
		switch (index) {
		case 2:
		case 1:
		default:
			return Nome;
		}
	}

	@Override
	public int getID() {
		return IdOperatore;
	}

	@Override
	public String getSearchable() {
		return Nome;
	}
	public String toString(){
		return Nome;
	}

}
