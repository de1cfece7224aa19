// Stand-in for Forge's RegisterShadersEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class RegisterShadersEvent {
}
