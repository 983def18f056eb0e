// Stand-in of Minecraft's ClientboundMerchantOffersPacket, for building and running belmeza here; it is not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;

/** Tells the client the offers of the merchant menu it has open. */
public class ClientboundMerchantOffersPacket implements Packet<Minecraft> {
    private final int containerId;
    private final MerchantOffers offers;
    private final int villagerLevel;
    private final int villagerXp;
    private final boolean showProgress;
    private final boolean canRestock;

    public ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
                                           boolean showProgress, boolean canRestock) {
        this.containerId = containerId;
        this.offers = offers;
        this.villagerLevel = villagerLevel;
        this.villagerXp = villagerXp;
        this.showProgress = showProgress;
        this.canRestock = canRestock;
    }

    /** Puts the offers on the open merchant screen's menu when the container id matches. */
    @Override
    public void handle(Minecraft client) {
        if (client.screen instanceof MerchantScreen screen) {
            MerchantMenu menu = screen.m_6262_();
            if (menu.f_38840_ == containerId) {
                // Only the offers are applied; Minecraft also sets the menu's level, xp, progress
                // bar and restock flag.
                menu.setOffers(new MerchantOffers(offers));
            }
        }
    }

    public int getContainerId() {
        return containerId;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getVillagerLevel() {
        return villagerLevel;
    }
}
