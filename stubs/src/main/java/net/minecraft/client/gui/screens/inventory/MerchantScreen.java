// Stand-in of Minecraft's MerchantScreen, for building and running belmeza here; it is not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.MerchantMenu;

/** The trade screen: the selected offer (shopItem) and the list's scroll position. */
public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private int shopItem;
    int scrollOff;

    public MerchantScreen(MerchantMenu menu) {
        super(menu);
    }

    /** A click on an offer button: selects it, as the list stands scrolled. */
    public void selectOffer(int shopItem, int scrollOff) {
        this.shopItem = shopItem;
        this.scrollOff = scrollOff;
        // No select packet is sent, unlike the game's click.
        m_6262_().m_40063_(shopItem);
    }

    public int getShopItem() {
        return shopItem;
    }

    public int getScrollOff() {
        return scrollOff;
    }
}
