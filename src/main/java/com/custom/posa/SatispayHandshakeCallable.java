/*
 * Processes the result of a Satispay handshake HTTP call held in activity.satisUtils. A status of
 * 200 with a parsed body whose ErrorCode is 0 stores the handshake on the activity, saves it to a
 * file and starts SatispayActivity with the keys and the remaining amount. Any other outcome shows
 * an error toast, clears the Satispay amount field and calls setColorImagePayment(-1). The
 * progress bar is closed on every path, and call() always returns null.
 */
package com.custom.posa;

import android.content.Intent;
import android.widget.EditText;

import com.custom.posa.dao.Satispay.SatispayHandshakeResponse;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class SatispayHandshakeCallable implements Callable {
	 public final HandshakeRunner handshakeRunner;
	
	@Override
	public final Object call(){
							if (handshakeRunner.outer.activity.satisUtils.getStatusHTTP() == 200) {
								Gson gson = new Gson();
								SatispayHandshakeResponse satispayHandshakeResponse = null;
								// Gson returns null for an empty body, which the null check below
								// sends to the error path with "Error generic".
								satispayHandshakeResponse = gson.fromJson(handshakeRunner.outer.activity.satisUtils
										.getMessageResult(),
										SatispayHandshakeResponse.class);

								if (satispayHandshakeResponse != null
										&& satispayHandshakeResponse.ErrorCode == 0) {
									// A fresh object is filled through cloneClass, so
									// activity.satispayHandshake is a different object from the
									// one Gson returned.
									handshakeRunner.outer.activity.satispayHandshake = new SatispayHandshakeResponse();
									handshakeRunner.outer.activity.satispayHandshake
											.cloneClass(satispayHandshakeResponse);

									handshakeRunner.outer.activity.satispayHandshake.saveToFile(handshakeRunner.outer.activity.getApplicationContext());

									Intent i = new Intent(handshakeRunner.outer.activity.getBaseContext(),
													SatispayActivity.class);

									i.putExtra("KAuth", handshakeRunner.outer.activity.satispayHandshake.KAuth);
									i.putExtra("KSess", handshakeRunner.outer.activity.satispayHandshake.KSess);
									i.putExtra("totale", 
											handshakeRunner.outer.activity.remainingAmount(
													-1));

									OpenProgressBar.close();
									
									handshakeRunner.outer.activity.startActivity(i);
								} else {
									OpenProgressBar.close();
									Custom_Toast.makeText(handshakeRunner.outer.activity
											.getApplicationContext(), satispayHandshakeResponse != null ? satispayHandshakeResponse.ErrorDescription: "Error generic", Custom_Toast.LENGTH_LONG).show();
									((EditText) handshakeRunner.outer.activity.findViewById(R.id.text_pagamenti_satispay)).setText("");
									handshakeRunner.outer.activity.setColorImagePayment(-1);
								}
							} else {
								OpenProgressBar.close();
								Custom_Toast.makeText(handshakeRunner.outer.activity.getApplicationContext(), handshakeRunner.outer.activity.satisUtils.getErrorMessage(), Custom_Toast.LENGTH_LONG).show();
								((EditText) handshakeRunner.outer.activity.findViewById(R.id.text_pagamenti_satispay)).setText("");
								handshakeRunner.outer.activity.setColorImagePayment(-1);
							}
					return null;
				}

    public SatispayHandshakeCallable(HandshakeRunner token){
		this.handshakeRunner=token;
	}
}
