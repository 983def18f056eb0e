// Stand-in of Minecraft's MerchantOffer, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    /**
     * Demand and the price multiplier are stored but never read here, whereas the real class uses
     * them to raise the first cost.
     */
    private final float priceMultiplier;
    private final int demand;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp,
                         float priceMultiplier, int demand) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemStack m_45358_() {
        return costA;
    }

    public ItemStack m_45364_() {
        return costB;
    }

    public ItemStack m_45368_() {
        return result;
    }

    public void m_45381_() {
        uses = maxUses;
    }

    public boolean m_45380_() {
        return uses >= maxUses;
    }

    public int m_45371_() {
        return uses;
    }

    public void m_45374_() {
        uses++;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public int getXp() {
        return xp;
    }
}
