/*
 * Robolectric tests that drive MessageHandler on the main looper with a recording callback. Each
 * overridden callback appends a short string to calls, and the tests compare that list after
 * idling the looper. Posting only queues a message, so nothing is recorded until idle() runs the
 * queue. The session is a real MediaSessionImplBase, so the volume codes can be checked through
 * its AudioManager's music volume.
 */
package android.support.v4.media.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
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
public class MessageHandlerTest {
    /**
     * Callback invocations in order, such as "seek 42". Only the six callbacks overridden in setUp
     * add entries.
     */
    private final List<String> calls = new ArrayList<String>();
    private AudioManager audio;
    private MediaSessionCompat.MediaSessionImplBase session;
    private MessageHandler handler;

    @Before
    public void setUp() {
        session = new MediaSessionCompat.MediaSessionImplBase(RuntimeEnvironment.getApplication(), "test",
                new ComponentName("test", "Receiver"), null);
        audio = session.mAudioManager;
        // Assigned directly, because MessageHandler reads mCallback at handling time.
        session.mCallback = new MediaSessionCompat.Callback() {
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
        handler = new MessageHandler(session, Looper.getMainLooper());
    }

    private void idle() {
        // Runs every message queued on the main looper, which is where the handler delivers them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int action, int code) {
        // Code 14 carries the KeyEvent as obj. Idling at once makes each key take effect before
        // the test changes the state again.
        handler.post(14, new KeyEvent(action, code), null);
        idle();
    }

    private static PlaybackStateCompat state(int state, long actions) {
        // Position 0 at speed 1; only the state and actions matter to the key handling.
        return new PlaybackStateCompat.Builder().setState(state, 0, 1f).setActions(actions).build();
    }

    @Test
    public void eachCodeReachesTheSessionOnTheLoopersThread() {
        handler.post(1, null, null);
        // Still empty: post() only queued the message.
        assertTrue(calls.isEmpty());
        idle();
        handler.post(11, 42L, null);
        handler.post(2, "song", null);
        Command command = new Command();
        command.command = "shuffle";
        command.extras = new Bundle();
        command.extras.putInt("n", 3);
        handler.post(15, command, null);
        idle();
        assertEquals(Arrays.asList("play", "seek 42", "media song", "shuffle 3"), calls);

        // Starting the music volume at 5 makes ADJUST_RAISE give 6; code 17 then sets the volume
        // to 2 directly.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        handler.post(16, AudioManager.ADJUST_RAISE, null);
        idle();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        handler.post(17, 2, null);
        idle();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mediaKeysPassOnlyWhenThePlaybackStateAllowsThem() {
        // mState is still null here, so actions is 0 and NEXT is ignored.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        session.mState = state(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        // PLAY is refused because only ACTION_SKIP_TO_NEXT is set, and NEXT's ACTION_UP is
        // ignored, so calls stays empty until the ACTION_DOWN below.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(calls.isEmpty());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(Arrays.asList("next"), calls);
    }

    @Test
    public void playPauseTogglesByTheState() {
        // ACTION_PLAY_PAUSE alone enables both halves of the toggle: pause while PLAYING, play
        // while PAUSED. HEADSETHOOK takes the same branch.
        session.mState = state(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_PLAY_PAUSE);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        session.mState = state(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_PLAY_PAUSE);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(Arrays.asList("pause", "play"), calls);
    }
}
