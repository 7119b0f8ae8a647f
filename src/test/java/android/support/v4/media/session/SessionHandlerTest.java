package android.support.v4.media.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionHandlerTest {
    private final List<String> calls = new ArrayList<String>();
    private AudioManager audio;
    private t session;
    private y handler;

    @Before
    public void setUp() {
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        session = new t(audio, AudioManager.STREAM_MUSIC);
        session.q = new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                calls.add("play");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onSkipToNext() {
                calls.add("next");
            }

            @Override
            public void onSeekTo(long position) {
                calls.add("seek " + position);
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                calls.add("media " + mediaId);
            }

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                calls.add(command + " " + extras.getInt("n"));
            }
        };
        handler = new y(session, Looper.getMainLooper());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int action, int code) {
        handler.a(14, new KeyEvent(action, code), null);
        idle();
    }

    private static PlaybackStateCompat state(int state, long actions) {
        return new PlaybackStateCompat.Builder().setState(state, 0, 1f).setActions(actions).build();
    }

    @Test
    public void eachCodeReachesTheSessionOnTheLoopersThread() {
        handler.a(1, null, null);
        assertTrue(calls.isEmpty());
        idle();
        handler.a(11, 42L, null);
        handler.a(2, "song", null);
        w command = new w();
        command.a = "shuffle";
        command.b = new Bundle();
        command.b.putInt("n", 3);
        handler.a(15, command, null);
        idle();
        assertEquals(Arrays.asList("play", "seek 42", "media song", "shuffle 3"), calls);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        handler.a(16, AudioManager.ADJUST_RAISE, null);
        idle();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        handler.a(17, 2, null);
        idle();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mediaKeysPassOnlyWhenThePlaybackStateAllowsThem() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        session.t = state(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(calls.isEmpty());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(Arrays.asList("next"), calls);
    }

    @Test
    public void playPauseTogglesByTheState() {
        session.t = state(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_PLAY_PAUSE);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        session.t = state(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_PLAY_PAUSE);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(Arrays.asList("pause", "play"), calls);
    }
}
