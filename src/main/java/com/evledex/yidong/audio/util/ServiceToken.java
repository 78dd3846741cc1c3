/*
 * Holds one ContextWrapper, set at construction, in a public mutable field.
 */
package com.evledex.yidong.audio.util;

import android.content.ContextWrapper;

public class ServiceToken {
	public ContextWrapper mWrappedContext;

	public ServiceToken(final ContextWrapper context) {
		mWrappedContext = context;
	}
}
