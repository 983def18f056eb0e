/*
 * Checks that building TestWorld leaves the mod's common config registered with its defaults and
 * grouped paths, and that posting ServerStartedEvent builds the trade catalog at that moment.
 */
package com.belmeza;

import static com.belmeza.TestWorld.IRON_SWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmeza.config.BelmeZaConfig;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

class BelmeZaModTest {
    @Test
    void loadingTheModRegistersTheConfigAndBuildsTheCatalogWhenTheServerStarts() {
        TestWorld world = new TestWorld();
        BelmeZaConfig.Common config = BelmeZaConfig.COMMON;

        assertSame(BelmeZaConfig.SPEC, ModLoadingContext.get().getConfig(ModConfig.Type.COMMON));
        // Defaults in order: automatic balancing on, global multiplier 1.0, rare multiplier 1.25,
        // cost stacks capped at 64, and a 5 XP reroll.
        assertEquals(List.of(true, 1.0D, 1.25D, 64, 5), List.of(config.automaticBalancing.get(), config.globalCostMultiplier.get(),
                config.rareItemCostMultiplier.get(), config.maxGeneratedCostStackSize.get(), config.structureMapRerollXpCost.get()));
        // Each path is the section name followed by the key.
        assertEquals(List.of("balancing", "maxGeneratedCostStackSize"), config.maxGeneratedCostStackSize.getPath());
        assertEquals(List.of("cartographer", "structureMapRerollXpCost"), config.structureMapRerollXpCost.getPath());

        // Posted directly on the test server, without world.start().
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(world.server));
        // Registered after the start: only a catalog built on the event itself leaves it out.
        Item lateBlade = TestWorld.item("examplemod:late_blade", new SwordItem(TestWorld.props().durability(100)));
        // Level 5 is used so no tier is sold out; the late blade is absent because it was
        // registered after the event.
        List<Item> sold = TestWorld.results(world.rightClick(world.villager(VillagerProfession.f_35599_, 5)));
        assertTrue(sold.contains(IRON_SWORD));
        assertFalse(sold.contains(lateBlade));
    }
}
