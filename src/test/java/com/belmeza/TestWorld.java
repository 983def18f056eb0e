/*
 * Builds a small server world for the trade tests and drives the mod the way the game would. The
 * static fields and the static block register every test item and add entries to the villager
 * trade table when the class loads, so they are shared by every TestWorld in the JVM. Each
 * instance has its own recipe manager, registries, server, level and player, and its constructor
 * adds crafting recipes. Tests then call start(), which lets the mod build its catalog from those
 * recipes, before any right-click. After that, rightClick posts the interact event and reads back
 * the merchant's live offers, and open makes that merchant the player's active trade screen.
 */
package com.belmeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belmeza.config.BelmeZaConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** A server world for the tests: the mod loaded, items registered once per JVM, a player connected. */
final class TestWorld {
    /**
     * Each initializer registers its item as the class loads, and returns that item. A second
     * TestWorld therefore registers nothing again.
     */
    static final Item IRON_INGOT = item("minecraft:iron_ingot", new Item(props()));
    static final Item STICK = item("minecraft:stick", new Item(props()));
    static final Item IRON_SWORD = item("minecraft:iron_sword", new SwordItem(props().durability(250)));
    static final Item IRON_CHESTPLATE = item("minecraft:iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, props().durability(240)));
    static final Item LEATHER = item("minecraft:leather", new Item(props()));
    static final Item LEATHER_BOOTS = item("minecraft:leather_boots", new ArmorItem(ArmorItem.Type.BOOTS, props().durability(65)));
    static final Item WHEAT = item("minecraft:wheat", new Item(props()));
    static final Item BREAD = item("minecraft:bread", new Item(props().food()));
    static final Item COD = item("minecraft:cod", new Item(props().food()));
    static final Item PUFFERFISH_POTION = item("examplemod:pufferfish_potion", new PotionItem(props().stacksTo(1)));
    static final Item BOOK = item("minecraft:book", new BookItem(props()));
    static final Item SPELL_TOME = item("examplemod:spell_tome", new BookItem(props()));
    static final Item COMPASS = item("minecraft:compass", new CompassItem(props()));
    static final Item EXPLORER_COMPASS = item("examplemod:explorer_compass", new CompassItem(props()));
    static final Item STONE = item("minecraft:stone", new BlockItem(props()));
    static final Item STONE_BRICKS = item("minecraft:stone_bricks", new BlockItem(props()));
    /**
     * Only the ingot and the mythril sword are RARE. The dagger below shares the word mythril with
     * them but keeps the default rarity, which lets the tests check rarity apart from the name.
     */
    static final Item MYTHRIL_INGOT = item("examplemod:mythril_ingot", new Item(props().rarity(Rarity.RARE)));
    static final Item MYTHRIL_SWORD = item("examplemod:mythril_sword", new SwordItem(props().durability(1500).rarity(Rarity.RARE)));
    static final Item MYTHRIL_DAGGER = item("examplemod:mythril_dagger", new SwordItem(props().durability(200)));
    static final Item IRON_DAGGER = item("examplemod:iron_dagger", new SwordItem(props().durability(200)));
    /**
     * Both are swords with no recipe, and only their durability differs (2400 and 2475). This puts
     * them on either side of a tier threshold.
     */
    static final Item STEEL_SWORD = item("examplemod:steel_sword", new SwordItem(props().durability(2400)));
    static final Item STEEL_LONGSWORD = item("examplemod:steel_longsword", new SwordItem(props().durability(2475)));
    /**
     * Registered like the rest but kept in a list, so a test can assert that no merchant ever
     * offers any of them.
     */
    static final List<Item> LEFT_OUT = List.of(
            item("minecraft:barrier", new BlockItem(props())),
            item("minecraft:iron_block", new BlockItem(props())),
            item("examplemod:zombie_spawn_egg", new SpawnEggItem(props())),
            item("minecraft:elytra", new ElytraItem(props().durability(432))),
            item("examplemod:dragon_wings", new Item(props())));

    static {
        // Filler items that no field holds. The index gives unique ids: i=0 gives trinket_a0, i=25
        // gives trinket_z0, i=26 gives trinket_a1 and i=29 gives trinket_d1.
        for (int i = 0; i < 30; i++) {
            item("examplemod:trinket_" + (char) ('a' + i % 26) + i / 26, new Item(props()));
        }
        // Map.of replaces that profession's whole per-level table, so it then has only a level-1
        // listing. The listing sells one stack for 24 of the cost item, with 16 uses, 2 XP and a
        // 0.05 price multiplier.
        VillagerTrades.f_35627_.put(VillagerProfession.f_35594_, Map.of(1, new VillagerTrades.ItemListing[] {
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42516_, 24), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 0, 16, 2, 0.05F, 0)}));
        // The same for a second profession, at level 2: 7 of the cost item, 12 uses and 5 XP.
        VillagerTrades.f_35627_.put(VillagerProfession.f_35588_, Map.of(2, new VillagerTrades.ItemListing[] {
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42616_, 7), ItemStack.f_41583_, new ItemStack(Items.f_42532_), 0, 12, 5, 0.05F, 0)}));
    }

    /**
     * These objects are per instance, so recipes and structures added in one test never reach
     * another. The server is given this registryAccess and this recipe manager, so the mod sees
     * what the helpers below add.
     */
    final RecipeManager recipes = new RecipeManager();
    final RegistryAccess registryAccess = new RegistryAccess();
    final Registry<Structure> structures = registryAccess.add(new Registry<>(Registries.f_256944_));
    final ChunkGenerator generator = new ChunkGenerator();
    final MinecraftServer server = new MinecraftServer(registryAccess, recipes);
    final ServerLevel level = new ServerLevel(server, generator);
    final ServerPlayer player = new ServerPlayer(level);
    /**
     * It is pre-incremented in open, so the first menu gets id 1 and each later menu a new id.
     */
    private int containerId;

    /**
     * The recipes go into this world's manager here, before start(), when the catalog is built
     * from them.
     */
    TestWorld() {
        new BelmeZaMod();
        Minecraft.m_91087_().connect(player);
        recipe(IRON_SWORD, IRON_INGOT, IRON_INGOT, STICK);
        recipe(IRON_CHESTPLATE, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT);
        recipe(LEATHER_BOOTS, LEATHER, LEATHER, LEATHER, LEATHER);
        recipe(BREAD, WHEAT, WHEAT, WHEAT);
        // BOOK and SPELL_TOME get the same recipe, so any difference in how they are traded cannot
        // come from their recipes.
        recipe(BOOK, Items.f_42516_, Items.f_42516_, Items.f_42516_, LEATHER);
        recipe(SPELL_TOME, Items.f_42516_, Items.f_42516_, Items.f_42516_, LEATHER);
        recipe(STONE_BRICKS, STONE, STONE, STONE, STONE);
        recipe(MYTHRIL_SWORD, MYTHRIL_INGOT, MYTHRIL_INGOT, STICK);
    }

    /** Puts every config value back to its default. */
    static void resetConfig() {
        // Config values are static and outlive a test. Each value the spec holds is passed to
        // reset.
        BelmeZaConfig.SPEC.getValues().forEach(TestWorld::reset);
    }

    /**
     * The type parameter ties getDefault and set to one type, so a single method handles values of
     * every type.
     */
    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /**
     * Item and count are compared as one list, so a failure shows both. A null costB means the
     * second cost must be empty. Both sides then become List.of(0) and countB is ignored; for
     * example (offer, LEATHER, 1, null, 0) passes only when there is no second cost.
     */
    static void assertCost(MerchantOffer offer, Item costA, int countA, Item costB, int countB) {
        assertEquals(List.of(costA, countA), List.of(offer.m_45358_().m_41720_(), offer.m_45358_().m_41613_()));
        ItemStack b = offer.m_45364_();
        assertEquals(costB == null ? List.of(0) : List.of(costB, countB), b.m_41619_() ? List.of(0) : List.of(b.m_41720_(), b.m_41613_()));
    }

    /**
     * Keeps the offers the mod's trade manager counts as structure maps, in their order.
     */
    static List<MerchantOffer> structureMaps(List<MerchantOffer> offers) {
        return offers.stream().filter(BelmeZaMod.tradeManager()::isStructureMapOffer).toList();
    }

    static Item.Properties props() {
        return new Item.Properties();
    }

    /**
     * The id is split at the colon into namespace and path. An id with no colon throws
     * ArrayIndexOutOfBoundsException at parts[1].
     */
    static Item item(String id, Item item) {
        String[] parts = id.split(":");
        ForgeRegistries.ITEMS.register(new ResourceLocation(parts[0], parts[1]), item);
        return item;
    }

    /**
     * Each argument becomes its own one-item ingredient, so a repeated item counts once per
     * listing; IRON_SWORD, for example, has two iron ingots and one stick.
     */
    void recipe(Item result, Item... ingredients) {
        recipes.add(RecipeType.f_44107_, new CraftingRecipe(new ItemStack(result), Arrays.stream(ingredients).map(Ingredient::of).toList()));
    }

    /**
     * The structure is registered as minecraft:path in the structures registry that the server's
     * registryAccess holds. It is placed at height 64.
     */
    void structure(String path, int x, int z) {
        generator.place(structures.register(new ResourceLocation("minecraft", path), new Structure()), new BlockPos(x, 64, z));
    }

    /** The server starts: the mod builds its catalog. */
    TestWorld start() {
        // About-to-start is posted before started, the order in which a server starting up posts
        // them.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return this;
    }

    Villager villager(VillagerProfession profession, int villagerLevel) {
        return new Villager(level, new VillagerData(profession, villagerLevel));
    }

    /** The player right-clicks the merchant with the main hand; returns its offers. */
    MerchantOffers rightClick(AbstractVillager merchant) {
        // The offers are read after every handler of the event has run. The list returned is the
        // merchant's own, so later changes show through it.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, merchant));
        return merchant.m_6616_();
    }

    /** The player right-clicks a master (level 5) villager of the profession; returns its offers. */
    MerchantOffers tradesOf(VillagerProfession profession) {
        return rightClick(villager(profession, 5));
    }

    /** The trade screen opens, as the game opens it after the right-click. */
    MerchantMenu open(AbstractVillager merchant) {
        // The trading player is set first, then the menu is stored in the player's field for the
        // open menu. This makes the merchant the player's active trade.
        merchant.setTradingPlayer(player);
        MerchantMenu menu = new MerchantMenu(++containerId, merchant.m_6616_());
        player.f_36096_ = menu;
        return menu;
    }

    /**
     * Matches the result item by identity and gives null when no offer has it, so chained calls in
     * tests fail with a NullPointerException.
     */
    static MerchantOffer offerFor(List<MerchantOffer> offers, Item item) {
        return offers.stream().filter(offer -> offer.m_45368_().m_41720_() == item).findFirst().orElse(null);
    }

    static List<Item> results(List<MerchantOffer> offers) {
        return offers.stream().map(offer -> offer.m_45368_().m_41720_()).toList();
    }

    /**
     * Uses the result stack's name as a plain string, one per offer in order.
     */
    static List<String> names(List<MerchantOffer> offers) {
        return offers.stream().map(offer -> offer.m_45368_().m_41786_().getString()).toList();
    }
}
