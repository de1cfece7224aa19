// Stand-in for Minecraft's HoverEvent (host code that cannot be had here).
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public <T> T value(Action<T> expected) {
        return action == expected ? expected.type.cast(value) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent other && action == other.action && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value=" + value + "}";
    }

    public static final class Action<T> {
        /**
         * Only show_text is defined in this stub; Minecraft's HoverEvent.Action also has show_item
         * and show_entity.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text", Component.class);

        private final String name;
        private final Class<T> type;

        private Action(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }
}
