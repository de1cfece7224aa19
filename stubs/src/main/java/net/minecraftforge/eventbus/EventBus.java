// Stand-in for Forge's EventBus (host code that cannot be had here).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Unlike Forge's bus, this one has no unregister, so a listener stays until the bus itself is
 * dropped.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> handler, Object owner, long order) {
    }

    private final String name;
    private volatile List<Listener> listeners = List.of();
    private long nextOrder;

    public EventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        addListener(priority, receiveCanceled, resolveEventType(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, event -> consumer.accept((T) event), consumer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> resolveEventType(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == null || type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Failed to resolve the event type of consumer " + consumer
                    + "; use addListener with an explicit event class");
        }
        return (Class<T>) type;
    }

    /**
     * Registering the same target twice adds its methods twice here, while Forge's bus returns
     * early for a target it already holds.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (isStatic != isClass) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but is "
                        + (isStatic ? "static" : "not static") + " while registering " + (isClass ? "a class" : "an object"));
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take exactly one Event");
            }
            Object receiver = isClass ? null : target;
            add(params[0], subscribe.priority(), subscribe.receiveCanceled(), event -> invoke(method, receiver, event), target);
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(type.getName() + " has no public @SubscribeEvent methods, but register was called");
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        }
    }

    private synchronized void add(Class<?> eventType, EventPriority priority, boolean receiveCanceled,
                                  Consumer<Event> handler, Object owner) {
        Listener listener = new Listener(eventType, priority, receiveCanceled, handler, owner, nextOrder++);
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.add(listener);
        sorted.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        listeners = List.copyOf(sorted);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            listener.handler().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** What each listener was registered with (the consumer, or the registered class or object), in posting order. */
    public List<Object> listenerOwners() {
        List<Object> owners = new ArrayList<>();
        for (Listener listener : listeners) {
            owners.add(listener.owner());
        }
        return owners;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
