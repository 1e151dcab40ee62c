/*
 * Renders one feed card whose model carries a list of child news items: the first child fills a
 * large cover area and up to three more fill right-hand slots. onBindData first picks between a
 * tinted-background style and the default style, then hands each child to bindBigImage or
 * bindSmallImage. Both of those go through bindTitle, register a click that opens the child, and
 * report the child as shown. Root padding is read once in the constructor, so the default style
 * can restore it after a recycled holder was bound with a background color.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.content.base.observable.ClickThrottle;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.utils.RelativeTimeUtils;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.Date;
import java.util.Locale;

public class BigCardItem extends FeedItemHolder {
	private View rootView, topDividing, bottomDividing;
	private ConstraintLayout bigImgLayout, rightImgOneLayout, rightImgTwoLayout, rightImgThreeLayout;
	/**
	 * Padding from the inflated layout, captured before any bind changes it; the default-style
	 * branch of onBindData writes these values back.
	 */
	private int rootPaddingLeft, rootPaddingTop, rootPaddingRight, rootPaddingBottom;

	public BigCardItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
		super(parent, inflater.inflate(R.layout.tpl_news_bigcard, parent, false), viewType);

		rootView = getItemView().findViewById(R.id.inew_tpl_bigcard_root_view);// 根View
		rootPaddingLeft = rootView.getPaddingLeft();
		rootPaddingTop = rootView.getPaddingTop();
		rootPaddingRight = rootView.getPaddingRight();
		rootPaddingBottom = rootView.getPaddingBottom();
		topDividing = getItemView().findViewById(R.id.item_top_dividing);// 上部分割线
		bottomDividing = getItemView().findViewById(R.id.item_bottom_dividing);// 底部分割线
		bigImgLayout = (ConstraintLayout) getItemView().findViewById(R.id.item_big_img);
		rightImgOneLayout = (ConstraintLayout) getItemView().findViewById(R.id.item_right_img_one);
		rightImgTwoLayout = (ConstraintLayout) getItemView().findViewById(R.id.item_right_img_two);
		rightImgThreeLayout = (ConstraintLayout) getItemView().findViewById(R.id.item_right_img_three);
	}

	@Override public void onItemCreated(IPageProvider pageProvider) {
		super.onItemCreated(pageProvider);
	}

	private void openDetail(NewsItemModel item) {
		FeedItemHelper.openItem(BigCardItem.this, item);
	}

	@Override public void onBindData(final NewsItemModel model, final int position) {
		// A null model or an empty child list returns before touching any view, so a recycled
		// holder keeps whatever the previous bind left on screen.
		if (model == null || model.list == null || model.list.size() == 0) {
			return;
		}
		// A non-empty bgColor selects the tinted style: the background comes from the model color,
		// there is only 16 dp of bottom padding, both dividers are hidden and each right slot gets
		// 10 dp side padding. Color.parseColor throws IllegalArgumentException for a string it
		// cannot read, and the exception is not caught here.
		boolean bgColor = !TextUtils.isEmpty(model.bgColor);
		if (bgColor) {
			rootView.setBackgroundColor(Color.parseColor(model.bgColor));
			rootView.setPadding(0, 0, 0, ScreenUtil.dp2px(16.0F));
			topDividing.setVisibility(View.GONE);
			bottomDividing.setVisibility(View.GONE);
			rightImgOneLayout.setPadding(ScreenUtil.dp2px(10.0F), 0, ScreenUtil.dp2px(10.0F), 0);
			rightImgTwoLayout.setPadding(ScreenUtil.dp2px(10.0F), 0, ScreenUtil.dp2px(10.0F), 0);
			rightImgThreeLayout.setPadding(ScreenUtil.dp2px(10.0F), 0, ScreenUtil.dp2px(10.0F), 0);
		} else {
			// Every value the tinted branch changed is reset, because holders are reused across
			// cards with and without a color.
			rootView.setBackgroundResource(R.drawable.selector_white_gray);
			rootView.setPadding(rootPaddingLeft, rootPaddingTop, rootPaddingRight, rootPaddingBottom);
			topDividing.setVisibility(View.VISIBLE);
			bottomDividing.setVisibility(View.VISIBLE);
			rightImgOneLayout.setPadding(0, 0, 0, 0);
			rightImgTwoLayout.setPadding(0, 0, 0, 0);
			rightImgThreeLayout.setPadding(0, 0, 0, 0);
		}
		// Children map by index: 0 goes to the big image and 1 to 3 go to the right slots. With a
		// list of two, the big image and the first slot are bound, and slots two and three are
		// hidden until bindSmallImage makes them visible on a later bind.
		if (model.list.size() > 0) {
			NewsItemModel itemModel = model.list.get(0);
			// The child is changed in place to carry the parent card's template id and channel id,
			// so the open and show-report calls receive them on the child itself.
			itemModel.setTplId(model.getTplId());
			itemModel.channelId = model.channelId;
			bindBigImage(bigImgLayout, bgColor, position, itemModel);
		} else {
			rootView.setVisibility(View.GONE);
		}
		if (model.list.size() > 1) {
			NewsItemModel itemModel = model.list.get(1);
			itemModel.setTplId(model.getTplId());
			itemModel.channelId = model.channelId;
			bindSmallImage(rightImgOneLayout, itemModel, position);
		} else {
			rightImgOneLayout.setVisibility(View.GONE);
		}
		if (model.list.size() > 2) {
			NewsItemModel itemModel = model.list.get(2);
			itemModel.setTplId(model.getTplId());
			itemModel.channelId = model.channelId;
			bindSmallImage(rightImgTwoLayout, itemModel, position);
		} else {
			rightImgTwoLayout.setVisibility(View.GONE);
		}
		if (model.list.size() > 3) {
			NewsItemModel itemModel = model.list.get(3);
			itemModel.setTplId(model.getTplId());
			itemModel.channelId = model.channelId;
			bindSmallImage(rightImgThreeLayout, itemModel, position);
		} else {
			rightImgThreeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧大图
	 *
	 * @param mContainer
	 * @param isNoTransparency
	 * @param position
	 */
	private void bindBigImage(View mContainer, boolean isNoTransparency, int position, final NewsItemModel newsItem) {
		final NetworkImageView cardTitleImage = mContainer.findViewById(R.id.card_title_img_pic);// 标题bg
		NetworkImageView coverImg = mContainer.findViewById(R.id.itme_big_img_cover);// 封面图片
		TextView titleTv = mContainer.findViewById(R.id.itme_big_img_title);// 标题
		// isNoTransparency is the bgColor flag from onBindData: true picks the white title
		// background, false the black one.
		if (isNoTransparency) {
			cardTitleImage.setBackgroundResource(R.mipmap.img_news_bigcard_title_white);
		} else {
			cardTitleImage.setBackgroundResource(R.mipmap.img_news_bigcard_title_black);
		}

		final String[] cover = newsItem.getCover();
		// Only the first cover URL is used; a missing or empty array passes null to the image
		// view.
		coverImg.setImage(cover != null && cover.length > 0 ? cover[0] : null);
		// Content type 3 marks a video, which turns on the play overlay below.
		boolean isVideo = newsItem.getContentType() == 3;
		bindTitle(titleTv, newsItem);
		titleTv.setEnabled(!newsItem.isRead());
		// 模板大图点击事件
		ClickThrottle.create(coverImg).setThrottledClickListener(new ClickThrottle.ClickCallback() {
			@Override public void onClick(View view) {
				openDetail(newsItem);
			}
		});
		LinearLayout llPlay = (LinearLayout) mContainer.findViewById(R.id.ll_play);
		// 是否视频
		if (isVideo) {
			llPlay.setVisibility(View.VISIBLE);
			TextView tvTime = (TextView) mContainer.findViewById(R.id.inew_text_video_time);
			ImageView playIcon = (ImageView) mContainer.findViewById(R.id.inew_img_play);
			playIcon.setImageResource(R.mipmap.icon_play_button_style);

			final String duration = newsItem.getVideoTime();
			// A duration that is empty or exactly "0" clears the label instead of showing it.
			if (!TextUtils.isEmpty(duration) && !"0".equals(duration)) {
				tvTime.setText(duration);
			} else {
				tvTime.setText("");
			}
		} else {
			llPlay.setVisibility(View.GONE);
		}

		// Reported once per bind of the big image, with the card's adapter position rather than
		// the child's index.
		FeedItemHelper.reportItemShow(BigCardItem.this, newsItem, position);
	}

	/**
	 * 设置右侧小图
	 *
	 * @param itemView View
	 * @param newsItem NewsItemModel
	 * @param position int
	 */
	public void bindSmallImage(View itemView, final NewsItemModel newsItem, int position) {
		// A null child hides its slot. Otherwise the slot is made visible again, undoing a GONE
		// left by an earlier, shorter list.
		if (newsItem == null) {
			itemView.setVisibility(View.GONE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		NetworkImageView ivCover = (NetworkImageView) itemView.findViewById(R.id.iv_cover);
		LinearLayout llImageNum = (LinearLayout) itemView.findViewById(R.id.ll_images_num);
		TextView tvPicNum = (TextView) itemView.findViewById(R.id.tv_pic_count);
		TextView tvVideoDuration = (TextView) itemView.findViewById(R.id.tv_video_time);
		TextView tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
		TextView tvCmtNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
		TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);

		// 标题
		bindTitle(tvTitle, newsItem);

		// 封面图
		final String[] cover = newsItem.getCover();
		ivCover.setImage(cover != null && cover.length > 0 ? cover[0] : null);

		// 图片个数、视频时长
		boolean isVideo = newsItem.getContentType() == 3;
		// Videos show the duration label and hide the image count. Other items show the count,
		// e.g. "4图" for four image models. A null image list hides the count entirely, while an
		// empty list shows "0图".
		if (isVideo) {
			llImageNum.setVisibility(View.GONE);
			tvVideoDuration.setVisibility(View.VISIBLE);
			String duration = newsItem.getVideoTime();
			if (isVideo && !TextUtils.isEmpty(duration) && !"0".equals(duration)) {
				tvVideoDuration.setText(duration);
			} else {
				tvVideoDuration.setText("");
			}
		} else {
			llImageNum.setVisibility(View.VISIBLE);
			tvVideoDuration.setVisibility(View.GONE);
			if (newsItem.imageItemModels != null) {
				String imageNum = String.format(Locale.getDefault(), "%d图", newsItem.imageItemModels.size());
				tvPicNum.setText(imageNum);
			} else {
				llImageNum.setVisibility(View.GONE);
			}
		}

		// 来源
		String source = newsItem.getSource();
		// Whitespace-only sources are hidden. Longer names are cut to 10 characters plus "...", so
		// a 14-character source shows as 13 characters. The untrimmed text is what gets displayed.
		if (source != null && !TextUtils.isEmpty(source.trim())) {
			if (source.length() > 10) {
				source = source.substring(0, 10) + "...";
			}
			tvFrom.setText(source);
			tvFrom.setVisibility(View.VISIBLE);
		} else {
			tvFrom.setVisibility(View.GONE);
		}

		// 评论
		tvCmtNum.setVisibility(View.GONE);
		// 发布时间
		Date curDate = new Date();
		// Show time is treated as seconds and scaled to milliseconds, so a showTime of 60 becomes
		// 60000 ms. When publishTime is present it takes precedence and is parsed as milliseconds,
		// as it stands.
		Date showDate = new Date(newsItem.getShowTime() * 1000L);
		Date publishDate;
		if (!TextUtils.isEmpty(newsItem.publishTime)) {
			publishDate = new Date(Long.valueOf(newsItem.publishTime));
		} else {
			publishDate = showDate;
		}
		// The relative text is computed against the moment of this bind, not refreshed later.
		tvTime.setText(RelativeTimeUtils.getRelativeTime(curDate, publishDate));

		// 条目点击事件
		ClickThrottle.create(itemView).setThrottledClickListener(new ClickThrottle.ClickCallback() {
			@Override
			public void onClick(View view) {
				openDetail(newsItem);

			}
		});

		// Each small slot reports its own show event, so a card with four children sends four
		// reports per bind: one from the big image and one per slot.
		FeedItemHelper.reportItemShow(BigCardItem.this, newsItem, position);
	}

	/**
	 * 设置标题
	 *
	 * @param mContainer
	 * @param itemModel
	 */
	public void bindTitle(TextView mContainer, NewsItemModel itemModel) {
		mContainer.setText(itemModel.getTitle());
		// Title size comes from the page provider, applied in dip; null or NaN leaves the layout's
		// size in place. Read items are set disabled, which a state-dependent text color can show.
		Float size = getPageProvider().getTitleSize();
		if (size != null && !size.isNaN()) {
			mContainer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
		mContainer.setEnabled(!itemModel.isRead());
	}

}
