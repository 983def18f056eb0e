// Stand-in of the AsyncLocator mod's MerchantLogic, for building and running belmeza here; it is not the real class.
package brightspark.asynclocator.logic;

import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;

/** Returns a map offer at once; the locating that would fill the map in later is left undone here. */
public final class MerchantLogic {
    private MerchantLogic() {
    }

    /**
     * destination and destinationType are ignored, so no structure is ever searched for.
     */
    public static MerchantOffer updateMapAsync(Entity trader, int emeraldCost, String displayName,
                                               MapDecoration.Type destinationType, int maxUses, int villagerXp,
                                               HolderSet<Structure> destination) {
        ItemStack map = new ItemStack(Items.FILLED_MAP);
        map.m_41714_(Component.m_237113_(displayName));
        return new MerchantOffer(new ItemStack(Items.f_42616_, emeraldCost), ItemStack.f_41583_, map, 0, maxUses, villagerXp, 0.2F, 0);
    }
}
