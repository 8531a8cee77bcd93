/*
 * Turns receipt and table data into JSON messages for a kitchen monitor and sends them over a
 * socket to the monitor at the configured IP, then reports the outcome to the listener.
 * eseguiComando is the entry point: it stores the command and printer data in fields, then picks
 * one of the prep methods. The choice depends on the command and on whether the matching
 * KM_GENERIC setting asks for simple order handling. Each prep method builds one or more Tickets
 * and decides whether this module is involved, using buildOrders or checkRows on the receipt
 * lines, stored table orders from the database, or both. Only then does it serialize a Message
 * with Gson and call sendRequest. The prep methods and sendRequest all read printerData, so it
 * must be set first; buildOrders and prepComandaDirettaJson also reorder the caller's receipt list
 * in place.
 */
package com.custom.posa.printers;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.android.kmon.dao.Ticket;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener.RispostaStampante;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.ConsoleLogger;
import unnamed.ReceiptLineUtils;

@SuppressLint("DefaultLocale")
public class KitchenMonitor extends PrinterDriver {

    /**
     * Flags filled in by buildOrders and checkRows: belongsHere is set when at least one
     * non-variant line is routed to the module, and hasUnprinted is set when any expanded line has
     * Stampato false.
     */
    public static final class OrderBuildResult {
        public boolean belongsHere = false;
        public boolean hasUnprinted = false;
    }

    /**
     * Replaced on every eseguiComando call; the prep methods, checkRows and sendRequest
     * dereference it, so callers that use them directly must assign it first.
     */
    public DatiStampante printerData;
    /**
     * The command from the latest eseguiComando call, used by its switch to choose the prep
     * method.
     */
    public ComandiStampante pendingCommand;

    public static int MAX_LIMIT_ASKPAUSE = 3;

    public KitchenMonitor(Resources resources, StampanteListener listener) {
        super(resources, listener);
    }

    /**
     * Wraps a single ticket in a Message with type 1 and ID 0 and returns pretty-printed JSON; the
     * movement and simple methods build the same envelope inline when they need more than one
     * ticket.
     */
    static public String ticketToJson(Ticket ticket) {
        Message message = new Message();
        message.setTypeMessage(1);
        message.setID(0);

        ArrayList<Ticket> ticketsList = new ArrayList<>();
        ticketsList.add(ticket);
        message.setTicketsList(ticketsList);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(message);
    }

    /**
     * Builds the kitchen monitor orders for the given receipt lines, moving the lines whose
     * department is shown first to the top of the list. Separators are skipped when skipSeparators is set.
     */
    public static OrderBuildResult buildOrders(List righe, ArrayList orders, int modulo_comanda, boolean skipSeparators) {
        // Appends orders to the caller's list, never clears it, and rewrites righe in its new
        // order; the returned flags describe the whole list.
        OrderBuildResult result = new OrderBuildResult();

        // An empty list returns both flags false, leaving righe and orders untouched.
        if (righe.size() > 0) {
            LinkedList righeLocal = new LinkedList();
            LinkedList righeLastLocal = new LinkedList();
            // Stable split: lines whose department reports getInTesta come first, all others
            // after, each group keeping its order; lines without article or department data go to
            // the second group. Example: [A, B(inTesta), C] becomes [B, A, C].
            for (int i = 0; i < righe.size(); i++) {
                if (((RigaScontrino) righe.get(i)).articoli_data != null && ((RigaScontrino) righe.get(i)).articoli_data.reparto_data != null && ((RigaScontrino) righe.get(i)).articoli_data.reparto_data.getInTesta())
                    righeLocal.add((RigaScontrino) righe.get(i));
                else
                    righeLastLocal.add((RigaScontrino) righe.get(i));
            }

            righeLocal.addAll(righeLastLocal);

            // The caller's list is cleared and refilled, so the reordering is visible to the
            // caller and to any later pass over the same list.
            righe.clear();
            righe.addAll(righeLocal);

            // ordine is the latest non-variant order and receives variant changes; ordineMostOuter
            // is the latest top-level order and receives menu and bis/tris items. Both survive
            // across receipt lines, so a variant on a later line attaches to an earlier line's
            // order.
            Order ordine = null, ordineMostOuter;
            int pos;

            ordineMostOuter = null;

            boolean hasUnprinted = false;
            boolean belongsHere = false;

            // Each receipt line is first expanded into righeL, which may hold the line itself, a
            // menu header plus one entry per menu article, or a single bis/tris follower.
            for (pos = 0; pos < righe.size(); pos++) {
                LinkedList righeL = new LinkedList();

                RigaScontrino rigaScontrino = (RigaScontrino) righe.get(pos);
                RigaScontrino rigaTemp = (RigaScontrino) righe.get(Math.max(0, pos - 1));
                RigaScontrino rigaFirst = (RigaScontrino) righe.get(Math.max(0, pos - 2));
                RigaScontrino rigaFirstSummerge = (RigaScontrino) righe.get(Math.max(0, pos - 3));

                // Flag per la modalità "Bis/Tris"
                boolean isModalitaBisTris = (pos > 0) && (
                        ((rigaTemp.articoli_data != null) && (rigaTemp.articoli_data.Bis || rigaTemp.articoli_data.Tris)) ||
                                ((rigaFirst.articoli_data != null) && (rigaFirst.articoli_data.Bis || rigaFirst.articoli_data.Tris)) ||
                                ((rigaFirstSummerge.articoli_data != null) && (rigaFirstSummerge.articoli_data.Tris))
                );

                // Expansion needs article data and applies to fixed menus, articles that carry a
                // menu list, and bis/tris followers; a follower without article data is added as
                // it is.
                if ((rigaScontrino.articoli_data != null) && (rigaScontrino.articoli_data.IsMenuFisso || rigaScontrino.articoli_data.articoli_menu != null || isModalitaBisTris)) {
                    if (isModalitaBisTris) {
                        // The flag is written on the caller's own line object, and the follower
                        // branch is taken before the menu branch, so a follower that is itself a
                        // menu is not expanded.
                        rigaScontrino.printFlag = 16; // bis/tris item
                        righeL.add(rigaScontrino);
                    } else {
                        // The first entry is a clone used as the menu header; after it is taken,
                        // the original line's printFlag is reset to 0.
                        RigaScontrino rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                        rigaScontrino.printFlag = 0;
                        righeL.add(rigaClone);

                        // Each menu article gets its own clone, carrying that article's data and
                        // description and printFlag 1, so the inner loop files it under the outer
                        // order's MenuItems.
                        for (Articoli articolo_menu : rigaScontrino.articoli_data.articoli_menu) {
                            rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                            rigaClone.Descrizione = articolo_menu.Descrizione;
                            rigaClone.printFlag = 1; // menu item
                            rigaClone.articoli_data = articolo_menu;
                            righeL.add(rigaClone);
                        }
                    }
                } else
                    righeL.add(rigaScontrino);

                // Each expanded entry is handled on its own, and the two order anchors carry over
                // between entries.
                for (int righeLIndex = 0; righeLIndex < righeL.size(); righeLIndex++) {
                    RigaScontrino rigaEspansa = (RigaScontrino) righeL.get(righeLIndex);

                    // This check comes before the discount and separator filters, so unprinted
                    // discount or separator lines also set hasUnprinted.
                    if (!rigaEspansa.Stampato)
                        hasUnprinted = true;

                    // Lines with a positive Sconto produce no order, set no flag here and do not
                    // move either anchor.
                    if (rigaEspansa.Sconto > 0)
                        continue;

                    // A separator becomes an empty follow-command order with multiplier 1 and ID
                    // 0; it does not change ordine or ordineMostOuter.
                    if (rigaEspansa.IsSeparatore()) {
                        if (!skipSeparators) {
                            Order separator = new Order();
                            separator.setIDOriginal(0);
                            separator.setDescription("");
                            separator.setMultiplier(1);
                            separator.setIdOperator(0);
                            separator.setIsFollowCommand(true);
                            orders.add(separator);
                        }
                    } else if (rigaEspansa.IsSeparatore()
                            || rigaEspansa.IsBuonoCompensato()
                            || rigaEspansa.IsArticoloMonopoli())
                        continue;
                    else if (rigaEspansa.articoli_data != null) {
                        // Article lines use the article ID as IDOriginal; entries that are not
                        // separators, vouchers or Monopoli items and have no article data are
                        // dropped.
                        Order order = new Order();
                        order.setIDOriginal(rigaEspansa.articoli_data.ID_Articoli);
                        order.setDescription(rigaEspansa.Descrizione);
                        order.setIdOperator(rigaEspansa.getIdOperatore());

                        if (rigaEspansa.articoli_data != null && rigaEspansa.articoli_data.IsMenuFisso)
                            order.setIsMenu(true);

                        if (rigaEspansa.articoli_data != null && (rigaEspansa.articoli_data.Bis || rigaEspansa.articoli_data.Tris))
                            order.setIsBisTris(true);

                        if (rigaEspansa.articoli_data != null)
                            order.setUsaComeCoperto(rigaEspansa.articoli_data.UsaComeCoperto);

                        boolean rigaScontrinoIsForThisModule = false;

                        // Routing rule: the line belongs to the module when the category's main
                        // module matches and the article has no personalized module (or its
                        // mapping also matches), or when the article's personalized mapping
                        // matches. Example: main 2, personalized mapping 5: module 5 matches via
                        // the second branch, module 2 fails both and gets layout 1.
                        if (rigaEspansa.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenMonitor() == modulo_comanda &&
                                (rigaEspansa.articoli_data.ModuloComandaPersonalizzata == 0 || rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == modulo_comanda)) {
                            order.setLayoutType(0);
                            rigaScontrinoIsForThisModule = true;
                        } else if (rigaEspansa.articoli_data.ModuloComandaPersonalizzata != 0 && rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == modulo_comanda) {
                            order.setLayoutType(0);
                            rigaScontrinoIsForThisModule = true;
                        } else
                            order.setLayoutType(1);

                        // Notes are copied only when non-empty, so the order field stays at its
                        // default otherwise.
                        if (rigaEspansa.Note != null && !rigaEspansa.Note.isEmpty())
                            order.setNote(rigaEspansa.Note);

                        // Variant and ingredient lines become an OrderChange on ordine, the latest
                        // non-variant order, with its ID and description. Ingredients are flagged
                        // as cooking, and negative variants as negative. With no earlier order the
                        // change is lost, and these lines never set belongsHere.
                        if (rigaEspansa.articoli_data.categoria_data.CategoriaVarianti || rigaEspansa.articoli_data.categoria_data.CategoriaIngrediente) {
                            OrderChange orderChange = new OrderChange();
                            orderChange.setIDOriginal(order.getIDOriginal());
                            orderChange.setDescription(order.getDescription());

                            if (rigaEspansa.articoli_data.categoria_data.CategoriaIngrediente)
                                orderChange.setIsCooking(true);

                            if (rigaEspansa.getNegativeVariant())
                                orderChange.setIsNegative(true);

                            if (ordine != null)
                                ordine.Changes.add(orderChange);
                        } else {
                            // Menu article entries go into the outer order's MenuItems instead of
                            // the top-level list; with no outer order yet they are discarded.
                            if ((rigaEspansa.printFlag & 1) != 0) {
                                if (ordineMostOuter != null)
                                    ordineMostOuter.MenuItems.add(order);
                            } else if ((rigaEspansa.printFlag & 0x10) != 0) {
                                if (ordineMostOuter != null)
                                    ordineMostOuter.BisTrisItems.add(order);
                            } else {
                                // Quantity is truncated to int by the cast, so 2.7 gives
                                // multiplier 2.
                                order.setMultiplier((int) rigaEspansa.Qta);

                                // Categories printed only on their own module are added only when
                                // routed here. ordineMostOuter still moves to this order, so later
                                // menu items and variants can attach to an order that is not in
                                // the list.
                                if (rigaEspansa.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa) {
                                    if (rigaScontrinoIsForThisModule) {
                                        order.setLayoutType(0);
                                        orders.add(order);
                                    }
                                } else
                                    orders.add(order);

                                ordineMostOuter = order;
                            }

                            // Menu and bis/tris items routed here also set belongsHere, not only
                            // top-level orders.
                            if (rigaScontrinoIsForThisModule)
                                belongsHere = true;
                            // Any non-variant entry, including a menu item, becomes the anchor for
                            // the variants that follow it.
                            ordine = order;
                        }
                    }
                }
            }

            result.hasUnprinted = hasUnprinted;
            result.belongsHere = belongsHere;
        } else {
            result.hasUnprinted = false;
            result.belongsHere = false;
        }

        return result;
    }

    /**
     * Linear scan of KM_GENERIC returning the index of the first enabled entry whose IP equals ip,
     * or -1 when none does; disabled entries with the same IP are passed over.
     */
    static public int getKmSettingIndex(String ip) {
        int index = -1;

        for (int i = 0; i < StaticState.Impostazioni.KM_GENERIC.length; ++i)
            if (StaticState.Impostazioni.KM_GENERIC[i].getEnabled() && StaticState.Impostazioni.KM_GENERIC[i].getIp().equals(ip)) {
                index = i;
                break;
            }

        return index;
    }

    /**
     * Accepts eight commands, the same set the full-mode switch in eseguiComando handles; in
     * simple mode COMANDA_CLOSE_TABLE still falls through to NIENTE_DA_STAMPARE.
     */
    static public boolean CommandSupported(ComandiStampante commands) {
        return commands == ComandiStampante.COMANDA ||
                commands == ComandiStampante.STORNO ||
                commands == ComandiStampante.SOLLECITO ||
                commands == ComandiStampante.COMANDA_DA_SCONTRINO ||
                commands == ComandiStampante.COMANDA_CLOSE_TABLE ||
                commands == ComandiStampante.SPOSTAMENTO ||
                commands == ComandiStampante.SPOSTAMENTO_PARZIALE
                || commands == ComandiStampante.UNIONE;
    }

    /**
     * The 0x7fffffff mask keeps the low 31 bits of spoolId, so the int id is never negative.
     * Example: spoolId 0x180000001 gives mobileId 1.
     */
    public final RispostaStampante sendRequest(String message) {
        int mobileId = (int) (printerData.spoolId & 0x7fffffffL);
        // Port 1790 is fixed and the call is synchronous with a 10000 timeout argument, so this
        // method blocks until the client returns.
        SocketCommClientKMon client = new SocketCommClientKMon(1790);
        client.StartClientReqRespSync(
                printerData.ip
                , message
                , 10000
                , mobileId);
        // The target IP is stored on the receipt whatever the outcome of the request.
        printerData.scontrino.ip_temp = printerData.ip;

        // The result defaults to NO_CONNECTION_KITCHENMONITOR and becomes SUCCESS only when
        // GetOperationInProgress returns false and GetOperationResult returns 0.
        boolean done = client.GetOperationInProgress();
        int result = client.GetOperationResult();
        RispostaStampante rispostaStampante = RispostaStampante.NO_CONNECTION_KITCHENMONITOR;

        if (!done) {
            if (result == 0) {
                // Logs the monitor's response text under the KMDEV tag before reporting success.
                ConsoleLogger.log("PerformRequest client get response=", client.GetOperationResponse().GetResponse(), "KMDEV");
                rispostaStampante = RispostaStampante.SUCCESS;
            } else if (result == 0)
                rispostaStampante = RispostaStampante.SUCCESS;
        }

        return rispostaStampante;
    }

    public final OrderBuildResult checkRows(List<RigaScontrino> righe) {
        // Sorting happens into this local list, so the caller's list keeps its order; printFlag
        // values are still written on the caller's line objects during expansion.
        LinkedList righeSorted = new LinkedList();
        OrderBuildResult result = new OrderBuildResult();

        // A null or empty list returns both flags false.
        if (righe != null && righe.size() > 0) {
            LinkedList righeLocal = new LinkedList();
            LinkedList righeLastLocal = new LinkedList();
            // Same stable split as buildOrders: lines of departments flagged getInTesta first,
            // others after.
            for (int i = 0; i < righe.size(); i++) {
                if (righe.get(i).articoli_data != null && righe.get(i).articoli_data.reparto_data != null && righe.get(i).articoli_data.reparto_data.getInTesta())
                    righeLocal.add(righe.get(i));
                else
                    righeLastLocal.add(righe.get(i));
            }

            righeLocal.addAll(righeLastLocal);

            righeSorted.clear();
            righeSorted.addAll(righeLocal);

            boolean hasUnprinted = false;
            boolean belongsHere = false;

            // Expansion mirrors buildOrders so the flags agree with the orders that method would
            // build, but no Order objects are created here.
            for (int pos = 0; pos < righeSorted.size(); pos++) {
                LinkedList righeL = new LinkedList();
                RigaScontrino rigaScontrino = (RigaScontrino) righeSorted.get(pos);
                RigaScontrino rigaTemp = (RigaScontrino) righeSorted.get(Math.max(0, pos - 1));
                RigaScontrino rigaFirst = (RigaScontrino) righeSorted.get(Math.max(0, pos - 2));
                RigaScontrino rigaFirstSummerge = (RigaScontrino) righeSorted.get(Math.max(0, pos - 3));

                // Flag per la modalità "Bis/Tris"
                boolean isModalitaBisTris = (pos > 0) && (
                        ((rigaTemp.articoli_data != null) && (rigaTemp.articoli_data.Bis || rigaTemp.articoli_data.Tris)) ||
                                ((rigaFirst.articoli_data != null) && (rigaFirst.articoli_data.Bis || rigaFirst.articoli_data.Tris)) ||
                                ((rigaFirstSummerge.articoli_data != null) && (rigaFirstSummerge.articoli_data.Tris))
                );

                if ((rigaScontrino.articoli_data != null) && (rigaScontrino.articoli_data.IsMenuFisso || rigaScontrino.articoli_data.articoli_menu != null || isModalitaBisTris)) {
                    if (isModalitaBisTris) {
                        rigaScontrino.printFlag = 16; // bis/tris item
                        righeL.add(rigaScontrino);
                    } else {
                        RigaScontrino rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                        rigaScontrino.printFlag = 0;
                        righeL.add(rigaClone);

                        for (Articoli articolo_menu : rigaScontrino.articoli_data.articoli_menu) {
                            rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                            rigaClone.Descrizione = articolo_menu.Descrizione;
                            rigaClone.printFlag = 1; // menu item
                            rigaClone.articoli_data = articolo_menu;
                            righeL.add(rigaClone);
                        }
                    }
                } else
                    righeL.add(rigaScontrino);

                for (int righeLIndex = 0; righeLIndex < righeL.size(); righeLIndex++) {
                    RigaScontrino rigaEspansa = (RigaScontrino) righeL.get(righeLIndex);

                    // Counted before the discount filter, as in buildOrders.
                    if (!rigaEspansa.Stampato)
                        hasUnprinted = true;

                    if (rigaEspansa.Sconto > 0)
                        continue;

                    // Separators set neither flag, and the duplicated separator test in the next
                    // branch never matches because separators are taken here.
                    if (rigaEspansa.IsSeparatore()) {
                        // separators carry no item
                    } else if (rigaEspansa.IsSeparatore()
                            || rigaEspansa.IsBuonoCompensato()
                            || rigaEspansa.IsArticoloMonopoli())
                        continue;
                    else if (rigaEspansa.articoli_data != null) {
                        // Routing uses printerData.IdModuloComanda instead of a parameter, with
                        // the same two-branch rule as buildOrders.
                        boolean rigaScontrinoIsForThisModule = false;
                        if (rigaEspansa.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenMonitor() == printerData.IdModuloComanda &&
                                (rigaEspansa.articoli_data.ModuloComandaPersonalizzata == 0 || rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == printerData.IdModuloComanda))
                            rigaScontrinoIsForThisModule = true;
                        else if (rigaEspansa.articoli_data.ModuloComandaPersonalizzata != 0 && rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == printerData.IdModuloComanda)
                            rigaScontrinoIsForThisModule = true;

                        // Only non-variant, non-ingredient lines routed here set belongsHere,
                        // whatever their category's only-on-own-module setting.
                        if (!rigaEspansa.articoli_data.categoria_data.CategoriaVarianti && !rigaEspansa.articoli_data.categoria_data.CategoriaIngrediente && rigaScontrinoIsForThisModule)
                            belongsHere = true;
                    }
                }
            }

            result.belongsHere = belongsHere;
            result.hasUnprinted = hasUnprinted;
        }

        return result;
    }

    /**
     * Entry point: each branch below hands a single result to the listener, and any exception is
     * turned into ERRORE_GENERICO.
     */
    @Override
    public void eseguiComando(ComandiStampante commandi, DatiStampante datiStampante) {
        try {
            // Stored before anything else because every prep method and sendRequest reads these
            // fields.
            printerData = datiStampante;
            pendingCommand = commandi;

            // With no IP the command is reported as SUCCESS and nothing is sent.
            if (datiStampante.ip == null) {
                listener.riceviMessaggio(RispostaStampante.SUCCESS);
                return;
            }

            RispostaStampante rispostaStampante;

            // An IP with no enabled KM_GENERIC entry gets -1 and falls back to the full handling
            // below.
            int index = getKmSettingIndex(datiStampante.ip);
            boolean manageSimpleOrder = (index != -1 ? StaticState.Impostazioni.KM_GENERIC[index].getManageSimpleOrder() : false);

            // Simple mode builds orders from the receipt lines; its switch has no
            // COMANDA_CLOSE_TABLE case, so that command ends in NIENTE_DA_STAMPARE.
            if (manageSimpleOrder) {
                switch (pendingCommand) {
                    case COMANDA_DA_SCONTRINO:
                        // When AbilitaStampaComande is off, every supported command reports
                        // SUCCESS without contacting the monitor.
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepComandaDirettaJson();
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    case SPOSTAMENTO:
                    case UNIONE:
                    case SPOSTAMENTO_PARZIALE:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepSimpleMovementJson(pendingCommand);
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    case COMANDA:
                    case STORNO:
                    case SOLLECITO:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepSimpleComandaJson();
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    default:
                        listener.riceviMessaggio(RispostaStampante.NIENTE_DA_STAMPARE);
                        break;
                }
            } else {
                // Full mode sends stored table orders from the database for table commands and has
                // its own close-table message.
                switch (pendingCommand) {
                    case COMANDA_DA_SCONTRINO:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepComandaDirettaJson();
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    case SPOSTAMENTO:
                    case UNIONE:
                    case SPOSTAMENTO_PARZIALE:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepMovementJson(pendingCommand);
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    case COMANDA:
                    case STORNO:
                    case SOLLECITO:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepComandaJson();
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    case COMANDA_CLOSE_TABLE:
                        if (StaticState.Impostazioni.AbilitaStampaComande)
                            rispostaStampante = prepCloseTableJson();
                        else
                            rispostaStampante = RispostaStampante.SUCCESS;
                        listener.riceviMessaggio(rispostaStampante);
                        break;
                    default:
                        listener.riceviMessaggio(RispostaStampante.NIENTE_DA_STAMPARE);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the socket or database code, is logged, the logcat
            // buffers are saved to file, and ERRORE_GENERICO is reported.
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            listener.riceviMessaggio(RispostaStampante.ERRORE_GENERICO);
        }
    }

    @Override
    public String directIO(CCusPacket.OperatingCodes code, String param, DatiStampante datiStampante) {
        // Always throws an Exception with the message "Not yet Implemented"; rethrowUnchecked lets
        // this checked exception leave without a throws clause, so the method never returns a
        // value.
        try {
            throw new Exception("Not yet Implemented");
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw rethrowUnchecked(x)
        // so the compiler sees control end there.
        throw (T) thrown;
    }

    public String getOperatorById(int id) {
        // A new DbManager is opened for each lookup and closed right after.
        DbManager dbManager = new DbManager();
        Operatore operator = dbManager.getOperatoreByID(id, false);
        dbManager.close();
        String idOperatore = null;
        // A missing operator or an empty name falls back to the Banco string resource.
        if (operator != null && operator.Nome != null && !operator.Nome.isEmpty())
            idOperatore = operator.Nome;
        else
            idOperatore = resource.getString(R.string.Banco);
        return idOperatore;
    }

    /**
     * Sends one table-closing ticket with no orders for the receipt's table; a receipt without a
     * table yields NIENTE_DA_STAMPARE.
     */
    public RispostaStampante prepCloseTableJson() {
        String json = null;

        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        // The print timestamp is the current time shifted back by StaticState.DateMillisDiff
        // milliseconds; with now 1,000,000 and a difference of 3,000 it is 997,000.
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        // The first line's operator is used only when no table move is in progress and that line
        // has a non-empty operator name; otherwise operator 0 with the Banco label.
        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        if (scontrino.getTavolo() != null) {
            int table = scontrino.getTavolo().getID();
            int modulo_comanda = printerData.IdModuloComanda;
            ticket.setIdTable(table);
            if (scontrino.getTavolo().getNomeSala() != null && scontrino.getTavolo().getNomeSala().length() > 0)
                ticket.setRoom(scontrino.getTavolo().getNomeSala());
            if (scontrino.getTavolo().getDescrizione() != null && scontrino.getTavolo().getDescrizione().length() > 0)
                ticket.setTable(scontrino.getTavolo().getDescrizione());
            // Only the table fields and the closing flag are set; no orders are attached.
            ticket.setIsTableClosing(true);

            json = ticketToJson(ticket);
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }

    /**
     * Handles receipts sold without a table: the ticket's room is the receipt progressive number,
     * its table label is fixed, and its table ID is -1. Orders are built from the receipt lines
     * and sent only when some non-variant line routes to this module.
     */
    public RispostaStampante prepComandaDirettaJson() {
        String json = null;

        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        // During a table move, nothing is sent unless one of the two move printing settings is
        // enabled.
        if (printerData.SpostamentoTavolo) {
            if (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)
                return RispostaStampante.NIENTE_DA_STAMPARE;
        }

        ArrayList<Order> orders = new ArrayList<>();
        Order ordine = null, ordineMostOuter;
        int pos;

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        // An empty receipt builds no ticket and returns NIENTE_DA_STAMPARE.
        if (scontrino.Righe.size() > 0) {
            ticket.setRoom(scontrino.getProgressivoScontrino() + "");
            ticket.setTable("Comanda diretta");
            ticket.setIdTable(-1);

            LinkedList righe = new LinkedList();
            LinkedList righeLast = new LinkedList();
            // Same department-first stable split as buildOrders.
            for (int i = 0; i < scontrino.Righe.size(); i++)
                if (scontrino.Righe.get(i).articoli_data != null && scontrino.Righe.get(i).articoli_data.reparto_data != null && scontrino.Righe.get(i).articoli_data.reparto_data.getInTesta())
                    righe.add(scontrino.Righe.get(i));
                else
                    righeLast.add(scontrino.Righe.get(i));

            righe.addAll(righeLast);

            // The receipt's own list is rewritten in the new order.
            scontrino.Righe.clear();
            scontrino.Righe.addAll(righe);

            ordineMostOuter = null;

            // Set when a non-variant entry routes here; it alone decides whether the ticket is
            // sent.
            boolean rigaScontrinoIsForThisModuleForVar = false;
            boolean cycleStop = false;

            // Expansion and anchors work as in buildOrders; the differences are in the filters and
            // IDs below.
            for (pos = 0; pos < scontrino.Righe.size(); pos++) {
                LinkedList righeL = new LinkedList();

                RigaScontrino rigaScontrino = scontrino.Righe.get(pos);
                RigaScontrino rigaTemp = scontrino.Righe.get(Math.max(0, pos - 1));
                RigaScontrino rigaFirst = scontrino.Righe.get(Math.max(0, pos - 2));
                RigaScontrino rigaFirstSummerge = scontrino.Righe.get(Math.max(0, pos - 3));

                // Flag per la modalità "Bis/Tris"
                boolean isModalitaBisTris = (pos > 0) && (
                        ((rigaTemp.articoli_data != null) && (rigaTemp.articoli_data.Bis || rigaTemp.articoli_data.Tris)) ||
                                ((rigaFirst.articoli_data != null) && (rigaFirst.articoli_data.Bis || rigaFirst.articoli_data.Tris)) ||
                                ((rigaFirstSummerge.articoli_data != null) && (rigaFirstSummerge.articoli_data.Tris))
                );

                if ((rigaScontrino.articoli_data != null) && (rigaScontrino.articoli_data.IsMenuFisso || rigaScontrino.articoli_data.articoli_menu != null || isModalitaBisTris)) {
                    if (isModalitaBisTris) {
                        rigaScontrino.printFlag = 16; // bis/tris item
                        righeL.add(rigaScontrino);
                    } else {
                        RigaScontrino rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                        rigaScontrino.printFlag = 0;

                        righeL.add(rigaClone);

                        for (Articoli articolo_menu : rigaScontrino.articoli_data.articoli_menu) {
                            rigaClone = ReceiptLineUtils.cloneRigaScontrino(rigaScontrino);
                            rigaClone.Descrizione = articolo_menu.Descrizione;
                            rigaClone.printFlag = 1; // menu item
                            rigaClone.articoli_data = articolo_menu;
                            righeL.add(rigaClone);
                        }
                    }
                } else
                    righeL.add(rigaScontrino);

                for (int righeLIndex = 0; righeLIndex < righeL.size(); righeLIndex++) {
                    RigaScontrino rigaEspansa = (RigaScontrino) righeL.get(righeLIndex);

                    // stops the whole scan
                    if (printerData.vai || (printerData.SpostamentoTavolo && StaticState.Impostazioni.StampaSegnalazioneSuSposta && scontrino.tavolo_destinazione != null)) {
                        // The condition does not depend on the entry, so when it holds the scan
                        // stops at the first entry, no order is routed here and the method returns
                        // NIENTE_DA_STAMPARE.
                        cycleStop = true;
                        break;
                    }

                    // Lines already printed are skipped unless a reprint or a table move was
                    // requested.
                    if (rigaEspansa.Stampato && !printerData.ristampa && !printerData.vai && !printerData.SpostamentoTavolo)
                        continue;

                    if (rigaEspansa.Sconto > 0)
                        continue;

                    // Separators are always emitted here, with IDOriginal set to their index among
                    // the current line's expanded entries, 0 for a plain line.
                    if (rigaEspansa.IsSeparatore()) {
                        Order separator = new Order();
                        separator.setIDOriginal(righeLIndex);
                        separator.setDescription("");
                        separator.setMultiplier(1);
                        separator.setIdOperator(0);
                        separator.setIsFollowCommand(true);
                        orders.add(separator);
                    } else if (rigaEspansa.IsSeparatore()
                            || rigaEspansa.IsBuonoCompensato()
                            || rigaEspansa.IsArticoloMonopoli())
                        continue;
                    else if (rigaEspansa.articoli_data != null) {
                        Order order = new Order();
                        // IDOriginal is the entry's index inside its own expansion, not the
                        // article ID. Example: a menu with two courses gives the header 0 and the
                        // courses 1 and 2.
                        order.setIDOriginal(righeLIndex);
                        order.setDescription(rigaEspansa.Descrizione);
                        order.setIdOperator(rigaEspansa.getIdOperatore());

                        if (rigaEspansa.articoli_data != null && rigaEspansa.articoli_data.IsMenuFisso)
                            order.setIsMenu(true);

                        if (rigaEspansa.articoli_data != null && (rigaEspansa.articoli_data.Bis || rigaEspansa.articoli_data.Tris))
                            order.setIsBisTris(true);

                        boolean rigaScontrinoIsForThisModule = false;

                        if (rigaEspansa.articoli_data.categoria_data.getModuloComandaPrincipale_KitchenMonitor() == printerData.IdModuloComanda &&
                                (rigaEspansa.articoli_data.ModuloComandaPersonalizzata == 0 || rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == printerData.IdModuloComanda)) {
                            order.setLayoutType(0);
                            rigaScontrinoIsForThisModule = true;
                        } else if (rigaEspansa.articoli_data.ModuloComandaPersonalizzata != 0 && rigaEspansa.articoli_data.getModuloComandaPersonalizzata_KitchenMonitor() == printerData.IdModuloComanda) {
                            order.setLayoutType(0);
                            rigaScontrinoIsForThisModule = true;
                        } else
                            order.setLayoutType(1);

                        // Categories printed only on their own module get layout 3 here whatever
                        // the routing, and unlike in buildOrders their orders are still added to
                        // the list.
                        if (rigaEspansa.articoli_data.categoria_data.StampaVociSoloSuStampanteRelativa)
                            order.setLayoutType(3);

                        if (rigaEspansa.Note != null && !rigaEspansa.Note.isEmpty())
                            order.setNote(rigaEspansa.Note);

                        if (rigaEspansa.articoli_data != null)
                            order.setUsaComeCoperto(rigaEspansa.articoli_data.UsaComeCoperto);

                        // Variant changes attach to the latest non-variant order as in
                        // buildOrders; no negative flag is set on them here.
                        if (rigaEspansa.articoli_data.categoria_data.CategoriaVarianti || rigaEspansa.articoli_data.categoria_data.CategoriaIngrediente) {
                            OrderChange orderChange = new OrderChange();

                            orderChange.setIDOriginal(order.getIDOriginal());
                            orderChange.setDescription(order.getDescription());

                            if (rigaEspansa.articoli_data.categoria_data.CategoriaIngrediente)
                                orderChange.setIsCooking(true);

                            if (ordine != null)
                                ordine.Changes.add(orderChange);
                        } else {
                            if ((rigaEspansa.printFlag & 1) != 0) {
                                if (ordineMostOuter != null)
                                    ordineMostOuter.MenuItems.add(order);
                            } else if ((rigaEspansa.printFlag & 0x10) != 0) {
                                if (ordineMostOuter != null)
                                    ordineMostOuter.BisTrisItems.add(order);
                            } else {
                                // Quantity is truncated to int, and every top-level order is added
                                // whatever its routing.
                                order.setMultiplier((int) rigaEspansa.Qta);
                                orders.add(order);
                                ordineMostOuter = order;
                            }

                            if (rigaScontrinoIsForThisModule)
                                rigaScontrinoIsForThisModuleForVar = true;
                            ordine = order;
                        }
                    }
                }

                // Leaves the outer loop as well once the inner loop asked to stop.
                if (cycleStop)
                    break;
            }

            // The ticket carries every collected order, including those routed elsewhere, but is
            // sent only when at least one entry routes here.
            if (rigaScontrinoIsForThisModuleForVar) {
                ticket.setOrdersList(orders);
                json = ticketToJson(ticket);
            }
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }

    /**
     * Table command for full mode: the orders sent are the table's stored orders for this module,
     * read from the database. The current and removed receipt lines only decide whether anything
     * is sent.
     */
    public RispostaStampante prepComandaJson() {
        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        String json = null;

        if (printerData.SpostamentoTavolo) {
            if (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)
                return RispostaStampante.NIENTE_DA_STAMPARE;
        }

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        // Follow-up request: one go-command order whose GoCounter is the table's ID_sollecito.
        if (printerData.vai) {
            //sollecito
            if (scontrino.getTavolo() != null) {
                int table = scontrino.getTavolo().getID();
                int modulo_comanda = printerData.IdModuloComanda;
                ticket.setIdTable(table);
                if (scontrino.getTavolo().getNomeSala() != null && scontrino.getTavolo().getNomeSala().length() > 0)
                    ticket.setRoom(scontrino.getTavolo().getNomeSala());
                if (scontrino.getTavolo().getDescrizione() != null && scontrino.getTavolo().getDescrizione().length() > 0)
                    ticket.setTable(scontrino.getTavolo().getDescrizione());

                ArrayList<Order> orders = new ArrayList<>();

                Order ordineB = new Order();
                ordineB.setIDOriginal(0);
                ordineB.setDescription("");
                ordineB.setMultiplier(1);
                ordineB.setIdOperator(ticket.getIdOperator());
                ordineB.setIsGoCommand(true);
                ordineB.setGoCounter(scontrino.getTavolo().getID_sollecito());
                orders.add(ordineB);

                ticket.setOrdersList(orders);

                ArrayList<Order> storedOrders = new ArrayList<>();
                DbManager dbManager = new DbManager();
                // storedOrders is filled only for the boolean result, which decides whether the
                // go-command is sent; the list itself is not attached.
                boolean result = dbManager.getKitchenMonitorTable(storedOrders, table, modulo_comanda);
                dbManager.close();

                if (result)
                    json = ticketToJson(ticket);
            }
        } else if (scontrino.Righe.size() > 0 || scontrino.righe_tolte.size() > 0) {
            // During a move the destination table is used; with no applicable table nothing is
            // sent.
            Tavolo tavolo = printerData.SpostamentoTavolo ? scontrino.tavolo_destinazione : scontrino.getTavolo();
            if (tavolo != null) {
                int table = tavolo.getID();
                int modulo_comanda = printerData.IdModuloComanda;
                ticket.setIdTable(table);
                if (tavolo.getNomeSala() != null && tavolo.getNomeSala().length() > 0)
                    ticket.setRoom(tavolo.getNomeSala());
                if (tavolo.getDescrizione() != null && tavolo.getDescrizione().length() > 0)
                    ticket.setTable(tavolo.getDescrizione());

                ArrayList<Order> tempOrderList = new ArrayList<>();
                DbManager dbManager = new DbManager();
                // The stored orders for the table and module become the ticket's whole order list.
                boolean cycleResult = dbManager.getKitchenMonitorTable(tempOrderList, table, modulo_comanda);
                dbManager.close();

                ticket.setOrdersList(tempOrderList);

                // During a move, a true database result or a current line routed here is enough.
                if (printerData.SpostamentoTavolo) {
                    if (!cycleResult)
                        cycleResult = checkRows(scontrino.Righe).belongsHere;
                } else {
                    // Without a move: a false database result defers to whether a current line
                    // routes here. A true result with no removed lines sends only if some current
                    // line is unprinted, and a true result with removed lines sends as is.
                    OrderBuildResult buildResult = checkRows(scontrino.Righe);

                    if (!cycleResult)
                        cycleResult = buildResult.belongsHere;
                    else if (scontrino.righe_tolte == null || scontrino.righe_tolte.size() == 0)
                        cycleResult = buildResult.hasUnprinted;
                }

                // As a last chance, removed lines routed here also trigger the send. Example:
                // database true, no removed lines, every current line printed gives false, then
                // the empty removed list gives false, so nothing is sent.
                if (!cycleResult) {
                    OrderBuildResult buildResult = checkRows(scontrino.righe_tolte);
                    cycleResult = buildResult.belongsHere;
                }

                if (cycleResult)
                    json = ticketToJson(ticket);
            }
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }

    /**
     * Table move or merge in full mode: one message carries three tickets in order. The first is a
     * movement ticket with source and destination fields and orders built from the receipt lines,
     * followed by a source ticket and a destination ticket built from stored orders.
     */
    public RispostaStampante prepMovementJson(ComandiStampante type) {
        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        String json = null;

        // Same move-setting gate as the other prep methods.
        if (printerData.SpostamentoTavolo) {
            if (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)
                return RispostaStampante.NIENTE_DA_STAMPARE;
        }

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        // Operator is taken from the first line only outside a table move, so during a move the
        // Banco fallback applies.
        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());//prendere il nome
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        // Cloned before table and movement fields are set on ticket. ticketPartenza becomes the
        // source table and ticketArrivo the destination table.
        Ticket ticketPartenza = (Ticket) ticket.clone();
        // The destination-side copy takes the header fields set so far, before any table data is
        // written on the original.
        Ticket ticketArrivo = (Ticket) ticket.clone();

        Tavolo tavolo = scontrino.getTavolo();
        // Both the source and the destination table are required; otherwise NIENTE_DA_STAMPARE.
        if (tavolo != null && scontrino.tavolo_destinazione != null) {
            int modulo_comanda = printerData.IdModuloComanda;

            boolean realMovement = true;
            ticket.setIsMovement(realMovement);

            ArrayList<Order> orders = new ArrayList<>();
            // The build flags are ignored here; the call also reorders scontrino.Righe in place,
            // and separators are kept.
            buildOrders(printerData.scontrino.Righe, orders, modulo_comanda, false);

            Tavolo tavolo_partenza = scontrino.getTavolo();

            int table = tavolo_partenza.getID();
            ticket.setIdTable(table);
            if (tavolo_partenza.getNomeSala() != null && tavolo_partenza.getNomeSala().length() > 0)
                ticket.setRoom(tavolo_partenza.getNomeSala());
            if (tavolo_partenza.getDescrizione() != null && tavolo_partenza.getDescrizione().length() > 0)
                ticket.setTable(tavolo_partenza.getDescrizione());

            Tavolo tavolo_arrivo = scontrino.tavolo_destinazione;

            table = tavolo_arrivo.getID();
            ticket.setIdTableDst(table);
            if (tavolo_arrivo.getNomeSala() != null && tavolo_arrivo.getNomeSala().length() > 0)
                ticket.setRoomDst(tavolo_arrivo.getNomeSala());
            if (tavolo_arrivo.getDescrizione() != null && tavolo_arrivo.getDescrizione().length() > 0)
                ticket.setTableDst(tavolo_arrivo.getDescrizione());

            ticket.setOrdersList(orders);

            // The variable is reused to hold the source table again, so table now carries the
            // source ID used by the database query below.
            tavolo_arrivo = scontrino.getTavolo();

            table = tavolo_arrivo.getID();
            ticketPartenza.setIdTable(table);
            if (tavolo_arrivo.getNomeSala() != null && tavolo_arrivo.getNomeSala().length() > 0)
                ticketPartenza.setRoom(tavolo_arrivo.getNomeSala());
            if (tavolo_arrivo.getDescrizione() != null && tavolo_arrivo.getDescrizione().length() > 0)
                ticketPartenza.setTable(tavolo_arrivo.getDescrizione());

            ArrayList<Order> tempOrderListPartenza = new ArrayList<>();
            boolean cycleResultPartenza = false;
            // A full move or merge marks the source ticket as closing, with no orders and no
            // database query, so the send decision rests on the destination alone.
            if (type == PrinterDriver.ComandiStampante.SPOSTAMENTO ||
                    type == PrinterDriver.ComandiStampante.UNIONE) {
                ticketPartenza.setIsTableClosing(true);
                cycleResultPartenza |= false;
            } else {
                // A partial move reads what remains at the source table from the database, and a
                // true result allows the send.
                DbManager dbManager = new DbManager();
                boolean cycleResult = dbManager.getKitchenMonitorTable(tempOrderListPartenza, table, modulo_comanda);
                dbManager.close();
                cycleResultPartenza |= cycleResult;

                ticketPartenza.setOrdersList(tempOrderListPartenza);

                if (tempOrderListPartenza.size() > 0) {
                    // The source ticket's operator becomes the one on the first stored order, with
                    // the name looked up and Banco as fallback.
                    int operatore_id = tempOrderListPartenza.get(0).getIdOperator();
                    ticketPartenza.setIdOperator(operatore_id);
                    String operatore_name = getOperatorById(operatore_id);
                    ticketPartenza.setOperator(operatore_name);
                }
            }

            tavolo_arrivo = scontrino.tavolo_destinazione;

            table = tavolo_arrivo.getID();
            ticketArrivo.setIdTable(table);
            if (tavolo_arrivo.getNomeSala() != null && tavolo_arrivo.getNomeSala().length() > 0)
                ticketArrivo.setRoom(tavolo_arrivo.getNomeSala());
            if (tavolo_arrivo.getDescrizione() != null && tavolo_arrivo.getDescrizione().length() > 0)
                ticketArrivo.setTable(tavolo_arrivo.getDescrizione());

            ArrayList<Order> tempOrderListArrivo = new ArrayList<>();
            DbManager dbManager = new DbManager();
            // The destination ticket gets the destination table's stored orders; its result, or
            // the source's, decides whether the message is sent.
            boolean cycleResultArrivo = dbManager.getKitchenMonitorTable(tempOrderListArrivo, table, modulo_comanda);
            dbManager.close();

            ticketArrivo.setOrdersList(tempOrderListArrivo);

            // Same operator rule as the source ticket when the destination has stored orders.
            if (tempOrderListArrivo.size() > 0) {
                int operatore_id = tempOrderListArrivo.get(0).getIdOperator();
                ticketArrivo.setIdOperator(operatore_id);
                String operatore_name = getOperatorById(operatore_id);
                ticketArrivo.setOperator(operatore_name);
            }

            // The movement ticket goes first, then the source, then the destination.
            if (cycleResultPartenza || cycleResultArrivo) {
                Message message = new Message();
                message.setTypeMessage(1);
                message.setID(0);

                ArrayList<Ticket> ticketsList = new ArrayList<>();
                ticketsList.add(ticket);
                ticketsList.add(ticketPartenza);
                ticketsList.add(ticketArrivo);
                message.setTicketsList(ticketsList);

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                json = gson.toJson(message);
            }
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }

    /**
     * Simple-mode counterpart of prepComandaJson: orders come from the receipt lines through
     * buildOrders, not from the database.
     */
    public RispostaStampante prepSimpleComandaJson() {
        String json = null;

        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        if (printerData.SpostamentoTavolo) {
            if (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)
                return RispostaStampante.NIENTE_DA_STAMPARE;
        }

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        // Follow-up request: the go-command order is followed by the receipt's own orders when any
        // line routes here.
        if (printerData.vai) {
            //sollecito
            if (scontrino.getTavolo() != null) {
                int table = scontrino.getTavolo().getID();
                int modulo_comanda = printerData.IdModuloComanda;
                ticket.setIdTable(table);
                if (scontrino.getTavolo().getNomeSala() != null && scontrino.getTavolo().getNomeSala().length() > 0)
                    ticket.setRoom(scontrino.getTavolo().getNomeSala());
                if (scontrino.getTavolo().getDescrizione() != null && scontrino.getTavolo().getDescrizione().length() > 0)
                    ticket.setTable(scontrino.getTavolo().getDescrizione());

                ArrayList<Order> orders = new ArrayList<>();

                Order ordineB = new Order();
                ordineB.setIDOriginal(0);
                ordineB.setDescription("");
                ordineB.setMultiplier(1);
                ordineB.setIdOperator(ticket.getIdOperator());
                ordineB.setIsGoCommand(true);
                // Unlike the full-mode follow-up, this go-command is also a follow command and has
                // status 1.
                ordineB.setIsFollowCommand(true);

                ordineB.setStatus(1);
                ordineB.setGoCounter(scontrino.getTavolo().getID_sollecito());
                orders.add(ordineB);

                ArrayList<Order> lineOrders = new ArrayList<>();
                // Separators are left out of this order list, and scontrino.Righe is reordered in
                // place.
                OrderBuildResult result = buildOrders(printerData.scontrino.Righe, lineOrders, modulo_comanda, true);

                // Only belongsHere decides; printed lines are included and hasUnprinted is not
                // checked.
                if (result.belongsHere) {
                    for (int i = 0; i < lineOrders.size(); i++)
                        orders.add(lineOrders.get(i));

                    ticket.setOrdersList(orders);
                    json = ticketToJson(ticket);
                }
            }
        } else if ((scontrino.Righe != null && scontrino.Righe.size() > 0) || (scontrino.righe_tolte != null && scontrino.righe_tolte.size() > 0)) {
            // During a move the destination table is used; with no applicable table nothing is
            // sent.
            Tavolo tavolo = printerData.SpostamentoTavolo ? scontrino.tavolo_destinazione : scontrino.getTavolo();
            if (tavolo != null) {
                int table = tavolo.getID();
                int modulo_comanda = printerData.IdModuloComanda;
                ticket.setIdTable(table);
                if (tavolo.getNomeSala() != null && tavolo.getNomeSala().length() > 0)
                    ticket.setRoom(tavolo.getNomeSala());
                if (tavolo.getDescrizione() != null && tavolo.getDescrizione().length() > 0)
                    ticket.setTable(tavolo.getDescrizione());

                Ticket ticketTolte = null;
                // Cloned after the table fields are set, so the removed-lines ticket shares the
                // same table and operator header.
                if (scontrino.righe_tolte != null && scontrino.righe_tolte.size() > 0)
                    ticketTolte = (Ticket) ticket.clone();

                boolean cycleResult = false;
                boolean cycleResultTolte = false;
                if (scontrino.Righe != null && scontrino.Righe.size() > 0) {
                    ArrayList<Order> tempOrderList = new ArrayList<>();
                    // All current lines become orders, printed ones included; the ticket is used
                    // only when some line is unprinted and some line routes here.
                    OrderBuildResult buildResult = buildOrders(printerData.scontrino.Righe, tempOrderList, modulo_comanda, false);

                    if (buildResult.hasUnprinted && buildResult.belongsHere) {
                        ticket.setOrdersList(tempOrderList);
                        cycleResult = true;
                    }
                }

                if (scontrino.righe_tolte != null && scontrino.righe_tolte.size() > 0) {
                    ArrayList<Order> tempOrderList = new ArrayList<>();
                    // Removed lines need only a line routed here; this call also reorders
                    // righe_tolte in place.
                    OrderBuildResult buildResult = buildOrders(printerData.scontrino.righe_tolte, tempOrderList, modulo_comanda, false);

                    if (buildResult.belongsHere) {
                        ticketTolte.setOrdersList(tempOrderList);
                        cycleResultTolte = true;
                    }
                }

                // The message holds one or two tickets, with the current-lines ticket first when
                // both are present.
                if (cycleResult || cycleResultTolte) {
                    Message message = new Message();
                    message.setTypeMessage(1);
                    message.setID(0);

                    ArrayList<Ticket> ticketsList = new ArrayList<>();
                    if (cycleResult)
                        ticketsList.add(ticket);
                    if (cycleResultTolte)
                        ticketsList.add(ticketTolte);
                    message.setTicketsList(ticketsList);

                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    json = gson.toJson(message);
                }
            }
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }

    /**
     * Comanda simple in fase di spostamento/unione:
     * invia un unico ticket di spostamento,
     * senza ticket di chiusura tavolo e senza ticket destinazione.
     */
    public RispostaStampante prepSimpleMovementJson(ComandiStampante type) {
        String json = null;

        Scontrino scontrino = printerData.scontrino;
        if (scontrino == null)
            return RispostaStampante.DOC_EMPTY;

        // Same move-setting gate as the other prep methods.
        if (printerData.SpostamentoTavolo) {
            if (!StaticState.Impostazioni.StampaSegnalazioneSuSposta && !StaticState.Impostazioni.StampaComandaSpostamento)
                return RispostaStampante.NIENTE_DA_STAMPARE;
        }

        Ticket ticket = new Ticket();
        ticket.setIDOriginal(0);
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff);
        ticket.setPrintDate(date.getTime());

        if (!printerData.SpostamentoTavolo && scontrino.Righe != null && scontrino.Righe.size() > 0 && scontrino.Righe.getFirst().getNomeOperatore().length() > 0) {
            ticket.setIdOperator(scontrino.Righe.getFirst().getIdOperatore());
            ticket.setOperator(scontrino.Righe.getFirst().getNomeOperatore());
        } else {
            ticket.setIdOperator(0);
            ticket.setOperator(resource.getString(R.string.Banco));
        }

        // Both tables are required; otherwise NIENTE_DA_STAMPARE.
        Tavolo tavolo = scontrino.getTavolo();
        if (tavolo != null && scontrino.tavolo_destinazione != null) {
            int modulo_comanda = printerData.IdModuloComanda;
            ticket.setIsMovement(true);

            ArrayList<Order> orders = new ArrayList<>();
            // Orders are built from the current lines with separators kept, and scontrino.Righe is
            // reordered in place.
            OrderBuildResult result = buildOrders(printerData.scontrino.Righe, orders, modulo_comanda, false);

            Tavolo tavolo_partenza = scontrino.getTavolo();
            ticket.setIdTable(tavolo_partenza.getID());
            if (tavolo_partenza.getNomeSala() != null && tavolo_partenza.getNomeSala().length() > 0)
                ticket.setRoom(tavolo_partenza.getNomeSala());
            if (tavolo_partenza.getDescrizione() != null && tavolo_partenza.getDescrizione().length() > 0)
                ticket.setTable(tavolo_partenza.getDescrizione());

            Tavolo tavolo_arrivo = scontrino.tavolo_destinazione;
            // The destination fields sit on the same ticket as the source fields.
            ticket.setIdTableDst(tavolo_arrivo.getID());
            if (tavolo_arrivo.getNomeSala() != null && tavolo_arrivo.getNomeSala().length() > 0)
                ticket.setRoomDst(tavolo_arrivo.getNomeSala());
            if (tavolo_arrivo.getDescrizione() != null && tavolo_arrivo.getDescrizione().length() > 0)
                ticket.setTableDst(tavolo_arrivo.getDescrizione());

            ticket.setOrdersList(orders);

            // Sent only when a line routes here; unprinted state is not checked, and the command
            // type does not change the message.
            if (result.belongsHere) {
                Message message = new Message();
                message.setTypeMessage(1);
                message.setID(0);

                ArrayList<Ticket> ticketsList = new ArrayList<>();
                ticketsList.add(ticket);
                message.setTicketsList(ticketsList);

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                json = gson.toJson(message);
            }
        }

        return (json != null ? sendRequest(json) : RispostaStampante.NIENTE_DA_STAMPARE);
    }
}
