package com.oblalio.core.res;

import android.content.Context;

/**
 * 资源查找: turns a resource name into the application's resource id (0 when there is no such
 * resource), so the SDK code needs no R class.
 */
public class UIManager {

    /**
     * getIdentifier searches by name, slower than an R field. 0 means no such resource.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Each getter returns 0 for an unknown name. Check for 0 when a name may be missing.
     */
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * @return the text of the string resource with that name
     */
    public static String getString(Context context, String name) {
        // The name must exist: an id of 0 makes getString throw Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }
}
