// Stand-in for Forge's MixinHeads (host code that cannot be had here).
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The Mixin weaver Forge runs, in plain form: it applies a mod's @Inject(at = @At("HEAD")) methods
 * by calling them at the head of the target method, which calls run().
 */
public final class MixinHeads {
    private static final Map<String, List<MethodHandle>> HEADS = new ConcurrentHashMap<>();

    private MixinHeads() {
    }

    /** Reads a mixin config from the class path and applies its head injections. */
    public static void applyConfig(String configName, ClassLoader loader) {
        InputStream stream = loader.getResourceAsStream(configName);
        if (stream == null) {
            throw new IllegalStateException("Mixin config " + configName + " was not found");
        }
        JsonObject config;
        try (InputStream in = stream) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Mixin config " + configName + " could not be read", exception);
        }
        String packageName = config.get("package").getAsString();
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            applyMixin(loadClass(packageName + "." + name.getAsString(), loader));
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("Mixin class " + name + " was not found", exception);
        }
    }

    private static void applyMixin(Class<?> mixinClass) {
        List<Class<?>> targets = mixinTargets(mixinClass);
        Object instance = instantiate(mixinClass);
        for (Method method : mixinClass.getDeclaredMethods()) {
            // Only @Inject methods are applied; any other members of the mixin, such as @Shadow or
            // @Overwrite ones, are left alone here, unlike the Mixin library, which merges them
            // into the target class.
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            for (At at : inject.at()) {
                if (!"HEAD".equals(at.value())) {
                    // Any injection point other than HEAD makes the whole config fail here, while
                    // the Mixin library also accepts points such as RETURN, TAIL and INVOKE.
                    throw new IllegalStateException("Only HEAD injections are applied: " + method);
                }
            }
            int applied = 0;
            for (Class<?> target : targets) {
                for (String selector : inject.method()) {
                    if (findTarget(target, selector) != null) {
                        HEADS.computeIfAbsent(target.getName() + "." + selector, key -> new ArrayList<>())
                                .add(handle(method, instance));
                        applied++;
                    }
                }
            }
            if (applied < inject.require()) {
                throw new IllegalStateException("Injection " + method + " found no target");
            }
        }
    }

    /** @Mixin is kept in the class file only (not at run time), so its targets are read from the bytes, as Mixin does. */
    private static List<Class<?>> mixinTargets(Class<?> mixinClass) {
        String resource = mixinClass.getName().replace('.', '/') + ".class";
        byte[] bytes;
        try (InputStream in = mixinClass.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("No class file for " + mixinClass.getName());
            }
            bytes = in.readAllBytes();
        } catch (IOException exception) {
            throw new IllegalStateException("Mixin " + mixinClass.getName() + " could not be read", exception);
        }
        String mixinDescriptor = Type.getDescriptor(Mixin.class);
        List<String> names = new ArrayList<>();
        boolean[] annotated = new boolean[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!mixinDescriptor.equals(descriptor)) {
                    return null;
                }
                annotated[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String ignored, Object value) {
                                if (value instanceof Type type) {
                                    names.add(type.getClassName());
                                } else if ("targets".equals(name)) {
                                    names.add(((String) value).replace('/', '.'));
                                }
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (!annotated[0]) {
            throw new IllegalStateException(mixinClass.getName() + " is not a @Mixin");
        }
        List<Class<?>> targets = new ArrayList<>();
        for (String name : names) {
            targets.add(loadClass(name, mixinClass.getClassLoader()));
        }
        return targets;
    }

    private static Method findTarget(Class<?> target, String selector) {
        int descriptorStart = selector.indexOf('(');
        String name = descriptorStart < 0 ? selector : selector.substring(0, descriptorStart);
        for (Method candidate : target.getDeclaredMethods()) {
            if (candidate.getName().equals(name)
                    && (descriptorStart < 0 || Type.getMethodDescriptor(candidate).equals(selector.substring(descriptorStart)))) {
                return candidate;
            }
        }
        return null;
    }

    /** Mixin classes are abstract; a plain subclass stands in for the target instance they merge into. */
    private static Object instantiate(Class<?> mixinClass) {
        String superName = Type.getInternalName(mixinClass);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SYNTHETIC, superName + "$Applied", null, superName, null);
        MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        constructor.visitCode();
        constructor.visitVarInsn(Opcodes.ALOAD, 0);
        constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        constructor.visitInsn(Opcodes.RETURN);
        constructor.visitMaxs(1, 1);
        constructor.visitEnd();
        writer.visitEnd();
        try {
            Class<?> applied = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup()).defineClass(writer.toByteArray());
            return applied.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mixin " + mixinClass.getName() + " could not be applied", exception);
        }
    }

    private static MethodHandle handle(Method method, Object instance) {
        try {
            method.setAccessible(true);
            return MethodHandles.lookup().unreflect(method).bindTo(instance);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Called at the head of a target method with its arguments; returns true when an injection cancelled it.
     * The selector is the target's name and descriptor, as mixins name it.
     */
    public static boolean run(Class<?> owner, String selector, Object... arguments) {
        List<MethodHandle> heads = HEADS.get(owner.getName() + "." + selector);
        if (heads == null) {
            return false;
        }
        // The callback is always made cancellable, whatever the @Inject cancellable attribute
        // says, so any handler may cancel the target here; in the Mixin library, calling cancel()
        // on a callback that is not cancellable throws.
        CallbackInfo callback = new CallbackInfo(selector, true);
        for (MethodHandle head : heads) {
            Object[] withCallback = java.util.Arrays.copyOf(arguments, arguments.length + 1);
            withCallback[arguments.length] = callback;
            try {
                // Handlers run only when the target method calls run() itself; the Mixin library
                // instead writes the call into the target's bytecode, so the target needs no such
                // call.
                head.invokeWithArguments(withCallback);
            } catch (RuntimeException | Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new IllegalStateException(throwable);
            }
            if (callback.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /** Forgets every applied injection (a fresh load in the same process). */
    public static void clear() {
        HEADS.clear();
    }
}
