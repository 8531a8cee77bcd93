/*
 * Builds a single column of three buttons in code, each opening the till editor in a different
 * MODE. addBox makes each button and binds its click to openEditor with that box's mode.
 * openEditor picks the editor class by display type and passes the launch to HelperOperatori,
 * which checks the EditCassa privilege first.
 */
package com.custom.posa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.custom.helpers.HelperOperatori;

/**
 * Appearance hub (home "Aspetto / programmazione tastiera"): opens the till editor on the sale keys
 * (MODE 0), the floating tools (MODE 1) or the preferred payment key (MODE 2), for operators
 * allowed to edit the till.
 */
public class AspettoHomeActivity extends CudroidActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addBox(layout, R.id.boxUtilityTastiRapidi, R.string.Layout, 0);
		addBox(layout, R.id.manage_strumenti_btnew, R.string.strumenti, 1);
		addBox(layout, R.id.boxUtilityPagDiretto, R.string.paga_Diretto, 2);
		setContentView(layout);
	}

	public final void addBox(LinearLayout layout, int id, int text, final int mode) {
		Button box = new Button(this);
		box.setId(id);
		box.setText(text);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(mode);
			}
		});
		layout.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public final void openEditor(int mode) {
		// The A5 editor class is used when StaticState reports an A5 display; otherwise the
		// standard editor is used.
		Intent intent = new Intent(getBaseContext(), StaticState.isA5Display() ? CassaEditorActivityEditA5.class : CassaEditorActivityEdit.class);
		intent.putExtra("MODE", mode);
		// The editor starts only if the current operator passes the EditCassa check.
		new HelperOperatori(this).lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.EditCassa, intent, false, 0, true);
		overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen with the reverse slide animation, matching the forward slide
		// used when the editor opens.
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}
}
