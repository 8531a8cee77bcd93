package com.custom.posa;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.custom.posa.dao.Scontrino;

/**
 * Wraps a PopupWindow tied to an anchor view. Subclasses set content in onCreate. setContentView
 * must be called before any show method, or preShow throws.
 */
public class BetterPopupWindow {

	public final View anchor;
    public final PopupWindow    popupWindow;
    public View                 contentView;
    public final WindowManager        windowManager;
    public Scontrino 		     scontrino;
    public Drawable             background = null;
    
    public BetterPopupWindow(View anchor){
        this.anchor         = anchor;
        this.popupWindow    = new PopupWindow(anchor.getContext());

        	// when a touch even happens outside of the window
        	// make the window go away
        	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
        	    public boolean onTouch(View v, MotionEvent event) {
        	        // Returning true consumes the outside touch after dismissing.
        	        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {

        	        	BetterPopupWindow.this.popupWindow.dismiss();
        	        	
        	            return true;
        	        }
        	        return false;
        	    }
        	});

        	windowManager 		= (WindowManager)anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        	// Runs last in the constructor, but a subclass's own field initializers have not run
        	// yet when it is called.
        	onCreate();
    }
    
    public BetterPopupWindow(View anchor, Scontrino scontrino){
        this.anchor         = anchor;
        this.scontrino      = scontrino;
        this.popupWindow    = new PopupWindow(anchor.getContext());

        	// when a touch even happens outside of the window
        	// make the window go away
        	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
        	    public boolean onTouch(View v, MotionEvent event) {
        	        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {

        	        	BetterPopupWindow.this.popupWindow.dismiss();
        	        	
        	            return true;
        	        }
        	        return false;
        	    }
        	});

        	windowManager 		= (WindowManager)anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        	onCreate();
    }
    
    /**
    *
    * Anything you want to have happen when created. Probably should create a view and setup the event listeners on
    * child views.
    */
    public void onCreate() {}

    /**
     * In case there is stuff to do right before displaying.
    */
    public void onShow() {}

    public final void preShow() {
       if(contentView == null)
           throw new IllegalStateException("setContentView was not called with a view to display.");
       	   onShow();
       	
           if(background == null)
        	   popupWindow.setBackgroundDrawable(new BitmapDrawable());
           else
        	   popupWindow.setBackgroundDrawable(background);
           popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
           popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
           popupWindow.setTouchable(true);
           // Focusable plus outside-touchable lets the interceptor see ACTION_OUTSIDE and dismiss
           // the popup.
           popupWindow.setFocusable(true);
           popupWindow.setOutsideTouchable(true);
           popupWindow.setContentView(contentView);
       }
    
    /**
     * Will inflate and set the view from a resource id
     @param layoutResID
    */
    public void setContentView(int layoutResID) {
    	LayoutInflater inflator =
               (LayoutInflater)this.anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            setContentView(inflator.inflate(layoutResID, null));
    }

    public void setContentView(View root) {
        this.contentView = root;
        this.popupWindow.setContentView(root);
    }
     
    /**
     * If you want to do anything when {@link #dismiss()} is called
     @param listener
    */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
    	this.popupWindow.setOnDismissListener(listener);
    }

   /**
    * Displays like a drop-down menu anchored to the view
   */
    public void showLikePopDownMenu() {
    	showLikePopDownMenu(0,0);
    }

   /**
    * Displays like a QuickAction from the anchor view.
    */
    public void showLikeQuickAction() {
    	showLikeQuickAction(0,0);
    }

 /**
    * Displays like a QuickAction from the anchor view.
    @param xOffset offset in the X direction
    @param yOffset offset in the Y direction
 */
    public void showLikeQuickAction(int xOffset, int yOffset) {
        preShow();

        this.popupWindow.setAnimationStyle(R.style.Animations_GrowFromBottom);

        int[] location 		= new int[2];

        this.anchor.getLocationOnScreen(location);

        Rect anchorRect 	= new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
        		+ anchor.getHeight());

        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        int rootWidth 		= this.contentView.getMeasuredWidth();
        int rootHeight 		= this.contentView.getMeasuredHeight();

        int screenWidth 	= windowManager.getDefaultDisplay().getWidth();
        int screenHeight 	= windowManager.getDefaultDisplay().getHeight();

        int xPos 			= ((screenWidth - rootWidth) / 2) ;
        // Centers the popup on the anchor's left edge. Example: anchor left 300, popup width 200,
        // xPos 200. xOffset is not applied.
        xPos = anchorRect.left- (contentView.getMeasuredWidth()/2);
        int yPos	 		= anchorRect.top - rootHeight + yOffset;

        // display on bottom
        if (rootHeight > anchorRect.top) {
            yPos 			= anchorRect.bottom + yOffset;
            this.popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
        }

        this.popupWindow.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Displays like a drop-down menu anchored to the view
     @param xOffset offset in the X direction
     @param yOffset offset in the Y direction
    */
    public void showLikePopDownMenu(int xOffset, int yOffset) {
    	preShow();

	    popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu);
	    popupWindow.showAsDropDown(this.anchor,xOffset, yOffset);
    }

    /**
     * Dismiss the popup window.
    */
    public void dismiss() {
    	this.popupWindow.dismiss();
    }
    
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}
    
}
