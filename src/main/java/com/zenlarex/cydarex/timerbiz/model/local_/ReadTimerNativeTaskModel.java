/*
 * Holds the timer task in progress, together with the reading configuration and the time already
 * spent on it, as a serializable value.
 */
package com.zenlarex.cydarex.timerbiz.model.local_;

import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerTaskModel;

import java.io.Serializable;

public class ReadTimerNativeTaskModel implements Serializable {

    private static final long serialVersionUID = -4335119594622841420L;

    public ReadTimerTaskModel curTask;

    public ReadTimerReadConfigModel readConfigModel;

    /**
     * Volatile, so a write made on one thread is seen by other threads that read it. It starts at
     * 0.
     */
    public volatile long passedTime = 0;

    @Override
    public String toString() {
        // Dereferences both curTask and readConfigModel, so both must be set before this is
        // called.
        return String.format("[ReadTimerNativeTaskModel] curTask: time:%d,nodes:%d, amount:%d, " +
                        "readConfigModel: singleLimit:%d,readRate:%d, readRandom:%d, h5_url:%s, " +
                        "passedTime:%d", curTask.time, curTask.node, curTask.amount,
                readConfigModel.singleLimit, readConfigModel.readRate,
                readConfigModel.readRandom, readConfigModel.coinsH5Uri, passedTime);
    }
}
