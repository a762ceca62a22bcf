/*
 * EditText that sets its typeface to the regular Ubuntu font from assets, at
 * fonts/ubuntu/ubuntu_r.ttf, loading that file again for each new instance.
 */
package net.elnelix.phytotech.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets()
                , String.format("fonts/%s/ubuntu_%s.ttf", "ubuntu", "r")));
    }
}
