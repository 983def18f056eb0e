/*
 * Builds a catalog of generated merchant offers from the item registry and serves it to villagers
 * and wandering traders when a player interacts with them. After server start, rebuildCatalog
 * counts recipe ingredients, gathers a pool of fallback materials and the keyed structures, caches
 * first-recipe costs, and then places each kept item into one TradeRole and a tier from 1 to 5 by
 * its value score. A qualifying main-hand interaction records the player's merchant and an empty
 * search term. refreshMerchantOffers then builds the offers, filters them by search tokens,
 * replaces the merchant's live list and sends it to the player's open menu. Item caches,
 * per-player merchant and search maps, and per-villager structure-map and open-offer state all
 * live on this one instance, and clearTradeCaches drops them together. Two nested bridges reach
 * optional mods by reflection, one for rarity values and one for structure-map offers, and local
 * logic is used when those are absent.
 */
package com.belmeza;

import com.mojang.datafixers.util.Pair;
import com.belmeza.config.BelmeZaConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BookItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CompassItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.HorseArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WritableBookItem;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 统一管理村民交易的生成、搜索刷新与流浪商人的随机供货。
 *
 * <p>核心流程大致分为五步：
 *
 * <ol>
 *   <li>在 {@link ServerStartedEvent} 后遍历注册表，对每个物品先判定属于哪一类村民角色。</li>
 *   <li>结合该物品的配方、词干提示与稀有度等级，推导出更合逻辑的原材料。</li>
 *   <li>把物品按照角色和层级写进缓存目录，供村民交易与流浪商人同时复用。</li>
 *   <li>当玩家与商人交互时（{@link #onMerchantInteract(PlayerInteractEvent.EntityInteract)}），
 *       根据职业与等级把缓存里的条目组装成真正的 {@link MerchantOffer}。</li>
 *   <li>再通过 {@link #handleSearchQuery(ServerPlayer, String)} 接收玩家搜索词，
 *       实时过滤并同步给客户端交易界面。</li>
 * </ol>
 *
 * <p>可以把它想象成一台“自动售货机主控板”：输入是注册表里的所有物品，输出是村民买卖界面。
 *
 * <pre>{@code
 * 注册表扫描
 *   -> classifyItem(...)
 *   -> getRecipeCost(...)
 *   -> tradeCatalog 缓存
 *   -> 村民交互时生成 MerchantOffers
 *   -> 客户端搜索查询
 *   -> 按 searchableText 过滤并刷新交易列表
 * }</pre>
 */
public final class TradeManager {

    /** 生成交易时使用的价格乘数。 */
    private static final float TRADE_PRICE_MULTIPLIER = 0.05F;
    /** 既没有 RarityCore 数据、也未在任何配方中作为原料出现时使用的默认通用度分数。 */
    private static final int DEFAULT_COMMONNESS_SCORE = 1000;
    /** 结构地图的绿宝石价格。 */
    private static final int STRUCTURE_MAP_EMERALD_COST = 64;
    /**
     * Tier used to pick uses and villager XP for structure-map offers; because it is 5, those
     * offers stay locked for any cartographer below level 5.
     */
    private static final int STRUCTURE_MAP_TIER = 5;
    /** 制图师最多提供 20 个结构地图交易，内容随机。 */
    private static final int STRUCTURE_MAP_OFFER_COUNT = 20;
    /**
     * Written at the start of every generated structure map's name; isStructureMapOffer recognises
     * such offers by this prefix alone, so changing it also changes what that check accepts.
     */
    private static final String STRUCTURE_MAP_PREFIX = "Structure Map: ";
    /**
     * Built once when the class loads; a profession missing from this map gives getMerchantRole a
     * null role, and refreshMerchantOffers then leaves that villager's offers untouched.
     */
    private static final Map<VillagerProfession, TradeRole> PROFESSION_ROLES = createProfessionRoles();
    /**
     * 路径里含有这些词的物品更像是原材料。
     */
    private static final Set<String> MATERIAL_HINT_TOKENS = tokenSet(
            "ingot", "gem", "crystal", "shard", "plate", "sheet", "alloy", "bar", "chunk", "dust",
            "essence", "fragment", "scale", "hide", "leather", "scrap", "piece", "rod", "bone",
            "string", "cloth", "fiber", "fibre", "skin", "fur", "meat", "fish", "map", "paper",
            "rune", "mana", "arcane", "spellweave"
    );
    /**
     * Tokens that extractMeaningfulTokens removes, so words describing the kind of product do not
     * count when matching a result to its materials; 'map', 'fish' and 'meat' are also in
     * MATERIAL_HINT_TOKENS, but once removed here they never make isMaterialHintItem true.
     */
    private static final Set<String> RESULT_HINT_TOKENS = tokenSet(
            "armor", "armour", "helmet", "chestplate", "leggings", "boots",
            "sword", "pickaxe", "axe", "hoe", "shovel", "paxel", "hammer", "mattock", "sickle", "blade", "tool",
            "bow", "crossbow", "arrow", "bolt", "shield", "staff", "wand", "spellbook", "tome", "scroll",
            "elytra", "wing", "glider", "map", "atlas", "compass", "backpack", "saddle",
            "fish", "meat", "fruit", "vegetable", "book", "potion", "elixir", "relic", "totem"
    );
    /**
     * isTradeBanned compares the whole registry path with these entries, not single tokens, so a
     * modded item whose path is exactly one of them is excluded too, whatever its namespace.
     */
    private static final Set<String> BANNED_ITEM_PATHS = tokenSet(
            "air", "knowledge_book", "debug_stick", "barrier", "command_block", "chain_command_block",
            "repeating_command_block", "structure_block", "structure_void", "jigsaw", "light"
    );
    /**
     * Any of these tokens makes classifyItem return null, so such items get no trade from any
     * merchant.
     */
    private static final Set<String> ELYTRA_TOKENS = tokenSet("elytra", "wing", "wings", "glider", "cape");
    private static final Set<String> LEATHERWORKER_TOKENS = tokenSet("leather", "hide", "fur", "backpack", "satchel", "pouch", "saddle", "harness");
    private static final Set<String> FISH_TOKENS = tokenSet("fish", "cod", "salmon", "tuna", "trout", "sardine", "anchovy", "eel", "shark", "shrimp", "prawn", "crab", "lobster", "clam", "oyster", "squid", "octopus", "roe", "caviar", "bait");
    private static final Set<String> BUTCHER_TOKENS = tokenSet("beef", "steak", "pork", "porkchop", "chop", "bacon", "ham", "meat", "chicken", "mutton", "rabbit", "venison", "sausage", "jerky", "turkey", "roast", "rib", "cutlet", "fillet", "drumstick", "thigh", "breast", "flesh", "carcass", "offal", "poultry", "game", "skin");
    /**
     * addCompoundTokenHints also scans this set as substrings, so a path such as 'blueberry_jam'
     * gains the token 'berry' even though splitting on underscores yields only 'blueberry'.
     */
    private static final Set<String> FARMER_TOKENS = tokenSet("apple", "berry", "fruit", "vegetable", "veggie", "carrot", "potato", "beet", "wheat", "bread", "grain", "rice", "corn", "tomato", "cabbage", "onion", "pepper", "salad", "pumpkin", "melon", "seed", "crop", "tea", "juice", "pie", "cake");
    private static final Set<String> MAP_TOKENS = tokenSet("map", "atlas", "compass", "waypoint", "chart", "survey", "navigation");
    private static final Set<String> CARTOGRAPHER_TOKENS = tokenSet("map", "atlas", "compass", "waypoint", "chart", "survey", "navigation", "paper", "ink", "glow", "parchment", "quill", "cartography", "locator");
    private static final Set<String> SPELL_TOKENS = tokenSet("spell", "spellbound", "spellbook", "tome", "grimoire", "codex", "lexicon", "manual", "guide", "tablet", "manuscript", "oathbook", "rune", "glyph", "magic", "arcane");
    private static final Set<String> SPELL_SCROLL_TOKENS = tokenSet("scroll", "scrolls", "parchment", "scrollcase", "scrollbox");
    private static final Set<String> ARCANE_RESOURCE_TOKENS = tokenSet("arcane", "mana", "essence", "spellweave", "rune");
    private static final Set<String> LIBRARIAN_TOKENS = tokenSet("book", "spellbook", "tome", "scroll", "grimoire", "codex", "lexicon", "manual", "guide", "tablet", "manuscript", "oathbook");
    /**
     * Also substring-scanned by addCompoundTokenHints, so short entries such as 'orb' or 'soul'
     * are picked up inside longer words of a namespace or path.
     */
    private static final Set<String> CLERIC_TOKENS = tokenSet("potion", "elixir", "brew", "tonic", "phial", "mana", "soul", "spirit", "arcane", "magic", "relic", "talisman", "charm", "wand", "staff", "orb", "totem", "holy", "ritual", "occult", "focus", "catalyst", "rune");
    private static final Set<String> FLETCHER_TOKENS = tokenSet("bow", "crossbow", "arrow", "bolt", "quiver", "fletching", "dart", "javelin", "spear", "trident", "projectile", "launcher", "slingshot", "boomerang", "shuriken", "gun", "rifle", "pistol", "cannon", "blaster");
    private static final Set<String> TOOL_TOKENS = tokenSet("pickaxe", "axe", "shovel", "hoe", "hammer", "wrench", "drill", "saw", "paxel", "mattock", "tool");
    private static final Set<String> WEAPON_TOKENS = tokenSet("sword", "dagger", "katana", "blade", "rapier", "glaive", "halberd", "mace", "scythe", "weapon");
    private static final Set<String> SHEPHERD_TOKENS = tokenSet("wool", "carpet", "cloth", "fabric", "banner", "thread", "string", "yarn", "canvas");
    private static final Set<String> MASON_TOKENS = tokenSet("stone", "brick", "tile", "slab", "stairs", "wall", "pillar", "column", "marble", "granite", "andesite", "diorite", "limestone", "basalt", "cobble", "polished", "chiseled", "masonry");
    /**
     * One of the four sets that addCompoundTokenHints searches as substrings; a path like
     * 'golden_carrot' thereby gains the token 'gold'.
     */
    private static final Set<String> SMITHING_RESOURCE_TOKENS = tokenSet("ore", "raw", "ingot", "nugget", "gem", "crystal", "shard", "alloy", "plate", "sheet", "scrap", "scale", "chain", "mail", "steel", "bronze", "copper", "iron", "gold", "diamond", "netherite", "mithril", "adamant", "titanium");
    /**
     * Read by isTechnologyLike, whose only use is the +14 in computeValueScore, and
     * substring-scanned by addCompoundTokenHints, so entries such as 'part' or 'cell' match inside
     * longer path words.
     */
    private static final Set<String> TECH_TOKENS = tokenSet("machine", "mechanism", "mechanical", "gear", "cog", "wheel", "bearing", "circuit", "processor", "chip", "logic", "wire", "cable", "pipe", "tube", "conduit", "motor", "engine", "battery", "cell", "capacitor", "coil", "magnet", "generator", "controller", "module", "upgrade", "component", "part", "wrench", "drill", "saw", "press", "factory", "industrial");
    private static final Set<String> REDSTONE_TOKENS = tokenSet("redstone", "repeater", "comparator", "piston", "observer", "dispenser", "dropper", "hopper", "rail", "sensor", "signal", "transmitter", "receiver");
    private static final Set<String> PLANT_TOKENS = tokenSet("seed", "sapling", "crop", "flower", "mushroom", "root", "herb", "leaf", "leaves", "vine", "grass", "bush", "cactus", "sugar", "cane");
    /**
     * Any match adds 30 to the value score; the check runs on all tokens, so namespace and
     * display-name words can trigger it as well as the path.
     */
    private static final Set<String> HIGH_VALUE_TOKENS = tokenSet(
            "netherite", "ancient", "legendary", "mythic", "mythical", "ultimate", "awakened",
            "dragon", "wither", "ender", "end", "nether", "boss", "artifact", "relic", "unique", "epic"
    );
    /**
     * Used only by isCompactedResourceBlock, and only together with a block-like path pattern, to
     * keep storage blocks out of trading.
     */
    private static final Set<String> STORAGE_BLOCK_TOKENS = tokenSet(
            "raw", "ore", "ingot", "nugget", "gem", "dust", "crystal", "shard", "alloy", "metal", "coal",
            "charcoal", "redstone", "lapis", "diamond", "emerald", "quartz", "amethyst", "iron", "gold",
            "copper", "netherite", "steel", "bronze", "tin", "lead", "silver", "nickel", "zinc",
            "uranium", "osmium", "aluminum", "aluminium", "platinum", "titanium", "mithril"
    );
    /**
     * Preferred payment for librarian scroll-like items in createSpellArcaneCost; it is looked up
     * in the item registry on each call rather than held as an Item.
     */
    private static final ResourceLocation ARCANE_INGOT_ID = new ResourceLocation("irons_spellbooks", "arcane_ingot");
    /**
     * 这些缓存的目标是“同一轮扫描只算一次”，避免对大量物品重复做字符串拆分或稀有度计算。
     */
    private final Map<Item, Set<String>> itemAllTokenCache = new HashMap<>();
    /**
     * Path tokens with RESULT_HINT_TOKENS removed; these drive material matching, while the
     * all-token cache above drives role classification and value checks.
     */
    private final Map<Item, Set<String>> itemTokenCache = new HashMap<>();
    /**
     * Filled through computeIfAbsent, which records nothing when the lookup returns null, so an
     * unregistered item is looked up again on each call.
     */
    private final Map<Item, ResourceLocation> itemIdCache = new HashMap<>();
    /**
     * Computed on first request; RarityCore values above zero are stored as given, so bands above
     * 4 occur only when that mod supplies them.
     */
    private final Map<Item, Integer> rarityBandCache = new HashMap<>();
    /**
     * Memoised computeValueScore results; each score reflects recipeComplexityCache and
     * recipeOutputCountCache as they stand when that item is first scored.
     */
    private final Map<Item, Integer> valueScoreCache = new HashMap<>();
    /**
     * Only stacks without a custom name use this cache, keyed by Item; named stacks build their
     * text on each search.
     */
    private final Map<Item, String> searchableTextCache = new HashMap<>();
    /**
     * Number of crafting-recipe slots that accept each item; it feeds getCommonnessScore and the
     * late tie-breaks of the material comparators.
     */
    private final Map<Item, Integer> ingredientFrequencyCache = new HashMap<>();
    /**
     * Count of non-empty ingredient slots in the first crafting recipe seen for each result; a
     * missing entry reads as 0, which computeValueScore treats as having no recipe.
     */
    private final Map<Item, Integer> recipeComplexityCache = new HashMap<>();
    /**
     * Output count of that same first recipe; computeValueScore subtracts 3 per extra output, up
     * to 30.
     */
    private final Map<Item, Integer> recipeOutputCountCache = new HashMap<>();
    /**
     * Registry-order pool of stackable non-block items that the fallback material searches scan.
     */
    private final List<Item> fallbackResourceItems = new ArrayList<>();
    /**
     * Holds recipe-derived costs and, through getRecipeCost, fallback results; empty Optionals are
     * stored too, so an item with no cost is not searched again within one build.
     */
    private final Map<Item, Optional<RecipeCost>> recipeCostCache = new HashMap<>();
    /**
     * One entry per catalogued item; its size is what rebuildCatalog logs as the item count.
     */
    private final Map<Item, TradeEntry> tradeEntriesByItem = new HashMap<>();
    /**
     * Role, then tier 1 to 5, then entries sorted by value score and id; buildVillagerOffers walks
     * a role's tiers from low to high.
     */
    private final Map<TradeRole, Map<Integer, List<TradeEntry>>> tradeCatalog = new EnumMap<>(TradeRole.class);
    /**
     * Non-cartographer entries grouped by rarity band for selectWanderingEntries, which draws only
     * from bands 1 to 7.
     */
    private final Map<Integer, List<TradeEntry>> wanderingEntriesByRarity = new HashMap<>();
    /**
     * Last merchant each player interacted with; search queries and rerolls go to it, and the
     * entry is replaced on the next interaction and cleared only with the other caches.
     */
    private final Map<UUID, AbstractVillager> activeMerchantByPlayer = new HashMap<>();
    /**
     * Search text per player, reset to empty on each new interaction, so a reroll refreshes with
     * whatever filter the player typed last.
     */
    private final Map<UUID, String> searchTermByPlayer = new HashMap<>();
    /**
     * Shuffled structure candidate order per villager; kept until a reroll removes it, so the same
     * villager shows the same maps across refreshes and searches.
     */
    private final Map<UUID, StructureMapSelection> structureMapSelections = new HashMap<>();
    /** Each villager's offers that its last build left open; a rebuild takes their uses from here. */
    private final Map<UUID, List<MerchantOffer>> openOffersByVillager = new HashMap<>();
    /**
     * Keyed registry structures collected at build time; each villager's selection starts as a
     * shuffled copy of this list.
     */
    private List<Holder<Structure>> structureCandidateCache = List.of();
    /**
     * 目录内容的指纹；为 0 表示目录尚未构建。
     */
    private long catalogFingerprint;


    /**
     * 服务器启动前先清掉旧缓存，避免上一次运行残留的数据被错误复用。
     *
     * @param event Forge 发出的服务器启动前事件
     */
    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Leaves catalogFingerprint at 0, so an interaction arriving before onServerStarted makes
        // ensureCatalogReady build the catalog on demand.
        clearTradeCaches();
    }

    /**
     * 服务器真正完成启动后重建交易目录，确保注册表和配方管理器都已经可用。
     *
     * @param event Forge 发出的服务器已启动事件
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Building here, not at about-to-start, means rebuildCatalog reads the registries and
        // recipe manager of the running server.
        rebuildCatalog(event.getServer());
    }

    /**
     * 清空所有由注册表构建出的缓存与目录。
     * <p>村民交易、搜索状态和地图候选都来自同一轮扫描结果，因此必须一起失效。
     */
    private void clearTradeCaches() {
        itemAllTokenCache.clear();
        itemTokenCache.clear();
        itemIdCache.clear();
        rarityBandCache.clear();
        valueScoreCache.clear();
        searchableTextCache.clear();
        ingredientFrequencyCache.clear();
        recipeComplexityCache.clear();
        recipeOutputCountCache.clear();
        fallbackResourceItems.clear();
        recipeCostCache.clear();
        tradeEntriesByItem.clear();
        tradeCatalog.clear();
        wanderingEntriesByRarity.clear();
        // Per-player and per-villager state goes with the item caches, so after a rebuild a player
        // must interact with a merchant again before search queries or rerolls have a target.
        activeMerchantByPlayer.clear();
        searchTermByPlayer.clear();
        structureMapSelections.clear();
        openOffersByVillager.clear();
        structureCandidateCache = List.of();
        catalogFingerprint = 0L;
    }

    /**
     * 重新构建完整交易目录。
     * <p>配方图、结构候选、材料候选和物品角色分类必须按顺序来，因为后面一步经常依赖前面一步的数据。
     *
     * @param server 当前服务器实例
     */
    private void rebuildCatalog(MinecraftServer server) {
        // Clearing first matters because the builders only add to their maps and lists, and
        // buildRecipeCostCache's containsKey test would otherwise keep costs from the previous
        // build.
        clearTradeCaches();
        // 先收集所有原材料提示，再统一为物品挑选补给材料。
        RegistryAccess registryAccess = server.m_206579_();
        RecipeManager recipeManager = server.m_129894_();
        // Comes before the cost and catalog steps, since getCommonnessScore and the material
        // comparators read these counts.
        buildIngredientFrequencyCache(recipeManager);
        // Fills the pool that inferFallbackCost and createSpellArcaneCost search;
        // buildRecipeCostCache already reaches those through toRecipeCost, so this step must
        // precede it.
        buildFallbackResourceCache();
        // Independent of the item steps; it needs only registry access and feeds later
        // structure-map selections.
        buildStructureCandidateCache(registryAccess);
        // Runs before buildTradeCatalog so that crafted items find their recipe-derived cost in
        // recipeCostCache when the catalog asks for it.
        buildRecipeCostCache(recipeManager, registryAccess);
        // 最后再扫描全注册表，真正写入村民与流浪商人交易目录。
        buildTradeCatalog();
        BelmeZaMod.LOGGER.info("Built trade catalog with {} items across {} roles",
                tradeEntriesByItem.size(), tradeCatalog.size());
    }

    /**
     * 目录尚未构建或为空时，延迟重新构建。
     *
     * @param server 当前服务器实例
     */
    private void ensureCatalogReady(MinecraftServer server) {
        // Either condition triggers a full rebuild; a build that produced no entries still sets a
        // non-zero fingerprint, so it is the isEmpty test that makes an empty catalog rebuild on
        // each refresh.
        if (catalogFingerprint == 0L || tradeCatalog.isEmpty()) {
            rebuildCatalog(server);
        }
    }

    /**
     * 捕获玩家主手右键村民或流浪商人的动作，并立即刷新交易列表。
     * <p>无职业村民和傻子村民不做处理；刷新发生在服务端。</p>
     *
     * @param event 村民交互事件
     */
    @SubscribeEvent
    public void onMerchantInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        // Only the main-hand event is handled, so the refresh runs once per interaction rather
        // than once for each hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // The offers are later sent on a ServerPlayer's connection, so other player types are
        // skipped.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(event.getTarget() instanceof AbstractVillager merchant) || merchant.m_35306_()) {
            return;
        }

        // Only villagers have a profession to test; wandering traders pass straight through to the
        // refresh.
        if (merchant instanceof Villager villager) {
            VillagerProfession profession = villager.m_7141_().m_35571_();
            if (profession == VillagerProfession.f_35585_ || profession == VillagerProfession.f_35596_) {
                return;
            }
        }

        // Stored before refreshing, so later search packets and reroll requests from this player
        // find the merchant.
        activeMerchantByPlayer.put(player.m_20148_(), merchant);
        // A new interaction starts unfiltered and drops any query kept from a previous merchant.
        searchTermByPlayer.put(player.m_20148_(), "");
        refreshMerchantOffers(merchant, player, "");
    }

    /**
     * 接收客户端发来的搜索词，并把实际过滤逻辑交给当前交互的商人。
     * <p>如果没有记录该玩家正在交互的商人，这里安静地返回。</p>
     *
     * @param player 发起搜索的玩家
     * @param searchQuery 当前搜索文本
     */
    public void handleSearchQuery(ServerPlayer player, String searchQuery) {
        AbstractVillager merchant = activeMerchantByPlayer.get(player.m_20148_());

        // A query arriving before any interaction, or after clearTradeCaches, finds no merchant
        // and is dropped without storing the term.
        if (merchant == null) {
            return;
        }

        // The term is kept so that handleStructureMapReroll can refresh with the same filter.
        searchTermByPlayer.put(player.m_20148_(), searchQuery);
        refreshMerchantOffers(merchant, player, searchQuery);
    }

    /**
     * 处理地图交易的重抽按钮，按配置消耗经验点数并为同一个制图师重新抽一组结构地图。
     */
    public void handleStructureMapReroll(ServerPlayer player) {
        AbstractVillager merchant = activeMerchantByPlayer.get(player.m_20148_());
        // Only a villager can be a cartographer here; a wandering trader as active merchant is
        // ignored.
        if (merchant == null || !(merchant instanceof Villager villager)) {
            return;
        }

        // The role is read from the villager's current profession, so a villager whose profession
        // changed since the interaction cannot reroll.
        if (getMerchantRole(villager) != TradeRole.CARTOGRAPHER) {
            return;
        }

        // Nothing is charged and nothing is rerolled when the player's total XP points are below
        // the configured cost.
        if (player.f_36079_ < BelmeZaConfig.COMMON.structureMapRerollXpCost.get()) {
            return;
        }

        // The cost is taken before the selection is dropped; refreshMerchantOffers then creates a
        // fresh selection with a new seed from the villager's random source.
        player.m_6756_(-BelmeZaConfig.COMMON.structureMapRerollXpCost.get());
        structureMapSelections.remove(villager.m_20148_());
        // The saved search term keeps the player's current filter on the rerolled list.
        refreshMerchantOffers(merchant, player, searchTermByPlayer.getOrDefault(player.m_20148_(), ""));
    }

    /**
     * 统一的刷新入口：按实体类型重新生成报价，套用搜索过滤后再同步到客户端。
     *
     * @param merchant 当前正在交互的商人
     * @param player 当前交互玩家
     * @param searchQuery 当前搜索文本
     */
    private void refreshMerchantOffers(AbstractVillager merchant, ServerPlayer player, String searchQuery) {
        MinecraftServer server = merchant.m_20194_();
        if (server == null) {
            return;
        }

        // Builds the catalog lazily when it is missing or empty, before any lookup below.
        ensureCatalogReady(server);

        if (merchant instanceof Villager villager) {
            // 村民路径先依据职业映射成角色，再从缓存中取出该角色对应的分层条目。
            TradeRole role = getMerchantRole(villager);
            // Villagers whose profession is not in PROFESSION_ROLES keep their existing offers.
            if (role == null) {
                return;
            }

            // Build, filter, apply and send run in this order: buildVillagerOffers records open
            // offers from the full list before filtering, and applyOffers must hold the filtered
            // list before it is sent.
            MerchantOffers offers = buildVillagerOffers(villager, role);
            offers = filterOffers(offers, searchQuery);
            applyOffers(merchant, offers);
            syncOffersToPlayer(player, merchant, offers);
            BelmeZaMod.LOGGER.debug("Applied {} generated offers to villager {} with role {} at level {}",
                    offers.size(), getMerchantEntityId(merchant), role, villager.m_7141_().m_35576_());
            return;
        }

        if (merchant instanceof WanderingTrader wanderingTrader) {
            // 流浪商人没有固定职业，因此改走按稀有度抽样的随机目录。
            MerchantOffers offers = buildWanderingOffers(wanderingTrader);
            offers = filterOffers(offers, searchQuery);
            applyOffers(wanderingTrader, offers);
            syncOffersToPlayer(player, wanderingTrader, offers);
            BelmeZaMod.LOGGER.debug("Applied {} generated offers to wandering trader {}",
                    offers.size(), getMerchantEntityId(wanderingTrader));
        }
    }

    /**
     * 把过滤后的完整报价列表原样覆盖到商人实体上。
     * <p>这里必须整份替换，而不是逐条累加，否则上一轮搜索或生成结果会残留在界面里。</p>
     *
     * @param merchant 目标商人实体
     * @param offers 待写入的完整报价列表
     */
    private void applyOffers(AbstractVillager merchant, MerchantOffers offers) {
        // Mutates the list returned by m_6616_ in place rather than handing the merchant a new
        // list object.
        MerchantOffers liveOffers = merchant.m_6616_();
        liveOffers.clear();
        liveOffers.addAll(offers);
    }

    /**
     * 把服务端最终报价列表同步给当前正在打开的商人菜单。
     * <p>只有玩家此刻确实处在 {@link MerchantMenu} 中时才发送。</p>
     *
     * @param player 当前交易玩家
     * @param merchant 被交互的商人实体
     * @param offers 需要同步到客户端的过滤后报价列表
     */
    private void syncOffersToPlayer(ServerPlayer player, AbstractVillager merchant, MerchantOffers offers) {
        // With no player or no MerchantMenu open, no packet goes out, but applyOffers has already
        // replaced the entity's offers.
        if (player == null || !(player.f_36096_ instanceof MerchantMenu merchantMenu)) {
            return;
        }

        // Merchants other than villagers are reported at level 1.
        int traderLevel = merchant instanceof Villager villager ? villager.m_7141_().m_35576_() : 1;
        player.f_8906_.m_9829_(new ClientboundMerchantOffersPacket(
                merchantMenu.f_38840_,
                offers,
                traderLevel,
                merchant.m_7809_(),
                merchant.m_7826_(),
                merchant.m_7862_()
        ));
    }

    /**
     * 获取商人实体注册名，便于写日志时快速定位问题。
     *
     * @param merchant 目标商人实体
     * @return 商人实体的注册表路径字符串
     */
    private String getMerchantEntityId(AbstractVillager merchant) {
        // Falls back to the entity type's toString when the type has no registry key.
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(merchant.m_6095_());
        return entityId == null ? merchant.m_6095_().toString() : entityId.toString();
    }

    /**
     * 为村民生成完整报价列表。
     * <p>图书管理员和制图师的原版交易、目录生成的报价，以及制图师的结构地图供货都在这里合流。</p>
     *
     * @param villager 当前交互的村民
     * @param role 该村民映射后的交易角色
     * @return 即将写入商人实体的完整报价列表
     */
    private MerchantOffers buildVillagerOffers(Villager villager, TradeRole role) {
        MerchantOffers offers = new MerchantOffers();
        // Keeps one generated offer per result item across the tiers; vanilla offers appended
        // first are not recorded in this set.
        Set<Item> added = new HashSet<>();
        // Clamped so an out-of-range level still gates tiers, e.g. level 0 is treated as 1 and
        // level 7 as 5.
        int villagerLevel = clampVillagerLevel(villager.m_7141_().m_35576_());

        // Librarians and cartographers keep vanilla listings ahead of the catalog entries;
        // buildTradeCatalog leaves out minecraft-namespace book and map items for these two roles.
        if (role == TradeRole.LIBRARIAN) {
            appendVanillaVillagerOffers(offers, villager, VillagerProfession.f_35594_, villagerLevel);
        }

        if (role == TradeRole.CARTOGRAPHER) {
            appendVanillaVillagerOffers(offers, villager, VillagerProfession.f_35588_, villagerLevel);
        }

        // 缓存目录已经按“角色 -> 等级”预排序，这里直接按从低到高展开即可。
        for (int tier = 1; tier <= 5; tier++) {
            // Each list is sorted by value score then id, so within a tier lower-scored items
            // appear first.
            for (TradeEntry entry : getSortedEntries(role, tier)) {
                if (!added.add(entry.item())) {
                    continue;
                }

                MerchantOffer offer = entry.toOffer();

                // 高于村民当前等级的交易标记为售罄，在界面里显示但无法购买。
                // 这样不会影响缓存里保存的分级。
                if (tier > villagerLevel) {
                    offer.m_45381_();
                }

                offers.add(offer);
            }
        }

        // Structure maps go last, after all catalog tiers, and only cartographers get them.
        if (role == TradeRole.CARTOGRAPHER) {
            for (MerchantOffer structureMapOffer : createStructureMapOffers(villager, villagerLevel)) {
                offers.add(structureMapOffer);
            }
        }

        // Every offer is built with zero uses, so each one left open here takes the uses of the
        // same trade from this villager's last build. Offers locked by tier are not kept, so a
        // level-up opens them.
        List<MerchantOffer> previous = new ArrayList<>(openOffersByVillager.getOrDefault(villager.m_20148_(), List.of()));
        // previous is a copy, so matched offers can be removed from it without touching the stored
        // list; each old offer pairs with at most one new offer, so two identical trades keep
        // their own counts in order.
        List<MerchantOffer> open = new ArrayList<>();
        for (MerchantOffer offer : offers) {
            if (offer.m_45380_()) {
                continue;
            }
            // Matching uses isSameTrade; an old offer used 3 times makes the new offer call
            // m_45374_ 3 times, raising its count from zero back to 3.
            previous.stream().filter(old -> isSameTrade(old, offer)).findFirst().ifPresent(old -> {
                previous.remove(old);
                for (int use = 0; use < old.m_45371_(); use++) {
                    offer.m_45374_();
                }
            });
            // Only offers open after this build are stored, replacing this villager's previous
            // list.
            open.add(offer);
        }
        openOffersByVillager.put(villager.m_20148_(), open);

        // The returned list still holds locked offers; search filtering happens afterwards in
        // refreshMerchantOffers.
        return offers;
    }

    /**
     * Cost items and the result are compared. The first cost's count moves with demand and
     * special prices, and each build makes new maps, so results are told apart by count and name.
     */
    private boolean isSameTrade(MerchantOffer first, MerchantOffer second) {
        // For example, an offer of 5 emeralds for a book and one of 7 emeralds for the same book
        // count as the same trade, because only the item of each cost is compared.
        return first.m_45358_().m_41720_() == second.m_45358_().m_41720_()
                && first.m_45364_().m_41720_() == second.m_45364_().m_41720_()
                && first.m_45368_().m_41720_() == second.m_45368_().m_41720_()
                && first.m_45368_().m_41613_() == second.m_45368_().m_41613_()
                && first.m_45368_().m_41786_().getString().equals(second.m_45368_().m_41786_().getString());
    }

    /**
     * Takes up to 20 catalog entries from selectWanderingEntries; no vanilla trades are added and
     * no offer is locked by tier.
     */
    private MerchantOffers buildWanderingOffers(WanderingTrader trader) {
        MerchantOffers offers = new MerchantOffers();
        for (TradeEntry entry : selectWanderingEntries(trader.m_217043_())) {
            offers.add(entry.toOffer());
        }
        return offers;
    }

    private void appendVanillaVillagerOffers(MerchantOffers offers,
                                             Villager villager,
                                             VillagerProfession profession,
                                             int villagerLevel) {
        Map<Integer, VillagerTrades.ItemListing[]> tradeTiers = VillagerTrades.f_35627_.get(profession);
        // A profession with no tier table, or an empty one, adds nothing.
        if (tradeTiers == null || tradeTiers.isEmpty()) {
            return;
        }

        // The seed depends only on the villager's UUID and the profession, so each refresh of the
        // same villager feeds the listings the same random sequence.
        long seed = villager.m_20148_().getMostSignificantBits()
                ^ villager.m_20148_().getLeastSignificantBits()
                ^ profession.hashCode();
        RandomSource random = RandomSource.m_216335_(seed);

        // Each listing of each tier from 1 to 5 becomes an offer; those above the villager's level
        // are added locked.
        for (int tier = 1; tier <= 5; tier++) {
            VillagerTrades.ItemListing[] listings = tradeTiers.get(tier);
            if (listings == null || listings.length == 0) {
                continue;
            }

            for (VillagerTrades.ItemListing listing : listings) {
                MerchantOffer offer = listing.m_213663_(villager, random);
                // A listing may return null, which is skipped.
                if (offer == null) {
                    continue;
                }

                if (tier > villagerLevel) {
                    offer.m_45381_();
                }
                offers.add(offer);
            }
        }
    }

    private List<MerchantOffer> createStructureMapOffers(Villager villager, int villagerLevel) {
        StructureMapSelection selection = getOrCreateStructureMapSelection(villager);
        // A missing selection arises only off a ServerLevel or when no structures were collected.
        if (selection == null || selection.candidates().isEmpty()) {
            return List.of();
        }

        if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
            return List.of();
        }

        // With 34 candidates, only the first 20 of the shuffled order are offered; with 7
        // candidates, all 7 are.
        int offerCount = Math.min(STRUCTURE_MAP_OFFER_COUNT, selection.candidates().size());
        List<MerchantOffer> offers = new ArrayList<>(offerCount);
        for (int index = 0; index < offerCount; index++) {
            MerchantOffer offer = createStructureMapOffer(serverLevel, villager, villagerLevel, selection, index);
            // Candidates whose offer cannot be built are skipped, so fewer maps than the count can
            // appear.
            if (offer != null) {
                offers.add(offer);
            }
        }
        return offers;
    }

    private MerchantOffer createStructureMapOffer(ServerLevel serverLevel,
                                                  Villager villager,
                                                  int villagerLevel,
                                                  StructureMapSelection selection,
                                                  int index) {
        if (selection.candidates().isEmpty()) {
            return null;
        }
        // The modulo keeps any index inside the list; index 21 with 20 candidates picks candidate
        // 1.
        Holder<Structure> candidate = selection.candidates().get(index % selection.candidates().size());
        ResourceLocation structureId = getStructureId(candidate);
        if (structureId == null) {
            return null;
        }

        // The name carries STRUCTURE_MAP_PREFIX, which isStructureMapOffer relies on to recognise
        // these offers.
        String mapName = STRUCTURE_MAP_PREFIX + prettifyStructureName(structureId);
        // The bridge returns null when its mod or method is missing or the call fails, which sends
        // control to the synchronous search below.
        MerchantOffer offer = AsyncLocatorBridge.createStructureMapOffer(
                villager,
                STRUCTURE_MAP_EMERALD_COST,
                mapName,
                MapDecoration.Type.RED_X,
                TradeEntry.maxUsesForTier(STRUCTURE_MAP_TIER),
                TradeEntry.villagerXpForTier(STRUCTURE_MAP_TIER),
                HolderSet.m_205800_(List.of(candidate))
        );
        if (offer == null) {
            offer = createStructureMapOfferSync(serverLevel, villager, villagerLevel, candidate, mapName);
        }

        // The lock applies to the offer from either path; with STRUCTURE_MAP_TIER at 5, only a
        // level-5 cartographer can buy maps.
        if (offer != null && STRUCTURE_MAP_TIER > villagerLevel) {
            offer.m_45381_();
        }
        return offer;
    }

    private StructureMapSelection getOrCreateStructureMapSelection(Villager villager) {
        UUID villagerId = villager.m_20148_();
        // A cached selection is reused so refreshes and searches do not reshuffle; only
        // handleStructureMapReroll and clearTradeCaches remove it.
        StructureMapSelection existing = structureMapSelections.get(villagerId);
        if (existing != null) {
            return existing;
        }
        if (!(villager.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        // Seeded with a long taken from the villager's m_217043_ source, so each creation,
        // including each reroll, gets its own seed.
        StructureMapSelection created = createStructureMapSelection(serverLevel, villager.m_217043_().m_188505_());
        // A null result (no candidates) is not cached, so the next refresh tries again.
        if (created != null) {
            structureMapSelections.put(villagerId, created);
        }
        return created;
    }

    private StructureMapSelection createStructureMapSelection(ServerLevel serverLevel, long seed) {
        // Copying leaves the shared candidate cache in registry order while this selection is
        // shuffled.
        List<Holder<Structure>> candidates = new ArrayList<>(structureCandidateCache);
        if (candidates.isEmpty()) {
            return null;
        }

        RandomSource random = RandomSource.m_216335_(seed);
        // Fisher–Yates shuffle: each position from the end swaps with a random index at or below
        // it; with 3 candidates, i=2 picks from 0..2, then i=1 picks from 0..1.
        for (int i = candidates.size() - 1; i > 0; i--) {
            int swapIndex = random.m_188503_(i + 1);
            Collections.swap(candidates, i, swapIndex);
        }
        return new StructureMapSelection(candidates);
    }

    private MerchantOffer createStructureMapOfferSync(ServerLevel serverLevel,
                                                      Villager villager,
                                                      int villagerLevel,
                                                      Holder<Structure> candidate,
                                                      String mapName) {
        ChunkGenerator generator = serverLevel.m_7726_().m_8481_();
        BlockPos origin = villager.m_20183_();
        // The search runs on the calling thread, unlike the bridge path, starting from the
        // villager's position; a null result gives no offer.
        Pair<BlockPos, Holder<Structure>> found = generator.m_223037_(
                serverLevel,
                HolderSet.m_205800_(List.of(candidate)),
                origin,
                10_000,
                false
        );
        if (found == null) {
            return null;
        }

        BlockPos targetPos = found.getFirst();
        // The id is taken from the holder the search returned, not from the candidate passed in.
        ResourceLocation structureId = getStructureId(found.getSecond());
        if (structureId == null) {
            return null;
        }

        ItemStack mapStack = MapItem.m_42886_(
                serverLevel,
                targetPos.m_123341_(),
                targetPos.m_123343_(),
                (byte) 2,
                true,
                true
        );
        // An empty map stack ends this offer.
        if (mapStack.m_41619_()) {
            return null;
        }

        MapItem.m_42850_(serverLevel, mapStack);
        // The name appends the target's x and z, e.g. 'Structure Map: Ancient City @ 120, -340',
        // so maps to different places get different names, which isSameTrade compares.
        mapStack.m_41714_(Component.m_237113_(mapName + " @ " + targetPos.m_123341_() + ", " + targetPos.m_123343_()));
        // Priced at a flat 64 emeralds with no second cost, using the tier-5 uses and XP.
        return new MerchantOffer(
                new ItemStack(Items.f_42616_, STRUCTURE_MAP_EMERALD_COST),
                ItemStack.f_41583_,
                mapStack,
                0,
                TradeEntry.maxUsesForTier(STRUCTURE_MAP_TIER),
                TradeEntry.villagerXpForTier(STRUCTURE_MAP_TIER),
                TRADE_PRICE_MULTIPLIER,
                0
        );
    }

    private ResourceLocation getStructureId(Holder<Structure> structureHolder) {
        if (structureHolder == null) {
            return null;
        }
        return structureHolder.m_203543_()
                .map(key -> key.m_135782_())
                .orElse(null);
    }

    private String prettifyStructureName(ResourceLocation structureId) {
        // Only the path is used; underscores become spaces, and the character after each space,
        // hyphen or dot is upper-cased, so 'ancient_city' gives 'Ancient City' and 'trail-ruins'
        // gives 'Trail Ruins'.
        String rawName = structureId.m_135815_().replace('_', ' ');
        StringBuilder pretty = new StringBuilder(rawName.length());
        boolean capitalize = true;
        for (char character : rawName.toCharArray()) {
            if (character == ' ' || character == '-' || character == '.') {
                pretty.append(' ');
                capitalize = true;
            } else if (capitalize) {
                pretty.append(Character.toUpperCase(character));
                capitalize = false;
            } else {
                pretty.append(character);
            }
        }
        // trim removes the space left by a leading or trailing separator.
        return pretty.toString().trim();
    }

    /**
     * 依据搜索词对结果集做二次过滤。
     * <p>这一步完全发生在服务端。</p>
     *
     * @param offers 生成后的原始报价列表
     * @param searchQuery 客户端同步的搜索文本
     * @return 过滤后的报价列表
     */
    private MerchantOffers filterOffers(MerchantOffers offers, String searchQuery) {
        if (searchQuery == null || searchQuery.isBlank()) {
            return offers;
        }

        // A query made only of separators, or only of characters outside a–z and 0–9, yields no
        // tokens and leaves the list unfiltered.
        List<String> searchTokens = tokenizeSearch(searchQuery);
        if (searchTokens.isEmpty()) {
            return offers;
        }

        // The source order is kept, and locked offers stay if they match.
        MerchantOffers filtered = new MerchantOffers();

        for (MerchantOffer offer : offers) {
            if (offerMatchesSearch(offer, searchTokens)) {
                filtered.add(offer);
            }
        }

        return filtered;
    }

    /**
     * 检查某个报价是否与搜索词匹配。
     * <p>任意一侧成本或结果只要命中，就认为该报价整体属于当前搜索结果。</p>
     *
     * @param offer 待检查的报价
     * @param searchTokens 已拆分的搜索词
     * @return 任意一侧物品命中搜索条件时返回 {@code true}
     */
    private boolean offerMatchesSearch(MerchantOffer offer, List<String> searchTokens) {
        return stackMatchesSearch(offer.m_45358_(), searchTokens)
                || stackMatchesSearch(offer.m_45364_(), searchTokens)
                || stackMatchesSearch(offer.m_45368_(), searchTokens);
    }

    /**
     * 判断单个物品堆叠是否满足当前搜索词。
     * <p>命中规则很宽松：只要物品注册路径与显示名称组成的文本里出现全部分词即可。</p>
     *
     * @param stack 待匹配的物品堆叠
     * @param searchTokens 已拆分的搜索词
     * @return 当前物品与搜索词匹配时返回 {@code true}
     */
    private boolean stackMatchesSearch(ItemStack stack, List<String> searchTokens) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        String searchableText = buildSearchableText(stack);

        // Tokens match as substrings of the text, so 'iron sw' matches 'iron_sword iron sword';
        // every token must appear, in any order.
        for (String token : searchTokens) {
            if (!searchableText.contains(token)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 组装搜索判断用的小写文本，包含注册路径和显示名称（有自定义名时使用自定义名）。
     * <p>这样即使玩家搜的是物品实例名而不是注册表英文名，也仍然能命中搜索目标。</p>
     *
     * @param stack 待提取文本的物品堆叠
     * @return 小写搜索文本
     */
    private String buildSearchableText(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "";
        }

        // Stacks that fail the m_41788_ test share one cached text per Item; the others build
        // theirs each time from their own name.
        if (!stack.m_41788_()) {
            return searchableTextCache.computeIfAbsent(stack.m_41720_(), this::buildSearchableTextForItem);
        }

        return buildSearchableText(stack.m_41720_(), stack.m_41786_().getString());
    }

    /**
     * 把搜索词拆成一组待匹配的小写 token。
     * <p>这里按非字母数字分割，是为了支持用户输入 {@code "Iron Sword"} 一类带空格的查询。</p>
     *
     * @param searchQuery 原始搜索词
     * @return 拆分后的搜索 token 列表
     */
    private List<String> tokenizeSearch(String searchQuery) {
        List<String> tokens = new ArrayList<>();

        addSearchTokens(tokens, searchQuery);

        return tokens;
    }

    /**
     * Set variant used by extractAllTokens, where repeated words collapse; the List variant below
     * keeps repeats for search queries.
     */
    private void addSearchTokens(Set<String> tokens, String value) {
        if (value == null || value.isBlank()) {
            return;
        }

        // Lower-casing with Locale.ROOT before the split keeps the a–z split independent of the
        // server locale; 'Iron-Sword 2' becomes 'iron', 'sword' and '2'.
        Arrays.stream(value.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"))
                .map(String::trim)
                .filter(token -> !token.isBlank())
                .forEach(tokens::add);
    }

    /**
     * Repeats are kept, so 'iron iron' gives two 'iron' tokens, and one occurrence in the text
     * satisfies both.
     */
    private void addSearchTokens(List<String> tokens, String value) {
        if (value == null || value.isBlank()) {
            return;
        }

        Arrays.stream(value.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"))
                .map(String::trim)
                .filter(token -> !token.isBlank())
                .forEach(tokens::add);
    }

    /**
     * Decided by the result's name alone: any offer whose named result begins with
     * STRUCTURE_MAP_PREFIX counts, whichever path created it.
     */
    public boolean isStructureMapOffer(MerchantOffer offer) {
        if (offer == null) {
            return false;
        }
        ItemStack result = offer.m_45368_();
        if (result.m_41619_() || !result.m_41788_()) {
            return false;
        }
        return result.m_41786_().getString().startsWith(STRUCTURE_MAP_PREFIX);
    }

    /**
     * Excludes only minecraft-namespace books, so modded books still enter the librarian catalog.
     */
    private boolean isVanillaLibrarianBaseItem(Item item) {
        ResourceLocation itemId = getItemId(item);
        if (itemId == null || !"minecraft".equals(itemId.m_135827_())) {
            return false;
        }
        return item instanceof BookItem
                || item instanceof WritableBookItem
                || item instanceof WrittenBookItem
                || item instanceof EnchantedBookItem;
    }

    /**
     * The same namespace rule for cartographer items: MapItem or CompassItem instances, or one of
     * three named vanilla items.
     */
    private boolean isVanillaCartographerBaseItem(Item item) {
        ResourceLocation itemId = getItemId(item);
        if (itemId == null || !"minecraft".equals(itemId.m_135827_())) {
            return false;
        }
        return item instanceof MapItem
                || item instanceof CompassItem
                || item == Items.f_42516_
                || item == Items.f_42532_
                || item == Items.f_151056_;
    }

    /**
     * 取出某个角色和等级下已经排好序的交易列表。
     *
     * @param role 目标村民角色
     * @param tier 目标交易层级
     * @return 对应层级的交易列表；不存在时返回空列表
     */
    private List<TradeEntry> getSortedEntries(TradeRole role, int tier) {
        return tradeCatalog.getOrDefault(role, Map.of()).getOrDefault(tier, List.of());
    }

    /**
     * 把村民等级值限制在原版 1~5 的有效区间。
     *
     * @param level 待校正的等级
     * @return 有效等级
     */
    private int clampVillagerLevel(int level) {
        return Math.max(1, Math.min(5, level));
    }

    /**
     * 统计每个物品在合成配方中作为原料出现的次数。
     * <p>这个统计用于估算通用度，并在候选原材料排序时作为一项比较依据。</p>
     *
     * @param recipeManager 服务器侧配方管理器
     */
    private void buildIngredientFrequencyCache(RecipeManager recipeManager) {
        // Each non-empty slot adds 1 to each distinct item it accepts; a recipe with eight slots
        // that all accept one planks tag adds 8 to each plank type in that tag.
        for (CraftingRecipe recipe : recipeManager.m_44013_(RecipeType.f_44107_)) {
            for (Ingredient ingredient : recipe.m_7527_()) {
                if (ingredient.m_43947_()) {
                    continue;
                }

                // Collecting into a set stops one slot from counting an item twice when the item
                // is listed more than once among the slot's stacks.
                Set<Item> distinctItems = Arrays.stream(ingredient.m_43908_())
                        .filter(stack -> !stack.m_41619_())
                        .map(ItemStack::m_41720_)
                        .collect(Collectors.toSet());

                for (Item item : distinctItems) {
                    ingredientFrequencyCache.merge(item, 1, Integer::sum);
                }
            }
        }
    }

    /**
     * 预先收集所有“像是某件物品原材料”的候选项，后续推导原材料时只从这份池中取值。
     */
    private void buildFallbackResourceCache() {
        // Scans each registered item once per build; afterwards the pool is only read, and each
        // fallback lookup searches it linearly.
        for (Item item : ForgeRegistries.ITEMS) {
            if (isFallbackResourceCandidate(item)) {
                fallbackResourceItems.add(item);
            }
        }
    }

    private void buildStructureCandidateCache(RegistryAccess registryAccess) {
        Registry<Structure> registry = registryAccess.m_175515_(Registries.f_256944_);
        // Only holders with a registry key are kept, since getStructureId needs the key to name
        // the map.
        structureCandidateCache = registry.m_203611_()
                .filter(holder -> holder.m_203543_().isPresent())
                .map(holder -> (Holder<Structure>) holder)
                .toList();
    }

    /**
     * 为每个可合成的物品缓存首个配方推导出的成本。
     * <p>一旦命中缓存，后续不论查询多少次都不会再重复遍历配方。</p>
     *
     * @param recipeManager 服务器侧配方管理器
     * @param registryAccess 当前服务器注册表访问器
     */
    private void buildRecipeCostCache(RecipeManager recipeManager, RegistryAccess registryAccess) {
        // When several crafting recipes make the same item, only the first one iterated here sets
        // its cost, complexity and output count.
        for (CraftingRecipe recipe : recipeManager.m_44013_(RecipeType.f_44107_)) {
            ItemStack recipeResult = recipe.m_8043_(registryAccess);
            // containsKey is tested rather than get, so a stored empty cost still counts as
            // handled.
            if (recipeResult.m_41619_() || recipeCostCache.containsKey(recipeResult.m_41720_())) {
                continue;
            }

            recipeComplexityCache.put(recipeResult.m_41720_(), countRecipeIngredients(recipe.m_7527_()));
            recipeOutputCountCache.put(recipeResult.m_41720_(), recipeResult.m_41613_());
            // toRecipeCost may fall back to inferFallbackCost, so the frequency counts and
            // fallback pool must already exist.
            recipeCostCache.put(recipeResult.m_41720_(), toRecipeCost(recipeResult, recipe.m_7527_()));
        }
    }

    /**
     * Counts slots whose Ingredient is not empty; a 3x3 recipe with five filled slots gives 5,
     * which computeValueScore turns into +25.
     */
    private int countRecipeIngredients(NonNullList<Ingredient> ingredients) {
        int count = 0;
        for (Ingredient ingredient : ingredients) {
            if (!ingredient.m_43947_()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 构建最终交易目录。
     * <p>本目录要同时支持村民交易和流浪商人两种来源，因此这里除了按角色分桶外，
     * 还会额外缓存一份全局稀有度索引，供流浪商人快速抽样。</p>
     */
    private void buildTradeCatalog() {
        // Collects each kept entry for the global sort, the wandering index and the fingerprint.
        List<TradeEntry> allEntries = new ArrayList<>();

        for (Item item : ForgeRegistries.ITEMS) {
            if (isTradeBanned(item)) {
                continue;
            }

            TradeRole role = classifyItem(item);

            // && binds tighter than ||, so this skips null roles, vanilla book items classified as
            // librarian, and vanilla map items classified as cartographer.
            if (role == null || role == TradeRole.LIBRARIAN && isVanillaLibrarianBaseItem(item) || role == TradeRole.CARTOGRAPHER && isVanillaCartographerBaseItem(item)) {
                continue;
            }

            ItemStack result = new ItemStack(item);

            if (result.m_41619_()) {
                continue;
            }

            // Items for which neither a recipe nor any fallback material gives a cost never enter
            // the catalog.
            Optional<RecipeCost> recipeCost = getRecipeCost(result, role);

            if (recipeCost.isEmpty()) {
                continue;
            }

            int valueScore = getValueScore(item);
            // With automatic balancing on, the tier comes from this score; e.g. a score of 130
            // gives tier 4.
            int tier = getVillagerTier(item, valueScore);
            TradeEntry entry = new TradeEntry(item, role, tier, recipeCost.get(), valueScore);

            tradeEntriesByItem.put(item, entry);
            // The tier map is a plain HashMap; buildVillagerOffers reads it by tier number, so its
            // iteration order does not matter.
            tradeCatalog.computeIfAbsent(role, ignored -> new HashMap<Integer, List<TradeEntry>>())
                    .computeIfAbsent(tier, ignored -> new ArrayList<>())
                    .add(entry);
            allEntries.add(entry);
        }

        // Sorting before the wandering cache is built gives each rarity-band list, and the
        // fingerprint input, the value-then-id order.
        allEntries.sort(compareTradeEntries());
        sortTradeCatalogLists();

        buildWanderingEntryCache(allEntries);

        // A running hash over each entry's id, role ordinal, tier and value score with multiplier
        // 31; overflow wraps, and reordering TradeRole changes the result.
        long fingerprint = 1125899906842597L;

        for (TradeEntry entry : allEntries) {
            ResourceLocation itemId = getItemId(entry.item());
            fingerprint = 31L * fingerprint + (itemId == null ? 0 : itemId.hashCode());
            fingerprint = 31L * fingerprint + entry.role().ordinal();
            fingerprint = 31L * fingerprint + entry.tier();
            fingerprint = 31L * fingerprint + entry.valueScore();
        }

        // ensureCatalogReady reads 0 as unbuilt; with no entries the start value is kept
        // unchanged.
        catalogFingerprint = fingerprint;
    }

    private void sortTradeCatalogLists() {
        // Each role/tier list gets the same order as allEntries: ascending value score, then item
        // id with unregistered items last.
        Comparator<TradeEntry> byValueThenId = compareTradeEntries();

        for (Map<Integer, List<TradeEntry>> tierMap : tradeCatalog.values()) {
            for (List<TradeEntry> entries : tierMap.values()) {
                entries.sort(byValueThenId);
            }
        }
    }

    private Comparator<TradeEntry> compareTradeEntries() {
        return Comparator.comparingInt(TradeEntry::valueScore)
                .thenComparing(entry -> getItemId(entry.item()), Comparator.nullsLast(ResourceLocation::compareTo));
    }

    private void buildWanderingEntryCache(List<TradeEntry> allEntries) {
        wanderingEntriesByRarity.clear();

        for (TradeEntry entry : allEntries) {
            // Cartographer entries are left out, so wandering traders get no catalog maps or
            // compasses.
            if (entry.role() == TradeRole.CARTOGRAPHER) {
                continue;
            }
            // The key is the raw rarity band, so with RarityCore present a band can exceed 7.
            wanderingEntriesByRarity.computeIfAbsent(getRarityBand(entry.item()), ignored -> new ArrayList<>())
                    .add(entry);
        }
    }

    private Optional<RecipeCost> getRecipeCost(ItemStack result, TradeRole role) {
        // Scroll-like librarian items are priced in arcane material before the cache is consulted,
        // so any recipe-derived cost is not used for them; a band-3 scroll asks 3 before
        // balancing.
        if (role == TradeRole.LIBRARIAN && isSpellScrollLike(result.m_41720_())) {
            return createSpellArcaneCost(result.m_41720_(), getScrollArcanePrice(result.m_41720_()));
        }
        // For items with no crafting recipe, the first lookup stores findRecipeCost's result,
        // including an empty one, for the rest of the build.
        return recipeCostCache.computeIfAbsent(result.m_41720_(), ignored -> findRecipeCost(result, role));
    }

    private Optional<RecipeCost> findRecipeCost(ItemStack result, TradeRole role) {
        if (role == TradeRole.LIBRARIAN && isSpellScrollLike(result.m_41720_())) {
            return createSpellArcaneCost(result.m_41720_(), getScrollArcanePrice(result.m_41720_()));
        }
        return inferFallbackCost(result.m_41720_());
    }

    /**
     * 把单个合成配方转成“最多两种材料、两份成本”的村民报价成本模型。
     * <p>无法从配方中解析出可用材料时，退回到保底推导。</p>
     *
     * @param result 目标产物
     * @param ingredients 配方中的所有原料
     * @return 推导出的两种成本；无法推导时返回空
     */
    private Optional<RecipeCost> toRecipeCost(ItemStack result, NonNullList<Ingredient> ingredients) {
        // LinkedHashMap keeps first-seen slot order, though the sort below sets the final ranking.
        LinkedHashMap<Item, Integer> countsByItem = new LinkedHashMap<>();

        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) {
                continue;
            }

            // A slot whose candidates are all disallowed (the result itself, a map item for a
            // non-map result, or a rarer item) is left out.
            Optional<Item> resolvedItem = resolveIngredientItem(result.m_41720_(), ingredient);
            if (resolvedItem.isEmpty()) {
                continue;
            }

            // Counts slots per resolved item; three iron ingots and two sticks give ingot=3 and
            // stick=2.
            countsByItem.merge(resolvedItem.get(), 1, Integer::sum);
        }

        if (countsByItem.isEmpty()) {
            return inferFallbackCost(result.m_41720_());
        }

        // The reversed comparator puts the best match first; in that example, with {'iron'} as the
        // tokens of 'iron_pickaxe', the ingot shares 'iron' and ranks ahead of the stick.
        List<Map.Entry<Item, Integer>> rankedIngredients = countsByItem.entrySet().stream()
                .sorted(compareIngredientEntries(result.m_41720_()))
                .toList();

        // costA is then 2 ingots (3 − 1) and costB 1 stick (the larger of 1 and 2 − 1), each
        // before balanceCostAmount; any third ingredient is dropped.
        ItemStack costA = createReducedCost(result.m_41720_(), rankedIngredients.get(0));
        ItemStack costB = rankedIngredients.size() > 1
                ? createReducedCost(result.m_41720_(), rankedIngredients.get(1))
                : ItemStack.f_41583_;

        if (costA.m_41619_()) {
            return inferFallbackCost(result.m_41720_());
        }

        return Optional.of(new RecipeCost(costA, costB));
    }

    /**
     * 把 {@link Ingredient} 压缩成一个“最适合当作交易成本展示”的单物品代表。
     * <p>对于标签类或多候选 Ingredient，这里会挑一个与目标物品最接近的候选，
     * 而不是总挑最稀有或字典序最小的那个。</p>
     *
     * @param resultItem 当前正在定价的目标物品
     * @param ingredient 原料候选集合
     * @return 最适合代表该原料的实际物品
     */
    private Optional<Item> resolveIngredientItem(Item resultItem, Ingredient ingredient) {
        // For a tag of planks and a result whose path holds 'spruce', the spruce planks share that
        // token and represent the slot.
        return Arrays.stream(ingredient.m_43908_())
                .filter(stack -> !stack.m_41619_())
                .map(ItemStack::m_41720_)
                .filter(candidate -> isAllowedMaterialCandidate(resultItem, candidate))
                .distinct()
                .max(compareIngredientCandidates(resultItem));
    }

    private Comparator<Item> compareIngredientCandidates(Item resultItem) {
        // Each key compares ascending and max takes the highest, so the winner shares the most
        // tokens, then has a material hint, then the nearest band, same namespace, more recipe
        // slots, lower commonness score, and finally the later path.
        int resultBand = getRarityBand(resultItem);
        Set<String> resultTokens = extractMeaningfulTokens(resultItem);

        return Comparator.<Item>comparingInt(candidate -> sharedTokenCount(resultTokens, candidate))
                .thenComparingInt(candidate -> isMaterialHintItem(candidate) ? 1 : 0)
                .thenComparingInt(candidate -> -Math.abs(resultBand - getRarityBand(candidate)))
                .thenComparingInt(candidate -> isSameNamespace(resultItem, candidate) ? 1 : 0)
                .thenComparingInt(candidate -> ingredientFrequencyCache.getOrDefault(candidate, 0))
                .thenComparingInt(candidate -> -getCommonnessScore(candidate))
                .thenComparing(candidate -> getItemPath(candidate), Comparator.nullsLast(String::compareTo));
    }

    private Comparator<Map.Entry<Item, Integer>> compareIngredientEntries(Item resultItem) {
        // Same keys as compareIngredientCandidates, with the slot count inserted fourth;
        // reversed() turns it into a best-first order for sorted().
        int resultBand = getRarityBand(resultItem);
        Set<String> resultTokens = extractMeaningfulTokens(resultItem);

        return Comparator.<Map.Entry<Item, Integer>>comparingInt(entry -> sharedTokenCount(resultTokens, entry.getKey()))
                .thenComparingInt(entry -> isMaterialHintItem(entry.getKey()) ? 1 : 0)
                .thenComparingInt(entry -> -Math.abs(resultBand - getRarityBand(entry.getKey())))
                .thenComparingInt(Map.Entry::getValue)
                .thenComparingInt(entry -> isSameNamespace(resultItem, entry.getKey()) ? 1 : 0)
                .thenComparingInt(entry -> ingredientFrequencyCache.getOrDefault(entry.getKey(), 0))
                .thenComparingInt(entry -> -getCommonnessScore(entry.getKey()))
                .thenComparing(entry -> getItemPath(entry.getKey()), Comparator.nullsLast(String::compareTo))
                .reversed();
    }

    /**
     * 没有配方可参考时，退到“按词干匹配的关联材料”或“同稀有度的可猜测原料”。
     *
     * @param resultItem 目标产物
     * @return 推导出的两种成本；无法推导时返回空
     */
    private Optional<RecipeCost> inferFallbackCost(Item resultItem) {
        // A token-sharing material is tried first, then any allowed material of nearby rarity;
        // either way the cost is a single stack with no second cost.
        Item relatedMaterial = findRelatedMaterialItem(resultItem);

        if (relatedMaterial == null) {
            relatedMaterial = findSameRarityResourceItem(resultItem);
        }

        if (relatedMaterial == null) {
            return Optional.empty();
        }

        return Optional.of(new RecipeCost(
                new ItemStack(relatedMaterial, inferFallbackMaterialCount(resultItem, relatedMaterial)),
                ItemStack.f_41583_
        ));
    }

    private Optional<RecipeCost> createSpellArcaneCost(Item resultItem, int amount) {
        // The fixed arcane ingot is tried first, then an arcane-token material, a token-sharing
        // material and finally any allowed material.
        Item arcaneMaterial = getArcaneIngotItem();
        if (arcaneMaterial == null) {
            arcaneMaterial = findArcaneMaterialItem(resultItem);
        }
        if (arcaneMaterial == null) {
            arcaneMaterial = findRelatedMaterialItem(resultItem);
        }
        if (arcaneMaterial == null) {
            arcaneMaterial = findSameRarityResourceItem(resultItem);
        }
        if (arcaneMaterial == null) {
            return Optional.empty();
        }

        // The amount comes from getScrollArcanePrice and passes through balanceCostAmount like any
        // other cost.
        return Optional.of(new RecipeCost(
                new ItemStack(arcaneMaterial, balanceCostAmount(resultItem, arcaneMaterial, amount)),
                ItemStack.f_41583_
        ));
    }

    private int getScrollArcanePrice(Item item) {
        // Bands below 1 are raised to 1, so the price is never zero.
        return Math.max(1, getRarityBand(item));
    }

    /**
     * 在备用材料池里找“和目标物词干最接近的材料”。
     *
     * @param resultItem 目标产物
     * @return 最适合补位的材料；找不到时返回 {@code null}
     */
    private Item findRelatedMaterialItem(Item resultItem) {
        // An item whose path yields only result-hint tokens has no identity words and gets no
        // related material.
        Set<String> resultTokens = extractMeaningfulTokens(resultItem);
        if (resultTokens.isEmpty()) {
            return null;
        }

        int resultBand = getRarityBand(resultItem);

        // Candidates must share at least one meaningful token, but rarity decides first: a
        // same-band candidate beats one with more shared tokens, and token count only breaks ties
        // after rarity and material hints.
        return fallbackResourceItems.stream()
                .filter(candidate -> candidate != resultItem)
                .filter(candidate -> isAllowedMaterialCandidate(resultItem, resultBand, candidate))
                .filter(candidate -> sharedTokenCount(resultTokens, candidate) > 0)
                .max(Comparator.<Item>comparingInt(candidate -> sameRarityMatchScore(resultBand, candidate))
                        .thenComparingInt(candidate -> rarityClosenessScore(resultBand, candidate))
                .thenComparingInt(candidate -> isMaterialHintItem(candidate) ? 1 : 0)
                        .thenComparingInt(candidate -> sharedTokenCount(resultTokens, candidate))
                        .thenComparingInt(candidate -> isSameNamespace(resultItem, candidate) ? 1 : 0)
                        .thenComparingInt(candidate -> ingredientFrequencyCache.getOrDefault(candidate, 0))
                        .thenComparingInt(candidate -> -getCommonnessScore(candidate))
                        .thenComparing(candidate -> getItemPath(candidate), Comparator.nullsLast(String::compareTo)))
                .orElse(null);
    }

    /**
     * 在材料池里优先挑同稀有度（否则最接近稀有度）的保底原料。
     *
     * @param resultItem 目标产物
     * @return 一个可接受的材料；找不到时返回 {@code null}
     */
    private Item findSameRarityResourceItem(Item resultItem) {
        int resultBand = getRarityBand(resultItem);

        // isAllowedMaterialCandidate rejects rarer candidates, so the closeness key prefers the
        // highest band at or below the result's; a band-3 result takes a band-3 material over a
        // band-2 one.
        return fallbackResourceItems.stream()
                .filter(candidate -> candidate != resultItem)
                .filter(candidate -> isAllowedMaterialCandidate(resultItem, resultBand, candidate))
                .max(Comparator.<Item>comparingInt(candidate -> sameRarityMatchScore(resultBand, candidate))
                        .thenComparingInt(candidate -> rarityClosenessScore(resultBand, candidate))
                .thenComparingInt(candidate -> isMaterialHintItem(candidate) ? 1 : 0)
                        .thenComparingInt(candidate -> isSameNamespace(resultItem, candidate) ? 1 : 0)
                        .thenComparingInt(candidate -> ingredientFrequencyCache.getOrDefault(candidate, 0))
                        .thenComparingInt(candidate -> -getCommonnessScore(candidate))
                        .thenComparing(candidate -> getItemPath(candidate), Comparator.nullsLast(String::compareTo)))
                .orElse(null);
    }

    private Item findArcaneMaterialItem(Item resultItem) {
        int resultBand = getRarityBand(resultItem);
        // Restricted to candidates with arcane tokens; the same rarity-first ranking applies,
        // without a token-sharing key.
        return fallbackResourceItems.stream()
                .filter(candidate -> candidate != resultItem)
                .filter(candidate -> isAllowedMaterialCandidate(resultItem, resultBand, candidate))
                .filter(this::isArcaneResourceCandidate)
                .max(Comparator.<Item>comparingInt(candidate -> sameRarityMatchScore(resultBand, candidate))
                        .thenComparingInt(candidate -> rarityClosenessScore(resultBand, candidate))
                        .thenComparingInt(candidate -> isMaterialHintItem(candidate) ? 1 : 0)
                        .thenComparingInt(candidate -> ingredientFrequencyCache.getOrDefault(candidate, 0))
                        .thenComparingInt(candidate -> -getCommonnessScore(candidate))
                        .thenComparing(candidate -> getItemPath(candidate), Comparator.nullsLast(String::compareTo)))
                .orElse(null);
    }

    private List<TradeEntry> selectWanderingEntries(RandomSource random) {
        if (wanderingEntriesByRarity.isEmpty()) {
            return List.of();
        }

        // The copies are drawn down by remove, so the cached band lists stay intact for the next
        // trader.
        Map<Integer, List<TradeEntry>> entriesByRarity = new HashMap<>();
        for (Map.Entry<Integer, List<TradeEntry>> entry : wanderingEntriesByRarity.entrySet()) {
            entriesByRarity.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        List<TradeEntry> selectedEntries = new ArrayList<>(20);
        // 从随机稀有度档位开始，在 1~7 档之间轮流各抽一条。
        int startBand = random.m_188503_(7) + 1;

        while (selectedEntries.size() < 20) {
            boolean addedAny = false;

            for (int offset = 0; offset < 7 && selectedEntries.size() < 20; offset++) {
                // Bands rotate from the random start: with startBand 5 the order is 5, 6, 7, 1, 2,
                // 3, 4, one entry from each, repeating until 20 are chosen.
                int rarityBand = (startBand - 1 + offset) % 7 + 1;
                List<TradeEntry> bandEntries = entriesByRarity.get(rarityBand);
                if (bandEntries == null || bandEntries.isEmpty()) {
                    continue;
                }

                // Removing the drawn entry keeps one trader's list free of duplicates.
                selectedEntries.add(bandEntries.remove(random.m_188503_(bandEntries.size())));
                addedAny = true;
            }

            // A full pass that finds no band left to draw from ends the loop, so a small catalog
            // yields fewer than 20 offers.
            if (!addedAny) {
                break;
            }
        }

        return selectedEntries;
    }

    private ItemStack createReducedCost(Item resultItem, Map.Entry<Item, Integer> entry) {
        // One less than the slot count, at least 1: one or two slots give 1, eight slots give 7.
        int amount = Math.max(1, entry.getValue() - 1);
        return new ItemStack(entry.getKey(), balanceCostAmount(resultItem, entry.getKey(), amount));
    }

    /**
     * 计算“无配方时”合理的保底材料数量。
     *
     * @param item 目标产物
     * @param costItem 被挑中的实际成本材料
     * @return 建议使用的单堆叠价格数量
     */
    private int inferFallbackMaterialCount(Item item, Item costItem) {
        // Base counts: 1 for swords, shovels, hoes and shields; 2 for pickaxes, axes, bows and
        // crossbows; 4, 7, 6 or 3 by armor slot; 2 for other DiggerItems and block items;
        // otherwise 1; shovels and hoes are tested first because they are DiggerItems too.
        int baseAmount = item instanceof SwordItem
                || item instanceof ShovelItem
                || item instanceof HoeItem
                || item instanceof ShieldItem
                ? 1
                : item instanceof PickaxeItem
                        || item instanceof AxeItem
                        || item instanceof BowItem
                        || item instanceof CrossbowItem ? 2
                : item instanceof ArmorItem armorItem ? switch (armorItem.m_266204_()) {
                    case HELMET -> 4;
                    case CHESTPLATE -> 7;
                    case LEGGINGS -> 6;
                    case BOOTS -> 3;
                } : item instanceof DiggerItem || item instanceof BlockItem ? 2 : 1;

        int rarityBonus = Math.max(0, getRarityBand(item) - 1);
        // A band-3 chestplate with value score 215 gives 7 + 2 + (215 − 80)/45 = 12 before
        // balancing; any score below 125 adds no value bonus.
        int valueBonus = Math.max(0, (getValueScore(item) - 80) / 45);

        return balanceCostAmount(item, costItem, baseAmount + rarityBonus + valueBonus);
    }

    private int balanceCostAmount(Item resultItem, Item costItem, int baseAmount) {
        int amount = Math.max(1, baseAmount);

        // With multipliers 1.5 global and 2 for rare items, a band-3 result with value score 240
        // and base 3 gets bonus (240 − 100)/70 = 2 and ceil((3 + 2) × 3.0) = 15.
        if (BelmeZaConfig.COMMON.automaticBalancing.get()) {
            double multiplier = BelmeZaConfig.COMMON.globalCostMultiplier.get();
            int rarityBand = getRarityBand(resultItem);

            if (rarityBand >= 3) {
                multiplier *= BelmeZaConfig.COMMON.rareItemCostMultiplier.get();
            }

            int valueBonus = Math.max(0, (getValueScore(resultItem) - 100) / 70);
            amount = (int) Math.ceil((amount + valueBonus) * multiplier);
        }

        int configuredMax = BelmeZaConfig.COMMON.maxGeneratedCostStackSize.get();
        int itemMax = Math.max(1, new ItemStack(costItem).m_41741_());

        // The amount is capped by the configured maximum and by the cost item's m_41741_ value,
        // and is at least 1; 15 with a cap of 16 stays 15, with a cap of 8 becomes 8.
        return Math.max(1, Math.min(amount, Math.min(configuredMax, itemMax)));
    }

    /**
     * 估算材料的通用度分数。
     * <p>优先使用 RarityCore 的归一化稀有度；否则按在配方中作为原料出现的次数折算，
     * 出现越多分数越低；两者都没有时返回 {@link #DEFAULT_COMMONNESS_SCORE}。</p>
     *
     * @param item 待评估材料
     * @return 通用度分数
     */
    private int getCommonnessScore(Item item) {
        // A RarityCore value above zero wins outright, so with that mod present commonness and
        // rarity band come from the same number.
        OptionalInt rarityScore = RarityCoreBridge.getNormalizedRarity(new ItemStack(item));
        if (rarityScore.isPresent() && rarityScore.getAsInt() > 0) {
            return rarityScore.getAsInt();
        }

        int frequency = ingredientFrequencyCache.getOrDefault(item, 0);
        // Otherwise more recipe slots give a lower score: 30 slots give 70, 120 give the floor of
        // 1, and none give 1000.
        return frequency > 0 ? Math.max(1, 100 - frequency) : DEFAULT_COMMONNESS_SCORE;
    }

    /**
     * Item overloads wrap the int versions for callers that have not computed the result band.
     */
    private int sameRarityMatchScore(Item resultItem, Item candidate) {
        return sameRarityMatchScore(getRarityBand(resultItem), candidate);
    }

    private int rarityClosenessScore(Item resultItem, Item candidate) {
        return rarityClosenessScore(getRarityBand(resultItem), candidate);
    }

    private int sameRarityMatchScore(int resultBand, Item candidate) {
        return resultBand == getRarityBand(candidate) ? 1 : 0;
    }

    /**
     * The negated band gap: a band-2 candidate against a band-4 result scores −2, and a larger gap
     * scores lower.
     */
    private int rarityClosenessScore(int resultBand, Item candidate) {
        return -Math.abs(resultBand - getRarityBand(candidate));
    }

    private boolean isMaterialHintItem(Item item) {
        for (String token : extractMeaningfulTokens(item)) {
            if (MATERIAL_HINT_TOKENS.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFallbackResourceCandidate(Item item) {
        if (isTradeBanned(item)) {
            return false;
        }

        ItemStack stack = new ItemStack(item);
        // Together with the block rule below, only non-block items with an m_41741_ value above 1
        // that fail the m_41763_ test qualify.
        if (stack.m_41619_() || stack.m_41741_() <= 1 || stack.m_41763_()) {
            return false;
        }

        return !(item instanceof BlockItem);
    }

    private boolean isAllowedMaterialCandidate(Item resultItem, Item candidate) {
        return isAllowedMaterialCandidate(resultItem, getRarityBand(resultItem), candidate);
    }

    private boolean isAllowedMaterialCandidate(Item resultItem, int resultBand, Item candidate) {
        // A result never pays with itself.
        if (candidate == resultItem) {
            return false;
        }

        // Map-like materials are allowed only for map-like results.
        if (isMapLike(candidate) && !isMapLike(resultItem)) {
            return false;
        }

        // A candidate rarer than the result is rejected, so band-1 results are priced only in
        // band-1 materials.
        if (getRarityBand(candidate) > resultBand) {
            return false;
        }

        return true;
    }

    private TradeRole getMerchantRole(AbstractVillager merchant) {
        if (merchant instanceof WanderingTrader) {
            return TradeRole.WANDERING;
        }
        if (merchant instanceof Villager villager) {
            return PROFESSION_ROLES.get(villager.m_7141_().m_35571_());
        }
        return null;
    }

    /**
     * 用“功能优先级”决定一个物品到底归属哪个村民角色。
     * <p>这里的优先级应优先遵循“物品主要用来做什么”，再考虑“像哪个供应链”。
     * 例如刀本质上仍然是武器；炼金草药和灵魂相关物品更适合先归到药水/魔法，而不是农夫。</p>
     *
     * @param item 待分类物品
     * @return 对应村民角色；被禁止、空或鞘翅类物品返回 {@code null}
     */
    private TradeRole classifyItem(Item item) {
        if (isTradeBanned(item)) {
            return null;
        }

        ItemStack stack = new ItemStack(item);

        if (stack.m_41619_()) {
            return null;
        }

        // Null here keeps elytra-like items out of every catalog, the wandering one included.
        if (item instanceof ElytraItem || isElytraLike(item)) {
            return null;
        }

        // First match wins in this order: an ArmorItem with 'leather' in its path is an armorer
        // trade, and a scroll item goes to the librarian before the cleric test can see its magic
        // tokens.
        if (item instanceof ArmorItem) {
            return TradeRole.ARMORER;
        }

        if (isLeatherworkerLike(item)) {
            return TradeRole.LEATHERWORKER;
        }

        if (isCartographerLike(item)) {
            return TradeRole.CARTOGRAPHER;
        }

        if (isLibrarianLike(item)) {
            return TradeRole.LIBRARIAN;
        }

        if (isMagicLike(item)) {
            return TradeRole.CLERIC;
        }

        // Fish comes before butcher and farmer, so a fish token wins even for food; isFarmerLike
        // also rejects fish- and butcher-like items on its own.
        if (isFishLike(item, stack)) {
            return TradeRole.FISHERMAN;
        }

        if (isFletcherLike(item)) {
            return TradeRole.FLETCHER;
        }

        if (isWeaponLike(item)) {
            return TradeRole.WEAPONSMITH;
        }

        if (isToolLike(item)) {
            return TradeRole.TOOLSMITH;
        }

        if (isShepherdLike(item)) {
            return TradeRole.SHEPHERD;
        }

        if (isButcherLike(item, stack)) {
            return TradeRole.BUTCHER;
        }

        if (isFarmerLike(item, stack)) {
            return TradeRole.FARMER;
        }

        // Each BlockItem that reaches this test becomes a mason trade, so the fallback below only
        // receives non-block items.
        if (isMasonLike(item)) {
            return TradeRole.MASON;
        }

        // 无法归入任何职业的物品交给流浪商人。
        return TradeRole.WANDERING;
    }

    private boolean isTradeBanned(Item item) {
        if (item instanceof SpawnEggItem) {
            return true;
        }

        ResourceLocation itemId = getItemId(item);
        // Unregistered items are banned, so catalogued items have an id for later lookups and the
        // fingerprint.
        if (itemId == null) {
            return true;
        }

        // The path must equal a banned entry exactly, while any path ending in 'spawn_egg' is
        // banned, and storage-like blocks are removed through isCompactedResourceBlock.
        return BANNED_ITEM_PATHS.contains(itemId.m_135815_())
                || itemId.m_135815_().endsWith("spawn_egg")
                || isCompactedResourceBlock(item);
    }

    private boolean isElytraLike(Item item) {
        return hasAnyToken(item, ELYTRA_TOKENS);
    }

    private boolean isLeatherworkerLike(Item item) {
        // Token matches use whole words of the namespace, path and name; the path checks also
        // match inside compound words such as 'saddlebag'.
        return item instanceof HorseArmorItem
                || hasAnyToken(item, LEATHERWORKER_TOKENS)
                || itemPathContains(item, "saddle")
                || itemPathContains(item, "harness")
                || itemPathContains(item, "satchel")
                || itemPathContains(item, "pouch");
    }

    private boolean isFishLike(Item item, ItemStack stack) {
        // The '_bucket' suffix sends bucket items such as 'water_bucket' to the fisherman unless
        // an earlier test in classifyItem claims them.
        return item instanceof FishingRodItem
                || hasAnyToken(item, FISH_TOKENS)
                || itemPathContains(item, "fish")
                || itemPathContains(item, "fishing")
                || itemPathEndsWith(item, "_bucket");
    }

    private boolean isFletcherLike(Item item) {
        // The path substrings extend the token test, so 'bolt' or 'dart' also match inside longer
        // path words.
        return item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof ArrowItem
                || item instanceof TridentItem
                || hasAnyToken(item, FLETCHER_TOKENS)
                || itemPathContains(item, "arrow")
                || itemPathContains(item, "bolt")
                || itemPathContains(item, "dart")
                || itemPathContains(item, "projectile");
    }

    private boolean isWeaponLike(Item item) {
        return item instanceof SwordItem
                || hasAnyToken(item, WEAPON_TOKENS)
                || itemPathContains(item, "blade");
    }

    private boolean isToolLike(Item item) {
        // Modded tools that are not DiggerItems are caught by tokens or the '_tool' suffix.
        return item instanceof DiggerItem
                || hasAnyToken(item, TOOL_TOKENS)
                || itemPathEndsWith(item, "_tool");
    }

    private boolean isTechnologyLike(Item item) {
        return hasAnyToken(item, TECH_TOKENS)
                || hasAnyToken(item, REDSTONE_TOKENS)
                || itemPathEndsWith(item, "_part")
                || itemPathEndsWith(item, "_component")
                || itemPathEndsWith(item, "_upgrade");
    }

    private boolean isSmithingResourceLike(Item item) {
        return hasAnyToken(item, SMITHING_RESOURCE_TOKENS);
    }

    private boolean isCompactedResourceBlock(Item item) {
        if (!(item instanceof BlockItem)) {
            return false;
        }

        String path = getItemPath(item).toLowerCase(Locale.ROOT);
        // 'iron_block' and 'block_of_tin' qualify, while 'stone_block' does not because 'stone' is
        // no storage token; compound hints widen this, so 'ironwood_block' gains 'iron' and is
        // banned too.
        boolean blockPattern = path.endsWith("_block")
                || path.startsWith("block_of_")
                || path.contains("_block_of_")
                || path.endsWith("_storage");
        return blockPattern && hasAnyToken(item, STORAGE_BLOCK_TOKENS);
    }

    private boolean isCartographerLike(Item item) {
        // The two ink items are excluded first, so they fall through to the later role tests.
        if (isEpicOrLegendaryInk(item)) {
            return false;
        }
        // 'map' and 'compass' are also matched as raw path substrings, catching compound names
        // that the token sets miss.
        return item instanceof MapItem
                || item instanceof CompassItem
                || item == Items.f_42516_
                || item == Items.f_42532_
                || item == Items.f_151056_
                || hasAnyToken(item, CARTOGRAPHER_TOKENS)
                || hasAnyToken(item, MAP_TOKENS)
                || itemPathContains(item, "map")
                || itemPathContains(item, "compass");
    }

    private boolean isMapLike(Item item) {
        // The same test as cartographer classification, so it also decides which materials
        // isAllowedMaterialCandidate accepts.
        return isCartographerLike(item);
    }

    private boolean isLibrarianLike(Item item) {
        return item instanceof BookItem
                || item instanceof EnchantedBookItem
                || item instanceof WritableBookItem
                || item instanceof WrittenBookItem
                || hasAnyToken(item, LIBRARIAN_TOKENS)
                || isSpellLike(item)
                || isSpellScrollLike(item);
    }

    private boolean isMagicLike(Item item) {
        return item instanceof PotionItem
                || itemPathContains(item, "potion")
                || itemPathContains(item, "elixir")
                || itemPathContains(item, "brew")
                || itemPathContains(item, "phial")
                || itemPathContains(item, "tonic")
                || hasAnyToken(item, CLERIC_TOKENS);
    }

    private boolean isShepherdLike(Item item) {
        return item instanceof DyeItem
                || hasAnyToken(item, SHEPHERD_TOKENS);
    }

    private boolean isFarmerLike(Item item, ItemStack stack) {
        // The parentheses group the three positive tests; either exclusion then vetoes the match.
        return (stack.m_41614_()
                || hasAnyToken(item, FARMER_TOKENS)
                || hasAnyToken(item, PLANT_TOKENS))
                && !isFishLike(item, stack)
                && !isButcherLike(item, stack);
    }

    private boolean isButcherLike(Item item, ItemStack stack) {
        // 'raw_' in the path counts only together with the m_41614_ test on the stack.
        return hasAnyToken(item, BUTCHER_TOKENS)
                || itemPathContains(item, "meat")
                || (stack.m_41614_() && itemPathContains(item, "raw_"));
    }

    private boolean isSpellScrollLike(Item item) {
        return hasAnyToken(item, SPELL_SCROLL_TOKENS) || itemPathContains(item, "scroll");
    }

    private boolean isSpellLike(Item item) {
        return hasAnyToken(item, SPELL_TOKENS);
    }

    private boolean isArcaneResourceCandidate(Item item) {
        return hasAnyToken(item, ARCANE_RESOURCE_TOKENS);
    }

    private Item getArcaneIngotItem() {
        return ForgeRegistries.ITEMS.getValue(ARCANE_INGOT_ID);
    }

    private boolean isEpicOrLegendaryInk(Item item) {
        ResourceLocation itemId = getItemId(item);
        if (itemId == null || !"irons_spellbooks".equals(itemId.m_135827_())) {
            return false;
        }

        String path = itemId.m_135815_();
        return "epic_ink".equals(path) || "legendary_ink".equals(path);
    }

    /**
     * 返回物品的稀有度等级，是所有价值公式的统一输入。
     * <p>若 RarityCore 给出大于 0 的归一化稀有度则直接使用，
     * 否则按原版稀有度映射为 1（普通）~4（史诗）。</p>
     *
     * @param item 待评估物品
     * @return 稀有度等级
     */
    private int getRarityBand(Item item) {
        return rarityBandCache.computeIfAbsent(item, this::computeRarityBand);
    }

    /**
     * Each call builds a fresh stack; inside the bridge the stack-based RarityCore lookup is tried
     * before the item-based one.
     */
    private int computeRarityBand(Item item) {
        ItemStack stack = new ItemStack(item);
        OptionalInt rarity = RarityCoreBridge.getNormalizedRarity(stack);
        if (rarity.isPresent() && rarity.getAsInt() > 0) {
            return rarity.getAsInt();
        }

        return switch (stack.m_41791_()) {
            case COMMON -> 1;
            case UNCOMMON -> 2;
            case RARE -> 3;
            case EPIC -> 4;
        };
    }

    private int getValueScore(Item item) {
        return valueScoreCache.computeIfAbsent(item, this::computeValueScore);
    }

    private int computeValueScore(Item item) {
        ItemStack stack = new ItemStack(item);
        int rarityBand = getRarityBand(item);
        // A band-1 SwordItem from a 3-slot single-output recipe with an m_41741_ of 1 scores 24 +
        // 15 + 12 + 22 = 73 before the remaining bonuses.
        int score = rarityBand * 24;
        int recipeComplexity = recipeComplexityCache.getOrDefault(item, 0);

        if (recipeComplexity > 0) {
            score += Math.min(45, recipeComplexity * 5);
            // A recipe yielding 4 items loses (4 − 1) × 3 = 9; the loss stops at 30, reached at 11
            // outputs.
            score -= Math.min(30, Math.max(0, recipeOutputCountCache.getOrDefault(item, 1) - 1) * 3);
        } else {
            // Items without a cached recipe get a flat 18 instead of the complexity bonus.
            score += 18;
        }

        if (stack.m_41763_()) {
            // The second term is m_41776_ divided by 75, capped at 35; a value of 1561 adds 16 +
            // 20 = 36.
            score += 16 + Math.min(35, Math.max(0, stack.m_41776_()) / 75);
        }

        if (stack.m_41741_() == 1) {
            score += 12;
        } else if (stack.m_41741_() >= 64) {
            score -= 8;
        }

        if (item instanceof ArmorItem) {
            score += 24;
        } else if (item instanceof SwordItem
                || item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof TridentItem) {
            score += 22;
        } else if (item instanceof DiggerItem || item instanceof FishingRodItem) {
            score += 18;
        } else if (item instanceof ShieldItem) {
            score += 16;
        } else if (item instanceof BlockItem) {
            score -= 6;
        }

        if (stack.m_41614_()) {
            score += 8;
        }

        if (hasAnyToken(item, HIGH_VALUE_TOKENS)) {
            score += 30;
        }

        if (isMagicLike(item) || isTechnologyLike(item)) {
            score += 14;
        }

        int commonness = getCommonnessScore(item);
        // Only commonness below the default earns this: 30 − commonness/4, so a commonness of 40
        // adds 20 and 120 or more adds nothing.
        if (commonness < DEFAULT_COMMONNESS_SCORE) {
            score += Math.max(0, 30 - (commonness / 4));
        }

        // The score is floored at 1, so it is never zero or negative.
        return Math.max(1, score);
    }

    private boolean isMasonLike(Item item) {
        return item instanceof BlockItem
                || hasAnyToken(item, MASON_TOKENS);
    }

    private boolean hasAnyToken(Item item, Collection<String> tokens) {
        // Uses the full token set, including namespace and display-name words and compound hints,
        // unlike the meaningful tokens used for material matching.
        Set<String> itemTokens = extractAllTokens(item);
        for (String token : tokens) {
            if (itemTokens.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private boolean itemPathContains(Item item, String fragment) {
        String path = getItemPath(item);
        return path != null && path.toLowerCase(Locale.ROOT).contains(fragment);
    }

    private boolean itemPathEndsWith(Item item, String suffix) {
        String path = getItemPath(item);
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(suffix);
    }

    /**
     * 把绝对价值分数映射到 1~5 的村民交易等级。
     * <p>若配置禁用了自动平衡，则回退到“直接套稀有度”的朴素映射。</p>
     *
     * @param item 待映射物品
     * @param valueScore 该物品的综合价值
     * @return 目标村民交易等级
     */
    private int getVillagerTier(Item item, int valueScore) {
        // With balancing disabled, valueScore is ignored and only the rarity band counts.
        if (!BelmeZaConfig.COMMON.automaticBalancing.get()) {
            return mapRarityToVillagerTier(getRarityBand(item));
        }

        // 170 and above is tier 5, 125 tier 4, 90 tier 3, 55 tier 2; the sword example's 73 lands
        // in tier 2.
        if (valueScore >= 170) {
            return 5;
        }

        if (valueScore >= 125) {
            return 4;
        }

        if (valueScore >= 90) {
            return 3;
        }

        if (valueScore >= 55) {
            return 2;
        }

        return 1;
    }

    private int mapRarityToVillagerTier(int rarity) {
        // Bands 1 to 3 map to equal tiers, 4 and 5 to tier 4, 6 and 7 to tier 5; any other value,
        // including bands above 7 from RarityCore, gives tier 1.
        return switch (rarity) {
            default -> 1;
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4, 5 -> 4;
            case 6, 7 -> 5;
        };
    }

    private boolean isSameNamespace(Item resultItem, Item candidate) {
        ResourceLocation leftId = getItemId(resultItem);
        ResourceLocation rightId = getItemId(candidate);
        return leftId != null && rightId != null && leftId.m_135827_().equals(rightId.m_135827_());
    }

    private int sharedTokenCount(Item resultItem, Item candidate) {
        return sharedTokenCount(extractMeaningfulTokens(resultItem), candidate);
    }

    private int sharedTokenCount(Set<String> baseTokens, Item candidate) {
        // An empty base set scores 0, which findRelatedMaterialItem's filter then rejects.
        if (baseTokens.isEmpty()) {
            return 0;
        }

        int sharedCount = 0;

        for (String token : baseTokens) {
            // Counts base tokens found among the candidate's meaningful tokens; {'iron'} against
            // 'iron_ingot' gives 1.
            if (extractMeaningfulTokens(candidate).contains(token)) {
                sharedCount++;
            }
        }

        return sharedCount;
    }

    /**
     * 从物品 id 路径里拆出“值得参与匹配”的词干。
     * <p>像 {@code sword}、{@code helmet} 这种明显偏向产物描述的词，会被过滤掉，
     * 以免它们干扰真正有价值的身份词。</p>
     *
     * @param item 待提取词干的物品
     * @return 用于匹配关联材料和配方命名的词干集合
     */
    private Set<String> extractMeaningfulTokens(Item item) {
        return itemTokenCache.computeIfAbsent(item, ignored -> {
            // Only the path is split, on underscores and hyphens; 'iron_sword' gives {'iron'}
            // since 'sword' is a result hint.
            String path = getItemPath(item);
            if (path == null || path.isBlank()) {
                // The empty set is cached as well, so each item is tokenised once per build.
                return Set.of();
            }

            return Arrays.stream(path.split("[_\\-]"))
                    .map(String::trim)
                    .map(String::toLowerCase)
                    .filter(token -> !token.isBlank())
                    .filter(token -> !RESULT_HINT_TOKENS.contains(token))
                    .collect(Collectors.toCollection(HashSet::new));
        });
    }

    /**
     * 提取物品身份的全部提示，不做“结果词过滤”。
     * <p>这里服务的是村民角色分类与价值判断：同一个词既可能是材料，也可能是结果的一部分，
     * 但这两种用途在分类阶段都应该被看见。</p>
     *
     * @param item 待提取词袋的物品
     * @return 该物品的全部语义提示词
     */
    private Set<String> extractAllTokens(Item item) {
        return itemAllTokenCache.computeIfAbsent(item, ignored -> {
            ResourceLocation itemId = getItemId(item);
            if (itemId == null) {
                return Set.of();
            }

            // For 'minecraft:golden_carrot' the set includes 'minecraft', 'golden', 'carrot' and
            // the display-name words, plus 'gold' as a substring hint from the smithing list.
            Set<String> tokens = new HashSet<>();
            addSearchTokens(tokens, itemId.m_135827_());
            addSearchTokens(tokens, itemId.m_135815_());
            addSearchTokens(tokens, new ItemStack(item).m_41786_().getString());
            addCompoundTokenHints(tokens, itemId.m_135827_());
            addCompoundTokenHints(tokens, itemId.m_135815_());
            return tokens;
        });
    }

    private void addCompoundTokenHints(Set<String> tokens, String value) {
        if (value == null || value.isBlank()) {
            return;
        }

        // Plain substring tests, unlike the word split above, so short entries match inside longer
        // words of the namespace or path.
        String normalized = value.toLowerCase(Locale.ROOT);
        for (String token : FARMER_TOKENS) {
            if (normalized.contains(token)) {
                tokens.add(token);
            }
        }
        for (String token : CLERIC_TOKENS) {
            if (normalized.contains(token)) {
                tokens.add(token);
            }
        }
        for (String token : TECH_TOKENS) {
            if (normalized.contains(token)) {
                tokens.add(token);
            }
        }
        for (String token : SMITHING_RESOURCE_TOKENS) {
            if (normalized.contains(token)) {
                tokens.add(token);
            }
        }
    }

    /**
     * 返回物品路径，若 {@code item} 未注册则回退为空字符串，避免后续比较到处判空。
     *
     * @param item 待取路径的物品
     * @return 注册表路径，或空串
     */
    private String getItemPath(Item item) {
        ResourceLocation itemId = getItemId(item);
        // Unregistered items give an empty path, so path tests and token splits on them find
        // nothing.
        return itemId == null ? "" : itemId.m_135815_();
    }

    private String buildSearchableTextForItem(Item item) {
        return buildSearchableText(item, new ItemStack(item).m_41786_().getString());
    }

    private String buildSearchableText(Item item, String hoverName) {
        StringBuilder searchable = new StringBuilder();
        ResourceLocation itemId = getItemId(item);
        if (itemId != null) {
            // Path, a space, then the name, all lower-cased: 'iron_sword' named 'Iron Sword' gives
            // 'iron_sword iron sword'.
            searchable.append(itemId.m_135815_()).append(' ');
        }
        searchable.append(hoverName);
        return searchable.toString().toLowerCase(Locale.ROOT);
    }

    private ResourceLocation getItemId(Item item) {
        return itemIdCache.computeIfAbsent(item, ForgeRegistries.ITEMS::getKey);
    }

    /**
     * 村民职业到逻辑交易角色的静态映射。
     *
     * @return 职业 -> 角色表
     */
    private static Map<VillagerProfession, TradeRole> createProfessionRoles() {
        Map<VillagerProfession, TradeRole> roles = new HashMap<>();
        roles.put(VillagerProfession.f_35586_, TradeRole.ARMORER);
        roles.put(VillagerProfession.f_35599_, TradeRole.WEAPONSMITH);
        roles.put(VillagerProfession.f_35598_, TradeRole.TOOLSMITH);
        roles.put(VillagerProfession.f_35593_, TradeRole.LEATHERWORKER);
        roles.put(VillagerProfession.f_35588_, TradeRole.CARTOGRAPHER);
        roles.put(VillagerProfession.f_35594_, TradeRole.LIBRARIAN);
        roles.put(VillagerProfession.f_35589_, TradeRole.CLERIC);
        roles.put(VillagerProfession.f_35591_, TradeRole.FISHERMAN);
        roles.put(VillagerProfession.f_35587_, TradeRole.BUTCHER);
        roles.put(VillagerProfession.f_35590_, TradeRole.FARMER);
        roles.put(VillagerProfession.f_35592_, TradeRole.FLETCHER);
        roles.put(VillagerProfession.f_35595_, TradeRole.MASON);
        roles.put(VillagerProfession.f_35597_, TradeRole.SHEPHERD);
        return roles;
    }

    private static Set<String> tokenSet(String... values) {
        // Insertion-ordered and unmodifiable; callers only test membership or iterate to collect
        // matches, so the order does not change any result.
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
    }

    /** 目录中的十三个村民角色，外加一个随机抽样的流浪商人专属角色。 */
    private enum TradeRole {
        ARMORER,
        WEAPONSMITH,
        TOOLSMITH,
        LEATHERWORKER,
        CARTOGRAPHER,
        LIBRARIAN,
        CLERIC,
        FISHERMAN,
        BUTCHER,
        FARMER,
        FLETCHER,
        MASON,
        SHEPHERD,
        /**
         * No profession maps to this role; wandering traders draw from all non-cartographer roles,
         * not only from this one.
         */
        WANDERING
    }

    /** 交易中需要展示给玩家的两份成本。 */
    private record RecipeCost(ItemStack costA, ItemStack costB) {
    }

    /**
     * The shuffled candidate order for one villager; its first STRUCTURE_MAP_OFFER_COUNT entries
     * become offers.
     */
    private record StructureMapSelection(List<Holder<Structure>> candidates) {
    }

    /**
     * 单条交易目录记录。
     * <p>这里既保存“如何定价”的中间结果，也保存“最终结果是什么”，便于后续复用到不同交易入口。</p>
     *
     * @param item 最终产物
     * @param role 角色归属
     * @param tier 交易层级
     * @param recipeCost 计算出的成本
     * @param valueScore 综合价值分数
     */
    private record TradeEntry(Item item, TradeRole role, int tier, RecipeCost recipeCost, int valueScore) {

        /**
         * Each call makes a fresh offer with zero uses and the fixed price multiplier, selling one
         * of the item.
         */
        private MerchantOffer toOffer() {
            return new MerchantOffer(
                    recipeCost.costA().m_41777_(),
                    recipeCost.costB().m_41777_(),
                    new ItemStack(item),
                    0,
                    maxUsesForTier(tier),
                    villagerXpForTier(tier),
                    TRADE_PRICE_MULTIPLIER,
                    0
            );
        }

        private static int maxUsesForTier(int tier) {
            // Uses fall as tiers rise: 16, 12, 10, 8, 6 for tiers 1 to 5, and 8 for any other
            // value.
            return switch (tier) {
                case 1 -> 16;
                case 2 -> 12;
                case 3 -> 10;
                case 4 -> 8;
                case 5 -> 6;
                default -> 8;
            };
        }

        private static int villagerXpForTier(int tier) {
            // XP rises with tier: 2, 5, 10, 15, 25, with 5 for other values; structure maps take
            // the tier-5 values, 6 uses and 25 XP.
            return switch (tier) {
                case 1 -> 2;
                case 2 -> 5;
                case 3 -> 10;
                case 4 -> 15;
                case 5 -> 25;
                default -> 5;
            };
        }
    }

    private static final class RarityCoreBridge {
        private static final String RARITY_CORE_MOD_ID = "raritycore";
        private static final String RARITY_CORE_API = "org.yanbwe.raritycore.api.RarityCoreAPI";

        /**
         * Set before the mod check, so the reflective lookup runs at most once per class load,
         * whether or not RarityCore is present.
         */
        private static boolean initialized;
        private static Method getNormalizedRarityItemStackMethod;
        private static Method getNormalizedRarityItemMethod;

        private RarityCoreBridge() {
        }

        private static OptionalInt getNormalizedRarity(ItemStack stack) {
            initialize();
            if (stack == null || stack.m_41619_()) {
                return OptionalInt.empty();
            }

            // The stack overload is tried first; if it is missing or returns no Integer, the item
            // overload decides.
            OptionalInt stackRarity = invokeRarity(getNormalizedRarityItemStackMethod, stack);
            if (stackRarity.isPresent()) {
                return stackRarity;
            }

            return getNormalizedRarity(stack.m_41720_());
        }

        private static OptionalInt getNormalizedRarity(Item item) {
            initialize();
            if (item == null) {
                return OptionalInt.empty();
            }
            return invokeRarity(getNormalizedRarityItemMethod, item);
        }

        private static OptionalInt invokeRarity(Method method, Object argument) {
            if (method == null) {
                return OptionalInt.empty();
            }
            try {
                Object value = method.invoke(null, argument);
                // A non-Integer return, null included, counts as no rarity.
                if (value instanceof Integer rarity) {
                    return OptionalInt.of(rarity);
                }
            } catch (ReflectiveOperationException ignored) {
                // After a reflective failure the failing method is forgotten, so later calls go
                // straight to the other overload or to empty.
                if (method == getNormalizedRarityItemStackMethod) {
                    getNormalizedRarityItemStackMethod = null;
                } else if (method == getNormalizedRarityItemMethod) {
                    getNormalizedRarityItemMethod = null;
                }
            }
            return OptionalInt.empty();
        }

        private static void initialize() {
            if (initialized) {
                return;
            }

            initialized = true;
            // Without the mod both methods stay null, and each lookup returns empty.
            if (!ModList.get().isLoaded(RARITY_CORE_MOD_ID)) {
                return;
            }

            try {
                // Each overload is resolved separately, so one missing signature does not disable
                // the other.
                Class<?> apiClass = Class.forName(RARITY_CORE_API);
                getNormalizedRarityItemStackMethod = apiClass.getMethod("getNormalizedRarity", ItemStack.class);
            } catch (ReflectiveOperationException ignored) {
                getNormalizedRarityItemStackMethod = null;
            }

            try {
                Class<?> apiClass = Class.forName(RARITY_CORE_API);
                getNormalizedRarityItemMethod = apiClass.getMethod("getNormalizedRarity", Item.class);
            } catch (ReflectiveOperationException ignored) {
                getNormalizedRarityItemMethod = null;
            }
        }
    }

    private static final class AsyncLocatorBridge {
        private static final String MOD_ID = "asynclocator";
        private static final String MERCHANT_LOGIC_CLASS = "brightspark.asynclocator.logic.MerchantLogic";

        /**
         * The same once-only lazy lookup as the rarity bridge.
         */
        private static boolean initialized;
        private static Method updateMapAsyncMethod;

        private AsyncLocatorBridge() {
        }

        private static boolean isAvailable() {
            initialize();
            return ModList.get().isLoaded(MOD_ID) && updateMapAsyncMethod != null;
        }

        private static MerchantOffer createStructureMapOffer(AbstractVillager villager,
                                                             int emeraldCost,
                                                             String mapName,
                                                             MapDecoration.Type decorationType,
                                                             int maxUses,
                                                             int villagerXp,
                                                             HolderSet<Structure> structureSet) {
            initialize();
            if (!isAvailable()) {
                return null;
            }

            try {
                // A static call with the villager and map parameters in the resolved signature's
                // order; a result that is not a MerchantOffer gives null, and the caller then
                // builds the map itself.
                Object value = updateMapAsyncMethod.invoke(
                        null,
                        villager,
                        emeraldCost,
                        mapName,
                        decorationType,
                        maxUses,
                        villagerXp,
                        structureSet
                );
                return value instanceof MerchantOffer offer ? offer : null;
            } catch (ReflectiveOperationException exception) {
                // Failures are logged and turned into null, which createStructureMapOffer handles
                // like an absent mod.
                BelmeZaMod.LOGGER.warn("Failed to create async locator map offer", exception);
                return null;
            }
        }

        private static void initialize() {
            if (initialized) {
                return;
            }

            initialized = true;
            if (!ModList.get().isLoaded(MOD_ID)) {
                return;
            }

            try {
                Class<?> merchantLogicClass = Class.forName(MERCHANT_LOGIC_CLASS);
                // The signature must match exactly, with Entity as the first parameter; any
                // mismatch leaves the method null and the bridge unavailable.
                updateMapAsyncMethod = merchantLogicClass.getMethod(
                        "updateMapAsync",
                        Entity.class,
                        int.class,
                        String.class,
                        MapDecoration.Type.class,
                        int.class,
                        int.class,
                        HolderSet.class
                );
            } catch (ReflectiveOperationException exception) {
                BelmeZaMod.LOGGER.warn("Async locator bridge is unavailable", exception);
                updateMapAsyncMethod = null;
            }
        }
    }
}
