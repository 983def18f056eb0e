// Stand-in of Mojang's Window, for building and running belmeza here; it is not the real class.
package com.mojang.blaze3d.platform;

/** The game window; the host sets its GUI-scaled size. */
public class Window {
    /**
     * Fixed size; the game's follows the window.
     */
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
