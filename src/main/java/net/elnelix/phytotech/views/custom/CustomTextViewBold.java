/*
 * TextView that sets its typeface to the bold Ubuntu font from assets, at
 * fonts/ubuntu/ubuntu_b.ttf, loading the file again for each instance.
 */
package net.elnelix.phytotech.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextViewBold extends AppCompatTextView {

    public CustomTextViewBold(Context context, AttributeSet set) {
        super(context, set);
        setTypeface(Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s/ubuntu_%s.ttf", "ubuntu", "b")));
    }
}
