/*
 * Handles each incoming server request: the JSON is parsed into a Message, and for types 2 and 3
 * its callback IP is matched against the enabled KM_GENERIC entries to get that module's printer
 * id, name and notify flag. When a module matches and tickets are present, type 2 orders with a
 * positive printer id go to the print spool, and with notify set a copy tagged with the module
 * name goes to each listed device on its own MessageSender thread. One ticket reuses the request
 * text as is; several tickets are split into one message per ticket that has a positive table id.
 * The same fixed reply is returned in every case.
 */
package com.custom.android.kmon.utils;

import android.content.Context;

import com.custom.android.kmon.communication.KMonCommCallback;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Settings;
import com.custom.android.kmon.dao.Ticket;
import com.custom.android.terminal.TerminalManager;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.spool.PrintManagerSpool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.MessageSender;

public class KMonServerCallback implements KMonCommCallback
{

    public KMonSpooler spooler;

    /**
     * Only the spooler is kept; the context argument is not stored, and printing later uses
     * TerminalManager's main context instead.
     */
    public KMonServerCallback(KMonSpooler spool, Context context)
    {
        this.spooler=spool;
    }

    @Override
    public void periodicCallBack()
    {
    }

    @Override
    public void setConnectionMacAddress(byte[] Mac)
    {

    }

    @Override
    public boolean connectionMacAddressValid(byte[] Mac)
    {
        // Every MAC is accepted, and setConnectionMacAddress keeps nothing, so no check is made on
        // the caller.
        return true;
    }

    @Override
    public byte[] RequestReceivedGetResponse(String request, byte[] mac, int socketTimeout)
    {
        // The reply is built before any parsing, so unhandled types, unmatched modules and empty
        // ticket lists all get the same bytes; UTF-8 is always supported by Java, so the catch is
        // not reached.
        byte[] response = null;
        try {
            response = "This is my response".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        Message msg = new Message();
        msg.deJSONMessage(request);
        /* only message types 2 and 3 are handled */
        if (msg.getTypeMessage() == 2 || msg.getTypeMessage() == 3)
        {
            String ipCallBack = "";
            boolean notifiche = false;
            String kmName = "";
            int IdModuloComanda = 0;
            // Stays false unless an enabled entry's IP equals the callback IP; while false,
            // nothing is printed or forwarded.
            boolean isModuloComandaFounded = false;
            Settings sett = null;

            sett = msg.getSettingsList();
            if(sett != null)
            {
                ipCallBack = msg.getSettingsList().getIPCallBack();
                // A null or empty callback IP skips the lookup, leaving the module unmatched.
                if(ipCallBack != null && ipCallBack.length() > 0)
                {
                    /* getting the id of module field */
                    for(int i=0;i<StaticState.Impostazioni.KM_GENERIC.length;i++)
                    {
                        if(StaticState.Impostazioni.KM_GENERIC[i].getEnabled())
                        {
                            // Exact string comparison, and the break keeps the first enabled
                            // match: with entries 0 disabled and 1 and 2 both enabled with the
                            // callback IP, entry 1's data is used.
                            if(StaticState.Impostazioni.KM_GENERIC[i].getIp().equals(ipCallBack))
                            {
                                IdModuloComanda = StaticState.Impostazioni.KM_GENERIC[i].getPrinterId();
                                kmName = StaticState.Impostazioni.KM_GENERIC[i].getName();
                                notifiche = StaticState.Impostazioni.KM_GENERIC[i].getNotifyKom();
                                isModuloComandaFounded = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Requires a matched module and at least one ticket; a null ticket list is checked
            // before size() is called.
            if(isModuloComandaFounded == true && msg.getTicketsList() != null && msg.getTicketsList().size() > 0)
            {
                /** retrieve a list of all kmon device connected **/
                DbManager ma = new DbManager();
                /* cerco se ci sono client connessi */
                LinkedList<MobileDev> connectedClients = ma.getConnectionMacAddress("");
                ma.close();

                if (msg.getTicketsList().size() == 1)
                {
                    /** ci sara' un solo tavolo e uno solo modulo comanda **/
                    /** in tal caso usiamo per entrambe le funzioni la stesa message, che contiene un solo ticket **/
                    if(IdModuloComanda > 0 && msg.getTypeMessage() != 3)
                    {
                        // With exactly one ticket, the raw request JSON is already the ticket
                        // data, so it is passed on without being serialized again.
                        String strJSON = request;
                        DatiStampante datiStampante = new DatiStampante();
                        datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                        datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                        datiStampante.IdModuloComanda = IdModuloComanda;
                        datiStampante.ticketData = strJSON;
                        datiStampante.scontrino=null;
                        PrintManagerSpool printManagerSpool = PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext());
                        printManagerSpool.StampaOrdineEvaso(datiStampante, null);
                    }
                    if(notifiche == true)
                    {
                        if(connectedClients != null && connectedClients.size() > 0)
                        {
                            Message msgToSend = new Message();
                            msgToSend.cloneMessage(msg);
                            msgToSend.setKmName(kmName);
                            // Serialized once and the same string is handed to every sender
                            // thread.
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            String messageJSON = gson.toJson(msgToSend);
                            for(int i=0;i<connectedClients.size();i++)
                            {
                                String macDest = "";
                                String ipDest = "";
                                // Devices with a null or empty IP are skipped; the MAC is read
                                // only for the ones used.
                                if(connectedClients.get(i).getIp() != null && !connectedClients.get(i).getIp().isEmpty())
                                {
                                    macDest = connectedClients.get(i).getMac();
                                    ipDest = connectedClients.get(i).getIp();
                                    MessageSender sender = new MessageSender(this);
                                    sender.destMac = macDest;
                                    sender.ip = ipDest;
                                    sender.messageJSON = messageJSON;
                                    // Each send runs on its own thread that is never joined, so
                                    // this method returns its reply without waiting for delivery.
                                    Thread thread = new Thread(sender);
                                    thread.start();
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Each ticket is handled separately, so the print and notify steps below
                    // repeat once per ticket.
                    for(int i=0;i<msg.getTicketsList().size();i++)
                    {
                        /** ci sono N tavoli **/
                        /** in tal caso usiamo la stessa message quante sono le ris del tavolo **/
                        Ticket ticket = null;
                        ticket = msg.getTicketsList().get(i);

                        // Tickets with a table id of 0 or less are neither printed nor forwarded:
                        // with table ids 4, 0 and 7, two print jobs and two notification rounds
                        // are made, for tables 4 and 7.
                        if(ticket.getIdTable() > 0) {
                            /** build a message holding only this ticket, to be printed **/
                            Message messageToPrint = new Message();
                            // The clone keeps the message's other fields; only its ticket list is
                            // then swapped for a one-element list holding this ticket.
                            messageToPrint.cloneMessage(msg);

                            ArrayList<Ticket> listToInsert = new ArrayList<Ticket>();
                            Ticket tickToInsert = ticket;
                            listToInsert.add(tickToInsert);
                            messageToPrint.setTicketsList(listToInsert);
                            Gson gsons = new GsonBuilder().setPrettyPrinting().create();
                            // Unlike the single-ticket case, the print data here is the
                            // pretty-printed Gson form of the reduced message, not the original
                            // request text.
                            String strJSON = gsons.toJson(messageToPrint);
                            if (IdModuloComanda > 0 && msg.getTypeMessage() != 3) {
                                DatiStampante datiStampante = new DatiStampante();
                                datiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                                datiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
                                datiStampante.IdModuloComanda = IdModuloComanda;
                                datiStampante.ticketData = strJSON;
                                datiStampante.scontrino=null;
                                PrintManagerSpool printManagerSpool = PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext());
                                printManagerSpool.StampaOrdineEvaso(datiStampante, null);

                            }

                            if (notifiche == true) {
                                if (connectedClients != null && connectedClients.size() > 0) {
                                    Message msgToSend = new Message();
                                    msgToSend.cloneMessage(msg);
                                    // Uses the same one-ticket list instance as the print message,
                                    // so each notification carries only this ticket plus the
                                    // module name.
                                    msgToSend.setTicketsList(listToInsert);
                                    msgToSend.setKmName(kmName);
                                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                    String messageJSON = gson.toJson(msgToSend);

                                    for (int j = 0; j < connectedClients.size(); j++) {
                                        String macDest = "";
                                        String ipDest = "";
                                        if (connectedClients.get(j).getIp() != null && !connectedClients.get(j).getIp().isEmpty()) {
                                            macDest = connectedClients.get(j).getMac();
                                            ipDest = connectedClients.get(j).getIp();
                                            MessageSender sender = new MessageSender(this);
                                            sender.destMac = macDest;
                                            sender.ip = ipDest;
                                            sender.messageJSON = messageJSON;
                                            Thread thread = new Thread(sender);
                                            thread.start();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the fixed reply, whatever the parse and dispatch steps above did.
        return response;
    }
}
