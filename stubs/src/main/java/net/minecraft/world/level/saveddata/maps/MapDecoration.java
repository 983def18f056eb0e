// Stand-in of Minecraft's MapDecoration, for building and running belmeza here; it is not the real class.
package net.minecraft.world.level.saveddata.maps;

public class MapDecoration {
    public enum Type {
        RED_X
    }
}
