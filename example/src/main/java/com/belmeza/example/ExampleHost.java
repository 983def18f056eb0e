/*
 * Runs the belmeza mod end to end from main and prints what each step returns. First it constructs
 * the mod and registers its client handlers on the Forge event bus. Next it registers items,
 * crafting recipes, three placed structures and two vanilla trade listings, then posts the server
 * start events. A player right-clicks several merchants through trade(), and the cartographer's
 * menu is left open. A client MerchantScreen mirroring that menu then receives typed characters
 * and a reroll press. RECIPES and nextContainerId are static state shared by the helpers, and
 * every registration happens before the start events are posted.
 */
package com.belmeza.example;

import com.belmeza.BelmeZaMod;
import com.belmeza.client.BelmeZaClientEvents;
import com.belmeza.client.BelmeZaMerchantRerollButton;
import com.belmeza.client.MerchantSearchBox;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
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
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the game's part: loads belmeza as Forge would, builds a small made-up world through the
 * stand-in, and drives the mod's jobs, printing what comes back. Program arguments are the search
 * query typed into the trade screen.
 */
public final class ExampleHost {
    /**
     * Filled by recipe() and handed to the MinecraftServer at construction; every recipe call in
     * main runs before the server is built.
     */
    private static final RecipeManager RECIPES = new RecipeManager();
    /**
     * Raised once per trade() call, so each menu opened in one run gets its own id: 1, 2, 3 and so
     * on. The client menu in step 4 copies the id of the last one.
     */
    private static int nextContainerId = 1;

    private ExampleHost() {
    }

    public static void main(String[] args) {
        // Arguments are joined with single spaces, so running with the two arguments "iron" and
        // "sword" searches for "iron sword". With no arguments the query is "map".
        String query = args.length > 0 ? String.join(" ", args) : "map";

        System.out.println("== 1. Load the mod as Forge does");
        // The instance is not kept: later steps reach the mod through the static
        // BelmeZaMod.tradeManager().
        new BelmeZaMod();
        // The class itself is registered, which binds its static handlers; the ScreenEvent posts
        // in steps 4 and 5 depend on this.
        MinecraftForge.EVENT_BUS.register(BelmeZaClientEvents.class);

        System.out.println("== 2. Build a small world and start the server");
        // item() registers under namespace:path and returns the same object, so the result can be
        // passed straight to recipe().
        Item ironIngot = item("minecraft", "iron_ingot", new Item(new Item.Properties()));
        Item stick = item("minecraft", "stick", new Item(new Item.Properties()));
        Item ironSword = item("minecraft", "iron_sword", new SwordItem(new Item.Properties().durability(250)));
        Item ironChestplate = item("minecraft", "iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240)));
        Item wheat = item("minecraft", "wheat", new Item(new Item.Properties()));
        Item bread = item("minecraft", "bread", new Item(new Item.Properties().food()));
        // cod, map and glowing_mushroom are registered without keeping a reference, and no recipe
        // below names them.
        item("minecraft", "cod", new Item(new Item.Properties().food()));
        Item leather = item("minecraft", "leather", new Item(new Item.Properties()));
        Item book = item("minecraft", "book", new BookItem(new Item.Properties()));
        item("minecraft", "map", new Item(new Item.Properties()));
        Item stone = item("minecraft", "stone", new BlockItem(new Item.Properties()));
        Item stoneBricks = item("minecraft", "stone_bricks", new BlockItem(new Item.Properties()));
        Item mythrilIngot = item("examplemod", "mythril_ingot", new Item(new Item.Properties().rarity(Rarity.RARE)));
        Item mythrilSword = item("examplemod", "mythril_sword", new SwordItem(new Item.Properties().durability(1500).rarity(Rarity.RARE)));
        item("examplemod", "glowing_mushroom", new Item(new Item.Properties()));
        // Each ingredient argument fills one slot, so repeats stand for counts: the iron sword
        // takes two ingots and a stick, and the chestplate takes eight ingots.
        recipe(ironSword, ironIngot, ironIngot, stick);
        recipe(ironChestplate, ironIngot, ironIngot, ironIngot, ironIngot, ironIngot, ironIngot, ironIngot, ironIngot);
        recipe(bread, wheat, wheat, wheat);
        recipe(book, Items.f_42516_, Items.f_42516_, Items.f_42516_, leather);
        recipe(stoneBricks, stone, stone, stone, stone);
        recipe(mythrilSword, mythrilIngot, mythrilIngot, stick);

        RegistryAccess registryAccess = new RegistryAccess();
        // The structure registry is created under Registries.f_256944_ and added to the
        // RegistryAccess that is later passed to the server.
        Registry<Structure> structures = registryAccess.add(new Registry<>(Registries.f_256944_));
        ChunkGenerator generator = new ChunkGenerator();
        // Each structure is registered under its id and then placed at a position. ServerJobsTest
        // shows the x and z of the position appearing in map names, as in "@ 320, -96".
        generator.place(structures.register(new ResourceLocation("minecraft", "village_plains"), new Structure()), new BlockPos(320, 64, -96));
        generator.place(structures.register(new ResourceLocation("minecraft", "desert_pyramid"), new Structure()), new BlockPos(-1200, 70, 880));
        generator.place(structures.register(new ResourceLocation("minecraft", "ancient_city"), new Structure()), new BlockPos(2048, -40, 2048));
        // Seeds a single level-1 listing for profession f_35594_. Its arguments follow
        // MerchantOffer's order: first cost (24 of Items.f_42516_), second cost
        // ItemStack.f_41583_, result, uses 0, max uses 16, XP 2, price multiplier 0.05 and demand
        // 0.
        VillagerTrades.f_35627_.put(VillagerProfession.f_35594_, Map.of(1, new VillagerTrades.ItemListing[] {
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42516_, 24), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 0, 16, 2, 0.05F, 0)}));
        VillagerTrades.f_35627_.put(VillagerProfession.f_35588_, Map.of(1, new VillagerTrades.ItemListing[] {
                (trader, random) -> new MerchantOffer(new ItemStack(Items.f_42616_, 7), ItemStack.f_41583_, new ItemStack(Items.f_42532_, 4), 0, 12, 1, 0.05F, 0)}));
        // Built only after all items, recipes and structures exist, so the server sees the
        // complete world.
        MinecraftServer server = new MinecraftServer(registryAccess, RECIPES);
        ServerLevel level = new ServerLevel(server, generator);
        // Posted in the game's order; BelmeZaModTest shows the mod's catalog is built on the
        // started event.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        System.out.println("== 3. A player right-clicks merchants");
        ServerPlayer player = new ServerPlayer(level);
        // Connects the player to the client instance from Minecraft.m_91087_(), so the client-side
        // steps below act for this player.
        Minecraft.m_91087_().connect(player);
        trade(player, new Villager(level, new VillagerData(VillagerProfession.f_35586_, 2)), "Armorer (level 2)", true);
        trade(player, new Villager(level, new VillagerData(VillagerProfession.f_35594_, 1)), "Librarian (level 1)", true);
        trade(player, new WanderingTrader(level), "Wandering trader", true);
        // The nitwit gets an offer of its own before the click; List.copyOf keeps a snapshot of it
        // for the comparison printed after the trade.
        Villager nitwit = new Villager(level, new VillagerData(VillagerProfession.f_35596_, 1));
        nitwit.m_6616_().add(new MerchantOffer(new ItemStack(wheat, 20), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 0, 16, 2, 0.05F, 0));
        List<MerchantOffer> nitwitOwn = List.copyOf(nitwit.m_6616_());
        trade(player, nitwit, "Nitwit", true);
        System.out.println("   nitwit's offers left as they were: " + nitwitOwn.equals(nitwit.m_6616_()));
        Villager cartographer = new Villager(level, new VillagerData(VillagerProfession.f_35588_, 5));
        // close is false, so the cartographer stays bound to the player with its menu in f_36096_;
        // steps 4 and 6 need that open menu.
        trade(player, cartographer, "Cartographer (level 5)", false);

        System.out.println("== 4. The client opens the cartographer's trade screen");
        // The cast holds because the last trade() call left a MerchantMenu open.
        MerchantMenu serverMenu = (MerchantMenu) player.f_36096_;
        // The client menu reuses the server menu's container id f_38840_ and copies the
        // cartographer's offers, which is what the client would hold for this trade.
        MerchantScreen screen = new MerchantScreen(new MerchantMenu(serverMenu.f_38840_, new MerchantOffers(cartographer.m_6616_())));
        Minecraft.m_91087_().setScreen(screen);
        // Init.Post is where the client handlers add their widgets; ClientJobsTest shows a
        // merchant screen ends up with exactly two.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        // Button visibility is read after a render, as ClientJobsTest's buttonShown does.
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        BelmeZaMerchantRerollButton rerollButton = widget(screen, BelmeZaMerchantRerollButton.class);
        System.out.println("widgets added: " + screen.widgets().stream().map(w -> w.getClass().getSimpleName()).toList());
        System.out.println("reroll button visible: " + rerollButton.f_93624_ + ", tooltip: " + rerollButton.getTooltip().getMessage().getString());

        System.out.println("== 5. Type \"" + query + "\" into the search box");
        // Focusing the box is needed: ClientJobsTest shows an unfocused box lets typed characters
        // pass through untaken.
        widget(screen, MerchantSearchBox.class).m_93692_(true);
        for (char character : query.toCharArray()) {
            // One event per character. post returns true when a handler cancels the event, which
            // is printed as "taken"; the offer count after each character shows the list
            // narrowing.
            boolean taken = MinecraftForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, character, 0));
            System.out.println("typed '" + character + "' (taken from the screen: " + taken + "): " + screen.m_6262_().m_40075_().size() + " offers");
        }
        print(screen.m_6262_().m_40075_());
        // Rendered again so the button's visibility reflects the filtered offers; ClientJobsTest
        // hides it when no offer matches.
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        System.out.println("reroll button visible: " + rerollButton.f_93624_);

        System.out.println("== 6. Reroll the structure maps");
        // m_6756_(30) gives the player XP to pay the reroll; the f_36079_ values printed before
        // and after show the charge, which is 5 under the default config.
        player.m_6756_(30);
        List<String> before = structureMaps(screen);
        int xpBefore = player.f_36079_;
        // The "maps after" line reads the screen's offers right after onPress returns, so it shows
        // whatever those offers hold at that moment.
        rerollButton.onPress();
        System.out.println("XP points: " + xpBefore + " -> " + player.f_36079_);
        System.out.println("maps before: " + before);
        System.out.println("maps after:  " + structureMaps(screen));
    }

    private static Item item(String namespace, String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(namespace, path), item);
        return item;
    }

    /**
     * Each ingredient item becomes its own Ingredient, and the result is a stack of one.
     */
    private static void recipe(Item result, Item... ingredients) {
        RECIPES.add(RecipeType.f_44107_, new CraftingRecipe(new ItemStack(result), List.of(ingredients).stream().map(Ingredient::of).toList()));
    }

    /** Right-click with the main hand, then open the trade screen as the game does. */
    private static void trade(ServerPlayer player, AbstractVillager merchant, String title, boolean close) {
        // The interact event is posted before the menu is built, so the menu wraps the merchant's
        // offers as they stand after the mod has handled the click.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, merchant));
        merchant.setTradingPlayer(player);
        // Each open gets the next container id; the new menu becomes the player's open container.
        player.f_36096_ = new MerchantMenu(nextContainerId++, merchant.m_6616_());
        System.out.println("-- " + title + ": " + merchant.m_6616_().size() + " offers");
        print(merchant.m_6616_());
        // Closing unbinds the merchant and clears the menu, so the next trade starts from nothing
        // open.
        if (close) {
            merchant.setTradingPlayer(null);
            player.f_36096_ = null;
        }
    }

    private static void print(MerchantOffers offers) {
        for (MerchantOffer offer : offers) {
            // The second cost is printed only when m_41619_() is false; offers for which
            // m_45380_() is true get a "[sold out]" tag.
            String costB = offer.m_45364_().m_41619_() ? "" : " + " + offer.m_45364_();
            System.out.println("   " + offer.m_45358_() + costB + " -> " + offer.m_45368_() + (offer.m_45380_() ? "  [sold out]" : ""));
        }
    }

    /**
     * Reads the client screen's offers, not the merchant's, and keeps those the mod's trade
     * manager counts as structure-map offers. It returns their display names.
     */
    private static List<String> structureMaps(MerchantScreen screen) {
        return screen.m_6262_().m_40075_().stream()
                .filter(BelmeZaMod.tradeManager()::isStructureMapOffer)
                .map(offer -> offer.m_45368_().m_41786_().getString())
                .toList();
    }

    private static <W extends AbstractWidget> W widget(MerchantScreen screen, Class<W> type) {
        // Returns the first widget of the requested type; orElseThrow raises
        // NoSuchElementException if the screen has none.
        return screen.widgets().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }
}
