/*
 * Text box for trade searches that repositions itself on every draw, relative to a centred window
 * of the assumed merchant size.
 */
package com.belmeza.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class MerchantSearchBox extends EditBox {
    /**
     * Assumed merchant window size used to find its top-left corner; the reroll button uses it
     * too.
     */
    static final int MERCHANT_GUI_WIDTH = 276;
    static final int MERCHANT_GUI_HEIGHT = 107;
    private static final int WIDTH = 130;
    private static final int HEIGHT = 14;
    private static final int X_OFFSET = 126;
    private static final int Y_OFFSET = 33;

    public MerchantSearchBox() {
        // Uses the client's f_91062_ and starts at 0, 0; the real position is set at draw time.
        super(Minecraft.m_91087_().f_91062_, 0, 0, WIDTH, HEIGHT, Component.m_237113_("Search trades"));
        m_94199_(128);
        m_94182_(true);
        m_94144_("");
        m_257771_(Component.m_237113_("Search..."));
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Example: with m_85445_ at 480 and m_85446_ at 270, left is 102 and top is 81, so the box
        // sits at x 228, y 114 and spans 130 by 14.
        int left = (Minecraft.m_91087_().m_91268_().m_85445_() - MERCHANT_GUI_WIDTH) / 2;
        int top = (Minecraft.m_91087_().m_91268_().m_85446_() - MERCHANT_GUI_HEIGHT) / 2;
        m_252865_(left + X_OFFSET);
        m_253211_(top + Y_OFFSET);
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
    }
}
