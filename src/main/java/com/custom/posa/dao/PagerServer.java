/*
 * Server response that adds an integer count and prints error code, description and count in
 * toString.
 */
package com.custom.posa.dao;

public class PagerServer extends ServerResponse 
{
	private int Count;
	
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}


	@Override
	public String toString() 
	{
		return String.format("errorCode:%d,errorDescription:%s,count:%d", getErrorCode(), getErrorDescription(), getCount());
	}
}
