/*
 * Plain holder for one selectable list entry: id, type, description and an int image value. Its
 * public fields are read and written directly.
 */
package com.custom.posa.dao;

public class JSONListFeaturesObj {

	public String desc = "";
	public String type = "";
	public String id = "";
	public int img = 0;
	public boolean selected = false;

    public JSONListFeaturesObj(){

    	this.id = "";
    	this.type = "";
    	this.desc = "";
    	this.img = 0;
    	this.selected = false;

    }

	public JSONListFeaturesObj(String id, String type, String desc, int imgId){

		this.id = id;
		this.type = type;
		this.desc = desc;
		this.img = imgId;
		this.selected = false;

	}


}
