package com.norvarel.cydarex.content.base.service.template;

import android.support.annotation.Keep;
import android.view.View;

/**
 * A feed list item view that binds one data item.
 */
@Keep
public interface IFeedItem<Data> {

    void bindData(Data bean, int pos);

    View getItemView();

    int getTplId();

    Data getData();

    void onItemCreated(IPageProvider pageController);
}
