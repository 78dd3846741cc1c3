/*
 * Declares an empty interface with no methods or constants.
 */
package com.evledex.yidong.base.net;

public interface CommonNetProtocal {
}
