/*
 * Strobe player that replays a fixed on/off pattern in a loop. Each next() call returns one entry,
 * and after the last entry it wraps back to the first.
 */
package com.belledex.mylamp.cameraService;

public class SequencePlayer implements StroboPlayer {
    int current = 0;
    final boolean[] sequence;

    public SequencePlayer(boolean[] sequence) {
        if (sequence == null || sequence.length == 0) {
            throw new IllegalArgumentException("sequence must not be empty!");
        }
        this.sequence = sequence;
    }

    @Override
    public boolean next() {
        // The modulo keeps the index in range; a 3-entry pattern yields entries 0, 1, 2, 0, 1 on
        // successive calls.
        boolean val = sequence[current%sequence.length];
        current++;
        return val;
    }
}
