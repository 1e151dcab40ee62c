/*
 * Adapts a QkmPlayerView to the ad SDK's TrdPlayerView contract, so ad videos play through the
 * app's own player. The base-class init hook builds and configures the inner player and adds it as
 * a full-size child, and each TrdPlayerView method then forwards to it. Player callbacks become
 * TrdPlayerViewEventListener events, each with an empty Bundle. The expected order is
 * setVideoPath, then startPlayback. stopPlayback saves the position so a later start of the same
 * path resumes there, while recycle destroys the player and leaves the forwarding methods with
 * nothing to act on.
 */
package com.zenlarex.cydarex.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.service.IPlayerSoService;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

public class AdVideoView extends TrdPlayerView
{
    /**
     * Serves as the log tag and as the key under which AdVideoVideoImp registers this view's
     * factory.
     */
    public static String TAG = "AdVideoView";
    /**
     * Null until init runs and again after recycle; every method that uses it checks for null
     * first.
     */
    QkmPlayerView playerView;
    /**
     * Set only through setTrdPlayerViewEventListener, which ignores null, so once set it cannot be
     * cleared.
     */
    TrdPlayerView.TrdPlayerViewEventListener eventListener;
    /**
     * Resume offset passed to QkmPreload; stopPlayback saves it, and setVideoPath resets it to 0
     * when the path changes.
     */
    private long playPosition = 0;
    private String videoPath;

    public AdVideoView(@NonNull Context context)
    {
        super(context);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base-class hook; the inner player is created here rather than in the
     * constructors.
     */
    @Override
    protected void init(@NonNull Context context)
    {
        setupPlayer(context);
    }

    private void setupPlayer(@NonNull Context context)
    {
        // Loads the player's shared libraries through IPlayerSoService first, so they are in place
        // when the QkmPlayerView is constructed.
        ServiceLocator.getService(IPlayerSoService.class).loadPlayerAllSo();
        playerView = new QkmPlayerView(context);
        // Configuration is applied before QkmInitPlayer: MediaCodec off, fill-parent aspect, no
        // looping, log level 3 in debug builds and 88 otherwise, volume 50.
        playerView.QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(App.isDebug() ? 3 : 88)
                .QkmSetVolume(50.0f)
                .QkmInitPlayer("cpc");
        playerView.QkmSetExtraInfo("cpc");
        playerView.setOnErrorListener(new IQkmPlayer.OnErrorListener()
        {
            @Override
            public void onError(int errCode)
            {
                if (eventListener != null)
                {
                    // The numeric error code reaches the listener as a string; playback state is
                    // not otherwise changed here.
                    eventListener.onErrorPlayback(AdVideoView.this, "" + errCode, new Bundle());
                }
            }
        });
        // Clicks on the rendered video are consumed with no action.
        playerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener()
        {
            @Override
            public void onRenderClick()
            {
            }
        });
        playerView.setOnInfoListener(new IQkmPlayer.OnInfoListener()
        {
            @Override
            public void onInfo(int what)
            {
                Logger.debug(TAG, "onInfo: " + what);
            }

            @Override
            public void onPrepared()
            {
                Logger.debug(TAG, "onPrepared: ");
                if (eventListener != null)
                {
                    eventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
            }

            @Override
            public void onRenderStart()
            {
                Logger.debug(TAG, "onRenderStart: ");
                if (eventListener != null)
                {
                    // onMediaRenderingStart reaches the listener only here, when the first frame
                    // is rendered.
                    eventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
            }

            // Buffering, seek, buffering-update, size, report and replay callbacks are only logged
            // and are not passed to the listener.
            @Override
            public void onBufferingStart(int value)
            {
                Logger.debug(TAG, "onBufferingStart: " + value);
            }

            @Override
            public void onBufferingEnd(int value)
            {
                Logger.debug(TAG, "onBufferingEnd: " + value);
            }

            @Override
            public void onSeekStart(int value)
            {
                Logger.debug(TAG, "onSeekStart: " + value);
            }

            @Override
            public void onSeekLoadComplete(int value)
            {
                Logger.debug(TAG, "onSeekLoadComplete: " + value);
            }

            @Override
            public void onBufferingUpdate(int value)
            {
                Logger.debug(TAG, "onBufferingUpdate: " + value);
            }

            @Override
            public void onCompletion(boolean completed, int code)
            {
                Logger.debug(TAG, "onCompletion: " + completed + "," + code);
                if (eventListener != null)
                {
                    // Reported as complete for any completed flag and code.
                    eventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen)
            {
                Logger.debug(TAG, "onVideoSizeChanged: height=" + width + ",height=" + height + ",i2=" + sarNum + ",i3=" + sarDen);
            }

            @Override
            public void onReportPlayData(QkmPlayData data)
            {
                Logger.debug(TAG, "onReportPlayData: " + data.toString());
            }

            @Override
            public void onReplay(boolean replay)
            {
                Logger.debug(TAG, "onReplay: " + replay);
            }
        });
        // -1 is MATCH_PARENT for both width and height, so the player fills this view.
        addView(playerView, -1, -1);
        playerView.setFocusable(false);
    }

    @Override
    public void startPlayback()
    {
        // Nothing plays unless a path is set and the player exists. The saved playPosition is
        // passed as the start point: stopping at position 12000 saves 12000, and the next start on
        // the same path preloads from 12000.
        if (playerView != null && !TextUtils.isEmpty(videoPath))
        {
            playerView.QkmPreload(videoPath, 200, playPosition);
            playerView.QkmStart();
        }
        // The listener hears of a start even when nothing was started because the path is empty or
        // the player was recycled.
        if (eventListener != null)
        {
            eventListener.onStartsPlayback(this, new Bundle());
        }
    }

    @Override
    public void stopPlayback()
    {
        if (playerView != null)
        {
            // The position is saved before QkmReset so the next startPlayback can resume from it.
            playPosition = playerView.QkmGetCurrentPos();
            playerView.QkmReset();
        }
        if (eventListener != null)
        {
            eventListener.onStopPlayback(this, new Bundle());
        }
    }

    @Override
    public void setVolume(int volume)
    {
        if (playerView != null)
        {
            playerView.QkmSetVolume(volume);
        }
    }

    @Override
    public void seekTo(long position)
    {
        if (playerView != null)
        {
            playerView.QkmSeekTo(position);
        }

    }

    @Override
    public void recycle()
    {
        // After destroy the field is cleared, so later calls skip the player; only init creates a
        // new one.
        if (playerView != null)
        {
            playerView.QkmDestroy();
            playerView = null;
        }

    }

    @Override
    public void setVideoPath(String path)
    {
        // Only a different path discards the saved position; setting the same path again keeps it,
        // and TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(path, this.videoPath))
        {
            playPosition = 0;
        }
        this.videoPath = path;
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener)
    {
        // A null listener is ignored and the earlier one stays attached.
        if (listener == null)
        {
            return;
        }
        this.eventListener = listener;
    }

    @Override
    public void pause()
    {
        if (playerView != null)
        {
            playerView.QkmPause();
        }
    }

    @Override
    public void resume()
    {
        if (playerView != null)
        {
            playerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying()
    {
        // False once the player has been recycled.
        return playerView != null && playerView.QkmIsPlaying();
    }

    @Override
    public long getDuration()
    {
        // Gives 0 when there is no player.
        if (playerView != null)
        {
            return playerView.QkmGetDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition()
    {
        if (playerView != null)
        {
            return playerView.QkmGetCurrentPos();
        }
        return 0;
    }

    /**
     * Dispatches string commands from the ad SDK to player features, matched case-sensitively.
     * Setter-style commands return null. QKM_GET_IS_AUTO_AUDIO_FOCUS, QKM_GET_PLAY_DATA and
     * QKM_GET_SDK_REPORT return the player's value. An empty or unknown command, or a recycled
     * player, gives null.
     */
    @Override
    public Object evaluateCommand(String command, Object... args)
    {
        if (TextUtils.isEmpty(command))
        {
            return null;
        }
        if ("QKM_SET_AUTO_AUDIO_FOCUS".equals(command))
        {
            if (playerView != null)
            {
                if (args != null && args.length > 0)
                {
                    // args[0] must be a Boolean; a wrong type or an empty array is only logged,
                    // and nothing is thrown.
                    if (args[0] != null && args[0] instanceof Boolean)
                    {
                        playerView.QkmSetAutoAudioFocus((Boolean) args[0]);
                    } else
                    {
                        Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the first bit of the array is not boolean");
                    }
                } else
                {
                    Logger.error(TAG, "QKM_SET_AUTO_AUDIO_FOCUS  error,the array is null");
                }
            }
        } else if ("QKM_GET_IS_AUTO_AUDIO_FOCUS".equals(command))
        {
            if (playerView != null)
            {
                return playerView.QkmGetIsAutoAudioFocus();
            }
        } else if ("QKM_REQUEST_AUDIO_FOCUS".equals(command))
        {
            if (playerView != null)
            {
                playerView.QkmRequestAudioFocus();
            }
        } else if ("QKM_RELEASE_AUDIO_FOCUS".equals(command))
        {
            if (playerView != null)
            {
                playerView.QkmReleaseAudioFocus();
            }
        } else if ("QKM_MUTE".equals(command))
        {
            if (playerView != null)
            {
                playerView.QkmMute();
            }
        } else if ("QKM_UNMUTE".equals(command))
        {
            if (playerView != null)
            {
                playerView.QkmUnMute();
            }
        } else if ("QkmSetVerion".equals(command))
        {
            if (playerView != null)
            {
                if (args != null && args.length > 0)
                {
                    // As with the audio-focus command, args[0] must be an Integer, and bad input
                    // is only logged.
                    if (args[0] != null && args[0] instanceof Integer)
                    {
                        playerView.QkmSetVerion((Integer) args[0]);
                    } else
                    {
                        Logger.error(TAG, "QkmSetVerion  error,the first bit of the array is not Integer");
                    }
                } else
                {
                    Logger.error(TAG, "QkmSetVerion  error,the array is null");
                }
            }
        } else if ("QKM_GET_PLAY_DATA".equals(command))
        {
            if (playerView != null)
            {
                return playerView.getPlayDat();
            }
        } else if ("QKM_GET_SDK_REPORT".equals(command))
        {
            if (playerView != null)
            {
                return playerView.QkmGetSdkReport();
            }
        }
        return null;
    }

    @Override
    public void destroyDrawingCache()
    {
        super.destroyDrawingCache();

    }

    /**
     * Returns true for either value of show without touching the player.
     */
    @Override
    public boolean toggleProgressController(boolean show)
    {
        return true;
    }
}
