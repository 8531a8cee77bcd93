/*
 * Lets the user pick one of five price lists. When the popup is built, the radio button matching
 * StaticState.ListinoCorrente is checked, with values outside 1 to 5 showing the first list.
 * Picking a button stores its position in the group as the new list and closes the popup.
 */
package com.custom.posa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PopOverListino extends BetterPopupWindow implements RadioGroup.OnCheckedChangeListener {

	public PopOverListino(View anchor) {
		super(anchor);
	}

	@Override
	public void onCreate() {

		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popover_listino, null);

		RadioGroup rg = (RadioGroup) root.findViewById(R.id.radioGroupListini);
		rg.setOnCheckedChangeListener(this);

		//ottengo l'impostazione
		switch (StaticState.ListinoCorrente) {
		case 1: {
			rg.check(R.id.radioListino1);
			break;
		}
		case 2: {
			rg.check(R.id.radioListino2);
			break;
		}
		case 3: {
			rg.check(R.id.radioListino3);
			break;
		}
		case 4: {
			rg.check(R.id.radioListino4);
			break;
		}
		case 5: {
			rg.check(R.id.radioListino5);
			break;
		}
		default:
			rg.check(R.id.radioListino1);
		}

		setContentView(root);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// The stored value is the button's index among the group's children plus one, so the third
		// child gives 3.
		StaticState.ListinoCorrente = group.indexOfChild(rb) + 1;
		
		dismiss();
	}
}
