/*
 * Shows a modal reward dialog for a treasure-box result. The constructor inflates the layout and
 * turns off back-press and outside-tap cancelling. It then wires the views and fills in the reward
 * text. bindResult builds two styled spans from the result and sends a show event. The close
 * button's click handler is the only way out.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.span.SpanUtils;
import com.zenlarex.open.common.report.EventTracker;

public class OpenTreasureDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private NetworkImageView titleIcon;
    private TextView titleText;
    private TextView subTitleText;
    /**
     * Image address for the title icon; initViews loads it before any result text is bound.
     */
    String titleIconUrl="https://cdn.example/png/icon_open_treasure_box_dialog_title.png";

    public OpenTreasureDialog(@NonNull Context context, TaskCenterTreasureBoxCompleteModel result) {
        super(context, R.style.AlphaDialog);
        View rootView = LayoutInflater.from(context).inflate(com.zenlarex.kuailaikan.news.R.layout.dialog_open_treasure_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, the close button in onClick is the one way to dismiss the
        // dialog.
        setCancelable(false);
        // initViews must run before bindResult, because bindResult writes into the text views that
        // initViews looks up.
        initViews(rootView);
        bindResult(result);
    }

    private void initViews(View rootView) {
        closeButton = rootView.findViewById(com.zenlarex.kuailaikan.news.R.id.img_dialog_close);
        titleIcon=rootView.findViewById(com.zenlarex.kuailaikan.news.R.id.img_title_icon);
        titleIcon.setImage(titleIconUrl);
        titleText = rootView.findViewById(com.zenlarex.kuailaikan.news.R.id.tv_dialog_title);
        subTitleText = rootView.findViewById(com.zenlarex.kuailaikan.news.R.id.tv_dialog_sub_title);
        closeButton.setOnClickListener(this);
    }

    public void bindResult(TaskCenterTreasureBoxCompleteModel result) {
        SpanUtils.Builder spnBuilder = SpanUtils.builder();
        // A large "+N" is followed by a smaller "金币" (coins) label. For example, a reward of 50
        // reads "+50金币", with the number at size 48 and the label at size 20.
        spnBuilder.append("+" + result.getRewardAmount()).setTextSize(48)
                .append("金币").setTextSize(20);
        titleText.setText(spnBuilder.build());


        SpanUtils.Builder sub = SpanUtils.builder();
        // Grey lead-in text saying the total includes the box-opening bonus, followed by the extra
        // amount in red, e.g. "10金币".
        sub.append("含开启宝箱额外奖励").setColor(Color.parseColor("#666666"))
                .append(result.getExtraAmount() + "金币").setColor(Color.parseColor("#FF5841"));

        subTitleText.setText(sub.build());
        // isDouble is sent as "1" or "0". amount joins both values with a plus sign, so reward 50
        // and extra 10 give "50+10".
        new EventTracker.Builder().setEvent("task_treasure_box_dialog_show")
                .putExtra("isDouble",result.isDouble()?"1":"0")
                .putExtra("amount",result.getRewardAmount()+"+"+result.getExtraAmount())
                .send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenlarex.kuailaikan.news.R.id.img_dialog_close:
                dismiss();
                break;
        }
    }
}
