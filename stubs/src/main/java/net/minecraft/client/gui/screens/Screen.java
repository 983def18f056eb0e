// Stand-in of Minecraft's Screen, for building and running belmeza here; it is not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

/** A screen and the widgets added to it. */
public class Screen {
    private final List<AbstractWidget> widgets = new ArrayList<>();

    public void addWidget(AbstractWidget widget) {
        widgets.add(widget);
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** One frame: every widget renders. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike the game's Screen, widgets added with addWidget are rendered as well.
        for (AbstractWidget widget : List.copyOf(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
