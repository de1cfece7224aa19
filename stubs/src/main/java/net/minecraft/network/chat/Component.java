// Stand-in for Minecraft's Component (host code that cannot be had here).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Extends only brigadier's Message here, unlike Minecraft's Component, which also extends
 * FormattedText and so has that type's visit methods.
 */
public interface Component extends Message {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    ComponentContents m_214077_();

    Style style();

    List<Component> siblings();

    /** The plain text of this component and its siblings. */
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component sibling : siblings()) {
            b.append(sibling.getString());
        }
        return b.toString();
    }
}
