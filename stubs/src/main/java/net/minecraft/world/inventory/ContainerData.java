// Stand-in for Minecraft's ContainerData (host code that cannot be had here).
package net.minecraft.world.inventory;

/** A fixed number of int values a menu keeps in step between server and client. */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
