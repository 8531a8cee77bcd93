/*
 * Applies the outcome of one spool post to its database row and stores a one-line summary in
 * PrintManagerRemoteService.lastRemoteServiceResultMessage.
 */
package com.custom.posa.remotespool;

import android.util.Log;

import com.custom.posa.Database.DbManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class RemoteSpoolCallback implements PostRemoteUtils.OnPostExecute {

	public final RemoteSpoolData spoolData;
	
	public RemoteSpoolCallback(RemoteSpoolData data) {
		this.spoolData = data;
	}

	@Override
	public final void onPostExecute(Boolean errorFlag, String errorMessage, String responseBody) {
		

		DbManager dbm	= new DbManager();
		Log.d("PosA", "PostRemoteUtils errorFlag: "+errorFlag); 

		// Success deletes the row. A timeout, detected by the "ERR-SOCKTO" prefix from
		// PostRemoteUtils, sets status 2. Any other failure sets the row back to pending for a
		// later pass.
		if (errorFlag == false)
			dbm.cancellaRemoteSpool(spoolData.id); 
		else 
			if (errorMessage.contains("ERR-SOCKTO")) 
				dbm.updateRemoteSpoolStatus(spoolData.id,2);
			else
				dbm.updateRemoteSpoolStatus(spoolData.id, false); 
		
		dbm.close();

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String formattedDate = df.format(c.getTime());
		

		String msg = new StringBuilder().append("datetime=").append(formattedDate)
				.append(", errorFlag=").append(errorFlag).append(", errorMessage=")
				.append(errorMessage).append(", responseBody=").append(responseBody).toString();
		PrintManagerRemoteService.lastRemoteServiceResultMessage = msg;
		
	}
	
}
