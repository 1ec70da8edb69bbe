package com.sysaro.msdk.thirdSdk.unzip;

/**
 * Listener for unzip progress. onStart and onProgress receive the target file name.
 */
public interface IProgress {

    /**
     * callback for starting
     * @param file the target file
     */
    public void onStart(String file);

    /**
     * callback in process
     * @param file the target file
     */
    public void onProgress(String file);

    /**
     * callback on done
     */
    public void onDone();

    /**
     * callback on error
     * @param msg error message
     */
    void onError(String msg);

}
