/*
 * Strobe player that flips between on and off on each call, starting with on.
 */
package com.belledex.mylamp.cameraService;

public class OnOffPlayer implements StroboPlayer {
    boolean on = false;
    @Override
    public boolean next() {
        on = !on;
        return on;
    }
}
