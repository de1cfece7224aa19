// Stand-in for Minecraft's MutableComponent (host code that cannot be had here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    /**
     * Public here, unlike Minecraft's MutableComponent, whose instances are made through its
     * static create method.
     */
    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public Style style() {
        return style;
    }

    @Override
    public List<Component> siblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        return setStyle(styler.apply(style));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && contents.equals(other.contents)
            && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, style, siblings);
    }

    @Override
    public String toString() {
        // Always prints the style and siblings inside a Component{...} wrapper, unlike Minecraft's
        // form, which starts with the contents and adds style and siblings in brackets only when
        // they are not empty.
        return "Component{" + contents + ", style=" + style + ", siblings=" + siblings + "}";
    }
}
