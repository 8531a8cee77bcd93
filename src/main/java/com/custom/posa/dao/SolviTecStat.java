package com.custom.posa.dao;

import java.util.ArrayList;

/**
 * Class che rappresenta la statistica della cassa
 */
public class SolviTecStat {
	/**
	 * Lista delle statistiche
	 */
	private ArrayList<SolviTecStatItem> data;
	
	/**
	 * Starts with an empty list so addData can be called straight away.
	 */
	public SolviTecStat(){
		setData(new ArrayList<SolviTecStatItem>());
	}

	public void addData(SolviTecStatItem data){
		this.data.add(data);
	}

	/**
	 * Returns the live list, so callers' changes show up here.
	 */
	public ArrayList<SolviTecStatItem> getData() {
		return data;
	}

	public void setData(ArrayList<SolviTecStatItem> data) {
		this.data = data;
	}

	
}
