package android.support.v4.media.session;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the support library's internal command message that y hands to the callback's
 * onCommand: the command, its extras and where the result goes.
 */
class w {
    String a;
    Bundle b;
    ResultReceiver c;
}
