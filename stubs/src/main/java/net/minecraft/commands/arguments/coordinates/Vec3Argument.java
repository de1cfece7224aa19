// Stand-in for Minecraft's Vec3Argument (host code that cannot be had here).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** "x y z", each a number or "~" / "~offset"; whole x and z without a decimal point are moved to the block centre. */
public class Vec3Argument implements ArgumentType<Coordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
        new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE =
        new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));
    public static final SimpleCommandExceptionType ERROR_LOCAL_UNSUPPORTED =
        new SimpleCommandExceptionType(new LiteralMessage("Local coordinates (^) are not supported here"));

    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) {
        this.centerCorrect = centerCorrect;
    }

    public static Vec3Argument m_120841_() {
        return new Vec3Argument(true);
    }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinates.Coordinate x = readCoordinate(reader, centerCorrect);
        expectSpace(reader, start);
        Coordinates.Coordinate y = readCoordinate(reader, false);
        expectSpace(reader, start);
        Coordinates.Coordinate z = readCoordinate(reader, centerCorrect);
        return new Coordinates(x, y, z);
    }

    private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
    }

    private static Coordinates.Coordinate readCoordinate(StringReader reader, boolean center) throws CommandSyntaxException {
        // This stub rejects '^'; Minecraft accepts local coordinates, which are taken along the
        // source's facing.
        if (reader.canRead() && reader.peek() == '^') {
            throw ERROR_LOCAL_UNSUPPORTED.createWithContext(reader);
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        boolean relative = reader.peek() == '~';
        if (relative) {
            reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') {
                return new Coordinates.Coordinate(true, 0.0D);
            }
        }
        int start = reader.getCursor();
        double value = reader.readDouble();
        String text = reader.getString().substring(start, reader.getCursor());
        if (!relative && center && !text.contains(".")) {
            value += 0.5D;
        }
        return new Coordinates.Coordinate(relative, value);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // This stub offers only the whole '~ ~ ~' for empty input; Minecraft also completes partly
        // typed triples and offers the coordinates of what is being looked at.
        if (builder.getRemaining().isEmpty()) {
            builder.suggest("~ ~ ~");
        }
        return builder.buildFuture();
    }
}
