/*
 * Reads script.sql from Costanti.external_path and keeps every line except empty ones and a single
 * space. It joins the kept lines with newlines, splits the text on ';' and runs each piece through
 * a create-mode DbWrapper. It returns false only if reading the file fails, since execSQL swallows
 * statement errors.
 */
package com.custom.posa.Database;

import android.content.Context;

import com.custom.posa.utils.Costanti;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class DumpHelper {
    public static DumpHelper instance;

    /**
     * Created lazily on first call, without synchronization.
     */
    public static DumpHelper getInstance() {
        if (instance == null)
            instance = new DumpHelper();
        return instance;
    }

    public boolean importDatabaseFromFile(Context ctx, String dbName, String dbVersion) {
        final DbWrapper db = new DbWrapper(DbManager.dbpath, true);

        String fileName = Costanti.external_path + "script.sql";
        
    	LinkedList<String> statements = new LinkedList<String>();
    	
    	try {    		    	    		    	    	
    		
    		FileInputStream fis = new FileInputStream(fileName);
    		BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

    		String stringBuilder = "";
    		String line = null;
    		while ( (line = reader.readLine()) != null) {
    			if (!line.equals("") && !line.equals(" ")) {
    				stringBuilder += line + "\n";	
    			}    			
    		}
    		
       		// A ';' inside a string literal also splits. Text after the last ';' becomes one more
       		// piece: "a;\nb;\n" gives "a", "\nb" and "\n", and all three are executed.
       		String[] sStms = stringBuilder.split(";");
    		
    		for (int i=0; i<sStms.length;i++) {
    			statements.add(sStms[i]);
    		}
    		
    		reader.close();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			return false;
		}
    
		int n = statements.size();

		String [] stms = new String[n];
		
		statements.toArray(stms);
		for (int i = 0; i < n; i++) {
			db.execSQL(stms[i]);
		}
		return true;
	}
}
