/*
 * Copies remote configuration into shared preferences, using the fields declared on
 * AppCloudSettings as the schema. applyRemoteSettings first writes the current value of each
 * public boolean, float or String field as a default, then overwrites the keys whose name matches
 * a received item, converting its text to the field's type, and commits everything in one apply.
 * Items with unknown keys are dropped, and a failed conversion is logged and leaves the default in
 * place.
 */
package com.obvador.app.platform.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.ConfigItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

public class SettingsLoader {

    private static final String TAG = SettingsLoader.class.getSimpleName();

    /**
     * Null or empty input writes nothing, not even the defaults.
     */
    public static void applyRemoteSettings(final List<ConfigItem> settings) {
        if (settings != null && !settings.isEmpty()) {
            final Field[] fields = AppCloudSettings.class.getDeclaredFields();

            // Keyed by field name, non-public fields included, so an item matching a non-public
            // field is still written.
            final HashMap<String, Field> mapping = indexFieldsByName(fields);

            final SharedPreferences.Editor editor = AppPreferences.getEditor();

            // Defaults go on the same editor before the items, so an item with the same key
            // replaces its default within the single commit.
            writePublicFields(fields, editor);

            for (final ConfigItem item : settings) {
                if (mapping.containsKey(item.key)) {
                    writeConfigItem(editor, item, mapping.get(item.key));
                }
            }

            editor.apply();
        }
    }

    /**
     * Writes the current values of all the public fields to {@link SharedPreferences}.
     */
    private static void writePublicFields(final Field[] fields,
            final SharedPreferences.Editor editor) {

        for (final Field field : fields) {
            if (Modifier.isPublic(field.getModifiers())) {
                try {
                    if (field.getType().equals(boolean.class)) {
                        // The Field object is passed as the instance argument, which reflection
                        // ignores for static fields; types other than boolean, float and String
                        // are not written.
                        editor.putBoolean(field.getName(), field.getBoolean(field));
                    } else if (field.getType().equals(float.class)) {
                        editor.putFloat(field.getName(), field.getFloat(field));
                    } else if (field.getType().equals(String.class)) {
                        editor.putString(field.getName(), (String) field.get(field));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception for MB setting : " + field.getName(), e);
                }
            }
        }
    }

    private static HashMap<String, Field> indexFieldsByName(final Field[] fields) {
        final HashMap<String, Field> hashMap = new HashMap<>();
        for (final Field field : fields) {
            hashMap.put(field.getName(), field);
        }

        return hashMap;
    }

    private static void writeConfigItem(final SharedPreferences.Editor editor,
            final ConfigItem item, final Field field) {

        try {
            if (field.getType().equals(boolean.class)) {
                // parseBoolean yields true only for "true" in any letter case, so "yes" or "1"
                // store false.
                editor.putBoolean(field.getName(), Boolean.parseBoolean(item.value));
            } else if (field.getType().equals(float.class)) {
                // Text such as "1,5" throws NumberFormatException, which is logged, and the
                // default written earlier stays.
                editor.putFloat(field.getName(), Float.parseFloat(item.value));
            } else if (field.getType().equals(String.class)) {
                editor.putString(field.getName(), item.value);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception for MB setting : " + field.getName(), e);
        }

    }
}
