package android.support.v4.media.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.RatingCompat;
import android.view.KeyEvent;

/**
 * Runs session commands on the given looper's thread. Each message code maps to one callback
 * method, and codes with no case are dropped.
 */
class y extends Handler {
    final t a;

    public y(t session, Looper looper) {
        super(looper);
        this.a = session;
    }

    /**
     * Sends code i with obj and bundle attached. Message.getData() returns an empty Bundle when
     * none was set, so the callbacks below never get a null Bundle.
     */
    public void a(int i, Object obj, Bundle bundle) {
        Message obtainMessage = obtainMessage(i, obj);
        obtainMessage.setData(bundle);
        obtainMessage.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is read when the message is handled, not when it is sent. If it is null
        // then, the message is dropped with no effect.
        MediaSessionCompat.Callback callback = this.a.q;
        if (callback != null) {
            // Each cast requires the sender to pass the matching type as obj. A wrong type throws
            // ClassCastException on this handler's thread.
            switch (msg.what) {
                case 1:
                    callback.onPlay();
                    return;
                case 2:
                    callback.onPlayFromMediaId((String) msg.obj, msg.getData());
                    return;
                case 3:
                    callback.onPlayFromSearch((String) msg.obj, msg.getData());
                    return;
                case 4:
                    // Unboxing a null obj throws NullPointerException.
                    callback.onSkipToQueueItem(((Long) msg.obj).longValue());
                    return;
                case 5:
                    callback.onPause();
                    return;
                case 6:
                    callback.onStop();
                    return;
                case 7:
                    callback.onSkipToNext();
                    return;
                case 8:
                    callback.onSkipToPrevious();
                    return;
                case 9:
                    callback.onFastForward();
                    return;
                case 10:
                    callback.onRewind();
                    return;
                case 11:
                    callback.onSeekTo(((Long) msg.obj).longValue());
                    return;
                case 12:
                    callback.onSetRating((RatingCompat) msg.obj);
                    return;
                case 13:
                    callback.onCustomAction((String) msg.obj, msg.getData());
                    return;
                case 14:
                    KeyEvent keyEvent = (KeyEvent) msg.obj;
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                    // The default key handling below runs only when the callback returns false.
                    if (!callback.onMediaButtonEvent(intent)) {
                        a(keyEvent, callback);
                        return;
                    }
                    return;
                case 15:
                    w commandData = (w) msg.obj;
                    callback.onCommand(commandData.a, commandData.b, commandData.c);
                    return;
                case 16:
                    t.access$2400(this.a, (Integer) msg.obj, 0);
                    return;
                case 17:
                    t.access$2900(this.a, (Integer) msg.obj, 0);
                    return;
                case 18:
                    callback.onPlayFromUri((Uri) msg.obj, msg.getData());
                    return;
                default:
                    return;
            }
        }
    }

    private void a(KeyEvent keyEvent, MediaSessionCompat.Callback callback) {
        // Action 0 is KeyEvent.ACTION_DOWN, so the release of the same press triggers nothing.
        // When field t is null, actions is 0 and every branch below does nothing.
        if (keyEvent != null && keyEvent.getAction() == 0) {
            boolean isPlaying;
            long actions;
            if (this.a.t == null) {
                actions = 0;
            } else {
                actions = this.a.t.getActions();
            }
            switch (keyEvent.getKeyCode()) {
                case 79:
                case 85:
                    // State 3 is the only state treated as playing.
                    if (this.a.t == null || this.a.t.getState() != 3) {
                        isPlaying = false;
                    } else {
                        isPlaying = true;
                    }
                    boolean canPlay;
                    // 516 is 512 | 4 and 514 is 512 | 2, so either bit of each pair allows the
                    // toggle.
                    if ((516 & actions) != 0) {
                        canPlay = true;
                    } else {
                        canPlay = false;
                    }
                    if (isPlaying && (514 & actions) != 0) {
                        callback.onPause();
                        return;
                    } else if (!isPlaying && canPlay) {
                        callback.onPlay();
                        return;
                    } else {
                        return;
                    }
                case 86:
                    // Each key from here on fires its callback only if its own bit is set in
                    // actions.
                    if ((1 & actions) == 0) {
                        return;
                    }
                    callback.onStop();
                    return;
                case 87:
                    if ((32 & actions) == 0) {
                        return;
                    }
                    callback.onSkipToNext();
                    return;
                case 88:
                    if ((16 & actions) == 0) {
                        return;
                    }
                    callback.onSkipToPrevious();
                    return;
                case 89:
                    if ((8 & actions) == 0) {
                        return;
                    }
                    callback.onRewind();
                    return;
                case 90:
                    if ((64 & actions) == 0) {
                        return;
                    }
                    callback.onFastForward();
                    return;
                case 126:
                    if ((4 & actions) == 0) {
                        return;
                    }
                    callback.onPlay();
                    return;
                case 127:
                    if ((2 & actions) == 0) {
                        return;
                    }
                    callback.onPause();
                    return;
                default:
                    return;
            }
        }
    }
}
