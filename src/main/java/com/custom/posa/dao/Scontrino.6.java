package com.custom.posa.dao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.custom.posa.CassaActivity;
import com.custom.posa.CustomAlertDialog;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * Keypad-driven receipt state: _num1 holds the quantity, _operazione the operation and _num2 the
 * unit price, as built by AddArticolo and AddArticoloMonopoli before addRiga. ref_activity is
 * transient, so after deserialization it is null and the warning dialogs need guiUsageEnabled off
 * or a new reference.
 */
public class Scontrino implements Cloneable, Serializable {

    /**
     * righe dello scontrino
     */
    public LinkedList<RigaScontrino> Righe = new LinkedList<>();

    /**
     * indice all'interno della lista della riga in modifica (-1 se nessuna)
     */
    private int _rigaInEditing = -1;

    private String _num1 = "";
    private String _operazione = "";
    private String _num2 = "";

    /**
     * valore digitato in attesa di essere usato
     */
    private String _queue = "";
    private Articoli _articolo = null;
    private ArticoloMonopoli _articoloMonopoli = null;

    /**
     * abilita la visualizzazione dei dialoghi di avviso
     */
    private boolean guiUsageEnabled = true;

    /**
     * descrizione testuale delle ultime righe aggiunte
     */
    private String _lastOpState = "";

    /**
     * usato per i dialoghi e il refresh dello scontrino
     */
    public transient CassaActivity ref_activity = null;

    /**
     * Returns false for a null article, when the row or receipt total would exceed 9999999.99,
     * when the quantity exceeds 9999.99, or for a fractional menu-component quantity. Otherwise it
     * returns true, even if addRiga returns null.
     */
    public boolean AddArticolo(Articoli articolo, int qta) {

        if (articolo != null) {

            //inizializzo l'articolo
            _articolo = articolo;

            // This reads the global current receipt, which need not be this instance. When
            // isInBisOrTrisModsArt returns a row between index 0 and the last index, its quantity
            // replaces any typed _num1.
            Scontrino scontrino = StaticState.ScontrinoCorrente;
            if (scontrino != null) {
                LinkedList<RigaScontrino> Righe = scontrino.Righe;
                if (Righe != null) {
                    //recupero l'ultimo indice utile
                    int ultimoSlot = Righe.size() - 1;
                    //recupero l'indice utile
                    int slot_utile = 0;
                    //recupero la riga utile se presente
                    RigaScontrino riga_utile = scontrino.isInBisOrTrisModsArt(slot_utile, ultimoSlot);
                    //verifico che la riga esista
                    if (riga_utile != null) {
                        //se la riga esiste recupero la qta e la assegno
                        _num1 = "" + riga_utile.Qta;
                    }
                }
            }

            //controllo se è tutto ok
            if (!isNumeric(_queue)) {
                //invalido qualsiasi numero
                //e ripristino allo stato di partenza
                //causato da un errore precedente
                _queue = "";
                _num1 = "";
            }

            if (_num1.isEmpty() && _queue.isEmpty()) {

                _num1 = "1";
                _num2 = Converti.ArrotondaEccesso(articolo.getPrezzoDaUsare());
                _operazione = "x";

                //valorizzo il prezzo netto
                if (!_queue.equalsIgnoreCase("")) {
                    _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                } else {
                    // Net price is the gross price divided by (1 + IVA/100). For example, 12.20
                    // with IVA 22 gives 12.20 / 1.22 = 10.00.
                    _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                }
            } else {

                if (_num1.isEmpty()) {

                    //controllo che l'importo sia entro il limite
                    double tmp = Converti.doubleFromLocaleString(_queue);
                    // The limit covers the whole receipt. The message tells apart a typed amount
                    // that is too high by itself from one that only overflows the running total.
                    // Returning false keeps _queue, so the value stays pending.
                    if (getImporto() + tmp > 9999999.99) {
                        if (guiUsageEnabled) {
                            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ref_activity);
                            CustomAlertDialog alertDialog = builder.create();
                            alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                            if (Converti.doubleFromLocaleString(_queue) > 9999999.99) {
                                alertDialog.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                            } else {
                                alertDialog.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                            }
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            });
                            alertDialog.show();
                            ref_activity.visualizzaScontrinoCorrente(false);
                        }
                        return false;
                    }

                    _num1 = "1";
                    _num2 = _queue;
                    _operazione = "x";

                    //valorizzo il prezzo netto
                    if (!_num2.equals("")) {
                        _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                    } else {
                        _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                    }

                } else {

                    if (_num2.isEmpty()) {
                        _operazione = "x";

                        if (_queue.isEmpty()) {
                            _num2 = Converti.ArrotondaEccesso(articolo.getPrezzoDaUsare());
                        } else {
                            _num2 = _queue;
                        }

                        //controllo che l'importo sia entro il limite
                        double tmp1 = Converti.doubleFromLocaleString(_num2);
                        double tmp2 = Converti.doubleFromLocaleString(_num1);
                        double tmp = tmp1 * tmp2;
                        // tmp is quantity times price. For example, 3 x 5000000 = 15000000 is over
                        // the limit. _num2 is cleared so the next attempt picks the price again,
                        // while the typed quantity is kept.
                        if (getImporto() + tmp > 9999999.99) {
                            _num2 = "";
                            if (guiUsageEnabled) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ref_activity);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                                // importo della riga calcolato prima di azzerare _num2
                                if (tmp > 9999999.99) {
                                    alertDialog.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                                } else {
                                    alertDialog.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                                }
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                });
                                alertDialog.show();
                                ref_activity.visualizzaScontrinoCorrente(false);
                            }
                            return false;
                        }

                        //controllo che la quantità non sia troppo elevata
                        if (Converti.doubleFromLocaleString(_num1) > 9999.99) {
                            _num1 = "";
                            if (guiUsageEnabled) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ref_activity);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle(ref_activity.getString(R.string.Attenzione));
                                alertDialog.setMessage(ref_activity.getString(R.string.Quantita_troppo_elevata));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                });
                                alertDialog.show();
                                ref_activity.visualizzaScontrinoCorrente(false);
                            }
                            return false;
                        }

                        //valorizzo il prezzo netto
                        if (!_queue.equalsIgnoreCase("")) {
                            _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(Converti.parseDouble(_queue.replace(",", ".")) / ((articolo.IVA + 100.0) / 100.0));
                        } else {
                            _articolo.prezzoNettoStorico = Converti.ArrotondaEccessoDouble(articolo.getPrezzoDaUsare() / ((articolo.IVA + 100.0) / 100.0));
                        }

                        // Menu components accept a comma quantity only when the fractional part is
                        // "00". For example, "2,00" passes and "2,50" is refused.
                        // prezzoNettoStorico has already been updated at this point.
                        if (_operazione.equals("x") && _articolo.isMenuComp() && _num1.contains(",")) {
                            String[] numbers = _num1.split(",");

                            if (!numbers[1].equals("00")) {

                                return false;

                            }
                        }
                    }
                }
            }

            // For ingredient categories, the quantity is copied from the target row: the row being
            // edited if it is not a variant or cooking row, otherwise the last row when nothing is
            // being edited and that row is not a variant. This reads the field Righe, not the
            // local copy above.
            if (_articolo != null && _articolo.categoria_data != null && _articolo.categoria_data.CategoriaIngrediente) {
                // controllo se l'ultimo elemento è un ingrediente o un articolo
                if (Righe != null && Righe.size() > 0) {

                    int indexTarget = -1;
                    if (_rigaInEditing == -1 || Righe.get(_rigaInEditing).IsVarianteOCottura()) {
                        if (_rigaInEditing == -1 && !Righe.get(Righe.size() - 1).IsVarianteOCottura()) {
                            indexTarget = _rigaInEditing;
                            if (indexTarget == -1) {
                                indexTarget = Righe.size() - 1;
                            }
                            _num1 = "" + Righe.get(indexTarget).Qta;
                        }
                    } else {
                        indexTarget = _rigaInEditing;
                        if (indexTarget == -1) {
                            indexTarget = Righe.size() - 1;
                        }
                        _num1 = "" + Righe.get(indexTarget).Qta;
                    }
                }
            }

            // The fields prepared above are what this row is built from. The summary below is
            // appended only when a row is returned.
            RigaScontrino aggiunto = addRiga(qta);

            if (aggiunto != null) {
                // _lastOpState accumulates across calls. Each entry is the trimmed description,
                // then "qty X price symbol" left-padded with spaces to 15 characters.
                _lastOpState += " " + articolo.Descrizione.trim() + "\n\r" +
                        PadLeft(
                                String.valueOf(aggiunto.Qta) + " X " + Converti.ArrotondaEccesso(aggiunto.getPrintablePrezzoLite()) + " " + StaticState.Impostazioni.getSimboloValuta(),
                                15,
                                ' ');
            }

            return true;
        }
        return false;
    }

    /**
     * Unlike AddArticolo, no amount or quantity limits are checked here, and the method returns
     * true whenever monopoli is non-null.
     */
    public boolean AddArticoloMonopoli(ArticoloMonopoli monopoli, int qta) {

        if (monopoli != null) {

            //dichiaro e inizializzo
            _articoloMonopoli = monopoli;


            //controllo se è tutto ok
            if (!isNumeric(_queue)) {
                //invalido qualsiasi numero
                //e ripristino allo stato di partenza
                //causato da un errore precedente
                _queue = "";
                _num1 = "";
            }

            if (_num1.isEmpty() && _queue.isEmpty()) {
                _num1 = "1";
                _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                _operazione = "mnp";
            } else {

                // With no typed quantity, tipo 0 always uses getPrezzo1 with "mnp". Any other tipo
                // sells the queued value with "x".
                if (_num1.isEmpty()) {
                    _num1 = "1";
                    if (monopoli.getTipo() == 0) {
                        _operazione = "mnp";
                        _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                    } else {
                        _operazione = "x";
                        _num2 = _queue;
                    }
                } else {

                    if (_num2.isEmpty()) {
                        // A non-negative tipo keeps "mnp". A typed value replaces getPrezzo1 only
                        // when tipo is not 0. A negative tipo uses "x" with the queued value. If
                        // _num2 is already set, the existing operation and price are left
                        // untouched.
                        if (monopoli.getTipo() >= 0) {
                            _operazione = "mnp";
                            if (!_queue.isEmpty() && monopoli.getTipo() != 0) {
                                _num2 = _queue;
                            } else {
                                _num2 = Converti.ArrotondaEccesso(_articoloMonopoli.getPrezzo1());
                            }
                        } else {
                            _operazione = "x";
                            _num2 = _queue;
                        }
                    }
                }
            }
            RigaScontrino aggiunto = addRiga(qta);
            if (aggiunto != null) {
                _lastOpState += " " + _articoloMonopoli.getDescrizione().trim() + "\n\r" +
                        PadLeft(
                                String.valueOf(aggiunto.Qta) + " X " + Converti.ArrotondaEccesso(aggiunto.getPrintablePrezzo()) + " " + StaticState.Impostazioni.getSimboloValuta(),
                                15,
                                ' ');
            }

            return true;
        }
        return false;
    }

}
