/*
 * Drives the archive screens as a user would: each test reaches a form from the hub button, then
 * the list screen, then its "+" button. It fills EditTexts, spinners and checkboxes, taps save,
 * and then reads the stored row back through a new DbManager. Each screen is built from the intent
 * the previous screen started, and buttons are found by the onClick method name their layout gives
 * them, read through reflection. The database is rebuilt before each test and closed after it,
 * because DbManager's path and DbWrapper's connection are static and outlive a test. Buttons and
 * image menus drop taps that come too soon, so helpers move the main looper clock forward between
 * taps.
 */
package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.custom.RecycleViewAdapter.RecycleAdapterPluListMenu;
import com.custom.posa.Database.DbManager;
import com.custom.posa.Database.DbWrapper;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Providers;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Tavolo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CompanyDataStandIn;

/**
 * The archive hub and its editors as a user meets them: a hub button opens the list screen, its
 * "+" opens the form, the form is filled and saved, and the row is read back with DbManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiviHomeActivityTest {

    @Before
    public void setUp() {
        // The database has to be ready before StartTest.device or any screen runs, since screens
        // read through DbManager.
        freshDatabase();
        StartTest.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A screen can leave DbWrapper's shared connection open, and it would otherwise still be
        // open when the next test starts.
        closeDatabase();
    }

    @Test
    public void roomIsSavedFromTheHub() throws Exception {
        // form("goSale") goes hub, then room list, then "+", and returns the new-room form.
        Activity form = form("goSale");
        text(form, R.id.textSalaDescrizioneNM, "Veranda");
        ((CheckBox) form.findViewById(R.id.checkBoxSalaNM_Predefinita)).setChecked(true);
        save(form);
        // isFinishing shows that the save passed the form's checks and closed it.
        assertTrue(form.isFinishing());
        DbManager db = new DbManager();
        List<Sala> rooms = db.getArchivioSale(false, true);
        db.close();
        // The test relies on the room saved here coming last in the list getArchivioSale returns.
        Sala s = rooms.get(rooms.size() - 1);
        assertEquals("Veranda", s.Descrizione);
        assertTrue(s.Predefinita);
    }

    @Test
    public void operatorIsSavedWithItsPermissions() throws Exception {
        Activity form = form("goOperatori");
        text(form, R.id.textOperatoreNomeNM, "Marta");
        text(form, R.id.textOperatorePasswordNM, "1234");
        ((CheckBox) form.findViewById(R.id.checkBoxOperatoriNM_Archivi)).setChecked(true);
        save(form);
        DbManager db = new DbManager();
        List<Operatore> ops = db.getArchivioOperatori(true, false, true);
        db.close();
        Operatore o = ops.get(ops.size() - 1);
        assertEquals("Marta", o.Nome);
        assertEquals("1234", o.Password);
        // Archivi is the same right that decides, in the home-screen test below, whether the hub
        // opens.
        assertTrue(o.Archivi);
    }

    @Test
    public void customerIsSaved() throws Exception {
        Activity form = form("goClienti");
        text(form, R.id.textClienteNomeNM, "Rossi Srl");
        text(form, R.id.textClienteComuneNM, "Parma");
        save(form);
        DbManager db = new DbManager();
        List<Cliente> cs = db.getArchivioClienti(false, null, true);
        db.close();
        Cliente c = cs.get(cs.size() - 1);
        // The form's name field is stored as RagioneSociale and read back through
        // getRagioneSociale.
        assertEquals("Rossi Srl", c.getRagioneSociale());
        assertEquals("Parma", c.getComune());
    }

    /** Both room images removed, then the first picked from the gallery: only the second stays removed. */
    @Test
    public void roomImagePickedAfterRemovalKeepsTheOtherRemoved() throws Exception {
        ArchiviSaleActivity a = Robolectric.buildActivity(ArchiviSaleActivity.class).setup().get();
        // Image 2 is removed before image 1, so the later pick for image 1 is the only change made
        // after both removals.
        for (View preview : new View[] {a.mImageView2, a.mImageView1}) {
            preview.performClick();
            // getLatestAlertDialog returns the menu that the click just opened.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2); // remove
        }
        a.mImageView1.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // gallery
        // receiveResult hands the gallery intent the activity started back to its
        // onActivityResult, with a file URI as the picked image.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/sala.png")));
        // The pick cleared image 1's flag, while image 2's removal is still in force.
        assertFalse(a.noImage1);
        assertTrue(a.noImage2);
    }

    /** An image picked from a provider that has no "_data" column: each form takes it by its URI. */
    @Test
    public void imagePickedFromAProviderWithoutAPathColumn() throws Exception {
        Robolectric.setupContentProvider(NoPathProvider.class, "picker");
        ArchiviSaleActivity a = Robolectric.buildActivity(ArchiviSaleActivity.class).setup().get();
        a.mImageView1.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // gallery
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://picker/sala.png")));
        // The expected value equals the URI's path, "/sala.png", because the provider returns no
        // "_data" column.
        assertEquals("/sala.png", a.imagePath1);
        // These four forms use a different popup, where gallery is entry 0, and each must clear
        // noImage1 after the pick.
        for (Class<? extends Activity> c : Arrays.asList(AddOperatore.class, AddArticoli.class, AddAziendeBP.class, AddBuoniPasto.class)) {
            Activity form = Robolectric.buildActivity(c).setup().get();
            imageMenu(form, "mImageView1", 0);   // gallery
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.parse("content://picker/foto.png")));
            // getField reads the flag as a public field, and the class name labels the failure.
            assertFalse(c.getSimpleName(), c.getField("noImage1").getBoolean(form));
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the last menu's cooldown ends
    }

    /** A document provider as pickers have them: it answers a query with the file name only. */
    public static class NoPathProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gives one row holding only "_display_name", set to the URI's last segment,
         * whatever projection or selection is asked for.
         */
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_display_name"});
            c.addRow(new Object[] {u.getLastPathSegment()});
            return c;
        }
        @Override public String getType(android.net.Uri u) { return "image/png"; }
        /**
         * Writes do nothing: insert returns null, and delete and update report 0 rows.
         */
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void departmentNeedsAVatRateAndIsSavedWithIt() throws Exception {
        // With this single rate in the archive, spinner position 1 picks it. The default position
        // 0 is rejected by the first save, and the saved department reads back NumeroAssegnato 1.
        Iva vat = new Iva();
        vat.setDescrizione("Aliquota 10");
        vat.setValore(10);
        vat.setCodiceEsenzione("");
        DbManager db0 = new DbManager();
        db0.archiviUpdateInsertIva(vat);
        db0.close();
        Activity form = form("goCategorie");
        text(form, R.id.editTextDes, "Bevande");
        save(form);
        assertFalse("saved without a VAT rate", form.isFinishing());
        ((Spinner) form.findViewById(R.id.spinner_archive_dpt_iva)).setSelection(1);
        save(form);
        assertTrue(form.isFinishing());
        DbManager db = new DbManager();
        Reparti r = null;
        // The department is found by description, not by position, so other rows in the archive
        // don't matter.
        for (Reparti x : db.getArchivioReparti(false, true)) if ("Bevande".equals(x.Descrizione)) r = x;
        db.close();
        assertNotNull(r);
        assertEquals(1, r.NumeroAssegnato);
    }

    @Test
    public void tableIsSavedInTheRoomPickedOnTheHub() throws Exception {
        // The room is stored directly, because the hub's tables button first asks for a room in an
        // AlertDialog.
        Sala room = new Sala();
        room.Descrizione = "Giardino";
        DbManager db = new DbManager();
        db.archiviUpdateInsertSale(room);
        List<Sala> rooms = db.getArchivioSale(false, true);
        db.close();
        Activity hub = Robolectric.buildActivity(ArchiviHomeActivity.class).setup().get();
        click(hub, "goTavoli");
        // Picks the last dialog entry, the same room whose ID_Sale is queried below, so the dialog
        // is expected to list rooms in getArchivioSale's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(rooms.size() - 1);
        Activity list = next(hub);
        click(list, "addItem");
        Activity form = next(list);
        text(form, R.id.textTavoloDescrizioneNM, "T12");
        text(form, R.id.textTavoloPaxNM, "6");
        save(form);
        db = new DbManager();
        List<Tavolo> tables = db.getArchivioTavoli(false, rooms.get(rooms.size() - 1).ID_Sale);
        db.close();
        // Exactly one table is expected, since the new room holds none before this save.
        assertEquals(1, tables.size());
        assertEquals("T12", tables.get(0).Descrizione);
        assertEquals(6, tables.get(0).PostiDisponibili);
    }

    @Test
    public void mealVoucherCompanyIsSaved() throws Exception {
        Activity form = form("goAziendeBuoniPasto");
        text(form, R.id.textAziendaBPNomeNM, "Ticket Spa");
        text(form, R.id.textAziendaBPComuneNM, "Milano");
        save(form);
        DbManager db = new DbManager();
        // Meal-voucher companies are Cliente rows, read through getArchivioAziendeBP.
        List<Cliente> cs = db.getArchivioAziendeBP(false, null, true);
        db.close();
        assertEquals("Ticket Spa", cs.get(cs.size() - 1).getRagioneSociale());
    }

    @Test
    public void mealVoucherNeedsACompanyAndIsSavedWithIt() throws Exception {
        Cliente company = new Cliente();
        company.RagioneSociale = "Ticket Spa";
        DbManager db = new DbManager();
        db.archiviUpdateInsertAziendeBP(company);
        // The company's id, read back after the insert, keys the voucher query below.
        int companyId = db.getArchivioAziendeBP(false, null, true).get(0).ID_Clienti;
        db.close();
        Activity form = form("goBuoniPasto");
        text(form, R.id.textBuoniDescrizioneNM, "Ticket 7");
        // The amount is typed with a decimal comma, and "7,50" must come back as Prezzo1 7.5.
        text(form, R.id.textBuoniImportoNM, "7,50");
        save(form);
        // The company spinner starts at position 0, which the save rejects, so setting position 1
        // below picks the stored company.
        assertFalse("saved without a company", form.isFinishing());
        ((Spinner) form.findViewById(R.id.spinner_archive_buoniNM)).setSelection(1);
        save(form);
        assertTrue(form.isFinishing());
        db = new DbManager();
        List<BuoniPasto> bp = db.getArchivioBuoniPasto(false, companyId);
        db.close();
        assertEquals("Ticket 7", bp.get(bp.size() - 1).Descrizione);
        assertEquals(7.5, bp.get(bp.size() - 1).Prezzo1, 0.001);
    }

    @Test
    public void supplierIsSaved() throws Exception {
        Activity form = form("goProviders");
        // The supplier form reuses the customer form's view ids, and the name field lands in
        // Providers.businessName.
        text(form, R.id.textClienteNomeNM, "Forniture Bianchi");
        text(form, R.id.textClienteAlphaCode, "FB01");
        save(form);
        DbManager db = new DbManager();
        List<Providers> ps = db.getArchivioProviders(false, null, true);
        db.close();
        assertEquals("Forniture Bianchi", ps.get(ps.size() - 1).businessName);
    }

    @Test
    public void articleNeedsADepartmentAndIsSavedWithPricesAndBarcode() throws Exception {
        // department() returns the database id, and select() later matches it against the
        // spinner's item ids.
        int drinks = department("Bevande");
        Activity form = form("goArticoli");
        text(form, R.id.editTextDes, "Acqua frizzante");
        text(form, R.id.editTextprezzo_1, "1,50");
        text(form, R.id.editTextPrezzo_2, "2,00");
        text(form, R.id.editTextBarcode, "8001234567895");
        save(form);
        // The department spinner has no usable entry by default, so the first save must not close
        // the form.
        assertFalse("saved without a department", form.isFinishing());
        select(form, R.id.spinnerReparto, drinks);
        save(form);
        assertTrue(form.isFinishing());
        DbManager db = new DbManager();
        // get(0) is taken as the only article with this description.
        List<Articoli> arts = db.getArchivioArticoliByDesc(false, "Acqua frizzante");
        db.close();
        Articoli a = arts.get(0);
        assertEquals(1.5, a.Prezzo1, 0.001);
        assertEquals(2.0, a.Prezzo2, 0.001);
        assertEquals("8001234567895", a.Barcode);
        assertEquals(drinks, a.Reparto);
    }

    @Test
    public void fixedMenuHoldsTheArticlesPickedInTheMenuEditor() throws Exception {
        int bar = department("Bar");
        Articoli coffee = new Articoli();
        coffee.Descrizione = "Caffe";
        coffee.Reparto = bar;
        DbManager db = new DbManager();
        // The insert sets coffee.ID_Articoli, which is used below to find its row in the editor
        // and to check the menu contents.
        db.archiviUpdateInsertArticoli(coffee);
        db.close();
        Activity form = form("goArticoli");
        text(form, R.id.editTextDes, "Menu pranzo");
        select(form, R.id.spinnerReparto, bar);
        ((CheckBox) form.findViewById(R.id.checkBoxIs_Menu)).setChecked(true);
        // Checking Is_Menu starts MenuEditorActivity, and next() builds it from the started
        // intent.
        MenuEditorActivity editor = (MenuEditorActivity) next(form);
        ListView available = editor.findViewById(R.id.listview_editorMenu);
        int pos = -1;
        for (int i = 0; i < available.getAdapter().getCount(); i++)
            if (((Articoli) available.getAdapter().getItem(i)).ID_Articoli == coffee.ID_Articoli) pos = i;
        // performItemClick is given a real row view, built by getView with no recycled view.
        available.performItemClick(available.getAdapter().getView(pos, null, available), pos, 0);
        click(editor, "salvaPagina");
        assertTrue(editor.isFinishing());
        // The form is saved only after the editor has closed, and the menu's contents are then
        // read with getArticoliInMenu.
        save(form);
        db = new DbManager();
        Articoli menu = db.getArchivioArticoliByDesc(false, "Menu pranzo").get(0);
        List<Articoli> inMenu = db.getArticoliInMenu(menu.ID_Articoli);
        db.close();
        assertTrue(menu.IsMenuFisso);
        assertEquals(1, inMenu.size());
        assertEquals(coffee.ID_Articoli, inMenu.get(0).ID_Articoli);
    }

    /** The fixed and composable menu editors' reparto filters losing their selection leave their lists as they are. */
    @Test
    public void theMenuEditorsRepartoFiltersWithNothingSelectedKeepTheLists() {
        // One plain article in a department for the fixed editor's list, and one composable menu
        // whose id opens the composable editor.
        Articoli coffee = new Articoli(), menu = new Articoli();
        coffee.Descrizione = "Caffe";
        coffee.Reparto = department("Bar");
        menu.Descrizione = "Menu business";
        menu.setMenuComp(true);
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(coffee);
        db.archiviUpdateInsertArticoli(menu);
        db.close();
        MenuEditorActivity fixed = Robolectric.buildActivity(MenuEditorActivity.class).setup().get();
        EditMenuComposableActivity comp = Robolectric.buildActivity(EditMenuComposableActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), EditMenuComposableActivity.class).putExtra("id", menu.ID_Articoli)).setup().get();
        Spinner a = fixed.findViewById(R.id.spinner_editorMenu), b = comp.findViewById(R.id.editor_articoli_Categoria_Menu);
        // availableArticoli is static on MenuEditorActivity, so its size is read from the class,
        // while the composable editor's count comes from its adapter.
        int shownA = MenuEditorActivity.availableArticoli.size(), shownB = comp.articoliAdapter.getCount();
        // onNothingSelected is called straight on each spinner's listener, and both counts must
        // stay the same afterwards.
        a.getOnItemSelectedListener().onNothingSelected(a);
        b.getOnItemSelectedListener().onNothingSelected(b);
        assertEquals(shownA, MenuEditorActivity.availableArticoli.size());
        assertEquals(shownB, comp.articoliAdapter.getCount());
    }

    @Test
    public void homeOpensTheHubOnlyForAnOperatorWithTheArchiviRight() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;   // the activation screen the start opens
        Operatore waiter = new Operatore();
        waiter.Nome = "Luca";
        // The current operator is static, so finally clears it and later tests don't run as this
        // operator.
        StaticState.OperatoreCorrente = waiter;
        try {
            click(home, "goArchivi");
            assertNull("opened without the right", shadowOf(home).getNextStartedActivity());
            // Without moving the clock past the one-second guard, the second tap would be dropped
            // whatever the right.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the button takes a tap a second
            // Only the Archivi flag changes between the two taps.
            waiter.Archivi = true;
            click(home, "goArchivi");
            assertEquals(ArchiviHomeActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StaticState.OperatoreCorrente = null;
        }
    }

    @Test
    public void phoneLayoutHubHidesRoomsAndTables() throws Exception {
        // The display flag is static, so finally turns it back off for later tests.
        StaticState.setA5Display(true);
        try {
            Activity hub = Robolectric.buildActivity(ArchiviHomeActivity.class).setup().get();
            assertEquals(View.GONE, hub.findViewById(R.id.boxHomeSale).getVisibility());
            assertEquals(View.GONE, hub.findViewById(R.id.boxHomeTavoli).getVisibility());
            // byOnClick searches the whole window, so the articles button is found wherever the
            // phone layout puts it.
            assertEquals(View.VISIBLE, byOnClick(hub.getWindow().getDecorView(), "goArticoli").getVisibility());
        } finally {
            StaticState.setA5Display(false);
        }
    }

    @Test
    public void scratchCardIsSavedFromTheTobaccoScreensArchive() throws Exception {
        // Mono_Activity.goToGratta opens the archive with a plain intent
        Activity list = Robolectric.buildActivity(ArchiviGrattaActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ArchiviGrattaActivityNew.class)).setup().get();
        click(list, "addItem");
        Activity form = next(list);
        text(form, R.id.editTextDes, "Turista per sempre");
        text(form, R.id.editTextCaricaGiacenza, "20");
        Spinner type = form.findViewById(R.id.spinner_type);
        KeyValueSpinnerAdapter types = (KeyValueSpinnerAdapter) type.getAdapter();
        // The type spinner is keyed by strings, so the entry with key "101" is found by scanning
        // keys, and 101 is the type queried below.
        for (int i = 0; i < types.getCount(); i++) if ("101".equals(types.getKey(i))) type.setSelection(i);
        save(form);
        // The minimum-stock field is still empty here, so this save must leave the form open.
        assertFalse("saved without a minimum stock", form.isFinishing());
        text(form, R.id.editTextQuantita_Minima, "5");
        save(form);
        assertTrue(form.isFinishing());
        DbManager db = new DbManager();
        List<ArticoloMonopoli> cards = db.getMonopolioByType(101, true);
        db.close();
        assertEquals(1, cards.size());
        assertEquals("Turista per sempre", cards.get(0).getDescrizione());
        assertEquals(20, cards.get(0).getGiacenza(), 0.001);
    }

    @Test
    public void composableMenuIsSavedWithItsChoiceSection() throws Exception {
        int dept = department("Menu");
        Activity list = list("goMenuComp");
        list.findViewById(R.id.newMenuButton).performClick();
        // As in save(), the clock is moved 1.1 s after a tap so that the next button tap does not
        // come too soon.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        text(list, R.id.menu_comp_desc_text, "Menu business");
        select(list, R.id.spinner_articoli_reparti_menu, dept);
        text(list, R.id.menu_comp_list1, "15,00");
        list.findViewById(R.id.modifyMenuData).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        DbManager db = new DbManager();
        Articoli menu = null;
        // The menu is found by description among the rows getArchivioMenuCatRep returns.
        for (Articoli a : db.getArchivioMenuCatRep(false, false)) if ("Menu business".equals(a.Descrizione)) menu = a;
        db.close();
        assertNotNull(menu);
        assertTrue(menu.isMenuComp());
        assertEquals(dept, menu.Reparto);
        assertEquals(15.0, menu.Prezzo1, 0.001);

        // goToEdit opens the composable editor for the saved menu, and createChoice there stores
        // one choice section under that menu's id.
        click(list, "goToEdit");
        Activity editor = next(list);
        click(editor, "createChoice");
        db = new DbManager();
        assertEquals(1, db.getMenuSections(menu.ID_Articoli).size());
        db.close();
    }

    /** The menu editor opened with no menu id: its first choice section is stored under the new menu. */
    @Test
    public void newMenuInTheEditorGetsItsFirstChoiceSection() throws Exception {
        // With no "id" extra the editor starts on a new menu.
        EditMenuComposableActivity editor = Robolectric.buildActivity(EditMenuComposableActivity.class).setup().get();
        click(editor, "createChoice");
        DbManager db = new DbManager();
        // The menu id is read after createChoice, so the query uses whatever id the menu has by
        // then.
        assertEquals(1, db.getMenuSections(editor.menu.ID_Articoli).size());
        db.close();
        // The section just created becomes the selected one.
        assertEquals(editor.menu.getMenuSections().get(0).getId(), editor.selectedSectionId);
    }

    @Test
    public void choiceGridKeepsItsSectionWhenAnEarlierSectionIsDeleted() {
        MenuSection first = new MenuSection(1, false), second = new MenuSection(2, false), third = new MenuSection(3, false);
        // The grid starts with three sections.
        RecycleAdapterPluListMenu grid = new RecycleAdapterPluListMenu(null, null,
                new ArrayList<>(Arrays.asList(first, second, third)), null, 2, false);
        // After setSections drops the first section, assertSame checks by identity that the grid
        // still shows the second section's own article list.
        grid.setSections(new ArrayList<>(Arrays.asList(second, third)));
        assertSame(second.getListArts(), grid.arts);
    }

    @Test
    public void customersAreRefreshedFromTheCompanyRegisterByVatNumber() throws Exception {
        // The register is made with a user and password, and the app settings below get the same
        // pair and the register's URL.
        CompanyDataStandIn register = new CompanyDataStandIn("till", "secret");
        try {
            register.register("01234567897", new CompanyDataStandIn.Company("Rossi Ristorazione Srl",
                    "Via Emilia 12", "43121", "Parma", "PR"));
            StaticState.Impostazioni.RemoteDataAPIURLServer = register.url();
            StaticState.Impostazioni.RemoteDataAPIUser = "till";
            StaticState.Impostazioni.RemoteDataAPIPassword = "secret";
            Cliente c = new Cliente();
            c.RagioneSociale = "Rossi";
            c.PartitaIVA = "01234567897";
            DbManager db = new DbManager();
            db.archiviUpdateInsertClienti(c);
            db.close();

            Activity list = list("goClienti");
            // A long press on the list title opens a dialog, and its positive button starts the
            // refresh.
            list.findViewById(R.id.titleClients).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Cliente after = null;
            // The refresh runs asynchronously, so every 100 ms for up to 10 s the main looper is
            // idled and the customer is read again, stopping once its name has changed.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                db = new DbManager();
                after = db.getArchivioClienti(false, null, true).get(0);
                db.close();
                if (!"Rossi".equals(after.RagioneSociale)) break;
            }
            // asked() records each VAT number queried, and this must be the only one.
            assertEquals(Collections.singletonList("01234567897"), register.asked());
            assertEquals("Rossi Ristorazione Srl", after.RagioneSociale);
            assertEquals("Via Emilia 12", after.Indirizzo);
            assertEquals("43121", after.CAP);
            assertEquals("Parma", after.Comune);
            assertEquals("PR", after.Provincia);
        } finally {
            register.close();
        }
    }

    @Test
    public void suppliersAreRefreshedFromTheRegisterAndAnUnknownVatNumberIsLeftAlone() throws Exception {
        CompanyDataStandIn register = new CompanyDataStandIn("till", "secret");
        try {
            register.register("01234567897", new CompanyDataStandIn.Company("Bianchi Forniture Spa",
                    "Via Roma 1", "20121", "Milano", "MI"));
            StaticState.Impostazioni.RemoteDataAPIURLServer = register.url();
            StaticState.Impostazioni.RemoteDataAPIUser = "till";
            StaticState.Impostazioni.RemoteDataAPIPassword = "secret";
            DbManager db = new DbManager();
            // One supplier has a VAT number the register knows, the other a number it doesn't.
            for (String[] p : new String[][]{{"Bianchi", "01234567897"}, {"Neri", "99999999999"}}) {
                Providers s = new Providers();
                s.businessName = p[0];
                s.vatNumber = p[1];
                db.archiviUpdateInsertProviders(s);
            }
            db.close();

            Activity list = list("goProviders");
            list.findViewById(R.id.titleClients).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits until both numbers have been asked, for up to 10 s, and the extra idle lets
            // the last answer be applied before the read.
            for (long end = System.currentTimeMillis() + 10000; register.asked().size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100))
                ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper();
            db = new DbManager();
            List<Providers> ps = db.getArchivioProviders(false, null, true);
            db.close();
            // Rows come back in insertion order: the known supplier is updated, and the unknown
            // one keeps its name.
            assertEquals("Bianchi Forniture Spa", ps.get(0).businessName);
            assertEquals("Milano", ps.get(0).city);
            assertEquals("Neri", ps.get(1).businessName);
        } finally {
            register.close();
        }
    }

    /** Image 1 removed, then image 2 picked from the gallery: each form still saves its photo as removed. */
    @Test
    public void removedPhotoStaysRemovedWhenTheSecondImageIsPicked() throws Exception {
        int drinks = department("Bevande");
        DbManager db = new DbManager();
        Operatore op = new Operatore();
        op.Nome = "Marta";
        // Every record starts with FotoPath "old.png", so an empty FotoPath after the saves shows
        // each removal was kept.
        op.FotoPath = "old.png";
        db.archiviUpdateInsertOperatori(op);
        Cliente company = new Cliente();
        company.RagioneSociale = "Ticket Spa";
        company.FotoPath = "old.png";
        db.archiviUpdateInsertAziendeBP(company);
        BuoniPasto voucher = new BuoniPasto();
        voucher.Descrizione = "Ticket 7";
        voucher.Azienda = company.ID_Clienti;
        voucher.FotoPath = "old.png";
        db.archiviUpdateInsertBuoniPasto(voucher);
        Articoli art = new Articoli();
        art.Descrizione = "Acqua";
        art.Reparto = drinks;
        art.FotoPath = "old.png";
        db.archiviUpdateInsertArticoli(art);
        db.close();
        // edit() opens each form on the stored record, passing its id under the extra key that
        // form reads.
        removeFirstPickSecond(edit(AddOperatore.class, "id_operatore", op.IdOperatore));
        removeFirstPickSecond(edit(AddArticoli.class, "id", art.ID_Articoli));
        list("goAziendeBuoniPasto");   // these two forms save through their list screen
        removeFirstPickSecond(edit(AddAziendeBP.class, "id_aziendabp", company.ID_Clienti));
        list("goBuoniPasto");
        removeFirstPickSecond(edit(AddBuoniPasto.class, "id_bp", voucher.ID_Articoli));
        db = new DbManager();
        Operatore savedOp = null;
        for (Operatore o : db.getArchivioOperatori(true, false, true)) if (o.IdOperatore == op.IdOperatore) savedOp = o;
        // Each form stores a removed photo as "", not null.
        assertEquals("", savedOp.FotoPath);
        assertEquals("", db.getArticolo(art.ID_Articoli).FotoPath);
        assertEquals("", db.getArchivioAziendeBP(false, company.ID_Clienti, true).get(0).FotoPath);
        assertEquals("", db.getArchivioBuoniPastoById(false, voucher.ID_Articoli, false, true).get(0).FotoPath);
        db.close();
    }

    // ---- helpers: the hub, its buttons and the forms they lead to

    /**
     * Each test is a new process on a device; here the JVM stays, and so would DbWrapper's shared
     * connection when a screen leaves a DbManager open. Closing it lets the next test open its own.
     */
    static void closeDatabase() {
        // openCount goes back to 0 together with closing the connection, all while holding
        // DbWrapper.lock.
        synchronized (DbWrapper.lock) {
            if (DbWrapper.sqliteDb != null && DbWrapper.sqliteDb.isOpen()) DbWrapper.sqliteDb.close();
            DbWrapper.openCount = 0;
        }
    }

    /**
     * DbManager keeps the database path of the first test in this JVM; this repeats the database
     * part of ControlApplication.onCreate on the current test's own data folder.
     */
    static void freshDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        closeDatabase();
        // dbpath is cleared so that Init sets it again from this test's application, not from the
        // first test's.
        DbManager.dbpath = null;
        DbManager.Init(app);
        DbManager m = new DbManager();
        // initApp prepares the database the way app start does, and the manager is closed right
        // away.
        m.initApp(app);
        m.close();
    }

    /** Opens the hub, clicks the button whose layout onClick is {@code go}, then the list's "+". */
    static Activity form(String go) throws Exception {
        Activity list = list(go);
        click(list, "addItem");
        return next(list);
    }

    /**
     * Builds the hub, taps the button whose onClick is go, and returns the list screen it started.
     */
    static Activity list(String go) throws Exception {
        Activity hub = Robolectric.buildActivity(ArchiviHomeActivity.class).setup().get();
        click(hub, go);
        return next(hub);
    }

    static Activity edit(Class<? extends Activity> form, String idKey, int id) {
        // The record id goes in under the extra key the given form reads, such as "id" or
        // "id_operatore".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), form).putExtra(idKey, id);
        return Robolectric.buildActivity(form, i).setup().get();
    }

    /** Removes the form's image 1, picks its image 2 from the gallery, then saves. */
    static void removeFirstPickSecond(Activity form) throws Exception {
        // In this popup, entry 1 removes the image and entry 0 picks from the gallery.
        imageMenu(form, "mImageView1", 1);   // remove
        imageMenu(form, "mImageView2", 0);   // gallery
        // Answers the gallery intent from the second menu with a file URI.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/second.png")));
        save(form);
    }

    /** Taps the form's image view {@code field} and picks entry {@code item} of its menu. */
    static void imageMenu(Activity form, String field, int item) throws Exception {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // a menu opens once per 50 ms
        ((View) form.getClass().getField(field).get(form)).performClick();
        // The popup is a plain Dialog holding R.id.popup_list, unlike the AlertDialog menu that
        // ArchiviSaleActivity uses.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
        menu.performItemClick(null, item, item);
    }

    static Activity next(Activity from) throws Exception {
        // Idling first lets any posted startActivity run. The started intent's class is then built
        // with setup and the same intent, so the new screen sees its extras.
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                .asSubclass(Activity.class), i).setup().get();
    }

    static void click(Activity a, String onClick) throws Exception {
        View v = byOnClick(a.getWindow().getDecorView(), onClick);
        assertNotNull("no view calls " + onClick, v);
        // performClick must report a handled click, and the idle then runs anything the click
        // posted.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** A department on a 10% VAT rate, as the archive holds them; returns its id. */
    static int department(String name) {
        // Each call stores one more rate, so NumeroAssegnato, the count of enabled rates after the
        // insert, is 1 only while this is the sole enabled rate.
        Iva vat = new Iva();
        vat.setDescrizione("Aliquota 10");
        vat.setValore(10);
        vat.setCodiceEsenzione("");
        Reparti r = new Reparti();
        r.Descrizione = name;
        r.CodiceEsenzione = "";
        r.setDeliveraCatIcon("");
        DbManager db = new DbManager();
        db.archiviUpdateInsertIva(vat);
        r.NumeroAssegnato = db.getAllIvaEnable().size();
        db.archiviUpdateInsertReparti(r);
        db.close();
        // ID_Reparti is set by the insert and returned to the caller.
        return r.ID_Reparti;
    }

    /** Picks the spinner entry whose id is {@code id}, as a user picks it from the list. */
    static void select(Activity a, int spinnerId, long id) {
        Spinner sp = a.findViewById(spinnerId);
        // Positions are scanned for the adapter item id, and the AssertionError below fails the
        // test when no entry has it.
        for (int i = 0; i < sp.getCount(); i++)
            if (sp.getItemIdAtPosition(i) == id) {
                sp.setSelection(i);
                return;
            }
        throw new AssertionError("no entry " + id);
    }

    /** The form's save-and-close button; it takes one tap a second. */
    static void save(Activity form) {
        form.findViewById(R.id.ButtonSaveClose).performClick();
        // The 1.1 s advance also runs whatever the click posted, so callers can check isFinishing
        // at once.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The view whose android:onClick names {@code method}. */
    static View byOnClick(View v, String method) throws Exception {
        // Reads View's private mListenerInfo and then its mOnClickListener. A listener made from
        // android:onClick keeps the method name in mMethodName, while listeners set in code have
        // no such field and are passed over.
        Field f = View.class.getDeclaredField("mListenerInfo");
        f.setAccessible(true);
        Object li = f.get(v);
        if (li != null) {
            Field g = li.getClass().getDeclaredField("mOnClickListener");
            g.setAccessible(true);
            Object l = g.get(li);
            if (l != null)
                for (Field h : l.getClass().getDeclaredFields())
                    if (h.getName().equals("mMethodName")) {
                        h.setAccessible(true);
                        if (method.equals(h.get(l))) return v;
                    }
        }
        // The search goes depth first through the children, and the first match wins; null means
        // no view in the tree names method.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byOnClick(((ViewGroup) v).getChildAt(i), method);
                if (r != null) return r;
            }
        return null;
    }
}
