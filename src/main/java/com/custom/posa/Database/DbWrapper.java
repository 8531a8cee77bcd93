/*
 * Sends each database operation either to one static SQLite database or to a JDBC MySQL
 * connection, depending on StaticState.dbmysql. The (path, mode) constructor shares the static
 * sqliteDb through a counter guarded by lock, and close() closes the file only when the last
 * SQLite user releases it. The no-arg constructor takes the shared MySQL connection and reconnects
 * when it is closed or failing. For MySQL, named @params are rewritten to '?', ContentValues are
 * expanded into INSERT/UPDATE text, and errors are logged instead of thrown. Transactions follow
 * the Android order: beginTransaction, setTransactionSuccessful, endTransaction.
 */
package com.custom.posa.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.custom.posa.StaticState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CloseOnCorruptionHandler;

@SuppressLint("NewApi")
public class DbWrapper {
	
	/**
	 * Counts the open SQLite-side wrappers that share sqliteDb; it is only read or changed while
	 * holding lock.
	 */
	public static int openCount;
	public static SQLiteDatabase sqliteDb;
	public static Object lock = new Object();
	public Connection db_mysql;
	/**
	 * Holds the statements created by rawQuery. They stay open because the returned Cursor reads
	 * their ResultSet, and close() releases them.
	 */
	public ArrayList statements = new ArrayList();
	

	public DbWrapper(String p , boolean mode) {
		synchronized (lock) {
			// Only the first opener opens the file, so the path and mode of later callers are
			// ignored. Mode false opens an existing database with write-ahead logging; mode true
			// opens or creates it with a corruption handler.
			if (openCount == 0) {
				if (mode == false)
					sqliteDb = SQLiteDatabase.openDatabase(p, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				else 
					sqliteDb = SQLiteDatabase.openOrCreateDatabase(p,  null, new CloseOnCorruptionHandler());
				}
			openCount++;
		}
	}

	/*
	 * Converte un sql contenente parametri nominali nel formato @<nome>
	 * in un sql contenente parametri posizionali '?'
	 */
	public static String toPositionalSql( String sql ) {		
		final Map inds = new HashMap();		
		final int n = sql.length();		
		StringBuffer toRet = new StringBuffer(n);
			   	
		// Holds the quote character that opened the current literal, or 0 outside one, so an @
		// inside quotes is copied unchanged.
		char quote = 0;	
		int cnt = 1;	
		for( int i = 0; i < n; i++ ) {		
			char c = sql.charAt( i );	
		 if( quote != 0 ) {
			 if( c == quote ) quote = 0;	
		 } else if( c == '\'' || c == '"' ) {	
			 quote = c;	
		 } else if( c == '@' && i+1 < n   && Character.isJavaIdentifierStart( sql.charAt( i+1 )))  {	
			 int j = i+2;	
			 while( j < n && Character.isJavaIdentifierPart( sql.charAt( j )))	
				 j++;	
			String name = sql.substring( i+1, j );	
			// Swapping c for '?' makes the append below write the placeholder. Adding the name
			// length leaves i on the last letter of the name, and the loop's i++ then steps past
			// it.
			c = '?'; 	
			i += name.length(); 	
			List indexList = (List) inds.get(name);
			if (indexList == null) {	
				indexList = new LinkedList();	
				inds.put(name, indexList);	
			}	
			indexList.add(new Integer(cnt));	
			cnt++;	
		 }
		
		 toRet.append( c ); 	
		}//for
		
		for(Iterator it1 = inds.entrySet().iterator();	
			it1.hasNext(); ) {	
			Map.Entry me = (Map.Entry) it1.next();	
			List indexes = (List) me.getValue();	
			final int[] innerIndexes = new int[indexes.size()];	
			int j = 0;	
			for(Iterator it2 = indexes.iterator();	
				it2.hasNext(); ) {	
					innerIndexes[j] = ((Integer) it2.next()).intValue();	
					j++;	
				}	
			me.setValue(innerIndexes);	
		}
			
		return toRet.toString();	
	}	
	
	public void beginTransaction() {
		if (StaticState.dbmysql)
			try {
				// Turning autocommit off starts an implicit transaction that lasts until commit or
				// rollback.
				db_mysql.setAutoCommit(false);
			} catch (SQLException e) {
				Log.e("PosA", "beginTransaction", e);
			}
		else
			sqliteDb.beginTransaction();
	}

	public void endTransaction() {
		if (StaticState.dbmysql)
			try {
				// The rollback runs every time. If setTransactionSuccessful already committed, it
				// only undoes statements run after that commit.
				db_mysql.rollback();
				db_mysql.setAutoCommit(true);
			} catch (SQLException e) {
				Log.e("PosA", "beginTransaction", e);
			}
		else
			sqliteDb.endTransaction();
	}

	/**
	 * Only MySQL is affected; on SQLite, work is undone by calling endTransaction without
	 * setTransactionSuccessful.
	 */
	public void rollback() {
		if (StaticState.dbmysql)
			try {
				db_mysql.rollback();
			} catch (SQLException e) {
				Log.e("PosA", "rollback", e);
			}
	}
	
	public void setTransactionSuccessful() {
		if (StaticState.dbmysql)
			try {
				// On MySQL this commits at once, while SQLite commits only at endTransaction.
				db_mysql.commit();
			} catch (SQLException e) {
				Log.e("PosA", "beginTransaction", e);
			}
		else
			sqliteDb.setTransactionSuccessful();
	}
	
	/**
	 * Used for the MySQL backend and leaves openCount untouched.
	 */
	public DbWrapper() {
		db_mysql=StaticState.conn_mysql;
		try {
			// Throwing here sends a closed connection down the same reconnect path as a connection
			// whose setAutoCommit fails.
			if (db_mysql.isClosed())
				throw new java.sql.SQLException("connection cloed");
			db_mysql.setAutoCommit(true);
		} catch (java.sql.SQLException e) {
			StaticState.connectToMySql();
			db_mysql=StaticState.conn_mysql;
		}
	}

	public void close() {
		if (StaticState.dbmysql)
			for (Iterator i = statements.iterator(); i.hasNext(); )
				try {
					((java.sql.PreparedStatement) i.next()).close();
				} catch (SQLException e) {
				}
		else
			synchronized (lock) {
				// Only the SQLite side is counted, so each SQLite-side wrapper must be closed
				// exactly once.
				if (--openCount == 0)
					sqliteDb.close();
			}
	}

	public void execSQL(String sql) {
		execSQL(sql, null);
	}

	public void execSQL(String sql, Object bindArgs[]) {
		if (StaticState.dbmysql) {
			PreparedStatement pr = null;
			try {
				// Unlike delete, update and rawQuery, this does not rewrite @names, so the sql
				// must already use '?'. Binding starts at position 1.
				pr = db_mysql.prepareStatement(sql);
				
				if (bindArgs != null) {
					int i = 0;
					for (Object o: bindArgs) {
						i++;
						pr.setObject(i, o);
					}
				}
				
				pr.execute();
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
			} finally {
				try {
					if (pr != null)
						pr.close();
				} catch (SQLException e) {
				}
			}
		} else {
			try {
				// A null bindArgs goes to the one-argument overload, because
				// SQLiteDatabase.execSQL rejects a null array.
				if (bindArgs == null)
					sqliteDb.execSQL(sql);
				else
					sqliteDb.execSQL(sql, bindArgs);
			} catch (Exception e) {
				// errors on the local database are ignored
			}
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		if (StaticState.dbmysql) {
			PreparedStatement pr = null;
			
			try {
				// A null whereClause deletes every row. The count of affected rows is returned, or
				// -1 after a MySQL error.
				String sql = "delete from "+table;
				if (whereClause != null)
					sql += " where "+toPositionalSql(whereClause);
				pr = db_mysql.prepareStatement(sql);
				
				if (whereArgs != null) {
					int i = 0;
					for (Object o: whereArgs) {
						i++;
						pr.setObject(i, o);
					}
				}
				
				return pr.executeUpdate();
			} catch (SQLException e) {
				Log.e("PosA", "delete", e);
				return -1;
			} finally {
				try {
					if (pr != null)
						pr.close();
				} catch (SQLException e) {
				}
			}
			
		} else
			return sqliteDb.delete(table, whereClause, whereArgs);
	}

	public boolean isDatabaseIntegrityOk() {
		boolean res=false;

		if (StaticState.dbmysql)
			try {
				// JDBC takes this timeout in seconds. Any failure leaves the result false.
				res=db_mysql.isValid(10000);
			} catch (SQLException e) {
				Log.e("PosA", "beginTransaction", e);
			}
		else
			res=sqliteDb.isDatabaseIntegrityOk();
		return res;
	}
	

	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (StaticState.dbmysql) {
			PreparedStatement pr = null;
			ResultSet rs = null;
			long res=-1;
			
			try {
				// For values {name="A", price=2.5} this builds "INSERT INTO  t   ( name,price )
				// values  ( ?,? ) ". An empty ContentValues makes substring(0,-1) throw
				// StringIndexOutOfBoundsException, which is not caught.
				String sql = "INSERT INTO  "+table+" ";
				String columns="";
				String params="";
				
				for (Map.Entry<String, ?> val: values.valueSet()) {
					columns=columns+val.getKey().toString()+",";
					params=params+"?,";
				}
				columns=columns.substring(0,columns.length()-1);
				params=params.substring(0,params.length()-1);
				sql = sql + " ( "+columns+" ) "+" values "+" ( "+params+" ) ";
				pr = db_mysql.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				
				int i = 0;
				// Values are bound in the same valueSet order used to list the columns, so column
				// and value positions line up.
				for (Map.Entry<String, ?> val: values.valueSet()) {
					if (val.getValue() == null) {
						i++;
						pr.setObject(i, null);
					} else if (val.getValue().getClass() == Double.class) {
						i++;
						pr.setDouble(i, (Double) val.getValue());
					}
					else {
						i++;
						pr.setObject(i, val.getValue());
					}
				}
				
				pr.executeUpdate();
				// The first generated key is read as an int and widened to long. If no key comes
				// back, getInt throws and the result stays -1.
				rs = pr.getGeneratedKeys();
				rs.next();
				res=rs.getInt(1);
			} catch (SQLException e) {
				Log.e("PosA", "insert", e);
			} finally {
				try {
					if (pr != null)
						pr.close();
				} catch (SQLException e) {
				}
			}
			return res;
		} else
		try {
			return sqliteDb.insert(table, nullColumnHack, values);
		} catch (Exception e) {
			// A failed SQLite insert is tried once more; an exception on the second try reaches
			// the caller.
			return sqliteDb.insert(table, nullColumnHack, values);
		}
	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		if (StaticState.dbmysql)
			try {
				java.sql.PreparedStatement pr= db_mysql.prepareStatement(toPositionalSql(sql));
				// The statement is recorded before it runs so that close() can release it. On
				// error, null is returned and callers must check for it.
				statements.add(pr);
				
				if (selectionArgs != null) {
					int i = 0;
					for (Object o: selectionArgs) {
						i++;
						pr.setObject(i, o);
					}
				}
				
				return new Cursor(pr.executeQuery());
			} catch (SQLException e) {
				Log.e("PosA", "execSQL", e);
				return null;
			}
		else {
			return new Cursor(sqliteDb.rawQuery(sql, selectionArgs));
		}
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (StaticState.dbmysql) {
			PreparedStatement pr = null;
			
			try {
				String sql = "UPDATE  "+table+" ";
				String assignments="";
				
				for (Map.Entry<String, ?> val: values.valueSet()) {
					assignments=assignments+val.getKey().toString()+" = ?,";
				}
				assignments=assignments.substring(0,assignments.length()-1);
				sql=sql+" set "+assignments;
				
				if (whereClause != null)
					sql += " where "+toPositionalSql(whereClause);
				pr = db_mysql.prepareStatement(sql);
				
				// For values {a, b} and one where argument, a binds to 1, b to 2 and the argument
				// to 3.
				int i = 0;
				for (Map.Entry<String, ?> val: values.valueSet()) {
					i++;
					pr.setObject(i, (Object) val.getValue());
				}
				
				// where arguments follow the SET values
				if (whereArgs != null) {
					for (Object o: whereArgs) {
						i++;
						pr.setObject(i, o);
					}
				}
				
				return pr.executeUpdate();
			} catch (SQLException e) {
				Log.e("PosA", "update", e);
				return -1;
			} finally {
				try {
					if (pr != null)
						pr.close();
				} catch (SQLException e) {
				}
			}
		} else {
			try {
				// SQLite errors give 0 here, while MySQL errors above give -1.
				return sqliteDb.update(table, values, whereClause, whereArgs);
			} catch (Exception e) {
				Log.d("PosA","update error: "+e.getMessage());
				return 0;
			}
		}
	}
}
