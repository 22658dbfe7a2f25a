/*
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes in native code
 * built for Android, which a JVM can't load. This one is a plain ImageView (first frame only).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
