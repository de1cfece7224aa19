// Stand-in for Minecraft's EntitySelector (host code that cannot be had here).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A parsed target: a player name, a UUID, or a selector {@code @p @r @a @e @s} with the options
 * {@code type=[!]id}, {@code name=[!]name}, {@code distance=range}, {@code limit=n} and
 * {@code sort=nearest|furthest|random|arbitrary}.
 */
public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_NO_ENTITIES_FOUND =
        new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY =
        new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
        new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
        new DynamicCommandExceptionType(s -> new LiteralMessage("Unknown selector type '" + s + "'"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION =
        new DynamicCommandExceptionType(s -> new LiteralMessage("Unknown option '" + s + "'"));
    public static final DynamicCommandExceptionType ERROR_INVALID_OPTION_VALUE =
        new DynamicCommandExceptionType(s -> new LiteralMessage("Invalid value for option '" + s + "'"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS =
        new SimpleCommandExceptionType(new LiteralMessage("Expected end of options"));

    private enum Sort { ARBITRARY, NEAREST, FURTHEST, RANDOM }

    private int maxResults = Integer.MAX_VALUE;
    private boolean includesEntities;
    private boolean currentEntity;
    private boolean allLevels;
    private Sort sort = Sort.ARBITRARY;
    private Double minDistance;
    private Double maxDistance;
    private String playerName;
    private UUID entityUuid;
    private final List<Predicate<Entity>> predicates = new ArrayList<>();

    private EntitySelector() {
    }

    public int getMaxResults() {
        return maxResults;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector selector = new EntitySelector();
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "");
            }
            char kind = reader.read();
            switch (kind) {
                case 'p' -> { selector.maxResults = 1; selector.sort = Sort.NEAREST; }
                case 'r' -> { selector.maxResults = 1; selector.sort = Sort.RANDOM; }
                case 'a' -> selector.allLevels = true;
                case 'e' -> selector.includesEntities = true;
                case 's' -> { selector.maxResults = 1; selector.includesEntities = true; selector.currentEntity = true; }
                default -> {
                    reader.setCursor(start);
                    throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
                }
            }
            if (reader.canRead() && reader.peek() == '[') {
                reader.skip();
                selector.parseOptions(reader);
            }
            return selector;
        }
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        }
        selector.maxResults = 1;
        try {
            selector.entityUuid = UUID.fromString(text);
            selector.includesEntities = true;
        } catch (IllegalArgumentException notUuid) {
            selector.playerName = text;
        }
        return selector;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int optionStart = reader.getCursor();
            String option = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            switch (option) {
                case "type" -> parseType(reader);
                case "name" -> {
                    boolean negate = readNegation(reader);
                    String name = reader.readString();
                    predicates.add(e -> e.getName().getString().equals(name) != negate);
                }
                case "distance" -> parseDistance(reader, option);
                case "limit" -> {
                    int limitStart = reader.getCursor();
                    int limit = reader.readInt();
                    if (limit < 1) {
                        reader.setCursor(limitStart);
                        throw ERROR_INVALID_OPTION_VALUE.createWithContext(reader, option);
                    }
                    maxResults = limit;
                }
                case "sort" -> {
                    int sortStart = reader.getCursor();
                    String value = reader.readUnquotedString();
                    try {
                        sort = Sort.valueOf(value.toUpperCase(Locale.ROOT));
                    } catch (IllegalArgumentException e) {
                        reader.setCursor(sortStart);
                        throw ERROR_INVALID_OPTION_VALUE.createWithContext(reader, option);
                    }
                }
                // Only type, name, distance, limit and sort are read here, and any other option
                // fails, while Minecraft's selector parser also accepts options such as tag, team,
                // scores and gamemode.
                default -> {
                    reader.setCursor(optionStart);
                    throw ERROR_UNKNOWN_OPTION.createWithContext(reader, option);
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
            }
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        }
        reader.skip();
    }

    private static boolean readNegation(StringReader reader) {
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void parseType(StringReader reader) throws CommandSyntaxException {
        boolean negate = readNegation(reader);
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':' || reader.peek() == '/')) {
            reader.skip();
        }
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID_OPTION_VALUE.createWithContext(reader, "type");
        }
        predicates.add(e -> id.equals(ResourceLocation.tryParse(e.m_6095_().getId())) != negate);
    }

    private void parseDistance(StringReader reader, String option) throws CommandSyntaxException {
        int start = reader.getCursor();
        Double min = null;
        Double max = null;
        if (!reader.getRemaining().startsWith("..")) {
            min = readBound(reader);
        }
        if (reader.getRemaining().startsWith("..")) {
            reader.setCursor(reader.getCursor() + 2);
            if (reader.canRead() && StringReader.isAllowedNumber(reader.peek())) {
                max = readBound(reader);
            }
        } else {
            max = min;
        }
        if (min == null && max == null || min != null && min < 0 || min != null && max != null && min > max) {
            reader.setCursor(start);
            throw ERROR_INVALID_OPTION_VALUE.createWithContext(reader, option);
        }
        minDistance = min;
        maxDistance = max;
    }

    /** Reads a number that may be followed by ".." without taking the dots as a decimal point. */
    private static Double readBound(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && StringReader.isAllowedNumber(reader.peek())
            && !(reader.peek() == '.' && reader.canRead(2) && reader.peek(1) == '.')) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw ERROR_INVALID_OPTION_VALUE.createWithContext(reader, "distance");
        }
    }

    /**
     * Neither this method nor findEntities checks permissions in this stub, while Minecraft's
     * versions first refuse a selector starting with @ from a source below permission level 2.
     */
    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.isEmpty()) {
            throw ERROR_NO_ENTITIES_FOUND.create();
        }
        if (found.size() > 1) {
            throw ERROR_NOT_SINGLE_ENTITY.create();
        }
        return found.get(0);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<Entity> candidates = new ArrayList<>();
        ServerLevel level = source.m_81372_();
        if (playerName != null) {
            if (source.m_81377_() != null) {
                for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                    if (player.getName().getString().equalsIgnoreCase(playerName)) {
                        candidates.add(player);
                    }
                }
            }
            return candidates;
        }
        if (entityUuid != null) {
            // A UUID is looked up only in the source's own level in this stub, while Minecraft
            // searches every level of the server.
            Entity entity = level == null ? null : level.m_8791_(entityUuid);
            if (entity != null) {
                candidates.add(entity);
            }
            return candidates;
        }
        if (currentEntity) {
            Entity self = source.getEntity();
            if (self != null && matches(self, source.m_81371_())) {
                candidates.add(self);
            }
            return candidates;
        }
        // Entities come only from the source's level in this stub, while Minecraft gathers them
        // from every level of the server unless a distance or volume option limits the search to
        // one level.
        if (includesEntities) {
            if (level != null) {
                for (Entity entity : level.m_8583_()) {
                    candidates.add(entity);
                }
            }
        } else if (allLevels && source.m_81377_() != null) {
            candidates.addAll(source.m_81377_().m_6846_().m_11314_());
        } else if (level != null) {
            candidates.addAll(level.m_6907_());
        }
        Vec3 origin = source.m_81371_();
        candidates.removeIf(e -> !e.m_6084_() || !matches(e, origin));
        switch (sort) {
            case NEAREST -> candidates.sort(Comparator.comparingDouble(e -> e.m_20238_(origin)));
            case FURTHEST -> candidates.sort(Comparator.comparingDouble((Entity e) -> e.m_20238_(origin)).reversed());
            case RANDOM -> Collections.shuffle(candidates);
            default -> {
            }
        }
        return candidates.size() > maxResults ? new ArrayList<>(candidates.subList(0, maxResults)) : candidates;
    }

    private boolean matches(Entity entity, Vec3 origin) {
        if (minDistance != null || maxDistance != null) {
            double distanceSq = entity.m_20238_(origin);
            if (minDistance != null && distanceSq < minDistance * minDistance) {
                return false;
            }
            if (maxDistance != null && distanceSq > maxDistance * maxDistance) {
                return false;
            }
        }
        for (Predicate<Entity> predicate : predicates) {
            if (!predicate.test(entity)) {
                return false;
            }
        }
        return true;
    }
}
