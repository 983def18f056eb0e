/*
 * Adds a trade search box and a reroll button to each merchant screen once the screen finishes
 * initialising. While the box's m_93696_ returns true, key presses other than Escape and typed
 * characters go to the box, and the event is cancelled so the screen does not handle them too.
 * Each new query resets the offer selection and scroll position, then goes to
 * BelmeZaNetwork.sendSearchQuery. Screen-to-box pairs live in a weak map. The two private screen
 * fields used for the reset are looked up by reflection once, on first use.
 */
package com.belmeza.client;

import com.belmeza.BelmeZaMod;
import com.belmeza.network.BelmeZaNetwork;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BelmeZaMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BelmeZaClientEvents {
    /**
     * Weak keys let an entry disappear once its screen is otherwise unreferenced; a repeated init
     * of the same screen overwrites the entry with the new box.
     */
    private static final Map<MerchantScreen, MerchantSearchBox> SEARCH_BOXES = new WeakHashMap<>();
    private static Field shopItemField;
    private static Field scrollOffField;
    /**
     * Set before the lookup, so a failed lookup is not retried and the fields simply stay null.
     */
    private static boolean merchantScreenFieldsInitialized;

    private BelmeZaClientEvents() {
    }

    @SubscribeEvent
    public static void onMerchantScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof MerchantScreen screen) {
            MerchantSearchBox searchBox = new MerchantSearchBox();
            searchBox.m_94190_(true);
            searchBox.m_93692_(false);
            // Runs with each new query; the reset comes first, so selection and scroll are already
            // 0 when the query is sent.
            searchBox.m_94151_(query -> {
                resetMerchantSelection(screen);
                BelmeZaNetwork.sendSearchQuery(query);
            });
            event.addListener(searchBox);
            SEARCH_BOXES.put(screen, searchBox);
            BelmeZaMerchantRerollButton rerollButton = new BelmeZaMerchantRerollButton(screen);
            event.addListener(rerollButton);
        }
    }

    @SubscribeEvent
    public static void onMerchantScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (event.getScreen() instanceof MerchantScreen screen) {
            MerchantSearchBox searchBox = SEARCH_BOXES.get(screen);
            if (searchBox != null && searchBox.m_93696_()) {
                // Let Escape through so the screen can still close.
                if (event.getKeyCode() == 256) {
                    return;
                }
                searchBox.m_7933_(event.getKeyCode(), event.getScanCode(), event.getModifiers());
                // Cancelling the Pre event stops the screen from also acting on this key.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onMerchantScreenCharTyped(ScreenEvent.CharacterTyped.Pre event) {
        if (event.getScreen() instanceof MerchantScreen screen) {
            MerchantSearchBox searchBox = SEARCH_BOXES.get(screen);
            if (searchBox != null && searchBox.m_93696_()) {
                searchBox.m_5534_(event.getCodePoint(), event.getModifiers());
                event.setCanceled(true);
            }
        }
    }

    /**
     * Sets the menu value through m_40063_ and both reflected screen fields to 0; a field that
     * could not be found is skipped.
     */
    private static void resetMerchantSelection(MerchantScreen screen) {
        screen.m_6262_().m_40063_(0);
        setIntField(screen, getShopItemField(), 0);
        setIntField(screen, getScrollOffField(), 0);
    }

    private static Field getShopItemField() {
        initializeMerchantScreenFields();
        return shopItemField;
    }

    private static Field getScrollOffField() {
        initializeMerchantScreenFields();
        return scrollOffField;
    }

    private static void initializeMerchantScreenFields() {
        if (merchantScreenFieldsInitialized) {
            return;
        }
        merchantScreenFieldsInitialized = true;
        shopItemField = findField("shopItem", "f_99117_");
        scrollOffField = findField("scrollOff", "f_99119_");
    }

    /**
     * Tries the names in order and returns the first declared field found, e.g. shopItem before
     * f_99117_; null when none exists.
     */
    private static Field findField(String... names) {
        for (String name : names) {
            try {
                Field field = MerchantScreen.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static void setIntField(MerchantScreen screen, Field field, int value) {
        if (field == null) {
            return;
        }
        try {
            // An access failure is ignored, leaving the field's current value in place.
            field.setInt(screen, value);
        } catch (IllegalAccessException ignored) {
        }
    }
}
