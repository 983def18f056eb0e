/*
 * Drives the client widgets on a merchant screen. The constructor registers the client handlers
 * and places 25 structures. It then opens a level-5 cartographer on the server, mirrors that menu
 * in a client screen, and posts Init.Post so the search box and reroll button exist. type and
 * press post ScreenEvent pre events and return whether a handler took them; buttonShown renders
 * before reading visibility. Each test gets its own world and screen through instance fields.
 */
package com.belmeza;

import static com.belmeza.TestWorld.names;
import static com.belmeza.TestWorld.results;
import static com.belmeza.TestWorld.structureMaps;
import static org.junit.jupiter.api.Assertions.*;

import com.belmeza.client.BelmeZaClientEvents;
import com.belmeza.client.BelmeZaMerchantRerollButton;
import com.belmeza.client.MerchantSearchBox;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    private final TestWorld world = new TestWorld();
    private final MerchantScreen screen;
    private final MerchantSearchBox box;
    private final BelmeZaMerchantRerollButton button;

    ClientJobsTest() {
        MinecraftForge.EVENT_BUS.register(BelmeZaClientEvents.class);
        // ruin_0 to ruin_24 sit at x = 0, 100, …, 2400. ServerJobsTest caps maps at 20, so a
        // reroll has more than 20 structures to draw from.
        IntStream.range(0, 25).forEach(i -> world.structure("ruin_" + i, i * 100, 0));
        world.start();
        Villager cartographer = world.villager(VillagerProfession.f_35588_, 5);
        world.rightClick(cartographer);
        MerchantMenu serverMenu = world.open(cartographer);
        // The client menu copies the server menu's container id and the cartographer's current
        // offers.
        screen = new MerchantScreen(new MerchantMenu(serverMenu.f_38840_, new MerchantOffers(cartographer.m_6616_())));
        Minecraft.m_91087_().setScreen(screen);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        box = widget(MerchantSearchBox.class);
        button = widget(BelmeZaMerchantRerollButton.class);
    }

    private <W extends AbstractWidget> W widget(Class<W> type) {
        return screen.widgets().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private boolean type(String text) {
        // Starts true and is ANDed, so the result is true only if every character was taken; empty
        // text returns true.
        boolean taken = true;
        for (char character : text.toCharArray()) {
            taken &= MinecraftForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, character, 0));
        }
        return taken;
    }

    private boolean press(int keyCode) {
        // Scan code and modifiers are 0.
        return MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, 0, 0));
    }

    private boolean buttonShown() {
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        return button.f_93624_;
    }

    @Test
    void typingIntoTheSearchBoxResetsTheSelectionAndBringsBackTheFilteredOffers() {
        // Puts the screen in a non-zero selection state so the test can show that typing resets
        // it.
        screen.selectOffer(3, 2);
        box.m_93692_(true);

        assertTrue(type("i"));
        assertEquals("i", box.getValue());
        // Selection hint, shop item and scroll offset all return to 0 after one character.
        assertEquals(List.of(0, 0, 0), List.of(screen.m_6262_().getSelectionHint(), screen.getShopItem(), screen.getScrollOff()));
        // The text is now "ink", which leaves one offer with result Items.f_42532_.
        type("nk");
        assertEquals(List.of(Items.f_42532_), results(screen.m_6262_().m_40075_()));
    }

    @Test
    void rerollButtonShowsWithStructureMapsAndRerollsThem() {
        // The tooltip states the configured reroll cost, 5 under the defaults.
        assertEquals("Reroll structure map for 5 XP", button.getTooltip().getMessage().getString());
        assertTrue(buttonShown());
        box.m_93692_(true);
        // "zzz" matches no offer, so no structure map remains and the button hides.
        type("zzz");
        assertFalse(buttonShown());
        // Each 259 press removes one character, as the later "ab" to "a" check shows; three
        // presses empty the box and bring the maps and the button back.
        IntStream.range(0, 3).forEach(i -> press(259));
        assertTrue(buttonShown());

        // 5 is exactly the default cost, so a successful reroll leaves 0.
        world.player.f_36079_ = 5;
        List<String> before = names(structureMaps(screen.m_6262_().m_40075_()));
        button.onPress();
        assertEquals(0, world.player.f_36079_);
        assertNotEquals(before, names(structureMaps(screen.m_6262_().m_40075_())));
    }

    @Test
    void onlyMerchantScreensGetTheWidgets() {
        Screen other = new Screen();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(other));
        assertTrue(other.widgets().isEmpty());
        // The merchant screen holds exactly the search box and the reroll button.
        assertEquals(2, screen.widgets().size());
    }

    @Test
    void keysGoToTheFocusedBoxButEscapeAndUnfocusedInputPassThrough() {
        // The box is not focused yet, so neither key is taken and its value stays empty.
        assertFalse(type("a"));
        assertFalse(press(259));
        assertEquals("", box.getValue());

        box.m_93692_(true);
        type("ab");
        assertTrue(press(259));
        assertEquals("a", box.getValue());
        // Even with the box focused, 256 is not taken and passes on to the screen.
        assertFalse(press(256));
    }

    @Test
    void widgetsArePlacedAgainstTheCentredMerchantWindow() {
        Minecraft.m_91087_().m_91268_().setGuiScaledSize(500, 300);
        screen.render(new GuiGraphics(), 0, 0, 0.0F);
        // Window corner: (500 - 276) / 2 = 112, (300 - 107) / 2 = 96.
        assertEquals(List.of(238, 129), List.of(box.getX(), box.getY()));
        assertEquals(List.of(373, 100), List.of(button.getX(), button.getY()));
    }
}
