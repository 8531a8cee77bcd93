/*
 * Runs one step of a setup wizard where the user configures up to six printers, each reached
 * either by IP address or by serial port settings and carrying name and option flags. onCreate
 * binds each row's views twice, once into numbered fields and once into arrays indexed 0 to 5,
 * fills the serial spinners and wires the listeners. Section title buttons open and close the six
 * printer panels through toggleSection, collapse and expand, which share the selectedSection and
 * expandedSection state. On OK each row is skipped, reported as a bad IP, or saved both to
 * StaticState.Impostazioni and to the preferences through DbManager. If no row was reported, the
 * wizard moves on to Wizard_Preiva_Activity; otherwise an alert lists the failing rows.
 */
package com.custom.posa;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;

import java.util.regex.Pattern;

import unnamed.InputChecks;
import unnamed.NoOpClickListener;

/**
 * Rows are numbered 1 to 6 in field names, view ids and preference keys, but 0 to 5 in the arrays,
 * in buildPrinterSettings and in the onClick_ helpers, so every call site converts by subtracting
 * one.
 */
public class Wizard_Non_Activity extends CudroidActivity {
	/**
	 * Per-row views for row 1; the same views are also reachable through the arrays below, because
	 * onCreate looks both up by the same ids (ipField1 and ipFields[0] come from wizard_non_txt1).
	 */
	public EditText ipField1;
	public EditText nameField1;
	public CheckBox usaEcrCheck1;
	public CheckBox summaryCheck1;
	public CheckBox contiCheck1;
	public CheckBox serialCheck1;
	public EditText ipField2;
	public EditText nameField2;
	public CheckBox usaEcrCheck2;
	public CheckBox summaryCheck2;
	public CheckBox contiCheck2;
	public CheckBox serialCheck2;
	public EditText ipField3;
	public EditText nameField3;
	public CheckBox usaEcrCheck3;
	public CheckBox summaryCheck3;
	public CheckBox contiCheck3;
	public CheckBox serialCheck3;
	public EditText ipField4;
	public EditText nameField4;
	public CheckBox usaEcrCheck4;
	public CheckBox summaryCheck4;
	public CheckBox contiCheck4;
	public CheckBox serialCheck4;
	public EditText ipField5;
	public EditText nameField5;
	public CheckBox usaEcrCheck5;
	public CheckBox summaryCheck5;
	public CheckBox contiCheck5;
	public CheckBox serialCheck5;
	public EditText ipField6;
	public EditText nameField6;
	public CheckBox usaEcrCheck6;
	public CheckBox summaryCheck6;
	public CheckBox contiCheck6;
	public CheckBox serialCheck6;

	/**
	 * Each array has exactly six entries, one per printer row at index row minus one, and is
	 * filled once in onCreate; all loops over them run up to the fixed bound 6.
	 */
	public CheckBox[] usaEcrCheckBoxes;
	public EditText[] ipFields;
	public CheckBox[] contiCheckBoxes;
	public Spinner[] serialDeviceSpinners;
	public Spinner[] baudrateSpinners;
	public Spinner[] databitsSpinners;
	public Spinner[] paritySpinners;
	public Spinner[] stopbitsSpinners;
	public Spinner[] flowControlSpinners;
	/**
	 * The ...Names arrays feed the spinners and the ...Values arrays give what is stored.
	 * buildPrinterSettings indexes a Values array with the spinner position of its Names list, so
	 * every pair must keep the same length and order.
	 */
	public String[] deviceNames;
	public String[] deviceValues;
	public String[] baudrates;
	public String[] databits;
	public String[] parityNames;
	public String[] stopbits;
	public String[] flowControlNames;
	public String[] baudrateValues;
	public String[] databitsValues;
	public String[] parityValues;
	public String[] stopbitsValues;
	public String[] flowControlValues;
	public CheckBox[] serialCheckBoxes;
	/**
	 * 0 means no section is open, and 1 to 6 is the open section; expandedSection holds that
	 * section's layout, or null when selectedSection is 0, and toggleSection keeps both in step.
	 */
	public int selectedSection = 0;
	public LinearLayout expandedSection = null;
	public LinearLayout printerSection1;
	public LinearLayout printerSection2;
	public LinearLayout printerSection3;
	public LinearLayout printerSection4;
	public LinearLayout printerSection5;
	public LinearLayout printerSection6;

	/**
	 * Joins the six serial parameters of row i (0-based) with colons, each taken from a Values
	 * array at the position selected in the matching spinner. For example COM2, 9600, 8, Even, 1
	 * and the third flow entry give "COM2:9600:8:E:1:NONE". It relies on the adapters set in
	 * onCreate.
	 */
	public final String buildPrinterSettings(int i) {	    
	    String settings = "";
	    settings += deviceValues[serialDeviceSpinners[i].getSelectedItemPosition()] + ":";
	    settings += baudrateValues[baudrateSpinners[i].getSelectedItemPosition()] + ":";
	    settings += databitsValues[databitsSpinners[i].getSelectedItemPosition()] + ":";
	    settings += parityValues[paritySpinners[i].getSelectedItemPosition()] + ":";
	    settings += stopbitsValues[stopbitsSpinners[i].getSelectedItemPosition()] + ":";
	    settings += flowControlValues[flowControlSpinners[i].getSelectedItemPosition()];
	    return settings;
	}

	/**
	 * Finds which row owns the spinner by reference comparison against the six device spinners,
	 * then locks or unlocks that row's other serial spinners depending on the chosen device
	 * position.
	 */
	public void onSpinnerSerialDeviceItemSelected(AdapterView<?> parent, int spinnerPosition, long id) {
	    int rowToModify = 0;
	    for (rowToModify=0; rowToModify<6; rowToModify++)
	        if (parent == serialDeviceSpinners[rowToModify])
	            break;
	    // spinner non appartenente a nessuna riga
	    if (rowToModify == 6)
	        return;
	    
	    // Positions above 1 exist only when IsFusionNF adds the third device (value "COMI"). In
	    // that case the row's parameters are forced to their first entries and frozen, so
	    // buildPrinterSettings yields "COMI:115200:8:N:1:HW". Choosing COM1 or COM2 re-enables
	    // them but keeps those first-entry selections.
	    if (spinnerPosition > 1) {
	        baudrateSpinners[rowToModify].setSelection(0);
	        databitsSpinners[rowToModify].setSelection(0);
	        paritySpinners[rowToModify].setSelection(0);
	        stopbitsSpinners[rowToModify].setSelection(0);
	        flowControlSpinners[rowToModify].setSelection(0);
		    baudrateSpinners[rowToModify].setEnabled(false);
		    databitsSpinners[rowToModify].setEnabled(false);
		    paritySpinners[rowToModify].setEnabled(false);
		    stopbitsSpinners[rowToModify].setEnabled(false);
		    flowControlSpinners[rowToModify].setEnabled(false);
	    } else {
		    // Re-enabling does not restore earlier choices; the spinners keep whatever positions
		    // they currently hold.
		    baudrateSpinners[rowToModify].setEnabled(true);
		    databitsSpinners[rowToModify].setEnabled(true);
		    paritySpinners[rowToModify].setEnabled(true);
		    stopbitsSpinners[rowToModify].setEnabled(true);
		    flowControlSpinners[rowToModify].setEnabled(true);
	    }
	}
	

	/**
	 * Static so it can work on any instance passed in; the title button listeners pass the
	 * activity and a 1-based section number. Example: with section 2 open, clicking 5 collapses
	 * section 2, sets selectedSection to 5 and expands section 5; clicking 5 again collapses it
	 * and resets the state to 0 and null.
	 */
	public static void toggleSection(Wizard_Non_Activity act, int newSelectedSection) {
		if (act.selectedSection == newSelectedSection) {
			// voluta chiusura di una sezione già aperta
			if (newSelectedSection == 1) {
				collapse(act.printerSection1);
			}
			if (newSelectedSection == 2) {
				collapse(act.printerSection2);
			}
			if (newSelectedSection == 3) {
				collapse(act.printerSection3);
			}			if (newSelectedSection == 4) {
				collapse(act.printerSection4);
			}			if (newSelectedSection == 5) {
				collapse(act.printerSection5);
			}			if (newSelectedSection == 6) {
				collapse(act.printerSection6);
			}
			// Clearing both values makes the next click on any title, including this one, take the
			// opening branch.
			act.selectedSection = 0;
			act.expandedSection = null;

		} else {
			// Only one section is open at a time. The one currently open is collapsed before
			// expandedSection is replaced, because after the reassignment its reference would be
			// lost.
			act.selectedSection = newSelectedSection;
			if (act.expandedSection != null)
				collapse(act.expandedSection);
			// voluta apertura di una sezione
			if (newSelectedSection == 1) {
				act.expandedSection = act.printerSection1;
			}
			if (newSelectedSection == 2) {
				act.expandedSection = act.printerSection2;
			}
			if (newSelectedSection == 3) {
				act.expandedSection = act.printerSection3;
			}			
			if (newSelectedSection == 4) {
				act.expandedSection = act.printerSection4;
			}			
			if (newSelectedSection == 5) {
				act.expandedSection = act.printerSection5;
			}			
			if (newSelectedSection == 6) {
				act.expandedSection = act.printerSection6;
			}
			// expandedSection has just been set from newSelectedSection; the six title buttons
			// only ever pass values 1 to 6.
			expand(act.expandedSection);
		}
	}

	/**
	 * Shrinks the view from its current measured height to nothing by rewriting its layout height
	 * on each animation frame, then hides it with GONE on the last frame.
	 */
	public static void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			public final void applyTransformation(float time,
					Transformation transformation) {
				// On the final frame the view is made GONE instead of getting height 0, so it
				// takes no space. The layout height keeps the last value from the previous frame,
				// and expand overwrites it before showing the view again.
				if (time == 1) {
					view.setVisibility(View.GONE);
				} else {
					// Linear shrink, for example 300 px at time 0.5 gives 300 - 150 = 150 px.
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * time);
					view.requestLayout();
				}
			}

			// Returning true tells the animation framework that this animation changes the view's
			// bounds.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// durata proporzionale all'altezza in dp
		int duration = (int) (initialHeight / view.getContext().getResources()
				.getDisplayMetrics().density);
		// Dividing pixels by density gives the height in dp, used as milliseconds: 300 px at
		// density 2.0 lasts 150 ms. A view with measured height 0 gets a zero-length animation.
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Measures the view to learn its full content height, shows it almost closed, then grows its
	 * layout height frame by frame up to that measurement.
	 */
	public static void expand(final View view) {
		view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int initialHeight = view.getMeasuredHeight();
		// The height is set before the view becomes VISIBLE, so it does not appear at full size
		// before the first frame.
		view.getLayoutParams().height = 1;
		view.setVisibility(View.VISIBLE);

		Animation animation = new Animation() {
			@Override
			public final void applyTransformation(float time,
					Transformation transformation) {
				// The last frame switches to WRAP_CONTENT rather than the fixed measured height,
				// so the section can still resize if its contents change later. Earlier frames
				// scale linearly, for example 400 px at time 0.25 gives 100 px.
				view.getLayoutParams().height = time == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (initialHeight * time);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// durata proporzionale all'altezza in dp
		int duration = (int) (initialHeight / view.getContext().getResources()
				.getDisplayMetrics().density);
		// Same rule as collapse: the duration in milliseconds equals the measured height in dp.
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Back does not leave at once: it asks for confirmation, using the device's custom two-button
	 * popup on A5 displays and a standard AlertDialog otherwise. Nothing is saved on this path.
	 */
	@Override
	public void onBackPressed() {

		if (StaticState.isA5Display()) {
			CustomDialogs.createDialog2Bt(Wizard_Non_Activity.this,
					R.string.configurazione_guidata,
					R.string.configurazione_guidata_alert,
					R.string.SI, R.string.NO, new CustomDialogs.OnClickButtonPopup() {
						// Confirming closes the wizard screen and then the popup; the other button
						// is handled by DismissPopupListener.
						public void onClickBtPopup(View v, Dialog dialog) {
							finish();
							dialog.dismiss();
						}
					}, new DismissPopupListener());
		} else {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.configurazione_guidata)
					.setMessage(R.string.configurazione_guidata_alert)
					.setPositiveButton(R.string.SI,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming ends the activity. The negative button has a null
									// listener, so it only dismisses the dialog.
									finish();
								}

							})
					.setNegativeButton(R.string.NO, null).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define every view id looked up below, because the lookups are not
		// checked for null.
		if (StaticState.isA5Display())
			setContentView(R.layout.a5_wizard_non_act);
		else
			setContentView(R.layout.wizard_non_act);
		getWindow().setFormat(1);
		ipField1 = (EditText) findViewById(R.id.wizard_non_txt1);
		nameField1 = (EditText) findViewById(R.id.wizard_non_txt11);
		usaEcrCheck1 = (CheckBox) findViewById(R.id.wizard_check_1_1);
		summaryCheck1 = (CheckBox) findViewById(R.id.wizard_check_1_2);
		contiCheck1 = (CheckBox) findViewById(R.id.wizard_check_1_3);
		serialCheck1 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter1);
		ipField2 = (EditText) findViewById(R.id.wizard_non_txt2);
		nameField2 = (EditText) findViewById(R.id.wizard_non_txt22);
		usaEcrCheck2 = (CheckBox) findViewById(R.id.wizard_check_2_1);
		summaryCheck2 = (CheckBox) findViewById(R.id.wizard_check_2_2);
		contiCheck2 = (CheckBox) findViewById(R.id.wizard_check_2_3);
		serialCheck2 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter2);
		ipField3 = (EditText) findViewById(R.id.wizard_non_txt3);
		nameField3 = (EditText) findViewById(R.id.wizard_non_txt33);
		usaEcrCheck3 = (CheckBox) findViewById(R.id.wizard_check_3_1);
		summaryCheck3 = (CheckBox) findViewById(R.id.wizard_check_3_2);
		contiCheck3 = (CheckBox) findViewById(R.id.wizard_check_3_3);
		serialCheck3 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter3);
		ipField4 = (EditText) findViewById(R.id.wizard_non_txt4);
		nameField4 = (EditText) findViewById(R.id.wizard_non_txt44);
		usaEcrCheck4 = (CheckBox) findViewById(R.id.wizard_check_4_1);
		summaryCheck4 = (CheckBox) findViewById(R.id.wizard_check_4_2);
		contiCheck4 = (CheckBox) findViewById(R.id.wizard_check_4_3);
		serialCheck4 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter4);
		ipField5 = (EditText) findViewById(R.id.wizard_non_txt5);
		nameField5 = (EditText) findViewById(R.id.wizard_non_txt55);
		usaEcrCheck5 = (CheckBox) findViewById(R.id.wizard_check_5_1);
		summaryCheck5 = (CheckBox) findViewById(R.id.wizard_check_5_2);
		contiCheck5 = (CheckBox) findViewById(R.id.wizard_check_5_3);
		serialCheck5 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter5);
		ipField6 = (EditText) findViewById(R.id.wizard_non_txt6);
		nameField6 = (EditText) findViewById(R.id.wizard_non_txt66);
		usaEcrCheck6 = (CheckBox) findViewById(R.id.wizard_check_6_1);
		summaryCheck6 = (CheckBox) findViewById(R.id.wizard_check_6_2);
		contiCheck6 = (CheckBox) findViewById(R.id.wizard_check_6_3);
		serialCheck6 = (CheckBox) findViewById(R.id.checkBoxSerialPrinter6);
		// These arrays are filled with the same ids as the per-row fields above, so code indexing
		// by row number and code using the numbered fields act on the same widgets.
		usaEcrCheckBoxes = new CheckBox[6];
		usaEcrCheckBoxes[0] = (CheckBox) findViewById(R.id.wizard_check_1_1);
		usaEcrCheckBoxes[1] = (CheckBox) findViewById(R.id.wizard_check_2_1);
		usaEcrCheckBoxes[2] = (CheckBox) findViewById(R.id.wizard_check_3_1);
		usaEcrCheckBoxes[3] = (CheckBox) findViewById(R.id.wizard_check_4_1);
		usaEcrCheckBoxes[4] = (CheckBox) findViewById(R.id.wizard_check_5_1);
		usaEcrCheckBoxes[5] = (CheckBox) findViewById(R.id.wizard_check_6_1);
		ipFields = new EditText[6];
			ipFields[0] = (EditText) findViewById(R.id.wizard_non_txt1);
			ipFields[1] = (EditText) findViewById(R.id.wizard_non_txt2);
			ipFields[2] = (EditText) findViewById(R.id.wizard_non_txt3);
			ipFields[3] = (EditText) findViewById(R.id.wizard_non_txt4);
			ipFields[4] = (EditText) findViewById(R.id.wizard_non_txt5);
			ipFields[5] = (EditText) findViewById(R.id.wizard_non_txt6);
		contiCheckBoxes = new CheckBox[6];
			contiCheckBoxes[0] = (CheckBox) findViewById(R.id.wizard_check_1_3);
			contiCheckBoxes[1] = (CheckBox) findViewById(R.id.wizard_check_2_3);
			contiCheckBoxes[2] = (CheckBox) findViewById(R.id.wizard_check_3_3);
			contiCheckBoxes[3] = (CheckBox) findViewById(R.id.wizard_check_4_3);
			contiCheckBoxes[4] = (CheckBox) findViewById(R.id.wizard_check_5_3);
			contiCheckBoxes[5] = (CheckBox) findViewById(R.id.wizard_check_6_3);
		serialDeviceSpinners = new Spinner[6];
				serialDeviceSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter1);
				serialDeviceSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter2);
				serialDeviceSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter3);
				serialDeviceSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter4);
				serialDeviceSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter5);
				serialDeviceSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialDevicePrinter6);
		baudrateSpinners = new Spinner[6];
			baudrateSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter1);
			baudrateSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter2);
			baudrateSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter3);
			baudrateSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter4);
			baudrateSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter5);
			baudrateSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialBaudratePrinter6);
		databitsSpinners = new Spinner[6];
			databitsSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter1);
			databitsSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter2);
			databitsSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter3);
			databitsSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter4);
			databitsSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter5);
			databitsSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialDatabitsPrinter6);
		paritySpinners = new Spinner[6];
			paritySpinners[0] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter1);
			paritySpinners[1] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter2);
			paritySpinners[2] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter3);
			paritySpinners[3] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter4);
			paritySpinners[4] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter5);
			paritySpinners[5] = (Spinner) findViewById(R.id.spinnerSerialParityPrinter6);
		stopbitsSpinners = new Spinner[6];
			stopbitsSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter1);
			stopbitsSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter2);
			stopbitsSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter3);
			stopbitsSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter4);
			stopbitsSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter5);
			stopbitsSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialStopbitsPrinter6);
		flowControlSpinners = new Spinner[6];
			flowControlSpinners[0] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter1);
			flowControlSpinners[1] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter2);
			flowControlSpinners[2] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter3);
			flowControlSpinners[3] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter4);
			flowControlSpinners[4] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter5);
			flowControlSpinners[5] = (Spinner) findViewById(R.id.spinnerSerialFlowControlPrinter6);		
		serialCheckBoxes = new CheckBox[6];
			serialCheckBoxes[0] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter1);
			serialCheckBoxes[1] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter2);
			serialCheckBoxes[2] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter3);
			serialCheckBoxes[3] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter4);
			serialCheckBoxes[4] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter5);
			serialCheckBoxes[5] = (CheckBox) findViewById(R.id.checkBoxSerialPrinter6);
		// gestione dell'apertura/chiusura dinamica delle sezioni di configurazione stampanti
		printerSection1 = (LinearLayout) findViewById(R.id.wizard_non_act_lay1);
		// Each section title button toggles its own panel by 1-based number; the same pattern
		// repeats for sections 2 to 6.
		Button sectionTitle1 = (Button) findViewById(R.id.wizard_non_bt1);
		sectionTitle1.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 1);
			}
		});
		// The checkbox helpers run only when the click leaves the box checked; unchecking changes
		// nothing else. Programmatic setChecked calls made by the helpers do not fire these click
		// listeners.
		usaEcrCheck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	// Passes the 0-based row index, so row 1 is 0.
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(0);
                }
            }
        });
        // Checking the option on one row clears the same option on all other rows (see
        // onClick_checkBoxStampante_contiPrinter).
        contiCheck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(0);
                }
            }
        });
        // Choosing serial for a row clears that row's IP field.
        serialCheck1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(0);
                }
            }
        });
        // Section 2 repeats the section 1 wiring, with row index 1 for the helpers.
        printerSection2 = (LinearLayout) findViewById(R.id.wizard_non_act_lay2);
		Button sectionTitle2 = (Button) findViewById(R.id.wizard_non_bt2);
		sectionTitle2.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 2);
			}
		});
		usaEcrCheck2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(1);
                }
            }
        });
        contiCheck2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(1);
                }
            }
        });
        serialCheck2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(1);
                }
            }
        });
        // Section 3 wiring, row index 2.
        printerSection3 = (LinearLayout) findViewById(R.id.wizard_non_act_lay3);
		Button sectionTitle3 = (Button) findViewById(R.id.wizard_non_bt3);
		sectionTitle3.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 3);
			}
		});
		usaEcrCheck3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(2);
                }
            }
        });
        contiCheck3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(2);
                }
            }
        });
        serialCheck3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(2);
                }
            }
        });
        // Section 4 wiring, row index 3.
        printerSection4 = (LinearLayout) findViewById(R.id.wizard_non_act_lay4);
		Button sectionTitle4 = (Button) findViewById(R.id.wizard_non_bt4);
		sectionTitle4.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 4);
			}
		});
		usaEcrCheck4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(3);
                }
            }
        });
        contiCheck4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(3);
                }
            }
        });
        serialCheck4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(3);
                }
            }
        });
        // Section 5 wiring, row index 4.
        printerSection5 = (LinearLayout) findViewById(R.id.wizard_non_act_lay5);
		Button sectionTitle5 = (Button) findViewById(R.id.wizard_non_bt5);
		sectionTitle5.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 5);
			}
		});
		usaEcrCheck5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(4);
                }
            }
        });
        contiCheck5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(4);
                }
            }
        });
        serialCheck5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(4);
                }
            }
        });
        // Section 6 wiring, row index 5.
        printerSection6 = (LinearLayout) findViewById(R.id.wizard_non_act_lay6);
		Button sectionTitle6 = (Button) findViewById(R.id.wizard_non_bt6);
		sectionTitle6.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				toggleSection(Wizard_Non_Activity.this, 6);
			}
		});
		usaEcrCheck6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxUsa_Stampante_FiscalePrinter(5);
                }
            }
        });
        contiCheck6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxStampante_contiPrinter(5);
                }
            }
        });
        serialCheck6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (((CheckBox)view).isChecked()) {
                	onClick_checkBoxSerialPrinter(5);
                }
            }
        });
       // Definizione delle porte seriali in base al modello
		if(StaticState.IsFusionNF()){
	        // The third label maps to the stored value "COMI". Position 2 is the only position
	        // above 1 ever present, and it triggers the parameter lock in
	        // onSpinnerSerialDeviceItemSelected.
	        deviceNames      = new String[] {"COM1", "COM2", "INTERNAL"};
	        deviceValues     = new String[] {"COM1", "COM2", "COMI"};
		}else{
			deviceNames      = new String[] {"COM1", "COM2"};
	        deviceValues     = new String[] {"COM1", "COM2"};
		}
        // Labels and stored values are identical for baud rate, data bits and stop bits, but kept
        // as separate arrays like the others so buildPrinterSettings treats every parameter the
        // same way.
        baudrates        = new String[] {"115200", "57600", "38400", "19200", "9600"};
        databits         = new String[] {"8", "7", "6", "5"};
        // Parity and flow control labels are localized strings, while their stored values below
        // are fixed codes in the same order: None, Even, Odd map to N, E, O, and HW, SW, None map
        // to HW, SW, NONE.
        parityNames      = new String[] {getResources().getString(R.string.SerialParityNone), getResources().getString(R.string.SerialParityEven), getResources().getString(R.string.SerialParityOdd)};
        stopbits         = new String[] {"1", "2"};
        flowControlNames = new String[] {getResources().getString(R.string.SerialFlowControlHW), getResources().getString(R.string.SerialFlowControlSW), getResources().getString(R.string.SerialFlowControlNone)};
        baudrateValues   = new String[] {"115200", "57600", "38400", "19200", "9600"};
        databitsValues   = new String[] {"8", "7", "6", "5"};
        parityValues     = new String[] {"N", "E", "O"};
        stopbitsValues   = new String[] {"1", "2"};
        flowControlValues= new String[] {"HW", "SW", "NONE"};
        // Each spinner gets its own new adapter over the shared arrays. Only the device spinners
        // get a selection listener, since only the device choice changes what the other spinners
        // allow.
        for (int rowToModify=0; rowToModify<6; rowToModify++) {
            ArrayAdapter<String> adapter;
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, deviceNames);
            serialDeviceSpinners[rowToModify].setAdapter(adapter);
            serialDeviceSpinners[rowToModify].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                	onSpinnerSerialDeviceItemSelected(parent, position,id);
                }

                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, baudrates);
            baudrateSpinners[rowToModify].setAdapter(adapter);
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, databits);
            databitsSpinners[rowToModify].setAdapter(adapter);
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, parityNames);
            paritySpinners[rowToModify].setAdapter(adapter);
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stopbits);
            stopbitsSpinners[rowToModify].setAdapter(adapter);
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, flowControlNames);
            flowControlSpinners[rowToModify].setAdapter(adapter);
        }
		// gestione del pulsante di Ok per la prosecuzione del wizard 
		Button wizard_non_bt7 = (Button) findViewById(R.id.wizard_non_bt7);
		// Checks each of the six rows in turn, saves each valid row immediately, and gathers the
		// localized names of rows whose IP is invalid. It then either advances the wizard or shows
		// those names.
		wizard_non_bt7.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				
				// Stays empty unless at least one row fails the IP check, and that emptiness is
				// the only test for moving on.
				String mex_error = "";
				// controllo campo stampante 1
				if (!serialCheck1.isChecked() && InputChecks.textEquals(ipField1, "")
						&& (InputChecks.textEquals(nameField1, "") || !usaEcrCheck1
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck1.isChecked()
						&& !validate(ipField1.getText().toString())
						&& (InputChecks.textEquals(nameField1, "") || !usaEcrCheck1
								.isChecked())) {
					// This branch is reached only when serial is off, the IP field is not empty,
					// the IP fails validate, and the row is not a named row with the usaEcr box
					// checked. A row with a name and usaEcr checked skips IP validation and is
					// saved even with an empty IP. An octet such as 256 fails, as do surrounding
					// spaces, since the text is not trimmed.
					mex_error += getResources().getString(
							R.string.ip_stampante_1);
				} else {
					// Saving writes into the shared in-memory settings object first. Note that it
					// receives the raw IP text even for serial rows, while the database below
					// receives the serial settings string.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField1.getText().toString();
					// Fallback name used when the name field is empty.
					String nome = "stampante_1";
					if (!InputChecks.textEquals(nameField1, "")) {
						nome = nameField1.getText().toString();
					}
					imp.Stampante_ip_1 = ip_printer;
					imp.Stampante_nome_1 = nome;
					String setting_printer = ip_printer;
					// For serial rows the stored "ip" preference becomes the colon-joined port
					// settings instead of an address.
					if (serialCheck1.isChecked()) {
					    setting_printer = buildPrinterSettings(0);
					}
					// update stampante
					DbManager db = new DbManager();
					// Each saved row opens its own DbManager and writes five keys suffixed with
					// the row number, with booleans turned to strings by Converti.booleToString.
					// Rows are saved as they pass, so a later row's error does not undo an earlier
					// row's save.
					db.updatePreferences("Stampante_ip_1", setting_printer);
					db.updatePreferences("Stampante_nome_1", nome);
					db.updatePreferences("Stampante_usaecr_1", Converti
							.booleToString(usaEcrCheck1.isChecked()));
					db.updatePreferences("Stampante_riepilogo_1", Converti
							.booleToString(summaryCheck1.isChecked()));
					db.updatePreferences("Stampante_conti_1", Converti
							.booleToString(contiCheck1.isChecked()));

					// Closed right after the five writes; the next row opens a fresh connection.
					db.close();

				}

				// controllo campo stampante 2
				if (!serialCheck2.isChecked() && InputChecks.textEquals(ipField2, "")
						&& (InputChecks.textEquals(nameField2, "") || !usaEcrCheck2
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck2.isChecked()
						&& !validate(ipField2.getText().toString())
						&& (InputChecks.textEquals(nameField2, "") || !usaEcrCheck2
								.isChecked())) {
					// Row 2 applies the same three-way check as row 1, using row 2's views, keys
					// ending in _2, the default name "stampante_2" and serial index 1.
					mex_error += getResources().getString(
							R.string.ip_stampante_2);
				} else {
					// Row 2 is saved the same way as row 1.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField2.getText().toString();
					String nome = "stampante_2";
					if (!InputChecks.textEquals(nameField2, "")) {
						nome = nameField2.getText().toString();
					}
					imp.Stampante_ip_2 = ip_printer;
					imp.Stampante_nome_2 = nome;
					String setting_printer = ip_printer;
                    if (serialCheck2.isChecked()) {
                        setting_printer = buildPrinterSettings(1);
                    }
                    // update stampante
					DbManager db = new DbManager();
					// Row 2 writes its five preference keys, then closes the connection.
					db.updatePreferences("Stampante_ip_2", setting_printer);
					db.updatePreferences("Stampante_nome_2", nome);
					db.updatePreferences("Stampante_usaecr_2", Converti
							.booleToString(usaEcrCheck2.isChecked()));
					db.updatePreferences("Stampante_riepilogo_2", Converti
							.booleToString(summaryCheck2.isChecked()));
					db.updatePreferences("Stampante_conti_2", Converti
							.booleToString(contiCheck2.isChecked()));

					db.close();

				}
				// controllo campo stampante 3
				if (!serialCheck3.isChecked() && InputChecks.textEquals(ipField3, "")
						&& (InputChecks.textEquals(nameField3, "") || !usaEcrCheck3
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck3.isChecked()
						&& !validate(ipField3.getText().toString())
						&& (InputChecks.textEquals(nameField3, "") || !usaEcrCheck3
								.isChecked())) {
					// Row 3 uses the same check, with keys ending in _3 and serial index 2.
					mex_error += getResources().getString(
							R.string.ip_stampante_3);
				} else {
					// Row 3 is saved like the rows above.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField3.getText().toString();
					String nome = "stampante_3";
					if (!InputChecks.textEquals(nameField3, "")) {
						nome = nameField3.getText().toString();
					}
					imp.Stampante_ip_3 = ip_printer;
					imp.Stampante_nome_3 = nome;
					String setting_printer = ip_printer;
                    if (serialCheck3.isChecked()) {
                        setting_printer = buildPrinterSettings(2);
                    }
                    // update stampante
					DbManager db = new DbManager();
					// Row 3 writes its five preference keys.
					db.updatePreferences("Stampante_ip_3", setting_printer);
					db.updatePreferences("Stampante_nome_3", nome);
					db.updatePreferences("Stampante_usaecr_3", Converti
							.booleToString(usaEcrCheck3.isChecked()));
					db.updatePreferences("Stampante_riepilogo_3", Converti
							.booleToString(summaryCheck3.isChecked()));
					db
							.updatePreferences("Stampante_conti_3", Converti
									.booleToString(contiCheck3.isChecked()));

					db.close();
				}

				// controllo campo stampante 4
				if (!serialCheck4.isChecked() && InputChecks.textEquals(ipField4, "")
						&& (InputChecks.textEquals(nameField4, "") || !usaEcrCheck4
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck4.isChecked()
						&& !validate(ipField4.getText().toString())
						&& (InputChecks.textEquals(nameField4, "") || !usaEcrCheck4
								.isChecked())) {
					// Row 4 uses the same check, with keys ending in _4 and serial index 3.
					mex_error += getResources().getString(
							R.string.ip_stampante_4);
				} else {
					// Row 4 is saved like the rows above.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField4.getText().toString();
					String nome = "stampante_4";
					if (!InputChecks.textEquals(nameField4, "")) {
						nome = nameField4.getText().toString();
					}
					imp.Stampante_ip_4 = ip_printer;
					imp.Stampante_nome_4 = nome;
					String setting_printer = ip_printer;
                    if (serialCheck4.isChecked()) {
                        setting_printer = buildPrinterSettings(3);
                    }
                    // update stampante
					DbManager db = new DbManager();
					// Row 4 writes its five preference keys.
					db.updatePreferences("Stampante_ip_4", setting_printer);
					db.updatePreferences("Stampante_nome_4", nome);
					db.updatePreferences("Stampante_usaecr_4", Converti
							.booleToString(usaEcrCheck4.isChecked()));
					db.updatePreferences("Stampante_riepilogo_4", Converti
							.booleToString(summaryCheck4.isChecked()));
					db
							.updatePreferences("Stampante_conti_4", Converti
									.booleToString(contiCheck4.isChecked()));

					db.close();
				}

				// controllo campo stampante 5
				if (!serialCheck5.isChecked() && InputChecks.textEquals(ipField5, "")
						&& (InputChecks.textEquals(nameField5, "") || !usaEcrCheck5
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck5.isChecked()
						&& !validate(ipField5.getText().toString())
						&& (InputChecks.textEquals(nameField5, "") || !usaEcrCheck5
								.isChecked())) {
					// Row 5 uses the same check, with keys ending in _5 and serial index 4.
					mex_error += getResources().getString(
							R.string.ip_stampante_5);
				} else {
					// Row 5 is saved like the rows above.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField5.getText().toString();
					String nome = "stampante_5";
					if (!InputChecks.textEquals(nameField5, "")) {
						nome = nameField5.getText().toString();
					}
					imp.Stampante_ip_5 = ip_printer;
					imp.Stampante_nome_5 = nome;
					String setting_printer = ip_printer;
                    if (serialCheck5.isChecked()) {
                        setting_printer = buildPrinterSettings(4);
                    }
                    // update stampante
					DbManager db = new DbManager();
					// Row 5 writes its five preference keys.
					db.updatePreferences("Stampante_ip_5", setting_printer);
					db.updatePreferences("Stampante_nome_5", nome);
					db.updatePreferences("Stampante_usaecr_5", Converti
							.booleToString(usaEcrCheck5.isChecked()));
					db.updatePreferences("Stampante_riepilogo_5", Converti
							.booleToString(summaryCheck5.isChecked()));
					db
							.updatePreferences("Stampante_conti_5", Converti
									.booleToString(contiCheck5.isChecked()));

					db.close();
				}

				// controllo campo stampante 6
				if (!serialCheck6.isChecked() && InputChecks.textEquals(ipField6, "")
						&& (InputChecks.textEquals(nameField6, "") || !usaEcrCheck6
								.isChecked())) {
					// stampante non configurata
				} else if (!serialCheck6.isChecked()
						&& !validate(ipField6.getText().toString())
						&& (InputChecks.textEquals(nameField6, "") || !usaEcrCheck6
								.isChecked())) {
					// Row 6 uses the same check, with keys ending in _6 and serial index 5.
					mex_error += getResources().getString(
							R.string.ip_stampante_6);
				} else {
					// Row 6 is saved like the rows above.
					ImpostazioniFields imp = StaticState.Impostazioni;
					String ip_printer = ipField6.getText().toString();
					String nome = "stampante_6";
					if (!InputChecks.textEquals(nameField6, "")) {
						nome = nameField6.getText().toString();
					}
					imp.Stampante_ip_6 = ip_printer;
					imp.Stampante_nome_6 = nome;
					String setting_printer = ip_printer;
                    if (serialCheck6.isChecked()) {
                        setting_printer = buildPrinterSettings(5);
                    }
                    // update stampante
					DbManager db = new DbManager();
					// Row 6 writes its five preference keys.
					db.updatePreferences("Stampante_ip_6", setting_printer);
					db.updatePreferences("Stampante_nome_6", nome);
					db.updatePreferences("Stampante_usaecr_6", Converti
							.booleToString(usaEcrCheck6.isChecked()));
					db.updatePreferences("Stampante_riepilogo_6", Converti
							.booleToString(summaryCheck6.isChecked()));
					db
							.updatePreferences("Stampante_conti_6", Converti
									.booleToString(contiCheck6.isChecked()));

					db.close();
				}

				// The wizard advances only when no row was reported; all valid rows have already
				// been saved by this point.
				if (mex_error.equals("")) {
					// tutto ok passa allo step successivo
					Intent intent = new Intent(Wizard_Non_Activity.this,
							Wizard_Preiva_Activity.class);

					// The next wizard step opens with a custom slide transition. finish() follows
					// so that Back from that step does not return to this screen.
					startActivity(intent, ActivityOptions.makeCustomAnimation(
							getApplicationContext(), R.anim.anim_slide,
							R.anim.anim_slide2).toBundle());
					finish();

				} else {

					// The message is the localized prefix followed by the concatenated names of
					// the failing printers. SI is handled by WizardNonToPreivaListener and NO by
					// NoOpClickListener; the rows that passed remain saved whichever button is
					// chosen.
					new AlertDialog.Builder(Wizard_Non_Activity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.Attenzione)
							.setMessage(
									getResources()
											.getString(
													R.string.configurazione_guidata_mex_error_ip)
											+ mex_error)
							.setPositiveButton(R.string.SI,
									new WizardNonToPreivaListener(
											Wizard_Non_Activity.this))
							.setNegativeButton(R.string.NO,
									new NoOpClickListener()).show();
				}

			}
		});
	}

	/**
	 * Reacts to the usaEcr box being checked on row checkBoxIndex (0-based). Unless SecureKeyClass
	 * reports feature 100 as enabled, it unchecks usaEcr on every other row, so at most one row
	 * keeps it. On the clicked row it clears the IP and turns serial off. Example: checking row 3
	 * (index 2) without the feature unchecks indices 0, 1, 3, 4 and 5.
	 */
	public void onClick_checkBoxUsa_Stampante_FiscalePrinter(int checkBoxIndex) {
		for (int printerRowIndex=0; printerRowIndex<6; printerRowIndex++) {
			if (printerRowIndex != checkBoxIndex) {
				// The feature check runs again for each other row; when the feature is enabled,
				// several rows can keep usaEcr checked together.
				if (!SecureKeyClass.isEnabledFeatures(100)) {
					usaEcrCheckBoxes[printerRowIndex].setChecked(false);
				}
			} else {
				// Clearing the IP and serial leaves a row identified by name. With usaEcr checked
				// and a name set, the OK handler saves it without validating an IP.
				ipFields[printerRowIndex].setText("");
				serialCheckBoxes[printerRowIndex].setChecked(false);
			}				
		}
	}
	
	/**
	 * Keeps this option exclusive: after a row checks it, every other row is unchecked, so at most
	 * one row has it when the screen is used through clicks.
	 */
	public void onClick_checkBoxStampante_contiPrinter(int checkBoxIndex) {
		for (int printerRowIndex=0; printerRowIndex<6; printerRowIndex++) {
			if (printerRowIndex != checkBoxIndex) {
				contiCheckBoxes[printerRowIndex].setChecked(false);
			}
		}
	}
	
	/**
	 * Only clears the row's IP text. It does not touch usaEcr, so a row can end up with both
	 * serial and usaEcr checked.
	 */
	public void onClick_checkBoxSerialPrinter(int checkBoxIndex) {
		ipFields[checkBoxIndex].setText("");
	}

	/**
	 * Four dot-separated groups, each 0 to 255, with leading zeros allowed, so "010" is accepted
	 * as a group. "256" fails: no alternative matches, because [01]?\d\d? consumes only "25"
	 * before the 6, 2[0-4]\d rejects 5 as its second digit, and 25[0-5] rejects 6.
	 */
	public static final Pattern IP_PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	/**
	 * Requires the whole string to match, so empty input, surrounding spaces or a trailing dot all
	 * return false.
	 */
	public static boolean validate(final String ip) {		
		return IP_PATTERN.matcher(ip).matches();
	}
}
