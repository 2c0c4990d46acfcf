/*
 * Reports JVM memory, processor, thread and garbage-collection figures as static reads of Runtime
 * and the management beans. Each call reads the figures afresh, and nothing is cached.
 */
package au.com.obbetix.util;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

/**
 * Figures of the running JVM. Memory figures are whole megabytes as text.
 */
public class RuntimeUtils {

	/**
	 * The int product 1048576 fits easily and widens to long, so the long divisions below stay
	 * exact.
	 */
	private static final long MB = 1024 * 1024;

	private RuntimeUtils() {
	}

	public static String getUsedMemoryDescriptionMb() {
		Runtime runtime = Runtime.getRuntime();
		// Each figure is floored to whole megabytes before subtracting; with 300.2 MB total and
		// 100.7 MB free this gives 300 - 100 = 200, where the exact 199.5 would floor to 199.
		return String.valueOf(runtime.totalMemory() / MB - runtime.freeMemory() / MB);
	}

	public static String getFreeTotalMemoryDescriptionMb() {
		return String.valueOf(Runtime.getRuntime().freeMemory() / MB);
	}

	public static String getAllocatedMemoryDescriptionMb() {
		return String.valueOf(Runtime.getRuntime().totalMemory() / MB);
	}

	public static String getMaximumMemoryDescriptionMb() {
		return String.valueOf(Runtime.getRuntime().maxMemory() / MB);
	}

	public static int getAvailableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static int getNumExecutingThreads() {
		return ManagementFactory.getThreadMXBean().getThreadCount();
	}

	/**
	 * Milliseconds spent in garbage collection, summed over the collectors that report it.
	 */
	public static long getTotalGCTime() {
		long total = 0;
		for (GarbageCollectorMXBean collector : ManagementFactory.getGarbageCollectorMXBeans()) {
			// getCollectionTime returns -1 when a collector cannot report it, so clamping to zero
			// keeps such collectors from lowering the sum.
			total += Math.max(0, collector.getCollectionTime());
		}
		return total;
	}
}
