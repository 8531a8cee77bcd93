/*
 * Supplies the SQLite DDL text for each table the program uses, with one overriding getter per
 * table. Each getter builds its statement from concatenated string literals and returns it. The
 * class holds no fields and no state, so the getters can be called in any order. Several getters
 * return a CREATE TABLE followed by CREATE UNIQUE INDEX statements on that table, joined by
 * semicolons, so the statements succeed only when run in that order. Column types rely on SQLite's
 * type-affinity rules, not strict typing.
 */
package com.custom.posa.Database;

/**
 * Subclass that fills the TableDescriptor getters with SQLite syntax; every method only returns a
 * constant string.
 */
public class TableDescriptor_Sqlite extends TableDescriptor {

	@Override
	public String getARTICOLI_CREATE() {
		// Most amounts and flags here are VARCHAR, which SQLite maps to TEXT affinity, so SQL
		// comparisons on them are textual: '10.00' orders before '9.00'. AggioFisso FLOAT gets
		// REAL affinity. ID_Articoli is declared INTEGER with a single-column primary key, so it
		// becomes the rowid alias. Deleted is NOT NULL with no default, so every insert must
		// supply it. The trailing index statement only works after the table exists.
		return "CREATE TABLE articoli ( "
				+ "ID_Articoli INTEGER NOT NULL, "
				+ "Descrizione VARCHAR, "
				+ "DescrizioneEstesa VARCHAR, "
				+ "Categoria INT, "
				+ "Gruppo VARCHAR, "
				+ "Prezzo1 VARCHAR, "
				+ "Prezzo2 VARCHAR, "
				+ "Prezzo3 VARCHAR, "
				+ "Prezzo4 VARCHAR, "
				+ "PrezzoAsporto VARCHAR, "
				+ "OccupazioneForno VARCHAR, "
				+ "IVA VARCHAR, "
				+ "Reparto INT,"
				+ "RepartoAsporto INT, "
				+ "QuantitaMinima VARCHAR, "
				+ "Giacenza VARCHAR, "
				+ "UnitaDiMisura VARCHAR, "
				+ "Fornitore INT, "
				+ "CodiceArticoloFornitore VARCHAR, "
				+ "ModuloComandaPersonalizzata VARCHAR, "
				+ "LottoRiordinoNumerico VARCHAR, "
				+ "UltimoPrezzoAcquisto VARCHAR, "
				+ "Colore VARCHAR, "
				+ "Immagine TEXT, "
				+ "NonDisponibile VARCHAR, "
				+ "StampaSempreQuantita VARCHAR, "
				+ "NonVediSuConto VARCHAR, "
				+ "ModificaPrezzoDaPalmare VARCHAR, "
				+ "NoVenditaPrezzoZero VARCHAR, "
				+ "CodiceCambioListino VARCHAR, "
				+ "NumeroListino VARCHAR, "
				+ "UsaComeCoperto VARCHAR, "
				+ "Bis VARCHAR, "
				+ "Tris VARCHAR, "
				+ "DescrizioneLibera VARCHAR, "
				+ "ProdottoAPeso VARCHAR, "
				+ "PermettiSconto VARCHAR, "
				+ "NonUsareConsumazione VARCHAR, "
				+ "NumPezziConfezione VARCHAR, "
				+ "PesoUnitario VARCHAR, "
				+ "IsIngrediente VARCHAR, "
				+ "VediDescrizione VARCHAR, "
				+ "DimensioneTesto INT, "
				+ "ColoreTesto VARCHAR, "
				+ "IsMenuFisso VARCHAR, "
				+ "Posizione VARCHAR, "
				+ "CotturaObbligatoria VARCHAR, "
				+ "NoCard VARCHAR, "
				+ "AggioPercent INT, "
				+ "AggioFisso FLOAT, "
				+ "Note VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "CollegamentoRapido VARCHAR, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "FotoPath VARCHAR, "
				+ "PRIMARY KEY (ID_Articoli) "
				+ "); "
				+ "CREATE UNIQUE INDEX ID_Articoli_UNIQUE ON articoli (ID_Articoli);";
	}

	@Override
	public String getAZIENDE_BP_CREATE() {
		// Returns a single statement with no extra index. Deleted is NOT NULL with no DEFAULT, so
		// an insert that leaves it out fails. The stray leading spaces in the fragments are
		// ignored by SQL.
		return "CREATE TABLE aziendebuonipasto ( "
				+ "ID_AziendeBuoniPasto integer NOT NULL, "
				+" RagioneSociale varchar, "
				+" CodiceFiscale varchar, "
				+"PartitaIVA varchar, "
				+" Indirizzo varchar, "
				+" Comune varchar, "
				+" CAP varchar, "
				+" Provincia varchar, "
				+" Sconto varchar, "
				+" Colore varchar, "
				+"ColoreTesto varchar, "
				+"FotoPath varchar ,"
				+"Deleted VARCHAR NOT NULL, "
				+ "PRIMARY KEY (ID_AziendeBuoniPasto));";
				
	}

	@Override
	public String getBUONI_PASTO_CREATE() {
		// SQLite accepts backtick-quoted names for MySQL compatibility, and they mean the same as
		// bare names. Deleted has no NOT NULL here, so a row may leave it NULL. FotoPath is TEXT,
		// which has the same affinity as VARCHAR.
		return
				"CREATE TABLE `buonipasto` (" +
						"ID_BuoniPasto integer NOT NULL," +
						"Descrizione varchar, " +
						"Importo VARCHAR ," +
						"Colore varchar," +
						"ColoreTesto varchar, " +
						"AziendaEmettitrice varchar," +
						"FotoPath TEXT, "+
						"Deleted VARCHAR ," +
						"PRIMARY KEY (`ID_BuoniPasto`)" +
				");";
	}

	@Override
	public String getCANCELLAZIONI_CREATE() {
		// PRIMARY KEY ASC declared inline on an INTEGER column still makes id_cancellazione the
		// rowid alias. SQLite does not enforce the varchar(100) and (60) lengths.
		// data_cancellazione is NOT NULL with no default and gets NUMERIC affinity from DATETIME.
		return "CREATE TABLE cancellazioni (" +
				"id_cancellazione  INTEGER  NOT NULL PRIMARY KEY ASC," +
				"descrizione varchar(100) , " +
				" operatore varchar (60), "+
				" data_cancellazione DATETIME NOT NULL );";
	}

	@Override
	public String getCASSA_ARTICOLI_CREATE() {
		// fk_Pagina and fk_Sotto_Articolo are plain NOT NULL integers with no REFERENCES clause,
		// so the schema itself enforces no link to cassa_pagine or any other table. comemenu must
		// also be given on every insert.
		return "CREATE TABLE cassa_articoli ("+
				"ID_Cassa_Articoli INTEGER NOT NULL, "+
				"fk_Pagina INT NOT NULL, "+
				"fk_Sotto_Articolo INT NOT NULL, "+
				"Articolo INT, "+
				"ColoreLayout VARCHAR, "+
				"ColoreTestoLayout VARCHAR, "+
				"PosizioneArticolo INT, "+
				"come_sotto_pagina VARCHAR, "+
				"AliasSottoArticolo VARCHAR, "+
				"comemenu VARCHAR NOT NULL, "+
				"PRIMARY KEY (ID_Cassa_Articoli) );";
	}

	@Override
	public String getCASSA_PAGINE_CREATE() {
		// Holds a rowid-alias key plus an alias and a position, with no index beyond the primary
		// key.
		return "CREATE TABLE cassa_pagine ( "+
				"ID_Pagina INTEGER NOT NULL, "+
				"Alias VARCHAR, "+
				"PosizionePagina INT, "+
				"PRIMARY KEY (ID_Pagina) "+
				");";
	}

	@Override
	public String getCATEGORIE_CREATE() {
		// ID_Madre is an INT column with no REFERENCES clause, so nothing in the schema ties it to
		// an existing ID_Categorie. The print-copy settings come as three module/copies pairs, all
		// stored as text. The unique index is created after the table.
		return "CREATE TABLE categorie ( "
				+ "ID_Categorie INTEGER NOT NULL, "
				+ "Descrizione VARCHAR, "
				+ "Gruppo VARCHAR, "
				+ "Immagine TEXT, "
				+ "ID_Madre INT, "
				+ "ModuloComandaPrincipale VARCHAR, "
				+ "NrCopieComandaPrincipale VARCHAR, "
				+ "StampaCopia VARCHAR, "
				+ "StessoModulo VARCHAR, "
				+ "ModuloStampaCopia1 VARCHAR, "
				+ "NrCopieStampaCopia1 VARCHAR, "
				+ "ModuloStampaCopia2 VARCHAR, "
				+ "NrCopieStampaCopia2 VARCHAR, "
				+ "ModuloStampaCopia3 VARCHAR, "
				+ "NrCopieStampaCopia3 VARCHAR, "
				+ "Colore VARCHAR, "
				+ "ColoreTesto VARCHAR, "
				+ "DimensioneTesto INT, "
				+ "VediDescrizione VARCHAR, "
				+ "Posizione VARCHAR, "
				+ "StampaVociSoloSuStampanteRelativa VARCHAR, "
				+ "VediSuMenuLaterale VARCHAR, "
				+ "CategoriaChiusuraConto VARCHAR, "
				+ "ControlloForno VARCHAR, "
				+ "VisualizzaSempreQuantita VARCHAR, "
				+ "CategoriaVarianti VARCHAR, "
				+ "SegueUscitaProdottoPrincipale VARCHAR, "
				+ "ExtraConsegna VARCHAR, "
				+ "BarEsteso VARCHAR, "
				+ "CategoriaIngrediente VARCHAR, "
				+ "ID_Varianti VARCHAR, "
				+ "ID_Istruzioni VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "Tipologia VARCHAR, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "PRIMARY KEY (ID_Categorie) "
				+ ");"
				+ "CREATE UNIQUE INDEX ID_Categorie_UNIQUE ON categorie (ID_Categorie);";
				 
	}

	@Override
	public String getCLIENTI_CREATE() {
		// Card data such as the transponder code, balance, expiry and blocked flag is stored as
		// VARCHAR text. Apart from the key, only AziendaAppartenenza and CodiceClienteServer are
		// INT. The unique index name does not match the table name, and the index is created after
		// the table.
		return "CREATE TABLE clienti ( "
				+ "ID_Clienti INTEGER NOT NULL, "
				+ "RagioneSociale VARCHAR, "
				+ "CodiceFiscale VARCHAR, "
				+ "PartitaIVA VARCHAR, "
				+ "Indirizzo VARCHAR, "
				+ "Comune VARCHAR, "
				+ "Provincia VARCHAR, "
				+ "CAP VARCHAR, "
				+ "TelFisso VARCHAR, "
				+ "Fax VARCHAR, "
				+ "Email VARCHAR, "
				+ "Cellulare VARCHAR, "
				+ "Sconto VARCHAR, "
				+ "IVA VARCHAR, "
				+ "ListinoPrezzi VARCHAR, "
				+ "IsDipendente VARCHAR, "
				+ "IsCliente VARCHAR, "
				+ "IsFornitore VARCHAR, "
				+ "CorrispettivoNonPagato VARCHAR, "
				+ "AziendaAppartenenza INT, "
				+ "Dipendenti TEXT, "
				+ "ZonaAsporto VARCHAR, "
				+ "ID_TipoCard VARCHAR, "
				+ "CodiceTrasponderCard VARCHAR, "
				+ "SaldoCard VARCHAR, "
				+ "ScadenzaCard VARCHAR, "
				+ "CardBloccata VARCHAR, "
				+ "CodiceClienteServer INT, "
				+ "Trasmesso VARCHAR, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "PRIMARY KEY (ID_Clienti) "
				+ ");"
				+ "CREATE UNIQUE INDEX id_Anagrafica_Clienti_UNIQUE ON clienti (ID_Clienti);";
	}

	@Override
	public String getCONTI_APERTI_CREATE() {
		// Affinities are mixed here. ArticoloOrdinato and Noteblob are BLOB, so values are stored
		// as given. Quantita and Prezzo are FLOAT, giving REAL affinity, while Sconto and
		// prezzoNettoStorico stay text. Data is DATETIME, which SQLite gives NUMERIC affinity, so
		// a text timestamp that cannot be read as a number is kept as text. The table has no
		// Deleted column and no extra index.
		return "CREATE TABLE contiaperti ( "
				+ "ID_ContiAperti INTEGER NOT NULL, "
				+ "Cliente INT, "
				+ "Tavolo INT, "
				+ "NumeroCard VARCHAR, "
				+ "NumeroConto VARCHAR, "
				+ "CausaleMagazzino VARCHAR, "
				+ "Data DATETIME, "
				+ "PAX INT, "
				+ "PrimaConsumazione VARCHAR, "
				+ "ArticoloOrdinato BLOB, "
				+ "Descrizione VARCHAR, "
				+ "Quantita FLOAT, "
				+ "Prezzo FLOAT, "
				+ "Sconto VARCHAR, "
				+ "Sospeso VARCHAR, "
				+ "Coperti VARCHAR, "
				+ "Operatore INT, "
				+ "StatoTavolo INT, "
				+ "Preconto VARCHAR, "
				+ "Stampato VARCHAR, "
				+ "ID_Documento VARCHAR, "
				+ "NRSegue VARCHAR, "
				+ "NRUscita VARCHAR, "
				+ "ID_Asporto INT, "
				+ "Note VARCHAR, "
				+ "NomeTavolo VARCHAR, "
				+ "Noteblob BLOB, "
				+ "Documento VARCHAR, "
				+ "NProgressivo INT, "
				+ "Dipendenti TEXT, "
				+ "Reparto VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "SuSubTotale VARCHAR, "
				+ "Livello VARCHAR, "
				+ "ID_ContoRecuperato INT, "
				+ "ID_Articoli INT, "
				+ "TipoRiga INTEGER, "
				+ "ClienteTMP VARCHAR, "
				+ "prezzoNettoStorico VARCHAR, "
				+ "PRIMARY KEY (ID_ContiAperti) "
				+ ");";
	}

	@Override
	public String getDETTAGLI_BUONI_PASTO_CREATE() {
		// id_buonoPasto and id_Pagamento are required integers with no REFERENCES clause, and
		// Importo is text. The third literal packs two column definitions.
		return "CREATE TABLE dettaglibuonipasto ( "
				+ "ID_DettagliBuoniPasto INTEGER NOT NULL,"
				+ "id_buonoPasto Integer NOT NULL,"
				+ "Importo VARCHAR, id_Pagamento INTEGER NOT NULL,"
				+ "IsFatturato VARCHAR, "
				+ " PRIMARY KEY (ID_DettagliBuoniPasto)"
				+ ");";
	}

	@Override
	public String getDETTAGLI_STORICO_CREATE() {
		// TipoRiga is NOT NULL with no default, so every insert must set it; the other non-key
		// columns may be NULL. ArticoloOrdinato is INT here, while the column of the same name in
		// contiaperti is BLOB. The backtick-quoted DATAARCHIVIAZIONE is an ordinary column name.
		return "CREATE TABLE dettaglistoricoconti ( "
				+ "ID_DettagliStoricoConti INTEGER NOT NULL, "
				+ "ID_StoricoConti INT, "
				+ "Data DATETIME, "
				+ "Acquisto VARCHAR, "
				+ "PrimaConsumazione VARCHAR, "
				+ "ArticoloOrdinato INT, "
				+ "Descrizione VARCHAR, "
				+ "Quantita VARCHAR, "
				+ "Prezzo VARCHAR, "
				+ "Sconto VARCHAR, "
				+ "Documento INT, "
				+ "Operatore INT, "
				+ "`DATAARCHIVIAZIONE` DATETIME, "
				+ "Note VARCHAR, "
				+ "NoteBlob TEXT, " 
				+ "Trasmesso VARCHAR, " 
				+ "CodiceAzienda VARCHAR, " 
				+ "ID_Categorie VARCHAR, " 
				+ "ID_Reparti INT, " 
				+ "ID_Reparto VARCHAR, "
				+ "PrezzoNettoScontato VARCHAR, " 
				+ "IvaStorica VARCHAR, "
				+ "prezzoNettoStorico VARCHAR, "
				+ "TipoRiga INTEGER NOT NULL, "
				+ "ClienteTMP VARCHAR, "
				+ "NRUscita VARCHAR, "
				+ "PRIMARY KEY (ID_DettagliStoricoConti) "
				+ ");";
	}

	@Override
	public String getOPERATORI_CREATE() {
		// Nome and Deleted are NOT NULL with no default, so inserts must give both. Foto holds
		// image bytes as BLOB alongside the FotoPath text. The permission columns are VARCHAR
		// flags. The unique index follows the table.
		return "CREATE TABLE operatori ( "
				+ "ID_Operatori INTEGER NOT NULL, "
				+ "Nome VARCHAR NOT NULL, "
				+ "Password VARCHAR, "
				+ "CodiceTrasponder VARCHAR, "
				+ "Foto BLOB, "
				+ "Comande VARCHAR, "
				+ "Statistiche VARCHAR, "
				+ "EstrattoConto VARCHAR, "
				+ "Archivi VARCHAR, "
				+ "Prenotazioni VARCHAR, "
				+ "ChiusuraConto VARCHAR, "
				+ "VariazionePrezzi VARCHAR, "
				+ "ChiusuraGiornaliera VARCHAR, "
				+ "InizializzaCard VARCHAR, "
				+ "AssegnaCardAOperatore VARCHAR, "
				+ "CardCumulabile VARCHAR, "
				+ "MassimaleMensileCard VARCHAR, "
				+ "MassimaleGiornalieroCard VARCHAR, "
				+ "CalcolaSoloNumeroConsumazioni VARCHAR, "
				+ "TotaleConsumazioniMensili VARCHAR, "
				+ "TotaleDebitoMensile VARCHAR, "
				+ "NumeroCard VARCHAR, "
				+ "Storni VARCHAR, "
				+ "ImportoConsumazione VARCHAR, "
				+ "SaleDisponibili VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "SuperUser TEXT, "
				+ "Acquisti TEXT, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "FotoPath VARCHAR, "
				+ "PRIMARY KEY (ID_Operatori) "
				+ ");"
				+ "CREATE UNIQUE INDEX ID_Operatori_UNIQUE ON operatori (ID_Operatori);";
	}

	@Override
	public String getPAGAMENTI_CREATE() {
		// Each payment-type amount is a VARCHAR column, so it is stored as text. There is no
		// Deleted column and no extra index.
		return "CREATE TABLE pagamenti ( "
				+ "ID_Pagamenti INTEGER NOT NULL, "
				+ "Contanti VARCHAR, "
				+ "BuoniPasto VARCHAR, "
				+ "Assegni VARCHAR, "
				+ "CarteDICredito VARCHAR, "
				+ "Bancomat VARCHAR, "
				+ "ChipCard VARCHAR, "
				+ "Credito VARCHAR, "
				+ "stornato VARCHAR, "
				+ "PRIMARY KEY (ID_Pagamenti) "
				+ ");";
	}

	@Override
	public String getPREFERENCE_CREATE() {
		// Chiave is a TEXT primary key, so it is not a rowid alias, and SQLite builds an automatic
		// unique index for it. Chiave_UNIQUE is then created as a second index on the same column.
		// Both columns are NOT NULL with no default.
		return "CREATE TABLE preferences ( "
				+ "Chiave TEXT NOT NULL, "
				+ "Valore TEXT NOT NULL, "
				+ "PRIMARY KEY (Chiave) "
				+ ");"
				+ "CREATE UNIQUE INDEX Chiave_UNIQUE ON preferences (Chiave);";
	}

	@Override
	public String getPRENOTAZIONI_CREATE() {
		// The parentheses around the returned expression change nothing. tavolo_pren and data_pren
		// are both required, and data_pren gets NUMERIC affinity.
		return ("CREATE TABLE prenotazioni ( "
				+ "id_pren INTEGER NOT NULL, "
				+ "tavolo_pren INTEGER NOT NULL, "
				+ "desc_pren TEXT , "
				+ "data_pren DATETIME NOT NULL, "
				+ "PRIMARY KEY (id_pren) "
				+ ");");
	}

	@Override
	public String getREPARTI_CREATE() {
		// NumeroAssegnato gets its own unique index. SQLite treats NULLs as distinct in unique
		// indexes, so several rows may leave it NULL, while a second row with a value already
		// used, say '1', is rejected. Both indexes run after the table, in the order listed.
		return "CREATE TABLE reparti ( "
				+ "ID_Reparti INTEGER NOT NULL, "
				+ "NumeroAssegnato VARCHAR, "
				+ "Descrizione VARCHAR, "
				+ "Aliquota VARCHAR, "
				+ "Visibile VARCHAR, "
				+ "Prezzo VARCHAR, "
				+ "FunzioniSpeciali VARCHAR, "
				+ "Colore VARCHAR, "
				+ "ImmaginePath VARCHAR, "
				+ "AMF VARCHAR, "
				+ "StampaTicket VARCHAR, "
				+ "NoStampaScontrino VARCHAR, "
				+ "StampaSeMisto VARCHAR, "
				+ "VediDescrizione VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "PRIMARY KEY (ID_Reparti) "
				+ ");"
				+ "CREATE UNIQUE INDEX NumeroAssegnato_UNIQUE ON reparti (NumeroAssegnato);"
				+ "CREATE UNIQUE INDEX ID_Reparti_UNIQUE ON reparti (ID_Reparti);";
	}

	@Override
	public String getSALE_CREATE() {
		// Immagine and ImmaginePort are declared in one literal. Rango is the only INT column
		// apart from the key. The unique index is created after the table.
		return "CREATE TABLE sale ( "
				+ "ID_Sale INTEGER NOT NULL, "
				+ "Descrizione VARCHAR, "
				+ "Posizione VARCHAR, "
				+ "ListinoPrezzi VARCHAR, "
				+ "StampantePreConto VARCHAR, "
				+ "Predefinita VARCHAR, "
				+ "Fumatori VARCHAR, "
				+ "Mappata VARCHAR, "
				+ "Colore VARCHAR, "
				+ "Rango INT, "
				+ "TimingMedio VARCHAR, "
				+ "Risoluzione VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "Immagine TEXT,ImmaginePort TEXT, "
				+ "IconaTavoli TEXT, "
				+ "NascondiSfondoTavoli VARCHAR, "
				+ "Deleted VARCHAR NOT NULL, "
				+ "PRIMARY KEY (ID_Sale) "
				+ ");"
				+ "CREATE UNIQUE INDEX id_Sale_UNIQUE ON sale (ID_Sale);";
	}

	@Override
	public String getSPOOL_CREATE() {
		 // AUTOINCREMENT makes SQLite give each new id a value larger than any id ever used in the
		 // table, so ids of deleted rows are not reused; SQLite tracks this in its sqlite_sequence
		 // table. Unlike the other statements, this string has no trailing semicolon, and its
		 // other columns accept NULL.
		 return "CREATE TABLE spool (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,stampa varchar ,commando int, pausa varchar, descrizione varchar)";
	}
	
	@Override
	public String getSTATO_CREATE() {
		// Three columns, followed by a unique index on the key.
		return "CREATE TABLE statotavoli ( "
				+ "ID_StatoTavoli INTEGER NOT NULL, "
				+ "Descrizione VARCHAR, "
				+ "Colore VARCHAR, "
				+ "PRIMARY KEY (ID_StatoTavoli) "
				+ ");"
				+ "CREATE UNIQUE INDEX id_StatoTavoli_UNIQUE ON statotavoli (ID_StatoTavoli);";
	}

	@Override
	public String getSTORICO_CREATE() {
		// MEDIUMBLOB and LONGTEXT are not SQLite type names, but the affinity rules map a type
		// containing "BLOB" to BLOB and one containing "TEXT" to TEXT. As a result, Card and
		// Dipendenti store values like the BLOB and TEXT columns in other tables. The three IVA
		// groups and all totals are text, and DataEvasione gets NUMERIC affinity.
		return "CREATE TABLE storicoconti ( "
				+ "ID_StoricoConti INTEGER NOT NULL, "
				+ "Cliente INT, "
				+ "Tavolo INT, "
				+ "BuonoPasto INT, "
				+ "Card MEDIUMBLOB, "
				+ "NumeroConto VARCHAR, "
				+ "Data DATETIME, "
				+ "PAX VARCHAR, "
				+ "Coperti VARCHAR, "
				+ "Servizio VARCHAR, "
				+ "IVA1 VARCHAR, "
				+ "IVA2 VARCHAR, "
				+ "IVA3 VARCHAR, "
				+ "ImponibileIVA1 VARCHAR, "
				+ "ImponibileIVA2 VARCHAR, "
				+ "ImponibileIVA3 VARCHAR, "
				+ "ImportoTotaleIVA1 VARCHAR, "
				+ "ImportoTotaleIVA2 VARCHAR, "
				+ "ImportoTotaleIVA3 VARCHAR, "
				+ "Sospeso VARCHAR, "
				+ "Chiuso VARCHAR, "
				+ "Stampato VARCHAR, "
				+ "Asporto VARCHAR, "
				+ "Consegnare VARCHAR, "
				+ "Cassiere INT, "
				+ "Note VARCHAR, "
				+ "DataEvasione DATETIME, "
				+ "Documento VARCHAR, "
				+ "Pagamento VARCHAR, "
				+ "CausaleMagazzino VARCHAR, "
				+ "NProgressivo INT, "
				+ "Dipendenti LONGTEXT, "
				+ "Trasmesso VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "ID_Cliente INT, "
				+ "NomeCliente VARCHAR, "
				+ "NomeSala VARCHAR, "
				+ "NomeTavolo VARCHAR, "
				+ "ID_Fattura_Riepilogo INT, "
				+ "ID_Pagamenti INT, "
				+ "PRIMARY KEY (ID_StoricoConti) "
				+ ");";
	}

	@Override
	public String getTAVOLI_CREATE() {
		// Sala is required, while Deleted is nullable here. Sizes and positions are VARCHAR, so
		// they compare as text: a PosizioneX of '120' sorts before '95'. The table keeps two
		// position pairs, PosizioneX/PosizioneY and PosizioneX_V/PosizioneY_V, and the unique
		// index is created after it.
		return "CREATE TABLE tavoli ( "
				+ "ID_Tavoli INTEGER NOT NULL, "
				+ "Sala INT NOT NULL, "
				+ "Descrizione VARCHAR, "
				+ "Cliente INT, "
				+ "Unito VARCHAR, "
				+ "OraAperturaTavolo DATETIME, "
				+ "Importo VARCHAR, "
				+ "PAX INT, "
				+ "PostiDisponibili INT, "
				+ "Larghezza VARCHAR, "
				+ "Lunghezza VARCHAR, "
				+ "AngoloRotazione VARCHAR, "
				+ "PosizioneX VARCHAR, "
				+ "PosizioneY VARCHAR, "
				+ "Colore VARCHAR, "
				+ "Deleted VARCHAR, "
				+ "CodiceAzienda VARCHAR, "
				+ "PosizioneX_V VARCHAR, "
				+ "PosizioneY_V VARCHAR, "
				+ "ClienteTMP VARCHAR, "
				+ "PRIMARY KEY (ID_Tavoli) "
				+ ");"
				+ "CREATE UNIQUE INDEX id_Tavoli_UNIQUE ON tavoli (ID_Tavoli);";
	}

}
