// Stand-in of Minecraft's MerchantMenu, for building and running belmeza here; it is not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffers;

/** The trade menu: the offers it shows and the selected offer. */
public class MerchantMenu extends AbstractContainerMenu {
    private MerchantOffers offers;
    private int selectionHint;

    public MerchantMenu(int containerId, MerchantOffers offers) {
        super(containerId);
        this.offers = offers;
    }

    public MerchantOffers m_40075_() {
        return offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public void m_40063_(int selectionHint) {
        this.selectionHint = selectionHint;
    }

    public int getSelectionHint() {
        return selectionHint;
    }
}
