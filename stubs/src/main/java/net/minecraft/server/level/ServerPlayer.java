// Stand-in for Minecraft's ServerPlayer (host code that cannot be had here).
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

/**
 * A player on the server. Messages sent to it are kept (there is no client window to show them),
 * and its connection keeps the packets sent to it.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    private GameType gameMode = GameType.SURVIVAL;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    private int containerCounter;
    private ServerPlayerGameMode interactions;

    /** The player's actions on the world (using items, on blocks, placing and breaking them). */
    public ServerPlayerGameMode gameMode() {
        if (interactions == null) {
            interactions = new ServerPlayerGameMode(this);
        }
        return interactions;
    }

    /** Opens a menu from the provider; its window id, or empty when the provider made none. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (this.f_36096_ != null) {
            this.closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, this.m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        this.f_36096_ = menu;
        initMenu(menu);
        return OptionalInt.of(containerCounter);
    }

    /**
     * Sends the whole menu (slots, carried stack, data values) to this player's client and from now
     * on each change the menu broadcasts. Only the client in this process is reached: the menu it
     * has open under the same window id takes the changes, as from the container packets.
     */
    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(new AbstractContainerMenu.ContainerSynchronizer() {
            private AbstractContainerMenu clientMenu(AbstractContainerMenu serverMenu) {
                if (ServerPlayer.this != net.minecraftforge.network.NetworkRegistry.getLocalClientPlayer()) {
                    return null;
                }
                net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
                net.minecraft.client.player.LocalPlayer clientPlayer = client == null ? null : client.f_91074_;
                AbstractContainerMenu open = clientPlayer == null ? null : clientPlayer.f_36096_;
                return open != null && open.f_38840_ == serverMenu.f_38840_ ? open : null;
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu serverMenu, int slotIndex, net.minecraft.world.item.ItemStack stack) {
                AbstractContainerMenu open = clientMenu(serverMenu);
                if (open != null && slotIndex < open.f_38839_.size()) {
                    open.getSlot(slotIndex).m_5852_(stack);
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu serverMenu, net.minecraft.world.item.ItemStack stack) {
                AbstractContainerMenu open = clientMenu(serverMenu);
                if (open != null) {
                    open.setCarried(stack);
                }
            }

            @Override
            public void sendDataChange(AbstractContainerMenu serverMenu, int dataIndex, int value) {
                AbstractContainerMenu open = clientMenu(serverMenu);
                if (open != null && dataIndex < open.getDataCount()) {
                    // The container-data packet carries each value as a short.
                    open.setData(dataIndex, (short) value);
                }
            }
        });
    }

    /** Keeps the open menu in step (and closes it once it is no longer valid). */
    @Override
    public void m_8119_() {
        if (this.f_36096_ != null) {
            if (!this.f_36096_.m_6875_(this)) {
                this.closeContainer();
            } else {
                this.f_36096_.broadcastChanges();
            }
        }
    }

    /**
     * The player's own tick (movement, the item in use, effects, the living tick event), which its
     * connection runs each server tick after the levels; the level's tick above only keeps the
     * open menu in step.
     */
    public void doTick() {
        super.m_8119_();
    }

    @Override
    public void closeContainer() {
        if (this.f_36096_ != null) {
            this.f_36096_.removed(this);
        }
        super.closeContainer();
    }

    private int permissionLevel;

    /** Operator level 0-4 for commands run by this player (the server's op list in the host). */
    @Override
    protected int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    public GameType getGameMode() {
        return gameMode;
    }

    /** Changes game mode and the abilities that go with it. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) {
            return false;
        }
        this.gameMode = mode;
        boolean creative = mode == GameType.CREATIVE;
        boolean spectator = mode == GameType.SPECTATOR;
        this.m_150110_().instabuild = creative;
        this.m_150110_().invulnerable = creative || spectator;
        this.m_150110_().f_35936_ = creative || spectator;
        this.m_150110_().f_35935_ = spectator || (this.m_150110_().f_35936_ && this.m_150110_().f_35935_);
        this.m_6885_();
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public void m_213846_(Component message) {
        systemMessages.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : systemMessages).add(message);
    }

    public List<Component> systemMessages() {
        return systemMessages;
    }

    public List<Component> actionBarMessages() {
        return actionBarMessages;
    }

    @Override
    public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) {
        return super.isInvulnerableTo(source) || (this.m_150110_().invulnerable && !source.m_276093_(
                net.minecraft.world.damagesource.DamageTypes.f_286979_));
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameMode.ordinal());
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) {
            int mode = tag.m_128451_("playerGameType");
            this.gameMode = GameType.values()[Math.max(0, Math.min(GameType.values().length - 1, mode))];
        }
    }
}
