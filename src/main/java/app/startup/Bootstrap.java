/*
 * Startup contract: init with options, attach or detach a Context, and start.
 */
package app.startup;

import android.content.Context;

import app.init.InitOptions;

public interface Bootstrap {
    void init(InitOptions options);
    void attach(Context ctx);
    void detach(Context ctx);
    void start();

    interface Hook {}
}
