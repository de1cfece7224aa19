// Stand-in for Forge's MovementInputUpdateEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent {
}
