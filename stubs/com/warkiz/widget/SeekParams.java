// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served by Maven Central): only the members this app uses.
package com.warkiz.widget;

/**
 * What changed in a seek. The app reads none of it, so it carries nothing.
 */
public class SeekParams {
}
