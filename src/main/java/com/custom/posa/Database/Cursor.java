/*
 * Presents either an Android SQLite cursor or a JDBC ResultSet through one cursor-style API, and
 * picks the backend on every call from the global StaticState.dbmysql flag. Callers use zero-based
 * column indexes on both backends. On the JDBC side, SQL errors are logged and the getter returns
 * its default value. Callers are expected to call moveToFirst, then loop on isAfterLast and
 * moveToNext.
 */
package com.custom.posa.Database;

import android.util.Log;

import com.custom.posa.StaticState;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Cursor {
	public android.database.Cursor sqliteCursor;
	public ResultSet mysqlResultSet;
	/**
	 * Stays false until moveToFirst runs on JDBC. For an empty result set, first() returns false,
	 * so isAfterLast keeps reporting true and a loop ends at once.
	 */
	public boolean positioned=false;
	
	public Cursor(android.database.Cursor c) {
		sqliteCursor=c;
	}

	public Cursor(ResultSet rs) {
		mysqlResultSet=rs;
	}
	
	public void close() {
		if (StaticState.dbmysql)
			try {
				mysqlResultSet.close();
			} catch (SQLException e) {
				Log.e("PosA", "close", e);
			}
		else
			sqliteCursor.close();
	}

	public byte[] getBlob(int columnIndex) {
		// This one-byte array is what comes back if the JDBC read throws.
		byte[] res={0};

		if (StaticState.dbmysql)
			try {
				// JDBC columns start at 1, so a columnIndex of 0 reads JDBC column 1.
				res=mysqlResultSet.getBytes(columnIndex+1);
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			}
		else
			res=sqliteCursor.getBlob(columnIndex);
		return res;
	}

	public double getDouble(int columnIndex) {
		double res=0;

		if (StaticState.dbmysql)
			try {
				res=mysqlResultSet.getDouble(columnIndex+1);
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			}
		else
			res=sqliteCursor.getDouble(columnIndex);
		return res;
	}

	public int getInt(int columnIndex) {
		int res=0;

		if (StaticState.dbmysql)
			try {
				res=mysqlResultSet.getInt(columnIndex+1);
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			}
		else
			res=sqliteCursor.getInt(columnIndex);
		return res;
	}

	public long getLong(int columnIndex) {
		long res=0;

		if (StaticState.dbmysql)
			try {
				res=mysqlResultSet.getLong(columnIndex+1);
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			}
		else
			res=sqliteCursor.getLong(columnIndex);
		return res;
	}

	public String getString(int columnIndex) {
		String res=null;

		if (StaticState.dbmysql)
			try {
				res=mysqlResultSet.getString(columnIndex+1);
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			}
		else
			res=sqliteCursor.getString(columnIndex);
		return res;
	}
	
	public boolean isAfterLast() {
		boolean res=false;

		if (StaticState.dbmysql)
			try {
				if (!positioned)
					res=true;
				else
					res=mysqlResultSet.isAfterLast();
			} catch (SQLException e) {
				Log.e("PosA", "isAfterLast", e);
			}
		else
			res=sqliteCursor.isAfterLast();
		return res;
	}
	
	public boolean isClosed() {
		// With MySQL this is always false, so a closed ResultSet is not detected here.
		return StaticState.dbmysql?false:sqliteCursor.isClosed();
	}
	
	public boolean isNull(int columnIndex) {
		// With MySQL this is always false; for SQL NULL, getInt and getDouble then return 0 and
		// getString returns null.
		return StaticState.dbmysql?false:sqliteCursor.isNull(columnIndex);
	}

	public void moveToFirst() {
		if (StaticState.dbmysql)
			try {
				positioned=mysqlResultSet.first();
			} catch (SQLException e) {
				Log.e("PosA", "moveToFirst", e);
			}
		else
			sqliteCursor.moveToFirst();
	}

	public void moveToNext() {
		if (StaticState.dbmysql)
			try {
				// The boolean from next() is dropped, so the end of the rows is detected only
				// through isAfterLast.
				mysqlResultSet.next();
			} catch (SQLException e) {
				Log.e("PosA", "moveToNext", e);
			}
		else
			sqliteCursor.moveToNext();
	}
}
