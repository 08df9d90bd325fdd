package com.obvador.app.platform.util;

/**
 * Where the country selection screen was opened from.
 */
public enum CountrySelectionSource {
    FIRST_LAUNCH,
    CHANGE_COUNTRY
}
