/*
 * Runs a tap-to-reward animation layer. Each counted tap or combo tick raises a counter drawn as
 * digit images and throws 14 to 17 coin images along random curves. At growing milestones it
 * flashes an encouragement picture, and it ends the round with an author picture that slides in
 * and out before reset clears everything. The click and long-click listeners feed handleTap or the
 * combo loop, and advanceCount is the shared counting step. A RewardHandler carries the timing:
 * message 100 drives combo ticks while the finger stays down, and any other message leads to
 * playAuthorAnimation. setup must run first because it creates the handler, measures sizes,
 * attaches the listeners and reads the config that preloadImages and getAuthorPic use.
 */
package com.norvarel.cydarex.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.model.AuthorFeedBackTips;
import com.norvarel.cydarex.content.model.RewardFreeNumConfigModel;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Counting state (currentCount, comboMode, milestones, tipIndex) is shared between the listener
 * code and the handler; the Handler built in setup with no Looper argument runs on the looper of
 * the thread that called setup.
 */
public class GlobalRewardAnimationView extends ConstraintLayout {


    /**
     * Created in setup and used with message codes 100, 101 and 102; advanceCount removes all
     * three, so a new count cancels any pending timed step before scheduling its own.
     */
    Handler eventHandler;

    /**
     * Compared only against COMMENT: COMMENT picks the bottom-bar author layout, large author
     * images and a fly-in from the left, while any other value picks the other layout, small
     * images, right alignment and a fly-in from the right.
     */
    @GlobalRewardFrom
    private int layoutStyle = GlobalRewardFrom.COMMENT;

    /**
     * With 0 the coins start extraLeftMargin to the right of the screen centre; with any other
     * value they start at the centre.
     */
    private int positionType = 1; //位置 0 左 1 居中
    /**
     * Compared as 1, 2 and 3: 1 allows the long-press combo, 2 lets handleTap count at most once,
     * and 3 makes handleTap report to the callback without counting.
     */
    public @GlobalRewardModel
    int rewardType = 1;

    /**
     * Changes the mode without touching the counters, so the new value is first checked at the
     * next handleTap or long press.
     */
    public void setRewardModel(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * reset clears and detaches it from parentContainer; while it is null, reset only clears
     * comboMode and restores clickability.
     */
    private RelativeLayout popupLayer;

    /**
     * Set in setup; horizontal coin end points are drawn from a range this wide, centred on the
     * start point.
     */
    private int screenWidth;
    /**
     * 580 dp from setup; with rewardOffset it bounds the vertical coin end points and sets the
     * coins' start margin.
     */
    private int rewardHeight;
    /**
     * rewardHeight minus 380 dp, that is 200 dp; subtracting it from the vertical range lets some
     * coins end below their start, for example [0, 500 dp) becomes [-200 dp, 300 dp).
     */
    private int rewardOffset;
    /**
     * 40 dp, added to the coin start margin only when positionType is 0.
     */
    private int extraLeftMargin;


    private ViewGroup parentContainer;

    private String authorHeadPic;
    /**
     * Set by a long press. It turns on random coin delays, the fixed tip order, combo author
     * pictures and the 500 ms author delay; reset clears it.
     */
    private boolean comboMode = false;  //长按高频展示模式
    /**
     * Recomputed on every touch event; a 100 message continues the combo only if this is true when
     * it arrives.
     */
    private boolean touchMoving = false;
    /**
     * Counts taps or ticks in the current round; it stops counting at targetCount and is
     * multiplied by rewardAmount for the reported total.
     */
    private int currentCount = 0;
    private int spareCounter = 0;
    private Random random;
    /**
     * Zero or less makes handleTap report without counting and stops a long press from starting a
     * combo.
     */
    private int rewardAmount; //单次奖励数额
    int iconSize;
    /**
     * Added both to the coins' start margin and to their end points, shifting the whole burst
     * vertically.
     */
    private int bottomOffset = 0;
    /**
     * When false, playTipsAnimation returns at once.
     */
    private boolean tipsEnabled = true;
    /**
     * When false, playAuthorAnimation skips the author picture and goes straight to reset.
     */
    private boolean authorEnabled = true;
    /**
     * Taken at ACTION_DOWN; the time elapsed since then is passed to onStateChanged.
     */
    private long touchStartTime;
    /**
     * Cap on currentCount for a round; at 1 or less a long press behaves as a single tap.
     */
    private int targetCount;
    /**
     * When non-empty, preloadImages uses it instead of the config's amount picture.
     */
    private String customAmountPicture = "";
    /**
     * Gap to the next tip milestone; each milestone widens it by 2.
     */
    int milestoneStep = 3;
    /**
     * Count at which the next tip plays.
     */
    int nextMilestone = milestoneStep;
    /**
     * Round-robin position in tipPictures for combo tips; it wraps to 0 after the last index.
     */
    int tipIndex = 0;


    private RelativeLayout goldContainer;  //彩灯金豆承载层
    private NetworkImageView tipsImage; //文字提示
    private View authorView; //作者语
    private LinearLayout countLayout;
    /**
     * Kept so a running tips sequence can be cancelled before the next one starts.
     */
    private AnimatorSet tipsAnimator;
    /**
     * Kept so a running author sequence can be cancelled; cancelling fires that set's listener,
     * which calls reset.
     */
    private AnimatorSet authorAnimator;
    private LinearLayout rewardPanel;
    private RelativeLayout authorContainer;

    private boolean initialized;
    private ScrollCallback callback;

    /**
     * Indexed directly by a single decimal digit in renderCount, so it holds ten entries and entry
     * n is drawn for digit n.
     */
    public static final String[] goldImageUrls = new String[]{
            "http://static.images.example/image/sp/2020/03/19/9b3c4612e6ee2c9529ab6dba886f5cd1.png",
            "http://static.images.example/image/sp/2020/03/19/2b8dc2301881f88da469402e4655c94e.png",
            "http://static.images.example/image/sp/2020/03/19/b85f85e9cff17d373856b1ed2431fc2a.png",
            "http://static.images.example/image/sp/2020/03/19/942c1a4095e58aa3884f208f3ea2e9e1.png",
            "http://static.images.example/image/sp/2020/03/19/7535dc44b95907675de39e243a2324dd.png",
            "http://static.images.example/image/sp/2020/03/19/6d64232a274e65557374c51ccded5eee.png",
            "http://static.images.example/image/sp/2020/03/19/0d164b2dad51a4b725d12e3b3367b7e6.png",
            "http://static.images.example/image/sp/2020/03/19/15e799f3708ba5681a6b644d40bc9319.png",
            "http://static.images.example/image/sp/2020/03/19/f5a02d24e80be66ea89d37aba9157049.png",
            "http://static.images.example/image/sp/2020/03/19/3c5c5b3e383d71933bf7e40efa4db8d4.png"};
    /**
     * Four coin pictures picked in getGoldAnimationView with weights 4, 3, 3 and 2 out of 12.
     */
    public static final String[] coinImageUrls = new String[]{
            "http://static.images.example/image/sp/2020/03/19/8f54dd448608cb1570601ee9e7b53a4c.png",
            "http://static.images.example/image/sp/2020/03/19/db92e93721367a3de043a85be5764196.png",
            "http://static.images.example/image/sp/2020/03/19/8d7690b35bfc27e7638bf26e6bed96b6.png",
            "http://static.images.example/image/sp/2020/03/19/4a6284297558d350dbd5ddb786b93939.png"};

    /**
     * Built-in tip pictures, kept unless preloadImages replaces them from config. getTipsPic uses
     * the last entry for the final count and, past count 100, alternates between the third- and
     * second-to-last entries.
     */
    private List<String> tipPictures = new ArrayList<String>() {
        {
            //展示文字
            add("http://static.images.example/image/sp/2020/03/20/51d1e4e329a6c16344b4ff5810c47e26.png");
            add("http://static.images.example/image/sp/2020/03/20/e3f8c34b533a7f72d107cc58bf136d54.png");
            add("http://static.images.example/image/sp/2020/03/20/241be631ac9f7d0d7d177ef85fc7e0dd.png");
            add("http://static.images.example/image/sp/2020/03/20/3886c80a2101f863d2fc1de58a3d0a04.png");
            add("http://static.images.example/image/sp/2020/03/20/a8ed14beda167d40d769f2381cda94d7.png");
            add("http://static.images.example/image/sp/2020/03/20/8b7cafb01c4f89463eb9e7ce2740b581.png");
            add("http://static.images.example/image/sp/2020/03/20/f8aebbfe5b5645bad9084704e876f887.png");
            add("http://static.images.example/image/sp/2020/03/20/bc6f0b87b4707fb2efbfeb2e6fa61d73.png");
            add("http://static.images.example/image/sp/2020/03/20/1397abdfe62293acdf2984d426bdb0e7.png");
            add("http://static.images.example/image/sp/2020/03/20/90ed265c0a5cc2a88373a4c2d85e63d1.png");
        }
    };

    /**
     * 各业务使用的奖励金额
     */
    private String amountPicture = "http://static.images.example/image/sp/2020/03/19/ec0cd1c6d032ab63a5c0f8afc0f0b8e5.png";

    /**
     * None of the constructors prepares the view; listeners and sizes exist only after setup.
     */
    public GlobalRewardAnimationView(Context context) {
        super(context);
    }

    public GlobalRewardAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalRewardAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives onIndexChanged with each new count and onStateChanged with the combo flag, amount
     * and press duration; every call site checks it for null first.
     */
    public void setCallBack(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置奖励模式、单次奖励数额及目标次数
     */
    public GlobalRewardAnimationView setup(@GlobalRewardModel int rewardType,
                                           int rewardAmount, int targetCount) {

        this.rewardAmount = rewardAmount;
        this.targetCount = targetCount;
        this.rewardType = rewardType;
        // Holds this view weakly; see RewardHandler.
        eventHandler = new RewardHandler(this);
        // Fixed dp sizes converted to pixels for the coin geometry; rewardOffset comes out as 200
        // dp.
        rewardHeight = ScreenUtil.dp2px(580f);
        rewardOffset = rewardHeight - ScreenUtil.dp2px(380f);
        iconSize = ScreenUtil.dp2px(48f);
        screenWidth = ScreenUtil.getScreenWidth(getContext());
        extraLeftMargin = ScreenUtil.dp2px(40f);
        // Besides taking clicks, isClickable serves onRootClick and onRootLongClick as the flag
        // that no round is in progress.
        setClickable(true);
        // Listeners are attached only here, so a view that was never set up ignores touches.
        bindClickListeners();
        initialized = true;
        // Without a reward_free_num config, preloadImages and getAuthorPic use the built-in
        // pictures.
        configModel = ContentSwitch.getInstance().getFeatureConfig("reward_free_num", RewardFreeNumConfigModel.class);
        return this;
    }

    /**
     * 作者头像
     */
    public GlobalRewardAnimationView setAuthorHeadPic(String authorHeadPic) {
        // Read when the author view is inflated; reset clears authorView, so a new head picture
        // shows from the next round.
        this.authorHeadPic = authorHeadPic;
        return this;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {
        setOnClickListener(v -> onRootClick(v));
        setOnLongClickListener(v -> onRootLongClick(v));
        // The touch listener returns false, so the platform still detects click and long click
        // from the same events.
        setOnTouchListener((v, event) -> onRootTouch(v, event));
    }

    private void onRootClick(View v) {

        //只处理单击模式
        if (ClickUtil.isFastDoubleClick(v.getId(), 300L)) {
            return;
        }
        // Clicks are switched off during a combo and during the author animation, so taps then
        // stop here.
        if (!isClickable()) {
            return;
        }
        handleTap();

    }

    private boolean onRootLongClick(View v) {


        getContext();
        // With a target of 1 or less there is nothing to combo, so the press counts as one tap and
        // is consumed.
        if (targetCount <= 1) {
            handleTap();
            return true;
        } else {
            // Only mode 1 with a positive amount starts a combo; the other modes return false, so
            // the release can still arrive as a normal click.
            if (rewardType == 1 && rewardAmount > 0) {

                if (!isClickable()) {
                    return false;
                }
                // Blocks onRootClick until reset ends the round.
                setClickable(false);

                // Starts the round fresh: milestones fall at counts 3, 8, 15, 24, as the step
                // grows 3, 5, 7, 9.
                currentCount = 0;
                comboMode = true;
                milestoneStep = 3;
                nextMilestone = milestoneStep;
                tipIndex = 0;
                // The first tick counts at once; later ticks come from message 100.
                scheduleNextTick();
            } else {
                return false;
            }
        }
        // Reached only in mode 1, so this returns true.
        return (rewardType == 1);
    }

    private boolean onRootTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartTime = System.currentTimeMillis();
        }
        //判断手指是否仍按住
        touchMoving = event.getAction() == MotionEvent.ACTION_BUTTON_PRESS
                || event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                || event.getAction() == MotionEvent.ACTION_MASK
                || event.getAction() == MotionEvent.ACTION_POINTER_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE;

        // Returning false leaves the event to the click and long-click handling.
        return false;
    }

    private void handleTap() {
        // Once the round is full, further taps are ignored.
        if (currentCount >= targetCount) {
            return;
        }
        // In mode 3, with no positive amount, or in mode 2 after the first count, nothing
        // animates: the callback gets a non-combo state with the single amount and index 1, and
        // clicks are turned back on.
        if (rewardType == 3 || rewardAmount <= 0 || (rewardType == 2 && currentCount >= 1)) {
            if (callback != null) {
                callback.onStateChanged(false, rewardAmount, System.currentTimeMillis() - touchStartTime);
                callback.onIndexChanged(1);
            }
            setClickable(true);
        } else {
            // Each further tap within 1.5 s removes the pending 101 in advanceCount and restarts
            // the wait, so the author animation comes 1.5 s after the last tap; taps at 0 s and 1
            // s lead to it at 2.5 s.
            advanceCount();
            if (eventHandler != null) {
                eventHandler.sendEmptyMessageDelayed(101, 1500);
            }
        }
    }


    /**
     * Counts one tick and schedules message 100, whose handler then ticks again, shows the final
     * tip, or ends the round.
     */
    private void scheduleNextTick() {
        advanceCount();
        //连击次数越多，间隔越短
        long delay = 350;
        // Ticks speed up: counts 1 and 2 wait 500 ms, 3 waits 450, 4 waits 400, and 5 onward wait
        // 350.
        if (currentCount <= 2) {
            delay = 500;
        } else if (currentCount == 3) {
            delay = 450;
        } else if (currentCount == 4) {
            delay = 400;
        } else {
            delay = 350;
        }

        if (eventHandler != null) {
            eventHandler.sendEmptyMessageDelayed(100, delay);
        }
    }

    private void advanceCount() {

        // Drops any pending step, so only the step scheduled after this count stays live.
        if (eventHandler != null) {
            eventHandler.removeMessages(100);
            eventHandler.removeMessages(101);
            eventHandler.removeMessages(102);


        }

        currentCount++;
        if (callback != null) {
            callback.onIndexChanged(currentCount);
        }
        renderCount(currentCount, countLayout);
        spawnGoldCoins();//金豆动画
        // After a long press the step becomes 5 at count 3 (next milestone 8), then 7 at 8 (next
        // 15). After reset both are 1, so the first tap matches and moves them to 3 and 4;
        // playTipsAnimation still skips counts below 3.
        if (currentCount == nextMilestone) {
            milestoneStep += 2;
            nextMilestone = currentCount + milestoneStep;
            playTipsAnimation();

        }
    }


    /**
     * 渲染计数动画
     *
     * @param countLayout view容器
     * @param count       展示的数额
     */
    private void renderCount(int count, LinearLayout countLayout) {

        // Nothing is drawn without a container or for a negative count.
        if (null == countLayout) {
            return;
        }

        if (count < 0) {
            return;
        }

        String displayCount = String.valueOf(count);

        // Adds digit views until there is one per digit, so going from 9 to 10 adds one view; if
        // there are more views than digits, all of them are removed instead.
        if (displayCount.length() != countLayout.getChildCount()) {
            if (countLayout.getChildCount() <= displayCount.length()) {
                for (int j = 0; j < displayCount.length(); j++) {
                    countLayout.addView(new NetworkImageView(getContext()), new LinearLayout.LayoutParams(ScreenUtil.dp2px(19f), ScreenUtil.dp2px(28f)));
                    if (displayCount.length() == countLayout.getChildCount()) {
                        break;
                    }
                }
            } else {
                countLayout.removeAllViews();
            }
        }


        // Above 1 the row pops: it grows to 1.35 times over 100 ms about its bottom-left corner,
        // swaps the digit images at the peak, then shrinks back over 250 ms. Otherwise the images
        // update at once.
        if (count > 1) {
            /*播放计时动画*/
            AnimatorSet animatorSet = new AnimatorSet();

            countLayout.setPivotX(0);
            countLayout.setPivotY(countLayout.getHeight());

            AnimatorSet expandSet = new AnimatorSet();
            expandSet.play(ObjectAnimator.ofFloat(countLayout, View.SCALE_X, 1.0f, 1.35f)).with(ObjectAnimator.ofFloat(countLayout, View.SCALE_Y, 1.0f, 1.35f));
            expandSet.setDuration(100);
            expandSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    NetworkImageView numberView;
                    for (int i = 0; i < countLayout.getChildCount(); i = i + 1) {
                        numberView = (NetworkImageView) countLayout.getChildAt(i);
                        int index = i + 1;
                        if (index <= displayCount.length()) {
                            // Each character of the decimal string is one digit 0 to 9, used
                            // directly as the index into goldImageUrls.
                            int digit = Integer.parseInt(displayCount.substring(i, index));
                            // A digit that matches the tag keeps its image, so only changed
                            // positions reload.
                            if (numberView.getTag() == null || digit != (int) numberView.getTag()) {
                                //按位加载数字图片，tag记录当前数字
                                numberView.noDefaultLoadImage().setImage(goldImageUrls[digit]);
                                numberView.setTag(digit);
                            }
                        }
                    }
                }
            });


            /*收缩动画*/
            AnimatorSet shrinkSet = new AnimatorSet();
            shrinkSet.play(ObjectAnimator.ofFloat(countLayout, View.SCALE_X, 1.35f, 1.0f)).with(ObjectAnimator.ofFloat(countLayout, View.SCALE_Y, 1.35f, 1.0f));
            shrinkSet.setDuration(250);

            animatorSet.playSequentially(expandSet, shrinkSet);
            animatorSet.start();
        } else {


            // Same per-digit update as the animated branch, applied immediately.
            NetworkImageView numberView;
            for (int i = 0; i < countLayout.getChildCount(); i = i + 1) {
                numberView = (NetworkImageView) countLayout.getChildAt(i);
                int index = i + 1;
                if (index <= displayCount.length()) {
                    int digit = Integer.parseInt(displayCount.substring(i, index));
                    if (numberView.getTag() == null || digit != (int) numberView.getTag()) {
                        //按位加载数字图片，tag记录当前数字
                        numberView.noDefaultLoadImage().setImage(goldImageUrls[digit]);
                        numberView.setTag(digit);
                    }
                }
            }
        }
    }


    /**
     * Launches one burst per count; each coin is a new view in goldContainer, removed when its
     * animation ends or is cancelled.
     */
    private void spawnGoldCoins() {
        if (random == null) {
            random = new Random();
        }

        // A count of zero or less draws no coins.
        if (currentCount <= 0) {
            return;
        }
        int dropCount = random.nextInt(4) + 14;//每次14-17个金豆

        for (int i = 0; i < dropCount; i++) {
            // Checked inside the loop, so a missing container stops the burst before any view is
            // made.
            if (goldContainer == null) {
                return;
            }

            final NetworkImageView goldView = getGoldAnimationView();
            //随机终点位置
            int trans_x = random.nextInt(screenWidth) - screenWidth / 2;
            // With the setup sizes this lies in [-200 dp, 300 dp) plus bottomOffset; the path
            // negates it, so positive values end above the start.
            int trans_y = random.nextInt(rewardHeight - ScreenUtil.dp2px(80f)) - rewardOffset + bottomOffset;
            int delay = 0;
            // Only combo ticks after the first stagger coins, by up to 599 ms; other bursts start
            // all coins together.
            if (comboMode && currentCount > 1) {
                //连击模式随机延迟
                delay = random.nextInt(600);
            }
            // Between 700 and 899 ms.
            int duration = 700 + random.nextInt(200);

            // The control point sits halfway across and (|trans_x| + trans_y) / 2 up, so wider
            // throws arc higher: trans_x 200 and trans_y 300 give control (100, -250) and end
            // (200, -300).
            int c_x = (trans_x == 0) ? 0 : trans_x / 2;
            int c_y = Math.abs(trans_x) + trans_y;
            Path mPath = new Path();
            mPath.quadTo(c_x, -c_y / 2, trans_x, -trans_y);//二阶贝塞尔曲线
            final PathMeasure pathMeasure = new PathMeasure(mPath, false);//路径测量类
            // Animating distance along the measured length, not x and y, makes the decelerate
            // interpolator slow the coin along the curve itself.
            ValueAnimator pathAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());//0到总长度线性变化
            pathAnimator.setDuration(duration);
            pathAnimator.setInterpolator(new DecelerateInterpolator());//设置插值器
            pathAnimator.addUpdateListener(animation -> {
                moveAlongPath(pathMeasure, goldView, animation);
            });

            // The three 1.0 keyframes hold the coin opaque for the first two thirds of its
            // progress; it fades out over the last third.
            ObjectAnimator goldAnimator = ObjectAnimator.ofFloat(goldView, View.ALPHA, 1.0f, 1.0f, 1.0f, 0.0f);
            goldAnimator.setDuration(duration);

            /*合并动画，同时播放*/
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(duration);
            animatorSet.playTogether(pathAnimator, goldAnimator);
            // This replaces the earlier setStartDelay, so each coin waits delay ms, which is 0
            // outside combos.
            animatorSet.setStartDelay(delay);
            // Removing the view on both cancel and end stops goldContainer from filling up with
            // finished coins.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (null != goldContainer) {
                        goldContainer.removeView(goldView);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null != goldContainer) {
                        goldContainer.removeView(goldView);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * 沿路径移动视图
     */
    private static void moveAlongPath(final PathMeasure pathMeasure, NetworkImageView target, ValueAnimator animation) {
        // Turns the animated distance into a point on the path; the path starts at (0, 0), so that
        // point becomes a translation from the coin's layout position.
        float currentValue = (float) animation.getAnimatedValue();// 当前的位置
        float[] currentPosition = new float[2];//长度为2的坐标数组，存放控件坐标
        pathMeasure.getPosTan(currentValue, currentPosition, null);// 获取当前的 坐标；
        target.setTranslationX(currentPosition[0]);
        target.setTranslationY(currentPosition[1]);
    }


    /**
     * Builds a coin view and attaches it at the start point; an exception is printed and the view
     * is still returned, possibly unattached.
     */
    private NetworkImageView getGoldAnimationView() {
        if (random == null) {
            random = new Random();
        }
        final NetworkImageView goldView = new NetworkImageView(getContext());
        try {
            int shotSize;
            // Pool values 0–3 pick coin 0 at 20% of sizeBasic, 4–6 coin 1 at 16%, 7–9 coin 2 at
            // 16%, 10–11 coin 3 at 10%.
            int colorPool = random.nextInt(12);
            // sizeBasic is 90 to 119, and integer division gives 18–23 dp, 14–19 dp or 9–11 dp;
            // for example 105 * 20 / 100 = 21, formatted "21.00" and parsed as 21 dp.
            int sizeBasic = 90 + random.nextInt(30);
            String imageUrl;
            // US symbols keep a dot as the decimal point, so Float.parseFloat can read the text in
            // any locale.
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//小数不足2位会以0补足
            if (colorPool < 4) {
                imageUrl = coinImageUrls[0];
                shotSize = ScreenUtil.dp2px(Float.parseFloat(decimalFormat.format(sizeBasic * 20 / 100)));

            } else if (colorPool < 7) {
                imageUrl = coinImageUrls[1];
                shotSize = ScreenUtil.dp2px(Float.parseFloat(decimalFormat.format(sizeBasic * 16 / 100)));

            } else if (colorPool < 10) {
                imageUrl = coinImageUrls[2];
                shotSize = ScreenUtil.dp2px(Float.parseFloat(decimalFormat.format(sizeBasic * 16 / 100)));

            } else {
                imageUrl = coinImageUrls[3];
                shotSize = ScreenUtil.dp2px(Float.parseFloat(decimalFormat.format(sizeBasic * 10 / 100)));

            }

            goldView.setImage(imageUrl);
            // Hidden until its animation starts, which matters while a start delay runs.
            goldView.setAlpha(0.0f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(shotSize, shotSize);
            // rewardHeight minus rewardOffset is 380 dp, so the top margin is 380 dp minus this
            // view's height, plus bottomOffset and 10 dp.
            layoutParams.topMargin = rewardHeight - this.getHeight() - rewardOffset + bottomOffset + ScreenUtil.dp2px(10f);//初始点
            if (positionType == 0) {
                layoutParams.leftMargin = (screenWidth / 2) + extraLeftMargin;
            } else {
                layoutParams.leftMargin = screenWidth / 2;
            }

            // Index 0 puts each new coin beneath the coins already in flight.
            goldContainer.addView(goldView, 0, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goldView;
    }

    /**
     * 播放飞翔的提示文字
     */
    private void playTipsAnimation() {

        // No tip when disabled, without a view or handler, or below count 3.
        if (!tipsEnabled || tipsImage == null) {
            return;
        }

        if (eventHandler == null) {
            return;
        }

        if (currentCount < 3) {
            return;
        }
        String tipsPic = getTipsPic();  //加载提示图片,通过tag来固定随机出来的图片

        // A null or empty picture means no tip this time.
        if (TextUtils.isEmpty(tipsPic)) {
            return;
        }

        tipsImage.noDefaultLoadImage().setImage(tipsPic);

        // Scales from a point 19 dp in from the left edge, on the bottom edge.
        tipsImage.setPivotX(ScreenUtil.dp2px(19f));
        tipsImage.setPivotY(tipsImage.getHeight());

        if (tipsAnimator == null) {
            tipsAnimator = new AnimatorSet();
        }

        // Cancelling lets a new milestone replace the current tip instead of overlapping it.
        if (tipsAnimator.isRunning()) {
            tipsAnimator.cancel();
        }

        /*飞入动画 start*/
        AnimatorSet flyInAnimator = new AnimatorSet();
        flyInAnimator.play(ObjectAnimator.ofFloat(tipsImage, View.SCALE_X, 0.0f, 1.0f)).with(ObjectAnimator.ofFloat(tipsImage, View.SCALE_Y, 0.0f, 1.0f))
                .with(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 0.2f, 1.0f));
        flyInAnimator.setInterpolator(new OvershootInterpolator());
        flyInAnimator.setDuration(300);
        /*飞入动画 end*/

        /*维持动画 start*/
        AnimatorSet displayAnimator = new AnimatorSet();
        displayAnimator.play(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 1.0f, 1.0f));
        displayAnimator.setDuration(1000);
        /*维持动画 end*/

        /*飞出动画 start*/
        AnimatorSet flyOutAnimator = new AnimatorSet();
        flyOutAnimator.play(ObjectAnimator.ofFloat(tipsImage, View.SCALE_X, 1.0f, 0.0f))
                .with(ObjectAnimator.ofFloat(tipsImage, View.SCALE_Y, 1.0f, 0.0f))
                .with(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 1.0f, 0.0f));
        flyOutAnimator.setDuration(300);
        /*飞出动画 end*/

        /*动画序列*/
        tipsAnimator = new AnimatorSet();
        // 300 ms overshoot fly-in, 1 s hold, then 300 ms shrink and fade: 1.6 s in all.
        tipsAnimator.playSequentially(flyInAnimator, displayAnimator, flyOutAnimator);
        tipsAnimator.start();
    }

    /**
     * 更换图片
     */
    private String getTipsPic() {
        // Combo tips follow a fixed order; tips outside a combo are picked at random.
        if (comboMode) {
            if (null == tipPictures || tipPictures.isEmpty()) {
                return null;
            }
            int index;
            // The final count shows the last picture.
            if (currentCount >= targetCount) {
                //最后一次
                index = tipPictures.size() - 1;
            } else if (currentCount > 100 && tipPictures.size() >= 3) {
                // Past count 100, with at least three pictures, successive tips alternate between
                // the third- and second-to-last entries, with the tag as the toggle.
                if (tipsImage.getTag() == null) {
                    index = tipPictures.size() - 3;
                    tipsImage.setTag("1");
                } else {
                    index = tipPictures.size() - 2;
                    tipsImage.setTag(null);
                }
            } else {
                // Otherwise the pictures rotate; with ten, successive tips use entries 0 to 9 and
                // then start again at 0.
                if (tipIndex > tipPictures.size() - 1) {
                    tipIndex = 0;
                    index = tipIndex;
                } else {
                    index = tipIndex;
                }
                tipIndex++;
            }

            return tipPictures.get(index);
        } else {
            if (tipPictures.isEmpty()) {
                return null;
            }
            if (random == null) {
                random = new Random();
            }
            int index = random.nextInt(tipPictures.size());
            return tipPictures.get(index);
        }
    }

    /**
     * 预渲染图片
     */
    public GlobalRewardAnimationView preloadImages() {

        // Only with the new tips config: the amount picture comes from customAmountPicture or the
        // config, and tipPictures is replaced by the combo encourage images. If there are none,
        // the list stays empty and getTipsPic returns null.
        if (configModel != null && configModel.getAuthorFeedbackTipsNew() != null) {
            if (!TextUtils.isEmpty(customAmountPicture)) {
                this.amountPicture = customAmountPicture;
            } else {
                this.amountPicture = configModel.getAmountPicture();
            }
            tipPictures.clear();

            //加载文字的图片
            if (configModel.getAuthorFeedbackTipsNew().getCombo_encourage_items() != null && configModel.getAuthorFeedbackTipsNew().getCombo_encourage_items().size() > 0) {
                for (AuthorFeedBackTips.ComboEncourageItem comboEncourageItem : configModel.getAuthorFeedbackTipsNew().getCombo_encourage_items()) {
                    tipPictures.add(comboEncourageItem.getImage());
                }
            }
            //预加载显示的图片，1。一次 2。连击
            if (configModel.getAuthorFeedbackTipsNew().getClick_random_author_items() != null && configModel.getAuthorFeedbackTipsNew().getClick_random_author_items().size() > 0) {
                // Both sizes are preloaded because getAuthorPic picks the large or small image by
                // layoutStyle.
                for (AuthorFeedBackTips.ClickRandomAuthorItem clickRandomAuthorItem : configModel.getAuthorFeedbackTipsNew().getClick_random_author_items()) {
                    ImageLoader.with(this.getContext()).load(clickRandomAuthorItem.getImage()).preload();
                    ImageLoader.with(this.getContext()).load(clickRandomAuthorItem.getSmallImage()).preload();
                }
            }
            if (configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items() != null && configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items().size() > 0) {
                for (AuthorFeedBackTips.ComboRandomAuthorItem comboRandomAuthorItem : configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items()) {
                    ImageLoader.with(this.getContext()).load(comboRandomAuthorItem.getImage()).preload();
                    ImageLoader.with(this.getContext()).load(comboRandomAuthorItem.getSmallImage()).preload();
                }
            }

        }
        // Digits, coins, the current tip list and the amount picture are preloaded with or without
        // config.
        for (String url : goldImageUrls) {
            ImageLoader.with(this.getContext()).load(url).preload();
        }
        for (String url : coinImageUrls) {
            ImageLoader.with(this.getContext()).load(url).preload();
        }
        for (String url : tipPictures) {
            ImageLoader.with(this.getContext()).load(url).preload();
        }
        ImageLoader.with(this.getContext()).load(amountPicture).preload();

        return this;
    }


    /**
     * 作者语动画
     */
    private void playAuthorAnimation() {
        // Reports the round before any animation: the total is rewardAmount times currentCount,
        // such as 2 × 5 = 10, together with the time since the finger went down.
        if (callback != null) {
            callback.onStateChanged(comboMode, rewardAmount * currentCount, System.currentTimeMillis() - touchStartTime);
        }

        String authorPic = getAuthorPic();
        // Clicks stay off until reset ends the round.
        setClickable(false);
        if (TextUtils.isEmpty(authorPic) || !authorEnabled) {
            // Without an author picture, a single tap resets at once. A combo waits 1 s.
            if (!comboMode) {
                reset();
            } else {
                postDelayed(this::onDelayedFinish, 1000);
            }
            return;
        }
        if (authorAnimator == null) {
            authorAnimator = new AnimatorSet();
        }
        if (authorAnimator.isRunning()) {
            // Cancelling fires the old set's listener, so reset runs here, clearing authorView and
            // the counters.
            authorAnimator.cancel();
        }
        if (authorContainer == null) {
            return;
        }
        authorContainer.removeAllViews();
        // Inflated once per round, since reset sets authorView to null.
        if (authorView == null) {
            authorView = View.inflate(getContext(), layoutStyle == GlobalRewardFrom.COMMENT ? R.layout.content_layout_bottom_bar_reward_author_item : R.layout.content_layout_reward_author_item, null);

            NetworkImageView authorImage = authorView.findViewById(R.id.img_pic);
            authorView.setAlpha(0.0f);


            authorImage.setImage(authorPic);


            NetworkImageView ivHeadImg = authorView.findViewById(R.id.img_head_pic);
            ivHeadImg.setImage(authorHeadPic);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtil.dp2px(12f);
            params.rightMargin = ScreenUtil.dp2px(12f);
            if (layoutStyle != GlobalRewardFrom.COMMENT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            authorView.setLayoutParams(params);
        }

        // The author view starts and ends half a screen off to the left for COMMENT, and to the
        // right otherwise.
        int floatEndX;
        if (layoutStyle != GlobalRewardFrom.COMMENT) {
            floatEndX = screenWidth / 2;
        } else {
            floatEndX = -screenWidth / 2;
        }
        authorContainer.removeAllViews();
        // Detached first because a view can have only one parent.
        if (authorView.getParent() != null) {
            ((RelativeLayout) authorView.getParent()).removeView(authorView);
        }
        authorContainer.addView(authorView);

        /*淡出元素 start*/
        AnimatorSet fadeOutAnimator = new AnimatorSet();
        // Fades the reward panel out before the author picture arrives.
        fadeOutAnimator.play(ObjectAnimator.ofFloat(rewardPanel, View.ALPHA, 1.0f, 0.0f));
        fadeOutAnimator.setDuration(300);
        /*淡出元素 end*/

        /*初始化 start*/
        AnimatorSet initAnimator = new AnimatorSet();
        // A 30 ms jump to the off-screen start position.
        initAnimator.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, floatEndX));
        initAnimator.setDuration(30);
        /*初始化 end*/

        /*飞入 start*/
        AnimatorSet flyInAnimator = new AnimatorSet();
        flyInAnimator.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, 0.0f)).with(ObjectAnimator.ofFloat(authorView, View.ALPHA, 0.0f, 1.0f));
        flyInAnimator.setInterpolator(new OvershootInterpolator());
        flyInAnimator.setDuration(300);
        /*飞入 end*/

        /*悬停 start*/
        AnimatorSet stopAnimator = new AnimatorSet();
        stopAnimator.play(ObjectAnimator.ofFloat(authorView, View.ALPHA, 1.0f, 1.0f));
        stopAnimator.setDuration(1000);
        /*悬停 end*/

        /*飞出 start*/
        AnimatorSet flyOutAnimator = new AnimatorSet();
        flyOutAnimator.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, floatEndX)).with(ObjectAnimator.ofFloat(authorView, View.ALPHA, 1.0f, 0.0f));
        flyOutAnimator.setDuration(300);
        /*飞出 end*/

        /*执行动画序列*/
        authorAnimator = new AnimatorSet();
        // Fade 300 ms, jump 30 ms, fly-in 300 ms, hold 1 s, fly-out 300 ms: 1.93 s, plus a 500 ms
        // start delay in a combo.
        authorAnimator.playSequentially(fadeOutAnimator, initAnimator, flyInAnimator, stopAnimator, flyOutAnimator);
        // A cancel is followed by an end, so reset can run twice; the second call takes its early
        // path because popupLayer is already null.
        authorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                reset();
            }
        });

        if (comboMode) {
            authorAnimator.setStartDelay(500);
        }
        authorAnimator.start();
    }

    /**
     * Runs 1 s after a combo ends without an author picture.
     */
    private void onDelayedFinish() {
        reset();
    }

    /**
     * 更换作者语图片
     */
    private String getAuthorPic() {
        // Without config this returns an empty string, which sends playAuthorAnimation straight to
        // reset.
        if (configModel != null && configModel.getAuthorFeedbackTipsNew() != null) {
            String homeUrl = "";

            if (random == null) {
                random = new Random();
            }
            // Combo rounds pick randomly from combo items and taps from click items; COMMENT takes
            // the large image, other styles the small one. An empty list leaves the empty string.
            if (comboMode) {
                //高频点击流程1.长按提示，2.高频展示 3.作者提示语（淡入淡出）
                if (configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items() != null && configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items().size() > 0) {
                    List<AuthorFeedBackTips.ComboRandomAuthorItem> comboRandomAuthorItems = configModel.getAuthorFeedbackTipsNew().getCombo_random_author_items();
                    int index = random.nextInt(comboRandomAuthorItems.size());
                    homeUrl = layoutStyle == GlobalRewardFrom.COMMENT ? comboRandomAuthorItems.get(index).getImage() : comboRandomAuthorItems.get(index).getSmallImage();
                }
            } else {
                //单一次流程 1.点赞，2.作者语
                if (configModel.getAuthorFeedbackTipsNew().getClick_random_author_items() != null && configModel.getAuthorFeedbackTipsNew().getClick_random_author_items().size() > 0) {
                    List<AuthorFeedBackTips.ClickRandomAuthorItem> clickRandomAuthorItems = configModel.getAuthorFeedbackTipsNew().getClick_random_author_items();
                    int index = random.nextInt(clickRandomAuthorItems.size());
                    homeUrl = layoutStyle == GlobalRewardFrom.COMMENT ? clickRandomAuthorItems.get(index).getImage() : clickRandomAuthorItems.get(index).getSmallImage();
                }
            }
            return homeUrl;
        }
        return "";
    }

    @SuppressLint("HandlerLeak")
    class RewardHandler extends Handler {
        /**
         * Lets the handler ignore messages once the view has been collected; the field reads below
         * go through the enclosing instance.
         */
        WeakReference<GlobalRewardAnimationView> viewRef;

        RewardHandler(GlobalRewardAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            if (msg.what == 100) {
                // At the target the final tip plays, and the author animation follows 1 s later
                // through 102.
                if (currentCount >= targetCount) {
                    // 最后一次
                    playTipsAnimation();
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessageDelayed(102, 1000);
                    }
                } else {
                    // Finger still down: tick again. Lifted: end the round.
                    if (touchMoving) {
                        scheduleNextTick();
                    } else { //播放作者语动画
                        playAuthorAnimation();
                    }
                }
            } else {
                // Any message other than 100 ends the round with the author animation.
                playAuthorAnimation();

            }
        }
    }


    /**
     * 奖励类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalRewardModel {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalRewardFrom {
        /**
         * Values for layoutStyle; the shown code compares only against COMMENT.
         */
        int COMMENT = 0;//评论区左随机
        int CONTENT_LEFT = 1; //左随机
        int CONTENT_CENTER = 2; //中间
        int SHORT_VIDEO = 3; //小视频
    }

    /**
     * Read by preloadImages and getAuthorPic; when null, getAuthorPic returns an empty string.
     */
    private RewardFreeNumConfigModel configModel;

    /**
     * Ends a round; it can run more than once per round, as shown in the author listener.
     */
    public void reset() {
        currentCount = 0;
        // A milestone of 1 makes the first tap after a reset a milestone; a long press sets its
        // own values.
        milestoneStep = 1;
        nextMilestone = 1;
        // When popupLayer is null, this clears comboMode, turns clicks back on and returns.
        if (popupLayer == null) {
            comboMode = false;
            setClickable(true);
            return;
        }
        comboMode = false;
        // Nulling authorView forces a fresh inflate for the next author animation.
        authorView = null;
        /*清除动画及子元素*/
        authorContainer.removeAllViews();
        if (goldContainer != null) {
            // Stops the coin animations and drops every coin view.
            for (int i = 0; i < goldContainer.getChildCount(); i++) {
                goldContainer.getChildAt(i).clearAnimation();
            }
            goldContainer.clearAnimation();
            goldContainer.removeAllViews();
        }
        if (tipsImage != null) {
            tipsImage.clearAnimation();
        }
        popupLayer.clearAnimation();
        popupLayer.removeAllViews();
        // Detaching and then nulling the layer means a second reset takes the early path.
        if (parentContainer != null) {
            parentContainer.removeView(popupLayer);
        }
        popupLayer = null;
        setClickable(true);
    }
}
