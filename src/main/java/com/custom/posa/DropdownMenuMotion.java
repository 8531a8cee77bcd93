package com.custom.posa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.WeakHashMap;

import unnamed.CloseHeightUpdateListener;
import unnamed.FadeOutEndListener;
import unnamed.OpenHeightUpdateListener;
import unnamed.VisibilityOnEndListener;

/**
 * Drags a view's height between closedHeight and openHeight. On release it opens or closes by
 * position, or by direction after a fast swipe.
 */
public class DropdownMenuMotion implements View.OnTouchListener {

    // height impostata nell'xml, usiamo la view in stato chiuso
    public final int closedHeight;
    public int openHeight = 700;

    // timestamp del momento in cui abbiamo iniziato il tocco
    public long touchDownTime = 0;
    // Y in cui abbiamo iniziato il tocco
    public int touchDownY = 0;

    // stato del drawer, true => aperto
    public boolean isOpen = false;
    // Valore di Y che se superato, rilasciando il tocco,
    // attiverà l'apertura del drawer.
    // Si basa anche sul recente movimento del dito
    public int toggleThreshold = 400;

    // se true stiamo trascinando il dito
    public boolean dragging = false;

    public OnMove moveListener;
    
    public View menuView;

    // animazione di altezza in corso per ogni view
    private static final Map<View, ValueAnimator> RUNNING_ANIMATORS = new WeakHashMap<View, ValueAnimator>();
    
    public interface OnMove {
    	
    	void onMove(int height);
	}
    
	public DropdownMenuMotion(Context context, View menuView, OnMove moveListener) {
    	// The XML height must be a fixed pixel value. MATCH_PARENT or WRAP_CONTENT are negative
    	// and would break the clamping below.
    	closedHeight = menuView.getLayoutParams().height;
    	
    	//Get the height of the screen
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        //Set the open height of the menu view
        openHeight = (metrics.heightPixels / 100) * 90;
        // This is halfway between the two heights, plus 20 px. Closed 100 and open 1080 give 510.
        toggleThreshold = ((openHeight - closedHeight) / 2) + 20;
        
        this.moveListener = moveListener;
        this.menuView = menuView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // inizio trascinamento
            cancelRunning(view);
            dragging = true;
            touchDownY = (int) event.getY();
            touchDownTime = event.getEventTime();
            return true;

        case MotionEvent.ACTION_MOVE:

            if (!dragging)
                return true;

            // This cast needs the view's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                    .getLayoutParams();

            // le coordinate Y fuori dall'altezza di apertura/collasso
            // vengono limitate
            int touchY = (int) event.getY();
            // getY is relative to the view, so setting height to it keeps the bottom edge under
            // the finger.
            touchY = touchY < closedHeight ? closedHeight : touchY;
            touchY = touchY > openHeight ? openHeight : touchY;
            params.height = touchY;
            
            if (moveListener != null) {
            	moveListener.onMove(touchY);
			}
            
            view.setLayoutParams(params);
            
            return true;

        case MotionEvent.ACTION_UP:

            // fine touch, facciamo un check per vedere se dobbiamo
            // aprire/chiudere il drawer
            dragging = false;

            int currentY = (int) event.getY();

            // controlliamo la velocità del gesto
            float dragSpeed = ((float) Math.abs(touchDownY - currentY))
                    / Math.abs(touchDownTime - event.getEventTime());

            // se abbiamo fatto uno swipe attuiamo il drawer
            // a seconda della direzione
            if (dragSpeed >= .5)
                currentY = touchDownY > currentY ? toggleThreshold - 1
                        : toggleThreshold + 1;

            // dimensionamo il drawer
            if (currentY < toggleThreshold) {
            	isOpen = false;
                animateClose(view, closedHeight);
                
                if (moveListener != null) {
                	moveListener.onMove(closedHeight);
    			}
            } else {
            	isOpen = true;
                animateOpen(view, openHeight);
                
                if (moveListener != null) {
                	moveListener.onMove(openHeight);
    			}
                
            }

            return true;

        default:

            return false;

        }
    }

	/**
	 * The listener gets the target height at once, before the animation ends.
	 */
	public void openMenu() {
		isOpen = true;
		animateOpen(menuView, openHeight);
        if (moveListener != null) {
        	moveListener.onMove(openHeight);
		}
	}
	
	public void closeMenu() {
		isOpen = false;
		animateClose(menuView, closedHeight);
        if (moveListener != null) {
        	moveListener.onMove(closedHeight);
		}
	}
	
    public static void animateOpen(View menuView, int openHeight, View... fadeViews) {
        // The animation starts from the current measured height, so it resumes smoothly from a
        // partial drag. Fade views appear over the same 1000 ms.
        ValueAnimator va = ValueAnimator.ofInt(menuView.getMeasuredHeight(), openHeight);
        va.addUpdateListener(new OpenHeightUpdateListener(menuView));
        int duration = 1000;
        va.setDuration(duration);
        track(menuView, va);

        va.start();

        for (int i = 0; i < fadeViews.length; i++) {
            View fd = fadeViews[i];
            fd.setVisibility(View.VISIBLE);
            fd.setAlpha(0.0f);
            // Start the animation
            fd.animate().alpha(1.0f).setDuration(duration).setListener(new VisibilityOnEndListener(fd));
        }
    }

    public static void animateClose(View menuView, int closedHeight, final View... fadeViews) {
        // Closing takes 600 ms, while fade views vanish faster, in 400 ms.
        ValueAnimator va = ValueAnimator.ofInt(menuView.getMeasuredHeight(), closedHeight);
        va.addUpdateListener(new CloseHeightUpdateListener(menuView));
        int duration = 600;
        va.setDuration(duration);
        track(menuView, va);

        va.start();

        for (int i = 0; i < fadeViews.length; i++) {
            final View fd = fadeViews[i];

            // Start the animation now
            fd.animate().alpha(0.0f).setDuration(400).setListener(new FadeOutEndListener(fd));
        }
    }

    private static void cancelRunning(View menuView) {
        ValueAnimator running = RUNNING_ANIMATORS.remove(menuView);
        if (running != null) {
            running.cancel();
        }
    }

    private static void track(final View menuView, ValueAnimator va) {
        cancelRunning(menuView);
        RUNNING_ANIMATORS.put(menuView, va);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING_ANIMATORS.get(menuView) == animation) {
                    RUNNING_ANIMATORS.remove(menuView);
                }
            }
        });
    }
}
