/*
 * Runs the mod's server jobs against a fresh TestWorld in each test. These cover catalog roles and
 * recipe prices, tier-based replacement of offers on right-click, wandering trader stock,
 * cartographer structure maps and their cap, search results sent to the open screen, sold-out
 * state, rerolls and balancing config. Config lives on the shared BelmeZaConfig.COMMON, so
 * resetConfig restores it after each test. world.start() runs after config changes and is called
 * again to rebuild the catalog under new values.
 */
package com.belmeza;

import static com.belmeza.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belmeza.config.BelmeZaConfig;
import com.belmeza.network.BelmeZaNetwork;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private final TestWorld world = new TestWorld();

    @AfterEach
    void resetConfig() {
        // The config is static, so without this a multiplier set by one test would change the
        // prices seen by the next.
        TestWorld.resetConfig();
    }

    @Test
    void catalogSortsItemsIntoRolesAndPricesThemFromRecipesOrARelatedMaterial() {
        world.start();
        MerchantOffers weapons = world.tradesOf(VillagerProfession.f_35599_);

        // Recipe amounts are reduced by one, never below one: 2 ingots and 1 stick, 8 ingots.
        assertCost(offerFor(weapons, IRON_SWORD), IRON_INGOT, 1, STICK, 1);
        // Eight ingots minus one gives 7.
        assertCost(offerFor(world.tradesOf(VillagerProfession.f_35586_), IRON_CHESTPLATE), IRON_INGOT, 7, null, 0);
        // No recipe: the material sharing its name.
        assertCost(offerFor(weapons, IRON_DAGGER), IRON_INGOT, 1, null, 0);
        // The chestplate is sold under f_35586_, not in the weapons list.
        assertFalse(results(weapons).contains(IRON_CHESTPLATE));
        // List equality also fixes the order: bread before wheat.
        assertEquals(List.of(BREAD, WHEAT), results(world.tradesOf(VillagerProfession.f_35590_)));
        assertEquals(List.of(COD), results(world.tradesOf(VillagerProfession.f_35591_)));
    }

    @Test
    void rightClickReplacesAVillagersOffersByTierAndKeepsTheVanillaListings() {
        world.start();
        Villager smith = world.villager(VillagerProfession.f_35599_, 3);
        // An offer with result Items.f_42616_ is added before the click to show that the click
        // replaces existing offers.
        smith.m_6616_().add(new MerchantOffer(new ItemStack(WHEAT), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 0, 1, 1, 0, 0));
        MerchantOffers offers = world.rightClick(smith);

        assertNull(offerFor(offers, Items.f_42616_));
        List<Integer> xp = offers.stream().map(MerchantOffer::getXp).toList();
        // XP per offer never decreases down the list, so offers are grouped by tier.
        assertEquals(xp.stream().sorted().toList(), xp);
        // No two offers share a result item.
        assertEquals(offers.size(), new HashSet<>(results(offers)).size());
        // Tier 3 pays 10 XP: tiers above the villager's level 3 are sold out.
        assertTrue(offers.stream().anyMatch(MerchantOffer::m_45380_));
        // Each offer is sold out exactly when its XP is above 10.
        offers.forEach(offer -> assertEquals(offer.getXp() > 10, offer.m_45380_()));

        MerchantOffers library = world.tradesOf(VillagerProfession.f_35594_);
        // The first library offer has result Items.f_42616_, followed by catalog items such as
        // SPELL_TOME.
        assertEquals(Items.f_42616_, library.get(0).m_45368_().m_41720_());
        assertTrue(results(library).contains(SPELL_TOME));
        MerchantOffers maps = world.rightClick(world.villager(VillagerProfession.f_35588_, 1));
        assertEquals(Items.f_42532_, maps.get(0).m_45368_().m_41720_());
        // For a level-1 cartographer, the first offer has result Items.f_42532_ and is sold out.
        assertTrue(maps.get(0).m_45380_());
    }

    @Test
    void wanderingTraderGetsTwentyDistinctCatalogItemsAndNoCartographerItems() {
        world.start();
        List<Item> cartographerItems = results(world.tradesOf(VillagerProfession.f_35588_));
        for (int i = 0; i < 10; i++) {
            // Ten traders are drawn; each gets 20 distinct results, none of them in the
            // cartographer's list.
            List<Item> stock = results(world.rightClick(new WanderingTrader(world.level)));
            assertEquals(20, stock.size());
            assertEquals(20, new HashSet<>(stock).size());
            // The failure message is built only when the check fails.
            assertTrue(stock.stream().noneMatch(cartographerItems::contains), stock::toString);
        }
    }

    @Test
    void cartographerOffersMapsOfPlacedStructuresAndKeepsThemAcrossRightClicks() {
        world.structure("village_plains", 320, -96);
        world.structure("desert_pyramid", -1200, 880);
        // Placed far off and absent from the expected names, so it is not offered.
        world.structure("far_away", 400_000, 0);
        world.start();
        Villager master = world.villager(VillagerProfession.f_35588_, 5);
        List<MerchantOffer> maps = structureMaps(world.rightClick(master));

        // Names are "Structure Map: " plus the id in title case, then "@ x, z".
        assertEquals(Set.of("Structure Map: Village Plains @ 320, -96", "Structure Map: Desert Pyramid @ -1200, 880"), Set.copyOf(names(maps)));
        for (MerchantOffer map : maps) {
            assertCost(map, Items.f_42616_, 64, null, 0);
            // Open at level 5, with 6 max uses and 25 XP.
            assertEquals(List.of(false, 6, 25), List.of(map.m_45380_(), map.getMaxUses(), map.getXp()));
        }
        // A second right-click keeps the same maps in the same order.
        assertEquals(names(maps), names(structureMaps(world.rightClick(master))));
        // At level 4, every map offer is sold out.
        assertTrue(structureMaps(world.rightClick(world.villager(VillagerProfession.f_35588_, 4))).stream().allMatch(MerchantOffer::m_45380_));
    }

    @Test
    void cartographerOffersAtMostTwentyMaps() {
        IntStream.range(0, 25).forEach(i -> world.structure("ruin_" + i, i * 100, 0));
        world.start();
        List<MerchantOffer> maps = structureMaps(world.tradesOf(VillagerProfession.f_35588_));
        // 25 structures are placed, but only 20 distinct maps are offered.
        assertEquals(20, Set.copyOf(names(maps)).size());
    }

    @Test
    void searchNarrowsTheOffersAndSendsThemToTheOpenScreen() {
        world.start();
        Villager smith = world.villager(VillagerProfession.f_35599_, 5);
        List<Item> all = results(world.rightClick(smith));
        MerchantMenu menu = world.open(smith);

        // Mixed case still matches; the server filters the smith's offers in place and sends them
        // to the player.
        BelmeZaNetwork.sendSearchQuery("IRON sw");
        assertEquals(List.of(IRON_SWORD), results(smith.m_6616_()));
        ClientboundMerchantOffersPacket packet = lastPacket();
        // The packet carries the open menu's container id and the villager's level, 5.
        assertEquals(List.of(menu.f_38840_, 5), List.of(packet.getContainerId(), packet.getVillagerLevel()));
        assertEquals(List.of(IRON_SWORD), results(packet.getOffers()));

        // A cost matches too.
        BelmeZaNetwork.sendSearchQuery("stick");
        // The dagger has no stick in its cost, so only the two swords match.
        assertEquals(List.of(IRON_SWORD, MYTHRIL_SWORD), results(smith.m_6616_()));

        BelmeZaNetwork.sendSearchQuery("");
        // An empty query restores the full list in its original order.
        assertEquals(all, results(smith.m_6616_()));
        assertEquals(all, results(lastPacket().getOffers()));
    }

    @Test
    void soldOutTradesStaySoldOutAcrossSearchesAndRightClicksUntilALevelUpOpensTheNextTier() {
        world.start();
        Villager smith = world.villager(VillagerProfession.f_35599_, 3);
        world.rightClick(smith);
        world.open(smith);
        // The game counts each trade on the merchant's live offer.
        MerchantOffer sword = offerFor(smith.m_6616_(), IRON_SWORD);
        while (!sword.m_45380_()) {
            // Uses are counted on the live offer until it reports sold out.
            sword.m_45374_();
        }
        BelmeZaNetwork.sendSearchQuery("mythril");
        // Filtering to other offers and back keeps the used-up sword sold out.
        BelmeZaNetwork.sendSearchQuery("");
        assertTrue(offerFor(smith.m_6616_(), IRON_SWORD).m_45380_());
        // The screen closes; the player right-clicks again.
        smith.setTradingPlayer(null);
        assertTrue(offerFor(world.rightClick(smith), IRON_SWORD).m_45380_());

        // Levelling to 4 opens STEEL_LONGSWORD while the used-up sword stays sold out.
        smith.setVillagerData(new VillagerData(VillagerProfession.f_35599_, 4));
        MerchantOffers offers = world.rightClick(smith);
        assertTrue(offerFor(offers, IRON_SWORD).m_45380_());
        assertFalse(offerFor(offers, STEEL_LONGSWORD).m_45380_());
    }

    private ClientboundMerchantOffersPacket lastPacket() {
        // The last packet the player's connection recorded.
        List<?> sent = world.player.f_8906_.sentPackets();
        return (ClientboundMerchantOffersPacket) sent.get(sent.size() - 1);
    }

    @Test
    void rerollTakesTheXpCostAndDrawsTheMapsAnewKeepingTheSearch() {
        IntStream.range(0, 25).forEach(i -> world.structure("ruin_" + i, i * 100, 0));
        world.start();
        Villager cartographer = world.villager(VillagerProfession.f_35588_, 5);
        world.rightClick(cartographer);
        world.open(cartographer);
        // The search is applied before the reroll, and the maps that follow still satisfy it.
        BelmeZaNetwork.sendSearchQuery("structure");
        List<String> before = names(cartographer.m_6616_());

        // 7 XP minus the default cost of 5 leaves 2.
        world.player.f_36079_ = 7;
        BelmeZaNetwork.sendStructureMapReroll();
        List<String> after = names(cartographer.m_6616_());
        assertEquals(2, world.player.f_36079_);
        assertNotEquals(before, after);
        // Still 20 maps, all matching "structure".
        assertEquals(20, after.size());
        assertTrue(after.stream().allMatch(name -> name.startsWith("Structure Map: ")));

        // With 2 XP, below the cost of 5, nothing is charged and the maps stay as they were.
        BelmeZaNetwork.sendStructureMapReroll();
        assertEquals(2, world.player.f_36079_);
        assertEquals(after, names(cartographer.m_6616_()));
    }

    @Test
    void balancingValuesChangeTheTradesAndTheRerollCostIsTheCartographerValue() {
        BelmeZaConfig.Common config = BelmeZaConfig.COMMON;
        config.globalCostMultiplier.set(2.0D);
        world.start();
        // A global multiplier of 2.0 doubles the chestplate's 7 ingots to 14.
        assertCost(offerFor(world.tradesOf(VillagerProfession.f_35586_), IRON_CHESTPLATE), IRON_INGOT, 14, null, 0);

        // Only rarity band 3 and up (the rare mythril sword) takes the rare multiplier.
        config.globalCostMultiplier.set(1.0D);
        config.rareItemCostMultiplier.set(3.0D);
        world.start();
        MerchantOffers weapons = world.tradesOf(VillagerProfession.f_35599_);
        // The rare multiplier of 3 turns one mythril ingot and one stick into 3 of each; the
        // common iron sword stays at 1 and 1.
        assertCost(offerFor(weapons, MYTHRIL_SWORD), MYTHRIL_INGOT, 3, STICK, 3);
        assertCost(offerFor(weapons, IRON_SWORD), IRON_INGOT, 1, STICK, 1);

        config.rareItemCostMultiplier.set(1.25D);
        config.maxGeneratedCostStackSize.set(4);
        world.start();
        // A stack cap of 4 cuts the chestplate's 7 ingots to 4.
        assertCost(offerFor(world.tradesOf(VillagerProfession.f_35586_), IRON_CHESTPLATE), IRON_INGOT, 4, null, 0);

        // Off: no multipliers, and tiers by rarity (common tier 1 paying 2 XP, rare tier 3 paying 10).
        config.maxGeneratedCostStackSize.set(64);
        config.globalCostMultiplier.set(2.0D);
        config.automaticBalancing.set(false);
        world.start();
        MerchantOffer chestplate = offerFor(world.tradesOf(VillagerProfession.f_35586_), IRON_CHESTPLATE);
        // With balancing off, the 2.0 global multiplier is ignored and the price stays at 7.
        assertCost(chestplate, IRON_INGOT, 7, null, 0);
        weapons = world.tradesOf(VillagerProfession.f_35599_);
        assertEquals(List.of(2, 2, 10), List.of(chestplate.getXp(), offerFor(weapons, STEEL_LONGSWORD).getXp(), offerFor(weapons, MYTHRIL_SWORD).getXp()));

        config.structureMapRerollXpCost.set(12);
        world.structure("village_plains", 320, -96);
        world.start();
        Villager cartographer = world.villager(VillagerProfession.f_35588_, 5);
        world.rightClick(cartographer);
        world.player.f_36079_ = 20;
        // A reroll cost of 12 takes 20 XP down to 8.
        BelmeZaNetwork.sendStructureMapReroll();
        assertEquals(8, world.player.f_36079_);
    }
}
