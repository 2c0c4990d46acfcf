package au.com.obbetix.configuration;

import au.id.loone.util.ConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Loads config classes from the override file catalina.home/conf/ifm-config.properties, whose keys
 * are a config class's name, a dot and a property of that class.
 */
public class ConfigurationManager {

	private static final Logger log = Logger.getLogger(ConfigurationManager.class);

	/** Touched only inside the synchronized get. */
	private static final Map<Class<?>, ConfigData> loaded = new HashMap<Class<?>, ConfigData>();

	private ConfigurationManager() {
	}

	/**
	 * The instance of the config class, loaded once from the override file's entries for it.
	 */
	public static synchronized <T extends ConfigData> T get(Class<T> type) {
		ConfigData data = loaded.get(type);
		if (data == null) {
			String prefix = type.getName() + ".";
			Properties overrides = readOverrides();
			Properties props = new Properties();
			for (String key : overrides.stringPropertyNames()) {
				if (key.startsWith(prefix)) {
					props.setProperty(key.substring(prefix.length()), overrides.getProperty(key));
				}
			}
			data = ConfigData.load(type, props);
			loaded.put(type, data);
		}
		return type.cast(data);
	}

	/**
	 * The current value of the setting: read from the config class named by the namespace where
	 * that class exists, else the override file's value, else null.
	 */
	public static Object getCurrentSettingValue(String namespace, String name) {
		try {
			Class<?> type = Class.forName(namespace, false, ConfigurationManager.class.getClassLoader());
			if (ConfigData.class.isAssignableFrom(type)) {
				ConfigData data = get(type.asSubclass(ConfigData.class));
				return PropertyAccessorFactory.forBeanPropertyAccess(data).getPropertyValue(name);
			}
		} catch (ClassNotFoundException e) {
			// not a config class of this application: only the override file can hold it
		} catch (BeansException e) {
			return null;
		}
		return readOverrides().getProperty(namespace + "." + name);
	}

	private static Properties readOverrides() {
		String home = System.getProperty("catalina.home");
		File configFile = new File(home != null && home.length() != 0 ? home + File.separator + "conf" : "conf",
				"ifm-config.properties");
		Properties properties = new Properties();
		if (configFile.exists()) {
			try (InputStream in = new FileInputStream(configFile)) {
				properties.load(in);
			} catch (IOException e) {
				log.error(e, e);
			}
		}
		return properties;
	}
}
