// Stand-in for Forge's RegisterKeyMappingsEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent {
}
