/*
 * Small button labelled R on a merchant screen that sends a structure map reroll request through
 * BelmeZaNetwork. Each frame it looks for the first offer the shared TradeManager flags as a
 * structure map and sets f_93624_ from that result. While such an offer exists, it is drawn near
 * the top-right corner of the assumed centred merchant window.
 */
package com.belmeza.client;

import com.belmeza.BelmeZaMod;
import com.belmeza.config.BelmeZaConfig;
import com.belmeza.network.BelmeZaNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class BelmeZaMerchantRerollButton extends Button {
    private static final Component LABEL = Component.m_237113_("R");
    private final MerchantScreen screen;

    public BelmeZaMerchantRerollButton(MerchantScreen screen) {
        // The press handler ignores the screen and the offer index; it only sends the reroll
        // request.
        super(0, 0, 14, 14, LABEL, createOnPress(), f_252438_);
        this.screen = screen;
        // The cost is read once here, so a config change shows only on buttons built afterwards.
        this.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reroll structure map for " + BelmeZaConfig.COMMON.structureMapRerollXpCost.get() + " XP")));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.f_93624_ = findStructureMapOfferIndex() >= 0;
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called only while visible; m_88315_ above decides the visibility each frame.
        int index = findStructureMapOfferIndex();
        if (index < 0) {
            this.f_93624_ = false;
            return;
        }
        // Same 276-wide window as the search box; offset 261 puts the 14-wide button at the
        // window's right edge.
        int left = (Minecraft.m_91087_().m_91268_().m_85445_() - MerchantSearchBox.MERCHANT_GUI_WIDTH) / 2;
        int top = (Minecraft.m_91087_().m_91268_().m_85446_() - MerchantSearchBox.MERCHANT_GUI_HEIGHT) / 2;
        // Example: if m_85445_ returns 480, left is (480 - 276) / 2 = 102, so x is 363 and the
        // button ends at 377; a value of 270 from m_85446_ gives top 81 and y 85.
        this.m_252865_(left + 261);
        this.m_253211_(top + 4);
        this.f_93624_ = true;
        this.f_93623_ = true;
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Linear scan returning the first match's index, or -1 when nothing matches or the list is
     * empty.
     */
    private int findStructureMapOfferIndex() {
        MerchantOffers offers = this.screen.m_6262_().m_40075_();
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            if (BelmeZaMod.tradeManager().isStructureMapOffer(offer)) {
                return i;
            }
        }
        return -1;
    }

    private static Button.OnPress createOnPress() {
        return button -> BelmeZaNetwork.sendStructureMapReroll();
    }
}
