// Stand-in for Curios' network (host code that cannot be had here).
package top.theillusivec4.curios.common;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Curios' channel: a curio stack that changes on the server goes to the players that see its wearer
 * (and to the wearer, when a player); the client puts it in its copy of the wearer.
 */
public final class CuriosNetwork {
    private static final String VERSION = "1";
    private static SimpleChannel channel;

    private CuriosNetwork() {
    }

    /** Made by Curios as it loads. */
    public static void register() {
        channel = NetworkRegistry.ChannelBuilder.named(new ResourceLocation(CuriosApi.MODID, "main"))
                .networkProtocolVersion(() -> VERSION).clientAcceptedVersions(VERSION::equals)
                .serverAcceptedVersions(VERSION::equals).simpleChannel();
        channel.registerMessage(0, SyncStack.class, SyncStack::encode, SyncStack::decode, SyncStack::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** A changed stack of a wearer on the server; the client's own changes go nowhere. */
    public static void sync(LivingEntity wearer, String identifier, int index, ItemStack stack) {
        if (channel != null && !wearer.m_9236_().f_46443_) {
            channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> wearer),
                    new SyncStack(wearer.m_19879_(), identifier, index, stack));
        }
    }

    private record SyncStack(int entityId, String identifier, int index, ItemStack stack) {
        void encode(FriendlyByteBuf buffer) {
            buffer.m_130130_(entityId);
            buffer.m_130070_(identifier);
            buffer.m_130130_(index);
            buffer.m_130055_(stack);
        }

        static SyncStack decode(FriendlyByteBuf buffer) {
            return new SyncStack(buffer.m_130242_(), buffer.m_130277_(), buffer.m_130242_(), buffer.m_130267_());
        }

        void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                Minecraft minecraft = Minecraft.m_91087_();
                Entity wearer = minecraft == null || minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(entityId);
                if (wearer instanceof LivingEntity living) {
                    CuriosApi.getCuriosInventory(living).resolve().flatMap(curios -> curios.getStacksHandler(identifier))
                            .ifPresent(handler -> handler.getStacks().setStackInSlot(index, stack));
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
