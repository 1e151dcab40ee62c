/*
 * Provides three server calls for the task screen: load task-center info, claim a task's coin
 * reward by id, and load the sign-in popup. Each gets the API from the shared RetrofitClient and
 * applies RxJavaUtils.ioMainTransformer. It then passes the subscription to BaseViewModel.add when
 * a caller subscribes, and unwraps the response with apiResultMapper.
 */
package com.zenlarex.cydarex.taskcenter.viewmodel;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;
import com.zenlarex.cydarex.taskcenter.arch.BaseViewModel;
import com.zenlarex.cydarex.taskcenter.bean.SignPopupInfo;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterBean;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterGetCoinBean;

import io.reactivex.Observable;

/** 任务中心ViewModel. */
public class TaskCenterViewModel extends BaseViewModel {

  public Observable<TaskCenterBean> loadTaskCenter() {
    return RetrofitClient.getInstance(App.get())
        .getApi()
        .getTaskCenterInfo()
        .compose(RxJavaUtils.ioMainTransformer())
        .doOnSubscribe(this::add)
        .map(RxJavaUtils.apiResultMapper());
  }

  /**
   * taskId goes unchanged to receiveTaskReward, and no null or empty check happens here.
   */
  public Observable<TaskCenterGetCoinBean> claimCoin(String taskId) {
    return RetrofitClient.getInstance(App.get())
        .getApi()
        .receiveTaskReward(taskId)
        .compose(RxJavaUtils.ioMainTransformer())
        .doOnSubscribe(this::add)
        .map(RxJavaUtils.apiResultMapper());
  }

  public Observable<SignPopupInfo> loadSignPopup() {
    return RetrofitClient.getInstance(App.get())
        .getApi()
        .getSignReward()
        .compose(RxJavaUtils.ioMainTransformer())
        .doOnSubscribe(this::add)
        .map(RxJavaUtils.apiResultMapper());
  }
}
