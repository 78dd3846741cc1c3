// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served by Maven Central): only the members this app uses.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    /** Progress changed, by the user's drag or by setProgress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
