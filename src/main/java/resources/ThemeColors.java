package resources;

import android.content.res.Resources;

public final class ThemeColors {
    public static int getColor(final Resources resources, final int id, final Resources.Theme theme) {
        return resources.getColor(id, theme);
    }
}
