/*
 * Animates a small image between two on-screen views and reports its start and end through a
 * Handler. startBuyAnimation reads the end target's window position and creates the image.
 * startFlyAnimation adds that image to a new full-window transparent layout on the activity's
 * decor view, places it at that position with margins, and translates it by the offset to the
 * start view. The horizontal part of the motion is linear and the vertical part accelerates, so
 * the image follows a curve over 500 ms. The context passed in must be an Activity.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.icarebaselibrary.R;

/**
 * 小圆点飞入购物车动画
 *
 */
public class BuyCircleAnimator {
	/**
	 * Places the view by using window coordinates as its left and top margins. This works because
	 * the view's parent is the overlay LinearLayout that fills the decor view.
	 */
	private static View applyMargins(View inflatedView, int[] position) {
		
		int left = position[0];
		int top = position[1];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		inflatedView.setLayoutParams(params);
		return inflatedView;
	}
	
	/**
	 * The cast means the context has to be an Activity, and each call adds one more layout on top
	 * of the decor view's content.
	 */
	private static ViewGroup createOverlayLayout(Context context) {  
		ViewGroup decor = (ViewGroup) ((Activity)context).getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(context);  
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(android.R.color.transparent);
		decor.addView(layout);  
		return layout;  
    }
	
	private static void startFlyAnimation(
				View flyView, final Handler mHandler, final View redView, final int[] end_pos, Context context, final int buyNumber) {

		 createOverlayLayout(context).addView(redView);  
		 View buyFlyView = applyMargins(redView, end_pos); 

		int[] start_pos = new int[2];  
		flyView.getLocationInWindow(start_pos);
        // These are the offsets from the image's placed position to the start view. For example,
        // start (100, 800), end (600, 100) and a height of 40 give X -500 and Y 720, so the image
        // aims at the view's vertical middle.
        float XDistance = start_pos[0] - end_pos[0];
        float YDistance = start_pos[1] - end_pos[1] + flyView.getHeight() / 2;  

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, XDistance, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, YDistance );
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        
        AnimationSet animationSet= new AnimationSet(false);
        // The set does not keep its end state, and the end callback hides the image.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);
        animationSet.setDuration(500);
        buyFlyView.startAnimation(animationSet);
        		
        animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.logDebug("----------", "Start");  
				// The start callback sends what 2 and the end callback sends what 1, both with
				// buyNumber in arg1, so the handler can tell the two apart.
				Message msg = new Message();
				msg.what = 2;
            	msg.arg1 = buyNumber; 
            	
                mHandler.sendMessage(msg);
                
                redView.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redView.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = 1;
            	msg.arg1 = buyNumber; 
            	
                mHandler.sendMessage(msg);
                

                LogUtil.logDebug("----------", "End");  
			}
		});
		
	}
	
	public static void startBuyAnimation(View endTargetView, View startCenterView,
			Handler mHandler, Context context, int buyNumber) {
		int[] end_pos = new int[2];
		endTargetView.getLocationInWindow(end_pos);
		ImageView buyFlyView = new ImageView(context);
		buyFlyView.setImageResource(R.drawable.ic_buycircle);
		startFlyAnimation(startCenterView, mHandler, buyFlyView, end_pos, context, buyNumber);
	}
 
}
