/*
 * Settings object whose constructor fills the public fields inherited from ImpostazioniFields from
 * stored preferences, then builds the KM_GENERIC array of kitchen monitor settings. Each database
 * read opens and closes its own DbManager. loadConfig maps each preference key to the field of the
 * same name by reflection and converts the string value to that field's type. loadKitchenMonitor
 * reads six indexed preference groups into fresh KitchenMonitorPreference objects.
 */
package com.custom.posa.dao;

import android.util.Log;

import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Converti;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Impostazioni extends ImpostazioniFields {


    /**
     * Each construction reads the preference store again: once for the general settings and six
     * more times for the monitors.
     */
    public Impostazioni() {
        loadConfig();
        loadKitchenMonitor();
    }

    /**
     * Loads every enabled Iva row on each call and closes the DbManager before searching. Returns
     * the ID of the first row whose getValore equals ECR_ID, or -1 when none matches.
     */
    public int GetIVAIdECR(int ECR_ID) {
        int ritornare=-1;
        DbManager dataManager = new DbManager();
        ArrayList<Iva> iva = dataManager.getAllIvaEnable();
        dataManager.close();
        for (int i=0;i<iva.size();i++)
            if (iva.get(i).getValore()==ECR_ID)
                return iva.get(i).getID();
        return ritornare;
    }

    private void setModuleValue(String svalue) {

    }


    /**
     * A null, empty or blank SimboloValuta falls back to a fixed string constant. Any other value
     * is returned untrimmed.
     */
    public CharSequence getSimboloValuta() {
        if (SimboloValuta == null || SimboloValuta.trim().equals("")) {
            return "\u00e2\u201a\u00ac";
        }
        return SimboloValuta;
    }

    /**
     * Class.getField finds only public fields, so a preference key that matches no public field of
     * ImpostazioniFields is deleted from the store. Field types other than boolean, String, int,
     * double and float are skipped unchanged. For an int field, "" sets 0 and "12" sets 12. "abc"
     * throws NumberFormatException, which is logged, and the field keeps its previous value.
     */
    public void loadConfig() {
        DbManager dataManager = new DbManager();
        HashMap<String, String> dataList = dataManager.getPreferences();
        dataManager.close();
        for (Map.Entry<String, String> entry : dataList.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                Field field = ImpostazioniFields.class.getField(key);
                String typeName = field.getType().getName();
                if (typeName.equals("boolean")) {
                    field.set(this, Converti.stringToBool(value));
                } else if (typeName.equals("java.lang.String")) {
                    field.set(this, value);
                } else if (typeName.equals("int")) {
                    field.set(this, value.equals("") ? 0 : Integer.parseInt(value));
                } else if (typeName.equals("double")) {
                    field.set(this, value.equals("") ? 0 : Converti.stringToDouble(value));
                } else if (typeName.equals("float")) {
                    field.set(this, value.equals("") ? 0 : (float) Converti.stringToDouble(value));
                }
            } catch (NoSuchFieldException nsfe) {
                // Deletion errors are ignored so that one bad key does not stop the remaining
                // preferences from loading.
                try {
                    DbManager dbman = new DbManager();
                    dbman.deleteProperty(key);
                    dbman.close();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                Log.e("PosA", "FIELD CONFIG ERROR " + key, e);
            }
        }
    }

    /**
     * Replaces KM_GENERIC with a new six-slot array and puts a fresh KitchenMonitorPreference in
     * every slot. Slots with no stored data still hold an object with its constructor defaults.
     * Keys are matched by prefix, so any suffix is accepted, and keys with other prefixes are
     * ignored.
     */
    public void loadKitchenMonitor() {
        int maxKitchenMonitor = 6;
        KitchenMonitorPreference km;
        KM_GENERIC = new KitchenMonitorPreference[maxKitchenMonitor];
        HashMap<String, String> dataList;

        for (int i = 0; i < maxKitchenMonitor; i++) {
            DbManager dbManager = new DbManager();
            dataList = dbManager.getPreferencesKMByIndex(i);
            dbManager.close();
            km = new KitchenMonitorPreference();
            KM_GENERIC[i] = km;

            if (dataList != null && dataList.entrySet() != null) {
                for (Map.Entry<String, String> entry : dataList.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each parse failure falls back to a fixed value: false for the flags, 0 for
                    // the module, maximum count and printer ids, and 10 for the kitchen timeout.
                    if (key.startsWith("KM_enabled_")) {
                        try {
                            km.setEnabled(Converti.stringToBool(value));
                        } catch (Exception e) {
                            km.setEnabled(false);
                        }

                    } else if (key.startsWith("KM_ip_")) {
                        km.setIp(value);
                    } else if (key.startsWith("KM_name_")) {
                        km.setName(value);
                    } else if (key.startsWith("KM_module_id_")) {

                        try{
                            km.setModuleId(Integer.parseInt(value));
                        }catch (Exception e) {
                            km.setModuleId(0);
                        }

                    } else if (key.startsWith("KM_maxcount_")) {

                        try{
                            km.setMaxTicketsEqual(Integer.parseInt(value));
                        }catch (Exception e) {
                            km.setMaxTicketsEqual(0);
                        }

                    }else if (key.startsWith("KM_timeout_km_")) {
                        try{
                            km.setTimeoutKitchen(Integer.parseInt(value));
                        }catch (Exception e) {
                            km.setTimeoutKitchen(10);
                        }

                    }else if (key.startsWith("KM_printer_id_")) {
                        try{
                            km.setPrinterId(Integer.parseInt(value));
                        }catch (Exception e) {
                            km.setPrinterId(0);
                        }
                    }else if (key.startsWith("KM_simpleorder_")) {
                        try{
                            km.setManageSimpleOrder(Converti.stringToBool(value));
                        }catch (Exception e) {
                            km.setManageSimpleOrder(false);
                        }
                    }else if (key.startsWith("KM_notifykom_")) {
                        try{
                            km.setNotifyKom(Converti.stringToBool(value));
                        }catch (Exception e) {
                            km.setNotifyKom(false);
                        }
                    }else if (key.startsWith("KM_multirow_")) {
                        try{
                            km.setMultiRow(Converti.stringToBool(value));
                        }catch (Exception e) {
                            km.setMultiRow(false);
                        }
                    }
                }
            }
        }

    }


}
