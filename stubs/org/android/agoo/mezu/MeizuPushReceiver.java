// Stand-in for the Meizu push channel receiver (org.android.agoo.mezu, not served by Maven Central): only what this app uses.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the Meizu push channel. No push service is connected here, so a received intent
 * is not acted on.
 */
public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
