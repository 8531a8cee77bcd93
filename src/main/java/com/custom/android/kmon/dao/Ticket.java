/*
 * Represents a ticket: a list of Orders plus room, table, operator and a destination room and
 * table. fromJSONTicket parses a JSON string with Gson and copies the result into this instance
 * through cloneFromTicket, while clone makes a separate copy. getTime and getTimeToShow derive
 * elapsed minutes from two timestamps that start at construction time. Status values run from
 * STATUS_NEW to STATUS_COMPLETED.
 */
package com.custom.android.kmon.dao;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ticket implements Serializable {
	
	public static final int STATUS_NEW = 0;
	public static final int STATUS_SUSPENDED = 1;
	public static final int STATUS_PROGRESS = 2;
	public static final int STATUS_COMPLETED = 3;
		
	// Ticket info
	private boolean isMainRecipe = false;
	private boolean isTableClosing = false;
	private boolean isMovement = false;
	private int idOriginal=0;
	
	private ArrayList<Order> ordersList = new ArrayList<Order>();
	private int id = 0;
	/**
	 * Both timestamps take the current time when the object is created, and afterwards change only
	 * through their setters or clone.
	 */
	private long printDate = System.currentTimeMillis();
	private long printDateShow = System.currentTimeMillis();
	private String room = "";
	private String operator = "";
	private String table = "";
	/**
	 * -1 marks no table; the destination table id starts the same way.
	 */
	private int idTable = -1;
	
	private String roomDst = "";
	private String tableDst = "";
	private int idTableDst = -1;

	private int status = STATUS_NEW;
	private int idOperator;
	
	
	/**
	 * Repeats the field defaults, so a Ticket built here starts as not main, not closing and not a
	 * movement, with empty destinations.
	 */
	public Ticket() {
		this.isMainRecipe = false;
		this.idOriginal=0;
		this.isTableClosing = false;
		
		this.roomDst = "";
		this.tableDst = "";
		this.idTableDst = -1;
		
		this.isMovement = false;
	}
	
	/**
	 * Copies from a parsed ticket through the setters, so the orders list goes into a new list.
	 * isMainRecipe is forced to false, while printDate, printDateShow and isTableClosing keep this
	 * instance's values.
	 */
	private void cloneFromTicket(final Ticket aTicket) {
		
		this.setID(aTicket.getID());
		this.setRoom(aTicket.getRoom());
		this.setTable(aTicket.getTable());
		this.setOperator(aTicket.getOperator());
		this.setOrdersList(aTicket.getOrdersList());
		this.setIsMainRecipe(false);
		this.setStatus(aTicket.getStatus());
		this.setIdOperator(aTicket.getIdOperator());
		this.setIdTable(aTicket.getIdTable());
		this.setIDOriginal(aTicket.getIDOriginal());
		
		this.setIdTableDst(aTicket.getIdTableDst());
		this.setRoomDst(aTicket.getRoomDst());
		this.setTableDst(aTicket.getTableDst());
		this.setIsMovement(aTicket.getIsMovement());
	}
	
	/**
	 * Assigns fields directly; the new ordersList holds the same Order objects, so a change to an
	 * Order shows in both tickets.
	 */
	@Override
	public Object clone() {
		Ticket toClone = null;
		
		toClone = new Ticket();
		toClone.id = this.id;
		toClone.printDate = this.printDate;
		toClone.printDateShow = this.printDateShow;
		toClone.room = this.room;
		toClone.operator = this.operator;
		toClone.table = this.table;
		toClone.status = this.status;
		toClone.isMainRecipe = this.isMainRecipe;
		toClone.idOperator = this.idOperator;
		toClone.idTable = this.idTable;
		toClone.ordersList.addAll(this.ordersList);
		toClone.idOriginal=this.idOriginal;
		toClone.isTableClosing=this.isTableClosing;
		
		toClone.roomDst=this.roomDst;
		toClone.tableDst=this.tableDst;
		toClone.idTableDst=this.idTableDst;		 
		toClone.isMovement=this.isMovement;

		return toClone;
	}	
	
	/**
	 * A malformed string throws inside fromJson; the exception is caught and ignored, leaving this
	 * ticket unchanged.
	 */
	public void fromJSONTicket(final String s_Ticket) {
		
		try {
			Gson gson = new Gson();			 
			this.cloneFromTicket(gson.fromJson(s_Ticket, Ticket.class));			
		} catch (Exception e) {
			return;
		}
	}


	/**
	 * A null argument is ignored and the current list is kept. Otherwise the entries are copied
	 * into a new ArrayList, so later changes to the caller's list do not reach this ticket.
	 */
	public void setOrdersList(List<Order> newOrdersList) {
		if (newOrdersList!= null) {
			ordersList = new ArrayList<Order>();
			ordersList.addAll(newOrdersList);
		}
	}



	public int getID() {
		return id;
	}

	public int getIDOriginal() {
		return this.idOriginal;
	}

	public int getIdOperator() {
		return idOperator;
	}
	
	public int getIdTable() {
		return idTable;
	}
	
	public int getIdTableDst() {
		return idTableDst;
	}

	public boolean getIsMainRecipe() {
		return isMainRecipe;
	}
	
	public boolean getIsMovement() {
		return isMovement;
	}

	public boolean getIsTableClosing() {
		return isTableClosing;
	}

	public String getOperator() {
		return operator;
	}

	/**
	 * Returns the live list, so a caller that adds or removes entries changes this ticket.
	 */
	public ArrayList<Order> getOrdersList() {
		return ordersList;
	}

	public long getPrintDate() {
		return printDate;
	}	
	
	public long getPrintDateShow() {
		return printDateShow;
	}	
	
	public String getRoom() {
		return room;
	}

	public String getRoomDst() {
		return roomDst;
	}
	
	public int getStatus() {
		return status;
	}	
	
	public String getTable() {
		return table;
	}
	
	public String getTableDst() {
		return tableDst;
	}
	
	// Elapsed minutes since printDate
	public int getTime() {
		long minutes=0l;

		final long now = System.currentTimeMillis();
		minutes=(now-printDate);
		// The cast applies before the division, so the millisecond difference is narrowed to int
		// and then divided with truncation; for example, 150000 ms gives 150000 / 60000 = 2
		// minutes.
		return (int) minutes / (60*1000);
	}
	
	// Elapsed minutes since printDateShow
	public int getTimeToShow() {
		long minutes=0l;

		final long now = System.currentTimeMillis();
		minutes=(now-printDateShow);
		// Uses the same arithmetic as getTime, but measures from printDateShow, which can be set
		// separately from printDate.
		return (int) minutes / (60*1000);
	}
	
	public void setID(int id) {
		this.id = id;
	}

	public void setIDOriginal(int idOriginal) {
		this.idOriginal = idOriginal;
	}

	public void setIdOperator(int idOperator) {
		this.idOperator = idOperator;
	}
	
	public void setIdTable(int idTable) {
		this.idTable = idTable;
	}

	public void setIdTableDst(int idTableDst) {
		this.idTableDst = idTableDst;
	}

	public void setIsMainRecipe(boolean nIsMainRecipe) {
		this.isMainRecipe = nIsMainRecipe;
	}

	public void setIsMovement(boolean nIsMovement) {
		this.isMovement = nIsMovement;
	}
	
	public void setIsTableClosing(boolean nIsTableClosing) {
		this.isTableClosing = nIsTableClosing;
	}
	
	
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPrintDate(long printDate) {
		this.printDate = printDate;
	}

	public void setPrintDateShow(long printDateShow) {
		this.printDateShow = printDateShow;
	}	
	
	public void setRoom(String room) {
		this.room = room;
	}

	public void setRoomDst(String roomDst) {
		this.roomDst = roomDst;
		
	}
	
	public void setStatus(int status) {
		this.status = status;
	}	
	
	public void setTable(String table) {
		this.table = table;
	}

	public void setTableDst(String tableDst) {
		this.tableDst = tableDst;
		
	}
	

}
