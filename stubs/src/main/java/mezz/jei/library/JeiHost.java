// Stand-in for JEI's plugin loading, recipe layout and recipe transfer (host code that cannot be had here).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.fml.ModLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JEI's side: {@link #start()} (run by JEI's mod class on the client once the recipes arrived) finds the {@code @JeiPlugin} classes in the loaded mod files (class
 * path roots holding META-INF/mods.toml), builds each and runs its registration steps. The result
 * holds the categories, recipes, catalysts and transfer handlers; {@link #layout} lays a recipe out
 * through its category and {@link #transfer} moves it into an open menu as the "+" button does.
 */
public final class JeiHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(JeiHost.class);
    private static volatile JeiHost current;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();

    private JeiHost() {
    }

    /** Finds, builds and registers every JEI plugin. A failing plugin stops the start, as it would show broken recipes. */
    public static JeiHost start() {
        JeiHost host = new JeiHost();
        for (Class<?> type : ModLoader.annotatedClasses(JeiPlugin.class, loader())) {
            if (!IModPlugin.class.isAssignableFrom(type)) {
                throw new IllegalStateException("@JeiPlugin class " + type.getName() + " is not an IModPlugin");
            }
            try {
                host.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot build JEI plugin " + type.getName(), exception);
            }
        }
        Registrations registrations = host.new Registrations();
        host.plugins.forEach(plugin -> plugin.registerCategories(registrations));
        host.plugins.forEach(plugin -> plugin.registerRecipes(registrations));
        host.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(registrations));
        host.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(registrations));
        LOGGER.info("JEI started with plugins {}", host.plugins.stream().map(IModPlugin::getPluginUid).toList());
        current = host;
        return host;
    }

    /** What the last start registered (null before the first). */
    public static JeiHost current() {
        return current;
    }

    public List<IModPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) {
        return Collections.unmodifiableList(catalysts.getOrDefault(type, List.of()));
    }

    /** Lays the recipe out through its category, as JEI does before showing it. */
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = getCategory(type);
        if (category == null) {
            throw new IllegalArgumentException("No JEI category for " + type);
        }
        Layout layout = new Layout(category.getBackground().getWidth(), category.getBackground().getHeight());
        category.setRecipe(layout, recipe, () -> true);
        return layout;
    }

    /**
     * The "+" button in an open menu: asks the handler registered for the menu and recipe type
     * whether it can move the recipe (doTransfer false); when it can (null), moves it. Returns the
     * error, or null when the recipe was moved. With no handler for the pair, an internal error.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> IRecipeTransferError transfer(AbstractContainerMenu menu, Player player, RecipeType<R> type, R recipe, boolean maxTransfer) {
        for (IRecipeTransferHandler handler : transferHandlers) {
            if (!handler.getRecipeType().equals(type) || !handler.getContainerClass().isInstance(menu)) {
                continue;
            }
            Object menuType = handler.getMenuType().orElse(null);
            if (menuType != null && menuType != menu.getType()) {
                continue;
            }
            Layout layout = layout(type, recipe);
            IRecipeTransferError error = handler.transferRecipe(menu, recipe, layout, player, maxTransfer, false);
            if (error != null) {
                return error;
            }
            return handler.transferRecipe(menu, recipe, layout, player, maxTransfer, true);
        }
        return new Error(IRecipeTransferError.Type.INTERNAL, "no transfer handler for " + type + " in " + menu.getClass().getName());
    }

    /** One error: its type and why; missing lists the input slot views (by index) nothing was found for. */
    public record Error(Type type, String message, List<Integer> missing) implements IRecipeTransferError {
        Error(Type type, String message) {
            this(type, message, List.of());
        }

        @Override
        public Type getType() {
            return type;
        }
    }

    private final class Registrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
            IRecipeTransferRegistration, IJeiHelpers, IGuiHelper, IRecipeTransferHandlerHelper {
        @Override
        public void addRecipeCategories(IRecipeCategory<?>... added) {
            for (IRecipeCategory<?> category : added) {
                if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                    throw new IllegalStateException("Duplicate JEI category " + category.getRecipeType());
                }
            }
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return this;
        }

        @Override
        public IGuiHelper getGuiHelper() {
            return this;
        }

        @Override
        public IDrawable createBlankDrawable(int width, int height) {
            return new Drawable(width, height, ItemStack.f_41583_);
        }

        @Override
        public IDrawable createDrawableItemStack(ItemStack stack) {
            return new Drawable(16, 16, stack.m_41777_());
        }

        @Override
        public <T> void addRecipes(RecipeType<T> type, List<T> added) {
            requireCategory(type);
            for (T recipe : added) {
                if (!type.getRecipeClass().isInstance(recipe)) {
                    throw new IllegalArgumentException("Recipe " + recipe + " is not a " + type.getRecipeClass().getName());
                }
            }
            recipes.computeIfAbsent(type, ignored -> new ArrayList<>()).addAll(added);
        }

        @Override
        public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
            for (RecipeType<?> type : types) {
                requireCategory(type);
                catalysts.computeIfAbsent(type, ignored -> new ArrayList<>()).add(catalyst.m_41777_());
            }
        }

        @Override
        public IRecipeTransferHandlerHelper getTransferHelper() {
            return this;
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> type) {
            requireCategory(type);
            if (!handler.getRecipeType().equals(type)) {
                throw new IllegalArgumentException("Transfer handler for " + handler.getRecipeType() + " registered for " + type);
            }
            transferHandlers.add(handler);
        }

        @Override
        public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
            return new StandardTransferHandler<>(info);
        }

        private void requireCategory(RecipeType<?> type) {
            if (!categories.containsKey(type)) {
                throw new IllegalStateException("No JEI category registered for " + type);
            }
        }
    }

    /** What a drawable would show: a blank area or an item icon (nothing is drawn here). */
    public record Drawable(int width, int height, ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    /** A laid-out recipe: its slots in the order the category added them. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        private final int width;
        private final int height;
        private final List<SlotView> slots = new ArrayList<>();

        Layout(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            SlotView slot = new SlotView(role, x, y);
            slots.add(slot);
            return slot;
        }

        @Override
        public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
            return slots.stream().filter(slot -> slot.role == role).map(slot -> (IRecipeSlotView) slot).toList();
        }
    }

    /** One slot of a layout: role, position (its 18 by 18 frame's corner) and the stacks it shows. */
    public static final class SlotView implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();

        SlotView(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(Arrays.asList(ingredient.m_43908_()));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack.m_41777_());
            return this;
        }

        @Override
        public List<ItemStack> getItemStacks() {
            return Collections.unmodifiableList(stacks);
        }

        @Override
        public boolean isEmpty() {
            return stacks.stream().allMatch(ItemStack::m_41619_);
        }

        boolean accepts(ItemStack stack) {
            return !stack.m_41619_() && stacks.stream().anyMatch(shown -> !shown.m_41619_() && stack.m_150930_(shown.m_41720_()));
        }
    }

    /**
     * JEI's own transfer for a menu described by an IRecipeTransferInfo: input slot view i goes to
     * recipe slot i. Checked on the menu given (the client's); the move is done on the server's
     * menu: what the recipe slots hold goes back to the inventory slots first; then each recipe slot
     * gets one matching item (maxTransfer: as many as every slot can get, up to a stack).
     */
    private static final class StandardTransferHandler<C extends AbstractContainerMenu, R> implements IRecipeTransferHandler<C, R> {
        private final IRecipeTransferInfo<C, R> info;

        StandardTransferHandler(IRecipeTransferInfo<C, R> info) {
            this.info = info;
        }

        @Override
        public Class<? extends C> getContainerClass() {
            return info.getContainerClass();
        }

        @Override
        public java.util.Optional<MenuType<C>> getMenuType() {
            return info.getMenuType();
        }

        @Override
        public RecipeType<R> getRecipeType() {
            return info.getRecipeType();
        }

        @Override
        public IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView view, Player player, boolean maxTransfer, boolean doTransfer) {
            if (!info.canHandle(menu, recipe)) {
                return new Error(IRecipeTransferError.Type.INTERNAL, "the menu cannot take this recipe");
            }
            List<Slot> recipeSlots = info.getRecipeSlots(menu, recipe);
            List<Slot> inventorySlots = info.getInventorySlots(menu, recipe);
            List<SlotView> inputs = view.getSlotViews(RecipeIngredientRole.INPUT).stream().map(slot -> (SlotView) slot).toList();
            if (inputs.size() != recipeSlots.size()) {
                return new Error(IRecipeTransferError.Type.INTERNAL,
                        inputs.size() + " input slots shown but " + recipeSlots.size() + " recipe slots given");
            }
            List<Slot> sources = new ArrayList<>(inventorySlots);
            sources.addAll(recipeSlots);
            List<Integer> missing = missing(inputs, sources, 1);
            if (!missing.isEmpty()) {
                return new Error(IRecipeTransferError.Type.USER_FACING, "missing items", missing);
            }
            if (!doTransfer) {
                return null;
            }
            int count = 1;
            while (maxTransfer && count < 64 && missing(inputs, sources, count + 1).isEmpty()) {
                count++;
            }
            // JEI sends the slot numbers to the server, which moves the items in the menu the
            // player has open there (the same menu when the caller is already the server side).
            Player mover = player;
            AbstractContainerMenu target = menu;
            if (!(player instanceof ServerPlayer)) {
                ServerPlayer sender = NetworkRegistry.getLocalClientPlayer();
                target = sender == null ? null : sender.f_36096_;
                if (target == null || target.f_38840_ != menu.f_38840_ || !target.m_6875_(sender)) {
                    return null;
                }
                mover = sender;
            }
            AbstractContainerMenu serverMenu = target;
            move(inputs, recipeSlots.stream().map(slot -> serverMenu.getSlot(slot.index)).toList(),
                    inventorySlots.stream().map(slot -> serverMenu.getSlot(slot.index)).toList(), mover, count);
            serverMenu.broadcastChanges();
            return null;
        }

        /** What the recipe slots hold goes back to the inventory slots (or is dropped); then input i fills recipe slot i. */
        private static void move(List<SlotView> inputs, List<Slot> recipeSlots, List<Slot> inventorySlots, Player player, int count) {
            for (Slot slot : recipeSlots) {
                ItemStack rest = slot.m_7993_().m_41777_();
                for (Slot target : inventorySlots) {
                    rest = target.safeInsert(rest, rest.m_41613_());
                }
                slot.m_5852_(ItemStack.f_41583_);
                if (!rest.m_41619_()) {
                    player.m_36176_(rest, false);
                }
            }
            for (int index = 0; index < inputs.size(); index++) {
                SlotView input = inputs.get(index);
                if (input.isEmpty()) {
                    continue;
                }
                ItemStack placed = ItemStack.f_41583_;
                for (Slot source : inventorySlots) {
                    ItemStack stack = source.m_7993_();
                    int wanted = count - placed.m_41613_();
                    if (wanted <= 0) {
                        break;
                    }
                    if (input.accepts(stack) && (placed.m_41619_() || ItemStack.isSameItemSameTags(placed, stack))) {
                        ItemStack taken = source.remove(Math.min(wanted, stack.m_41613_()));
                        if (placed.m_41619_()) {
                            placed = taken;
                        } else {
                            placed.grow(taken.m_41613_());
                        }
                    }
                }
                recipeSlots.get(index).m_5852_(placed);
            }
        }

        /** The input views for which the slots do not hold count items (checked on copies, nothing moves). */
        private static List<Integer> missing(List<SlotView> inputs, List<Slot> sources, int count) {
            List<ItemStack> pool = sources.stream().map(slot -> slot.m_7993_().m_41777_()).toList();
            List<Integer> missing = new ArrayList<>();
            for (int index = 0; index < inputs.size(); index++) {
                SlotView input = inputs.get(index);
                if (input.isEmpty()) {
                    continue;
                }
                int found = 0;
                for (ItemStack stack : pool) {
                    while (found < count && input.accepts(stack)) {
                        stack.shrink(1);
                        found++;
                    }
                }
                if (found < count) {
                    missing.add(index);
                }
            }
            return missing;
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader == null ? JeiHost.class.getClassLoader() : loader;
    }
}
