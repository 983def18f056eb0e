// Stand-in of Minecraft's Minecraft, for building and running belmeza here; it is not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

/** The one client: its window, font, open screen and the server player it plays as. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public Screen screen;
    private final Window window = new Window();
    private ServerPlayer connectedPlayer;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public Window m_91268_() {
        return window;
    }

    /** Connects this client to the server as the player: packets then flow both ways. */
    public void connect(ServerPlayer player) {
        this.connectedPlayer = player;
        player.f_8906_.connectTo(this);
    }

    public ServerPlayer connectedPlayer() {
        return connectedPlayer;
    }

    /**
     * Only stores it; the game's also initialises the new screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
