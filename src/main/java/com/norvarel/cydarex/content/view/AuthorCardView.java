/*
 * A horizontal strip of author cards backed by a RecyclerView. setData copies the given authors
 * into the models list that the adapter reads directly, appends one extra entry marked by a fixed
 * member id and refreshes the adapter. The adapter uses that id to pick the "more" layout for the
 * extra entry. Binding an author card sets its live tag, avatar, name, description, verification
 * icon and follow button, then installs a click handler that reports the click and opens the
 * landing link for live authors, and reports an exposure. Reports carry the algorithm id, host id,
 * cid and cmd set through the setters, plus codes from ReportMetric.
 */
package com.norvarel.cydarex.content.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qkui.view.QkFrameLayout;
import com.norvarel.cydarex.content.ContentItemAnimator;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.WemediaMemberModel;
import com.norvarel.cydarex.content.report.ContentReporter;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorCardView extends FrameLayout {
    private RecyclerView recyclerView;
    private AuthorCardAdapter adapter;
    /**
     * Shared by reference with the adapter. setData changes this list in place instead of
     * replacing it, so the adapter keeps reading the same list.
     */
    private List<WemediaMemberModel> models = new ArrayList<>();
    /**
     * algorithmId, hostId, cid and cmd stay 0 or null until set. Reports use whatever values they
     * hold at the moment a card is bound or clicked.
     */
    private int algorithmId;
    private String hostId;
    private int cid;
    private int cmd;

    /**
     * Final and returned by getReportMetric. Its codes are private, so only code in this file can
     * read them.
     */
    private final ReportMetric reportMetric = new ReportMetric();

    public ReportMetric getReportMetric() {
        return reportMetric;
    }


    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Event codes for the reports; exposure and click both send 716.
     */
    public static class ReportMetric {
        private int exposureCode = 716;
        private int clickCode = 716;
        private int detailCode = 718;
        private int defaultCode = 0;
    }

    public AuthorCardView(Context context) {
        this(context, null);
    }

    public AuthorCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and sets up the list inside the constructor, so the RecyclerView and the
     * adapter exist before setData is called.
     */
    public AuthorCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_author_card, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.author_list);
        recyclerView.setItemAnimator(new ContentItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds an 8dp gap to the right of every item, the last one included, to space the cards
        // apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, ScreenUtil.dip2px(8f), 0);
            }
        });
        // The adapter receives the same models list, not a copy.
        adapter = new AuthorCardAdapter(models);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<WemediaMemberModel> authorList) {
        // Null or empty input is ignored and the current cards stay, so this method cannot empty
        // the strip.
        if (authorList == null || authorList.isEmpty()) {
            return;
        }

        models.clear();

        // The extra entry has only its member id set, and getItemViewType recognizes it by that
        // id. For example, three authors give four rows, and the fourth row is the "more" entry.
        WemediaMemberModel moreItem = new WemediaMemberModel();
        moreItem.setMemberId("type_more_id_100");

        models.addAll(authorList);
        models.add(moreItem);

        // A full refresh rebinds every visible card, and each author bind sends another exposure
        // report.
        adapter.notifyDataSetChanged();
    }

    private class AuthorCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<WemediaMemberModel> members;

        public AuthorCardAdapter(List<WemediaMemberModel> members) {
            this.members = members;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 2 builds the "more" holder, and any other type builds an author card
            // holder.
            if (viewType == 2) {
                return new AuthorMoreViewHolder(inflater.inflate(R.layout.item_author_more, parent, false));
            }
            return new AuthorCardViewHolder(inflater.inflate(R.layout.item_author_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The casts rely on getItemViewType returning the same type that onCreateViewHolder
            // used to build the holder at this position.
            switch (getItemViewType(position)) {
                case 1:
                    bindAuthorCard((AuthorCardViewHolder) holder, position);
                    break;
                case 2:
                    bindMoreItem((AuthorMoreViewHolder) holder, position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 for an empty list, although getItemCount then returns 0 so no row asks for
            // a type. Otherwise the fixed member id alone selects type 2.
            if ((members == null || members.isEmpty())
                    || TextUtils.equals("type_more_id_100", members.get(position).getMemberId())) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return members != null ? members.size() : 0;
        }

        /**
         * Skips null entries. An author of type "live" shows the live tag, and tapping that card
         * opens the author's landing link.
         */
        private void bindAuthorCard(final AuthorCardViewHolder holder, final int position) {
            if (members == null || members.isEmpty()) {
                return;
            }

            final WemediaMemberModel model = members.get(position);
            if (model == null) {
                return;
            }

            //是否是直播类型
            if (TextUtils.equals(model.getType(), "live")) {
                holder.liveTag.setVisibility(View.VISIBLE);
            } else {
                holder.liveTag.setVisibility(View.GONE);
            }

            holder.avatarView.setBorder(ScreenUtil.dp2px(1.0F),
                    ContextCompat.getColor(AuthorCardView.this.getContext(), R.color.content_black_alpha_30))
                    .setError(R.drawable.icon_userhome_avatar_default)
                    .setPlaceHolder(R.drawable.icon_userhome_avatar_default)
                    .setImage(model.getAvatar());

            holder.titleView.setText(model.getNickname());
            holder.descView.setText(model.getDescription());
            holder.verifyIcon.setVisibility(model.isVerified() ? View.VISIBLE : View.GONE);
            holder.attentionLayout.setVisibility(View.VISIBLE);

            updateFollowState(holder, model.isFollow());

            // Tapping the card sends the click report first. Only for live authors does it then
            // reload the plugin with the landing link; other authors get only the report.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportClick(model);

                    if (TextUtils.equals(model.getType(), "live")) {
                        FeedUtils.reloadPlugin(view.getContext(), model.getLandLink());
                    }
                }
            });

            holder.attentionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Exposure is reported on every bind, so a card that scrolls back into view, or a
            // refresh, reports it again.
            reportExposure(model);
        }

        /**
         * Resets the button to its idle look by showing the text and hiding the progress bar, then
         * styles it by state. The followed state uses the gray_F5F5F5 background, the followed
         * string, the 626665 text color and no icon. The other state uses the color_00C882
         * background, white follow text and the add-follow icon.
         */
        public void updateFollowState(AuthorCardViewHolder holder, boolean followed) {
            holder.attentionText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            if (followed) {
                holder.attentionLayout.getHelper().setBackgroundColor(ContextCompat.getColor(AuthorCardView.this.getContext(),
                        R.color.gray_F5F5F5));
                holder.attentionText.setText(R.string.followed);
                holder.attentionText.setTextColor(ContextCompat.getColor(AuthorCardView.this.getContext(),
                        R.color.content_color_626665));
                holder.attentionText.setCompoundDrawables(null, null, null, null);
            } else {
                holder.attentionLayout.getHelper().setBackgroundColor(ContextCompat.getColor(AuthorCardView.this.getContext(),
                        R.color.color_00C882));
                holder.attentionText.setText(R.string.follow);
                holder.attentionText.setTextColor(ContextCompat.getColor(AuthorCardView.this.getContext(),
                        R.color.white));
                Drawable drawable = ContextCompat.getDrawable(AuthorCardView.this.getContext(), R.drawable.icon_add_follow);
                // setCompoundDrawables draws a drawable only within its bounds, so the icon is
                // sized to its minimum width and height first; with empty bounds it would not
                // show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.attentionText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        private void bindMoreItem(final AuthorMoreViewHolder holder, final int position) {
            holder.moreTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Holds the views of one author card. The constructor sets the item height to 168dp and the
     * avatar to 54dp square through their layout params.
     */
    static class AuthorCardViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView avatarView;
        public ImageView verifyIcon;
        public TextView titleView;
        public TextView descView;
        public QkFrameLayout attentionLayout;
        public TextView attentionText;
        public ProgressBar progressBar;
        public View liveTag;

        public AuthorCardViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_iv);
            verifyIcon = itemView.findViewById(R.id.verify_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            descView = itemView.findViewById(R.id.desc_tv);
            attentionLayout = itemView.findViewById(R.id.attention_layout);
            attentionText = itemView.findViewById(R.id.attention_tv);
            progressBar = itemView.findViewById(R.id.attention_progress_bar);
            liveTag = itemView.findViewById(R.id.v_att_live_tag);

            itemView.getLayoutParams().height = ScreenUtil.dp2px(168.0F);
            avatarView.getLayoutParams().height = ScreenUtil.dp2px(54.0F);
            avatarView.getLayoutParams().width = ScreenUtil.dp2px(54.0F);
        }
    }

    static class AuthorMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView moreTextView;

        public AuthorMoreViewHolder(View itemView) {
            super(itemView);
            moreTextView = itemView.findViewById(R.id.author_more_tv);
        }
    }

    /**
     * Puts al_id, authorid and author_type into JSON and sends them with the exposure code and cid
     * as a string. putOpt skips null values, so a missing author id or type is left out of the
     * report. The author id is also logged at error level on every exposure.
     */
    private void reportExposure(WemediaMemberModel model) {
        if (model == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("al_id", algorithmId);
            jsonObject.putOpt("authorid", model.getAuthorId());
            jsonObject.putOpt("author_type", model.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through ContentReporter.reportFailure, with an empty string as the fourth argument.
        ContentReporter.reportFailure(cmd, reportMetric.exposureCode, String.valueOf(cid),
                "", jsonObject.toString());
        Log.e("author_card", "作者卡片曝光, 作者ID：" + model.getAuthorId());
    }

    /**
     * Click reports use the keys author_id, content_id (the host id) and author_type and are sent
     * through reportWithExtras with the click code. cid becomes a string by concatenation, e.g. 12
     * gives "12".
     */
    private void reportClick(WemediaMemberModel model) {
        if (model == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("author_id", model.getAuthorId());
            jsonObject.putOpt("content_id", hostId);
            jsonObject.putOpt("author_type", model.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ContentReporter.reportWithExtras(cmd, reportMetric.clickCode, cid + "",
                "", jsonObject.toString());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
