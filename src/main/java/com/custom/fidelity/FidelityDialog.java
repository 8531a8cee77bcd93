/*
 * Runs one fidelity-card operation, chosen by FidelityOperation, inside a dialog. onCreate builds
 * the layout and a FidelityWrapper for the configured communication type, then manageView starts a
 * read or write whose callbacks switch between the wait, keep-card, error, confirm, info and
 * payment panels of a single layout. The outcome is kept in errorPresent, errorMessage and card,
 * which onStop hands to DialogResult when the dialog is dismissed, so each path sets those fields
 * before calling dismiss(). The payment, client or card setters must run before show(), because
 * onCreate starts the operation at once. Sales and recharges ask the printer for the next ticket
 * number and date before writing, and a recharge also prints a receipt.
 */
package com.custom.fidelity;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.fidelity.FidelityWrapper.CardPresented;
import com.custom.fidelity.FidelityWrapper.CardRemoved;
import com.custom.fidelity.FidelityWrapper.OperationError;
import com.custom.fidelity.FidelityWrapper.ReadResponse;
import com.custom.fidelity.FidelityWrapper.WriteResponse;
import com.custom.posa.CustomDrv.CCusPacket.OperatingCodes;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import com.custom.reader.PortInterface.ComunicationType;
import com.custom.reader.dao.Card;
import com.custom.reader.dao.Transaction;
import com.custom.reader.dao.Transaction.OPERATION_TYPE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.StringAppender;

public class FidelityDialog extends Dialog {

	/**
	 * The A5 display gets a full-screen Holo theme and other displays get the dialog theme; the
	 * communication type comes from the settings index unless a later constructor overrides it.
	 */
	public FidelityDialog(Context context, FidelityOperation operation, DialogResult dialogResult){
		super(context, StaticState.isA5Display() ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen : R.style.DialogTheme);
		this.getWindow().getAttributes().windowAnimations = R.style.PopUpAnimationComplete;   // Animation Style
		this.operation = operation;
		this.dialogResult = dialogResult;
		this.context = context;
		// A negative setting is clamped to the first enum constant; an index at or past the number
		// of ComunicationType values makes values()[i] throw ArrayIndexOutOfBoundsException.
		int i = StaticState.Impostazioni.fidelityType;
		if(i < 0) i = 0;
		comType = ComunicationType.values()[i];
	}
	/**
	 * The overloads run the base constructor first and then overwrite comType and/or
	 * activityCaller, so an explicit argument wins over the stored setting.
	 */
	public FidelityDialog(Context context, FidelityOperation operation, DialogResult dialogResult, ComunicationType com) {
		this(context, operation, dialogResult);
		comType = com;
	}
	public FidelityDialog(Context context, FidelityOperation operation, DialogResult dialogResult, ComunicationType com, int pActivityCaller) {
		this(context, operation, dialogResult,com);
		activityCaller=pActivityCaller;
	}
	public FidelityDialog(Context context, FidelityOperation operation, DialogResult dialogResult, int pActivityCaller) {
		this(context, operation, dialogResult);
		activityCaller=pActivityCaller;
	}
	Context context;
	/**
	 * Height in pixels taken off the main container in onCreate when the screen is shorter than
	 * the full-screen dialog dimension; it stays 0 on the A5 display.
	 */
	public int deltaH;

	private ComunicationType comType;
	/**
	 * Values for activityCaller, which decides whether a successful read or write closes the
	 * dialog (A5) and whether the payment page offers paying with the current balance (any caller
	 * except CASSA).
	 */
	public static final int ACTIVITY_CALLER_CASSA = 1, ACTIVITY_CALLER_PAGAMENTI = 2, ACTIVITY_CALLER_A5 = 3;
	/**
	 * Shares the value 3 with ACTIVITY_CALLER_A5, so comparisons against either constant cannot
	 * tell the two callers apart.
	 */
	public static final int ACTIVITY_CALLER_HISTORY = ACTIVITY_CALLER_A5;
	/**
	 * Defaults to 0, which matches none of the caller constants, so constructors without
	 * pActivityCaller behave as a non-A5, non-CASSA caller.
	 */
	int activityCaller = 0;
	/**
	 * Receives the final state from onStop; errorMessage can also carry a success payload such as
	 * "REST..." or "BALANCE..." while errorPresent is false.
	 */
	public interface DialogResult{
		public void onDialogResult(boolean errorPresent, String message, Card card);
	}

	/**
	 * Selects the branch taken by manageView when the dialog is created.
	 */
	public enum FidelityOperation{
		GETINFO, CREATE, PAYMENT, REFOUND, HISTORY
	}
	
	public enum PageState{
		WAIT, KEEP, ADVICE, ACTIVE, MODIFY, INSUFF, INFO, RECHARGE
	}
	
	private FidelityOperation operation;
	private DialogResult dialogResult;
	private Cliente client;
	
	public FidelityWrapper fidelityWrapper;
	/**
	 * Read by the PAYMENT flow and by the sale branch of writeAfterConfirm, so setPayment must be
	 * called before show() for those paths.
	 */
	private Pagamento totalToPay;
	

	/**
	 * The payment, amount text and printer date of the last recharge attempt, kept so
	 * writeAfterConfirm can still print the receipt after a cancel-and-continue sequence.
	 */
	Pagamento lastTypePay;
	Calendar lastDatePay;
	String lastValuePay="";

	private PageState status;
	
	public void setPayment(Pagamento payment){
		totalToPay = payment;
	}
	
	public Pagamento getPayment(){
		return totalToPay;
	}

	
	public void setCard(Card c){
		card = c;
	}
	/**
	 * Input for the HISTORY operation and for recharges; each successful read or write replaces
	 * it, and onStop reports it.
	 */
	Card card;
	
	/**
	 * Reset to false and "" on user exits and some retries; set on read or write errors; handed to
	 * DialogResult in onStop.
	 */
	boolean errorPresent = false;
	String errorMessage = "";
	/**
	 * Sets the view visible at alpha 0 and animates to 1 over 400 ms; the end handler forces alpha
	 * 1 in case the animation stopped short.
	 */
	private void animationFadeIn(int viewID){
		findViewById(viewID).setVisibility(View.VISIBLE);
		findViewById(viewID).setAlpha(0);
		findViewById(viewID).animate().alphaBy(0).alpha(1).setDuration(400).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(viewID).setAlpha(1);		
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	/**
	 * Animates to alpha 0 over 400 ms, then hides the view with GONE and resets alpha to 1, so a
	 * later setVisibility(VISIBLE) shows it fully opaque.
	 */
	final void animationFadeOut(final int viewID){
		///////////////Fade out animation 
		findViewById(viewID).animate().alphaBy(1).alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(viewID).setAlpha(1);
				findViewById(viewID).setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	}
	
	private static final String INPUT_METHOD_SERVICE = null;
	/**
	 * chiudo skeyboard
	 */
	private void closeKeyboard(){
		// With no focused view there is no window token to hide the soft keyboard from, so nothing
		// is done.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	/**
	 * Asks the ECR printer at the configured address and port for its date and returns it as a
	 * Calendar, or null when the reply is not exactly 10 characters long.
	 */
	private Calendar getDateFromPrinter() {
		final DatiStampante printerDatiStampante = new DatiStampante();
		printerDatiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerDatiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
		String data = PrintManager.getInstance((Activity) context).directIO(OperatingCodes.GET_DATE, "", printerDatiStampante, null);
		Calendar c = null;
		// The reply is read as day, month, two-digit year, hour and minute, two digits each, by
		// the SimpleDateFormat pattern below.
		if (data.length() == 10) {
			SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmm");
			c = Calendar.getInstance();
			try {
				// If parsing fails the exception is only printed and the Calendar keeps the
				// current device time, which is still returned.
				c.setTime(format.parse(data.substring(0,10)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String day = data.substring(0,2);
			String month = data.substring(2,4);
			String year = data.substring(4,6);
			String hour = data.substring(6,8);
			String minute = data.substring(8,10);
		}
		return c;
	}
	/**
	 * Asks the printer for the current ticket number and returns the next one; callers treat 0 as
	 * "printer not reachable".
	 */
	final int getDocNumFromPrintData(){
		DatiStampante printerDatiStampante = new DatiStampante();
		printerDatiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerDatiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
		String data = PrintManager.getInstance((Activity) context).directIO(OperatingCodes.GET_NUM_SCONTRINO, "", printerDatiStampante, null);
		// Only the first four characters are parsed: a reply starting "0041" gives 41 + 1 = 42.
		// Shorter replies return 0, and non-digit characters make Integer.parseInt throw
		// NumberFormatException.
		if(data.length() >= 4) {
			String s = data.substring(0,4);
			int rd = Integer.parseInt(s);
			return rd+1;
		}
		else return 0;

	}
	/**
	 * Starts the operation chosen at construction. Each branch first shows the wait page, then
	 * switches to the keep-card page when the wrapper reports a card, and ends on an info, payment
	 * or confirm page or by dismissing.
	 */
	private void manageView(){
		voidView();
		switch (operation) {
		case GETINFO:
			onCreateWaitPage(false);
			// The read result goes to FidelityDialogListener, which checks the card's customer
			// against the local client archive before showing anything.
			fidelityWrapper.readCard(new CardPresented() {
				@Override
				public void onCardPresented() {
					waitToKeepPage();
				}
			} , new FidelityDialogListener(this));
			break;
		case CREATE:
			onCreateWaitPage(false);
			// Writes a new card for the client set with setCliente; on success the info page is
			// shown as type 1 (card created).
			fidelityWrapper.writeVoidCard(client, new CardPresented() {
				@Override
				public void onCardPresented() {
					waitToKeepPage();
				}
			}, new WriteResponse() {
				@Override
				public void onWriteComplete(Card pCard) {
					card = pCard;
					voidView();
					onCreateInfoPage(1);
				}
				
				@Override
				public void onWriteError(OperationError error,String mess) {
					errorPresent = true;
					errorMessage =  error.name()+" - "+mess;
					// A card that already holds data gets a yes/no prompt; the wrapper is closed
					// first so the reader is idle while the user decides.
					if(error == OperationError.NOT_VOID_CARD){
						fidelityWrapper.close();
						onCreateConfirmPage(R.string.fidelity_not_void_error1, R.string.fidelity_not_void_error2, R.string.SI, R.string.NO, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								errorPresent = false;
								errorMessage = "";
								onCreateWaitPage(true);
								
								// Retries the write with the extra true argument after the user
								// confirms; any error on this second attempt dismisses the dialog
								// with the error set.
								fidelityWrapper.writeVoidCard(client, new CardPresented() {
									@Override
									public void onCardPresented() {
										waitToKeepPage();
									}
								}, new WriteResponse() {
									@Override
									public void onWriteComplete(Card pCard) {
										card = pCard;
										voidView();
										onCreateInfoPage(1);
									}
									
									@Override
									public void onWriteError(OperationError error,String mess) {
										errorPresent = true;
										errorMessage =  error.name()+" - "+mess;
										dismiss();
									}
								}, true);
								
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
					}else{
						dismiss();
					}
				}
			});
			break;
		// Reads the card, then picks the payment page by comparing the fidelity amount to pay with
		// the card balance.
		case PAYMENT:
			onCreateWaitPage(false);
			fidelityWrapper.readCard(new CardPresented() {
				@Override
				public void onCardPresented() {
					waitToKeepPage();
				}
			}, new ReadResponse() {
				@Override
				public void onReadComplete(Card pCard) {
					card = pCard;
					errorPresent = false;
					errorMessage = "";
					voidView();
					// Enough balance gives page 1 (pay), otherwise page 0 (insufficient): paying
					// 1500 against a balance of 2000 shows page 1, and against 1000 shows page 0.
					if(totalToPay.getPagamentoFidelity() <= card.getSellCard()) onCreatePaymentPage(1);
					else onCreatePaymentPage(0);
				}
				@Override
				public void onReadError(OperationError error,String mess) {
					errorPresent = true;
					errorMessage =  error.name()+" - "+mess;
					dismiss();
				}
			});
			break;
		case REFOUND:
			onCreateWaitPage(false);
			fidelityWrapper.readCard(new CardPresented() {
				@Override
				public void onCardPresented() {
					waitToKeepPage();
				}
			}, new ReadResponse() {
				@Override
				public void onReadComplete(final Card pCard) {
					errorPresent = false;
					errorMessage = "";
					
					// A refund is allowed only when the presented card has the same id bytes as
					// the card of the last recorded sale.
					if(StaticState.FidelityLastTransactionCard != null
							&& Arrays.equals(StaticState.FidelityLastTransactionCard.getCardId(), pCard.getCardId())){
						// remove last transaction and refound the card value
						fidelityWrapper.writeCardRefount(pCard, new CardPresented() {
							@Override
							public void onCardPresented() {
								waitToKeepPage();
							}
						}, new CardRemoved() {
							@Override
							public void onCardRemoved() {
								onCreateWaitErrorPage(false);
							}
						}, new WriteResponse() {
							@Override
							public void onWriteComplete(Card pCard) {
								card = pCard;
								// Clearing the marker stops the same sale from being reversed a
								// second time.
								StaticState.FidelityLastTransactionCard = null;
								voidView();
								onCreateInfoPage(0);
							}
							@Override
							public void onWriteError(OperationError error, String mess) {
								errorPresent = true;
								errorMessage =  error.name()+" - "+mess;
								dismiss();
							}
						});
					}
					else{
						// A different card ends the dialog with the wrong-card message as the
						// error.
						errorPresent = true;
						errorMessage = context.getString(R.string.fidelity_refound_wrong_card);
						dismiss();
					}
				}
				@Override
				public void onReadError(OperationError error,String mess) {
					errorPresent = true;
					errorMessage =  error.name()+" - "+mess;
					dismiss();
				}
			});
			break;
		case HISTORY:
			onCreateWaitPage(false);
			// Writes the card set with setCard back with a null transaction; on success the info
			// page is built from that card, since pCard is not stored here.
			fidelityWrapper.writeCardTransaction(card, null, new CardPresented() {
				@Override
				public void onCardPresented() {
					waitToKeepPage();
				}
			}, new CardRemoved() {
				@Override
				public void onCardRemoved() {
					onCreateWaitErrorPage(false);
				}
			}, new WriteResponse() {
				@Override
				public void onWriteComplete(Card pCard) {
					voidView();
					onCreateInfoPage(0);
				}
				@Override
				public void onWriteError(OperationError error, String mess) {
					errorPresent = true;
					errorMessage =  error.name()+" - "+mess;
					dismiss();
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the wait/keep panel into a two-button question. The panel is faded out, its two texts
	 * are replaced in the end callback while it is invisible, and then it is faded back in.
	 */
	final void onCreateConfirmPage(int textRID1, int textRID2, int buttonPosRID, int buttonNegRID, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
		animationFadeIn(R.id.bt_positive);
		((Button)findViewById(R.id.bt_positive)).setVisibility(View.VISIBLE);
		animationFadeIn(R.id.bt_negative);
		((Button)findViewById(R.id.bt_negative)).setVisibility(View.VISIBLE);
		animationFadeOut(R.id.iv_fidelity_wk);
	
		
		((Button)findViewById(R.id.bt_positive)).setText(buttonPosRID);
		((Button)findViewById(R.id.bt_negative)).setText(buttonNegRID);
		((Button)findViewById(R.id.bt_positive)).setOnClickListener(positiveListener);
		((Button)findViewById(R.id.bt_negative)).setOnClickListener(negativeListener);
	
		findViewById(R.id.fidelity_wait_keep).animate().alphaBy(1).alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				((TextView)findViewById(R.id.txt_fidelity_wk1)).setText(textRID1);
				((TextView)findViewById(R.id.txt_fidelity_wk2)).setText(textRID2);
				
				findViewById(R.id.fidelity_wait_keep).animate().alphaBy(0).alpha(1).setDuration(400);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});	
	}
	
	/**
	 * Fills the info panel from card and configures it by pageType: 0 balance and timeline, 1 card
	 * created, 2 credit error, 3 amount updated after a recharge.
	 */
	final void onCreateInfoPage(int pageType){
		// Without a card nothing can be shown, so the dialog closes reporting "Missing Data".
		if(card == null){
			errorMessage =  "Missing Data";
			errorPresent = true;
			dismiss();
			return;
		}
		((TextView)findViewById(R.id.fidelity_holder)).setText(card.getCustomerName());
		((TextView)findViewById(R.id.card_total)).setText(String.format("%.02f", Converti.longToRelativeDouble(card.getSellCard(),2)));

		int id;
		if(StaticState.isA5Display()) id = R.layout.row_fidelity_timeline_mobile;
		else id = R.layout.row_fidelity_timeline;

		// The row edit button, shown only for a reversible last sale, reverses that sale by
		// writing the refund on the current card.
		TransactionAdapter transactionAdapter = new TransactionAdapter(context, id, card.getTransactionList());
		transactionAdapter.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static lock blocks further edit clicks for five seconds after the first one,
				// across every FidelityDialog instance.
				if( FidelityDialog.checkClick() == false){
					runCheckClick();
					animationFadeOut(R.id.fidelity_info);
					onCreateWaitPage(true);
					fidelityWrapper.writeCardRefount(card, new CardPresented() {
						@Override
						public void onCardPresented() {
							waitToKeepPage();
						}
					}, new CardRemoved() {
						@Override
						public void onCardRemoved() {
							// forceCancel is true here, so pressing exit on the error page
							// dismisses before asking for confirmation.
							onCreateWaitErrorPage(true);
						}
					}, new WriteResponse() {
						@Override
						public void onWriteComplete(Card pCard) {
							card = pCard;
							StaticState.FidelityLastTransactionCard = null;
							voidView();
							onCreateInfoPage(0);
						}
						@Override
						public void onWriteError(OperationError error, String mess) {
							errorPresent = true;
							errorMessage =  error.name()+" - "+mess;

							// A WRITE_ERROR leaves the dialog open with the error cleared, since
							// the card-removed page already lets the user retry or cancel; any
							// other error closes it.
							if(error != OperationError.WRITE_ERROR){
								dismiss();
							} else {
								errorPresent = false;
								errorMessage = "";
							}
						}
					});
				}
			}
		};
		((ListView)findViewById(R.id.lv_timeline)).setAdapter(transactionAdapter);
		
		// An empty transaction list shows the placeholder instead of the list.
		if(card.getTransactionList().size() <= 0){
			findViewById(R.id.ll_timeline_ph).setVisibility(View.VISIBLE);
			findViewById(R.id.lv_timeline).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.ll_timeline_ph).setVisibility(View.GONE);
			findViewById(R.id.lv_timeline).setVisibility(View.VISIBLE);
		}

		// The go-to-payment title and card are used only by payment page 1, so they are hidden
		// whenever the info page is built.
		findViewById(R.id.dialog_title_go_to_payment).setVisibility(View.GONE);
		findViewById(R.id.fidelity_card_go_to_payment).setVisibility(View.GONE);
		
		// Only page 0 reveals the card block, the timeline and the button row and hides the refill
		// panel and keypad; pages 1 and 2 change only the card face and title.
		if(pageType == 0) {
			findViewById(R.id.fidelity_card).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.fidelity_timeline)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.fidelity_refill)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.fidelity_keyboard)).setVisibility(View.GONE);


			((LinearLayout)findViewById(R.id.button_line)).setVisibility(View.VISIBLE);
		}
		else if(pageType == 1){
			((ImageView)findViewById(R.id.card_face)).setImageResource(R.drawable.keepup_licenza_attiva);
			((ImageView)findViewById(R.id.card_face)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.card_title)).setText(R.string.fidelity_created);
			((TextView)findViewById(R.id.card_title)).setTextColor(context.getColor(R.color.kp_green));
			
		}
		else if(pageType == 2) {
			((ImageView)findViewById(R.id.card_face)).setImageResource(R.drawable.keepup_licenza_non_attiva);
			((ImageView)findViewById(R.id.card_face)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.card_title)).setText(R.string.fidelity_credit_error);
			((TextView)findViewById(R.id.card_title)).setTextColor(context.getColor(R.color.kp_orange));

		}
		else if(pageType == 3){
			((TextView)findViewById(R.id.card_title)).setText(R.string.fidelity_card_amount_updated);
			((LinearLayout)findViewById(R.id.fidelity_timeline)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.fidelity_refill)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.fidelity_keyboard)).setVisibility(View.GONE);

			((LinearLayout)findViewById(R.id.button_line)).setVisibility(View.VISIBLE);
		}
		
		// Page 3 follows a completed recharge, so its positive button is neither relabelled nor
		// faded in; the other pages offer a refill that opens the recharge keypad.
		if( pageType != 3) {
			((Button)findViewById(R.id.bt_positive)).setText(R.string.fidelity_card_refil);
			((Button)findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vew) {
					onCreateRecharge();
				}
			});
		}
		
		// Page 0 labels the exit button Fine and the other pages label it Esci; both clear the
		// error and close the dialog.
		if(pageType != 0) ((Button)findViewById(R.id.bt_negative)).setText(R.string.Esci);
		else ((Button)findViewById(R.id.bt_negative)).setText(R.string.Fine);
		// The small button background is applied only on non-A5 layouts, replacing the orange
		// background the error page may have set.
		if(StaticState.isA5Display() == false) ((Button)findViewById(R.id.bt_negative)).setBackground(context.getDrawable(R.drawable.keepup_button_small));
		((Button)findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPresent = false;
				errorMessage = "";
				OpenProgressBar.close();
				dismiss();
			}
		});	
		
		animationFadeIn(R.id.fidelity_info);
		if(pageType != 3) animationFadeIn(R.id.bt_positive);
		animationFadeIn(R.id.bt_negative);
	}
	
	/**
	 * Builds the payment panel: page 0 when the balance is too low (offer a recharge, or use the
	 * balance when the caller allows it), page 1 when the balance covers the amount (confirm the
	 * sale).
	 */
	private void onCreatePaymentPage(int pageType){
		if(card == null){
			errorMessage =  "Missing Data";
			errorPresent = true;
			dismiss();
			return;
		}
		((LinearLayout)findViewById(R.id.fidelity_timeline)).setVisibility(View.GONE);
		
		// The timeline is filled as on the info page, but the panel is styled as a credit error
		// and the positive button is swapped for the recharge button.
		if(pageType == 0) {
			((TextView)findViewById(R.id.fidelity_holder)).setText(card.getCustomerName());
			((TextView)findViewById(R.id.card_total)).setText(String.format("%.02f",Converti.longToRelativeDouble(card.getSellCard(),2)));
			int id;
			if(StaticState.isA5Display()){
				id = R.layout.row_fidelity_timeline_mobile;
			} else {
				id = R.layout.row_fidelity_timeline;
			}
			TransactionAdapter transactionAdapter = new TransactionAdapter(context, id, card.getTransactionList());
			((ListView)findViewById(R.id.lv_timeline)).setAdapter(transactionAdapter);
			if(card.getTransactionList().size() <= 0){
				findViewById(R.id.ll_timeline_ph).setVisibility(View.VISIBLE);
				findViewById(R.id.lv_timeline).setVisibility(View.GONE);
			}
			else{
				findViewById(R.id.ll_timeline_ph).setVisibility(View.GONE);
				findViewById(R.id.lv_timeline).setVisibility(View.VISIBLE);
			}
			
			((ImageView)findViewById(R.id.card_face)).setImageResource(R.drawable.keepup_licenza_non_attiva);
			((ImageView)findViewById(R.id.card_face)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.card_title)).setText(R.string.fidelity_credit_error);
			((TextView)findViewById(R.id.card_title)).setTextColor(context.getColor(R.color.kp_orange));
			((Button)findViewById(R.id.bt_negative)).setText(R.string.Esci);
			((Button)findViewById(R.id.bt_positive)).setVisibility(View.GONE);
			((Button)findViewById(R.id.bt_recarghe_to_payment)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.bt_recarghe_to_payment)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ImageView)findViewById(R.id.card_face)).setVisibility(View.GONE);
					((Button)findViewById(R.id.bt_recarghe_to_payment)).setVisibility(View.GONE);
					((Button)findViewById(R.id.bt_accept_to_payment)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.card_title)).setText(R.string.saldo);
					((TextView)findViewById(R.id.card_title)).setTextColor(context.getColor(R.color.kp_sdgrey));
					((TextView)findViewById(R.id.card_title_refill)).setTextColor(context.getColor(R.color.kp_orange));
					((RelativeLayout)findViewById(R.id.fidelity_refill)).setBackground(context.getDrawable(R.drawable.keepup_borderrounded_orange));
					// Before opening the keypad on non-A5 layouts, the keypad container and its
					// keys get orange borders; keys tagged "1", "3", "m" and "x" get the four
					// corner shapes.
					if(StaticState.isA5Display() == false){
						ViewGroup vg = (ViewGroup) findViewById(R.id.customFloatingButtonVert);
						int count = ((ViewGroup)vg.getChildAt(0)).getChildCount();
						if(count>0){
							((ViewGroup)vg.getChildAt(0)).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_container_orange));
							for(int i = 0; i<count; i++){
								ViewGroup vg2 = (ViewGroup)((ViewGroup)vg.getChildAt(0)).getChildAt(i);
								if(vg2.getChildCount()>0) {
									for (int j = 0; j < vg2.getChildCount(); j++) {
										if(vg2.getChildAt(j).getTag().equals("1")) vg2.getChildAt(j).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_tl_border_orange));
										else if(vg2.getChildAt(j).getTag().equals("3")) vg2.getChildAt(j).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_tr_border_orange));
										else if(vg2.getChildAt(j).getTag().equals("m")) vg2.getChildAt(j).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_bl_border_orange));
										else if(vg2.getChildAt(j).getTag().equals("x")) vg2.getChildAt(j).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_br_border_orange));
										else vg2.getChildAt(j).setBackground(context.getDrawable(R.drawable.keepup_keyboard_login_border));
									}
								}
							}
						}
					}
					// The refill panel and keypad are then shown by the same code as the normal
					// recharge.
					onCreateRecharge();
				}
			});
			
			// For any caller except CASSA the user may accept paying with the remaining balance;
			// for CASSA only the recharge button is kept, and it is recentred.
			if(activityCaller!=ACTIVITY_CALLER_CASSA){
				((Button)findViewById(R.id.bt_accept_to_payment)).setVisibility(View.VISIBLE);
				String sellValueStr = String.valueOf(card.getSellCard());
				// String.valueOf of a long is "0" only for a zero balance, so an empty card leaves
				// the accept button disabled.
				if(sellValueStr.equals("0")){
					((Button)findViewById(R.id.bt_accept_to_payment)).setEnabled(false);
				}else{
					((Button)findViewById(R.id.bt_accept_to_payment)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							errorPresent=false;
							String sellValueStr = String.valueOf(card.getSellCard());
							// Returns the balance as "BALANCE" plus its formatted text with no
							// error: a balance of 1250 gives "1250", formatted as "12,50", so the
							// result is "BALANCE12,50".
							errorMessage = "BALANCE"+formatValueRecharge(sellValueStr);
							OpenProgressBar.close();
							dismiss();
						}
					});
				}
			}else{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((Button) findViewById(R.id.bt_recarghe_to_payment)).getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

				((Button) findViewById(R.id.bt_recarghe_to_payment)).setLayoutParams(params);

			}
		}
		else if(pageType == 1){
			((LinearLayout)findViewById(R.id.dialog_title)).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.fidelity_card)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.dialog_title_go_to_payment)).setVisibility(View.VISIBLE);
			((RelativeLayout)findViewById(R.id.fidelity_card_go_to_payment)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.card_total_go_to_payment)).setText(card.getCustomerName());
			
			((Button)findViewById(R.id.bt_negative)).setText(R.string.back);
			((Button)findViewById(R.id.bt_positive)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// create sell transaction and payment

					final long amounts=card.getSellCard();
					final long diff=totalToPay.getPagamentoFidelity();
					final String remains=Long.toString(amounts-diff);
					// The card is cloned before the write so that, if the user cancels after
					// removing the card, onCreateWaitErrorPage can restore it.
					try {
						preTransactionCard = card.Clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}

					final Transaction t = new Transaction();
					t.setOperationType(Transaction.OPERATION_TYPE.SELL);
					t.setValue(diff);
					t.setDocumentType(0);
					int numScont = getDocNumFromPrintData();
					Calendar date = getDateFromPrinter();
					// Both a positive ticket number and a printer date are required; otherwise
					// nothing is written and the dialog closes with the printer-not-reachable
					// message.
					if (numScont > 0 && date != null) {
						t.setNumberTicket(numScont);
						t.setDay(date.get(Calendar.DAY_OF_MONTH));
						// Calendar months start at 0, so 1 is added; the year is stored as its
						// last two digits.
						t.setMonth(date.get(Calendar.MONTH) + 1);
						t.setYear(date.get(Calendar.YEAR) % 100);
					} else{
						errorPresent = true;
						errorMessage = context.getString(R.string.err_posa_lic_not_reach);
						dismiss();
						return;
					}
					fidelityWrapper.writeCardTransaction(card, t, new CardPresented() {
						@Override
						public void onCardPresented() {
							waitToKeepPage();
						}
					}, new CardRemoved() {
						@Override
						public void onCardRemoved() {
							onCreateWaitErrorPage(false);
						}
					}, new WriteResponse() {
						@Override
						public void onWriteComplete(Card pCard) {
							card = pCard;
							// Marks this card as holding a reversible sale, which enables the
							// refund operation and the edit button on its first timeline row.
							StaticState.FidelityLastTransactionCard = pCard;
							voidView();
							errorMessage = "REST"+remains;
							dismiss();
						}
						@Override
						public void onWriteError(OperationError error, String mess) {
							errorPresent = true;
							errorMessage =  error.name()+" - "+mess;
							OpenProgressBar.close();
							// As in the other write handlers, a WRITE_ERROR keeps the dialog open
							// with the error cleared, and any other error closes it.
							if(error != OperationError.WRITE_ERROR){
								dismiss();
							} else {
								errorPresent = false;
								errorMessage = "";
							}
						}
					});
					// The info panel fades out and the wait page fades in right after the write is
					// started, and stay until the wrapper reports the card.
					animationFadeOut(R.id.fidelity_info);
					onCreateWaitPage(true);
				}
			});
		}
		
		((Button)findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPresent = false;
				errorMessage = "";
				OpenProgressBar.close();
				dismiss();
			}
		});	
		
		animationFadeIn(R.id.fidelity_info);
		// Page 0 has no positive button; it uses the recharge and accept buttons set up above.
		if(pageType != 0) animationFadeIn(R.id.bt_positive);
		animationFadeIn(R.id.bt_negative);
	}
	
	
	/**
	 * Static, so a click lock taken in one dialog also blocks the guarded clicks in any other
	 * FidelityDialog until the timer clears it.
	 */
	private static boolean _alreadyClick = false;
	private static final int CLICK_TH = 5000;
	static boolean checkClick(){return _alreadyClick;}
	/**
	 * Sets the lock and posts its reset five seconds later on the Looper of the calling thread,
	 * which must have one for new Handler() to work.
	 */
	static void runCheckClick(){
		_alreadyClick = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_alreadyClick = false;				
			}
		}, CLICK_TH);
	}
	
	/**
	 * Opens the recharge entry: amount field, on-screen keypad and a confirm button that builds a
	 * RECHARGE transaction and moves on to choosing the payment method.
	 */
	private void onCreateRecharge(){
		// check if the current operator is abilitated
		if (StaticState.OperatoreCorrente == null || StaticState.OperatoreCorrente.ChiusuraConto) {

			// Allowed when no operator is logged in or the current operator has ChiusuraConto set;
			// anyone else only gets a toast.
			animationFadeOut(R.id.fidelity_info);

			findViewById(R.id.fidelity_timeline).setVisibility(View.GONE);
			findViewById(R.id.fidelity_refill).setVisibility(View.VISIBLE);

			findViewById(R.id.fidelity_keyboard).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.bt_negative)).setText(R.string.Esci);

			animationFadeIn(R.id.fidelity_info);

			final EditText amountField = ((EditText) findViewById(R.id.card_amount_refill));
			// Touches are consumed and hide the soft keyboard, so the amount is entered through
			// the on-screen keypad.
			amountField.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					amountField.requestFocus();
					closeKeyboard();
					return true;
				}
			});
			amountField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountField.setCursorVisible(true);
					amountField.setSelection(amountField.getText().toString().length());
					amountField.setHint("");
				}
			});


			animationFadeIn(R.id.bt_positive);

			((Button) findViewById(R.id.bt_positive)).setText(R.string.conferma);
			((Button) findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vew) {
					// Separators are stripped so the amount becomes whole hundredths: "5,23"
					// becomes "523"; an empty field ignores the click.
					String s = ((EditText) findViewById(R.id.card_amount_refill)).getText().toString().replace(",", "").replace(".", "");
					if (s.length() <= 0) return;
					try {
						preTransactionCard = card.Clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}

					final Transaction t = new Transaction();
					t.setOperationType(Transaction.OPERATION_TYPE.RECHARGE);
					// Long.parseLong runs on the stripped text, so text typed other than through
					// the keypad would throw NumberFormatException.
					t.setValue(Long.parseLong(s));
					t.setDocumentType(0);
					int numScont = getDocNumFromPrintData();
					Calendar date = getDateFromPrinter();
					if (numScont > 0 && date != null) {
						t.setNumberTicket(numScont);
						t.setDay(date.get(Calendar.DAY_OF_MONTH));
						t.setMonth(date.get(Calendar.MONTH) + 1);
						t.setYear(date.get(Calendar.YEAR) % 100);
						animationFadeOut(R.id.fidelity_info);
						String as = ((EditText) findViewById(R.id.card_amount_refill)).getText().toString();
						// The displayed amount text, the transaction and the printer date go to
						// the payment-method step; the card is written only after a method is
						// chosen.
						onCreateSelectPaymentType(as, t, date);
					} else{
						errorPresent = true;
						errorMessage = context.getString(R.string.err_posa_lic_not_reach);
						dismiss();
					}
				}
			}); // Button Pos Recharge

			// Every child of each keypad row gets the same handler, which uses the view tag as the
			// key pressed.
			ViewGroup vg = (ViewGroup) findViewById(R.id.customFloatingButtonVert);
			int count = ((ViewGroup) vg.getChildAt(0)).getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					ViewGroup vg2 = (ViewGroup) ((ViewGroup) vg.getChildAt(0)).getChildAt(i);
					if (vg2.getChildCount() > 0) {
						for (int j = 0; j < vg2.getChildCount(); j++) {
							vg2.getChildAt(j).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									clickTastierino(v);
								}
							});

						}
					}
				}
			}
		}else{
			Custom_Toast.makeText(context,R.string.Operatore_non_abilitato,2000).show();
		}
	}
	
	/**
	 * Shows the three payment-method buttons for a recharge; picking one writes the transaction to
	 * the card, shows info page 3 and prints a receipt paid with the chosen method.
	 */
	private void onCreateSelectPaymentType(final String value, final Transaction t, final Calendar in_DatePay) {
		animationFadeOut(R.id.bt_positive);
		animationFadeIn(R.id.fidelity_payment_method);
		TextView paymentsText = (TextView)findViewById(R.id.txt_fidelity_payments);
		StringBuilder paymentsBuilder = new StringBuilder().append(context.getResources().getString(R.string.fidelity_payment_method)).append("\n").append(value);
		
		StringAppender.setPriceText(StaticState.Impostazioni, paymentsBuilder, paymentsText);
		
		// The loop below binds exactly these three buttons, so the array and the loop bound of 3
		// must change together.
		int[] ids = {R.id.bt_payment_cash, R.id.bt_payment_debit, R.id.bt_payment_credit};
		
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The five-second static lock prevents a second write from a quick double tap.
				if(checkClick()==false)
				{

					String tag = (String) v.getTag();

					final Pagamento p = new Pagamento();
					p.setDaPagare(Converti.stringToDouble(value));

					// The Pagamento is built for the receipt and remembered, with the amount text
					// and date, for the reprint path in writeAfterConfirm.
					lastTypePay=p;
					lastValuePay=value;
					lastDatePay= in_DatePay;

					// The button tag picks which payment field gets the amount; a tag other than
					// CASH, DEB or CC leaves only the amount to pay set.
					if(tag.equals("CASH"))p.setContanti(Converti.stringToDouble(value));
					else if(tag.equals("DEB"))p.setDebit_cart(Converti.stringToDouble(value));
					else if(tag.equals("CC"))p.setCredit_car(Converti.stringToDouble(value));

					onCreateWaitPage(true);
					fidelityWrapper.writeCardTransaction(card, t, new CardPresented() {
						@Override
						public void onCardPresented() {
							waitToKeepPage();
						}
					}, new CardRemoved() {
						@Override
						public void onCardRemoved() {
							// t is never null here, so the error page is opened in recharge mode:
							// answering no rewrites the card and still prints the receipt.
							onCreateWaitErrorPage(false, t!=null);
						}
					}, new WriteResponse() {
						@Override
						public void onWriteComplete(Card pCard) {
							card = pCard;
							voidView();
							onCreateInfoPage(3);
							String as = ((EditText) findViewById(R.id.card_amount_refill)).getText().toString();
							String s = value.replace(",", "").replace(".", "");
							// The amount text "5,23" becomes 523, and a fresh ticket number is
							// asked from the printer for the receipt.
							printTicket(p, Long.parseLong(s), getDocNumFromPrintData(), in_DatePay.getTime());
						}
						@Override
						public void onWriteError(OperationError error, String mess) {
							errorPresent = true;
							errorMessage =  error.name()+" - "+mess;
							if(error != OperationError.WRITE_ERROR){
								dismiss();
							} else {
								errorPresent = false;
								errorMessage = "";
							}
						}
					});
					animationFadeOut(R.id.fidelity_payment_method);
					runCheckClick();
				}
			}
		};
		
		for(int i=0; i<3;++i){
			((ImageButton)findViewById(ids[i])).setOnClickListener(ocl);
		}

	}

	/**
	 * Prints a one-line receipt for a card recharge through the print spool, then updates the
	 * ProgrTicket counter and stores the receipt with StoricizzaConto.
	 */
	public void printTicket(Pagamento p,long in_value,int in_DocNumber, Date in_DocDate)
	{
		int itemId,nsIvaId;
		final DatiStampante printerDatiStampante = new DatiStampante();
		DbManager dbManager = new DbManager();
		itemId = dbManager.checkFidelityCardItem();
		Articoli art = new Articoli();
		nsIvaId = 0;
		// Only when checkFidelityCardItem returns something other than 48 are the stored item and
		// the NS VAT id loaded; otherwise a blank Articoli with id 0 is used.
		if(itemId!=48) {
			art = dbManager.getArticolo(itemId);
			nsIvaId = dbManager.getNSIvaID();
		}
		// The description is always replaced with the recharge text, whichever item was loaded.
		art.Descrizione = context.getResources().getString(R.string.fidelity_card_recharge);
		art.reparto_data.NumeroAssegnato = nsIvaId;
		printerDatiStampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
		printerDatiStampante.porta = StaticState.Impostazioni.Porta_Ecr;
		printerDatiStampante.scontrino = new Scontrino();
		printerDatiStampante.scontrino.AddArticolo(art);
		printerDatiStampante.scontrino.Righe.get(0).setPrezzo( Converti.longToRelativeDouble(in_value,2));
		printerDatiStampante.scontrino.pagamento = p;
		printerDatiStampante.scontrino.setProgressivoScontrino(in_DocNumber);
		printerDatiStampante.scontrino.setDataDocumento(in_DocDate);
		// A customer missing from the database is built from the name and VAT stored on the card,
		// so the receipt always carries a customer.
		Cliente tmpCl = dbManager.getCliente(card.getCustomerId());
		if(tmpCl == null) {
			tmpCl = new Cliente();
			tmpCl.RagioneSociale = card.getCustomerName();
			tmpCl.PartitaIVA=card.getCustomerVat();
		}
		printerDatiStampante.scontrino.setCliente(tmpCl);

		PrintManagerSpool printManager;
		printManager = PrintManagerSpool.getInstance(context);
		printManager.StampaScontrino(printerDatiStampante, null);

		// The counter is saved from the progressive set on this receipt, i.e. the printer ticket
		// number passed in.
		dbManager.updatePreferencesProgressiveCounters("ProgrTicket", "" + printerDatiStampante.scontrino.getProgressivoScontrino());
		dbManager.StoricizzaConto(printerDatiStampante.scontrino, true, (Activity)context);
		dbManager.close();
	}
	
	/**
	 * Shown when the card is removed during a write; forceCancel decides whether pressing exit
	 * also dismisses immediately.
	 */
	public final void onCreateWaitErrorPage(boolean forceCancel){
		onCreateWaitErrorPage(forceCancel, false);
	}
	
	/**
	 * The dismiss argument marks the recharge flow: it is passed as the recharge flag to
	 * writeAfterConfirm and keeps the no-answer from restoring the card.
	 */
	final void onCreateWaitErrorPage(boolean forceCancel, boolean dismiss){
		animationFadeIn(R.id.fidelity_wait_keep);
		animationFadeIn(R.id.bt_negative);
		findViewById(R.id.iv_fidelity_wk).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.txt_fidelity_wk1)).setText(R.string.fidelity_keeperr_1);
		((TextView)findViewById(R.id.txt_fidelity_wk2)).setText(R.string.fidelity_keeperr_2);
		
		// NATIVE communication uses the mobile illustration; other types use the reader
		// illustration.
		if(comType == ComunicationType.NATIVE) ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_mobile_wait);
		else ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_wait);
		
		findViewById(R.id.bt_positive).setVisibility(View.GONE);
		if(!StaticState.isA5Display()) {
			((Button)findViewById(R.id.bt_negative)).setBackground(context.getDrawable(R.drawable.keepup_button_alert_orange));
		}
		((Button)findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wrapper is closed before the question so no pending write continues while
				// the user decides.
				fidelityWrapper.close();
				if(forceCancel) dismiss();
				onCreateConfirmPage(R.string.fidelity_annulla1, R.string.fidelity_annulla2, R.string.SI, R.string.NO, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Yes restores the clone taken before the transaction and rewrites it,
							// undoing the operation on the card.
							if(preTransactionCard != null && preTransactionCard.Clone() != null) card = preTransactionCard.Clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						writeAfterConfirm(true);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No rewrites the current card: in the recharge flow restore is false and
						// recharge true (print receipt); for PAYMENT both are false (return the
						// rest); for other operations it is a plain restore.
						writeAfterConfirm(operation != FidelityOperation.PAYMENT && !dismiss, dismiss);
					}
				});
			}
		}); // Button Esci
		
	}
	
	
	/**
	 * Snapshot of the card before a sale or recharge; null until one of those flows starts, in
	 * which case a yes on the cancel question rewrites the current card unchanged.
	 */
	Card preTransactionCard;
	/**
	 * Shows the waiting-for-card panel; withoutVoid fades it in when it follows another panel,
	 * otherwise it appears immediately.
	 */
	final void onCreateWaitPage(boolean withoutVoid){
		if(withoutVoid){
			animationFadeIn(R.id.fidelity_wait_keep);
			animationFadeIn(R.id.bt_negative);
		}
		else{
			findViewById(R.id.fidelity_wait_keep).setVisibility(View.VISIBLE);
			findViewById(R.id.bt_negative).setVisibility(View.VISIBLE);	
		}
		((Button)findViewById(R.id.bt_negative)).setText(R.string.Esci);
		if(!StaticState.isA5Display()) ((Button)findViewById(R.id.bt_negative)).setBackground(context.getDrawable(R.drawable.keepup_button_small));
		findViewById(R.id.iv_fidelity_wk).setVisibility(View.VISIBLE);
		
		if(comType == ComunicationType.NATIVE) ((TextView)findViewById(R.id.txt_fidelity_wk1)).setText(R.string.fidelity_mobile_wait_1);
		else ((TextView)findViewById(R.id.txt_fidelity_wk1)).setText(R.string.fidelity_wait_1);
		((TextView)findViewById(R.id.txt_fidelity_wk2)).setText(R.string.fidelity_wait_2);
		
		if(comType == ComunicationType.NATIVE) ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_mobile_wait);
		else ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_wait);
		
		// Only exit is offered while waiting; it clears any error and closes the dialog.
		findViewById(R.id.bt_positive).setVisibility(View.GONE);
		((Button)findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPresent = false;
				errorMessage = "";
				OpenProgressBar.close();
				dismiss();
			}
		}); // Button Esci
		
	}
	
	/**
	 * Called when the wrapper reports a card: hides both buttons and swaps the panel to the
	 * keep-card text while it is faded out.
	 */
	public final void waitToKeepPage(){
		animationFadeOut(R.id.bt_positive);
		animationFadeOut(R.id.bt_negative);
		findViewById(R.id.iv_fidelity_wk).setVisibility(View.VISIBLE);
		findViewById(R.id.fidelity_wait_keep).animate().alphaBy(1).alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				((TextView)findViewById(R.id.txt_fidelity_wk1)).setText(R.string.fidelity_keep_1);
				((TextView)findViewById(R.id.txt_fidelity_wk2)).setText(R.string.fidelity_keep_2);
				
				if(comType == ComunicationType.NATIVE) ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_keep_mobile);
				else ((ImageView)findViewById(R.id.iv_fidelity_wk)).setImageResource(R.drawable.fidelity_keep);
				
				findViewById(R.id.fidelity_wait_keep).animate().alphaBy(0).alpha(1).setDuration(400);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		
	}

	/**
	 * A plain rewrite that is not a recharge, so on success it either restores (true) or finishes
	 * a payment (false).
	 */
	final void writeAfterConfirm(boolean restore){
		writeAfterConfirm(restore, false);
	}

	// rewrites the card after a cancel request: restored card, completed payment or completed recharge
	final void writeAfterConfirm(boolean restore, boolean recharge){
		// Writes the current card with no new transaction; on success the flags choose the result:
		// restore shows info page 0, otherwise a payment returns the rest, or a recharge shows
		// page 3 and prints the remembered receipt.
		fidelityWrapper.writeCardTransaction(card, null, new CardPresented() {
			@Override
			public void onCardPresented() {
				waitToKeepPage();
			}
		}, new CardRemoved() {
			@Override
			public void onCardRemoved() {
				// If the card is removed again, the error page is reopened, dismissing at once on
				// exit only in restore mode.
				onCreateWaitErrorPage(restore);
			}
		}, new WriteResponse() {
			@Override
			public void onWriteComplete(Card pCard) {
				if(restore){
					card = pCard;
					StaticState.FidelityLastTransactionCard = null;
					voidView();
					onCreateInfoPage(restore ? 0 : 3);
				}
				else if(!recharge){
					// The rest is the new balance minus the fidelity amount to pay, e.g. 2000 -
					// 1500 = "500", so totalToPay must be set.
					String remains = Long.toString(pCard.getSellCard() - totalToPay.getPagamentoFidelity());
					card = pCard;
					StaticState.FidelityLastTransactionCard = pCard;
					voidView();
					errorMessage = "REST" + remains;
					dismiss();
				}
				else{
					// lastValuePay "5,23" becomes 523 for the receipt, printed with the payment
					// method and printer date saved when the method was chosen.
					card = pCard;
					voidView();
					onCreateInfoPage(3);
					((EditText) findViewById(R.id.card_amount_refill)).getText().toString();
					String s = lastValuePay.replace(",", "").replace(".", "");
					printTicket(lastTypePay, Long.parseLong(s), getDocNumFromPrintData(), lastDatePay.getTime());
				}
			}
			@Override
			public void onWriteError(OperationError error, String mess) {
				errorPresent = true;
				// Unlike the other handlers, only the wrapper's message is kept, without the error
				// name.
				errorMessage = mess;
				if(error != OperationError.WRITE_ERROR){
					dismiss();
				} else {
					errorPresent = false;
					errorMessage = "";
				}
			}
		});
		onCreateWaitPage(true);
	}
	
	/**
	 * Adapter for the card's timeline that also decides per row whether the edit (reverse) button
	 * is offered.
	 */
	public final class TransactionAdapter extends ArrayAdapter<Transaction>{
		public List<Transaction> transactions;
		public Context context;
		public int layoutResId;
		public View.OnClickListener clickListener;

		public TransactionAdapter(Context context, int layoutResID,ArrayList<Transaction> objects) {
			super(context, layoutResID, objects);
			this.transactions = objects;
			this.context = context;
			this.layoutResId = layoutResID;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			Transaction t = transactions.get(position);

			// Each call inflates a fresh row; convertView is not reused.
			View row = LayoutInflater.from(context).inflate(layoutResId, parent, false);

			TextView txt = (TextView) row.findViewById(R.id.txt_date);
			// Printed as two-digit day.month.year, e.g. 5, 3 and 24 give "05.03.24".
			txt.setText(String.format("%02d.%02d.%02d",t.getDay(),t.getMonth(),t.getYear()));
			String[] optarr = context.getResources().getStringArray(R.array.fidelity_transaction_operations);
			txt = (TextView) row.findViewById(R.id.txt_optn);
			// The operation's numeric value indexes the string array, so the array must have one
			// entry per operation value.
			txt.setText(optarr[t.getOperationTypeValue()]);

			txt = (TextView) row.findViewById(R.id.txt_val);
			String val_imp = String.format("%.02f",Converti.longToRelativeDouble(t.getValue(), 2));
			// Sales are prefixed with "-", recharges and refunds with "+", and other operation
			// types are shown unsigned.
			if(t.getOperationType() == OPERATION_TYPE.SELL) val_imp = "-" + val_imp;
			else if(t.getOperationType() == OPERATION_TYPE.RECHARGE) val_imp = "+" + val_imp;
			else if(t.getOperationType() == OPERATION_TYPE.REFOUND) val_imp = "+" + val_imp;
			txt.setText(val_imp);

			// The edit button appears only on the first row, when the dialog's card is the card of
			// the last recorded sale and that row is not a recharge or refund.
			if(StaticState.FidelityLastTransactionCard != null
					&& Arrays.equals(StaticState.FidelityLastTransactionCard.getCardId(), card.getCardId())
					&& position == 0
					&& t.getOperationType() != OPERATION_TYPE.RECHARGE
					&& t.getOperationType() != OPERATION_TYPE.REFOUND){
				// It also needs no logged-in operator, or an operator with SuperUser or Storni
				// set.
				if(StaticState.OperatoreCorrente == null || StaticState.OperatoreCorrente.SuperUser || StaticState.OperatoreCorrente.Storni) {
					row.findViewById(R.id.bt_edit).setVisibility(View.VISIBLE);
					((TextView) row.findViewById(R.id.bt_edit)).setOnClickListener(clickListener);
				} else row.findViewById(R.id.bt_edit).setVisibility(View.GONE);
			}
			else row.findViewById(R.id.bt_edit).setVisibility(View.GONE);
			
			return row;
		}	
	}
	
	/**
	 * Hides the three top-level panels so the next page can fade in its own.
	 */
	final void voidView(){
		findViewById(R.id.fidelity_info).setVisibility(View.GONE);
		findViewById(R.id.fidelity_wait_keep).setVisibility(View.GONE);
		findViewById(R.id.fidelity_payment_method).setVisibility(View.GONE);
	}
	
	/**
	 * The back key is ignored, so the dialog closes only through its own buttons or callbacks.
	 */
	@Override
	public void onBackPressed() {
	}
	
	
	/**
	 * Sets up the window and layout, fits the layout to short screens, creates the wrapper and
	 * immediately starts the operation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		if(StaticState.isA5Display()) {
			setContentView(R.layout.dialog_fidelity_mobile);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			setContentView(R.layout.dialog_fidelity);
			Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
			Point p = new Point();
			d.getSize(p);
			// On a short screen the main container is cut to screen height minus 50: a 700 px
			// container on a 600 px screen becomes 550 px, so deltaH is 150.
			if(p.y < context.getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)){
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)((RelativeLayout)findViewById(R.id.ll_master)).getLayoutParams();
				int h = param.height;
				param.height = p.y - 50;
				int dH = h - param.height;
				deltaH = dH;
				((RelativeLayout)findViewById(R.id.ll_master)).setLayoutParams(param);
			}
		}
		
		//#adjust
		RelativeLayout.LayoutParams paramT = ((RelativeLayout.LayoutParams)((LinearLayout)findViewById(R.id.fidelity_timeline)).getLayoutParams());
		// The timeline and the wait image shrink by the same deltaH so the content still fits the
		// shortened container.
		paramT.height-=deltaH;
		((ImageView)findViewById(R.id.iv_fidelity_wk)).getLayoutParams().height = ((ImageView)findViewById(R.id.iv_fidelity_wk)).getLayoutParams().height - deltaH;
		setCanceledOnTouchOutside(false);
		// The wrapper needs the context to be an Activity, and must exist before manageView starts
		// the read or write.
		fidelityWrapper = new FidelityWrapper((Activity) context, comType);
		
		manageView();
	}
	
	/**
	 * Runs when the dialog is dismissed: the collected result goes to the caller first, then the
	 * reader wrapper is closed.
	 */
	@Override
	public void onStop() {
		dialogResult.onDialogResult(errorPresent, errorMessage, card);
		fidelityWrapper.close();
		super.onStop();
	}

	/**
	 * The client used by the CREATE operation; must be set before show().
	 */
	public void setCliente(Cliente cliente) {
		client = cliente;
	}
	
	/**
	 * Applies one keypad press to the amount field: "m" deletes the last character, "x" clears the
	 * field, and any other tag is appended as a digit before reformatting.
	 */
	public void clickTastierino(View v){

		String s = ((EditText) findViewById(R.id.card_amount_refill)).getText().toString();

		String tag = (String) v.getTag();
		// Deleting from "0,05" leaves "0,0", which formatValueRecharge turns into "0,00".
		if(tag.equals("m"))
		{
			if(!s.equals("")) {
				s = s.substring(0, s.length() - 1);
				s=formatValueRecharge(s);
				((EditText) findViewById(R.id.card_amount_refill)).setText(s);
			}
		}
		else if(tag.equals("x"))
		{
			// Clearing sets an empty field without reformatting, so confirming right after does
			// nothing.
			s = "";
			((EditText) findViewById(R.id.card_amount_refill)).setText(s);
		}
		else {
			s = s + tag;
			s=formatValueRecharge(s);
			((EditText) findViewById(R.id.card_amount_refill)).setText(s);
		}
		EditText et = ((EditText) findViewById(R.id.card_amount_refill));
		et.requestFocus();
		et.setCursorVisible(true);
		// The cursor is moved to the end so the field keeps showing the latest digit.
		et.setSelection(et.getText().toString().length());
	}

	/**
	 * Reformats keypad text as an amount with two decimals after a comma, shifting digits left as
	 * they are typed: "5" becomes "0,05", "0,052" becomes "0,52", "0,523" becomes "5,23" and
	 * "5,230" becomes "52,30".
	 */
	public String formatValueRecharge(String s){
		// Text of 11 or more characters is returned unchanged, without reformatting.
		if(s.length() < 11){

			// Empty or one-digit text becomes "0,0" followed by it, e.g. "" gives "0,0" and "5"
			// gives "0,05".
			if(s.length()<=1) {
				s= "0,0"+s;
			}
			else if (s.length()==3 && s.charAt(1)==',')
			{
				// Three characters with a comma second, left after a deletion, are shifted right:
				// "5,2" becomes "0,52".
				s= "0,"+s.replace(",","").replace(".","");
			}
			else if(s.length()>=2){
				// A value still under ten hundredths drops the "0,0" prefix: "0,052" becomes
				// "0,52".
				if(s.startsWith("0,0") || s.startsWith("0.0")){
					s = "0,"+ s.substring(3, s.length());
				} else {
					// Otherwise the separators are removed and one leading zero is dropped; a
					// two-digit result is padded to three, so the comma always has a digit before
					// it.
					s = s.replace(",","").replace(".","");
					if(s.startsWith("0") || s.startsWith("0")) {
						s = s.substring(1);
					}
					else {
						if (s.length() == 2) s = "0" + s;
					}
					// The comma goes before the last two digits: "523" becomes "5,23".
					int offset = s.length()-2;
					s = s.substring(0, offset) + "," + s.substring(offset);
				}
			}
			else s ="";
		}
		return s;
	}
	
}
