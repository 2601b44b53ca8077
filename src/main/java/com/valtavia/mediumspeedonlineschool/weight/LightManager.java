/*
 * Lazily loads fonts/light.TTF from the app assets on first call and caches it statically, so
 * later calls return the same Typeface instance.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.graphics.Typeface;

public class LightManager {

    private static Typeface typeface;
    private static String typeface_light = "fonts/light.TTF";


    public static Typeface setFont(Context con, int type){
        if(typeface == null)
            typeface = Typeface.createFromAsset(con.getAssets(), typeface_light);
        return typeface;
    }
}
