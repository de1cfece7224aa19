// Stand-in for Minecraft's Coordinates (host code that cannot be had here).
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Three parsed coordinates, each absolute or relative ({@code ~}) to the source position. */
public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.m_81371_();
        return new Vec3(x.get(origin.f_82479_), y.get(origin.f_82480_), z.get(origin.f_82481_));
    }

    public record Coordinate(boolean relative, double value) {
        public double get(double origin) {
            return relative ? origin + value : value;
        }
    }
}
