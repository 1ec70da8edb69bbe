// Stand-in for Aria's AriaManager: the download config and the objects registered for task callbacks.
package com.arialyy.aria.core;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.config.DownloadConfig;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class AriaManager {
    private static AriaManager instance;

    private final DownloadConfig downloadConfig = new DownloadConfig();
    private final Set<Object> receivers = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AriaManager getInstance() {
        if (instance == null) {
            instance = new AriaManager();
        }
        return instance;
    }

    /** One config for every task; it is read when a task starts. */
    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    /** Adds an object that gets the callbacks of the listener interfaces it implements. */
    public void register(Object receiver) {
        receivers.add(receiver);
    }

    public void unRegister(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Posts a callback to the main thread; there it goes to every object of the listener type that is
     * registered at that moment.
     */
    public <L> void notifyListeners(final Class<L> type, final Consumer<L> call) {
        mainHandler.post(() -> {
            for (Object receiver : receivers) {
                if (type.isInstance(receiver)) {
                    call.accept(type.cast(receiver));
                }
            }
        });
    }
}
