// Stand-in of Forge's ModConfig, for building and running belmeza here; it is not the real class.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
