/*
 * STAND-IN for the base class of config-data classes of an outside configuration library
 * (au.id.loone.util), which no package registry serves. It keeps only what this project calls: the
 * registry of the config classes loaded so far with the properties each was loaded from, and the
 * binding of those properties onto an instance, which it hands on to Spring's BeanWrapper
 * (names such as "name", "list[0].x", "map[key].attr" and "map[key.with.dots]").
 */
package au.id.loone.util;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;

public abstract class ConfigData {

	/** Its callers iterate it while classes may still be loaded. */
	@SuppressWarnings("rawtypes")
	private static final Map<Class, PropertiesDescriptor> propsMap = new ConcurrentHashMap<Class, PropertiesDescriptor>();

	/**
	 * The config classes loaded so far, each with the properties it was loaded from.
	 */
	@SuppressWarnings("rawtypes")
	public static Map<Class, PropertiesDescriptor> getPropsMap() {
		return propsMap;
	}

	/**
	 * Makes an instance of the class, binds the properties onto it and registers the class.
	 * Properties that name no property of the class are passed over.
	 */
	public static <T extends ConfigData> T load(Class<T> type, Properties props) {
		T data = BeanUtils.instantiateClass(type);
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(data);
		wrapper.setAutoGrowNestedPaths(true);
		wrapper.setPropertyValues(new MutablePropertyValues(props), true, true);
		propsMap.put(type, new PropertiesDescriptor(props));
		return data;
	}

	public static class PropertiesDescriptor {

		private final Properties props;

		public PropertiesDescriptor(Properties props) {
			this.props = props;
		}

		public Properties getProps() {
			return props;
		}
	}
}
