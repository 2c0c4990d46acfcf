/*
 * Reads application settings as SettingItem name/value pairs. A single lookup splits a dotted path
 * into a namespace and a property name, then asks ConfigurationManager for the current value.
 * Listing either reads ifm-config.properties under the Tomcat home's conf directory, or walks
 * every properties set in ConfigData and resolves each one through ConfigurationManager.
 * Unresolved values are reported as the text "Could not find Property!" instead of null.
 */
package au.com.obbetix.admin.business.setting;

import au.com.obbetix.admin.view.setting.SettingItem;
import au.com.obbetix.configuration.ConfigurationManager;
import au.id.loone.util.ConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SettingAdminImpl implements SettingAdmin {
    
    private final static Logger log = Logger.getLogger(SettingAdminImpl.class);
    
    @Override
    public SettingItem lookupSetting(String settingFullPath) {
        String lookupPropNameVal = null;
        String lookupPropNameNS = null;
        String lookupPropNameName = null;
        
        // Splitting on every dot also cuts inside a subscript such as map[x.y], so the code below
        // counts how many trailing pieces belong to the property name before joining them back.
        String[] nsArr = settingFullPath.split("\\.");
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Number of trailing pieces that form the property name. A plain path keeps 1, so "a.b.c"
        // gives namespace "a.b" and name "c".
        int lookbackCounter = 1;
        if (nsArr.length>=1 && nsArr[nsArr.length-1].contains("]")) {
            // property with array subscript
            int p = nsArr.length -1;
            lookbackCounter=1;
            boolean done=false;
            // Walks back from the last piece, counting each piece passed, until it finds one
            // holding '['. For example, "a.b.map[x.y]" splits into four pieces, stops at "map[x"
            // and leaves the counter at 2.
            for (;p>0 && done!=true;p--) {
                if (nsArr[p].contains("[")) {
                    done=true;
                } else {
                    lookbackCounter++;
                }
            }
        } else if (nsArr.length>=2 && nsArr[nsArr.length-2].contains("]")) {
            // property with array subscript and attribute value
            int p = nsArr.length -2;
            // Starts at 2 because the final piece is an attribute after the subscript, so
            // "a.b.list[0].attr" gives namespace "a.b" and name "list[0].attr".
            lookbackCounter=2;
            boolean done=false;
            for (;p>0 && done!=true;p--) {
                if (nsArr[p].contains("[")) {
                    done=true;
                } else {
                    lookbackCounter++;
                }
            }
        }
        for (int i=0;i<nsArr.length;i++) {
            // Dots go between pieces inside each part. The boundary piece, at index length minus
            // lookbackCounter, starts the name and gets no dot.
            if (i>0 && i<(nsArr.length-lookbackCounter)) { sb.append("."); } else if (i>(nsArr.length-lookbackCounter)) { sb2.append("."); }
            if (i<(nsArr.length-lookbackCounter)) {
                sb.append(nsArr[i]);
            } else {
                sb2.append(nsArr[i]);
            }
        }

        lookupPropNameNS = sb.toString();
        lookupPropNameName = sb2.toString();
         
        Object val = ConfigurationManager.getCurrentSettingValue(lookupPropNameNS, lookupPropNameName);
        if (val != null) {
            lookupPropNameVal = val.toString();
        } else {
            lookupPropNameVal = "Could not find Property!";
        }
        
        return new SettingItem(settingFullPath, lookupPropNameVal);
    }

    @Override
    public List<SettingItem> getAllSettings(Boolean includeOverridenSettings) {
        // Null counts as false, so by default only the entries from the overriding file are
        // listed.
        if (includeOverridenSettings == null || includeOverridenSettings == false) {
            // only load settings in ifm-config.properties - these are the ones actually overriding a default setting
            return readSettingsInConfigFile();
        }
        // build list from all settings i.e. resolving overrides and default settings
        return readAllSettingsIncludeOverriden();
    }
    
    private List<SettingItem> readSettingsInConfigFile() {
        List<SettingItem> result = new ArrayList<SettingItem>();
        File configFile = getConfigFile();
        // A missing file gives an empty list. A read failure is logged, and the list stays empty
        // because loading happens before the loop.
        if (configFile.exists()) {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(configFile)) {
                properties.load(in);
                // stringPropertyNames returns a set, so the order of items is not fixed.
                for (String lookupPropNameName : properties.stringPropertyNames()) 
                {
                    result.add(new SettingItem(lookupPropNameName, properties.getProperty(lookupPropNameName)));
                }
            } catch (IOException e) {
                log.error(e, e);
            }
        }
        
        return result;
    }

    private static File getConfigFile() {
        String loc = getTomcatHomeLocation();
        // Without a catalina.home system property, the file is looked up as
        // conf/ifm-config.properties relative to the working directory.
        if (loc == null || loc.length() == 0) {
            loc = "conf";
        } else {
            loc = loc + File.separatorChar + "conf";
        }
        return new File(loc + File.separatorChar + "ifm-config.properties");
    }

    private static String getTomcatHomeLocation() {
        return System.getProperty("catalina.home");
    }
    
    private List<SettingItem> readAllSettingsIncludeOverriden() {
        List<SettingItem> result = new ArrayList<SettingItem>();
        Map<Class, ConfigData.PropertiesDescriptor> propertiesEntries = ConfigData.getPropsMap();
        for (Map.Entry<Class, ConfigData.PropertiesDescriptor> entry : propertiesEntries.entrySet()) {
            ConfigData.PropertiesDescriptor propDesc = entry.getValue();
            Properties properties = propDesc.getProps();
            for (String lookupPropNameName : properties.stringPropertyNames()) 
            {
                // The class's canonical name serves as the namespace, so item names take the
                // dotted namespace.property form.
                final String lookupPropNameNS = entry.getKey().getCanonicalName();
                Object val = ConfigurationManager.getCurrentSettingValue(lookupPropNameNS, lookupPropNameName);
                String lookupPropNameVal = null;
                if (val != null) {
                    lookupPropNameVal = val.toString();
                } else {
                    lookupPropNameVal = "Could not find Property!";
                }
                result.add(new SettingItem(lookupPropNameNS + "." + lookupPropNameName, lookupPropNameVal));
            }
        }
        
        return result;
    }

}
