// Stand-in for androidx.appcompat (not served on this machine's registries): the plain
// android.widget.ImageButton with the constructor that the project and its layouts use.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AppCompatImageButton extends ImageButton {
    public AppCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
