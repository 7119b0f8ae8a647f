package android.support.v4.media.session;

import android.media.AudioManager;

/**
 * Stand-in for the support library's internal session that y reads: its callback, its playback
 * state, and its volume, which it adjusts and sets through AudioManager on the session's stream.
 */
class t {
    MediaSessionCompat.Callback q;
    PlaybackStateCompat t;
    private final AudioManager audioManager;
    private final int stream;

    t(AudioManager audioManager, int stream) {
        this.audioManager = audioManager;
        this.stream = stream;
    }

    static void access$2400(t session, int direction, int flags) {
        session.audioManager.adjustStreamVolume(session.stream, direction, flags);
    }

    static void access$2900(t session, int value, int flags) {
        session.audioManager.setStreamVolume(session.stream, value, flags);
    }
}
