/*
 * Full-screen reward guide dialog created through Builder with a type, an amount and a
 * RewardGuideListener. The type picks the image and label. The OK button and the reward row each
 * report the type to the listener and then dismiss. show() stretches the window, reports a show
 * event, and 800 ms later starts a short wiggle of an image. The wiggle runs twice per showing.
 * Dismissing notifies the listener and cancels the animation. fight and getPriority decide how the
 * dialog ranks against other DialogConstraintImp dialogs. Back presses are swallowed, and touches
 * outside do not cancel.
 */
package com.zenlarex.cydarex.content.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.cydarex.content.model.RewardBottomBarConfigModel;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardGuideDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    
    /**
     * Private, so instances come only from Builder. type, amount and listener must be assigned
     * before initViews, which reads type and amount.
     */
    private RewardGuideDialog(@NonNull Context context, int type, int amount, RewardGuideListener listener) {
        super(context, R.style.AlphaDialog);
        setContentView(com.zenlarex.kuailaikan.news.R.layout.content_layout_reward_guide);
        this.listener = listener;
        this.type = type;
        this.amount = amount;
        initViews();
    }
    
    private ConstraintLayout rootLayout;
    private NetworkImageView okButton;
    private LinearLayout rewardLayout;
    private NetworkImageView contentImage;
    private NetworkImageView animationView;
    private TextView amountText;
    private NetworkImageView rewardIcon;
    
    private AnimatorSet animatorSet;
    private int animRunCount;
    
    private void initViews() {
        
        rootLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.cl_root);
        okButton = findViewById(com.zenlarex.kuailaikan.news.R.id.iv_ok);
        rewardLayout = findViewById(com.zenlarex.kuailaikan.news.R.id.ll_reward);
        contentImage = findViewById(com.zenlarex.kuailaikan.news.R.id.iv_content);
        animationView = findViewById(com.zenlarex.kuailaikan.news.R.id.lottie_animation_view);
        amountText = findViewById(com.zenlarex.kuailaikan.news.R.id.tv_amount);
        rewardIcon = findViewById(com.zenlarex.kuailaikan.news.R.id.iv_reward_icon);
        
        // The alternate reward icon is used only when the "reward_bottombar" config exists and its
        // flag equals 1; otherwise the layout's icon stays.
        RewardBottomBarConfigModel rewardModel = ContentSwitch.getInstance().getFeatureConfig("reward_bottombar", RewardBottomBarConfigModel.class);
        if (rewardModel != null && rewardModel.getRewardNewIcon() == 1) {
            rewardIcon.setImageResource(com.zenlarex.kuailaikan.news.R.mipmap.icon_reward_v3);
        }
        
        // 76 out of 255 makes the root background about 30% opaque.
        rootLayout.getBackground().setAlpha(76);
        // Type 3 shows the amount in coins, so an amount of 50 gives "50金币". Every other type
        // shows the fixed "赞赏" label with a different image.
        if (type == 3) {
            amountText.setText(String.format(Locale.getDefault(), "%d金币", amount));
            contentImage.setImage("http://static.cdn.example/image/sp/2020/02/11/5a493fcc9a67a8b9beaf559f8778f7f6.png");
        } else {
            contentImage.setImage("http://static.cdn.example/image/sp/2020/02/11/6b95630e9a24afcda214d05e17b862bb.png");
            amountText.setText("赞赏");
        }
        
        okButton.setOnClickListener(this::onOkClick);
        rewardLayout.setOnClickListener(this::onRewardClick);
        
        animationView.setVisibility(View.VISIBLE);
        animationView.setImage("http://static.cdn.example/image/sp/2020/02/13/98483de635e6f93230bcc6d7abe75482.png");
        animatorSet = new AnimatorSet();
        // With a single value, each ObjectAnimator runs from the property's current value to that
        // target. toLeft moves 25 px left and 10 px up together, and toRight returns to 0, 0.
        ObjectAnimator leftOffset = ObjectAnimator.ofFloat(animationView, View.TRANSLATION_X, -25f);
        ObjectAnimator upOffset = ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y, -10f);
        ObjectAnimator rightOffset = ObjectAnimator.ofFloat(animationView, View.TRANSLATION_X, 0f);
        ObjectAnimator downOffset = ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y, 0f);
        
        AnimatorSet toLeft = new AnimatorSet();
        toLeft.playTogether(leftOffset, upOffset);
        
        AnimatorSet toRight = new AnimatorSet();
        toRight.playTogether(rightOffset, downOffset);
        
        animatorSet.play(toRight).after(toLeft);
        // Setting the duration on the outer set applies 300 ms to each child, so one left-and-back
        // cycle takes 600 ms.
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Counts starts and restarts only after the first run. Trace: the first start makes the
        // count 1, its end restarts the set, the second start makes it 2, and its end stops. The
        // count is reset in scheduleAnimation.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animRunCount++;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animRunCount == 1 && animationView != null && animatorSet != null && isShowing()) {
                    animatorSet.start();
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            
            }
        });
        
        setOnDismissListener(this);
        setCanceledOnTouchOutside(false);
    }
    
    private int type;
    private int amount;
    private RewardGuideListener listener;
    
    private void onOkClick(View view) {
        if (listener != null) {
            listener.onOkClicked(type);
        }
        dismiss();
    }
    
    private void onRewardClick(View view) {
        if (listener != null) {
            listener.onContentClicked(type);
        }
        dismiss();
    }
    
    /**
     * Left empty so the back key cannot close the dialog; only the two buttons can.
     */
    @Override
    public void onBackPressed() {
    
    }
    
    /**
     * Window attributes are changed after super.show(). The window is set to match the parent in
     * both directions and the decor padding is cleared, so the dialog covers the screen.
     */
    @Override
    public void show() {
        super.show();
        Context context = getContext();
        if (context != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }
        
        try {
            JSONObject jobj = new JSONObject();
            // is_free is true for types 0 and 2. from is 1 for types 0 and 1 and 2 otherwise. For
            // example, type 3 gives is_free false and from 2.
            jobj.put("is_free", type == 0 || type == 2);
            jobj.put("from", type == 0 || type == 1 ? 1 : 2);
            ReportHelper.reportShowEvent(9200, 313, "", jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        scheduleAnimation();
    }
    
    /**
     * Resetting the count gives each showing its own two wiggle cycles, which start 800 ms after
     * show.
     */
    private void scheduleAnimation() {
        animRunCount = 0;
        if (animatorSet != null && animationView != null) {
            animationView.postDelayed(() -> startAnimation(), 800);
        }
    }
    
    private void startAnimation() {
        // The dialog may have been dismissed during the 800 ms delay, so the set starts only while
        // it is still showing.
        if (animationView != null && isShowing()) {
            animatorSet.start();
        }
    }
    
    /**
     * If the other dialog is the same class, it gets status 3 and this returns 2. If its priority
     * is 1 to 5 or Integer.MAX_VALUE, it gets status 2 and this returns 1. Any other priority is
     * left to BaseDialog.
     */
    @Override
    public int fight(DialogConstraintImp currentPop) {
        if (currentPop.getClass().equals(getClass())) {
            currentPop.setStatus(3);
            return 2;
        } else {
            switch (currentPop.getPriority()) {
                case Integer.MAX_VALUE:
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                    currentPop.setStatus(2);
                    return 1;
                default:
                    return super.fight(currentPop);
            }
        }
    }
    
    @Override
    public int getPriority() {
        return 1;
    }
    
    /**
     * Cancelling also fires onAnimationEnd, but isShowing() is false by then, so the set does not
     * restart.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onGuideDismissed();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
    
    /**
     * Collects the constructor arguments. The amount stays 0 and the listener stays null unless
     * they are set.
     */
    public static class Builder {
        private int type;
        private Context context;
        private int amount;
        private RewardGuideListener listener;
        
        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }
        
        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }
        
        public Builder setListener(RewardGuideListener listener) {
            this.listener = listener;
            return this;
        }
        
        public RewardGuideDialog build() {
            return new RewardGuideDialog(context, type, amount, listener);
        }
        
    }
    
    public interface RewardGuideListener {
        void onOkClicked(int type);
        
        void onContentClicked(int type);
        
        void onGuideDismissed();
    }
}
