// Stand-in of Minecraft's AbstractVillager, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A merchant: its live offers and the player trading with it. */
public abstract class AbstractVillager extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    /**
     * Always zero; Minecraft's Villager overrides it with xp earned by trading.
     */
    private final int villagerXp = 0;

    protected AbstractVillager(EntityType<?> type, Level level) {
        super(type, level);
    }

    public MerchantOffers m_6616_() {
        return offers;
    }

    public boolean m_35306_() {
        return tradingPlayer != null;
    }

    /** Set by the host when the trade screen opens, cleared (null) when it closes. */
    public void setTradingPlayer(Player player) {
        this.tradingPlayer = player;
    }

    public int m_7809_() {
        return villagerXp;
    }

    public abstract boolean m_7826_();

    public abstract boolean m_7862_();
}
