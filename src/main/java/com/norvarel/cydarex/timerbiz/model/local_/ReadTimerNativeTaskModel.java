/*
 * Pairs the reading task now being timed with the read configuration and the time already spent on
 * it, so the state can be serialized. passedTime is volatile, so a value written by one thread is
 * seen by others.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerTaskModel;

import java.io.Serializable;

public class ReadTimerNativeTaskModel implements Serializable {

    private static final long serialVersionUID = -4335119594622841420L;

    public ReadTimerTaskModel curTask;
    public ReadTimerReadConfigModel readConfigModel;
    public volatile long passedTime = 0L;

    @Override
    public String toString() {
        // Dereferences curTask and readConfigModel directly, so both must be set before this is
        // logged.
        return String.format("[ReadTimerNativeTaskModel] curTask: time:%d,nodes:%d, amount:%d, readConfigModel: singleLimit:%d,readRate:%d, readRandom:%d, h5_url:%s, passedTime:%d",
                curTask.time, curTask.node, curTask.amount, readConfigModel.singleLimit, readConfigModel.readRate, readConfigModel.readRandom, readConfigModel.coinsH5Uri, passedTime);
    }
}
