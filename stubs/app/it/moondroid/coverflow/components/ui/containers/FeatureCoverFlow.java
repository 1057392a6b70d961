package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Stand-in (stubs/) for the cover-flow widget, which no registry serves here: a horizontal
 * framework Gallery that shows its adapter's views and reports item clicks.
 */
public class FeatureCoverFlow extends Gallery {

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
