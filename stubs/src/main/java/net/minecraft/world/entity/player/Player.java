// Stand-in of Minecraft's Player, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Experience points, not levels. */
    public int f_36079_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    /** Adds the points; negative points take them. */
    public void m_6756_(int points) {
        // The sum is not clamped; Minecraft keeps total experience from 0 to Integer.MAX_VALUE.
        f_36079_ += points;
    }
}
