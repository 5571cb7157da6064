// Stand-in for androidx.appcompat (not served on this machine's registries): the plain
// android.view.ContextThemeWrapper with the (Context, theme resource) constructor.
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
