/*
 * Replaces one of Typeface's static font fields, chosen by name, with a font loaded from the app's
 * assets, so code reading that field afterwards gets the asset font.
 */
package com.tallatix.epstopik.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Utility class to override a font.
 */
public class TypefaceOverride {
    public static void overrideTypeface(Context context, String oldFont, String font) {
        Typeface newTypeface = Typeface.createFromAsset(context.getAssets(), font);
        setTypefaceField(oldFont, newTypeface);
    }

    private static void setTypefaceField(String fieldName, Typeface typeface) {
        try {
            Field myField = Typeface.class.getDeclaredField(fieldName);
            myField.setAccessible(true);
            // The receiver is null because the field is static; an unknown field name or denied
            // access is only logged and leaves the typeface unchanged.
            myField.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
