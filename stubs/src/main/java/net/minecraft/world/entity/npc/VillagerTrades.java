// Stand-in of Minecraft's VillagerTrades, for building and running belmeza here; it is not the real class.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

/** The vanilla listings per profession and tier (1 to 5); empty until the host fills it. */
public final class VillagerTrades {
    public static final Map<VillagerProfession, Map<Integer, ItemListing[]>> f_35627_ = new HashMap<>();

    private VillagerTrades() {
    }

    @FunctionalInterface
    public interface ItemListing {
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
