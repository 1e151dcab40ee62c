// Stand-in for the iclicash CPC ad SDK: callback of a task-center refresh.
package com.iclicash.advlib.ui.front;

public interface TaskCenterRefreshListener {

    void onRefreshFinish();
}
