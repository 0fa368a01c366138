// Stand-in for the TickSeekBar library, which is not served: a seek bar with four positions
// (0 to 3) on android.widget.SeekBar that reports each change of position as onSeeking.
package com.warkiz.tickseekbar;

public class SeekParams {
    public int progress;
}
