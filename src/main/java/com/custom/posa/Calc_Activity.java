/*
 * A keypad calculator screen that builds a single expression from button taps and evaluates it
 * when "=" is pressed. Every key calls clickTastierino, which reads the key's tag and updates
 * shared state: the two typed operand strings, the pending operation code, the percent flag and
 * the last result. The on-screen text is built up piece by piece alongside that state, and
 * backspace depends on each operator adding exactly three characters. After "=", everything is
 * reset except result, so the next operator can carry on from the previous answer.
 */
package com.custom.posa;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Calc_Activity extends CudroidActivity {

	/**
	 * Digits typed before an operator build firstInput, and digits typed after it build
	 * secondInput. An empty string means nothing has been typed; the code tests this instead of
	 * using a separate flag.
	 */
	public String firstInput = "", secondInput = "";
	/**
	 * Pending operation code: 0 none, 1 multiply, 2 percent, 3 divide, 4 add, 5 subtract.
	 */
	public int operation = 0;
	/**
	 * result is kept after "=" and is cleared only by c, by d on empty input, or by typing the
	 * first digit of a new number.
	 */
	public double firstOperand, secondOperand, result = 0;
	/**
	 * Set when % follows another operator. At "=" the second operand becomes a percentage of the
	 * first, for example 200 + 10 % gives 200 + 20 = 220.
	 */
	public boolean percentMode = false;
	public TextView display;
	
	/**
	 * The key's tag picks the action. While an operation is pending, operator keys other than %
	 * are ignored; only %, =, c and d still act.
	 */
	public void clickTastierino(View v){
		String valore = (String) v.getTag();
		
		switch (valore) {
		case "d": case "c": case "x": case "%": case "/": case "+": case "-": case "=":
			if(operation==0 || valore.equals("%") || valore.equals("=") || valore.equals("c") || valore.equals("d")){
				
				if(valore.equals("x")){
					operation = 1;
					// Each operator adds exactly three characters of display text, and the d
					// branch trims those three characters.
					display.setText(display.getText().toString()+" x ");
					// Carrying on from a previous answer: the display is replaced with the stored
					// result as Java prints a double, for example "12.0 x ".
					if(result!=0 && firstInput.equals("") && secondInput.equals("")){
						display.setText(result+" x ");
					}
				}
				else if(valore.equals("%")){
					// When an operator is already pending, % does not replace it; it only turns on
					// percent scaling of the second operand.
					if(operation!=0){
						percentMode = true;
					}
					else{
						operation = 2;
					}
					display.setText(display.getText().toString()+" % ");
					if(result!=0 && firstInput.equals("") && secondInput.equals("")){
						display.setText(result+" % ");
					}
				}
				else if(valore.equals("/")){
					operation = 3;
					display.setText(display.getText().toString()+" / ");
					if(result!=0 && firstInput.equals("") && secondInput.equals("")){
						display.setText(result+" / ");
					}
				}
				else if(valore.equals("+")){
					operation = 4;
					display.setText(display.getText().toString()+" + ");
					if(result!=0 && firstInput.equals("") && secondInput.equals("")){
						display.setText(result+" + ");
					}
				}
				else if(valore.equals("-")){
					operation = 5;
					display.setText(display.getText().toString()+" - ");
					if(result!=0 && firstInput.equals("") && secondInput.equals("")){
						display.setText(result+" - ");
					}
				}
				else if(valore.equals("=")){
					try{
						// The condition comes down to secondInput being non-empty, so "=" with no
						// second number does nothing.
						if((!firstInput.equals("")&&!secondInput.equals("")) || !secondInput.equals("")){
							// An empty first input means this is a carried-on calculation, so the
							// previous result becomes the first operand.
							if(firstInput.equals("")){
								firstOperand = result;
							}else{
								firstOperand = Double.parseDouble(firstInput);
							}							
							
							// A string that is not a number makes parsing throw here. The catch
							// below shows a toast and leaves all state as typed.
							secondOperand = Double.parseDouble(secondInput);
							
							if(percentMode==true){
								secondOperand = firstOperand/100 * secondOperand;
							}
							
							if(operation==1){//x
								result = firstOperand * secondOperand;
							}
							else if(operation==2){//%
								// Percent operation: 200 % 15 gives 200/100*15 = 30. A second
								// operand of 0 is treated as 1, so 50 % 0 gives 0.5.
								if(secondOperand==0)
									secondOperand = 1;
								result = firstOperand/100 * secondOperand;
							}
							else if(operation==3){///
								// Dividing doubles by zero gives Infinity or NaN instead of
								// throwing.
								result = firstOperand / secondOperand;
							}
							else if(operation==4){//+
								result = firstOperand + secondOperand;
							}
							else if(operation==5){//-
								result = firstOperand - secondOperand;
							}
							
							// Whole results are shown without a decimal part: 6.0 is shown as "6",
							// while 2.5 stays "2.5".
							int roundedResult = (int)Math.round(result);
							
							if(roundedResult == result)
								display.setText(display.getText().toString()+" = "+ roundedResult);
							else
								display.setText(display.getText().toString()+" = "+ result);
							
							// The operands and operator are reset but result is kept, so the next
							// operator key can carry on from it.
							firstOperand = 0;
							secondOperand = 0;
							firstInput = "";
							secondInput = "";
							operation = 0;
							percentMode = false;
						}
					}catch (Exception e) {
						Custom_Toast.makeText(getApplicationContext(), getString(R.string.format_exception)+": "+e.getMessage(), 6000).show();
					}
				}
				else if(valore.equals("c")){
					display.setText("");
					firstOperand = 0;
					secondOperand = 0;
					firstInput = "";
					secondInput = "";
					operation = 0;
					result = 0;
					percentMode = false;
				}
				else if(valore.equals("d")){
					// With nothing typed, d acts like c.
					if(firstInput.equals("") && secondInput.equals("")){
						display.setText("");
						firstOperand = 0;
						secondOperand = 0;
						firstInput = "";
						secondInput = "";
						operation = 0;
						result = 0;
						percentMode = false;
					}
					else if(!firstInput.equals("") && operation == 0){
						display.setText(""+display.getText().toString().substring(0, display.getText().toString().length()-1 ));
						firstInput = firstInput.substring(0, firstInput.length()-1);
					}
					else if(!firstInput.equals("") && operation != 0 && secondInput.equals("")){
						// The operator was the last thing entered, so its three display characters
						// are removed and the operation is cancelled. Percent mode is not reset
						// here.
						display.setText(""+display.getText().toString().substring(0, display.getText().toString().length()-3 ));
						operation = 0;
					}
					else{ 
						display.setText(""+display.getText().toString().substring(0, display.getText().toString().length()-1 ));
						secondInput = secondInput.substring(0, secondInput.length()-1);
					}
				}
				
			}
			break;
		default:
			if(percentMode){
				// once a percentage is applied to the second operand, further digits are ignored
				break;
			}
			// Before an operator, digits go to the first operand; after one, they go to the
			// second.
			if(operation==0){
				// The first digit of a new number clears the previous result and display, so
				// typing after "=" starts a new calculation.
				if(firstInput.equals("")){
					result = 0;
					display.setText("");
				}
				firstInput = firstInput + valore;
				display.setText(display.getText().toString()+valore);
			}else{
				secondInput = secondInput + valore;
				display.setText(display.getText().toString()+valore);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_calculator);
		
		// Taps outside the dialog do not close it.
		this.setFinishOnTouchOutside(false);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
		// This local Display hides the display TextView field until this.display is assigned
		// below.
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point(); 
		display.getSize(size); 
		
		// On screens shorter than the dialog's dimension resource, the root layout height is set
		// to the screen height minus 30 pixels.
		if(size.y <getResources().getDimension(R.dimen.kp_fullscreen_dialog_h)){
			//Resize it
			FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) ((LinearLayout)findViewById(R.id.ll_master)).getLayoutParams();
			int h = params.height;
			
			params.height = size.y-30;
			
			((LinearLayout)findViewById(R.id.ll_master)).setLayoutParams(params);
		}
		this.display = (TextView) findViewById(R.id.calc_risultato);
		this.display.setText("");
        
		
		
	}
	
	/**
	 * Called from a layout button; closes the calculator.
	 */
	public void exitView(View v){
		finish();
	}
}
