package com.solvonix.platform;

import java.util.ServiceLoader;

/**
 * Finds the loader's {@link IPlatformHelper}. The jar lists one helper per loader; each touches its
 * own loader when created, so the first one that can be created is the loader this runs on.
 */
public final class Services {

    public static final IPlatformHelper PLATFORM = load();

    private Services() {}

    private static IPlatformHelper load() {
        var providers = ServiceLoader.load(IPlatformHelper.class, Services.class.getClassLoader()).iterator();
        while (true) {
            try {
                if (!providers.hasNext()) {
                    break;
                }
                return providers.next();
            } catch (Throwable notThisLoader) {
                // This helper's loader is absent here; try the next one.
            }
        }
        throw new IllegalStateException("No platform helper for this loader");
    }
}
