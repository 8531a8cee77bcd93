/*
 * Maps function buttons onto four configurable cells using three tables indexed in parallel.
 * allButtonIds holds the buttons of the full function list. For each cell, floatingBt holds the
 * slot layouts and cellButtonIds the clickable buttons that belong to them, and index i names the
 * same function in every table. Cells are filled from a list of stored id strings, one per cell:
 * the matching slot is shown, the rest are hidden, and a listener is wired only on the shown
 * button. Lookup helpers use linear scans to convert between view ids, cell numbers and function
 * indices.
 */
package com.custom.posa;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class FloatingButton {

	/**
	 * Buttons of the full function list. The position of each id here is the function index used
	 * by the per-cell tables below, so any entry added or reordered must be changed in all three
	 * tables together.
	 */
	public static int[] allButtonIds = {R.id.fn_cli, R.id.fn_plu, R.id.fn_sc, R.id.fn_scp, R.id.fn_chiusure, R.id.fn_letture, R.id.fn_prelievo, R.id.fn_versamento,
										R.id.ButtonPargheggia, R.id.ButtonAvCarta, R.id.ButtonIstrCucina, R.id.ButtonVarianti, R.id.fn_svuota_tavoli, R.id.fn_ristampa,
										R.id.buttonTastierinoPiu, R.id.fn_lessQ, R.id.buttonTastierinoM, R.id.buttonTastierinoMperc, R.id.ButtonCalc,
										R.id.fn_ric, R.id.fnarchivi_, R.id.ButtonConfig, R.id.fn_statistiche, R.id.fn_uti, R.id.fn_mono, R.id.fn_emp, R.id.fn_home, R.id.fn_prel_gratta, R.id.fn_logout, R.id.fn_miaf1, R.id.fn_miaf2,
										R.id.fn_subtotale, R.id.fn_cassetto, R.id.annullo, R.id.fn_reso, R.id.lottery, R.id.ButtonDescription, R.id.fn_reso_speciale, R.id.annullo_speciale,  R.id.omaggio,  R.id.saldo_acconto, R.id.green_pass};


	/**
	 * One row per cell, rows 0 to 3, each holding the slot layout of every function. The populate
	 * methods leave exactly one slot visible per row, and a cell's stored value is the decimal
	 * string of one of these ids. Each row must keep the length and order of allButtonIds.
	 */
	public static int[][] floatingBt = {{R.id.fn_cli0, R.id.fn_plu0, R.id.fn_sc0, R.id.fn_scp0, R.id.fn_chiu0, R.id.fn_let0, R.id.fn_prel0, R.id.fn_ver0,
										 R.id.fn_park0, R.id.fn_feed0, R.id.fn_cot0, R.id.fn_var0, R.id.fn_tav0, R.id.fn_ris0,
										 R.id.fn_moreQ0, R.id.fn_lessQ0, R.id.fn_magg0, R.id.fn_maggp0, R.id.fn_calc0, R.id.fn_ric0,
										 R.id.fn_arc0, R.id.fn_impo0, R.id.fn_stat0, R.id.fn_uti0, R.id.fn_mono0, R.id.fn_emp0, R.id.fn_home0, R.id.fn_prel_gratta0, R.id.fn_logout0,
										 R.id.fn_mia_fun10, R.id.fn_mia_fun20, R.id.fn_sbt0, R.id.fn_cas0, R.id.annullo0, R.id.fn_reso0, R.id.fn_lott0,
										 R.id.ButtonDescription0,R.id.fn_reso_spec0,R.id.annullo_spec0, R.id.omaggio0, R.id.saldo_acconto0, R.id.green_pass0},

									 {R.id.fn_cli1, R.id.fn_plu1, R.id.fn_sc1, R.id.fn_scp1, R.id.fn_chiu1, R.id.fn_let1,  R.id.fn_prel1, R.id.fn_ver1,
										 R.id.fn_park1, R.id.fn_feed1, R.id.fn_cot1, R.id.fn_var1, R.id.fn_tav1, R.id.fn_ris1,
										 R.id.fn_moreQ1, R.id.fn_lessQ1, R.id.fn_magg1, R.id.fn_maggp1, R.id.fn_calc1, R.id.fn_ric1,
										 R.id.fn_arc1, R.id.fn_impo1, R.id.fn_stat1, R.id.fn_uti1, R.id.fn_mono1, R.id.fn_emp1, R.id.fn_home1, R.id.fn_prel_gratta1, R.id.fn_logout1,
										 R.id.fn_mia_fun11, R.id.fn_mia_fun21, R.id.fn_sbt1, R.id.fn_cas1, R.id.annullo1, R.id.fn_reso1, R.id.fn_lott1,
										 R.id.ButtonDescription1,R.id.fn_reso_spec1,R.id.annullo_spec1,R.id.omaggio1, R.id.saldo_acconto1,R.id.green_pass1},

									 {R.id.fn_cli2, R.id.fn_plu2, R.id.fn_sc2, R.id.fn_scp2, R.id.fn_chiu2, R.id.fn_let2, R.id.fn_prel2, R.id.fn_ver2,
										 R.id.fn_park2, R.id.fn_feed2, R.id.fn_cot2, R.id.fn_var2, R.id.fn_tav2, R.id.fn_ris2,
										 R.id.fn_moreQ2, R.id.fn_lessQ2, R.id.fn_magg2, R.id.fn_maggp2, R.id.fn_calc2, R.id.fn_ric2,
										 R.id.fn_arc2, R.id.fn_impo2, R.id.fn_stat2, R.id.fn_uti2, R.id.fn_mono2, R.id.fn_emp2, R.id.fn_home2, R.id.fn_prel_gratta2, R.id.fn_logout2,
										 R.id.fn_mia_fun12, R.id.fn_mia_fun22, R.id.fn_sbt2, R.id.fn_cas2, R.id.annullo2, R.id.fn_reso2, R.id.fn_lott2,
										 R.id.ButtonDescription2,R.id.fn_reso_spec2,R.id.annullo_spec2, R.id.omaggio2, R.id.saldo_acconto2, R.id.green_pass2},

									 {R.id.fn_cli3, R.id.fn_plu3, R.id.fn_sc3, R.id.fn_scp3, R.id.fn_chiu3, R.id.fn_let3, R.id.fn_prel3, R.id.fn_ver3, 
										 R.id.fn_park3, R.id.fn_feed3, R.id.fn_cot3, R.id.fn_var3, R.id.fn_tav3, R.id.fn_ris3,
										 R.id.fn_moreQ3, R.id.fn_lessQ3, R.id.fn_magg3, R.id.fn_maggp3, R.id.fn_calc3, R.id.fn_ric3,
										 R.id.fn_arc3, R.id.fn_impo3, R.id.fn_stat3, R.id.fn_uti3, R.id.fn_mono3, R.id.fn_emp3, R.id.fn_home3, R.id.fn_prel_gratta3, R.id.fn_logout3,
										 R.id.fn_mia_fun13, R.id.fn_mia_fun23, R.id.fn_sbt3, R.id.fn_cas3, R.id.annullo3, R.id.fn_reso3, R.id.fn_lott3,
										 R.id.ButtonDescription3,R.id.fn_reso_spec3, R.id.annullo_spec3,R.id.omaggio3, R.id.saldo_acconto3,R.id.green_pass3}};
	
	/**
	 * Clickable button for each slot, indexed like floatingBt: cellButtonIds[j][i] belongs to slot
	 * floatingBt[j][i]. Listeners are attached to these buttons, while visibility is set on the
	 * floatingBt slots.
	 */
	public static int[][] cellButtonIds = {{R.id.ButtonCliente, R.id.fn_bt_plu0, R.id.fn_bt_sc0, R.id.fn_bt_scp0, R.id.fn_bt_chiu0, R.id.fn_bt_let0, R.id.fn_bt_prel0, R.id.fn_bt_ver0,
											 R.id.fn_bt_park0, R.id.fn_bt_feed0, R.id.fn_bt_cot0, R.id.fn_bt_var0, R.id.fn_bt_tav0, R.id.fn_bt_ris0,
											 R.id.fn_bt_moreQ0, R.id.fn_bt_lessQ0, R.id.fn_bt_magg0, R.id.fn_bt_maggp0, R.id.fn_bt_calc0, R.id.fn_bt_ric0,
											 R.id.fn_bt_arc0, R.id.fn_bt_impo0, R.id.fn_bt_stat0, R.id.fn_bt_uti0, R.id.fn_bt_mono0, R.id.fn_bt_emp0, R.id.fn_bt_home0, R.id.fn_prel_gratta_bt0, R.id.fn_bt_logout0,
										 R.id.fn_bt_mia_fun10, R.id.fn_bt_mia_fun20, R.id.fn_bt_sbt0, R.id.fn_bt_cas0, R.id.annullo_bt0, R.id.fn_reso_bt0, R.id.fn_lott_bt0,
										 R.id.ButtonDescription_bt0,R.id.fn_reso_specbt0,R.id.annullo_specbt0, R.id.omaggiobt0, R.id.saldo_accontobt0,R.id.green_passbt0},

										{R.id.ButtonCliente1, R.id.fn_bt_plu1, R.id.fn_bt_sc1, R.id.fn_bt_scp1, R.id.fn_bt_chiu1, R.id.fn_bt_let1, R.id.fn_bt_prel1, R.id.fn_bt_ver1,
											 R.id.fn_bt_park1, R.id.fn_bt_feed1, R.id.fn_bt_cot1, R.id.fn_bt_var1, R.id.fn_bt_tav1, R.id.fn_bt_ris1,
											 R.id.fn_bt_moreQ1, R.id.fn_bt_lessQ1, R.id.fn_bt_magg1, R.id.fn_bt_maggp1, R.id.fn_bt_calc1, R.id.fn_bt_ric1,
											 R.id.fn_bt_arc1, R.id.fn_bt_impo1, R.id.fn_bt_stat1, R.id.fn_bt_uti1, R.id.fn_bt_mono1, R.id.fn_bt_emp1, R.id.fn_bt_home1, R.id.fn_prel_gratta_bt1, R.id.fn_bt_logout1,
											 R.id.fn_bt_mia_fun11, R.id.fn_bt_mia_fun21, R.id.fn_bt_sbt1, R.id.fn_bt_cas1, R.id.annullo_bt1, R.id.fn_reso_bt1, R.id.fn_lott_bt1,
											 R.id.ButtonDescription_bt1, R.id.fn_reso_specbt1, R.id.annullo_specbt1,R.id.omaggiobt1, R.id.saldo_accontobt1,R.id.green_passbt1},

										{R.id.ButtonCliente2, R.id.fn_bt_plu2, R.id.fn_bt_sc2, R.id.fn_bt_scp2, R.id.fn_bt_chiu2, R.id.fn_bt_let2, R.id.fn_bt_prel2, R.id.fn_bt_ver2,
											 R.id.fn_bt_park2, R.id.fn_bt_feed2, R.id.fn_bt_cot2, R.id.fn_bt_var2, R.id.fn_bt_tav2, R.id.fn_bt_ris2,
											 R.id.fn_bt_moreQ2, R.id.fn_bt_lessQ2, R.id.fn_bt_magg2, R.id.fn_bt_maggp2, R.id.fn_bt_calc2, R.id.fn_bt_ric2,
											 R.id.fn_bt_arc2, R.id.fn_bt_impo2, R.id.fn_bt_stat2, R.id.fn_bt_uti2, R.id.fn_bt_mono2, R.id.fn_bt_emp2, R.id.fn_bt_home2, R.id.fn_prel_gratta_bt2, R.id.fn_bt_logout2,
											 R.id.fn_bt_mia_fun12, R.id.fn_bt_mia_fun22, R.id.fn_bt_sbt2, R.id.fn_bt_cas2, R.id.annullo_bt2, R.id.fn_reso_bt2, R.id.fn_lott_bt2,
											 R.id.ButtonDescription_bt2, R.id.fn_reso_specbt2,R.id.annullo_specbt2,R.id.omaggiobt2, R.id.saldo_accontobt2,R.id.green_passbt2},

										{R.id.ButtonCliente3, R.id.fn_bt_plu3, R.id.fn_bt_sc3, R.id.fn_bt_scp3, R.id.fn_bt_chiu3, R.id.fn_bt_let3, R.id.fn_bt_prel3, R.id.fn_bt_ver3,
											 R.id.fn_bt_park3, R.id.fn_bt_feed3, R.id.fn_bt_cot3, R.id.fn_bt_var3, R.id.fn_bt_tav3, R.id.fn_bt_ris3,
											 R.id.fn_bt_moreQ3, R.id.fn_bt_lessQ3, R.id.fn_bt_magg3, R.id.fn_bt_maggp3, R.id.fn_bt_calc3, R.id.fn_bt_ric3,
											 R.id.fn_bt_arc3, R.id.fn_bt_impo3, R.id.fn_bt_stat3, R.id.fn_bt_uti3, R.id.fn_bt_mono3, R.id.fn_bt_emp3, R.id.fn_bt_home3, R.id.fn_prel_gratta_bt3, R.id.fn_bt_logout3,
											 R.id.fn_bt_mia_fun13, R.id.fn_bt_mia_fun23, R.id.fn_bt_sbt3, R.id.fn_bt_cas3, R.id.annullo_bt3, R.id.fn_reso_bt3, R.id.fn_lott_bt3,
											 R.id.ButtonDescription_bt3, R.id.fn_reso_specbt3,R.id.annullo_specbt3,R.id.omaggiobt3, R.id.saldo_accontobt3,R.id.green_passbt3}};
	
	/**
	 * Each of the four getters reads one row with no bounds check, so an index outside the row
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static int getFloatingBt0(int i){
		return floatingBt[0][i];
	}
	
	public static int getFloatingBt1(int i){
		return floatingBt[1][i];
	}
	
	public static int getFloatingBt2(int i){
		return floatingBt[2][i];
	}
	
	public static int getFloatingBt3(int i){
		return floatingBt[3][i];
	}
	
	/**
	 * Tells whether buttonId, given as a decimal string, is one of the slot ids of the given cell.
	 * Any cellNumber other than 0 to 3 falls through to the final return false.
	 */
	public static boolean checkID(int cellNumber, String buttonId){
		
		if(cellNumber == 0){
			
			for(int i=0; i<floatingBt[0].length; i++){
				// The int id is turned into its decimal string to compare with the stored text
				// form. For example, an id of 2131230800 matches only the exact string
				// "2131230800", with no leading zeros or spaces.
				if(buttonId.equals("" + floatingBt[0][i]))
					return true;
			}
			return false;
		}
			
		if(cellNumber == 1){
			
			for(int i=0; i<floatingBt[1].length; i++){
				if(buttonId.equals("" + floatingBt[1][i]))
					return true;
			}
			return false;
		}
		
		if(cellNumber == 2){
			
			for(int i=0; i<floatingBt[2].length; i++){
				if(buttonId.equals("" + floatingBt[2][i]))
					return true;
			}
			return false;
		}
			
		if(cellNumber == 3){
			
			for(int i=0; i<floatingBt[3].length; i++){
				if(buttonId.equals("" + floatingBt[3][i]))
					return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Finds the cell whose row of cellButtonIds contains the view's id, scanning rows 0 to 3 in
	 * order.
	 */
	public static int detectCellNumber(View viewContent){
		
		for(int i=0; i<cellButtonIds.length; i++){
			
			for(int k=0; k<cellButtonIds[i].length; k++){
				
				if(viewContent.getId() == cellButtonIds[i][k])
					return i;
			}
		}
		
		// A view found in no row also yields 0, so callers cannot tell it apart from a button in
		// cell 0.
		return 0;
	}
	
	/**
	 * Same scan as detectCellNumber but from a raw id; an unknown id likewise maps to cell 0.
	 */
	public static int detectCellNumberByID(int cellId){
		
		for(int i=0; i<cellButtonIds.length; i++){
			
			for(int k=0; k<cellButtonIds[i].length; k++){
				
				if(cellId == cellButtonIds[i][k])
					return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the function index of a slot id in cell 0, or -1 when the id is not in that row. The
	 * three methods below do the same for cells 1 to 3.
	 */
	public static int getFloatingBt0IndexByID(int cellId){

		for(int i = 0; i < floatingBt[0].length; i++){

			if(floatingBt[0][i] == cellId){

				return i;
			}
		}

		return -1;
	}

	public static int getFloatingBt1IndexByID(int cellId){

		for(int i = 0; i < floatingBt[1].length; i++){

			if(floatingBt[1][i] == cellId){

				return i;
			}
		}

		return -1;
	}

	public static int getFloatingBt2IndexByID(int cellId){

		for(int i = 0; i < floatingBt[2].length; i++){

			if(floatingBt[2][i] == cellId){

				return i;
			}
		}

		return -1;
	}

	public static int getFloatingBt3IndexByID(int cellId){

		for(int i = 0; i < floatingBt[3].length; i++){

			if(floatingBt[3][i] == cellId){

				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the position of a button in allButtonIds, which is also its function index in the
	 * per-cell tables.
	 */
	public static int getFloatingListBtIndexByID(int cellId){

		for(int i = 0; i < allButtonIds.length; i++){

			if(allButtonIds[i] == cellId){

				return i;
			}
		}

		// Unlike the per-cell lookups, an id not in the list returns 0, the same result as a match
		// on the first entry.
		return 0;
	}

	
	/**
	 * Updates each cell listed in floatingIds, where entry j is the stored id string for cell j,
	 * looking up views inside the customFloatingButtonVert container. floatingIds must not hold
	 * more entries than floatingBt has rows, or floatingBt[j] throws. Cells beyond the end of a
	 * shorter list are left untouched.
	 */
	public static void popolateFrontVisible(List<String> floatingIds, View.OnLongClickListener launchMoveActivity, Activity activity){
		
		View content = activity.findViewById(R.id.customFloatingButtonVert);
		
		for(int j=0; j<floatingIds.size(); j++){
			
			boolean findVisible = false;
			
			for(int i=0; i<floatingBt[j].length; i++){
				
				// For example, if entry 1 equals the string of floatingBt[1][3], slot 3 of cell 1
				// becomes visible and every other slot of that cell is set to GONE.
				if(floatingIds.get(j).equals("" + floatingBt[j][i])){
					
					content.findViewById(floatingBt[j][i]).setVisibility(View.VISIBLE);

					// Only the shown button gets the long-click listener. Clearing it on the
					// hidden buttons removes any listener left from an earlier fill of the same
					// cell.
					content.findViewById(cellButtonIds[j][i]).setOnLongClickListener(launchMoveActivity);
					
					findVisible = true;
					
				}
				else{
					
					content.findViewById(floatingBt[j][i]).setVisibility(View.GONE);

					content.findViewById(cellButtonIds[j][i]).setOnLongClickListener(null);
				}
			}
			
			// no stored id matched: show the last button of the cell
			if(!findVisible){
				
				// The fallback slot also gets the listener, so the cell still responds when its
				// stored value matches none of the row's ids.
				content.findViewById(floatingBt[j][floatingBt[j].length-1]).setVisibility(View.VISIBLE);

				content.findViewById(cellButtonIds[j][floatingBt[j].length-1]).setOnLongClickListener(launchMoveActivity);
			}
		}
	}

	/**
	 * Same selection as popolateFrontVisible, but it sets click listeners and looks up views in
	 * the whole activity. Each slot id must resolve to a RelativeLayout, or the cast throws
	 * ClassCastException.
	 */
	public static void popolateFrontVisibleClick(List<String> floatingIds, View.OnClickListener launchMoveActivity, Activity activity){

		for(int j=0; j<floatingIds.size(); j++){

			boolean findVisible = false;

			for(int i=0; i<floatingBt[j].length; i++){

				if(floatingIds.get(j).equals("" + floatingBt[j][i])){

					((RelativeLayout) activity.findViewById(floatingBt[j][i])).setVisibility(View.VISIBLE);

					activity.findViewById(cellButtonIds[j][i]).setOnClickListener(launchMoveActivity);

					findVisible = true;

				}
				else{

					((RelativeLayout) activity.findViewById(floatingBt[j][i])).setVisibility(View.GONE);

					activity.findViewById(cellButtonIds[j][i]).setOnClickListener(null);
				}
			}

			// no stored id matched: show the last button of the cell
			if(!findVisible){

				((RelativeLayout) activity.findViewById(floatingBt[j][floatingBt[j].length-1])).setVisibility(View.VISIBLE);

				activity.findViewById(cellButtonIds[j][floatingBt[j].length-1]).setOnClickListener(launchMoveActivity);
			}
		}
	}

	/**
	 * Moves the visible slot of one cell from nonActiveIndex to activeIndex without scanning the
	 * row. The hide step runs after the show step, so if both indices are equal the slot ends
	 * hidden with no listener.
	 */
	public static void popolateFrontVisibleClickSingle(int cellIndex, int activeIndex, int nonActiveIndex, View.OnClickListener launchMoveActivity, Activity activity){

		((RelativeLayout) activity.findViewById(floatingBt[cellIndex][activeIndex])).setVisibility(View.VISIBLE);
		activity.findViewById(cellButtonIds[cellIndex][activeIndex]).setOnClickListener(launchMoveActivity);
		((RelativeLayout) activity.findViewById(floatingBt[cellIndex][nonActiveIndex])).setVisibility(View.GONE);
		activity.findViewById(cellButtonIds[cellIndex][nonActiveIndex]).setOnClickListener(null);
	}
	
	
	/**
	 * Attaches one listener to every button of the full function list. Each id must exist in the
	 * activity's current layout; otherwise findViewById returns null and the call throws
	 * NullPointerException.
	 */
	public static void setListViewAction(View.OnClickListener listViewListener, Activity activity){
		
		for(int j=0; j<allButtonIds.length; j++){

			activity.findViewById(allButtonIds[j]).setOnClickListener(listViewListener);
		}
	}

}
