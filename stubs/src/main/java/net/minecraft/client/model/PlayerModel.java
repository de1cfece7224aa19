// Stand-in for Minecraft's PlayerModel (host code that cannot be had here).
package net.minecraft.client.model;

public class PlayerModel<T> {
}
