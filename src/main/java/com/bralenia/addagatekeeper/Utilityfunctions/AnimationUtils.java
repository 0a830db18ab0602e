/*
 * Animates one view's visibility by tweening its layout height, and separately plays a one-shot
 * pop effect on any view. hideViewWithAnimation shrinks the view from its measured height to 0 and
 * then sets it GONE. showViewWithAnimation sets the view VISIBLE and grows it from 0 back to the
 * height that a hide recorded. Both share one ValueAnimator field, so a call made while either
 * animation runs is ignored rather than queued.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralenia.addagatekeeper.R;

public class AnimationUtils {
    /**
     * Shared by show and hide; while this animator is running, the other method returns early.
     */
    private ValueAnimator mVaView;
    /**
     * Captured once, on the first hide, from the view's current height and reused as the target of
     * every show; until a hide runs it stays 0.
     */
    private int mViewHeight;
    /**
     * When false, showViewWithAnimation builds its animator but never starts it, so the view stays
     * hidden and the next show call rebuilds it.
     */
    private boolean shouldStartAnimation = true;
    View viewToBeAnimated;
    public AnimationUtils(View viewToBeAnimated){

        this.viewToBeAnimated = viewToBeAnimated;
    }

    public static void popAnimation(View view){
        Context context = view.getContext();
        Animation scale = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.pop_anim_scale);
        Animation translate = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.pop_anim_translate);
        // true makes both loaded animations share the set's interpolator, and they play together
        // rather than one after the other.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translate);
        set.addAnimation(scale);
        view.startAnimation(set);
    }

    public void hideViewWithAnimation(int timeInterval){
        if(mViewHeight == 0){
            mViewHeight = viewToBeAnimated.getHeight();
        }
        if (mVaView != null && mVaView.isRunning()) {
            return;
        }

        // A view that is already GONE or INVISIBLE is left as it is, so a second hide does
        // nothing.
        if (viewToBeAnimated.getVisibility() != View.VISIBLE){
            return;
        }
        mVaView = ValueAnimator.ofInt(mViewHeight , 0);
        mVaView .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                viewToBeAnimated.getLayoutParams().height = value;
                viewToBeAnimated.requestLayout();
            }
        });
        mVaView.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if(viewToBeAnimated != null){
                                        // The view becomes GONE only at the end, and its layout
                                        // height stays 0 for the next show to grow from.
                                        viewToBeAnimated.setVisibility(View.GONE);
                                    }

                                }
                            }
        );
        mVaView.setDuration(timeInterval);
        mVaView.start();

    }

    public void shouldStartAnimation(boolean b) {
        this.shouldStartAnimation = b;
    }

    public void showViewWithAnimation(int timeInterval){
        if (mVaView != null && mVaView.isRunning()) {
            return;
        }

        // A view that is already visible is not expanded again.
        if (viewToBeAnimated.getVisibility() == View.VISIBLE){
            return;
        }

       mVaView = ValueAnimator.ofInt(0, mViewHeight);
       mVaView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
           @Override
           public void onAnimationUpdate(ValueAnimator animation) {
               int value = (int) animation.getAnimatedValue();
               viewToBeAnimated.getLayoutParams().height = value;
               viewToBeAnimated.requestLayout();
           }
       });

        mVaView.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                if(viewToBeAnimated != null){
                                    // Visibility flips at the start so the growing height is drawn
                                    // from the first frame.
                                    viewToBeAnimated.setVisibility(View.VISIBLE);
                                }

                            }
                        }
        );
        if(shouldStartAnimation){
            mVaView.setDuration(timeInterval);
            mVaView.start();
        }


    }
}
