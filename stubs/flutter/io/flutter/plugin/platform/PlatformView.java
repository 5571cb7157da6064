// Stand-in for the Flutter engine (the host of this plug-in; not served on this machine's registries).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
