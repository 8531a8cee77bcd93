/*
 * Article subtype that adds a company reference and a payment quantity, charges the first price,
 * and shows its description for every column and for search.
 */
package com.custom.posa.dao;

public class BuoniPasto extends Articoli {
	private static final long serialVersionUID = 1L;
	public int Azienda;
	public Cliente azienda_data;
	public int qtaPagamento = 0;

	/**
	 * Copies only description, company id, first price and payment quantity into a new object with
	 * ID 0; the company data object and the colours are not carried over.
	 */
	public BuoniPasto getCloned() {
		BuoniPasto bp = new BuoniPasto();
		bp.ID_Articoli = 0;
		bp.Descrizione = this.Descrizione;
		bp.Azienda = this.Azienda;
		bp.Prezzo1 = this.Prezzo1;
		bp.qtaPagamento = this.qtaPagamento;
		return bp;
	}

	@Override
	public String getColoreArticolo() {
		return (this.ColoreLayout == null || this.ColoreLayout.trim().equals("")) ?this.Colore : this.ColoreLayout;
	}

	@Override
	public String getColoreTestoArticolo() {
		return (this.ColoreTestoLayout == null || this.ColoreTestoLayout
				.trim().equals("")) ? this.ColoreTesto : this.ColoreTestoLayout;
	}

	@Override
	public String getFieldAt(int ndx) {
		switch (ndx) {
		case 0:
			return this.Descrizione;
		default:
			return this.Descrizione;
		}
	}

	@Override
	public int getID() {
		return this.ID_Articoli;
	}

	@Override
	public double getPrezzoDaUsare() {
		return this.Prezzo1;
	}

	@Override
	public String getSearchable() {
		return this.Descrizione;
	}
}
