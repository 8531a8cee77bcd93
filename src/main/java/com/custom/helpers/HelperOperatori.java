package com.custom.helpers;

import android.app.Activity;
import android.content.Intent;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;

/**
 * Checks the rights of the logged operator (StaticState.OperatoreCorrente) before a section or an
 * action. With no operator logged in there is nothing to restrict, so everything is allowed.
 * SuperUser holds every right except Comande, which stays the operator's own flag (as in the
 * terminal permission flags built by DbManager.getTerminal_4OPER).
 */
public class HelperOperatori {

	public enum settoreVerifica {
		Acquisti, Archivi, ChiusuraGiornaliera, Comande, EditCassa, EstrattoConto, Prenotazioni,
		Statistiche, Storni, SuperUser, SvuotaTavoli, Utilita, VariazionePrezzi
	}

	private final Activity activity;

	public HelperOperatori(Activity activity) {
		this.activity = activity;
	}

	/** As controllaSeOperatorePuo(settore, true): a refusal is shown to the user. */
	public boolean controllaSeOperatorePuo(settoreVerifica settore) {
		return controllaSeOperatorePuo(settore, true);
	}

	public boolean controllaSeOperatorePuoNoPopUp(settoreVerifica settore) {
		return controllaSeOperatorePuo(settore, false);
	}

	/**
	 * True when the operator holds the right. A refusal with mostraPopUp opens the "operator not
	 * enabled" dialog; it is posted to the UI thread, so the check may run in a background task.
	 */
	public boolean controllaSeOperatorePuo(settoreVerifica settore, boolean mostraPopUp) {
		boolean puo = haPrivilegio(StaticState.OperatoreCorrente, settore);
		if (!puo && mostraPopUp && activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomDialogs.createDialog1Bt(activity, R.string.Operatore_non_abilitato);
				}
			});
		}
		return puo;
	}

	/**
	 * Starts the activity (for a result with requestCode when perRisultato) if the operator holds
	 * the right; otherwise nothing starts and, with mostraPopUp, the refusal is shown.
	 */
	public void lanciaActivitySePrivilegi(settoreVerifica settore, Intent intent, boolean perRisultato,
			int requestCode, boolean mostraPopUp) {
		if (!controllaSeOperatorePuo(settore, mostraPopUp)) return;
		if (perRisultato) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	private static boolean haPrivilegio(Operatore op, settoreVerifica settore) {
		if (op == null) return true;
		if (settore == settoreVerifica.Comande) return op.Comande;
		if (op.SuperUser) return true;
		switch (settore) {
			case Acquisti:
				return op.Acquisti;
			case Archivi:
				return op.Archivi;
			case ChiusuraGiornaliera:
				return op.ChiusuraGiornaliera;
			case EditCassa:
				return op.EditCassa;
			case EstrattoConto:
				return op.EstrattoConto;
			case Prenotazioni:
				return op.Prenotazioni;
			case Statistiche:
				return op.Statistiche;
			case Storni:
				return op.Storni;
			case SvuotaTavoli:
				return op.SvuotaTavoli;
			case Utilita:
				return op.Utilita;
			case VariazionePrezzi:
				return op.VariazionePrezzi;
			case SuperUser:
			default:
				return false;
		}
	}
}
