package net.elnelix.phytotech.business.core;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Puts the app's regular font in place of one of Typeface's static fonts, so that views using
 * that font show the app's one.
 */
public final class ApplicationFontsOverride {

    private ApplicationFontsOverride() {
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName) {
        // Same asset as CustomTextViewRegular.
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu/ubuntu_r.ttf");
        replaceFont(staticTypefaceFieldName, regular);
    }

    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            ApplicationLog.e("Cannot replace the font " + staticTypefaceFieldName, e);
        }
    }
}
