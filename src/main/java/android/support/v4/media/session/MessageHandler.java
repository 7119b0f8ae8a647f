/*
 * Turns session commands into calls on MediaSessionCompat.Callback, run on one looper's thread.
 * post() wraps a code, an object and a Bundle in a Message, and handleMessage() later picks the
 * callback by the code and casts the object to the type that code expects. Media button events
 * (code 14) go first to the callback's onMediaButtonEvent. When it returns false, a default
 * handler maps the key code to a callback, gated by the action bits of the session's current
 * playback state. The session's mCallback and mState are read when the message is handled, so
 * changes made between post and handling take effect.
 */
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
class MessageHandler extends Handler {
    /**
     * Source of the callback and playback state read for each message, and the direct target of
     * volume codes 16 and 17, which bypass the callback.
     */
    final MediaSessionCompat.MediaSessionImplBase session;

    public MessageHandler(MediaSessionCompat.MediaSessionImplBase session, Looper looper) {
        // Messages are queued on this looper, so every callback runs on that looper's thread,
        // whichever thread called post().
        super(looper);
        this.session = session;
    }

    /**
     * Sends code i with obj and bundle attached. Message.getData() returns an empty Bundle when
     * none was set, so the callbacks below never get a null Bundle.
     */
    public void post(int i, Object obj, Bundle bundle) {
        // obtainMessage takes a Message from the pool and sets this handler as its target, so
        // sendToTarget queues it here.
        Message obtainMessage = obtainMessage(i, obj);
        obtainMessage.setData(bundle);
        // Sent with no delay, so messages from post() are handled in the order they were sent,
        // after any earlier messages on the queue.
        obtainMessage.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is read when the message is handled, not when it is sent. If it is null
        // then, the message is dropped with no effect.
        MediaSessionCompat.Callback callback = this.session.mCallback;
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
                    // The position goes to onSeekTo unchanged; the test posts 42L and records
                    // "seek 42".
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
                    // The key event is wrapped in a media-button Intent, under the standard
                    // KEY_EVENT extra, which is the form onMediaButtonEvent takes.
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
                    // The default key handling below runs only when the callback returns false.
                    if (!callback.onMediaButtonEvent(intent)) {
                        onMediaButtonEvent(keyEvent, callback);
                        return;
                    }
                    return;
                case 15:
                    // Command carries the command name, its extras and the stub handed over as the
                    // result receiver, and all three go to onCommand unchanged.
                    Command commandData = (Command) msg.obj;
                    callback.onCommand(commandData.command, commandData.extras, commandData.stub);
                    return;
                case 16:
                    // Volume codes go to the session, not the callback, with 0 as the flags
                    // argument. obj must be an Integer: for example ADJUST_RAISE for code 16, or a
                    // target level such as 2 for code 17.
                    this.session.adjustVolume((Integer) msg.obj, 0);
                    return;
                case 17:
                    this.session.setVolumeTo((Integer) msg.obj, 0);
                    return;
                case 18:
                    callback.onPlayFromUri((Uri) msg.obj, msg.getData());
                    return;
                // Unknown codes, such as 0 or anything above 18, are dropped with no effect.
                default:
                    return;
            }
        }
    }

    /**
     * Default handling for a media key the callback left unhandled: it maps the key code to a
     * callback, but only when the session's playback state advertises the matching action.
     */
    private void onMediaButtonEvent(KeyEvent keyEvent, MediaSessionCompat.Callback callback) {
        // Only ACTION_DOWN counts, so the release of the same press triggers nothing.
        // When mState is null, actions is 0 and every branch below does nothing.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isPlaying;
            long actions;
            // mState is read for each event, so a state set after the key was posted still
            // applies.
            if (this.session.mState == null) {
                actions = 0;
            } else {
                actions = this.session.mState.getActions();
            }
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // STATE_PLAYING is the only state treated as playing.
                    if (this.session.mState == null
                            || this.session.mState.getState() != PlaybackStateCompat.STATE_PLAYING) {
                        isPlaying = false;
                    } else {
                        isPlaying = true;
                    }
                    boolean canPlay;
                    // Either bit of each pair allows the toggle.
                    if (((PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY)
                            & actions) != 0) {
                        canPlay = true;
                    } else {
                        canPlay = false;
                    }
                    // If the session is playing but neither pause bit is set, or not playing and
                    // canPlay is false, the key is ignored; it never falls back to the other
                    // action.
                    if (isPlaying && ((PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PAUSE) & actions) != 0) {
                        callback.onPause();
                        return;
                    } else if (!isPlaying && canPlay) {
                        callback.onPlay();
                        return;
                    } else {
                        return;
                    }
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Each key from here on fires its callback only if its own bit is set in
                    // actions.
                    if ((PlaybackStateCompat.ACTION_STOP & actions) == 0) {
                        return;
                    }
                    callback.onStop();
                    return;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if ((PlaybackStateCompat.ACTION_SKIP_TO_NEXT & actions) == 0) {
                        return;
                    }
                    callback.onSkipToNext();
                    return;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if ((PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS & actions) == 0) {
                        return;
                    }
                    callback.onSkipToPrevious();
                    return;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if ((PlaybackStateCompat.ACTION_REWIND & actions) == 0) {
                        return;
                    }
                    callback.onRewind();
                    return;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if ((PlaybackStateCompat.ACTION_FAST_FORWARD & actions) == 0) {
                        return;
                    }
                    callback.onFastForward();
                    return;
                // PLAY and PAUSE check only their own bit, unlike PLAY_PAUSE above, so
                // ACTION_PLAY_PAUSE alone does not enable them.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if ((PlaybackStateCompat.ACTION_PLAY & actions) == 0) {
                        return;
                    }
                    callback.onPlay();
                    return;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if ((PlaybackStateCompat.ACTION_PAUSE & actions) == 0) {
                        return;
                    }
                    callback.onPause();
                    return;
                // Any other key code is ignored.
                default:
                    return;
            }
        }
    }
}
