/*
 * Displays a small undimmed dialog with a coin amount, which animates on show and dismisses itself
 * after 1500 ms. Construction sets the layout and sizes the window, setCoinAmount fills the label,
 * and show starts a shine rotation and a coin pop-in before posting the delayed dismiss. It also
 * implements BaseDialog's arbitration methods, where fight answers another dialog based on that
 * dialog's type and priority.
 */
package com.zenlarex.cydarex.content.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;

public class RewardCoinDialog extends BaseDialog {

    private TextView coinText;
    private ImageView coinImage;

    public RewardCoinDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        this.context = context;
        setContentView(com.zenlarex.kuailaikan.news.R.layout.dialog_ad_reward_coin);
        initViews();
    }

    private void initViews() {
        // Without a window the views are not looked up and the window size is left unchanged.
        if (getWindow() == null) {
            return;
        }
        coinText = findViewById(com.zenlarex.kuailaikan.news.R.id.ad_reward_coin_tv);
        coinImage = findViewById(com.zenlarex.kuailaikan.news.R.id.coin);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixes the window at 130 by 150 dp converted to pixels; clearing FLAG_DIM_BEHIND keeps
        // the screen behind it undimmed.
        params.width = ScreenUtil.dip2px(130f);
        params.height = ScreenUtil.dip2px(150f);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setCoinAmount(int coin) {
        // Formats the amount through a string resource, then appends the literal suffix "金币".
        String coinStr = getContext().getString(com.norvarel.feed.news.R.string.tc_number_amount, coin);
        coinText.setText(coinStr.concat("金币"));
    }

    @Override
    public void show(Context context) {
        super.show(context);
        // The animations and the auto-dismiss are skipped if the window or its decor view is
        // missing after super.show.
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(findViewById(com.zenlarex.kuailaikan.news.R.id.shine), "rotation", 0f, 90f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(coinImage, "scaleX", 0.0f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(coinImage, "scaleY", 0.0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All three start together: the shine turns 90 degrees over 1500 ms while the coin scales
        // from zero to full size in 200 ms.
        animatorSet.playTogether(rotateAnimator, scaleXAnimator, scaleYAnimator);
        rotateAnimator.setDuration(1500);
        scaleXAnimator.setDuration(200);
        scaleYAnimator.setDuration(200);
        animatorSet.start();
        // The dismiss is posted on the decor view to run 1500 ms later, matching the length of the
        // rotation.
        getWindow().getDecorView().postDelayed(() -> dismissAfterAnimation(animatorSet), 1500);
    }

    private void dismissAfterAnimation(AnimatorSet animatorSet) {
        // A still-running set is cancelled before dismissing, so no animator keeps updating the
        // views of a closed dialog.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses when the window is detached, so the dialog state follows the window's removal.
        dismiss();
    }

    @Override
    public int fight(DialogConstraintImp dialog) {
        // A dialog of type 3 gets 1 right away; every path sets the other dialog's status to 2
        // before returning.
        if (dialog.getType() == 3) {
            dialog.setStatus(2);
            return 1;
        }
        dialog.setStatus(2);
        int level = dialog.getPriority();
        // Priorities 1 to 5 and Integer.MAX_VALUE fall through to return 1; any other value
        // returns 3.
        if (level != Integer.MAX_VALUE) {
            switch (level) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    return 3;
            }
        }
        dialog.setStatus(2);
        return 1;
    }

    public int getLevel() {
        return 5;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Returns null; this class builds no dialog here.
        return null;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page apiData) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
