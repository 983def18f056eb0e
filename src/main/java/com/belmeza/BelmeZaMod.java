/*
 * Forge-constructed mod entry point: registers the config, initialises networking, then subscribes
 * the one shared TradeManager to the Forge event bus.
 */
package com.belmeza;

import com.mojang.logging.LogUtils;
import com.belmeza.config.BelmeZaConfig;
import com.belmeza.network.BelmeZaNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(BelmeZaMod.MOD_ID)
public final class BelmeZaMod {
    public static final String MOD_ID = "belmeza";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One instance serves both as the event subscriber and as what tradeManager() returns to
     * client code such as the reroll button.
     */
    private static final TradeManager TRADE_MANAGER = new TradeManager();

    public BelmeZaMod() {
        BelmeZaConfig.register();
        BelmeZaNetwork.init();
        MinecraftForge.EVENT_BUS.register(TRADE_MANAGER);

        LOGGER.info("Loading belmeza");
    }

    public static TradeManager tradeManager() {
        return TRADE_MANAGER;
    }
}
