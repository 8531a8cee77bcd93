/*
 * Carries one message exchanged as JSON. deJSONMessage parses a string with Gson into a temporary
 * Message, and cloneMessage copies its type, id, name, ticket list and settings into this object.
 * The type codes below tell a receiver which payload to read.
 */
package com.custom.android.kmon.dao;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Message {

	public static final int SETTINGS_TYPE = 0;
	public static final int TICKETS_TYPE = 1;	
	public static final int TICKETS_DONE = 2;	
	public static final int TEST_CONNECTION = 3;	
	public static final int KITCHEN_CALL = 3;
	public static final int ERASE_TABLE = 4;

	
	private ArrayList<Ticket> recipesList;
	private Settings settingsList;
	/**
	 * -1 marks a message whose type has not been set or parsed yet.
	 */
	private int typeMessage = -1;
	private int id;
	private String kmName = ""; 
	
	/**
	 * Copies references, not contents, so afterwards this message and aMessage share the same
	 * ticket list and Settings object.
	 */
	public void cloneMessage(Message aMessage) {

		this.setID(aMessage.getID());
		this.setTypeMessage(aMessage.getTypeMessage());
		this.setTicketsList(aMessage.getTicketsList());
		this.setSettingsList(aMessage.getSettingsList());
		this.setKmName(aMessage.getKmName());
	
	}
	
	/**
	 * An exception from parsing or copying is caught and discarded, so a malformed string that
	 * fails inside fromJson leaves this message unchanged.
	 */
	public void deJSONMessage(final String sKMsg)
	{   
		try {
			Gson gson = new Gson();			 
			cloneMessage(gson.fromJson(sKMsg, Message.class));			
		} catch (Exception e) {
			return;
		}
		
	}
	
	public int getID() {
		return id;
	}	
	
	public String getKmName() {
		return this.kmName;
	}
	
	public Settings getSettingsList() {
		return settingsList;
	}
	
	public ArrayList<Ticket> getTicketsList() {
		return recipesList;
	}

	public int getTypeMessage() {
		return typeMessage;
	}
	public void setID(int id) {
		this.id = id;
	}

	public void setKmName(String kmName) {
		this.kmName = kmName; 
	}
			
	public void setSettingsList(Settings settingsList) {
		this.settingsList = settingsList;
	}

	public void setTicketsList(ArrayList<Ticket> recipesList) {
		this.recipesList = recipesList;
	}

	public void setTypeMessage(int typeMessage) {
		this.typeMessage = typeMessage;
	}


}
