package com.zenlarex.cydarex.content.videodetail.timer;

import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * Description: 上下视频切换监听
 */
public interface OnVideoNavigationListener {

	/** 点击上一个 */
	void onClickPrevious(NewsItemModel newsItemModel);

	/** 点击下一个 */
	void onClickNext(NewsItemModel newsItemModel);

	/** 手动取消自动播放 */
	void onClickCancelAutoPlay();

}
