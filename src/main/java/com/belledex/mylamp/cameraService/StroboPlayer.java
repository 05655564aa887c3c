package com.belledex.mylamp.cameraService;

/**
 * Return next element in strobo sequence
 */
public interface StroboPlayer {
    /**
     * Each call moves the player on by one step and returns that step's value.
     */
    boolean next();

}
