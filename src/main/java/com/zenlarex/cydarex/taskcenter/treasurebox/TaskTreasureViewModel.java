/*
 * Wraps the three treasure-box API calls in one shared chain. Each applies the shared transformer
 * and registers its subscription's disposable with the base view model. Each then unwraps the API
 * result with the shared mapper. Nothing is requested until a caller subscribes.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import com.norvarel.framework.core.common.App;
import com.zenlarex.cydarex.elder.core.RetrofitClient;
import com.zenlarex.cydarex.elder.utils.RxJavaUtils;
import com.zenlarex.cydarex.taskcenter.arch.BaseViewModel;

import io.reactivex.Observable;

public class TaskTreasureViewModel extends BaseViewModel {

    public Observable<TaskCenterTreasureBoxModel> loadTaskList() {
        return RetrofitClient.getInstance(App.get())
                .getApi()
                .getTreasureBoxInfo()
                .compose(RxJavaUtils.ioMainTransformer())
                .doOnSubscribe(this::addDisposable)
                .map(RxJavaUtils.apiResultMapper());
    }


    public Observable<TaskCenterTreasureBoxCompleteModel> openTreasureBox() {
        return RetrofitClient.getInstance(App.get())
                .getApi()
                .openTreasureBox()
                .compose(RxJavaUtils.ioMainTransformer())
                .doOnSubscribe(this::addDisposable)
                .map(RxJavaUtils.apiResultMapper());
        
    }

    /**
     * The key comes from the task list's ad callback, through TaskTreasureBox.openTask, and is
     * passed unchanged to the request.
     */
    public Observable<TaskCenterTreasureBoxCompleteModel> completeTask(String key) {
        return RetrofitClient.getInstance(App.get())
                .getApi()
                .completeTreasureBox(key)
                .compose(RxJavaUtils.ioMainTransformer())
                .doOnSubscribe(this::addDisposable)
                .map(RxJavaUtils.apiResultMapper());
    }
}
