/*
 * Each choice is a boolean in SettingsPreferences under a fixed prefix plus the channel or
 * category name. TV and radio favourites with the same name therefore stay separate, while a
 * category name has one key shared by both lists.
 */
package utils;

import lb.SettingsPreferences;

/**
 * The list screens' stored choices: favourite channels (by name, kept apart for TV and radio), the selected
 * categories and whether only favourites are shown.
 */
public class PreferencesManager {

    private static final String TV_FAVORITE_KEY = "KEY_FAVORITE_TV_";
    private static final String RADIO_FAVORITE_KEY = "KEY_FAVORITE_RADIO_";
    private static final String CATEGORY_KEY = "KEY_CATEGORY_SELECTED_";
    private static final String SHOWING_FAVORITES_KEY = "KEY_SHOWING_FAVORITES";

    /**
     * Every reader goes through here with its own default: false for favourites and for the
     * favourites mode, true for categories.
     */
    private static boolean get(String key, boolean defaultValue) {
        return SettingsPreferences.getInstance().getValue(key, Boolean.class, defaultValue);
    }

    public static boolean isTvFavorite(String channelName) {
        // For example, a channel named X is stored under KEY_FAVORITE_TV_X.
        return get(TV_FAVORITE_KEY + channelName, false);
    }

    public static void setTvFavorite(String channelName, boolean favorite) {
        SettingsPreferences.getInstance().setValue(TV_FAVORITE_KEY + channelName, favorite);
    }

    public static boolean isRadioFavorite(String channelName) {
        return get(RADIO_FAVORITE_KEY + channelName, false);
    }

    public static void setRadioFavorite(String channelName, boolean favorite) {
        SettingsPreferences.getInstance().setValue(RADIO_FAVORITE_KEY + channelName, favorite);
    }

    /**
     * Every category is selected until the filter dialog stores otherwise.
     */
    public static boolean isCategorySelected(String categoryName) {
        return get(CATEGORY_KEY + categoryName, true);
    }

    public static void setCategorySelected(String categoryName, boolean selected) {
        SettingsPreferences.getInstance().setValue(CATEGORY_KEY + categoryName, selected);
    }

    public static boolean isShowingFavorites() {
        return get(SHOWING_FAVORITES_KEY, false);
    }

    /**
     * One flag serves both lists, so turning it on from the TV tab also applies on the radio tab.
     */
    public static void setShowingFavorites(boolean showing) {
        SettingsPreferences.getInstance().setValue(SHOWING_FAVORITES_KEY, showing);
    }
}
