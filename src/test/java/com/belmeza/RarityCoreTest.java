/*
 * With raritycore declared loaded, checks that a RarityCoreAPI rating replaces the item's vanilla
 * rarity band. The band then picks the tier and XP when balancing is off, and decides whether the
 * rare multiplier applies when balancing is on.
 */
package com.belmeza;

import static com.belmeza.TestWorld.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belmeza.config.BelmeZaConfig;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.yanbwe.raritycore.api.RarityCoreAPI;

/** RarityCore is loaded from the start of this JVM. */
class RarityCoreTest {
    static {
        // Runs at class load, before the static items below and before any world exists.
        ModList.get().declareLoaded("raritycore");
    }

    /**
     * The three swords differ only in the rating assigned below.
     */
    private static final Item RUBY_SWORD = item("examplemod:ruby_sword", new SwordItem(props().durability(250)));
    private static final Item JADE_SWORD = item("examplemod:jade_sword", new SwordItem(props().durability(250)));
    private static final Item OPAL_SWORD = item("examplemod:opal_sword", new SwordItem(props().durability(250)));

    @Test
    void ratedItemsTakeTheRarityCoreBandInPlaceOfTheVanillaOne() {
        // Ratings are assigned before world.start(), so the catalog built on start sees them.
        RarityCoreAPI.assign(RUBY_SWORD, 6);
        RarityCoreAPI.assign(JADE_SWORD, 4);
        RarityCoreAPI.assign(OPAL_SWORD, 3);
        TestWorld world = new TestWorld();
        // Only the opal sword gets a recipe, the same one as the iron sword, so their prices can
        // be compared.
        world.recipe(OPAL_SWORD, IRON_INGOT, IRON_INGOT, STICK);
        BelmeZaConfig.COMMON.automaticBalancing.set(false);
        world.start();

        // Balancing off: bands 6-7 give tier 5 (25 XP), 4-5 tier 4 (15 XP); the unrated rare sword keeps band 3, tier 3.
        MerchantOffers weapons = world.rightClick(world.villager(VillagerProfession.f_35599_, 5));
        assertEquals(List.of(25, 15, 10), List.of(offerFor(weapons, RUBY_SWORD).getXp(), offerFor(weapons, JADE_SWORD).getXp(),
                offerFor(weapons, MYTHRIL_SWORD).getXp()));

        // The second start rebuilds the catalog under the changed config.
        BelmeZaConfig.COMMON.automaticBalancing.set(true);
        BelmeZaConfig.COMMON.rareItemCostMultiplier.set(3.0D);
        world.start();
        weapons = world.rightClick(world.villager(VillagerProfession.f_35599_, 5));
        // Same recipe as the iron sword; band 3 brings the rare multiplier in (and a higher value score).
        assertCost(offerFor(weapons, IRON_SWORD), IRON_INGOT, 1, STICK, 1);
        // Six of each against the iron sword's one of each, from identical recipes.
        assertCost(offerFor(weapons, OPAL_SWORD), IRON_INGOT, 6, STICK, 6);
    }
}
