// Stand-in of Minecraft's AbstractContainerMenu, for building and running belmeza here; it is not the real class.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }
}
