// Stand-in for EMI's plugin loading, recipe display and recipe filling (host code that cannot be had here).
package dev.emi.emi.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.WidgetHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.fml.ModLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EMI's side: {@link #reload()} (run by EMI's mod class on the client once the recipes arrived) finds the {@code @EmiEntrypoint}
 * classes in the loaded mod files (class path roots holding META-INF/mods.toml), builds each and
 * calls register with the world's recipes. The result holds categories, workstations, recipes and
 * recipe handlers; {@link #widgets} lays a recipe out and {@link #fill} fills an open menu with it
 * as EMI's fill button does.
 */
public final class EmiHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(EmiHost.class);
    private static volatile EmiHost current;

    private final RecipeManager recipeManager;
    private final List<EmiRecipeCategory> categories = new ArrayList<>();
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final Map<ResourceLocation, EmiRecipe> recipes = new LinkedHashMap<>();
    private final Map<MenuType<?>, EmiRecipeHandler<?>> handlers = new LinkedHashMap<>();

    private EmiHost(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    /** Builds and runs every EMI plugin against the client world's recipes; needs a client world. */
    public static EmiHost reload() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) {
            throw new IllegalStateException("EMI reloads only with a client world");
        }
        EmiHost host = new EmiHost(minecraft.f_91073_.m_7465_());
        Registry registry = host.new Registry();
        for (Class<?> type : ModLoader.annotatedClasses(EmiEntrypoint.class, loader())) {
            if (!EmiPlugin.class.isAssignableFrom(type)) {
                throw new IllegalStateException("@EmiEntrypoint class " + type.getName() + " is not an EmiPlugin");
            }
            EmiPlugin plugin;
            try {
                plugin = (EmiPlugin) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot build EMI plugin " + type.getName(), exception);
            }
            plugin.register(registry);
        }
        LOGGER.info("EMI reloaded: {} categories, {} recipes", host.categories.size(), host.recipes.size());
        current = host;
        return host;
    }

    /** What the last reload registered (null before the first). */
    public static EmiHost current() {
        return current;
    }

    public List<EmiRecipeCategory> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    public List<EmiIngredient> getWorkstations(EmiRecipeCategory category) {
        return Collections.unmodifiableList(workstations.getOrDefault(category, List.of()));
    }

    public List<EmiRecipe> getRecipes(EmiRecipeCategory category) {
        return recipes.values().stream().filter(recipe -> recipe.getCategory() == category).toList();
    }

    /** The widgets the recipe adds when shown (recorded, not drawn). */
    public static List<SlotWidget> widgets(EmiRecipe recipe) {
        List<SlotWidget> widgets = new ArrayList<>();
        WidgetHolder holder = (stack, x, y) -> {
            SlotWidget widget = new SlotWidget(stack, x, y);
            widgets.add(widget);
            return widget;
        };
        recipe.addWidgets(holder);
        return widgets;
    }

    /**
     * The fill button in an open menu: the handler registered for the menu's type fills it with
     * the recipe amount times when it supports the recipe and can craft it. False when it did not.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean fill(AbstractContainerMenu menu, EmiRecipe recipe, int amount) {
        EmiRecipeHandler handler = handlers.get(menu.getType());
        if (handler == null || !handler.supportsRecipe(recipe)) {
            return false;
        }
        EmiCraftContext context = new EmiCraftContext<>(menu, amount);
        return handler.canCraft(recipe, context) && handler.craft(recipe, context);
    }

    private final class Registry implements EmiRegistry {
        @Override
        public void addCategory(EmiRecipeCategory category) {
            if (categories.stream().anyMatch(known -> known.getId().equals(category.getId()))) {
                throw new IllegalStateException("Duplicate EMI category " + category.getId());
            }
            categories.add(category);
        }

        @Override
        public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
            workstations.computeIfAbsent(category, ignored -> new ArrayList<>()).add(workstation);
        }

        @Override
        public void addRecipe(EmiRecipe recipe) {
            if (!categories.contains(recipe.getCategory())) {
                throw new IllegalStateException("EMI recipe " + recipe.getId() + " has an unregistered category " + recipe.getCategory());
            }
            if (recipe.getId() != null && recipes.putIfAbsent(recipe.getId(), recipe) != null) {
                throw new IllegalStateException("Duplicate EMI recipe id " + recipe.getId());
            }
        }

        @Override
        public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
            handlers.put(type, handler);
        }

        @Override
        public RecipeManager getRecipeManager() {
            return recipeManager;
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader == null ? EmiHost.class.getClassLoader() : loader;
    }
}
