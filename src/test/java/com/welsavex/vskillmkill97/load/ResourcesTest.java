/*
 * Checks that names the code uses resolve against data and language resources. Every ResourceKey
 * constant in ModDamageTypes must exist in the level's damage type registry, and a SKILL_EXPLOSION
 * source must carry the DamageTypeTags.f_268415_ tag while a SKILL source must not. Translation
 * keys are gathered from registered items, entity types, damage types, game rules and the tab
 * title, then narrowed to the mod's ids. To these are added key-shaped string constants found by
 * an ASM scan of the compiled classes, and every key must have a translation.
 */
package com.welsavex.vskillmkill97.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.welsavex.vskillmkill97.GameTestHost;
import com.welsavex.vskillmkill97.VsWelsavex;
import com.welsavex.vskillmkill97.entity.Killmkill97Entity;
import com.welsavex.vskillmkill97.registry.ModCreativeModeTabs;
import com.welsavex.vskillmkill97.registry.ModDamageTypes;
import com.welsavex.vskillmkill97.registry.ModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/** Issue 6: what the jobs use by name comes from the resources. */
class ResourcesTest {
    /**
     * The whole string must match: a listed prefix, a dot, then letters, digits, underscores or
     * dots, for example "item.vskillmkill97.x".
     */
    private static final Pattern KEY = Pattern.compile(
            "(item|block|entity|death|skill|screen|tooltip|commands|message|gamerule|itemGroup|enchantment|key)\\.[A-Za-z0-9_.]+");

    @Test
    void damageTypesLoadFromTheDataAndSkillExplosionIsAnExplosion() throws Exception {
        ServerLevel level = GameTestHost.level();
        // The boss is built but never added to the level; it only serves as the entity behind the
        // damage sources.
        Killmkill97Entity boss = new Killmkill97Entity(ModEntities.WELSAVEX.get(), level);
        List<String> missing = new ArrayList<>();
        // getFields returns public fields only; of those, only fields typed ResourceKey are
        // checked.
        for (Field field : ModDamageTypes.class.getFields()) {
            if (field.getType() == ResourceKey.class) {
                @SuppressWarnings("unchecked")
                ResourceKey<DamageType> key = (ResourceKey<DamageType>) field.get(null);
                // An empty lookup means the key has no damage type in the loaded data.
                if (level.m_9598_().m_175515_(Registries.f_268580_).get(key).isEmpty()) {
                    missing.add(key.m_135782_().toString());
                }
            }
        }
        assertEquals(List.of(), missing);
        assertTrue(ModDamageTypes.source(boss, ModDamageTypes.SKILL_EXPLOSION).m_269533_(DamageTypeTags.f_268415_));
        assertTrue(!ModDamageTypes.source(boss, ModDamageTypes.SKILL).m_269533_(DamageTypeTags.f_268415_));
    }

    /** Keys of the registered content, and every key-shaped string constant in the mod's classes. */
    @Test
    void everyTranslationKeyTheCodeUsesIsInTheLangFiles() throws Exception {
        GameTestHost.server();
        TreeSet<String> keys = new TreeSet<>();
        BuiltInRegistries.f_257033_.forEach(item -> keys.add(item.getDescriptionId()));
        BuiltInRegistries.registry(Registries.f_256939_).forEach(type -> keys.add(type.getDescriptionId()));
        GameTestHost.level().m_9598_().m_175515_(Registries.f_268580_).forEach(type -> keys.add("death.attack." + type.msgId()));
        GameRules.registeredRules().keySet().forEach(rule -> keys.add("gamerule." + rule.getId()));
        keys.add(((TranslatableContents) ModCreativeModeTabs.SINGULARIUM.get().getDisplayName().m_214077_()).m_237508_());
        // Only keys naming vskillmkill97, vsplayerone or killmkill97 are kept, which drops the
        // vanilla ones.
        keys.removeIf(key -> !key.contains("vskillmkill97") && !key.contains("vsplayerone") && !key.contains("killmkill97"));
        // The constants are added after the filter; they already passed their own namespace test
        // in keyConstants.
        keys.addAll(keyConstants());

        List<String> missing = keys.stream().filter(key -> !TranslatableContents.hasTranslation(key)).toList();

        assertEquals(List.of(), missing);
        // More than 200 keys shows that the gathering really ran, so an empty missing list means
        // something.
        assertTrue(keys.size() > 200, "keys checked: " + keys.size());
    }

    private static List<String> keyConstants() throws IOException, URISyntaxException {
        // The directory holding VsWelsavex's compiled classes, narrowed to the mod's package.
        Path root = Path.of(VsWelsavex.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("com/welsavex/vskillmkill97");
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    // Frames are skipped because only constant loads are read.
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                            return new MethodVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitLdcInsn(Object value) {
                                    // Only LDC string constants are seen: compile-time
                                    // concatenations arrive as one string, while strings built at
                                    // run time are not seen.
                                    if (value instanceof String text && KEY.matcher(text).matches()
                                            && (text.contains("vskillmkill97") || text.contains("vsplayerone"))) {
                                        found.add(text);
                                    }
                                }
                            };
                        }
                    }, ClassReader.SKIP_FRAMES);
                }
            }
        }
        return found;
    }
}
