/*
 * Defines the mod's common Forge config: five values split between a balancing section and a
 * cartographer section, each with a default and, for numbers, an allowed range. The static block
 * passes one builder to the Common constructor before calling build(), since the spec holds only
 * entries defined before that call. register() hands the finished spec to Forge as a COMMON
 * config, and BelmeZaMod calls it first in its constructor. Callers read current values through
 * each field's get(), as the reroll button tooltip does.
 */
package com.belmeza.config;

import com.belmeza.BelmeZaMod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class BelmeZaConfig {
    public static final ForgeConfigSpec SPEC;
    public static final Common COMMON;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Must run before build(); definitions added afterwards would not be part of SPEC.
        COMMON = new Common(builder);
        SPEC = builder.build();
    }

    private BelmeZaConfig() {
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
        BelmeZaMod.LOGGER.info("Registered belmeza config");
    }

    public static final class Common {
        public final ForgeConfigSpec.BooleanValue automaticBalancing;
        public final ForgeConfigSpec.DoubleValue globalCostMultiplier;
        public final ForgeConfigSpec.DoubleValue rareItemCostMultiplier;
        public final ForgeConfigSpec.IntValue maxGeneratedCostStackSize;
        public final ForgeConfigSpec.IntValue structureMapRerollXpCost;

        private Common(ForgeConfigSpec.Builder builder) {
            // Each push must be matched by a pop, so keys land under balancing, e.g.
            // balancing.globalCostMultiplier.
            builder.push("balancing");
            automaticBalancing = builder
                    .comment(
                            "Controls whether Trade All Items automatically balances generated trades for vanilla and modded items.",
                            "When this is true, the mod scores every item when the server starts. The score uses item rarity, recipe complexity, durability, stack size, item name tokens, and item type.",
                            "That score decides which villager level the item belongs to, how trades are ordered inside each profession, and how expensive generated fallback costs should be.",
                            "When this is false, the mod falls back to simpler rarity-based villager tiers and does not apply the automatic value-based cost scaling.")
                    .define("automaticBalancing", true);
            // The spec accepts only 0.25 to 10.0 with default 1.0, so costs can be cut to a
            // quarter at most or raised at most tenfold.
            globalCostMultiplier = builder
                    .comment(
                            "Global multiplier for generated trade costs.",
                            "The mod first chooses a reasonable base material cost from recipes or related item materials, then multiplies that amount by this value.",
                            "Use values above 1.0 to make all generated trades more expensive. Use values below 1.0 to make all generated trades cheaper.",
                            "Example: 2.0 roughly doubles generated costs. Example: 0.5 roughly halves generated costs.")
                    .defineInRange("globalCostMultiplier", 1.0D, 0.25D, 10.0D);
            // Default 1.25 with the same 0.25 to 10.0 range; stacked as described below, a global
            // 2.0 with this default gives 2.0 × 1.25 = 2.5.
            rareItemCostMultiplier = builder
                    .comment(
                            "Extra multiplier for rare, epic, legendary, or otherwise high-rarity generated trades.",
                            "This only applies when the item rarity band is 3 or higher, so common items are not affected by this setting.",
                            "Increase this if powerful modded items are too cheap. Decrease this if rare modded items become too expensive.",
                            "This multiplier stacks with globalCostMultiplier.")
                    .defineInRange("rareItemCostMultiplier", 1.25D, 0.25D, 10.0D);
            // Allowed 1 to 64; the default 64 sits at the upper bound, so this value can only
            // lower the cap.
            maxGeneratedCostStackSize = builder
                    .comment(
                            "Maximum number of items a generated trade cost is allowed to request in one stack.",
                            "This prevents the automatic balancer from creating very large material costs when an item has a high value score.",
                            "The real cost is also limited by the cost item's own maximum stack size. For example, unstackable items still cannot exceed 1.",
                            "Set this lower if trades feel too expensive or if you want cleaner villager trade screens.")
                    .defineInRange("maxGeneratedCostStackSize", 64, 1, 64);
            builder.pop();

            builder.push("cartographer");
            // Allowed 0 to 10000 points with default 5; the reroll button's tooltip shows this
            // value as it stood when the button was built.
            structureMapRerollXpCost = builder
                    .comment(
                            "Experience points required to reroll a cartographer structure map trade.",
                            "This uses the player's total XP points, not XP levels. A higher value makes rerolling structure maps more expensive.",
                            "Set this to 0 if rerolling should be free. Set it higher if players should commit more XP before searching for a different structure map.",
                            "This setting only affects the custom cartographer structure-map reroll button.")
                    .defineInRange("structureMapRerollXpCost", 5, 0, 10000);
            // Closes the cartographer section, leaving the builder at the top level for build().
            builder.pop();
        }
    }
}
