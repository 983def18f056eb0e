// Stand-in of Forge's Dist, for building and running belmeza here; it is not the real class.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
