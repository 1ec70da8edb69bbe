package com.sysaro.msdk.util;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Facts about the device CPU.
 */
public class CPUUtils {

    /**
     * Number of CPU cores, counted as the cpu0, cpu1, ... entries of /sys/devices/system/cpu; the
     * cores the runtime reports when that folder cannot be read.
     */
    public static int getNumCores() {
        // Matches cpu0, cpu12 and so on, but not entries like cpufreq or cpuidle.
        final Pattern cpuName = Pattern.compile("cpu[0-9]+");
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> cpuName.matcher(name).matches());
        // listFiles gives null when the folder cannot be read.
        if (cpus == null || cpus.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cpus.length;
    }
}
