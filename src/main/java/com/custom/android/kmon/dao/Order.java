/*
 * Models one ordered item as a tree: an Order holds its changes and may hold nested Orders as
 * bis/tris items or menu items, marked by isBisTris and isMenu. checkLayoutPresent searches the
 * item and its direct children for a layout code. clone and cloneObj build a copy whose lists are
 * new but whose elements are shared with the source.
 */
package com.custom.android.kmon.dao;

import java.util.ArrayList;
import java.util.List;

public class Order {

	public static final int STATUS_NOPROCESSED = 0;
	public static final int STATUS_PROCESSED = 1;

	public static final int LAYOUT_TYPE_NORMAL 	= 0;
	public static final int LAYOUT_TYPE_SMALL  	= 1;
	public static final int LAYOUT_TYPE_BOLD 	= 2;
	public static final int LAYOUT_TYPE_HIDDEN 	= 3;

	// True if this order or any of its bis/tris or menu items uses the given layout type
	@SuppressWarnings({ "boxing" })
	public boolean checkLayoutPresent(long layoutType) {
		// Children are examined only when the matching flag is set, null entries are skipped, and
		// only one level is checked. For example, a NORMAL order with isBisTris true and
		// BisTrisItems [null, BOLD], asked for LAYOUT_TYPE_BOLD, fails its own test, skips index
		// 0, matches at index 1 and returns true.
		boolean checked = false;
		
		checked = (this.getLayoutType() == layoutType);
		if (!checked && this.getIsBisTris()) {
			for (int i = 0; i < this.BisTrisItems.size(); i++) {
				if (this.BisTrisItems.get(i) != null) {
					checked = (this.BisTrisItems.get(i).getLayoutType()==layoutType);
					if (checked)
						break;
				}
			}
		}
		if (!checked && this.getIsMenu()) {
			for (int i = 0; i < this.MenuItems.size(); i++) {
				if (this.MenuItems.get(i) != null) {
					checked = (this.MenuItems.get(i).getLayoutType()==layoutType);
					if (checked)
						break;
				}
			}
		}		
		return checked;
	}
	
	/**
	 * The three lists are final and created here, so they are never null; clone fills them with
	 * addAll rather than replacing them.
	 */
	public final List<OrderChange> Changes = new ArrayList<OrderChange>();
	public final List<Order> BisTrisItems = new ArrayList<Order>();
	public final List<Order> MenuItems = new ArrayList<Order>();

	private int id = 0;
	private String description = ""; 
	/**
	 * By default a new order counts once, is selected, is not processed and uses the normal
	 * layout.
	 */
	private int multiplier = 1;
	private String note = ""; 
	private Boolean selected = true;
	private Boolean isFollowCommand = false;
	private Boolean isGoCommand = false;
	private Boolean isMenu = false;
	private Boolean isBisTris = false;
	
	private int status = STATUS_NOPROCESSED;
	private int layoutType = LAYOUT_TYPE_NORMAL;

	private int idOperator = 0;
	private int idOriginal = 0;
	
	private int goCounter = 0;
	public boolean threadBare = false;
	public boolean isInMain = false;
	
	private Boolean usaComeCoperto = false;
	

	/**
	 * Builds the copy field by field without calling Object.clone, so Order needs no Cloneable.
	 * Changes, BisTrisItems and MenuItems are fresh lists that hold the same OrderChange and Order
	 * objects, so editing a child through the copy also changes it in the original.
	 */
	@Override
	public Object clone() {
		Order toClone = null;
	
		toClone = new Order();
		toClone.id = this.id; 
		
		toClone.description = this.description;
		toClone.multiplier = this.multiplier;
		toClone.note = this.note; 
		toClone.selected = this.selected;
		toClone.isFollowCommand = this.isFollowCommand;
		toClone.isGoCommand = this.isGoCommand;
		toClone.isMenu = this.isMenu;
		toClone.isBisTris = this.isBisTris;
		
		toClone.layoutType = this.layoutType;
		toClone.status = this.status;
		toClone.Changes.addAll(this.Changes);
		toClone.BisTrisItems.addAll(this.BisTrisItems);
		toClone.MenuItems.addAll(this.MenuItems);

		toClone.idOperator = this.idOperator;
		toClone.idOriginal = this.idOriginal;
		toClone.goCounter = this.goCounter;
		toClone.threadBare = this.threadBare;

		toClone.usaComeCoperto = this.usaComeCoperto;
		
		return toClone;
	}	

	/**
	 * Delegates to clone, so both methods return the same shallow copy.
	 */
	public Object cloneObj() {
		Object toCloned = null;
		toCloned = this.clone();
		return toCloned; 
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public int getGoCounter() {
		return this.goCounter;
	}
	
	public int getID() {
		return this.id;
	}
	
	public int getIDOriginal() {
		return this.idOriginal;
	}
	
	public int getIdOperator() {
		return this.idOperator;
	}
	
	/**
	 * Returns the Boolean wrapper, which checkLayoutPresent unboxes in its if test.
	 */
	public Boolean getIsBisTris() {
		return this.isBisTris;
	}

	public Boolean getIsFollowCommand() {
		return this.isFollowCommand;
	}

	public Boolean getIsGoCommand() {
		return this.isGoCommand;
	}

	public Boolean getIsMenu() {
		return this.isMenu;
	}

	/**
	 * Returns the value widened to long, which matches the long parameter of checkLayoutPresent.
	 */
	public long getLayoutType() {
		return layoutType;
	}

	public int getMultiplier() {
		return multiplier;
	}
	
	public String getNote() {
		return note;
	}

	public Boolean getSelected() {
		return selected;
	}
	
	public int getStatus() {
		return status;
	}	
	
	public Boolean getUsaComeCoperto() {
		return usaComeCoperto;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setGoCounter(int gocounter) {
		this.goCounter = gocounter;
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
	
	public void setIsBisTris(Boolean isBisTris) {
		this.isBisTris = isBisTris;
	}
	
	public void setIsFollowCommand(Boolean isFollowCommand) {
		this.isFollowCommand = isFollowCommand;
	}
	
	public void setIsGoCommand(Boolean isGoCommand) {
		this.isGoCommand = isGoCommand;
	}

	public void setIsMenu(Boolean isMenu) {
		this.isMenu = isMenu;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsaComeCoperto(Boolean usaComeCoperto) {
		this.usaComeCoperto = usaComeCoperto;
	}
	
}
