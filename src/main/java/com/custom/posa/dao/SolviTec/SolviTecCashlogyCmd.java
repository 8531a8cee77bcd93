/*
 * Command strings of the '#'-separated text protocol that SolviTecCashlogy sends. SolviTecCashlogy
 * also matches them as prefixes of outgoing messages to pick the reply timeout. A command that
 * begins with another's text, such as ERROR_QUERY_SHOWALL beginning with ERROR_QUERY, is treated
 * like that command wherever such a test applies.
 */
package com.custom.posa.dao.SolviTec;

public class SolviTecCashlogyCmd {
	
	/** protocol separator */
	public static final String ProtocolSeparator="#"; 
	
	/**
	 * Reads "#I#"; SendCommand doubles the base wait for it, as it does for RESET.
	 */
	public static final String INITIALIZE="#I"+ProtocolSeparator;

	/** gets the machine informations*/
	public static final String GET_INFO							=	ProtocolSeparator+"GI"+ProtocolSeparator;
	/** gets the machine total amount*/
	public static final String CHECK_TOTAL_AMOUNT 		          =ProtocolSeparator+"T"+ProtocolSeparator;
	
	public static final String ALL_VALUES=ProtocolSeparator+"Y"+ProtocolSeparator;

	/** Reset maintenance */
	public static final String RESET_MAINTENANCE 			=ProtocolSeparator+"W"+ProtocolSeparator+"1"+ProtocolSeparator;
	
	/**
	 * DISPENSE and DISPENSE_BY_DENOMINATION get three times the base wait in both send methods.
	 */
	public static final String DISPENSE                     =ProtocolSeparator+"P"+ProtocolSeparator;

	public static final String DISPENSE_BY_DENOMINATION  =ProtocolSeparator+"U"+ProtocolSeparator;

	public static final String	WAITING_PAYMENT 					=ProtocolSeparator+"Q"+ProtocolSeparator; 

	/** #B#0# Start receiving payment */
	public static final String START_PAYMENT						=ProtocolSeparator+"B"+ProtocolSeparator+"0"+ProtocolSeparator;

	/** #J# End Payment */
	public static final String	END_PAYMENT				         =ProtocolSeparator+"J"+ProtocolSeparator;
	
	public static final String	CANCEL_OPERATION 					=ProtocolSeparator+"!"+ProtocolSeparator;

	public static final String	CLOSE        		               =ProtocolSeparator+"E"+ProtocolSeparator;
	
	/**
	 * The inactivity timer sends this after three idle minutes.
	 */
	public static final String	ERROR_QUERY  					=ProtocolSeparator+"?"+ProtocolSeparator;

	public static final String	EMPTY_BOX  					   =ProtocolSeparator+"S"+ProtocolSeparator+"2"+ProtocolSeparator;

	public static final String	RESET 						=ProtocolSeparator+"Z"+ProtocolSeparator;

	public static final String	MAINTENANCE_SCREEN		      =ProtocolSeparator+"O"+ProtocolSeparator+"1"+ProtocolSeparator;

	public static final String MAINTENANCE 					=ProtocolSeparator+"W"+ProtocolSeparator+"0"+ProtocolSeparator;

	/**
	 * EMPTY_ALL is "#V#2#0#" and PARTIAL_EMPTY is "#V#2##"; both start with "#V#2#", and only an
	 * EMPTY_ALL-prefixed message keeps the socket open after a timeout.
	 */
	public static final String EMPTY_ALL =ProtocolSeparator+"V"+ProtocolSeparator+"2"+ProtocolSeparator+"0"+ProtocolSeparator;

	public static final String PARTIAL_EMPTY=ProtocolSeparator+"V"+ProtocolSeparator+"2"+ProtocolSeparator+ProtocolSeparator;

	public static final String GET_CAPACITY 			         =ProtocolSeparator+"GC"+ProtocolSeparator;

	public static final String REFILL_IF_EMPTY				=ProtocolSeparator+"A"+ProtocolSeparator+"2"+ProtocolSeparator;

	/** Gets all errors */
	public static final String ERROR_QUERY_SHOWALL  	=ProtocolSeparator+"?"+ProtocolSeparator+"SHOWALL"+ProtocolSeparator;
	
	/**
	 * Starts with PARTIAL_EMPTY's text, so SendCommand gives it the same tripled wait.
	 */
	public static final String EMPTY_NOTES=ProtocolSeparator+"V"+ProtocolSeparator+"2"+ProtocolSeparator+ProtocolSeparator+";500,1000,2000"+ProtocolSeparator;
	
	public static final String SET_COINS_ZERO   =ProtocolSeparator+"K"+ProtocolSeparator+"2"+ProtocolSeparator;
	
	/**
	 * Reads "#RI#1#0#2#".
	 */
	public static final String TROUBLESHOOTING		            =ProtocolSeparator + "RI"          + ProtocolSeparator + "1" + ProtocolSeparator + "0" + ProtocolSeparator
			                                                + "2" + ProtocolSeparator;								

}
