package com.custom.posa.dao;

import com.custom.posa.ControlApplication;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class Scontrino implements Cloneable,Serializable{
	
	/**
	 * The value -1 means no row is in edit.
	 */
	private int _rigaInEditing=-1;
	
	private String _num1="";
	private String _operazione="";
	private String _num2="";

	private Articoli _articolo=null;
	private ArticoloMonopoli _articoloMonopoli=null;
	
	private double _subtotInCorso=0;
	public void setSubTotInCorso()	{
		
		// With no rows, the previous subtotal is kept.
		if(Righe.size() >0)
		{
			_subtotInCorso = getSubTotaleLordoAllaRiga(Righe.size());
		}
	}
	
	

	public LinkedList<RigaScontrino> Righe = new LinkedList<>();
	
	public void spalmaSconti() {
		if(Righe ==null || Righe.size() < 1)
			return;
		
		// This runs while the discount rows are still present, before the loop below removes them.
		this.calcolaNettieIve();
		//elimino tutte le righe di sconto o maggiorazione...
		
		for(Iterator<RigaScontrino> it = this.Righe.iterator();it.hasNext();)
		{
			// Every row with a nonzero Sconto is removed, including surcharges, deposits and
			// shipping rows.
			if(it.next().Sconto !=0)
				it.remove();
		}
		
		//sulle righe rimaste riporto il prezzo scontato
		for(RigaScontrino r : Righe )
		{
			if(!r.IsSeparatore() && !r.IsArticoloMonopoli() && !r.IsVarianteOCottura() && r.IdArticolo >0 && r.articoli_data !=null){
				// An article without its own VAT rate takes the rate, exemption code and register
				// number from its department. If the department is null, the rate stays 0.
				if(r.Iva==0)
				{//se l'iva non è valorizzata la recupero dal reparto dell'articolo
					Reparti rep = r.articoli_data.reparto_data;
					if(rep !=null)
					{
						r.Iva = rep.Aliquota;
						r.IvaEsenzione = rep.CodiceEsenzione;
						r.IVAIdECR = rep.NumeroAssegnato;
					}
				}
				r.setPrezzo(r.getPrezzoScontato());
			}
		}
 	}
	
	public boolean ventilazionePresente(){
		for (RigaScontrino riga : Righe){
			// A DbManager is opened for every row. The method returns true on the first article
			// whose VAT record has exemption code "0".
			DbManager dbInt = new DbManager();
			if (riga!=null && riga.articoli_data!=null){
				Iva iva = dbInt.getIva(riga.articoli_data.IVAIdECR);
				dbInt.close();
				if (iva!=null && iva.CodiceEsenzione!=null && iva.CodiceEsenzione.equals("0")){
						return true;
				}
			}
		}
		return false;
	}
	
	
	private RigaScontrino addRiga(int NumeroRiga) {
		double qta = Converti.doubleFromLocaleString(_num1);
		double val = Converti.doubleFromLocaleString(_num2);

		// Subtotal operations apply only while a positive running subtotal exists; "x" always
		// takes the article branch below.
		if (_subtotInCorso>0 & !_operazione.equalsIgnoreCase("x") ){//sconti,abbuoni o maggiorazioni...
			// "%M" is accepted only for 0 < val <= 100, and "*" only for an amount up to the
			// running subtotal.
			if ((_operazione.equalsIgnoreCase("%") || (_operazione.equalsIgnoreCase("%M") && val>0 && val <=100)) ||(_operazione.equalsIgnoreCase("*M") || (_operazione.equalsIgnoreCase("*") && val>0 && val <=_subtotInCorso)))//sconto o maggiorazione sul subtotale..
			{
				RigaScontrino row = new RigaScontrino(NumeroRiga);
				row.Qta=qta;

				if (_operazione.equalsIgnoreCase("%")){
					// A "%" of 10 on a subtotal of 50.00 gives a row priced -5.00.
					row.setPrezzo(Converti.arrotonda((_subtotInCorso / 100 * val)*-1));
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleSconto;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneSconto)+" "+String.valueOf(val)+"%";
				}
				else if (_operazione.equalsIgnoreCase("%M")){
					row.setPrezzo(Converti.arrotonda(_subtotInCorso / 100 * val));
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione_perc;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione)+" "+String.valueOf(val)+"%";
				}
				else if (_operazione.equalsIgnoreCase("*M")){
					row.setPrezzo(val);
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione);
				}
				else {
					row.setPrezzo(val*-1);
					row.TipoSconto = RigaScontrino.TipoScontoRiga.SubtotaleAbbuono;
					row.Descrizione = "* "+ControlApplication.getAppContext().getResources().getString(R.string.descrizioneAbbuono);
				}

				
				// Sconto holds the typed percentage or amount, not the computed row price.
				row.Sconto = val ;
				
				// While the current receipt has an incomplete bis/tris article, the row is not
				// added, but it is still returned and the input is still cleared.
				RigaScontrino ret = StaticState.ScontrinoCorrente!=null ? StaticState.ScontrinoCorrente.isInBisOrTrisModsArt(0, StaticState.ScontrinoCorrente.Righe.size()-1) : null;
				
				if(ret !=null)
				{
					Custom_Toast.makeText(ControlApplication.getAppContext(), R.string.art_bis_tris_not_complete, 2000).show();
					
				}else
					Righe.add(row);
				
				
				
				//reset valori campi...
				AddInput("c");
				
				updateRigaEditGUI();
				return row;
			}
			else
				AddInput("c");
		}
		else if (_operazione.equalsIgnoreCase("x")) {
			RigaScontrino row = new RigaScontrino(
					NumeroRiga);
			row.Qta = qta;

			// se l'operatore non può variare i prezzi uso il prezzo dell'articolo
			if (row.getPrezzo() != val
					&& (StaticState.OperatoreCorrente != null && !StaticState.OperatoreCorrente.VariazionePrezzi)
					&& _articolo != null) {
				val = _articolo.getPrezzoDaUsare();
	 			row.setPrezzo(val);
			} else
				row.setPrezzo(val);
		

			if(_articolo!=null){
				row.IdArticolo=_articolo.ID_Articoli;
				row.Descrizione=_articolo.Descrizione;
				row.Iva=_articolo.IVA;
				row.IvaEsenzione=_articolo.IVAEsenzione;
				row.IVAIdECR=_articolo.IVAIdECR;
				row.Stampato=false;
				row.articoli_data = _articolo;
			}
			else if(_articoloMonopoli!=null && _articoloMonopoli.getTipo() !=0){
				// This throws NumberFormatException if the code is not numeric.
				row.IdArticolo=Integer.parseInt(_articoloMonopoli.getCodice());
				row.Descrizione=_articoloMonopoli.getDescrizione();
				row.Iva=0;
				row.Stampato=false;
				row.articoloMonopoli_data=_articoloMonopoli;
			} else {
				// With neither a regular article nor a monopoly article of nonzero type, nothing
				// is added.
				AddInput("c");
				return null;
			}

			Righe.add(row);
			
			AddInput("c");
			
			updateRigaEditGUI();
			return row;
		} 
		
		else if (_operazione.equalsIgnoreCase("sc")){//sconto percentuale sull'ultimo articolo...
			
				
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Sconto;
			row.Qta=qta;
			double existingSconto=0;
			for(int i = 1;i<=Righe.size();i++){

				int currInd = Righe.size() - i;

				//salto le righe di sconto
				while(Righe.get(currInd).IsSconto()){
					 currInd--;
				}

				RigaScontrino currItem= Righe.get(currInd);

				if(currItem.IsSeparatore() || currItem.IsArticoloMonopoli() || currItem.articoli_data == null)
					continue;
				
				//sommo gli sconti già presenti in coda allo scontrino
				int endSelection = Righe.size()-1;
				// Existing trailing discounts are added to the item total, so the new percentage
				// applies to the amount already discounted.
				while(Righe.get(endSelection).IsSconto()){
					existingSconto+=Righe.get(endSelection).getTot();
					endSelection--;
				}
				
				double sc = Converti.arrotonda((currItem.getTot()+existingSconto)/100*val);
				
				//sotto la soglia legata alla quantità lo sconto viene azzerato
				sc = Converti.doubleToAbsoluteInteger(sc, 2) * 1000 < Converti.doubleToAbsoluteInteger(currItem.Qta, 3) ? 0 : sc;
				
				row.setPrezzo(Converti.arrotonda(sc*-1));
				
				row.Iva=currItem.Iva;
				break;
			}
			row.Sconto=val;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneSconto) +" "+String.valueOf(val)+"%";
			
			int ind = Righe.indexOf(this.getArticoloAssociato());
			if(ind >=0 )
			{
				// The discount goes after the associated article and all of its modifier rows.
				ind +=this.getModsArticolo().size();
				Righe.add(ind+1,row);
			}
			else 
				Righe.add(row);
			AddInput("c");

			/*
			 *la riga in edit diventa quella dello sconto appena inserito...
			 */
			setRigaInEdit(ind+1);
			return row;
			
		}else if (_operazione.equalsIgnoreCase("map")){//maggiorazione percentuale sull'ultimo articolo...
			
			
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Maggiorazione_perc;
			row.Qta=qta;
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					double sc = Converti.arrotonda(currItem.getTot()/100*val);
					
					//sotto la soglia legata alla quantità la maggiorazione viene azzerata
					sc = Converti.doubleToAbsoluteInteger(sc, 2) * 1000 < Converti.doubleToAbsoluteInteger(currItem.Qta, 3) ?  0 : sc;
					
					row.setPrezzo((Converti.arrotonda(sc)));
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			row.Sconto=val;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione) +" "+val+"%";
			
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			// The edit row is saved here because it is restored right after AddInput("c"). This
			// keeps the next insertion anchored to the same place.
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		}else if (_operazione.equalsIgnoreCase("ma")){//maggiorazione inserita a prezzo...
			
			
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Maggiorazione;
			// A surcharge typed as an amount always counts as quantity 1.
			row.Qta= 1;
			row.setPrezzo(val);
			row.Sconto=Converti.arrotonda(val) ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneMaggiorazione);
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		}else if (_operazione.equalsIgnoreCase("ab")){//abbuono inserito a prezzo...
			
			
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Abbuono;
			row.Qta= 1;
			// The price stays as typed, and the sign is carried by Sconto.
			row.setPrezzo(val);
			row.Sconto=Converti.arrotonda(val * -1) ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.descrizioneAbbuono);
			
			for(int i = 1;i<=Righe.size();i++){
				if( Righe.get(Righe.size() - i).IsSeparatore() || Righe.get(Righe.size() - i).IsArticoloMonopoli())
					continue;
				if (Righe.get(Righe.size() - i).articoli_data != null) {
					RigaScontrino currItem = Righe.get(Righe.size() - i);
					
					row.Iva=currItem.Iva;
					break;
				}
			}
			
			if(_rigaInEditing >=0)
				Righe.add(_rigaInEditing+1,row);
			else
				Righe.add(row);
			
			
			int currRow = _rigaInEditing;
			
			AddInput("c");
			
			_rigaInEditing = currRow;
			
			setRigaInEdit(_rigaInEditing+1);
			
			return row;
			
		} else if (_operazione.equalsIgnoreCase("mnp")){
			
				
				RigaScontrino row = new RigaScontrino(NumeroRiga);
				row.Qta=qta;
				row.setPrezzo(val);

				if(_articoloMonopoli!=null){
					row.IdArticolo=Integer.parseInt(_articoloMonopoli.getCodice());
					row.Descrizione=_articoloMonopoli.getDescrizione();
					row.Iva=0;
					row.Stampato=false;
					row.articoloMonopoli_data=_articoloMonopoli;

					Righe.add(row);
					AddInput("c");
					updateRigaEditGUI();
					return row;
				} else {
					AddInput("c");
					return null;
				}
			
			}else if (_operazione.equalsIgnoreCase("dep")){//acconto inserito a prezzo...
			
			
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.TipoSconto=RigaScontrino.TipoScontoRiga.Acconto;
			row.Qta= qta;
			row.setPrezzo(val);
			// A deposit is recorded with Sconto equal to the negated amount.
			row.Sconto=val*-1 ;
			row.Descrizione=ControlApplication.getAppContext().getResources().getString(R.string.corr7_acconto).toUpperCase();
			
			if(this.getRigaInEdit() >=0)
				Righe.add(this.getRigaInEdit()+1,row);
			else
				Righe.add(row);
			
			AddInput("c");
			
			updateRigaEditGUI();
			
			return row;
			
		} else if (_operazione.equalsIgnoreCase("+S")) {
			// A shipping row is added without checking the subtotal. It is typed as a subtotal
			// surcharge, so spalmaSconti removes it along with the other rows whose Sconto is
			// nonzero.
			RigaScontrino row = new RigaScontrino(NumeroRiga);
			row.Qta = qta;
			row.setPrezzo(val);
			row.Sconto = val;
			row.TipoSconto=RigaScontrino.TipoScontoRiga.SubtotaleMaggiorazione;
			row.Descrizione = StaticState.Impostazioni.NomeSpedizione;
			
			Righe.add(row);
			AddInput("c");
			updateRigaEditGUI();
			return row;
		}
		return null;
	
	}//end sub
	
	
	
}
