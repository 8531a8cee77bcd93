package com.custom.android.terminal.communication;

/**
 * Licenza dei dispositivi mobili contenuta nella licenza POSA (feature KOM) invece che nel file
 * posa_mob.lic: stesso record (identificativo, numero globale, elenco dispositivi, descrizione),
 * letto come in OldDeviceLicenceInfo.
 */
public class EmbeddedDeviceLicenceInfo extends OldDeviceLicenceInfo {

	/**
	 * @param licenceBuffer la licenza in formato raw decifrato
	 */
	public EmbeddedDeviceLicenceInfo( byte[] licenceBuffer ) {
		super( licenceBuffer );
	}

	/**
	 * Licenza vuota (non valida).
	 */
	public EmbeddedDeviceLicenceInfo() {
		super();
	}
}
