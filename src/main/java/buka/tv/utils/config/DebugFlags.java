package buka.tv.utils.config;

/**
 * Debug switches; off in the shipped app.
 */
public class DebugFlags {
    public static final boolean DEBUG = false;
}
