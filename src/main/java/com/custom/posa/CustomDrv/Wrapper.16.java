package com.custom.posa.CustomDrv;

import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.receipt.ReceiptRow;
import biz.dalvavio.posconnector.receipt.ReceiptRowAttribute;
import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants.TextAlignType;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.posa.CustomDrv.CusProtocolImpl.StileCarattere;
import com.custom.posa.StaticState;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.payments.dao.PosConnectorAction;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintingItem;
import com.custom.printing.dao.CPayPrintingItem.TEXT_ALIGNMENT_TYPE;
import com.custom.printing.dao.CPayPrintingItem.TEXT_ATTRIBUTE_TYPE;
import com.google.gson.Gson;
import java.util.List;
import unnamed.ReceiptLineUtils;

/**
 * Turns a JSON print action into printer commands on Protocol, which must be set before
 * printAction is called. lineWidth is the column count used to centre and pad text, and it starts
 * at 44.
 */
public class Wrapper
{
	public int lineWidth = 44;
	public CusProtocolImpl Protocol;
	
	/**
	 * printType picks receipt copies in the payment and service cases: 1 asks for the customer
	 * copy and 2 for the merchant copy. bPrintDriver and channelBuyRes apply only to
	 * PRINT_FROM_SERVICE.
	 */
	public final void printAction(int printType, String printContent, boolean bPrintDriver, boolean channelBuyRes)
		 throws InterruptedException 
	{
		// Null or empty content prints nothing.
		if (printContent != null && printContent.length() > 0)
		{
			PosConnectorAction printAction;
			try
			{
				Gson gson = new Gson();
				// This first parse reads only the action type and the PAX results. The
				// GENERIC_PRINT, PRINT_FROM_PAYMENT and PRINT_FROM_SERVICE cases parse the same
				// JSON again into their own payload class.
				printAction = gson.fromJson(printContent, PosConnectorAction.class);
				
				// Unparsable JSON or a JSON null returns silently, and no document is opened.
				if (printAction == null) return;
			} 
			catch (Exception e) 
			{
				return;
			}
			
			switch(printAction.type)
			{
				case INIZIALIZZAZIONE:
					if (printAction.initServiceStatus != null)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						
						Protocol.cmdPrintNonFiscalLine(Center("INIZIALIZZAZIONE PAX", lineWidth), StileCarattere.DoppiaAltezza);
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						// This is the width to return to after a condensed row, so each row sets
						// its own width instead of inheriting the previous row's.
						int normalLineWidth = lineWidth;
						if (printAction.initServiceStatus.isReceiptAvailable())
						{
							Receipt nexiReceipt = printAction.initServiceStatus.getReceipt();
							for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
							{
								// Receipt rows are numbered from 1, so index j maps to row j+1.
								ReceiptRow rowObj = nexiReceipt.getRow(j+1);
								List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
								String rowText = rowObj.getText();
								StileCarattere attribute = StileCarattere.Normale;
								
								if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
								{
									attribute = StileCarattere.DoppiaAltezza;
								}
								
								// COMPRESSED is checked after DOUBLE_HEIGHT, so a row with both
								// prints condensed.
								if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
								{
									attribute = StileCarattere.Condensato;
									// Condensed rows are centred on 68 columns instead of the
									// normal width.
									lineWidth = (68);
								}
								else
								{
									lineWidth = normalLineWidth;
								}
								
								Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}
					break;
		
				case ANNULLO_ULTIMA_TRANSAZIONE:
					if (printAction.reversalPaymentResult != null)
					{
						// first copy for the merchant, second for the customer
						for (int k = 0; k < 2; k++)
						{
							// Each pass prints only the rows tagged for this copy. A row tagged
							// for neither copy never prints.
							ReceiptRowAttribute type = (k == 0 ? ReceiptRowAttribute.MERCHANT : ReceiptRowAttribute.CUSTOMER);

							Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							
							String title = (printAction.type == POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE) ? "ANNULLAMENTO ACCETTATO" : "ANNULLAMENTO RIFIUTATO"; 
							Protocol.cmdPrintNonFiscalLine(Center(title, lineWidth), StileCarattere.DoppiaAltezza);
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

							// This is the width to return to after a condensed row. It is taken
							// again on each copy.
							int normalLineWidth = lineWidth;
							if (printAction.reversalPaymentResult.isReceiptAvailable())
							{
								Receipt nexiReceipt = printAction.reversalPaymentResult.getReceipt();
								for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
								{
									ReceiptRow rowObj = nexiReceipt.getRow(j+1);
									List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
									String rowText = rowObj.getText();
									StileCarattere attribute = StileCarattere.Normale;
									
									if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
									{
										attribute = StileCarattere.DoppiaAltezza;
									}
									
									if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
									{
										attribute = StileCarattere.Condensato;
										lineWidth = (68);
									}
									else
									{
										lineWidth = normalLineWidth;
									}

									// All rows go through the width logic, but only rows tagged
									// for the current copy are sent to the printer.
									if (headerAttribute.contains(type))
									{
										Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
									}
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);

							Protocol.cmdEndNonFiscalTransaction();
						}
					}
					break;

				case CHIUSURA_SESSIONE:
					if (printAction.closeSessionResult != null)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
						
						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						Protocol.cmdPrintNonFiscalLine(Center("CHIUSURA CONTABILE", lineWidth), StileCarattere.DoppiaAltezza);
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

						// This is the width to return to after a condensed row, as in the
						// initialisation receipt.
						int normalLineWidth = lineWidth;
						if (printAction.closeSessionResult.isReceiptAvailable())
						{
							Receipt nexiReceipt = printAction.closeSessionResult.getReceipt();
							for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
							{
								ReceiptRow rowObj = nexiReceipt.getRow(j+1);
								List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
								String rowText = rowObj.getText();
								StileCarattere attribute = StileCarattere.Normale;
								
								if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT))
								{
									attribute = StileCarattere.DoppiaAltezza;
								}
								
								if (headerAttribute.contains(ReceiptRowAttribute.COMPRESSED))
								{
									attribute = StileCarattere.Condensato;
									lineWidth = (68);
								}
								else
								{
									lineWidth = normalLineWidth;
								}
								
								Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}
					break;
	
				case TRANSAZIONE_RIFIUTATA:
				case TRANSAZIONE_ACCETTATA:
					if (printAction.makePaymentResult != null)
					{
						// first copy for the merchant, second for the customer
						for (int k = 0; k < 2; k++)
						{
							// Each pass prints only the rows tagged for this copy.
							ReceiptRowAttribute type = (k == 0 ? ReceiptRowAttribute.MERCHANT : ReceiptRowAttribute.CUSTOMER);

							Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							
							// TRANSAZIONE_RIFIUTATA shares this branch and differs only in the
							// title.
							String title = (printAction.type == POS_CONNECTOR_PRN_TYPE_ENUM.TRANSAZIONE_ACCETTATA) ? "TRANSAZIONE ACCETTATA" : "TRANSAZIONE RIFIUTATA"; 
							Protocol.cmdPrintNonFiscalLine(Center(title, lineWidth), StileCarattere.DoppiaAltezza);

							if (printAction.makePaymentResult.isReceiptAvailable())
							{
								Receipt nexiReceipt = printAction.makePaymentResult.getReceipt();
								for(int j = 0; j < nexiReceipt.getNumberOfRows(); j++)
								{
									ReceiptRow rowObj = nexiReceipt.getRow(j+1);
									List<ReceiptRowAttribute> headerAttribute = rowObj.getAttributes();
									String rowText = rowObj.getText();
									StileCarattere attribute = StileCarattere.Normale;
									
									// This branch has no condensed handling, so every row is
									// centred on lineWidth.
									if (headerAttribute.contains(ReceiptRowAttribute.DOUBLE_HEIGHT)) attribute = StileCarattere.DoppiaAltezza;

									if (headerAttribute.contains(type))
									{
										// long rows are printed in chunks of 24 characters
										if(rowText.length() > 24){
											// Integer division gives the number of whole
											// 24-character chunks. For example, a 50-character row
											// gives riga = 2, which prints characters 0-23 and
											// 24-47.
											int riga = rowText.length()/24;
											for(int i=0;i<riga;i++){
												Protocol.cmdPrintNonFiscalLine(Center(rowText.substring(i*24, (i*24)+24), lineWidth), attribute);
											}

										}else{
											Protocol.cmdPrintNonFiscalLine(Center(rowText, lineWidth), attribute);
										}
									}
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);

							Protocol.cmdEndNonFiscalTransaction();
						}
					}
					break;
					
				case GENERIC_PRINT:
						
					// The same JSON also carries the CPayPrint payload for a generic print.
					CPayPrint cpayPrint = ReceiptLineUtils.parseJsonGson(printContent, CPayPrint.class);

					Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
					
					if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

					Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);

					for (int i = 0; i < cpayPrint.getReceipt().getRows().size(); i++)
					{
						CPayPrintingItem singleRow = cpayPrint.getReceipt().getRows().get(i);
						
						// Rows without text are skipped. Rows with no CENTER or RIGHT alignment
						// print as they are.
						if (singleRow.getText() == null) continue;
						String singleLine = singleRow.getText();

						StileCarattere attribute = StileCarattere.Normale;
						
						if (singleRow.getAlignment() == TEXT_ALIGNMENT_TYPE.CENTER)
						{
							singleLine = Center(singleRow.getText(), lineWidth);
						}
						else if (singleRow.getAlignment() == TEXT_ALIGNMENT_TYPE.RIGHT)
						{
							singleLine = padRight(singleRow.getText(), lineWidth);
						}							
						
						// The attribute is a single value here, so only one style applies per row.
						if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.DOUBLE_HEIGHT)
						{
							attribute = StileCarattere.DoppiaAltezza;
						}
						else if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.BOLD)
						{
							attribute = StileCarattere.Grassetto;
						}
						else if (singleRow.getAttributes() == TEXT_ATTRIBUTE_TYPE.COMPRESSED)
						{
							attribute = StileCarattere.Condensato;
						}

						Protocol.cmdPrintNonFiscalLine(singleLine, attribute);
					}
					
					Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
					Protocol.cmdFormFeed(1);

					Protocol.cmdEndNonFiscalTransaction();
	
					break;

				case PRINT_FROM_PAYMENT:	
						
					// The same JSON also carries the payment Result for this case.
					Result cpayPaymentResult = ReceiptLineUtils.parseJsonGson(printContent, Result.class);

					Result.Receipt cpayPaymentReceipt = cpayPaymentResult.getReceipt();
					
					// Copy 0 is the merchant copy and copy 1 is the customer copy. Worked examples
					// with a double receipt: printType 0 prints copies 0 and 1, printType 1 prints
					// only copy 1, and printType 2 prints only copy 0. A single receipt always
					// prints only copy 0.
					int copia = 0;
					int fine = 1;
					if (cpayPaymentReceipt.isDoubleReceipt()) 
						fine = 2; 

					if (printType == 1 && fine == 2) 
						copia = 1;

					if (printType == 2) 
						fine = 1;

					for (int k = copia; k < fine; k++)
					{
						Protocol.cmdBeginNonFiscalTransaction(1, false, "0");

						if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();

						for (int i = 0; i < cpayPaymentReceipt.getRows().size(); i++)
						{
							// Copy 0 prints merchant rows and later copies print customer rows.
							if ( ((k == 0 && cpayPaymentReceipt.getRows().get(i).isMerchant())) ||
								 ((k > 0 && cpayPaymentReceipt.getRows().get(i).isCustomer())) )
							{
								StileCarattere attribute = StileCarattere.Normale;
								
								// Compressed takes priority over double height.
								if (cpayPaymentReceipt.getRows().get(i).isCompressed())
								{
									attribute = StileCarattere.Condensato;
								}								
								else if (cpayPaymentReceipt.getRows().get(i).isDoubleHeight())
								{
									attribute = StileCarattere.DoppiaAltezza;
								}

								Protocol.cmdPrintNonFiscalLine(cpayPaymentReceipt.getRows().get(i).getText(), attribute);
							}
						}
						
						Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
						Protocol.cmdFormFeed(1);

						Protocol.cmdEndNonFiscalTransaction();
					}

					break;

				case PRINT_FROM_SERVICE:	
						
					CPayPrint print = ReceiptLineUtils.parseJsonGson(printContent, CPayPrint.class);
					CPayServiceRes.Receipt cpayReceipt = print.getReceiptService();

					// The copy range follows the payment case, except that printType 1 sets copy
					// to 1 even for a single receipt. In that case copy equals end and no copy
					// prints.
					int copy = 0;
					int end = 1;
					
					if (cpayReceipt.isDoubleReceipt()) end = 2; 

					if (printType == 1) copy = 1;
					if (printType == 2) end = 1;

					if(bPrintDriver){
						for (int k = copy; k < end; k++)
						{
							// A non-fiscal document is opened and closed here only when
							// channelBuyRes is true.
							if(channelBuyRes) Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
							
							if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) Protocol.cmdPrintHeader();
	
							for (int i = 0; i < cpayReceipt.getRows().size(); i++)
							{
								// Rows flagged NoCustomerMerchant print in every copy, in addition
								// to the rows for the current copy.
								if ( ((k == 0 && cpayReceipt.getRows().get(i).isMerchant())) ||
									 ((k > 0 && cpayReceipt.getRows().get(i).isCustomer())) ||
									 (cpayReceipt.getRows().get(i).isNoCustomerMerchant()) )
								{
									// Rows without text are skipped even when they match the copy.
									if (cpayReceipt.getRows().get(i).getText() == null) continue;
									String singleLine = cpayReceipt.getRows().get(i).getText();

									if (cpayReceipt.getRows().get(i).getAlignment() != null) {
										if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.CENTER.getValue()))
											singleLine = Center(cpayReceipt.getRows().get(i).getText(), lineWidth);
										else if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.RIGHT.getValue()))
											singleLine = padRight(cpayReceipt.getRows().get(i).getText(), lineWidth);
									}
									
									StileCarattere attribute = StileCarattere.Normale;
									
									// Compressed takes priority over double height.
									if (cpayReceipt.getRows().get(i).isCompressed()) attribute = StileCarattere.Condensato;
									else if (cpayReceipt.getRows().get(i).isDoubleHeight()) attribute = StileCarattere.DoppiaAltezza;
	
									Protocol.cmdPrintNonFiscalLine(singleLine, attribute);
								}
							}
							
							Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
							Protocol.cmdFormFeed(1);
	
							if(channelBuyRes) Protocol.cmdEndNonFiscalTransaction();
						}
					}else{
						// rows are printed as footer lines of the open fiscal document
						for (int k = copy; k < end; k++)
						{
							// This uses the same row selection and alignment as the driver branch,
							// but every line is sent as a fiscal footer message in normal style.
							for (int i = 0; i < cpayReceipt.getRows().size(); i++)
							{
								if ( ((k == 0 && cpayReceipt.getRows().get(i).isMerchant())) ||
									 ((k > 0 && cpayReceipt.getRows().get(i).isCustomer())) ||
									 (cpayReceipt.getRows().get(i).isNoCustomerMerchant()) )
								{
									if (cpayReceipt.getRows().get(i).getText() == null) continue;
									String singleLine = cpayReceipt.getRows().get(i).getText();

									if (cpayReceipt.getRows().get(i).getAlignment() != null) {
										if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.CENTER.getValue()))
											singleLine = Center(cpayReceipt.getRows().get(i).getText(), lineWidth);
										else if (cpayReceipt.getRows().get(i).getAlignment().equals(TextAlignType.RIGHT.getValue()))
											singleLine = padRight(cpayReceipt.getRows().get(i).getText(), lineWidth);
									}
									
									StileCarattere attribute = StileCarattere.Normale;
									
									if (cpayReceipt.getRows().get(i).isCompressed()) attribute = StileCarattere.Normale;
									else if (cpayReceipt.getRows().get(i).isDoubleHeight()) attribute = StileCarattere.Normale;

									// The style passed is always Normale, whatever the row flags
									// say.
									Protocol.cmdPrintFiscalLine_printFooterMessage(singleLine, StileCarattere.Normale);
								}
							}
						}
					}
					break;

				default:
					break;
			}
		}
	}
		
}
