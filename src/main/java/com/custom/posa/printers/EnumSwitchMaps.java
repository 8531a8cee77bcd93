/*
 * Builds five int lookup tables, one per enum, each indexed by a constant's ordinal and holding a
 * case number counted from 1 for every listed constant. A reader takes table[constant.ordinal()]
 * and switches on that int, so its case labels depend on the numbers written here, not on ordinal
 * positions, which move when constants are inserted or reordered. Five static initializers fill
 * the tables once, in textual order, during class initialization, which the JVM completes before
 * other threads can use the class. A slot left at 0 belongs to a constant that is not listed or
 * could not be resolved.
 */
package com.custom.posa.printers;

import com.custom.posa.FiscalConnection.NetPipeException;

/**
 * Mettiamo in un archivio unico tutte le mappe gli switch sulle enum
 */
public final class EnumSwitchMaps {
	/**
	 * Case numbers 1 to 8 for FiscalPrinterWaitingException.Errors, indexed by ordinal; any other
	 * slot reads 0. The field is final but the array's elements are not, so a store into it from
	 * anywhere changes the dispatch of every reader. Readers depend on it holding only what the
	 * first initializer wrote.
	 */
	public static final int[] fiscalPrinterWaitingErrorsOrdinals;
	/**
	 * Case numbers 1 to 135 for CusProtocol.Errors, assigned in the order the statements of the
	 * second initializer appear. That order need not match the enum's own declaration order,
	 * because each slot is picked by the constant's ordinal, not by its number.
	 */
	public static final int[] cusProtocolErrorsOrdinals;
    /**
     * Case numbers 1 to 13 for FiscalPrinterException.Errors. Several constants share names with
     * CusProtocol.Errors yet carry different numbers, so a value from this array must be matched
     * only against case labels meant for this array.
     */
    public static final int[] fiscalPrinterErrorsOrdinals;
    /**
     * Case numbers 1 to 9 for NetPipeException.Errors, the only enum here reached through the
     * import rather than a fully qualified name.
     */
    public static final int[] netPipeErrorsOrdinals;
    /**
     * Case numbers 1 to 91 for PrinterDriver.ComandiStampante. PrinterDriver is named without an
     * import or qualifier, so it resolves to a type in this same package.
     */
    public static final int[] comandiStampanteOrdinals;

    static {
    	// Sizing with values().length gives one slot per constant the enum has when this runs, so
    	// any ordinal is a valid index and a lookup can never go out of bounds; slots not assigned
    	// below stay 0. This call sits outside any try, so if the enum class cannot be loaded,
    	// class initialization fails instead of leaving an empty table.
    	fiscalPrinterWaitingErrorsOrdinals = new int[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.values().length];
        // Each assignment has its own try so that a NoSuchFieldError for one constant skips only
        // that slot and lets every later assignment run. A single try around the whole block would
        // abandon all entries after the first unresolved name.
        try {
            // Worked case: if Success has ordinal 0, slot 0 receives 1, and a reader evaluating
            // fiscalPrinterWaitingErrorsOrdinals[Success.ordinal()] gets 1. It gets 1 whatever
            // position Success takes in the enum, because the slot is chosen from the run-time
            // ordinal.
            fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.Success.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            // NotImplemented gets 2 here, in the CusProtocol table and in the
            // FiscalPrinterException table alike. That holds only because each of those blocks
            // lists Success then NotImplemented first; nothing else ties numbers across tables.
            fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.NotImplemented.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            // Failure is 3 in this table but 6 in the CusProtocol and FiscalPrinterException
            // tables, so a number read from one array must only be matched against case labels
            // written for that array.
            fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.Failure.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            // Busy maps to 4 here and to 8 in cusProtocolErrorsOrdinals, another case where equal
            // constant names in different enums do not give equal numbers.
            fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.Busy.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try {
        	fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.CoverOpen.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try {
        	// Cutter_error takes 6 here, while the CusProtocol.Errors constant of the same name
        	// takes 73 in its own table.
        	fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.Cutter_error.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try {
        	// ReceiptPaperOut is 7 here and 11 in fiscalPrinterErrorsOrdinals, because the two
        	// blocks list a different set of constants before it.
        	fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.ReceiptPaperOut.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try {
        	// JournalPaperOut closes the table at 8, so a read from this array yields 0 or a value
        	// from 1 to 8. A reader's switch needs a default branch to handle the 0 of any
        	// unlisted constant.
        	fiscalPrinterWaitingErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterWaitingException.Errors.JournalPaperOut.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        
	}
    
	static {
		// Second initializer; it writes only its own array and reads none of the others, so the
		// order among the five blocks does not change any result. An uncaught throwable here,
		// unlike the caught NoSuchFieldError, makes initialization of the whole class fail. Every
		// later use of any of the five fields then fails too.
		cusProtocolErrorsOrdinals = new int[com.custom.posa.CustomDrv.CusProtocol.Errors.values().length];
		// The empty catch handles only NoSuchFieldError, which the JVM raises when a referenced
		// enum constant is absent from the enum class loaded at run time. The slot for that name
		// simply keeps its 0.
		try {
			// Numbering restarts at 1 in every table, so Success is 1 here as in the other four
			// maps; the repeats carry no shared meaning.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Success.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.NotImplemented.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			// A reader indexing with WrongBcc.ordinal() reads 3 and reaches the branch labelled 3
			// in a switch over this table.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.WrongBcc.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Closed is 4 here but 3 in fiscalPrinterErrorsOrdinals.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Closed.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Illegal.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Failure.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Timeout takes 7. The NetPipeException table's E_timeOut is a constant of a different
			// enum and takes 9 there.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Timeout.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Busy.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.DateIllegal.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			// FatalError is 10 here and 7 in the FiscalPrinterException table.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.FatalError.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.DateCannotBeModified.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.FileError.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Constant names are written exactly as the enum declares them. A name the enum does
			// not declare fails compilation, while a name missing only from the class loaded at
			// run time is caught below and leaves its slot at 0.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.ParamtersError.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.WrongCommand.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.TotalError.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.NegativeTotal.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
		}
		try {
			// PortClosed takes 17 in this table, whereas NetPipeException's E_PortClosed takes 2
			// in netPipeErrorsOrdinals.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.PortClosed.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.UnknowError.ordinal()] = 18;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Not_Present.ordinal()] = 19;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.MF_Read_error.ordinal()] = 20;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Not_Documented.ordinal()] = 21;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Operatore_telefonico_error.ordinal()] = 22;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Wrong_value.ordinal()] = 23;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Internal_code_error.ordinal()] = 24;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Every number in this table is used once. Giving two constants the same number would
			// send both to one case label in every switch that reads the table.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Operation_impossible.ordinal()] = 25;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.MF_matr_programming.ordinal()] = 26;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Word_total_error.ordinal()] = 27;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Paper_end_error.ordinal()] = 28;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Date_not_equals_error.ordinal()] = 29;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Date_time_format_error.ordinal()] = 30;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Date_before_curren_error.ordinal()] = 31;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Total_rec_exeded_error.ordinal()] = 32;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Customer_not_present_error.ordinal()] = 33;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Alimentezione_testina_error.ordinal()] = 34;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Password_ftp_errata.ordinal()] = 35;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_not_present_error.ordinal()] = 36;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Total_days_exeded_error.ordinal()] = 37;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Command_length_error.ordinal()] = 38;
		} catch (NoSuchFieldError e) {
		}
		try {
			// A CusProtocol.Errors constant that gets no line in this block reads 0. Readers'
			// switches then handle it through their default branch until a line is added with the
			// next unused number.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Zerosets_not_possible.ordinal()] = 39;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Payment_incomplete_error.ordinal()] = 40;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Document_writing_error.ordinal()] = 41;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Db_engine_error.ordinal()] = 42;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_no_custom_data_error.ordinal()] = 43;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Display_not_present_error.ordinal()] = 44;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dates_not_equals_error.ordinal()] = 45;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_not_writed_error.ordinal()] = 46;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.User_stop_error.ordinal()] = 47;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_not_recognized_error.ordinal()] = 48;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Sd_mmc_password_request_error.ordinal()] = 49;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_end_error.ordinal()] = 50;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mf_disconnected_error.ordinal()] = 51;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_init_impossible_error.ordinal()] = 52;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_near_end_error.ordinal()] = 53;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_wrong_error.ordinal()] = 54;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Wrong_comunication_error.ordinal()] = 55;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Cover_open_error.ordinal()] = 56;
		} catch (NoSuchFieldError e) {
		}
		try {
			// A reader passing a null constant fails with NullPointerException at its own
			// ordinal() call, before this table is read; the table itself has no entry for null.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Training_mode_active_error.ordinal()] = 57;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Ecr_not_fiscalizzabile_error.ordinal()] = 58;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Funzione_non_ammessa_error.ordinal()] = 59;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Utente_non_riconosciuto_error.ordinal()] = 60;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Impostatione_error.ordinal()] = 61;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Superato_importo_massimo_error.ordinal()] = 62;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.File_non_disponibile_error.ordinal()] = 63;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Memory_end_error.ordinal()] = 64;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Upgrade_fallito_error.ordinal()] = 65;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Contatori_non_azzerati_error.ordinal()] = 66;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.File_not_found_error.ordinal()] = 67;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Date_time_not_set_error.ordinal()] = 68;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Each statement calls ordinal() on its own constant, so the slot written is right
			// even when the enum declares Mf_full_error at a position other than the one its
			// number 69 might suggest.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mf_full_error.ordinal()] = 69;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Receiving_data_error.ordinal()] = 70;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Xml_sintax_error.ordinal()] = 71;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mf_serialized_error.ordinal()] = 72;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Cutter_error.ordinal()] = 73;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Zerosets_neded_error.ordinal()] = 74;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Transaction_error.ordinal()] = 75;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_wrong_length_error.ordinal()] = 76;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_data_not_saved_error.ordinal()] = 77;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mf_not_present_error.ordinal()] = 78;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Testina_non_collegata_error.ordinal()] = 79;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mf_not_serialized_erro.ordinal()] = 80;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Reparto_inesistente_error.ordinal()] = 81;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Temp_testina_error.ordinal()] = 82;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Importo_minimo_non_raggiunto.ordinal()] = 83;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Qta_non_specificata_error.ordinal()] = 84;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Contante_insufficiente_error.ordinal()] = 85;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Low_battery_error.ordinal()] = 86;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Pagamento_non_valido_error.ordinal()] = 87;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Dgfe_no_data_error.ordinal()] = 88;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Password_error.ordinal()] = 89;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Riscuotere_credito_error.ordinal()] = 90;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Modificatore_error.ordinal()] = 91;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Valore_non_ammesso_error.ordinal()] = 92;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Operatore_gia_inserito_error.ordinal()] = 93;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Modificatore_inesistente_error.ordinal()] = 94;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Numbers rise by one per statement with no gaps from 1 to 135, so the highest number
			// written also equals the count of listed constants.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Importo_pagamento_eccessivo_error.ordinal()] = 95;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Plu_inesistente_error.ordinal()] = 96;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Resto_eccessivo_error.ordinal()] = 97;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Credito_eccessivo_error.ordinal()] = 98;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Pagamento_inesistente_error.ordinal()] = 99;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Operatore_inesistente_error.ordinal()] = 100;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Cliente_inesistente_error.ordinal()] = 101;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.No_convenzioni_error.ordinal()] = 102;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Preconto_inesistente_error.ordinal()] = 103;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Cliente_obbligatorio_error.ordinal()] = 104;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Funzione_non_attiva_error.ordinal()] = 105;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Memoria_esaurita_azzeramento_finanziario_error.ordinal()] = 106;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Mancata_conferma_error.ordinal()] = 107;
		} catch (NoSuchFieldError e) {
		}		
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.FTP_error.ordinal()] = 108;			
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Manca_codice_cliente_error.ordinal()] = 109;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Codice_cliente_error.ordinal()] = 110;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Serial_number_error.ordinal()] = 111;
		} catch (NoSuchFieldError e) {
		}		
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Licenza_gia_attiva_error.ordinal()] = 112;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Licenza_non_acquistata_error.ordinal()] = 113;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Each line stands apart from the others, so an entry can be inserted anywhere in the
			// list as long as it takes a number no other line in this table uses.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Registrazione_error.ordinal()] = 114;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Batteria_esaurita_error.ordinal()] = 115;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Http_risposta_error.ordinal()] = 116;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.Ricarica_error.ordinal()] = 117;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.HW_NON_COMPATIBILE.ordinal()] = 118;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_posa_not_present_error.ordinal()] = 119;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_kom_not_present_error.ordinal()] = 120;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_posa_not_valid_error.ordinal()] = 121;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_posa_not_valid_hwkey_not_present_error.ordinal()] = 122;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_posa_not_valid_printer_not_responding_error.ordinal()] = 123;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_posa_not_valid_printer_ok_but_nf_error.ordinal()] = 124;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.License_kom_not_valid_error.ordinal()] = 125;
		} catch (NoSuchFieldError e) {
		}		
		try {
			// Lower-case names such as negative_vat_error are referenced with exactly the spelling
			// the enum uses, since Java names are case-sensitive.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.negative_vat_error.ordinal()] = 126;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.null_vat_error.ordinal()] = 127;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.telematico_busy.ordinal()] = 128;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.telematico_periodo_inattivo.ordinal()] = 129;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.header_not_correct.ordinal()] = 130;
		} catch (NoSuchFieldError e) {
		}
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.errore_tamper.ordinal()] = 131;
		} catch (NoSuchFieldError e) {
		}
		
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.export_busy.ordinal()] = 132;
		} catch (NoSuchFieldError e) {
		}
		
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.fw_not_licensed.ordinal()] = 133;
		} catch (NoSuchFieldError e) {
		}
		
		try {
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.change_forbidden_error.ordinal()] = 134;
		} catch (NoSuchFieldError e) {
		}
		
		try {
			// wait_reading_confirmation closes the table at 135. The next constant would take 136,
			// leaving the existing numbers, on which readers' case labels depend, unchanged.
			cusProtocolErrorsOrdinals[com.custom.posa.CustomDrv.CusProtocol.Errors.wait_reading_confirmation.ordinal()] = 135;
		} catch (NoSuchFieldError e) {
		}		
	}
	
    static {
        // Third initializer: thirteen FiscalPrinterException.Errors constants get 1 to 13, sized
        // and guarded like the tables above.
        fiscalPrinterErrorsOrdinals = new int[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.values().length];
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.Success.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.NotImplemented.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            // Closed is 3 here, one lower than in the CusProtocol table, because no WrongBcc entry
            // precedes it in this block.
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.Closed.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.Disconnected.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try {
            // Illegal gets 5 both here and in the CusProtocol table, since each block lists
            // exactly four constants before it.
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.Illegal.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.Failure.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.FatalError.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.TotalError.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.DateIllegal.ordinal()] = 9;
        } catch (NoSuchFieldError e) { }
        try {
            // CoverOpen is 10 here and 5 in fiscalPrinterWaitingErrorsOrdinals.
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.CoverOpen.ordinal()] = 10;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.ReceiptPaperOut.ordinal()] = 11;
        } catch (NoSuchFieldError e) { }
        try {
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.JournalPaperOut.ordinal()] = 12;
        } catch (NoSuchFieldError e) { }
        try {
            // NegativeTotal closes this table at 13; the CusProtocol constant of the same name is
            // 16 in its table.
            fiscalPrinterErrorsOrdinals[com.custom.posa.CustomDrv.FiscalPrinterException.Errors.NegativeTotal.ordinal()] = 13;
        } catch (NoSuchFieldError e) { }
    }
    static {
        // NetPipeException is imported above, so this block names it directly; its nine listed
        // constants take 1 to 9.
        netPipeErrorsOrdinals = new int[NetPipeException.Errors.values().length];
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.Success.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            // E_PortClosed takes 2, directly after Success, so case 2 in a switch over this table
            // matches only that constant.
            netPipeErrorsOrdinals[NetPipeException.Errors.E_PortClosed.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.E_PortRemoved.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.E_WrongPort.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try {
            // E_PortAlreadyOpened takes 5. Values here run 1 to 9 with no gaps, so this table
            // holds at most nine distinct non-zero values.
            netPipeErrorsOrdinals[NetPipeException.Errors.E_PortAlreadyOpened.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.E_Failure.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.E_NoConnection.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try {
            netPipeErrorsOrdinals[NetPipeException.Errors.E_UNRESOLVED_IP.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        try {
			// E_timeOut closes the table at 9. Its different indentation and catch layout change
			// nothing about how the entry is written or skipped.
			netPipeErrorsOrdinals[ NetPipeException.Errors.E_timeOut.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
    }
     static {
        // Last initializer, for PrinterDriver.ComandiStampante. Its 91 listed constants take 1 to
        // 91 in statement order, and the slot of any constant without a line here reads 0.
        comandiStampanteOrdinals = new int[PrinterDriver.ComandiStampante.values().length];
        try {
            // SCONTRINO takes 1. Since the slot is chosen from its run-time ordinal, a reader's
            // case 1 stays bound to SCONTRINO even if other constants are declared before it in
            // the enum.
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SCONTRINO.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.FATTURA.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.FATTURA_BP.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RICEVUTA_FISCALE.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.STATISTICHE_MACRO.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.ESTRATTO.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.ESTRATTO_TAVOLO.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RICEVUTA_POS.ordinal()] = 9;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.PROGRESSIVO_SCONTRINO.ordinal()] = 10;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.PROGRESSIVO_CHIUSURA.ordinal()] = 11;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.STEP_PRINTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.TEST_STAMPANTE.ordinal()] = 13;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.APRI_COVER_CARTA.ordinal()] = 14;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.AVANZA_CARTA.ordinal()] = 15;
        } catch (NoSuchFieldError e) { }
        try {
            // RISTAMPA_DOC_NUM is 16 and RISTAMPA_DOC further down is 35; names that share a
            // prefix are separate constants with unrelated numbers.
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_DOC_NUM.ordinal()] = 16;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.IMPOSTA_INSTESTAZIONE.ordinal()] = 17;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SCONTRINO_TEST.ordinal()] = 18;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SCRIVI_DISPLAY.ordinal()] = 19;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SCRIVI_DISPLAY_SCROLL.ordinal()] = 20;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SET_IVA.ordinal()] = 21;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SET_REPARTI.ordinal()] = 22;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_PRECONTO.ordinal()] = 23;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_RICEVUTA_FISCALE.ordinal()] = 24;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA.ordinal()] = 25;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP.ordinal()] = 26;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.PREVIEW_FATTURA_RIEPILOGATIVA.ordinal()] = 27;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP.ordinal()] = 28;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RESOCONTO_FATTURA_BP.ordinal()] = 29;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.VERSAMENTO.ordinal()] = 30;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.POS_RECEIPT.ordinal()] = 31;
        } catch (NoSuchFieldError e) { }  
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.POS_CONNECTOR_OP.ordinal()] = 32;
        } catch (NoSuchFieldError e) { }      
        try {
            // The missing spaces around =33 here and =42 below are only layout; each line still
            // stores its literal into its constant's slot.
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SCN_REGALO.ordinal()] =33;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.PRELIEVO.ordinal()] = 34;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[PrinterDriver.ComandiStampante.RISTAMPA_DOC.ordinal()] = 35;
        } catch (NoSuchFieldError e) { }
        try {
            comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.RISTAMPA_SCONTRINO.ordinal()] = 36;
        } catch (NoSuchFieldError e) { }
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.STAMPA_BUONO_SCONTO.ordinal()] = 37;
		} catch (NoSuchFieldError e) {
		 }
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.STAMPA_MONOPOLI.ordinal()] = 38;
		} catch (NoSuchFieldError e) { 
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.STATISTICHE.ordinal()] = 39;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.VERIFICA_PERIODICA.ordinal()] = 40;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.ATTIVA_BUZZER.ordinal()] = 41;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DISATTIVA_BUZZER.ordinal()] =42;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.ATTIVA_BUFFER.ordinal()] = 43;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DISATTIVA_BUFFER.ordinal()] = 44;
		} catch (NoSuchFieldError e) {
		}
        try {
			comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SET_CONTASTO_DISPLAY.ordinal()] = 45;
		} catch (NoSuchFieldError e) {
		}
        try {
      		comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.GET_INFO.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
        }
        try {
    		comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.GET_INFO_RT.ordinal()] = 47;
      } catch (NoSuchFieldError e) {
      } 
        
        // From here each entry is written on one line with its catch on the next. The effect is
        // the same as the longer form above: one guarded store per constant.
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SET_OPERATORI.ordinal()]=48; }
        catch (NoSuchFieldError e){}
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SET_FOOTER.ordinal()]=49; }
        catch (NoSuchFieldError e){}
        
        try { comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SET_DATA.ordinal()]=50; }
        catch (NoSuchFieldError e){}
       
        try { comandiStampanteOrdinals[PrinterDriver.ComandiStampante.SET_TENDER.ordinal()]=51; }
        catch (NoSuchFieldError e){}
  
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.Z_REPORT.ordinal()] = 52;  }
         catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.X_REPORT.ordinal()] = 53;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.RT_WAIT_END_SSL_OPERATION.ordinal()] = 54;  }
        catch(NoSuchFieldError e){} 
         
        try { comandiStampanteOrdinals[PrinterDriver.ComandiStampante.LEGGI_DGFE.ordinal()] = 55;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[PrinterDriver.ComandiStampante.LEGGI_MEM.ordinal()] = 56;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.FISCALIZZA.ordinal()] = 57;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[PrinterDriver.ComandiStampante.CAMBIA_DGFE.ordinal()] = 58;  }
        catch(NoSuchFieldError e){}     
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.APPRENDIMENTO.ordinal()] = 59;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.NO_APPRENDIMENTO.ordinal()] = 60;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DISPLAY_DEFAULT.ordinal()] = 61;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.PRENOTAZIONI.ordinal()] = 62;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[  PrinterDriver.ComandiStampante.SEGNA_POSTO.ordinal()] = 63;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.TERMINA_STAMPA_DGFE.ordinal()] = 64;  }
        catch(NoSuchFieldError e){}  
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.ApriCasseto.ordinal()] = 65;  }
        catch(NoSuchFieldError e){}    
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DELIVERA_RIEPILOGO.ordinal()] = 66;  }
        catch(NoSuchFieldError e){}    
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.COMANDA.ordinal()] = 67;  }
        catch(NoSuchFieldError e){}    
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.RISTAMPA.ordinal()] = 68;  }
        catch(NoSuchFieldError e){}    
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SOLLECITO.ordinal()] = 69;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SPOSTAMENTO.ordinal()] = 70;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.UNIONE.ordinal()] = 71;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.COMANDE_ESTRATTO.ordinal()] = 72;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SPOSTAMENTO_PARZIALE.ordinal()] = 73;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.COMANDE_SCONTRINO.ordinal()] = 74;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.COMANDE_FATTURA.ordinal()] = 75;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.COMANDA_DA_SCONTRINO.ordinal()] = 76;  }
        catch(NoSuchFieldError e){}   
        
        // Numbers stay consecutive with no gaps in this table as well, so 77 here means STORNO is
        // the seventy-seventh listed constant.
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.STORNO.ordinal()] = 77;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.RIEPILOGO_COMANDA.ordinal()] = 78;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.RIEPILOGO_STORNI.ordinal()] = 79;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.ORDINE_EVASO.ordinal()] = 80;  }
        catch(NoSuchFieldError e){}   
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DOC_ANNULLO.ordinal()] = 81;  }
        catch(NoSuchFieldError e){}      
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DOC_RESO.ordinal()] = 82;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.DOC_ERR_INVIO_TELEMATICO.ordinal()] = 83;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.CANCELLA_SCONTRINO_CORRENTE.ordinal()] = 84;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.SET_LOTTERY_CODE.ordinal()] = 85;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.GET_LOTTERY_INFO.ordinal()] = 86;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.GET_LOTTERY_INFO_6510.ordinal()] = 87;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.PRINT_QR.ordinal()] = 88;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.LICENSE_DISMISS.ordinal()] = 89;  }
        catch(NoSuchFieldError e){} 
        
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.GET_PDF_FILES.ordinal()] = 90;  }
        catch(NoSuchFieldError e){} 
        
        // MESSAGGIO_CENTRO_DI_PRODUZIONE takes 91, the highest number in this table. The next
        // constant added here would take 92, so that existing case labels keep their meaning.
        try { comandiStampanteOrdinals[ PrinterDriver.ComandiStampante.MESSAGGIO_CENTRO_DI_PRODUZIONE.ordinal()] = 91; }
        catch(NoSuchFieldError e){} 
        
    }
}
