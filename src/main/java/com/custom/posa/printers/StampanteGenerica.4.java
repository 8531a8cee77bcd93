package com.custom.posa.printers;

import android.annotation.SuppressLint;
import android.util.Log;
import com.custom.posa.Database.DbManager;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.NonFiscalConnection.NonFiscalPrinterException;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.logger.clLogger;
import com.custom.posa.utils.Converti;

import java.io.IOException;

/**
 * Non-fiscal printer driver. Each call to eseguiComando connects, runs one command and closes the
 * port in finally. Every path except STAMPA_LOGO, GET_INFO_NF and an interrupted retry wait
 * reports back to listener.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver
{
    /**
     * Overwritten by every eseguiComando call, including the retry, so they only describe the
     * command in progress.
     */
    public PrinterDriver.ComandiStampante comandi;
    public DatiStampante datiStampante;
    public CommPort commPort;
    /**
     * Set while the single retry after a broken pipe or refused connection runs. A failure seen
     * while it is set is reported instead of retried again, which stops the recursion.
     */
    public boolean busy = false;

    /**
     * Time of the last display write that found the serial device disconnected. It is static, so
     * every instance shares it. For example, with an error at time t, a display write at t+3500 ms
     * is refused and one at t+4001 ms is tried again.
     */
    public static long delayMillis;
    /**
     * Set only by a SCRIVI_DISPLAY that found the serial device disconnected on a FusionNF setup.
     * Any other call that reaches the finally block with a port clears it.
     */
    public static boolean displayErrorPending = false;

    /**
     * Before connecting, it filters out commands that need no printer. It then connects, checks
     * the cover on IsConti printers and dispatches the command. I/O failures caused by a broken
     * pipe or a refused connection are retried once.
     */
    @Override
    public void eseguiComando(PrinterDriver.ComandiStampante comando, DatiStampante datiStampante) throws InterruptedException {
        // Declared outside the try so the finally block can drop pending data and arm the display
        // delay.
        boolean deviceNotConnected = false;
        this.datiStampante = datiStampante;
        this.comandi = comando;
        try {
            // A printer with no ip is reported as printed without connecting or sending anything.
            if (datiStampante.ip == null) {
                listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
            } else if (StaticState.IsFusionNF() && comando == PrinterDriver.ComandiStampante.SCRIVI_DISPLAY && displayErrorPending && (System.currentTimeMillis() - delayMillis) <= 4000) {
                // display writes are refused for 4 seconds after the serial device was found disconnected
                if (listener != null)
                    listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_SINTASSI_XML);
            } else {
                // documents left to the fiscal printer are confirmed without connecting
                switch (comando) {
                    case STAMPA_DOCUMENTO:
                        // The 1.2 s wait runs before connecting. If it is interrupted, the general
                        // catch below reports ERRORE_GENERICO.
                        Thread.sleep(1_200);
                        break;
                    case SCONTRINO:
                        if (StaticState.Impostazioni.StampaScontrino && !StaticState.Impostazioni.StampaScontrinoNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case FATTURA:
                        if (StaticState.Impostazioni.StampaFattura && !StaticState.Impostazioni.StampaFatturaNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case FATTURA_BP_PREVIEW:
                    case FATTURA_BP:
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && !StaticState.Impostazioni.StampaFatturaBpNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case FATTURA_RIEPILOGATIVA_PREVIEW:
                    case FATTURA_RIEPILOGATIVA:
                        // Summary invoices use the same StampaFatturaNonFisc flag as plain
                        // invoices, not a flag of their own.
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && !StaticState.Impostazioni.StampaFatturaNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case ESTRATTO_SCONTRINO_FISCALE:
                    case ESTRATTO_SCONTRINO_NON_FISCALE:
                        if (StaticState.Impostazioni.StampaEstratto && !StaticState.Impostazioni.StampaEstrattoNonFisc) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    case STAMPA_DOCUMENTO_MANUALE:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                            return;
                        }
                        break;
                    default: break;
                }

                // Every command below this point needs the connection. The early returns above
                // still pass through finally, which closes whatever commPort holds.
                Connetti(datiStampante);

                // On IsConti printers a non-zero cover status aborts before anything is sent. The
                // catch below reports the response carried by the exception.
                if (datiStampante.IsConti){
                    int coverStatus = this.readCoverStatus();
                    if (coverStatus != 0)
                        throw new NonFiscalPrinterException(this.fromErrorCode(coverStatus));
                }

                // comandi equals comando here, because both were set at the top of this call.
                switch (comandi) {
                    case STAMPA_DOCUMENTO:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            // With non-fiscal document printing enabled, this prints the same
                            // statistics as PRINT_STATISTICS.
                            listener.riceviMessaggio(printStatistics());
                        }
                        break;

                    case STAMPA_DGFE:
                        listener.riceviMessaggio(stampaDGFE(datiStampante.Descrizione));
                        break;
                    case SCONTRINO:
                    case SCONTRINO_MANUALE:
                        // prezzoIvato is in scope for the whole switch. Each later case assigns it
                        // before reading it, so a new case that reads it must assign it too.
                        boolean prezzoIvato = false;

                        // Only the automatic receipt takes the price mode from isFusionNfPrinter.
                        // SCONTRINO_MANUALE always uses false.
                        if (comandi == PrinterDriver.ComandiStampante.SCONTRINO)
                            prezzoIvato = isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaScontrino && StaticState.Impostazioni.StampaScontrinoNonFisc)
                            listener.riceviMessaggio(prepScontrino(true, false, prezzoIvato, comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case RICEVUTA_FISCALE:
                    case RICEVUTA_FISCALE_MANUALE:
                        if (comandi == PrinterDriver.ComandiStampante.RICEVUTA_FISCALE)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        if (StaticState.Impostazioni.StampaRicevutaFiscale) {
                            if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                listener.riceviMessaggio(prepFattura(false, prezzoIvato, false));
                            else
                                listener.riceviMessaggio(prepTaccaNera(false, false, false, false, prezzoIvato, false));
                        } else {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        }
                        break;

                    case FATTURA:
                    case FATTURA_MANUALE:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        // The last branch is reached only by FATTURA_MANUALE. FATTURA with the
                        // same flags already returned before connecting.
                        if (StaticState.Impostazioni.StampaFattura && StaticState.Impostazioni.StampaFatturaNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA)
                                    listener.riceviMessaggio(prepTaccaNera(true, false, false, true, prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, false, false, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA)
                                    listener.riceviMessaggio(prepFattura(true, prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFattura(true, prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFattura)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // Unlike plain invoices, the meal-voucher and summary cases answer
                    // NIENTE_DA_STAMPARE, not SUCCESS, when the document is enabled but left to
                    // the fiscal printer.
                    case FATTURA_BP_PREVIEW:
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc)
                            listener.riceviMessaggio(prepFatturaBpPreview());
                        else if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case FATTURA_BP:
                    case FATTURA_BP_MANUALE:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA_BP)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        // The NIENTE_DA_STAMPARE branch is reached only by FATTURA_BP_MANUALE.
                        // FATTURA_BP with those flags already returned before connecting.
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaBpTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP)
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, true, false, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_BP)
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFatturaBp(prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case FATTURA_RIEPILOGATIVA_PREVIEW:
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc)
                            listener.riceviMessaggio(prepFatturaRiepilogativaPreview());
                        else if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case FATTURA_RIEPILOGATIVA:
                    case FATTURA_RIEPILOGATIVA_MANUALE:
                        if (comandi == PrinterDriver.ComandiStampante.FATTURA_RIEPILOGATIVA)
                            prezzoIvato = isFusionNfPrinter(datiStampante);
                        else
                            prezzoIvato = false;

                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc) {
                            if (StaticState.Impostazioni.StampaFatturaRiepTaccaNera) {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepTaccaNera(true, false, true, false, prezzoIvato, true));
                            } else {
                                if (comandi == PrinterDriver.ComandiStampante.RISTAMPA_FATTURA_RIEP)
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, false));
                                else
                                    listener.riceviMessaggio(prepFatturaRiepilogativa(prezzoIvato, true));
                            }
                        } else if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.FATTURA_NON_ABILITATA);
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.NIENTE_DA_STAMPARE);
                        break;

                    case ESTRATTO_SCONTRINO_FISCALE:
                    case ESTRATTO_SCONTRINO_FISCALE_MANUALE:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc)
                            listener.riceviMessaggio(prepScontrino(false, false, prezzoIvato, comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // This differs from the fiscal extract only in the second argument passed to
                    // prepScontrino.
                    case ESTRATTO_SCONTRINO_NON_FISCALE:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc)
                            listener.riceviMessaggio(prepScontrino(false, true, prezzoIvato,comandi));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case STAMPA_DOCUMENTO_MANUALE:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            // The listener gets printReceipt's response and then a SUCCESS, so it
                            // receives two messages for this command.
                            listener.riceviMessaggio(printReceipt(prezzoIvato));

                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else if (!StaticState.Impostazioni.AbilitaStampaDocumenti) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.DOCUMENTI_NON_ABILITATI);
                        } else {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        }
                        break;

                    // Success is reported without reading any result. Only an exception from
                    // doApriCassetto changes the outcome.
                    case APRI_CASSETTO:
                        doApriCassetto();

                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case AVANTI_RULLO:
                        doPaperFeed();
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case PRENOTA_TAVOLO:
                        doOpenPaperCover();
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case SCRIVI_DISPLAY:
                        listener.riceviMessaggio(scriviDisplay());
                        break;

                    case TEST_HARDWARE:
                        listener.riceviMessaggio(testHardware());
                        break;

                    // The connection is opened and closed, but nothing else is sent.
                    case BUZZER:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case GET_INFO_NF:
                        // The result goes only to stampaToast, and riceviMessaggio is never called
                        // for this command.
                        listener.stampaToast(getInfoNf());
                        break;

                    case GET_PRINTER_STATUS:
                        // CONNESSIONE_SUCCESS is sent before the status is read, so a later
                        // failure reaches the listener as a second message.
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.CONNESSIONE_SUCCESS);

                        StampanteListener.RispostaStampante[] response = CheckStatusAndGetResponse(datiStampante);
                        String status = "";
                        // Only the first three entries are read, giving one character per entry
                        // depending on whether it is SUCCESS. A shorter array throws, and the
                        // command ends as ERRORE_GENERICO.
                        for (int i = 0; i< 3; i++){
                            status = status + Converti.booleToInt(!response[i].equals(StampanteListener.RispostaStampante.SUCCESS));
                        }
                        listener.stampaToast(status);
                        break;

                    case CONNETTI:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case PRINT_STATISTICS:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(printStatistics());
                        }
                        break;

                    case SIMPLE_PRINT_STATISTICS:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaStatisticheSimple());
                        }
                        break;

                    case STAMPA_PRELIEVO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaPrelievo(prezzoIvato));
                        }
                        break;

                    case STAMPA_VERSAMENTO:
                        prezzoIvato =  isFusionNfPrinter(datiStampante);

                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaVersamento(prezzoIvato));
                        }
                        break;

                    case STAMPA_SCONTRINO:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaPosReceipt());
                        }
                        break;
                    case STAMPA_SCONTRINO_REGALO:
                        if (!StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        } else {
                            listener.riceviMessaggio(stampaScontrinoRegalo());
                        }
                        break;

                    case STAMPA_DUPLICATI:
                        listener.riceviMessaggio(prepRiepilogo(false));
                        break;

                    case STAMPA_RIEPILOGO_COMPLETO:
                        listener.riceviMessaggio(prepRiepilogo(true));
                        break;

                    case STAMPA_STORNO:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepStorno());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case STAMPA_VENDITA_MONOPOLI:
                        // The setting is read before the flags are checked. An empty list throws
                        // and ends as ERRORE_GENERICO. Only the exact, case-sensitive value "NF"
                        // enables printing.
                        String StampaNF = new DbManager().getMonopolioSettings("StampaNF").get(0);

                        if (StaticState.Impostazioni.StampaDocumentiNonfiscale && StampaNF.equals("NF"))
                            listener.riceviMessaggio(prepScontrinoMonopoli(false));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    case RISTAMPA_ULT_COMANDA:
                        listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case STAMPA_COMANDA:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepComanda(datiStampante.IsConti));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case STAMPA_RIEPILOGO:
                        // Whether this is a delivery printer is looked up by the ip alone.
                        boolean deliveryPrinter = isDeliveryPrinter(datiStampante.ip);
                        if (StaticState.Impostazioni.AbilitaStampaComande && deliveryPrinter)
                            listener.riceviMessaggio(prepDeliveraRiepilogo());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case STAMPA_ORDINE_EVASO:
                        listener.riceviMessaggio(prepOrdineEvaso());
                        break;

                    case STAMPA_PRENOTAZIONI:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(printReservations());
                        }else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                    case STAMPA_CONTROCASSE:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            listener.riceviMessaggio(printReservedSlip());
                        }else listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // No response is sent to the listener for this command.
                    case STAMPA_LOGO:
                        break;

                    case STAMPA_POS_CONNECTOR_SERVICE:
                        listener.riceviMessaggio(doPrintPosConnectorService());
                        break;

                    case STAMPA_MESSAGGIO_CENTRO_PRODUZIONE:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepMessaggioCentroDiProduzione());
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;

                    // Any command without its own case, ristampe included, prints a comanda when
                    // comande are enabled.
                    default:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            listener.riceviMessaggio(prepComanda(datiStampante.IsConti));
                        else
                            listener.riceviMessaggio(StampanteListener.RispostaStampante.SUCCESS);
                        break;
                }
            }
        } catch (IOException e1) {
            Log.e("PosA", "", e1);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();

            //disconnette il socket della stampante in caso di errore i/o
            //e riprova una volta il comando
            if (!e1.getMessage().equals("sendto failed: EPIPE (Broken pipe)") && (!e1.getMessage().contains("ECONNREFUSED (Connection refused)") || busy) || busy) {
                // Only this exact message marks the serial device as disconnected, which drives
                // the discard and the display delay in finally.
                deviceNotConnected = e1.getMessage().equals("serial custom device not connected");
                // Cleared so that the next failure on this instance may be retried again.
                busy = false;
                listener.riceviMessaggio(StampanteListener.RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER);
            } else {
                try {
                    // Set before the retry so that a second failure inside it takes the reporting
                    // branch instead of recursing.
                    busy = true;
                    // The port is closed before the retry, and the cached socket for this ip is
                    // removed from StaticState.hSocket so the retry does not find it there.
                    commPort.close();
                    // A refused connection waits 3 s before retrying. A broken pipe retries at
                    // once.
                    if(e1.getMessage().contains("ECONNREFUSED (Connection refused)"))
                        Thread.sleep(3_000);

                    //l'indirizzo ip non può essere nullo
                    StaticState.hSocket.remove(datiStampante.ip);
                    // The retry sends its own response and closes its own port in its finally, so
                    // this outer call reports nothing itself. An exception that escapes this catch
                    // block skips the sibling catches and leaves the method after the outer
                    // finally runs.
                    eseguiComando(comando, datiStampante);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (NonFiscalPrinterException nfpEx) {
            Log.e("PosA", "", nfpEx);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            // The exception carries the response to report, for example the one mapped from a
            // cover status.
            StampanteListener.RispostaStampante rispostaStampante = nfpEx.getRispostaStampante();
            listener.riceviMessaggio(rispostaStampante);
        } catch (Exception ex) {
            Log.e("PosA", "", ex);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();

            // Any other failure, including an interrupted wait before connecting, is reported as
            // ERRORE_GENERICO.
            listener.riceviMessaggio(StampanteListener.RispostaStampante.ERRORE_GENERICO);
        } finally {
            try {
                // commPort can still be null when no connection was ever made on this instance. On
                // early returns it may hold the port from a previous call.
                if (commPort != null) {
                    // with the serial device disconnected, pending data is dropped before closing
                    if (deviceNotConnected)
                        commPort.discardData();

                    // This also runs after a retry, when the port has already been closed.
                    commPort.close();
                    // The delay is armed only when a display write on a FusionNF setup found the
                    // serial device disconnected. Every other outcome clears it, so the next
                    // display write is attempted.
                    if (deviceNotConnected && StaticState.IsFusionNF() && comando == PrinterDriver.ComandiStampante.SCRIVI_DISPLAY) {
                        // display writes are refused for the next few seconds
                        delayMillis = System.currentTimeMillis();
                        displayErrorPending = true;
                    } else displayErrorPending = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
