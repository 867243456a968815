/*
 * Holds one SharedPreferences object and one editor in static fields so that MainActivity's
 * helpers can share them. Each helper sets both before reading them, so the values last only until
 * the next setter call.
 */
package controls.gesture.homebar.haaps.com.homebar;

import android.content.SharedPreferences;

public final class PreferenceHolder {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static final SharedPreferences getPreferences() {
        return preferences;
    }

    public static final void setEditor(SharedPreferences.Editor newEditor) {
        editor = newEditor;
    }

    public static final void setPreferences(SharedPreferences newPreferences) {
        preferences = newPreferences;
    }

    public static final SharedPreferences.Editor getEditor() {
        return editor;
    }

}
