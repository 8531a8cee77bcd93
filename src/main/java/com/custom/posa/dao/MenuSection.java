/*
 * Groups the articles offered in one menu section with a flag for whether the section must be
 * chosen, a flag for whether it is currently selected, and a current level counter.
 */
package com.custom.posa.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * a single section of a menu, with its articles
 *
 */
public class MenuSection implements Serializable, Cloneable {

	/**
	 * Public and not final, so any code can change this shared limit while the program runs.
	 */
	public static int MENU_MAX_SECTIONS = 6;
	
	private int Id;
	private boolean mandatory=false;
	private boolean isSelected;
	private int currentLevel=0;
	private ArrayList<Articoli> listArts = new ArrayList<Articoli>();
	
	public MenuSection(){
		this.mandatory = false;
	}
	
	/**
	 * Shallow copy: the new section gets the same listArts reference, so adding or removing
	 * articles through either object changes both.
	 */
	public MenuSection getClone() {
		MenuSection s = new MenuSection();
		s.setMandatory( this.mandatory );
		s.listArts = this.listArts;
		s.isSelected = this.isSelected;
		return s;
	}
	
	public MenuSection(int _id, boolean _mandatory){
		this.mandatory = _mandatory;
		this.Id = _id;
	}

	
	public int getCurrentLevel() {
		return currentLevel;
	}

	public int getId() {
		return Id;
	}

	public ArrayList<Articoli> getListArts() {
		return listArts;
	}

	public boolean getSelected() {
		if ( isSelected )
			return true;
		else
			return false;
	}
	
	public boolean isMandatory() {
		return mandatory;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setListArts(ArrayList<Articoli> listArts) {
		this.listArts = listArts;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}


}
