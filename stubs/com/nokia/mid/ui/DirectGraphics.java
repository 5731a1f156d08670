/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what the game
 * calls, on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /**
     * Draws the image turned by manipulation: 0 as is; 90, 180 or 270 rotated counter-clockwise;
     * 16384 flipped vertically.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
