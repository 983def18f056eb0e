// Stand-in of Minecraft's WanderingTrader, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(Level level) {
        super(EntityType.WANDERING_TRADER, level);
    }

    @Override
    public boolean m_7826_() {
        return false;
    }

    @Override
    public boolean m_7862_() {
        return false;
    }
}
