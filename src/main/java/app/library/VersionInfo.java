package app.library;

import runtime.RuntimeVersion;

public abstract class VersionInfo {

    /**
     * Returns null when the runtime class cannot be loaded, so callers must handle null.
     */
    public static String getVersionName() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

}
