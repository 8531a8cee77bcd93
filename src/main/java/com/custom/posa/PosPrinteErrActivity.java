/*
 * Shows a non-cancellable recovery dialog with four choices. Each choice returns RESULT_OK with an
 * int "recovery_action" extra equal to one of the POS_PRINT_ERR_RECOVERY constants, then finishes.
 * On an A5 display the activity switches to a fullscreen theme and stretches its layout over a
 * white background. A static active flag tracks whether an instance is alive.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PosPrinteErrActivity extends CudroidActivity {

    public static boolean active = false;

    /**
     * These are the values sent back in "recovery_action", and they match the constants of the
     * same names in PosPaymentActivity.
     */
    public final static int POS_PRINT_ERR_RECOVERY_SAVE = 1;
    public final static int POS_PRINT_ERR_RECOVERY_RETRY = 2;
    public final static int POS_PRINT_ERR_RECOVERY_VOID = 3;
    public final static int POS_PRINT_ERR_RECOVERY_IGNORE = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        active = true;

        // The theme must be set before super.onCreate and setContentView for it to apply to the
        // window and views.
        if (StaticState.isA5Display()) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posprint_err);

        if (StaticState.isA5Display()) {
            View customerDisplayView = (LinearLayout) findViewById(R.id.linear_layout_posprint);

            // On A5 the layout fills its parent with no margins and a white background.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            customerDisplayView.setLayoutParams(params);
            customerDisplayView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The window background is transparent and touches outside do not finish the activity, so
        // a button must be pressed.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        Button button_save_and_continue = (Button)findViewById(R.id.button_posprint_save_and_continue);
        button_save_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("recovery_action",POS_PRINT_ERR_RECOVERY_SAVE);
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

        Button button_retry_fiscal_print = (Button)findViewById(R.id.button_posprint_retry_fiscal_print);
        button_retry_fiscal_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("recovery_action",POS_PRINT_ERR_RECOVERY_RETRY);
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

        Button button_void_pos_transaction = (Button)findViewById(R.id.button_posprint_void_pos_transaction);
        button_void_pos_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("recovery_action",POS_PRINT_ERR_RECOVERY_VOID);
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

        Button button_ignore_and_continue = (Button)findViewById(R.id.button_posprint_ignore_and_continue);
        button_ignore_and_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("recovery_action",POS_PRINT_ERR_RECOVERY_IGNORE);
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    public static boolean getIsActive() {
        return active;
    }

    public static void setIsActive(boolean is_active) {
        active = is_active;
    }

    /**
     * Back is ignored, so a result is returned only through the four buttons.
     */
    @Override
    public void onBackPressed() {
        //NESSUN BACK CONSENTITO
    }
}
