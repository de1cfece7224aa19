package com.welsavex.vskillmkill97.boss;

import java.util.List;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;

/** What the boss tests share: commands at the console, joined players, the bosses in the overworld. */
final class BossWorld {
    private BossWorld() {
    }

    static int console(String line) {
        return GameTestHost.runCommand(GameTestHost.console(), line);
    }

    static int as(ServerPlayer player, String line) {
        return GameTestHost.runCommand(player.m_20203_(), line);
    }

    /** A player joined at the spawn with that permission level and game mode. */
    static ServerPlayer player(String name, int permission, GameType mode) {
        ServerPlayer player = GameTestHost.joinPlayer(name);
        player.setPermissionLevel(permission);
        player.setGameMode(mode);
        return player;
    }

    static List<Killmkill97Entity> bosses() {
        return entities(Killmkill97Entity.class).stream().filter(boss -> !boss.isDuplicate()).toList();
    }

    static <T extends Entity> List<T> entities(Class<T> type) {
        return GameTestHost.level().allEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** A boss summoned at the spawn by the console, without its ritual. */
    static Killmkill97Entity summon() {
        console("vskillmkill97 summon");
        List<Killmkill97Entity> bosses = bosses();
        return bosses.get(bosses.size() - 1);
    }

    static List<String> messages(ServerPlayer player) {
        return player.systemMessages().stream().map(Component::getString).toList();
    }

    /** Every boss cleared by command, every player gone and every other entity discarded. */
    static void reset() {
        console("vskillmkill97 clear");
        GameTestHost.removeEntities();
        GameTestHost.tick(3);
        GameTestHost.clearConsole();
    }
}
