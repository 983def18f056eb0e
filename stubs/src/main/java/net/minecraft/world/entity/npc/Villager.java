// Stand-in of Minecraft's Villager, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData;

    public Villager(Level level, VillagerData villagerData) {
        super(EntityType.VILLAGER, level);
        this.villagerData = villagerData;
    }

    public VillagerData m_7141_() {
        return villagerData;
    }

    /** The host's level-up. */
    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    @Override
    public boolean m_7826_() {
        return true;
    }

    @Override
    public boolean m_7862_() {
        return true;
    }
}
