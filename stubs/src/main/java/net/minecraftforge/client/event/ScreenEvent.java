// Stand-in for Forge's ScreenEvent (host code that cannot be had here).
package net.minecraftforge.client.event;

public class ScreenEvent {
    public static class CharacterTyped {
        public static class Pre {
        }
    }
    public static class KeyPressed {
        public static class Pre {
        }
    }
    public static class MouseButtonPressed {
        public static class Pre {
        }
    }
    public static class MouseDragged {
        public static class Pre {
        }
    }
    public static class MouseScrolled {
        public static class Pre {
        }
    }
    public static class Opening {
    }
}
