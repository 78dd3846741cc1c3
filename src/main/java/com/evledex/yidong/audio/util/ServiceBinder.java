/*
 * Abstract ServiceConnection base; subclasses supply Android's connect and disconnect callbacks.
 */
package com.evledex.yidong.audio.util;

import android.content.ServiceConnection;

public abstract class ServiceBinder implements ServiceConnection {
}
