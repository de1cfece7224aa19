// Stand-in for Forge's InputEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** Attack, use or pick pressed in the world; cancelling stops the action (and the swing, unless kept). */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * Button and key mapping are stored but not exposed here; Forge's event also offers
         * getKeyMapping, isAttack, isUseItem and isPickBlock.
         */
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;
        private final int modifiers;

        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
            this.modifiers = modifiers;
        }

        /** 1 pressed, 0 released. */
        public int getAction() {
            return action;
        }

        public int getModifiers() {
            return modifiers;
        }

        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }

    /**
     * Carries no scroll delta or mouse state, unlike Forge's event.
     */
    public static class MouseScrollingEvent extends InputEvent {
        @Override
        public boolean isCancelable() {
            return true;
        }
    }
}
