// Stand-in for Forge's ScreenEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    /**
     * No getScreen here, unlike Forge's event.
     */
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    /** A screen is about to be shown; cancelling keeps the current one. */
    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) {
            super(screen);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public abstract static class MouseInput extends ScreenEvent {
        /**
         * The coordinates get no getters, unlike Forge's getMouseX and getMouseY.
         */
        private final double mouseX;
        private final double mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen, mouseX, mouseY);
            this.button = button;
        }

        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        /**
         * Takes no button or drag deltas, unlike Forge's event.
         */
        protected MouseDragged(Screen screen, double mouseX, double mouseY) {
            super(screen, mouseX, mouseY);
        }

        public static class Pre extends MouseDragged {
            public Pre(Screen screen, double mouseX, double mouseY) {
                super(screen, mouseX, mouseY);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        /**
         * Takes no scroll delta, unlike Forge's event.
         */
        protected MouseScrolled(Screen screen, double mouseX, double mouseY) {
            super(screen, mouseX, mouseY);
        }

        public static class Pre extends MouseScrolled {
            public Pre(Screen screen, double mouseX, double mouseY) {
                super(screen, mouseX, mouseY);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        /**
         * No scan code or modifiers and no key code getter, unlike Forge's event.
         */
        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode) {
                super(screen, keyCode);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }

    public abstract static class CharacterTyped extends ScreenEvent {
        /**
         * Takes no typed code point or modifiers, unlike Forge's event.
         */
        protected CharacterTyped(Screen screen) {
            super(screen);
        }

        public static class Pre extends CharacterTyped {
            public Pre(Screen screen) {
                super(screen);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }
}
