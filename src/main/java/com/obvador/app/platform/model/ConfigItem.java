/*
 * A single key/value setting, scoped by app, country and setting type, with a default flag.
 */
package com.obvador.app.platform.model;

public class ConfigItem {
    public int id;
    public String key;
    public String value;
    public int appId;
    public int countryId;
    public int settingTypeId;
    public boolean isDefault;
}
