// Stand-in for Forge's ParallelDispatchEvent (host code that cannot be had here).
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/**
 * A setup event whose listeners may run off the main thread. Work handed to enqueueWork is kept
 * and run on the main thread, in order, when the loader calls runEnqueuedWork after posting.
 */
public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public synchronized CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /** Runs the queued work; the first failure is rethrown after its future fails. */
    public void runEnqueuedWork() {
        List<Runnable> tasks;
        List<CompletableFuture<Void>> pending;
        synchronized (this) {
            tasks = new ArrayList<>(work);
            pending = new ArrayList<>(futures);
            work.clear();
            futures.clear();
        }
        for (int i = 0; i < tasks.size(); i++) {
            try {
                tasks.get(i).run();
                pending.get(i).complete(null);
            } catch (RuntimeException | Error e) {
                pending.get(i).completeExceptionally(e);
                throw e;
            }
        }
    }
}
