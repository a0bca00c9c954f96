// Stand-in for Fabric: starts the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
        return singleton;
    }
}
