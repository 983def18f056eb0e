// Stand-in of Minecraft's Font, for building and running belmeza here; it is not the real class.
package net.minecraft.client.gui;

/** The text font; nothing is drawn here. */
public class Font {
}
