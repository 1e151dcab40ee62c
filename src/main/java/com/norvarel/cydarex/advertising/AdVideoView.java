/*
 * Adapts a QkmPlayerView to the TrdPlayerView contract, so the ad library can drive playback
 * through start, stop, pause, seek and volume calls and through string commands. init builds and
 * configures the inner player, wires its error and info callbacks, and adds it as a full-size
 * child. The video path and a saved position persist between calls: stopPlayback records the
 * current position and resets the player, and the next startPlayback preloads the same path from
 * that position. Player events go to the one registered listener, each with a new empty Bundle.
 * After recycle, player calls do nothing or return defaults, but start and stop still notify the
 * listener.
 */
package com.norvarel.cydarex.advertising;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.player.PlayerCallback;
import com.norvarel.platform.log.Logger;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

public class AdVideoView extends TrdPlayerView {

    /**
     * Key under which AdVideoVideoImp registers the factory in Components, and also the log tag.
     */
    public static String TAG = "AdVideoView";
    /**
     * Null after recycle; every method checks it before use.
     */
    QkmPlayerView player;
    /**
     * Assigned only through setTrdPlayerViewEventListener, which ignores null, so once set it
     * cannot be cleared.
     */
    TrdPlayerViewEventListener eventListener;
    private String videoPath;
    /**
     * Resume point for the next preload. stopPlayback captures it, and setVideoPath clears it to 0
     * when the path changes.
     */
    private long savedPosition=0;


    public AdVideoView(@NonNull Context context) {
        super(context);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(@NonNull Context context) {
        initPlayer(context);
    }


    private void initPlayer(@NonNull Context context) {

        ServiceLocator.getService(PlayerCallback.class).init();

        player = new QkmPlayerView(context);
        // The log level depends on App.isDebug(): 3 in debug builds and 88 otherwise.
        // QkmInitPlayer runs after every chained setting is applied.
        player.QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(50.0f)
                .QkmInitPlayer("cpc");

        player.QkmSetExtraInfo("cpc");

        player.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int i) {

                // Error codes reach the listener as a decimal string; for example, code -10
                // becomes "-10".
                if (eventListener!=null)
                eventListener.onErrorPlayback(AdVideoView.this, "" + i, new Bundle());
            }
        });
        // Render clicks are ignored.
        player.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
            @Override
            public void onRenderClick() {

            }
        });
        // Two info events reach the listener: preparation through onMediaRenderingStop and first
        // render through onMediaRenderingStart. Completion is forwarded further down, and the
        // other events are only logged.
        player.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int i) {
                Logger.debug(TAG,"onInfo: "+i);

            }

            @Override
            public void onPrepared() {
                Logger.debug(TAG,"onPrepared: ");
                if (eventListener!=null)
                    eventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
            }

            @Override
            public void onRenderStart() {
                Logger.debug(TAG,"onRenderStart: ");
                if (eventListener!=null)
                    eventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
            }

            @Override
            public void onBufferingStart(int i) {
                Logger.debug(TAG,"onBufferingStart: "+i);
            }

            @Override
            public void onBufferingEnd(int i) {
                Logger.debug(TAG,"onBufferingEnd: "+i);
            }

            @Override
            public void onSeekStart(int i) {
                Logger.debug(TAG,"onSeekStart: "+i);
            }

            @Override
            public void onSeekLoadComplete(int i) {
                Logger.debug(TAG,"onSeekLoadComplete: "+i);

            }

            @Override
            public void onBufferingUpdate(int i) {
                Logger.debug(TAG,"onBufferingUpdate: "+i);
            }

            @Override
            public void onCompletion(boolean b,int i) {
                Logger.debug(TAG,"onCompletion: "+b+","+i);
                if (eventListener!=null)
                    eventListener.onCompletePlayback(AdVideoView.this, new Bundle());

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int i2, int i3) {
                Logger.debug(TAG,"onVideoSizeChanged: height="+width+",height="+height +",i2="+i2+",i3="+i3);
            }

            @Override
            public void onReportPlayData(QkmPlayData qkmPlayData) {
                Logger.debug(TAG,"onReportPlayData: "+qkmPlayData.toString());
            }

            @Override
            public void onReplay(boolean b) {
                Logger.debug(TAG,"onReplay: "+b);
            }
        });

        // The player fills this view in both dimensions, and it is made non-focusable so it does
        // not take focus from the view.
        addView(player, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        player.setFocusable(false);

    }

    @Override
    public void startPlayback() {
        // Playback begins only with a player and a non-empty path. The preload starts at
        // savedPosition, so a stop followed by a start on the same path resumes where it stopped.
        if (player != null && !TextUtils.isEmpty(videoPath)) {
            player.QkmPreload(videoPath, 200L,savedPosition);
            player.QkmStart();
        }
        // The listener hears about the start even when nothing was started because the path is
        // empty or the player was recycled.
        if (eventListener != null)
            eventListener.onStartsPlayback(AdVideoView.this, new Bundle());
    }

    @Override
    public void stopPlayback() {
        if (player!= null) {

            // The position is saved before the reset so that startPlayback can preload from it.
            savedPosition=player.QkmGetCurrentPos();
            player.QkmReset();
        }

        if (eventListener != null)
            eventListener.onStopPlayback(AdVideoView.this, new Bundle());
    }

    @Override
    public void setVolume(int i) {

        if (player!=null)
            player.QkmSetVolume(i);

    }

    @Override
    public void seekTo(long l) {
        if (player!=null)
            player.QkmSeekTo(l);


    }

    @Override
    public void recycle() {
        if (player!=null){
            // After destroy the field is nulled so later calls become no-ops. Within this class
            // only init creates a player.
            player.QkmDestroy();
            player = null;
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        // Switching to a different path clears the resume point, while setting the same path again
        // keeps it. TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(videoPath, this.videoPath))
            savedPosition = 0;
        this.videoPath = videoPath;
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener EventListener) {

        // A null listener is ignored, so the previous listener stays registered.
        if (EventListener == null)
            return;
        this.eventListener = EventListener;

    }

    @Override
    public void pause() {
        if (player!=null)
            player.QkmPause();
    }

    @Override
    public void resume() {
        if (player!=null)
            player.QkmResume();
    }

    @Override
    public boolean isPlaying() {

        return player != null && player.QkmIsPlaying();

    }

    @Override
    public long getDuration() {

        // Without a player, both duration and current position report 0.
        if (player!=null)
            return player.QkmGetDuration();
        return 0;
    }

    @Override
    public long getCurrentPosition() {

        if (player!=null)
            return player.QkmGetCurrentPos();


        return 0;
    }

    @Override
    public boolean toggleProgressController(boolean b) {
        // Always reports true and shows or hides nothing.
        return true;
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    @Override
    public Object evaluateCommand(String command, Object... args) {

        // Commands match by exact string. An empty or unknown command returns null, and so does
        // any command once the player is recycled. Only the focus getter, QKM_GET_PLAY_DATA and
        // QKM_GET_SDK_REPORT return a value; setters return null.
        if (TextUtils.isEmpty(command)) return null;

        if ("QKM_SET_AUTO_AUDIO_FOCUS".equals(command)) {
            if (player!=null){
                // Bad arguments are logged rather than thrown. For example, args of {"true"} logs
                // the not-boolean error and leaves auto audio focus unchanged.
                if (null!=args && args.length >0) {
                    if (args[0]!=null && args[0] instanceof  Boolean){
                        player.QkmSetAutoAudioFocus((Boolean)args[0]);
                    }else {
                        Logger.error(AdVideoView.TAG,"QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    }
                }else {
                    Logger.error(AdVideoView.TAG,"QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                }
            }
        } else if ("QKM_GET_IS_AUTO_AUDIO_FOCUS".equals(command)) {
            if (player!=null){
                return player.QkmGetIsAutoAudioFocus();
            }
        } else if ("QKM_REQUEST_AUDIO_FOCUS".equals(command)) {
            if (player != null){
                player.QkmRequestAudioFocus();
            }
        } else if ("QKM_RELEASE_AUDIO_FOCUS".equals(command)) {
            if (player!=null)
            player.QkmReleaseAudioFocus();
        } else if ("QKM_MUTE".equals(command)) {
            if (player!=null)
            player.QkmMute();
        } else if ("QKM_UNMUTE".equals(command)) {
            if (player!=null)
            player.QkmUnMute();
        } else if ("QkmSetVerion".equals(command)) {
            if (player!=null)
            {
                // Uses the same argument checks as the audio focus setter, but requires an Integer
                // first argument.
                if (null!=args && args.length >0) {
                    if (args[0]!=null && args[0] instanceof  Integer){
                        player.QkmSetVerion((Integer)args[0]);
                    }else {
                        Logger.error(AdVideoView.TAG,"QkmSetVerion  error,the first bit of the array is not Integer");
                    }
                }else {
                    Logger.error(AdVideoView.TAG,"QkmSetVerion  error,the array is null");
                }
            }
        } else if ("QKM_GET_PLAY_DATA".equals(command)) {
            if (player!=null)
            return player.getPlayDat();
        } else if ("QKM_GET_SDK_REPORT".equals(command)) {
            if (player!=null)
            return player.QkmGetSdkReport();
        }
        return null;
    }


}
