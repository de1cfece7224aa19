// Stand-in for Forge's NetworkDirection (host code that cannot be had here).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT;
}
