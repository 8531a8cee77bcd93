/*
 * Page record whose only content shown through ArchiviBase is Alias as its searchable text;
 * getFieldAt returns null and getID returns 0.
 */
package com.custom.posa.dao;

public class Pagine extends ArchiviBase {

	public String Alias;
	public boolean comemenu;
	public int ID_Pagina;
	public int PosizionePagina;
	public int fk_Sotto_Articolo;

	@Override
	public String getFieldAt(int index) {
		return null;
	}

	@Override
	public int getID() {
		return 0;
	}

	@Override
	public String getSearchable() {
		return Alias;
	}
}
