package com.custom.posa;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.NewlineStrippingWatcher;
import unnamed.RicaricheClickListener;

/**
 * Phone top-up (till tool): frame 0 picks the phone operator, frame 1 the amount, frame 2 takes
 * the phone number and its confirmation. R has no layout for it, so the frames are built here.
 * The tree has no source for the operators and amounts, so both lists start empty.
 */
public class Ricariche_Activity extends CudroidActivity {

	/** Frame shown when the screen opens. */
	public static int startStep = 0;

	public ListView operatorList;
	public ListView importList;
	public EditText numberEdit;
	public Button numberConfirmButton;
	public View[] frames;

	public ArrayList<Operator> operators = new ArrayList<Operator>();
	public ArrayList<Import> imports = new ArrayList<Import>();
	public Operator selectedOperator;
	public Import selectedImport;

	/** A top-up amount. */
	public class Import {
		public int id;
		public String desc;

		public Import(int id, String desc) {
			this.id = id;
			this.desc = desc;
		}

		@Override
		public String toString() {
			return desc;
		}
	}

	/** A phone operator. */
	public class Operator {
		public int id;
		public String desc;

		public Operator(int id, String desc) {
			this.id = id;
			this.desc = desc;
		}

		@Override
		public String toString() {
			return desc;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		operatorList = new ListView(this);
		operatorList.setAdapter(new ArrayAdapter<Operator>(this, android.R.layout.simple_list_item_1, operators));
		operatorList.setOnItemClickListener(new OperatorItemClickListener(this));

		importList = new ListView(this);
		importList.setAdapter(new ArrayAdapter<Import>(this, android.R.layout.simple_list_item_1, imports));
		importList.setOnItemClickListener(new ImportItemClickListener(this));

		LinearLayout numberFrame = new LinearLayout(this);
		numberFrame.setOrientation(LinearLayout.VERTICAL);
		numberEdit = new EditText(this);
		numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		numberEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		numberEdit.addTextChangedListener(new NewlineStrippingWatcher(this));
		numberConfirmButton = new Button(this);
		numberConfirmButton.setText(R.string.OK);
		numberConfirmButton.setOnClickListener(new RicaricaConfirmClickListener(this));
		numberFrame.addView(numberEdit);
		numberFrame.addView(numberConfirmButton);

		Button restart = new Button(this);
		restart.setText(R.string.Indietro);
		restart.setOnClickListener(new RicaricheClickListener(this));

		frames = new View[]{operatorList, importList, numberFrame};
		for (View frame : frames)
			root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(restart);
		setContentView(root);

		showFrame(startStep);
	}

	/**
	 * Shows frame 0 (operators), 1 (amounts) or 2 (number) and hides the others.
	 */
	public void showFrame(int frame) {
		for (int i = 0; i < frames.length; i++)
			frames[i].setVisibility(i == frame ? View.VISIBLE : View.GONE);
	}
}
