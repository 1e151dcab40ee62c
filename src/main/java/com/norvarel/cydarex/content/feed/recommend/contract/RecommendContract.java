package com.norvarel.cydarex.content.feed.recommend.contract;

import com.norvarel.framework.common.mvp.IPresenter;
import com.norvarel.framework.common.mvp.IView;

/**
 * The recommend video list: RecommendPresenter drives a RecommendContractView.
 */
public interface RecommendContract {

    interface RecommendContractView extends IView {

        /** No data at all on the first page. */
        void showEmptyView(String msg);

        /** A later page brought nothing more. */
        void showLoadMoreEnd();

        /** count new rows were appended to the presenter's items. */
        void notifyDataAdded(int count);
    }

    interface Presenter extends IPresenter {

        void attachView(IView view);

        void initRepository();
    }
}
