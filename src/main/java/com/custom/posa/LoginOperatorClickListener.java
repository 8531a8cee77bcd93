/*
 * Handles a tap on an operator row. The Operatore comes from the row's tag, and flags on
 * LoginActivity decide the outcome. A password dialog is shown first when clearAllTablesRequested,
 * priceEditorRequested or StaticState.Impostazioni.RichiediOperatoreAperturaContoConPassword holds
 * and the operator's password is not empty. In every other case the outcome is applied at once.
 * Both paths lead to the same three outcomes and then finish the activity: a RESULT_OK intent for
 * clear-all-tables, a RESULT_OK intent for the price editor carrying articleId, or making the
 * operator current.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.custom.posa.dao.Operatore;

/**
 * Click listener for an operator row in the login list.
 * Checks whether a password is required; if so shows a password dialog,
 * otherwise logs the operator in immediately.
 */
public final class LoginOperatorClickListener implements View.OnClickListener
{
    /**
     * Activity whose flags select the outcome and whose finish() closes the login screen.
     */
    public final LoginActivity loginActivity;

    public LoginOperatorClickListener(LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v)
    {
        // The row view's tag must be its Operatore. Because of the && short-circuit, the password
        // is only read when one of the three conditions holds, and an operator with an empty
        // password is never prompted.
        final Operatore op = (Operatore) v.getTag();
        if ((loginActivity.clearAllTablesRequested || loginActivity.priceEditorRequested || StaticState.Impostazioni.RichiediOperatoreAperturaContoConPassword) && !op.Password.isEmpty())
        {
            final EditText passwordInput = new EditText(loginActivity);
            passwordInput.setHint(R.string.Password);
            // The operator is stored on the input's tag so the OK handler can read it back from
            // there.
            passwordInput.setTag(op);
            // The password variation masks the typed characters.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            AlertDialog.Builder passwordDialogBuilder = new AlertDialog.Builder(loginActivity)
                    .setTitle(R.string.Login)
                    .setMessage(R.string.Inserie_password)
                    .setView(passwordInput)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            final Operatore op = (Operatore) passwordInput.getTag();
                            final String passUnsecure = passwordInput.getText().toString();
                            // The typed text is compared as a plain string with the stored
                            // password. On a mismatch an error alert is shown and no outcome is
                            // applied, so the user has to tap the row again.
                            if (op.Password.equals(passUnsecure))
                            {
                                {
                                    // Same order as the no-password branch below: clear-all-tables
                                    // wins over the price editor, and only when neither is set
                                    // does the operator become current.
                                    if (loginActivity.clearAllTablesRequested)
                                    {
                                        {
                                            final Intent intent = new Intent();
                                            intent.putExtra("svuotaTuttiTavoli", "true");
                                            loginActivity.setResult(Activity.RESULT_OK, intent);
                                        }
                                    }
                                    else if (loginActivity.priceEditorRequested)
                                    {
                                        {
                                            final Intent intent = new Intent();
                                            intent.putExtra("apriEditorPrezzi", "true");
                                            intent.putExtra("ID_Articoli", loginActivity.articleId);
                                            loginActivity.setResult(Activity.RESULT_OK, intent);
                                        }
                                    }
                                    else
                                    {
                                        StaticState.OperatoreCorrente = op;
                                    }
                                    // The soft keyboard opened for the password field is hidden
                                    // before finish(), using that field's window token.
                                    final InputMethodManager imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                                    loginActivity.finish();
                                }
                            }
                            else
                            {
                                // Built with create() and setButton instead of the builder chain;
                                // its OK button runs an empty handler, so tapping it just closes
                                // the alert.
                                final AlertDialog errorDialog = new AlertDialog.Builder(loginActivity).create();
                                errorDialog.setTitle(R.string.Attenzione);
                                errorDialog.setMessage(loginActivity.getResources()
                                        .getString(R.string.Password_non_valida));
                                errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,loginActivity.getResources()
                                        .getString(R.string.OK),
                                        new PasswordErrorOkListener());
                                errorDialog.show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.Annulla,
                            new LoginCancelListener());
            // show() on the builder creates and displays the dialog. onClick then returns, and the
            // outcome is applied later from the OK handler.
            passwordDialogBuilder.show();
        }
        else
        {
            // Without the prompt, the clear-all-tables and price-editor requests set a result.
            // Every other case makes this operator current.
            if (loginActivity.clearAllTablesRequested)
            {
                {
                    final Intent intent = new Intent();
                    intent.putExtra("svuotaTuttiTavoli", "true");
                    loginActivity.setResult(Activity.RESULT_OK, intent);
                }
            }
            else if (loginActivity.priceEditorRequested)
            {
                final Intent intent = new Intent();
                intent.putExtra("apriEditorPrezzi", "true");
                intent.putExtra("ID_Articoli", loginActivity.articleId);
                loginActivity.setResult(Activity.RESULT_OK, intent);
            }
            else
            {
                StaticState.OperatoreCorrente = op;
            }

            // No keyboard is hidden on this path because no input field was ever shown.
            loginActivity.finish();
        }
    }
}
