/*
 * Declares lookup of one setting by its dotted path, and listing of either the overriding settings
 * alone or all resolved settings.
 */
package au.com.obbetix.admin.business.setting;

import au.com.obbetix.admin.view.setting.SettingItem;

import java.util.List;

public interface SettingAdmin {

    public SettingItem lookupSetting(final String settingFullPath);
    
    public List<SettingItem> getAllSettings(final Boolean includeOverridenSettings);
    
}
