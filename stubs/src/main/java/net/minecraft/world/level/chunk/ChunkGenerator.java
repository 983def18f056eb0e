// Stand-in of Minecraft's ChunkGenerator, for building and running belmeza here; it is not the real class.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Knows where the host placed each structure. */
public class ChunkGenerator {
    private final List<Pair<BlockPos, Holder<Structure>>> placed = new ArrayList<>();

    public void place(Holder<Structure> structure, BlockPos position) {
        placed.add(Pair.of(position, structure));
    }

    /** The placed structure of the set nearest the origin, or null when none lies within searchRadius chunks. */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos origin,
                                                        int searchRadius, boolean skipKnownStructures) {
        // skipKnownStructures is ignored here; Minecraft then skips structures already found.
        List<Holder<Structure>> wanted = structures.stream().toList();
        double maxDistance = searchRadius * 16.0D;
        return placed.stream()
                .filter(entry -> wanted.contains(entry.getSecond()))
                .filter(entry -> entry.getFirst().distSqr(origin) <= maxDistance * maxDistance)
                .min(Comparator.comparingDouble(entry -> entry.getFirst().distSqr(origin)))
                .orElse(null);
    }
}
