// Stand-in for the iclicash CPC ad SDK: callbacks of the incite (reward) video screen.
package com.iclicash.advlib.ui.front;

import android.os.Bundle;

public interface InciteVideoListener {

    void onADShow(Bundle bundle);

    void onADClick(Bundle bundle);

    void onADClose(Bundle bundle);

    void onVideoComplete(Bundle bundle);

    void onReward(Bundle bundle);

    void onVideoFail(Bundle bundle);
}
