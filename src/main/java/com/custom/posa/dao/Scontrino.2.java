package com.custom.posa.dao;

import android.content.Context;
import com.custom.posa.Custom_Toast;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * The discount methods fill _num1, _operazione and _num2, then call addRiga to turn them into a
 * row.
 */
public class Scontrino implements Cloneable, Serializable {

	/**
	 * This is the outcome of the discount, surcharge and deposit methods. OK is returned only
	 * after addRiga has been called.
	 */
	public enum EsitoAggiuntaSconto{
		OK,
		EntitaScontoNonSpecificata,
		EntitaMaggiorazioneNonSpecificata,
		UltimaRigaNonValida,
		NessunaRigaPresente,
		ValoreMaggioreImporto,
		PercentualeNonValida,
		Monopoli,
		NoScontiSuVarianti,
		NoScontiSuSegue,
		ScontoNonValido,
		MaggiorazioneNonValida,
	}
	
	/**
	 * Rows are kept in receipt order. Discounts target the row in edit, or else the last row.
	 */
	public LinkedList<RigaScontrino> Righe = new LinkedList<RigaScontrino>();

	// area aggiunta con inserimento numeri da pulsantiera
	private String _num1 = "";
	/**
	 * _operazione is a short operation code that addRiga reads, such as "ab", "sc", "ma", "map",
	 * "%", "%M", "*", "*M" or "dep".
	 */
	private String _operazione = "";
	private String _num2 = "";
	/**
	 * _queue holds keypad input not yet moved into _num1.
	 */
	private String _queue = "";
	/**
	 * A positive value means a subtotal is open, and discounts then apply to it instead of to the
	 * last article.
	 */
	private double _subtotInCorso = 0.00;

	/**
	 * When true, row-edit updates and separator insertion act on StaticState.ScontrinoCorrente.
	 */
	private boolean guiUsageEnabled = true;

	private static boolean isDematerializedTicketTemp;
	/**
	 * The flag is static, so it affects every receipt. It also overwrites the global setting, and
	 * a message is shown only when showMsg is set.
	 */
	public static void setDematerializedTicketTemp(boolean value, Context oActivity, boolean showMsg)
	{
		isDematerializedTicketTemp = value;

		StaticState.Impostazioni.dematerialized_ticket = value;

		if (showMsg)
		{
			String message = oActivity.getString(value ? R.string.receipt_dema_temp_enabled : R.string.receipt_dema_temp_disabled);
			Custom_Toast.makeText(oActivity, message, 6000).show();
		}
	}

	/* Se l'app è in un contesto GUI, aggiorna il numero riga in edit */
	private void updateRigaEditGUI() {
		// Nothing happens when no receipt is current or GUI use is off.
		if (StaticState.ScontrinoCorrente != null && guiUsageEnabled)
			StaticState.ScontrinoCorrente.setRigaInEdit(StaticState.ScontrinoCorrente.Righe.size() - 1);
	}

	public EsitoAggiuntaSconto AddAbbuono(){
		Scontrino oSc = this;

		// A discount is refused when the last row is a separator, no row is being edited and no
		// subtotal is open. Every discount and surcharge method below repeats this guard.
		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		// While a subtotal is open, the queued value applies to the subtotal as 1 times the value,
		// with operation "*".
		if(_subtotInCorso>0) {
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else {
				_num1 = "1";
				_num2 = _queue;
				_operazione = "*";

				if(oSc.addRiga()!=null){
					return EsitoAggiuntaSconto.OK;
				}
				else{
					// A null from addRiga means the row was not added. A zero queue is reported as
					// an invalid discount, and anything else as exceeding the amount.
					if(_queue.equals("0.00") || _queue.equals(""))
						return EsitoAggiuntaSconto.ScontoNonValido;
					else
						return EsitoAggiuntaSconto.ValoreMaggioreImporto;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare un abbuono al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				// A value already typed into _num1 takes precedence, and the queue is used only
				// when _num1 is empty.
				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;
					
					// An edit index outside the row range falls back to the last row. The index is
					// read from the global current receipt, not from this instance.
					int idxInEdit = StaticState.ScontrinoCorrente.getRigaInEdit();
					if (idxInEdit < 0 || idxInEdit > (StaticState.ScontrinoCorrente.Righe.size()-1))
						idxInEdit = StaticState.ScontrinoCorrente.Righe.size()-1;

					double dQtaRiga = oSc.Righe.get(idxInEdit).Qta;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					double dImporto = getTotaleArticoloAssociatoConMod();
					// The amount must be positive and no larger than the article total including
					// modifiers. For example, 3,00 on an article totalling 2,50 gives
					// ValoreMaggioreImporto, and so does a negative amount; only exactly zero
					// gives ScontoNonValido.
					if (dSconto > 0 && dSconto <= dImporto) {
						// This must happen before _num1 is overwritten. A typed 2,00 becomes
						// quantity "1" times "-2,00", so the row is negative.
						_num2="-"+_num1;

						_num1 = "1";

						_operazione = "ab";
						
						addRiga();


						return EsitoAggiuntaSconto.OK;
					}
					else {
						if(dSconto==0){
							return EsitoAggiuntaSconto.ScontoNonValido;
						}else{
							return EsitoAggiuntaSconto.ValoreMaggioreImporto;
						}
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public EsitoAggiuntaSconto AddAbbuonoFisso(String s){
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		// A value without a comma gets ",00" appended, so "5" becomes "5,00". Any dots are then
		// turned into commas.
		if(s.contains(",")==false)
			s=s+",00";
		if(s.contains(".")){
			s = s.replace('.', ',');
		}

		if(_subtotInCorso>0) {
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else {
				_num1 = "1";
				_num2 = s;
				_operazione = "*";

				if(oSc.addRiga()!=null){
					return EsitoAggiuntaSconto.OK;
				}
				else{
					// Every null from addRiga is reported as ValoreMaggioreImporto.
					return EsitoAggiuntaSconto.ValoreMaggioreImporto;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare un abbuono al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					double dImporto = getTotaleArticoloAssociatoConMod();
					if (dSconto > 0 && dSconto <= dImporto) {
						_num2="-"+_num1;

						_num1 = "1";

						_operazione = "ab";

						addRiga();


						return EsitoAggiuntaSconto.OK;
					}
					else {
						// Unlike AddAbbuono, a zero or negative amount here is also reported as
						// ValoreMaggioreImporto.
						return EsitoAggiuntaSconto.ValoreMaggioreImporto;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public boolean AddArticolo(Articoli oArticolo){
		Operatore operator = StaticState.OperatoreCorrente;
		// Operator id 0 is used when no operator is current.
		return AddArticolo(oArticolo, operator != null ? operator.IdOperatore : 0);
	}

	public boolean AddArticoloMonopoli(ArticoloMonopoli oArticoloMonopoli){
		Operatore operator = StaticState.OperatoreCorrente;
		return AddArticoloMonopoli(oArticoloMonopoli, operator != null ? operator.IdOperatore : 0);
	}

	public EsitoAggiuntaSconto AddDepositDown(double importo){
		if (Righe.size() <= 0) {
			return EsitoAggiuntaSconto.NessunaRigaPresente;
		}
		// Only a non-empty receipt is required. Java prints the double with a dot, so 2.5 becomes
		// "-2.5".
		_num2 = "-" + importo;
		_num1 = "1";
		_operazione = "dep";
		addRiga();
		return EsitoAggiuntaSconto.OK;
	}

	public void AddInput(String inputCode) {
		AddInput(inputCode, false);
	}

	public EsitoAggiuntaSconto AddMaggiorazione(){
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		// In subtotal mode the queued surcharge is not range-checked.
		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else {
				_num1="1";
				_num2=_queue;
				_operazione="*M";
				addRiga();
				return EsitoAggiuntaSconto.OK;
			}
		}
		else {
			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione al totale delle varianti
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty()) {
						_num1 = _queue;
					}

					double dSconto = Converti.doubleFromLocaleString(_num1);

					// A fixed surcharge has no upper bound and keeps its sign, unlike the abbuono.
					if (dSconto > 0) {

						_num2 = _num1;
						_num1 = "1";

						_operazione = "ma";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.MaggiorazioneNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public boolean AddSeparatorCurrentPos()
	{
		// Counting starts at 1, and monopoli rows share the numbering with separators. With three
		// such rows the new separator gets id 4; with four the call returns false and adds
		// nothing.
		int nSeparators = 1;
		for (int i = 0; i < Righe.size(); i++)
			if (Righe.get(i).IsSeparatore() || Righe.get(i).IsArticoloMonopoli())
				nSeparators++;

		if (nSeparators > 4)
			return false;

		RigaScontrino rigaSeparatore = new RigaScontrino();
		rigaSeparatore.IdSeparatore = nSeparators;

		// In GUI mode the separator goes to the global current receipt, which need not be this
		// instance.
		if (guiUsageEnabled)
			StaticState.ScontrinoCorrente.Righe.add(rigaSeparatore);
		else
			Righe.add(rigaSeparatore);

		return true;
	}

	public EsitoAggiuntaSconto AddMaggiorazioneFissa(String s) {
		return AddMaggiorazioneFissa(s, false);
	}

	public EsitoAggiuntaSconto AddMaggiorazionePerc() {
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else{
				double dMag = Converti.doubleFromLocaleString(_queue);
				// Percentages must lie in (0, 100]; 0 and 100,01 are both rejected.
				if (dMag > 0 && dMag <= 100) {
					_num1 = "1";
					_num2 = _queue;
					_operazione = "%M";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione sul totale delle modifiche
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaDifetto(dSconto);

						_operazione = "map";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public EsitoAggiuntaSconto AddMaggiorazionePercFissa(String s){
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(s.contains(",")==false)
			s=s+",00";

		// Unlike AddMaggiorazionePerc, the subtotal value is not range-checked here.
		if(_subtotInCorso>0){
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
			}
			else{
				_num1="1";
				_num2=s;
				_operazione="%M";
				addRiga();
				return EsitoAggiuntaSconto.OK;
			}
		}
		else {
			if (oSc.Righe.size() > 0) {
				//non si può applicare una maggiorazione al totale delle varianti
				if (ArticoloModsHas(true, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty() )
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaDifetto(dSconto);

						_operazione = "map";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public EsitoAggiuntaSconto AddSconto(){
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(_subtotInCorso>0){
			if(_queue.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else{
				double dSc = Converti.doubleFromLocaleString(_queue);
				if (dSc > 0 && dSc <= 100) {
					_num1 = "1";
					_num2 = _queue;
					_operazione = "%";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare uno sconto sul totale delle modifiche
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && _queue.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty())
						_num1 = _queue;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						
						// Percentage discounts go through ArrotondaEccesso, while percentage
						// surcharges use ArrotondaDifetto.
						_num2 = Converti.ArrotondaEccesso(dSconto);

						_operazione = "sc";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}

	public EsitoAggiuntaSconto AddScontoFisso(String s){
		Scontrino oSc = this;

		if (oSc.Righe.get(oSc.Righe.size() -1).IsSeparatore() && oSc.getRigaInEdit() == -1 && _subtotInCorso == 0)
			return EsitoAggiuntaSconto.NoScontiSuSegue;

		if(s.contains(",")==false)
			s=s+",00";

		if(_subtotInCorso>0) {
			if(s.isEmpty()){
				return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
			}
			else{
				// In subtotal mode the fixed value is validated and applied as a percentage, with
				// operation "%".
				double dSc = Converti.doubleFromLocaleString(s);
				if (dSc > 0 && dSc <= 100) {
					_num1 = "1";
					_num2 = s;
					_operazione = "%";
					addRiga();
					return EsitoAggiuntaSconto.OK;
				} else {
					return EsitoAggiuntaSconto.PercentualeNonValida;
				}
			}
		}
		else {

			if (oSc.Righe.size() > 0) {
				//non si può applicare uno sconto al totale delle varianti
				if (ArticoloModsHas(false, true, false)) {
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsScontoSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if(getArticoloAssociato().IsMaggiorazioneSubtotale()){
					return EsitoAggiuntaSconto.UltimaRigaNonValida;
				}
				if (ArticoloModsHas(false,false,true)) {
					return EsitoAggiuntaSconto.NoScontiSuVarianti;
				}

				//non si può applicare uno sconto su un monopoli
				if(getArticoloAssociato()!=null && getArticoloAssociato().IsArticoloMonopoli()){
					return EsitoAggiuntaSconto.Monopoli;
				}

				if (_num1.isEmpty() && s.isEmpty()) {
					return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
				}
				else {
					if (_num1.isEmpty() )
						_num1 = s;

					double dSconto = Converti.doubleFromLocaleString(_num1);
					if (dSconto > 0 && dSconto <= 100) {
						_num1 = "1";
						_num2 = Converti.ArrotondaEccesso(dSconto);

						_operazione = "sc";
						addRiga();

						return EsitoAggiuntaSconto.OK;
					}
					else {
						return EsitoAggiuntaSconto.PercentualeNonValida;
					}
				}
			} else {
				return EsitoAggiuntaSconto.NessunaRigaPresente;
			}
		}
	}
}
