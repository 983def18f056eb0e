/*
 * Tests the mod's trade rules end to end by right-clicking villagers and wandering traders in a
 * started TestWorld and checking their offers. These rules are which role sells an item, which
 * items are never sold, which materials may pay, how score sets the tier, which interactions are
 * ignored, and who may search. Searches go through BelmeZaNetwork.sendSearchQuery from the
 * client's connected player, and take effect only on the merchant that player has opened.
 */
package com.belmeza;

import static com.belmeza.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belmeza.network.BelmeZaNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class TradeRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh, already started
     * world. Only the static items and trade entries are shared.
     */
    private final TestWorld world = new TestWorld().start();

    /**
     * Each call right-clicks a new master villager, so two calls for one profession use two
     * villagers.
     */
    private List<Item> sold(VillagerProfession profession) {
        return results(world.tradesOf(profession));
    }

    private MerchantOffer offer(VillagerProfession profession, Item item) {
        return offerFor(world.tradesOf(profession), item);
    }

    @Test
    void theFirstMatchingRoleWins() {
        // Leather armour is the armorer's, not the leatherworker's; a fish potion the cleric's, not the fisherman's.
        assertTrue(sold(VillagerProfession.f_35586_).contains(LEATHER_BOOTS));
        assertFalse(sold(VillagerProfession.f_35593_).contains(LEATHER_BOOTS));
        assertTrue(sold(VillagerProfession.f_35589_).contains(PUFFERFISH_POTION));
        assertFalse(sold(VillagerProfession.f_35591_).contains(PUFFERFISH_POTION));
    }

    @Test
    void bannedStorageBlockAndElytraLikeItemsAreNeverSold() {
        List<Item> everything = new ArrayList<>();
        // Pools the offers of the thirteen professions listed here.
        for (VillagerProfession profession : List.of(VillagerProfession.f_35586_, VillagerProfession.f_35587_, VillagerProfession.f_35588_,
                VillagerProfession.f_35589_, VillagerProfession.f_35590_, VillagerProfession.f_35591_, VillagerProfession.f_35592_,
                VillagerProfession.f_35593_, VillagerProfession.f_35594_, VillagerProfession.f_35595_, VillagerProfession.f_35597_,
                VillagerProfession.f_35598_, VillagerProfession.f_35599_)) {
            everything.addAll(sold(profession));
        }
        // Forty wandering traders are right-clicked and pooled, which widens what the LEFT_OUT
        // check runs against.
        for (int i = 0; i < 40; i++) {
            everything.addAll(results(world.rightClick(new WanderingTrader(world.level))));
        }
        // This positive check ensures that the checks below cannot pass on an empty pool.
        assertTrue(everything.containsAll(List.of(STONE_BRICKS, IRON_INGOT)));
        LEFT_OUT.forEach(item -> assertFalse(everything.contains(item), item::getName));
    }

    @Test
    void vanillaBooksAndMapsAreLeftToTheVanillaListings() {
        List<Item> library = sold(VillagerProfession.f_35594_);
        assertTrue(library.contains(SPELL_TOME));
        assertFalse(library.contains(BOOK));
        List<Item> maps = sold(VillagerProfession.f_35588_);
        assertTrue(maps.contains(EXPLORER_COMPASS));
        assertFalse(maps.contains(COMPASS));
    }

    @Test
    void materialsAreNeverRarerThanTheItemAndMapMaterialsPayOnlyForMapLikeItems() {
        // The common dagger shares its name with the rare mythril ingot, which may not pay for it.
        assertNotEquals(MYTHRIL_INGOT, offer(VillagerProfession.f_35599_, MYTHRIL_DAGGER).m_45358_().m_41720_());
        // The recipe uses 2 ingots and 1 stick, yet the offer asks for 2 of each, so the cost
        // counts are not copied from the recipe.
        assertCost(offer(VillagerProfession.f_35599_, MYTHRIL_SWORD), MYTHRIL_INGOT, 2, STICK, 2);
        // The tome's recipe is 3 paper and 1 leather: paper is left out.
        assertCost(offer(VillagerProfession.f_35594_, SPELL_TOME), LEATHER, 1, null, 0);
    }

    @Test
    void valueScoreThresholdsSetTheTier() {
        // Scores 124 and 125 (sword, no recipe, durability 2400 and 2475): tiers 3 and 4, paying 10 and 15 XP.
        assertEquals(10, offer(VillagerProfession.f_35599_, STEEL_SWORD).getXp());
        assertEquals(15, offer(VillagerProfession.f_35599_, STEEL_LONGSWORD).getXp());
    }

    @Test
    void ignoredInteractionsLeaveMerchantsAndTheActiveMerchantAlone() {
        // The right-click and then open make the armorer the player's active merchant, which the
        // search at the end relies on.
        Villager armorer = world.villager(VillagerProfession.f_35586_, 5);
        world.rightClick(armorer);
        world.open(armorer);

        Villager trading = world.villager(VillagerProfession.f_35599_, 5);
        trading.setTradingPlayer(new Player(world.level));
        // These are another profession at level 5, a different one at level 1, and a villager
        // already trading with another player. Each must keep its one offer.
        List<AbstractVillager> ignored = List.of(world.villager(VillagerProfession.f_35596_, 5), world.villager(VillagerProfession.f_35585_, 1), trading);
        for (AbstractVillager merchant : ignored) {
            assertUntouched(merchant, () -> world.rightClick(merchant));
        }
        Villager other = world.villager(VillagerProfession.f_35599_, 5);
        // The player and merchant are the same as in a valid click, but the off hand is used.
        assertUntouched(other, () -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.player, InteractionHand.OFF_HAND, other)));
        Player clientPlayer = new Player(new Level(true));
        // This player is on a Level built with true, the client side in this test, and uses the
        // main hand.
        assertUntouched(other, () -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(clientPlayer, InteractionHand.MAIN_HAND, other)));

        // Searches still go to the armorer.
        BelmeZaNetwork.sendSearchQuery("chestplate");
        // Even after the ignored clicks, the search still filters the armorer's offers, leaving
        // only the chestplate.
        assertEquals(List.of(IRON_CHESTPLATE), results(armorer.m_6616_()));
    }

    /**
     * The merchant's offers are replaced with one known offer before the interaction. Equality
     * afterwards shows that nothing was added, removed or replaced.
     */
    private static void assertUntouched(AbstractVillager merchant, Runnable interaction) {
        MerchantOffer own = new MerchantOffer(new ItemStack(WHEAT, 20), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 0, 16, 2, 0, 0);
        merchant.m_6616_().clear();
        merchant.m_6616_().add(own);
        interaction.run();
        assertEquals(List.of(own), merchant.m_6616_());
    }

    @Test
    void aSearchFromAPlayerWhoNeverRightClickedIsIgnored() {
        Villager smith = world.villager(VillagerProfession.f_35599_, 5);
        List<Item> all = results(world.rightClick(smith));
        // The smith is opened by world.player, but connect below makes the stranger the client's
        // player. The search therefore comes from someone who never right-clicked the smith.
        world.open(smith);
        ServerPlayer stranger = new ServerPlayer(world.level);
        Minecraft.m_91087_().connect(stranger);

        BelmeZaNetwork.sendSearchQuery("iron");
        assertEquals(all, results(smith.m_6616_()));
        // The stranger must also get no packet back.
        assertTrue(stranger.f_8906_.sentPackets().isEmpty());
    }
}
