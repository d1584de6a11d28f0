package app.init;

/** Options given to {@link app.startup.Bootstrap#init}; no member is read. */
public final class InitOptions {
}
