// Stand-in of Minecraft's GuiGraphics, for building and running belmeza here; it is not the real class.
package net.minecraft.client.gui;

/** Drawing surface of one frame; nothing is drawn here, as there is no renderer. */
public class GuiGraphics {
}
