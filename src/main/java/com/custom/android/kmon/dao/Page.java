/*
 * Stores the paging state of one page: its id, whether it is shown, its item count, the total item
 * count, and the Android TextView tied to it.
 */
package com.custom.android.kmon.dao;

import android.widget.TextView;

public class Page {

	
	private int IDPage = 0;
	private boolean IsShowed = false;
	private int PageItems = 0;
	private int TotalItems = 0;
	/**
	 * Only a reference to the view is kept; the view itself is not copied.
	 */
	private TextView TxtView = null;
	
	/**
	 * Sets all five fields at once; the no-argument constructor instead keeps the defaults of id
	 * 0, not shown, zero counts and no view.
	 */
	public Page(int newIDPage, boolean newIsShowed, int newPageItems, int newTotalItems,  TextView newTxtView) {
		this.IDPage = newIDPage;
		this.IsShowed = newIsShowed;
		this.PageItems = newPageItems;
		this.TotalItems = newTotalItems;
		this.TxtView = newTxtView;
	}
	public Page() {
	}
	public int getIDPage() {
		return this.IDPage;
	}
	
	public boolean getIsShowed() {
		return this.IsShowed;
	} 
	
	public int getPageItems() {
		return this.PageItems;
	}
	
	public int getTotalItems() {
		return this.TotalItems;
	}
	
	public TextView getTxtView() {
		return this.TxtView;
	}
	
	public void setIDPage(int aIDPage) {
		this.IDPage = aIDPage;
	}
	
	public void setIsShowed(boolean aIsShowed) {
		this.IsShowed = aIsShowed;
	}
	
	public void setPageItems(int aPageItems) {
		this.PageItems = aPageItems;
	}	
	
	public void setTotalItems(int aTotalItems) {
		this.TotalItems = aTotalItems;
	}	
	
	public void setTxtView(TextView aTxtView) {
		this.TxtView = aTxtView;
	}	
	

	
}
