/*
 * Shared, lazily created entry point for barcode scanning. It chooses a scanner when constructed
 * and forwards scan requests and activity results to that scanner. The constructor probes each
 * camera listed by UrlBuilder, and a zero status creates a NexiCamera and sets cameraType to 1.
 * While cameraType is 0, both forwarding methods return without doing anything.
 */
package com.custom.android.camera;

import android.content.Context;
import android.content.Intent;

import com.custom.android.camera.nexi.NexiCamera;
import com.custom.posa.StaticState;

import unnamed.UrlBuilder;

public class CameraInterface {

	public interface BarcodeInterface {
		public void onBarcodeScanned(String code, String format);
	}

	public static CameraInterface instance = null;
	public static CameraInterface getInstance() {
		if(instance==null) {
			instance = new CameraInterface();
		}
		return instance;
	}

	public int cameraType = 0; // 0: no camera present.
	public NexiCamera nexiCamera = null;

	public CameraInterface() {

		// enumerate the supported camera types.
		int[] cameras = UrlBuilder.listCameras(1);

		for (int camera:cameras) {
			int status = UrlBuilder.probe(camera);
			if (status == 0) {
				if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
					nexiCamera = new NexiCamera();
					cameraType = 1;
				} // else: Add any new camera here
			}
		}
	}

	public void ScanBarcode(Context ctx, BarcodeInterface listener) {
		if (cameraType == 0) {
			// no camera scanning operations.
			return;
		}
		// The stored type is probed again before each call, so a scanner that no longer reports
		// status 0 is skipped silently.
		int status = UrlBuilder.probe(cameraType);
		if (status == 0) {
			nexiCamera.ScanBarcode(ctx, listener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (cameraType == 0) {
			// no camera scanning operations.
			return;
		}
		// Results are forwarded only under the same probe check as ScanBarcode. If the probe fails
		// here, the pending scan's listener is never called.
		int status = UrlBuilder.probe(cameraType);
		if (status == 0) {
			nexiCamera.onActivityResult(requestCode, resultCode, data);
		}
	}


}
