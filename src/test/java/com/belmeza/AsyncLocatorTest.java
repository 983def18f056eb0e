/*
 * Checks what a level-5 cartographer offers when asynclocator is declared loaded, and that the
 * client reroll button recognises those offers and shows.
 */
package com.belmeza;

import static com.belmeza.TestWorld.assertCost;
import static com.belmeza.TestWorld.structureMaps;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.client.BelmeZaClientEvents;
import com.belmeza.client.BelmeZaMerchantRerollButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

/** AsyncLocator is loaded from the start of this JVM. */
class AsyncLocatorTest {
    static {
        // Runs when the class loads, so the mod is declared before the test builds TestWorld or
        // starts the server.
        ModList.get().declareLoaded("asynclocator");
    }

    @Test
    void masterCartographerMapsComeFromAsyncLocatorAndTheRerollButtonKnowsThem() {
        TestWorld world = new TestWorld();
        world.structure("village_plains", 320, -96);
        world.start();
        MerchantOffers offers = world.rightClick(world.villager(VillagerProfession.f_35588_, 5));

        // The map is expected to be the last offer in the list.
        MerchantOffer map = offers.get(offers.size() - 1);
        assertEquals("Structure Map: Village Plains", map.m_45368_().m_41786_().getString());
        assertEquals(Items.FILLED_MAP, map.m_45368_().m_41720_());
        // Costs 64 of Items.f_42616_ with no second cost.
        assertCost(map, Items.f_42616_, 64, null, 0);
        // Max uses 6 and 25 XP per trade.
        assertEquals(List.of(6, 25), List.of(map.getMaxUses(), map.getXp()));
        // The single placed structure gives exactly one structure-map offer.
        assertEquals(List.of(map), structureMaps(offers));

        MinecraftForge.EVENT_BUS.register(BelmeZaClientEvents.class);
        // The client screen is built over the same offers the right-click returned, so the button
        // judges those maps.
        MerchantScreen screen = new MerchantScreen(new MerchantMenu(1, offers));
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        // Rendered first so f_93624_ holds the button's visibility.
        assertTrue(screen.widgets().stream().anyMatch(widget -> widget instanceof BelmeZaMerchantRerollButton button && button.f_93624_));
    }
}
