package com.sysaro.msdk.conf;

/**
 * Version of this SDK, sent with every request and written into the saved account file.
 */
public class SYSAROInfo {

    public static final String SDK_VERSION = "3.1.0";

    /**
     * The integer form of the version; keep it in step with SDK_VERSION.
     */
    public static final int SDK_CODE = 6;
}
