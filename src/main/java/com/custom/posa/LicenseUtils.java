package com.custom.posa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.utils.Costanti;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;

public class LicenseUtils {

	/**
	 * The licence of one identifier (fiscal printer RT id or Android ID) as the licence server
	 * (StaticState.Impostazioni.LicenseUpdateURLServer) holds it. getLicenseFromServer stores the
	 * file the server sends as posa.lic; the checks on it stay with SecureKeyClass.
	 */
	public static class RemoteLicense {

		/** Called on the main thread. ok is true only when a licence file was received and stored. */
		public interface LicenseRemoteEvent {
			void OnLicenseUpdated(boolean ok, String newID);
		}

		/** Server reply (gson): Data is the licence file text, as in posa.lic. */
		static class LicenseResponseObj {
			public int ErrorCode;
			public String ErrorDescription;
			public String Data;
		}

		private static final int CONN_TIMEOUT = 30000;

		private final String identifier;
		private final PosaLicenceInfo.SecureKeyType identifierType;

		public RemoteLicense(String identifier, PosaLicenceInfo.SecureKeyType identifierType) {
			this.identifier = identifier;
			this.identifierType = identifierType;
		}

		public void getLicenseFromServer(Context context, final LicenseRemoteEvent event, final boolean toReset) {
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String[] newID = { "" };
					final boolean ok = download(toReset, newID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (event != null) {
								event.OnLicenseUpdated(ok, newID[0]);
							}
						}
					});
				}
			}).start();
		}

		/** True when a licence was received and stored; newID[0] gets its identifier. */
		private boolean download(boolean toReset, String[] newID) {
			if (identifier == null || identifier.isEmpty()) {
				return false;
			}
			try {
				HttpClient httpclient = MySSLSocketFactory.getNewHttpClient(CONN_TIMEOUT, CONN_TIMEOUT);
				// The parameters travel in the query string, as for the other calls to this server.
				HttpPost post = new HttpPost(StaticState.Impostazioni.LicenseUpdateURLServer + "CustomFrontend/GetLicense?keyAccount="
						+ URLEncoder.encode(identifier, "UTF-8")
						+ "&keyType=" + PosaLicenceInfo.translateSecureKeyType(identifierType)
						+ "&reset=" + toReset);
				HttpResponse response = httpclient.execute(post);
				String responseJSON = EntityUtils.toString(response.getEntity());

				LicenseResponseObj responseObj = new Gson().fromJson(responseJSON, LicenseResponseObj.class);
				if (responseObj == null || responseObj.ErrorCode != 0 || responseObj.Data == null || responseObj.Data.isEmpty()) {
					Log.d("RemoteLicense", "no licence: " + (responseObj == null ? "" : responseObj.ErrorCode + " " + responseObj.ErrorDescription));
					return false;
				}

				// A reply that is not a readable licence does not replace the stored one.
				PosaLicenceInfo received = PosaLicenceInfo.readPosaLicenseFromPath6(new ByteArrayInputStream(responseObj.Data.getBytes("UTF-8")));
				if (received == null || !received.isCorrect()) {
					return false;
				}

				File folder = new File(Costanti.external_path + PosaLicenceInfo.CustomLicenseDir);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				File licFile = new File(folder, PosaLicenceInfo.CustomLicensePosaFilename);
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(licFile, false), "UTF-8");
				osw.write(responseObj.Data);
				osw.close();

				newID[0] = received.getIdentifier() == null ? "" : received.getIdentifier();
				return true;
			} catch (Exception e) {
				Log.e("RemoteLicense", "" + e);
				return false;
			}
		}
	}
}
