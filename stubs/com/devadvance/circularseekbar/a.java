/*
 * Stand-in for the circular seek bar library's change listener, which no registry serves:
 * a(bar, progress, fromUser) on every progress change, b(bar) when a touch starts, a(bar) when it
 * ends.
 */
package com.devadvance.circularseekbar;

public interface a {
    void a(CircularSeekBar seekBar, int progress, boolean fromUser);

    void a(CircularSeekBar seekBar);

    void b(CircularSeekBar seekBar);
}
