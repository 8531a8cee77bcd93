/*
 * Turns saved sales rows, held as Android ContentValues, into a document object that a
 * RemoteSpoolData message carries to a remote server. createDocumentForRemoteServer fills header
 * fields from the account row, one Payment per non-null payment column, and an item list of
 * article rows followed by monopoly rows. createDocumentVoidForRemoteServer fills only a void item
 * list and the date. Both methods enrich ids with descriptions looked up through a new DbManager
 * and read global settings from StaticState.Impostazioni. The nested enums supply the numeric
 * codes written into the integer type fields.
 */
package com.custom.posa.dao;

import android.content.ContentValues;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.remotespool.RemoteSpoolData;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data carrier. Every field is reached through a getter and setter pair, and all logic lives
 * in the two static factory methods and translateDocumentType near the end.
 */
public class DocumentRemoteServer implements Serializable, Cloneable{


    /**
     * Input bundle for both factories: the payment row, the account header row and its id, and the
     * lists of detail rows. The three lists start empty rather than null, so a caller that fills
     * nothing still passes the size() > 0 checks without a null test failing.
     */
    public static class DbRows_StoricoConti{
        /**
         * Stays null when no payment data exists; createDocumentForRemoteServer then leaves the
         * document's paymentList null instead of setting an empty list.
         */
        public ContentValues pagamenti_row = null;
        public ContentValues storicoconti_row = null;
        /**
         * Cast to int to become the document's localId, so only the low 32 bits survive for ids
         * beyond the int range.
         */
        public long storicoconti_id = 0;
        /**
         * Used by both factories as the source of article lines; the void factory turns each row
         * into an ItemVoid and the main factory into an Item.
         */
        public List<ContentValues> dettaglistoricoconti_rows = new ArrayList<>();
        public List<ContentValues> dettaglistoricomonopoli_rows = new ArrayList<>();
        public List<ContentValues> dettaglibuonipasto_rows = new ArrayList<>();
    }


    /**
     * Id plus display text pair, reused for article, department, operator, cashier, customer,
     * table and fidelity references.
     */
    public static class IdDesc{
        private String description;
        private Integer id;

        /**
         * Description defaults to the empty string, not null. When a database lookup fails after
         * setId, the reference is sent with its id and an empty description.
         */
        public IdDesc(){
            setId(null);
            setDescription("");
        }

        public String getDescription() {
            return description;
        }

        public Integer getId() {
            return id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }


    /**
     * Document kinds with the integer code stored in documentType. No constant carries the code
     * 14. translateDocumentType matches a stored text against these constant names.
     */
    public enum TypeDocument {
        unknown(0),
        scontrino(1),
        fattura(2),
        preconto(3),
        prelievo(4),
        versamento(5),
        fattura_riepilogativa(6),
        fattura_buoni_pasto(7),
        ricevuta_fiscale(8),
        buonoSconto(9),
        storno_righe(10),
        documento_solo_monopolio(11),
        reso(12),
        annullo(13),
        scontrino_dematerializzato(15);


        /**
         * Fixed at construction; getNumericType is the only way the code reads it.
         */
        private int type;

        TypeDocument(int t){
            this.type = t;
        }

        public int getNumericType(){
            return type;
        }
    }


    /**
     * Payment kinds with the integer code stored in Payment.paymentType.
     * createDocumentForRemoteServer emits every kind here except UNKNOWN, ASSEGNI, CARTA_FIDELITY
     * and SISALPAY.
     */
    public enum TypePayment {
        UNKNOWN(0),
        CONTANTI(1),
        BUONO_PASTO(2),
        ASSEGNI(3),
        CARTA_DI_CREDITO(4),
        CARTA_DI_DEBITO(5),
        CARTA_FIDELITY(6),
        CREDITO(7),
        BUONO_SCONTO(8),
        SATISPAY(9),
        SISALPAY(10),
        BONIFICO(11),
        ROUNDED(12),
        SCONTO_A_PAGARE(13),
        CUSTOM_PAY(14),
        CREDITO_FATTURE(15),
        CREDITO_SERVIZI(16);


        private int type;

        TypePayment(int t){
            this.type = t;
        }

        public int getNumericType(){
            return type;
        }
    }


    /**
     * One payment entry: a kind code from TypePayment and an amount produced by the payment block
     * of createDocumentForRemoteServer. Both start as null.
     */
    public static class Payment{
        private Integer amount;
        private Integer paymentType;

        public Payment(){
            setAmount(null);
            setPaymentType(null);
        }

        public Integer getAmount() {
            return amount;
        }

        public Integer getPaymentType() {
            return paymentType;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public void setPaymentType(Integer paymentType) {
            this.paymentType = paymentType;
        }
    }


    /**
     * Line kinds for Item.type. Codes 10 to 23 are what the monopoly branch assigns, in the same
     * order as the row's ID_Tipo values 0 to 13.
     */
    public enum TypeDocumentItem {
        GENERICO0(0),
        GENERICO1(1),
        SUBTOTALE_SCONTO_VALORE(2),
        SUBTOTALE_SCONTO_PERCENTUALE(3),
        SCONTO_VALORE(4),
        SCONTO_PERCENTUALE(5),
        SUBTOTALE_MAGGIORAZIONE_VALORE(6),
        SUBTOTALE_MAGGIORAZIONE_PERCENTUALE(7),
        MAGGIORAZIONE_VALORE(8),
        MAGGIORAZIONE_PERCENTUALE(9),
        TABACCHI(10),
        GRATTA_E_VINCI(11),
        VALORI_BOLLATI(12),
        GIORNALI(13),
        BIGLIETTI(14),
        LOTTERIA(15),
        TABACCO_GENERICO(16),
        FRANCOBOLLI(17),
        CAT1(18),
        CAT2(19),
        CAT3(20),
        CAT4(21),
        CAT5(22),
        CAT6(23);

        private int type;

        TypeDocumentItem(int t){
            this.type = t;
        }

        public int getNumericType(){
            return type;
        }
    }


    /**
     * One sold line of a document. Normal article rows fill it from detail rows, and monopoly rows
     * from the monopoly list. A menu composition line also carries its component lines in
     * menuCompArts, built as further Item objects.
     */
    public static class Item{
        private IdDesc department;
        private String description;
        private Boolean isMonopolio;
        private Boolean isVariante;
        private Boolean isMenuComp;
        private IdDesc operator;
        private IdDesc orderItem;
        private Integer price;
        private Integer pricePrinted;
        private Integer priceDiscounted;
        private Integer quantity;
        private Integer quantity_division;
        private Integer type;
        private Integer vat;
        private String vatReason;
        /**
         * Starts at 0 so getTipoMisura never returns null; only a positive TipoMisura in the row
         * overwrites it.
         */
        private Integer tipoMisura = 0;
        private Long valoreMisura;
        private Long originalPrice; // in centesimi
        /**
         * Stays null unless the row is a menu composition with stored sections.
         */
        private List<Item> menuCompArts;


        /**
         * isVariante is set to false rather than left null. The negative-variant logic unboxes
         * getIsVariante() on both the current and earlier items, so a null here would throw.
         */
        public Item(){
            setOrderItem(null);
            setDescription(null);
            setPrice(null);
            setPricePrinted(null);
            setPriceDiscounted(null);
            setQuantity(null);
            setQuantity_division(null);
            setDepartment(null);
            setVat(null);
            setVatReason(null);
            setIsMonopolio(null);
            setType(null);
            setOperator(null);
            setIsVariante(false);
        }

        public IdDesc getDepartment() {
            return department;
        }

        public Boolean getIsVariante() {
            return isVariante;
        }

        public Boolean getMenuComp() {
            return isMenuComp;
        }

        public List<Item> getMenuCompArts() {
            return menuCompArts;
        }

        public String getDescription() {
            return description;
        }

        public Boolean getIsMonopolio() {
            return isMonopolio;
        }

        public IdDesc getOperator() {
            return operator;
        }

        public IdDesc getOrderItem() {
            return orderItem;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getPriceDiscounted() {
            return priceDiscounted;
        }

        public Integer getPricePrinted() {
            return pricePrinted;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public Integer getQuantity_division() {
            return quantity_division;
        }

        public Integer getTipoMisura() {
            return tipoMisura;
        }

        public Integer getType() {
            return type;
        }

        public Integer getVat() {
            return vat;
        }

        public String getVatReason() {
            return vatReason;
        }

        public void setDepartment(IdDesc department) {
            this.department = department;
        }

        public void setDescription(String description) {
            this.description = description;
        }
        public void setIsMonopolio(Boolean isMonopolio) {
            this.isMonopolio = isMonopolio;
        }

        public void setIsVariante(Boolean variante) {
            isVariante = variante;
        }

        public void setMenuComp(Boolean menuComp) {
            isMenuComp = menuComp;
        }

        public void setMenuCompArts(List<Item> menuCompArts) {
            this.menuCompArts = menuCompArts;
        }

        public void setOperator(IdDesc operator) {
            this.operator = operator;
        }

        public void setOrderItem(IdDesc orderItem) {
            this.orderItem = orderItem;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setPriceDiscounted(Integer priceDiscounted) {
            this.priceDiscounted = priceDiscounted;
        }

        public void setPricePrinted(Integer pricePrinted) {
            this.pricePrinted = pricePrinted;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public void setQuantity_division(Integer quantity_division) {
            this.quantity_division = quantity_division;
        }

        public void setTipoMisura(Integer tipoMisura) {
            this.tipoMisura = tipoMisura;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setVat(Integer vat) {
            this.vat = vat;
        }

        public void setVatReason(String vatReason) {
            this.vatReason = vatReason;
        }

        public Long getValoreMisura() {
            return valoreMisura;
        }

        public void setValoreMisura(Long valoreMisura) {
            this.valoreMisura = valoreMisura;
        }

        public Long getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(Long originalPrice) {
            this.originalPrice = originalPrice;
        }
    }


    /**
     * Line of a voided document. Compared with Item it has no VAT or printed price, but it keeps a
     * historic price, a timestamp, the table and the customer for each line.
     */
    public static class ItemVoid{
        private IdDesc customer;
        private String dateTime;
        private IdDesc department;
        private String description;
        private Boolean isMenuComp;
        private List<DocumentRemoteServer.ItemVoid> menuCompArts;
        private IdDesc operator;
        private IdDesc orderItem;
        private Integer price;
        private Integer priceDiscounted;
        /**
         * Filled from the PrezzoNettoStorico column of the row. For menu components it repeats the
         * component's extra menu price.
         */
        private Integer priceHistoric;
        private Integer quantity;
        private IdDesc table;
        private Integer type;
        private Long valoreMisura;
        private Integer tipoMisura = 0;
        private Long originalPrice; // in centesimi



        /**
         * isMenuComp and menuCompArts are not set here and stay null unless the row is a menu
         * composition. tipoMisura keeps its 0 initialiser.
         */
        public ItemVoid(){
            setTable(null);
            setDescription(null);
            setDateTime(null);
            setOrderItem(null);
            setDepartment(null);
            setType(null);
            setPrice(null);
            setPriceHistoric(null);
            setPriceDiscounted(null);
            setQuantity(null);
            setCustomer(null);
            setOperator(null);
        }

        public IdDesc getCustomer() {
            return customer;
        }

        public String getDateTime() {
            return dateTime;
        }

        public IdDesc getDepartment() {
            return department;
        }

        public String getDescription() {
            return description;
        }

        public Boolean getMenuComp() {
            return isMenuComp;
        }

        public List<DocumentRemoteServer.ItemVoid> getMenuCompArts() {
            return menuCompArts;
        }

        public IdDesc getOperator() {
            return operator;
        }

        public IdDesc getOrderItem() {
            return orderItem;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getPriceDiscounted() {
            return priceDiscounted;
        }

        public Integer getPriceHistoric() {
            return priceHistoric;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public IdDesc getTable() {
            return table;
        }

        public Integer getTipoMisura() {
            return tipoMisura;
        }

        public Integer getType() {
            return type;
        }

        public Long getValoreMisura() {
            return valoreMisura;
        }

        public void setCustomer(IdDesc customer) {
            this.customer = customer;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setDepartment(IdDesc department) {
            this.department = department;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMenuComp(Boolean menuComp) {
            isMenuComp = menuComp;
        }

        public void setMenuCompArts(List<DocumentRemoteServer.ItemVoid> menuCompArts) {
            this.menuCompArts = menuCompArts;
        }

        public void setOperator(IdDesc operator) {
            this.operator = operator;
        }

        public void setOrderItem(IdDesc orderItem) {
            this.orderItem = orderItem;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setPriceDiscounted(Integer priceDiscounted) {
            this.priceDiscounted = priceDiscounted;
        }

        public void setPriceHistoric(Integer priceHistoric) {
            this.priceHistoric = priceHistoric;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public void setTable(IdDesc table) {
            this.table = table;
        }

        public void setTipoMisura(Integer tipoMisura) {
            this.tipoMisura = tipoMisura;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setValoreMisura(Long valoreMisura) {
            this.valoreMisura = valoreMisura;
        }

        public Long getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(Long originalPrice) {
            this.originalPrice = originalPrice;
        }
    }


    /**
     * Document total. It comes from ImportoTotaleIVA1 plus the caller's extra amount; the void
     * factory never sets it.
     */
    private Integer amount;
    private IdDesc cashier;
    private IdDesc customer;
    private String customerAddress;
    private String customerBIC;
    private String customerCF;
    private String customerCity;
    private String customerCountry;
    private String customerDistrict;
    private String customerHouseNumber;
    private String customerIB;
    private String customerIBAN;
    private String customerPIVA;
    private String customerPec;
    private String customerZipCode;
    private String dateTime;
    private String delayedBillingId;
    private Integer documentType;
    private IdDesc fidelity;
    private String invoiceReceiverCode;
    /**
     * Primitive int, so unlike the other header fields it is never null. The factory sets it to 1
     * or 0 from the customer's split payment flag.
     */
    private int invoiceReceiverSplitPayment;
    private String invoiceReceiverTransmissionFormat;
    private Integer localId;
    private String progressiveNumber;
    private Boolean suspendedForDelayedBilling;
    private IdDesc table;
    /**
     * Set once by the constructor from StaticState.SW_VERSION, so every document made by either
     * factory carries the running software version.
     */
    private String versionSW;
    private List<Payment> paymentList;
    private List<Item> itemList;
    private List<DocumentRemoteServer.ItemVoid> itemVoidList;
    private Integer TypeSplitPayment; // TypeSplitPayment: 1 romana, 2 analitica
    private String DescriptionRomana;


    /**
     * Clears all header fields explicitly, so any field a factory does not fill reaches the server
     * as null. The exceptions are invoiceReceiverSplitPayment (0) and versionSW.
     */
    public DocumentRemoteServer(){
        setLocalId(null);
        setDocumentType(null);
        setAmount(null);
        setPaymentList(null);
        setItemList(null);
        setItemVoidList(null);
        setCashier(null);
        setCustomer(null);
        setTable(null);
        setDateTime(null);
        setProgressiveNumber(null);
        setSuspendedForDelayedBilling(null);
        setInvoiceReceiverTransmissionFormat(null);
        setInvoiceReceiverCode(null);
        setCustomerAddress(null);
        setCustomerHouseNumber(null);
        setCustomerZipCode(null);
        setCustomerCity(null);
        setCustomerDistrict(null);
        setCustomerCountry(null);
        setCustomerCF(null);
        setCustomerPIVA(null);
        setCustomerPec(null);
        setCustomerIB(null);
        setCustomerIBAN(null);
        setCustomerBIC(null);
        setInvoiceReceiverSplitPayment(0);
        setVersionSW(StaticState.SW_VERSION);
        setTypeSplitPayment(null);
        setDescriptionRomana(null);
    }

    /**
     * Returns the same field as getCustomerCity.
     */
    public String geCustomerCity() {
        return this.customerCity;
    }

    public Integer getAmount() {
        return this.amount;
    }

    public IdDesc getCashier() {
        return this.cashier;
    }

    public IdDesc getCustomer() {
        return this.customer;
    }

    public String getCustomerAddress() {
        return this.customerAddress;
    }

    public String getCustomerBIC() {
        return this.customerBIC;
    }

    public String getCustomerCF() {
        return this.customerCF;
    }

    public String getCustomerCity() {
        return this.customerCity;
    }

    public String getCustomerCountry() {
        return this.customerCountry;
    }

    public String getCustomerDistrict() {
        return this.customerDistrict;
    }

    public String getCustomerHouseNumber() {
        return this.customerHouseNumber;
    }

    public String getCustomerIB() {
        return this.customerIB;
    }

    public String getCustomerIBAN() {
        return this.customerIBAN;
    }

    public String getCustomerPIVA() {
        return this.customerPIVA;
    }

    public String getCustomerPec() {
        return this.customerPec;
    }

    public String getCustomerZipCode() {
        return this.customerZipCode;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getDelayedBillingId() {
        return this.delayedBillingId;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    public IdDesc getFidelity() {
        return this.fidelity;
    }

    public String getInvoiceReceiverCode() {
        return this.invoiceReceiverCode;
    }

    public int getInvoiceReceiverSplitPayment() {
        return this.invoiceReceiverSplitPayment;
    }

    public String getInvoiceReceiverTransmissionFormat() {
        return this.invoiceReceiverTransmissionFormat;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public List<ItemVoid> getItemVoidList() {
        return itemVoidList;
    }

    public Integer getLocalId() {
        return localId;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public String getProgressiveNumber() {
        return progressiveNumber;
    }

    public Boolean getSuspendedForDelayedBilling() {
        return suspendedForDelayedBilling;
    }

    public IdDesc getTable() {
        return table;
    }

    public Integer getTypeSplitPayment() {
        return this.TypeSplitPayment;
    }

    public String getVersionSW() {
        return this.versionSW;
    }

    /**
     * Reader for DescriptionRomana, which is filled only when the account note marks a
     * "---ROMANA---" split.
     */
    public String getdescrizioneRomana() {
        return DescriptionRomana;
    }

    public void setAmount(final Integer amount) {
        this.amount = amount;
    }

    public void setCashier(final IdDesc cashier) {
        this.cashier = cashier;
    }

    public void setCustomer(final IdDesc customer) {
        this.customer = customer;
    }

    public void setCustomerAddress(final String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerBIC(final String customerBIC) {
        this.customerBIC = customerBIC;
    }

    public void setCustomerCF(final String customerCF) {
        this.customerCF = customerCF;
    }

    public void setCustomerCity(final String customerCity) {
        this.customerCity = customerCity;
    }

    public void setCustomerCountry(final String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public void setCustomerDistrict(final String customerDistrict) {
        this.customerDistrict = customerDistrict;
    }

    public void setCustomerHouseNumber(final String customerHouseNumber) {
        this.customerHouseNumber = customerHouseNumber;
    }

    public void setCustomerIB(final String customerIB) {
        this.customerIB = customerIB;
    }

    public void setCustomerIBAN(final String customerIBAN) {
        this.customerIBAN = customerIBAN;
    }

    public void setCustomerPIVA(final String customerPIVA) {
        this.customerPIVA = customerPIVA;
    }

    public void setCustomerPec(final String customerPec) {
        this.customerPec = customerPec;
    }

    public void setCustomerZipCode(final String customerZipCode) {
        this.customerZipCode = customerZipCode;
    }

    public void setDateTime(final String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDelayedBillingId(final String delayedBillingId) {
        this.delayedBillingId = delayedBillingId;
    }

    public void setDocumentType(Integer documentType) {
        this.documentType = documentType;
    }

    public void setFidelity(final IdDesc fidelity) {
        this.fidelity = fidelity;
    }

    public void setInvoiceReceiverCode(final String invoiceReceiverCode) {
        this.invoiceReceiverCode = invoiceReceiverCode;
    }

    public void setInvoiceReceiverSplitPayment(final int invoiceReceiverSplitPayment) {
        this.invoiceReceiverSplitPayment = invoiceReceiverSplitPayment;
    }

    public void setInvoiceReceiverTransmissionFormat(final String invoiceReceiverTransmissionFormat) {
        this.invoiceReceiverTransmissionFormat = invoiceReceiverTransmissionFormat;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public void setItemVoidList(List<ItemVoid> itemVoidList) {
        this.itemVoidList = itemVoidList;
    }

    public void setLocalId(final Integer localId) {
        this.localId = localId;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public void setProgressiveNumber(final String progressiveNumber) {
        this.progressiveNumber = progressiveNumber;
    }

    public void setSuspendedForDelayedBilling(final Boolean suspendedForDelayedBilling) {
        this.suspendedForDelayedBilling = suspendedForDelayedBilling;
    }

    public void setTable(IdDesc table) {
        this.table = table;
    }

    public void setTypeSplitPayment(Integer typeSplitPayment) {
        TypeSplitPayment = typeSplitPayment;
    }

    public void setVersionSW(final String versionSW) {
        this.versionSW = versionSW;
    }

    public void setDescriptionRomana(String descriptionRomana) {
        DescriptionRomana = descriptionRomana;
    }


    /**
     * Builds a document holding only itemVoidList and dateTime, and wraps it with the operation
     * type the caller supplies. Each detail row becomes one ItemVoid. When the list is empty the
     * document carries an empty list, not null. A row whose menuSections JSON is not valid for
     * Gson makes this method throw.
     */
    public static RemoteSpoolData createDocumentVoidForRemoteServer(DbRows_StoricoConti dbRows, RemoteSpoolData.ServerOperationType serverOperationType){
        final DocumentRemoteServer document = new DocumentRemoteServer();
        // One DbManager serves all article, table and operator lookups for this document.
        DbManager db = new DbManager();

        List<ItemVoid> listVoid = new ArrayList<>();
        if(dbRows.dettaglistoricoconti_rows!=null && dbRows.dettaglistoricoconti_rows.size()>0){
            for(int i=0; i<dbRows.dettaglistoricoconti_rows.size(); i++) {
                ContentValues cvSC = dbRows.dettaglistoricoconti_rows.get(i);
                ItemVoid itemVoid = new ItemVoid();

                // The article reference is attached only when the id is positive and a lookup
                // succeeds. Rows with id 0, negative ids, or unknown articles end up with a null
                // orderItem.
                if (cvSC.getAsInteger("IdArticolo") != null) {
                    final int c_groupId = cvSC.getAsInteger("IdArticolo");
                    final IdDesc orderItem = new IdDesc();
                    orderItem.setId(c_groupId);

                    if(c_groupId>0) {
                        Articoli articolo = db.getArticolo(c_groupId);
                        // Falls back to the four-argument lookup when the one-argument form finds
                        // nothing; the main factory uses the same two-step order.
                        if (articolo == null) {
                            articolo = db.getArticolo(c_groupId, "", false, true);
                        }
                        if (articolo != null) {
                            orderItem.setDescription(articolo.Descrizione);
                            itemVoid.setOrderItem(orderItem);
                            if (articolo.reparto_data != null) {
                                IdDesc department = new IdDesc();
                                department.setId(articolo.reparto_data.ID_Reparti);
                                department.setDescription(articolo.reparto_data.Descrizione);
                                itemVoid.setDepartment(department);
                            }
                        }
                    }
                }

                // Price, discount and historic price all go through
                // Converti.doubleToAbsoluteInteger with precision argument 2, then are cast to
                // int.
                if (cvSC.getAsDouble("Prezzo") != null) {
                    itemVoid.setPrice((int)Converti.doubleToAbsoluteInteger(cvSC.getAsDouble("Prezzo"), 2));
                }

                if (cvSC.getAsDouble("Sconto") != null) {
                    itemVoid.setPriceDiscounted((int)Converti.doubleToAbsoluteInteger(cvSC.getAsDouble("Sconto"), 2));
                }

                if (cvSC.getAsDouble("PrezzoNettoStorico") != null) {
                    itemVoid.setPriceHistoric((int)Converti.doubleToAbsoluteInteger(cvSC.getAsDouble("PrezzoNettoStorico"), 2));
                }

                // Sets the document time, not the line's. Every row that has Data overwrites it,
                // so the last such row decides the document's dateTime.
                if (cvSC.getAsString("Data") != null) {
                    document.setDateTime(cvSC.getAsString("Data"));
                }

                // The null test reads the column as a String, but the value is taken with
                // getAsInteger, which ContentValues can convert from numeric text.
                if (cvSC.getAsString("TipoRiga") != null) {
                    itemVoid.setType(cvSC.getAsInteger("TipoRiga").intValue());
                }

                // Quantity uses precision argument 3 instead of the 2 used for amounts.
                if (cvSC.getAsDouble("Quantita") != null) {
                    itemVoid.setQuantity((int)Converti.doubleToAbsoluteInteger(cvSC.getAsDouble("Quantita"), 3));
                }

                if (cvSC.getAsString("Descrizione") != null) {
                    itemVoid.setDescription(cvSC.getAsString("Descrizione"));
                }

                // The table id is sent even when getTavolo finds nothing; only the description
                // then stays empty.
                if (cvSC.getAsInteger("Tavolo") != null) {
                    int c_tableId = cvSC.getAsInteger("Tavolo");
                    final IdDesc table = new IdDesc();
                    table.setId(c_tableId);

                    Tavolo tavolo = db.getTavolo(c_tableId);
                    if(tavolo!=null)
                        table.setDescription(tavolo.getDescrizione());

                    itemVoid.setTable(table);
                    itemVoid.setTable(table);
                }

                // The customer name comes straight from the row's ClienteDescr column, with no
                // database lookup; a missing name leaves the empty default.
                if (cvSC.getAsInteger("ClienteId") != null) {
                    int c_customerId = cvSC.getAsInteger("ClienteId");
                    final IdDesc customer = new IdDesc();
                    customer.setId(c_customerId);

                    if(cvSC.getAsString("ClienteDescr")!=null)
                        customer.setDescription(cvSC.getAsString("ClienteDescr"));

                    itemVoid.setCustomer(customer);
                }

                // Unlike the cashier in the main factory, the operator is attached even when the
                // lookup fails, carrying the id with an empty description.
                if (cvSC.getAsInteger("Operatore") != null) {
                    int c_operatoreId = cvSC.getAsInteger("Operatore");

                    final IdDesc operator = new IdDesc();
                    operator.setId(c_operatoreId);

                    Operatore o = db.getOperatoreByID(c_operatoreId, false);
                    if(o!=null)
                        operator.setDescription(o.Nome);

                    itemVoid.setOperator(operator);
                }

                // A line counts as a menu composition only when isMenuComp equals exactly 1. Other
                // values leave isMenuComp null.
                if (cvSC.getAsInteger("isMenuComp") != null && cvSC.getAsInteger("isMenuComp") == 1) {
                    itemVoid.setMenuComp(cvSC.getAsInteger("isMenuComp") == 1);

                    // Reads the private isMenuComp field directly, which the outer class may do.
                    // Components are built only when the section JSON is present.
                    if(itemVoid.isMenuComp && cvSC.getAsString("menuSections") != null){
                        List<MenuSection> menuSections = new Gson().fromJson(cvSC.getAsString("menuSections"), new TypeToken<ArrayList<MenuSection>>(){}.getType());

                        List<ItemVoid> menuCompArts = new ArrayList<>();

                        // Sections and their article lists are flattened into one component list,
                        // in JSON order.
                        for(MenuSection menuSection : menuSections){
                            for (Articoli a : menuSection.getListArts()) {
                                ItemVoid item = new ItemVoid();

                                if (a.reparto_data != null) {
                                    IdDesc department = new IdDesc();
                                    department.setId(a.reparto_data.ID_Reparti);
                                    department.setDescription(a.reparto_data.Descrizione);
                                    item.setDepartment(department);
                                }

                                IdDesc orderItem = new IdDesc();
                                orderItem.setId(a.ID_Articoli);
                                orderItem.setDescription(a.Descrizione);
                                item.setOrderItem(orderItem);

                                // Quantity and operator are copied from the parent line. That
                                // works only because both were set above this block; moving the
                                // menu block earlier would give components null values.
                                item.setQuantity(itemVoid.getQuantity());
                                item.setDescription(a.Descrizione);
                                item.setOperator(itemVoid.getOperator());

                                // Components carry no share of the parent price here. Price and
                                // historic price both equal the article's extra menu price, and
                                // the discounted price is 0.
                                item.setPrice((int) a.getPriceExtraMenu());
                                item.setPriceDiscounted(0);
                                item.setPriceHistoric((int) a.getPriceExtraMenu());

                                menuCompArts.add(item);
                            }
                        }
                        itemVoid.setMenuCompArts(menuCompArts);
                    }
                }


                // Measure data is copied only when TipoMisura is positive. Inside that case,
                // ValoreMisura and PrezzoOriginale are unboxed for the comparison, and each is
                // stored only when greater than zero.
                if (cvSC.getAsInteger("TipoMisura") != null) {
                    if (cvSC.getAsInteger("TipoMisura") > 0) {
                        itemVoid.setTipoMisura(cvSC.getAsInteger("TipoMisura"));
                        if (cvSC.getAsLong("ValoreMisura") > 0) {
                            itemVoid.setValoreMisura(cvSC.getAsLong("ValoreMisura"));
                        }
                        if (cvSC.getAsDouble("PrezzoOriginale") > 0) {
                            itemVoid.setOriginalPrice(Converti.doubleToAbsoluteInteger(cvSC.getAsDouble("PrezzoOriginale"), 2));
                        }

                    }
                }


                listVoid.add(itemVoid);
            }
        }

        // Set even when no rows exist, so a void document always has a non-null list.
        document.setItemVoidList(listVoid);

        return new RemoteSpoolData(serverOperationType, document);
    }


    /**
     * Builds a full sales document from the header, payment and detail rows and returns it wrapped
     * for the SEND_DOCUMENT operation. A non-negative type is used as the document code as given;
     * a negative type derives the code from the header row's Documento text.
     * importo_da_aggiungere_in_centesimi is added to the converted total.
     */
    public static RemoteSpoolData createDocumentForRemoteServer(final DbRows_StoricoConti dbRows, int type, long importo_da_aggiungere_in_centesimi){
        final DbManager db = new DbManager();
        final DocumentRemoteServer document = new DocumentRemoteServer();
        // The (int) cast truncates ids outside the int range.
        document.setLocalId((int)dbRows.storicoconti_id);

        // Example: type 2 makes the document an invoice whatever the row says, while type -1 with
        // Documento "scontrino" gives code 1. A negative type with no header row or no Documento
        // leaves documentType null.
        if(type>=0)
            document.setDocumentType(type);
        else if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("Documento")!=null)
            document.setDocumentType(translateDocumentType(dbRows.storicoconti_row.getAsString("Documento")));

        // The converted total is summed with the extra amount as a long, then cast to int. For
        // example, a converted total of 1250 plus 50 gives 1300.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsDouble("ImportoTotaleIVA1")!=null)
            document.setAmount((int)(Converti.doubleToAbsoluteInteger(dbRows.storicoconti_row.getAsDouble("ImportoTotaleIVA1"), 2) + importo_da_aggiungere_in_centesimi));

        // The cashier is attached only when the operator lookup succeeds; an unknown id leaves the
        // cashier null.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsInteger("Cassiere")!=null){
            int c_cassiereId =  dbRows.storicoconti_row.getAsInteger("Cassiere");

            Operatore o = db.getOperatoreByID(c_cassiereId, false);
            if(o!=null) {
                final IdDesc cashier = new IdDesc();
                cashier.setId(c_cassiereId);
                cashier.setDescription(o.Nome);
                document.setCashier(cashier);
            }
        }

        // The note text must equal one of the two markers exactly. Any other note leaves
        // TypeSplitPayment null.
        if (dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("Note")!=null) {
            if(dbRows.storicoconti_row.getAsString("Note").equals("---ROMANA---")) {
                document.setTypeSplitPayment(1);
                if (StaticState.Impostazioni.DescrizioneMenuFisso != null) document.setDescriptionRomana(StaticState.Impostazioni.DescrizioneMenuFisso);
            }
            else if (dbRows.storicoconti_row.getAsString("Note").equals("---ANALITICA---")) {
                document.setTypeSplitPayment(2);
            }
        }

        // Two separate conditions apply. The customer reference needs NomeCliente, and the invoice
        // data needs a positive id that the database knows. So a known customer with no stored
        // name still gets invoice fields but no customer reference.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsInteger("Cliente")!=null) {
            int c_customerId = dbRows.storicoconti_row.getAsInteger("Cliente");

            if(dbRows.storicoconti_row.getAsString("NomeCliente")!=null) {
                final IdDesc customer = new IdDesc();
                customer.setId(c_customerId);
                customer.setDescription(dbRows.storicoconti_row.getAsString("NomeCliente"));
                document.setCustomer(customer);
            }

            if(c_customerId>0) {
                Cliente cliente = db.getCliente(c_customerId);
                if (cliente != null) {

                    // The transmission format is one of two fixed codes, chosen by the customer's
                    // TrasmissioneFormatoPA flag.
                    document.setInvoiceReceiverTransmissionFormat(cliente.TrasmissioneFormatoPA ? "FPA12" : "FPR12");
                    document.setInvoiceReceiverCode(cliente.TrasmissioneCodiceDesrinatario);

                    // Tax codes that are null, empty, or the literal text "null" (in any case) are
                    // sent as an empty string, so the server always receives a non-null value for
                    // known customers.
                    if(cliente.CodiceFiscale!=null && !cliente.CodiceFiscale.isEmpty() && !cliente.CodiceFiscale.equalsIgnoreCase("null"))
                        document.setCustomerCF(cliente.CodiceFiscale);
                    else
                        document.setCustomerCF("");
                    if(cliente.PartitaIVA!=null && !cliente.PartitaIVA.isEmpty() && !cliente.PartitaIVA.equalsIgnoreCase("null"))
                        document.setCustomerPIVA(cliente.PartitaIVA);
                    else
                        document.setCustomerPIVA("");

                    document.setCustomerPec(cliente.Pec);

                    document.setCustomerAddress(cliente.Indirizzo);
                    document.setCustomerCity(cliente.Comune);
                    document.setCustomerDistrict(cliente.Provincia);
                    document.setCustomerZipCode(cliente.CAP);
                    // The country is fixed, not read from the customer record.
                    document.setCustomerCountry("IT");

                    // IB, IBAN and BIC come from the global settings, not from the customer.
                    document.setCustomerIB(StaticState.Impostazioni.RemoteDataIB_desc);
                    document.setCustomerIBAN(StaticState.Impostazioni.RemoteDataIBAN_desc);
                    document.setCustomerBIC(StaticState.Impostazioni.RemoteDataBIC_desc);

                    document.setInvoiceReceiverSplitPayment(cliente.isSplitPayment() ? 1 : 0);
                }
            }
        }

        // The table is attached only when NomeTavolo is present; a table id without a name is
        // dropped.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsInteger("Tavolo")!=null) {
            int c_tableId = dbRows.storicoconti_row.getAsInteger("Tavolo");
            if(dbRows.storicoconti_row.getAsString("NomeTavolo")!=null) {
                final IdDesc table = new IdDesc();
                table.setId(c_tableId);
                table.setDescription(dbRows.storicoconti_row.getAsString("NomeTavolo"));
                String NomeSala = dbRows.storicoconti_row.getAsString("NomeSala");
                document.setTable(table);
            }
        }

        // For sales documents the header date is authoritative. The monopoly loop below fills
        // dateTime only when this left it null.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("Data")!=null)
            document.setDateTime(dbRows.storicoconti_row.getAsString("Data"));

        // The null test uses getAsInteger, but the value is then read as text.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsInteger("NProgressivo")!=null) {
            String progressive = dbRows.storicoconti_row.getAsString("NProgressivo");
            // Only invoice codes 2, 6 and 7 get the section suffix, and only when SezionaleFattura
            // is non-empty. Example: progressive "42" with section "B" becomes "42/B"; a receipt
            // keeps "42".
            if (document.getDocumentType()!=null && (document.getDocumentType()==TypeDocument.fattura.getNumericType() || document.getDocumentType()==TypeDocument.fattura_riepilogativa.getNumericType() || document.getDocumentType()==TypeDocument.fattura_buoni_pasto.getNumericType())
                    && !StaticState.Impostazioni.SezionaleFattura.isEmpty())
                progressive = String.format("%s/%s", progressive, StaticState.Impostazioni.SezionaleFattura);
            document.setProgressiveNumber(progressive);
        }

        // The flag is parsed from text by Converti.stringToBool.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("Sospeso")!=null)
            document.setSuspendedForDelayedBilling(Converti.stringToBool(dbRows.storicoconti_row.getAsString("Sospeso")));

        // The id is always 1. The description joins the register code and the card code with "|".
        // With no settings object the register code is empty, giving "|" followed by the card
        // code.
        if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("CodiceFidelity")!=null) {
            String fidelityCashRegisterCode = StaticState.Impostazioni != null ? StaticState.Impostazioni.FidelityCashRegisterCode : "";
            final IdDesc fidelity = new IdDesc();
            fidelity.setId(1);
            fidelity.setDescription(fidelityCashRegisterCode + "|" +dbRows.storicoconti_row.getAsString("CodiceFidelity"));
            document.setFidelity(fidelity);
        }




        // The order of the blocks below fixes the order of payments in the list. Each non-null
        // column adds exactly one entry, including columns whose value is 0.
        List<Payment> listPayment = new ArrayList<>();

        // Without a payment row the list is never assigned, so paymentList stays null. With a row
        // but no filled columns it becomes an empty list.
        if(dbRows.pagamenti_row!=null) {
            // contanti
            if (dbRows.pagamenti_row.getAsDouble("Contanti") != null) {
                // Each amount goes through the same conversion as prices, with precision argument
                // 2, then is cast to int.
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("Contanti"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CONTANTI.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // buoni pasto
            if (dbRows.pagamenti_row.getAsDouble("BuoniPasto") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("BuoniPasto"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.BUONO_PASTO.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // carta di credito
            if (dbRows.pagamenti_row.getAsDouble("CarteDICredito") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("CarteDICredito"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CARTA_DI_CREDITO.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // carta di debito
            if (dbRows.pagamenti_row.getAsDouble("Bancomat") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("Bancomat"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CARTA_DI_DEBITO.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // credito
            if (dbRows.pagamenti_row.getAsDouble("Credito") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("Credito"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CREDITO.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // buono sconto
            if (dbRows.pagamenti_row.getAsDouble("BuonoSconto") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("BuonoSconto"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.BUONO_SCONTO.getNumericType());
                payment.setAmount(amount);

                if(dbRows.dettaglibuonipasto_rows!=null) {
                    int num_buoni = 0;
                    num_buoni = dbRows.dettaglibuonipasto_rows.size();
                }
                listPayment.add(payment);
            }
            // satispay
            if (dbRows.pagamenti_row.getAsDouble("satispay") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("satispay"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.SATISPAY.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // bonifico
            if (dbRows.pagamenti_row.getAsDouble("pagamento_bonifico") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("pagamento_bonifico"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.BONIFICO.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // rounded
            if (dbRows.pagamenti_row.getAsDouble("rounded") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("rounded"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.ROUNDED.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // sconto_a_pagare
            if (dbRows.pagamenti_row.getAsDouble("sconto_a_pagare") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("sconto_a_pagare"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.SCONTO_A_PAGARE.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // custom_pay
            if (dbRows.pagamenti_row.getAsDouble("custom_pay") != null) {
                // custom_pay is the one column read as a long and kept as stored, without the
                // precision conversion. Math.toIntExact throws ArithmeticException if the value
                // does not fit in an int.
                Integer amount = Math.toIntExact(dbRows.pagamenti_row.getAsLong("custom_pay"));
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CUSTOM_PAY.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // CreditoServizi
            if (dbRows.pagamenti_row.getAsDouble("CreditoServizi") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("CreditoServizi"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CREDITO_SERVIZI.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }
            // CreditoFatture
            if (dbRows.pagamenti_row.getAsDouble("CreditoFatture") != null) {
                Integer amount = (int)Converti.doubleToAbsoluteInteger(dbRows.pagamenti_row.getAsDouble("CreditoFatture"), 2);
                final Payment payment = new Payment();
                payment.setPaymentType(TypePayment.CREDITO_FATTURE.getNumericType());
                payment.setAmount(amount);
                listPayment.add(payment);
            }

            document.setPaymentList(listPayment);
        }



        // Shared by both loops below: normal article lines come first, then monopoly lines. It is
        // also the list the negative-variant logic searches backwards.
        List<Item> listItem = new ArrayList<>();

        // Each detail row yields one Item unless its article is skipped. Because the
        // negative-variant search looks only at lines already added, row order matters.
        if(dbRows.dettaglistoricoconti_rows!=null && dbRows.dettaglistoricoconti_rows.size()>0) {
            for(int i=0; i<dbRows.dettaglistoricoconti_rows.size(); i++){
                ContentValues cvAS = dbRows.dettaglistoricoconti_rows.get(i);
                Item item = new Item();
                // Set only for articles whose category is an ingredient category with "COTTURE" in
                // its description. Such rows are still converted but never added to listItem.
                boolean skip = false;

                if (cvAS.getAsInteger("ArticoloOrdinato") != null) {
                    int c_groupId = cvAS.getAsInteger("ArticoloOrdinato");
                    IdDesc orderItem = new IdDesc();
                    orderItem.setId(c_groupId);
                    // The variant flag and the skip decision depend on the article lookup. Rows
                    // with id 0 or an unknown article stay non-variant and are kept.
                    if(c_groupId>0) {
                        Articoli a = db.getArticolo(c_groupId);
                        if(a==null)
                            a = db.getArticolo(c_groupId, "", false, true);
                        if (a != null) {
                            // Reads categoria_data without a null check, so the lookup result is
                            // expected to carry a category.
                            if(a.categoria_data.CategoriaVarianti)
                                item.setIsVariante(true);
                            //ARTICOLI SPECIALI (COTTURE) ESCLUSI DALLA LISTA
                            if(a.categoria_data.CategoriaIngrediente && a.categoria_data.Descrizione.contains("COTTURE")){
                                skip=true;
                            }else {
                                orderItem.setDescription(a.Descrizione);
                                item.setOrderItem(orderItem);
                                if (a.reparto_data != null) {
                                    IdDesc department = new IdDesc();
                                    department.setId(a.reparto_data.ID_Reparti);
                                    department.setDescription(a.reparto_data.Descrizione);
                                    item.setDepartment(department);
                                }
                            }

                        }
                    }
                }

                // Price, printed price and discounted net price come from three separate columns,
                // each converted with precision argument 2.
                if (cvAS.getAsDouble("Prezzo") != null) {
                    item.setPrice((int)Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("Prezzo"), 2));
                }

                if (cvAS.getAsDouble("PrezzoStampato") != null) {
                    item.setPricePrinted((int)Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("PrezzoStampato"), 2));
                }

                if (cvAS.getAsDouble("PrezzoNettoScontato") != null) {
                    item.setPriceDiscounted((int)Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("PrezzoNettoScontato"), 2));
                }

                if (cvAS.getAsDouble("Quantita") != null) {
                    item.setQuantity((int)Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("Quantita"), 3));
                }

                if (cvAS.getAsString("Descrizione") != null) {
                    item.setDescription(cvAS.getAsString("Descrizione"));
                }

                // Copied as stored, without conversion.
                if (cvAS.getAsInteger("qta_divisione") != null) {
                    item.setQuantity_division(cvAS.getAsInteger("qta_divisione"));
                }

                // USARE SOLO GETASDOUBLE:
                if (cvAS.getAsDouble("IvaStorica") != null) {
                    final int vat = (int)Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("IvaStorica"), 2);
                    item.setVat(vat);
                    // Only VAT 0 gets an exemption reason. The row's code is prefixed with "N", so
                    // "2" becomes "N2", and a missing code defaults to "N4". Non-zero VAT leaves
                    // vatReason null.
                    if(vat==0) {
                        if(cvAS.getAsString("IvaStoricaEsenzione") != null) {
                            String reason = "N" + cvAS.getAsString("IvaStoricaEsenzione");
                            item.setVatReason(reason);
                        }else{
                            item.setVatReason("N4");
                        }
                    }
                }

                // This may be overwritten to 5 by the negative-variant rule just below.
                if (cvAS.getAsString("TipoRiga") != null) {
                    item.setType(cvAS.getAsInteger("TipoRiga").intValue());
                }

                // variante negativa: TipoRiga=5 e il prezzo viene sommato al precedente articolo non variante
                if(item.getIsVariante() && cvAS.getAsString("Note") != null && item.getPrice()<0 && cvAS.getAsString("Note").contains("negvar")){
                    // Matching rows become type 5, but they are still added to the list unless
                    // skipped.
                    item.setType(5);
                    if(listItem.size()>0) {
                        boolean found = false;
                        // Walks backwards from the last line added, j = 1 being the newest. It
                        // stops at the first line that is not a variant. Example: lines [steak
                        // 800, variant +50], then a negative variant of -100, reach the steak,
                        // whose printed and discounted prices drop to 700.
                        for (int j = 1; j <= listItem.size(); j++) {
                            Item it = listItem.get(listItem.size()-j);
                            if(it!=null && !it.getIsVariante()){
                                // Unboxes the earlier line's printed and discounted prices, so a
                                // target line must have both set. A monopoly line cannot be a
                                // target, because monopoly lines are appended only after this
                                // loop.
                                int amount = it.getPricePrinted();
                                it.setPricePrinted(amount + item.getPrice());
                                amount = it.getPriceDiscounted();
                                it.setPriceDiscounted(amount + item.getPrice());
                                found = true;
                                break;
                            }
                                if(found) break;
                        }
                    }
                }

                // The operator is attached only when the lookup succeeds.
                if ( cvAS.getAsInteger("Operatore") != null) {
                    int c_operatoreId = cvAS.getAsInteger("Operatore");

                    Operatore o = db.getOperatoreByID(c_operatoreId, false);
                    if(o!=null) {
                        final IdDesc operator = new IdDesc();
                        operator.setId(c_operatoreId);
                        operator.setDescription(o.Nome);
                        item.setOperator(operator);
                    }
                }

                if(dbRows.storicoconti_row!=null && dbRows.storicoconti_row.getAsString("Sospeso")!=null)
                    document.setSuspendedForDelayedBilling(Converti.stringToBool(dbRows.storicoconti_row.getAsString("Sospeso")));

                    // Sets isMonopolio to false for kept lines. The line is added before its menu
                    // components are built below; since the list holds the same object, the
                    // components still appear on it.
                    if(!skip) {
                        item.setIsMonopolio(false);
                        listItem.add(item);
                    }

                // The menu block runs after quantity, division, operator, VAT and reason are set,
                // because the components copy those values.
                if(cvAS.getAsInteger("isMenuComp") != null && cvAS.getAsInteger("isMenuComp") == 1) {
                    item.setMenuComp(cvAS.getAsInteger("isMenuComp") == 1 ? true : false);

                    if (item.isMenuComp && cvAS.getAsString("menuSections") != null) {
                        List<MenuSection> menuSections = new Gson().fromJson(cvAS.getAsString("menuSections"), new TypeToken<ArrayList<MenuSection>>() {
                        }.getType());
                        List<Item> menuCompArts = new ArrayList<>();
                        // Reads the price field directly and unboxes it, so a menu row must have a
                        // Prezzo column.
                        long totalCentValue = item.price;
                        // Splits the parent price evenly per section, and the remainder hands out
                        // one extra unit at a time. Example: 1000 over 3 sections gives 333 each
                        // with remainder 1. The number of sections must be nonzero, since it is
                        // the divisor.
                        long partialValue = totalCentValue / (long) menuSections.size();
                        long remainder = totalCentValue % (long) menuSections.size();

                        // The remainder is used up per component article, not per section. The
                        // first articles in JSON order receive the +1, so one section with several
                        // articles can take more than one of the leftover units.
                        for (MenuSection menuSection : menuSections) {
                            for (Articoli a : menuSection.getListArts()) {
                                Item newitem = new Item();

                                if (a.reparto_data != null) {
                                    IdDesc department = new IdDesc();
                                    department.setId(a.reparto_data.ID_Reparti);
                                    department.setDescription(a.reparto_data.Descrizione);
                                    newitem.setDepartment(department);
                                }

                                IdDesc orderItem = new IdDesc();
                                orderItem.setId(a.ID_Articoli);
                                orderItem.setDescription(a.Descrizione);
                                newitem.setOrderItem(orderItem);

                                // Quantity, quantity division and operator are copied from the
                                // parent line.
                                newitem.setQuantity(item.getQuantity());
                                newitem.setQuantity_division(item.quantity_division);
                                newitem.setDescription(a.Descrizione);
                                newitem.setOperator(item.getOperator());

                                newitem.setPrice((int) a.getPriceExtraMenu());

                                // Printed price is the section share plus the article's extra
                                // price. Example: share 333, remainder 1, extra 150: the first
                                // article prints 484, the others 483.
                                if (remainder > 0) {
                                    newitem.setPricePrinted((int) (partialValue + 1 + a.getPriceExtraMenu()));
                                    remainder--;
                                } else
                                    newitem.setPricePrinted((int) (partialValue + a.getPriceExtraMenu()));

                                // Price and discounted price are only the extra menu price; only
                                // the printed price includes the share of the parent.
                                newitem.setPriceDiscounted((int) a.getPriceExtraMenu());

                                // Components inherit the parent line's VAT and exemption reason.
                                newitem.setVat(item.getVat());
                                newitem.setVatReason(item.getVatReason());

                                menuCompArts.add(newitem);
                            }
                        }
                        item.setMenuCompArts(menuCompArts);
                    }
                }

                // Same rule as for void lines: only a positive TipoMisura stores measure data.
                // Inside that case, ValoreMisura and PrezzoOriginale are each unboxed and stored
                // only when positive.
                if (cvAS.getAsInteger("TipoMisura") != null) {
                    if (cvAS.getAsInteger("TipoMisura") > 0) {
                        item.setTipoMisura(cvAS.getAsInteger("TipoMisura"));
                        if (cvAS.getAsLong("ValoreMisura") > 0) {
                            item.setValoreMisura(cvAS.getAsLong("ValoreMisura"));
                        }
                        if (cvAS.getAsDouble("PrezzoOriginale") > 0) {
                            item.setOriginalPrice(Converti.doubleToAbsoluteInteger(cvAS.getAsDouble("PrezzoOriginale"), 2));
                        }
                    }
                }
            }
        }

        // Monopoly rows need no database lookups. Every row is kept, flagged as monopoly, and
        // appended after all normal lines.
        if(dbRows.dettaglistoricomonopoli_rows!=null && dbRows.dettaglistoricomonopoli_rows.size()>0) {
            for(int i=0; i<dbRows.dettaglistoricomonopoli_rows.size(); i++){
                ContentValues cvDM = dbRows.dettaglistoricomonopoli_rows.get(i);
                Item item = new Item();

                if (cvDM.getAsInteger("CodiceArticoloOrdinato") != null) {
                    int c_groupId = cvDM.getAsInteger("CodiceArticoloOrdinato");
                    IdDesc orderItem = new IdDesc();
                    orderItem.setId(c_groupId);
                    // The article reference is attached only when the id is positive and the row
                    // has a description; otherwise orderItem stays null.
                    if(c_groupId>0 && cvDM.getAsString("Descrizione")!=null) {
                        orderItem.setDescription(cvDM.getAsString("Descrizione"));
                        item.setOrderItem(orderItem);
                    }
                }

                // One converted amount fills price, printed price and discounted price alike, so
                // monopoly lines never show a discount.
                if (cvDM.getAsDouble("Prezzo") != null) {
                    final Integer amount = (int)Converti.doubleToAbsoluteInteger(cvDM.getAsDouble("Prezzo"), 2);
                    item.setPrice(amount);
                    item.setPricePrinted(amount);
                    item.setPriceDiscounted(amount);
                }

                // Same conversion as normal quantities, with precision argument 3.
                if (cvDM.getAsDouble("Quantita") != null) {
                    item.setQuantity((int)Converti.doubleToAbsoluteInteger(cvDM.getAsDouble("Quantita"), 3));
                }

                if (cvDM.getAsString("Descrizione") != null) {
                    item.setDescription(cvDM.getAsString("Descrizione"));
                }

                // The null test reads the column as text, while the value is unboxed through
                // getAsInteger.
                if (cvDM.getAsString("ID_Tipo") != null) {
                    int idTipo = cvDM.getAsInteger("ID_Tipo");
                    // Maps ID_Tipo 0 to 13 onto line codes 10 to 23, so the code is the id plus
                    // 10. Example: ID_Tipo 3 gives GIORNALI, 13. Any other id leaves the type
                    // null.
                    if(idTipo==0)item.setType(TypeDocumentItem.TABACCHI.getNumericType());
                    else if(idTipo==1)item.setType(TypeDocumentItem.GRATTA_E_VINCI.getNumericType());
                    else if(idTipo==2)item.setType(TypeDocumentItem.VALORI_BOLLATI.getNumericType());
                    else if(idTipo==3)item.setType(TypeDocumentItem.GIORNALI.getNumericType());
                    else if(idTipo==4)item.setType(TypeDocumentItem.BIGLIETTI.getNumericType());
                    else if(idTipo==5)item.setType(TypeDocumentItem.LOTTERIA.getNumericType());
                    else if(idTipo==6)item.setType(TypeDocumentItem.TABACCO_GENERICO.getNumericType());
                    else if(idTipo==7)item.setType(TypeDocumentItem.FRANCOBOLLI.getNumericType());
                    else if(idTipo==8)item.setType(TypeDocumentItem.CAT1.getNumericType());
                    else if(idTipo==9)item.setType(TypeDocumentItem.CAT2.getNumericType());
                    else if(idTipo==10)item.setType(TypeDocumentItem.CAT3.getNumericType());
                    else if(idTipo==11)item.setType(TypeDocumentItem.CAT4.getNumericType());
                    else if(idTipo==12)item.setType(TypeDocumentItem.CAT5.getNumericType());
                    else if(idTipo==13)item.setType(TypeDocumentItem.CAT6.getNumericType());
                }

                // Fills the date only when neither the header nor an earlier monopoly row supplied
                // one, so the first dated monopoly row wins.
                if (cvDM.getAsString("Data") != null && document.getDateTime()==null) {
                    document.setDateTime(cvDM.getAsString("Data"));
                }

                item.setIsMonopolio(true);

                listItem.add(item);
            }
        }

        // Always set, so a sales document with no detail rows carries an empty item list.
        document.setItemList(listItem);

        // The operation type is fixed here, unlike the void factory, which takes it from the
        // caller.
        return new RemoteSpoolData(RemoteSpoolData.ServerOperationType.SEND_DOCUMENT, document);
    }

    /**
     * Maps a stored document name to its code by comparing it with the enum constant names,
     * case-sensitively. Names not in the chain, including unknown, storno_righe and
     * documento_solo_monopolio, return 0. The input must be non-null; the only caller checks that
     * first.
     */
    private static Integer translateDocumentType(String sDocType){
        if (sDocType.equals(TypeDocument.scontrino.toString())) return TypeDocument.scontrino.getNumericType();
        else if(sDocType.equals(TypeDocument.fattura.toString())) return TypeDocument.fattura.getNumericType();
        else if(sDocType.equals(TypeDocument.preconto.toString())) return TypeDocument.preconto.getNumericType();
        else if(sDocType.equals(TypeDocument.prelievo.toString())) return TypeDocument.prelievo.getNumericType();
        else if(sDocType.equals(TypeDocument.versamento.toString())) return TypeDocument.versamento.getNumericType();
        else if(sDocType.equals(TypeDocument.fattura_riepilogativa.toString())) return TypeDocument.fattura_riepilogativa.getNumericType();
        else if(sDocType.equals(TypeDocument.fattura_buoni_pasto.toString())) return TypeDocument.fattura_buoni_pasto.getNumericType();
        else if(sDocType.equals(TypeDocument.ricevuta_fiscale.toString())) return TypeDocument.ricevuta_fiscale.getNumericType();
        else if(sDocType.equals(TypeDocument.buonoSconto.toString())) return TypeDocument.buonoSconto.getNumericType();
        else if(sDocType.equals(TypeDocument.reso.toString())) return TypeDocument.reso.getNumericType();
        else if(sDocType.equals(TypeDocument.annullo.toString())) return TypeDocument.annullo.getNumericType();
        else if(sDocType.equals(TypeDocument.scontrino_dematerializzato.toString())) return TypeDocument.scontrino_dematerializzato.getNumericType();
        else return TypeDocument.unknown.getNumericType();
    }
}
