// Stand-in of Minecraft's ItemStack, for building and running belmeza here; it is not the real class.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** A count of one item, with an optional custom name and map centre. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private Component customName;
    private int mapCenterX;
    private int mapCenterZ;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count < 1;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public boolean m_41614_() {
        return !m_41619_() && item.isEdible();
    }

    public int m_41741_() {
        return m_41619_() ? 64 : item.getMaxStackSize();
    }

    public boolean m_41763_() {
        return !m_41619_() && item.canBeDepleted();
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.getMaxDamage();
    }

    public Rarity m_41791_() {
        return m_41619_() ? Rarity.COMMON : item.getRarity();
    }

    public ItemStack m_41714_(Component name) {
        this.customName = name;
        return this;
    }

    public boolean m_41788_() {
        return customName != null;
    }

    public Component m_41786_() {
        return customName != null ? customName : Component.m_237113_(m_41619_() ? "Air" : item.getName());
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        copy.setMapCenter(mapCenterX, mapCenterZ);
        return copy;
    }

    /**
     * Filled maps keep their centre on the stack here; the real ItemStack has no such method and
     * keeps a map's centre in its saved map data.
     */
    public void setMapCenter(int x, int z) {
        this.mapCenterX = x;
        this.mapCenterZ = z;
    }

    @Override
    public String toString() {
        // Uses the hover name, unlike the real toString, which prints the item.
        return m_41613_() + " " + m_41786_().getString();
    }
}
