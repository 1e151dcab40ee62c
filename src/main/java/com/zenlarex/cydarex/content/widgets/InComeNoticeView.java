/*
 * Shows a bold red "+ N" notice built from two identical 16sp TextViews stacked at the bottom of a
 * FrameLayout. setShowNum sets both texts and plays one AnimatorSet. The whole view fades in while
 * the rear copy slides up 100 px, then the whole view fades out, and at the end the view is set to
 * GONE. A new call, or detaching from the window, cancels the running set.
 */
package com.zenlarex.cydarex.content.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;

public class InComeNoticeView extends FrameLayout {
    
    public InComeNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InComeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initViews runs, because initViews builds its TextViews from this field.
        this.context = context;
        initViews();
    }
    
    private Context context;
    private TextView primaryText;
    private TextView shadowText;
    
    private void initViews() {
    
        primaryText = new TextView(context);
        primaryText.setTextColor(ContextCompat.getColor(context, R.color.red));
        primaryText.setTypeface(Typeface.DEFAULT_BOLD);
        primaryText.setTextSize(16);
        
        shadowText = new TextView(context);
        shadowText.setTextColor(ContextCompat.getColor(context, R.color.red));
        shadowText.setTypeface(Typeface.DEFAULT_BOLD);
        shadowText.setTextSize(16);
        
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The rear copy is added first so it draws behind primaryText. Both sit at the same
        // bottom-aligned spot until the slide moves the rear one up.
        addView(shadowText, layoutParams);
        addView(primaryText, layoutParams);
    }
    
    private AnimatorSet animatorSet;
    
    /**
     * Stops the set so it no longer drives alpha on a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
    
    public void setShowNum(String num) {
        primaryText.setText("+ " + num);
        shadowText.setText("+ " + num);
        // The "alpha" property animates this whole view, so both texts fade together.
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animation.setDuration(2000);
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(shadowText, "translationY", 0f, -100f);
        moveAnimation.setDuration(2000);
        ObjectAnimator hiddenAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        hiddenAnimation.setDuration(2000);
        // Listeners are removed before cancel, because cancelling an AnimatorSet also fires
        // onAnimationEnd. Without this, the old set would hide the view just as the new number is
        // shown.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // The builder's after() calls both attach to hiddenAnimation. The fade-in and the slide
        // have no order between them, so both run during the first 2 s, and the fade-out runs from
        // 2 s to 4 s.
        animatorSet.play(hiddenAnimation).after(moveAnimation).after(animation);
        animatorSet.start();
        // This listener is added after start(), so only its end callback does anything. After it
        // fires the view stays GONE until someone makes it visible again.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            
            }
        });
    }
    
}
