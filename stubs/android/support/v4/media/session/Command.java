package android.support.v4.media.session;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the support library's command message, which is private to its session class:
 * the command, its extras and where the result goes, handed to the callback's onCommand.
 */
class Command {
    String command;
    Bundle extras;
    ResultReceiver stub;
}
