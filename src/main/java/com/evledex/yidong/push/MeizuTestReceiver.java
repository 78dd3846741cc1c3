/*
 * Push-library receiver subclass that adds no members and inherits all of its behaviour.
 */
package com.evledex.yidong.push;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
