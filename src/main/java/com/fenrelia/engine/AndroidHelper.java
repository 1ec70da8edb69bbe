/*
 * Bridges a Unity game to Android services through static methods. These read bundled assets,
 * report device, display, storage and network details, copy text to the clipboard, save images to
 * the gallery, and drive the SDK's unzip and file-download jobs. Results go back to the engine as
 * strings, or as JSON messages posted with UnitySendMessage to the object named by receiverName.
 * Most methods use the Activity and AssetManager that init stores when the class loads. Asset
 * lookups share a cache of existence results, and download callbacks share one reused JSON object.
 */
package com.fenrelia.engine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.DownLoadCallBack;
import com.sysaro.msdk.entity.DownLoadError;
import com.sysaro.msdk.entity.DownloadInfo;
import com.sysaro.msdk.thirdSdk.unzip.IProgress;
import com.sysaro.msdk.util.FTUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtano.util.device.SODeviceUtils;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

public class AndroidHelper {

	private final String TAG = "DLGroupActivity"; 

	public final static int EOF = -1;
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	/**
	 * Guards init so that only the first call stores an activity; class loading makes that first
	 * call from the static block below.
	 */
	private static boolean isInit = false;

	private static Activity sActivity = null;
	private static AssetManager sAssetManager = null;

	/**
	 * Maps an asset path to a Boolean saying whether it could be opened. isAssetExists and
	 * getAssetBytes both fill it, and only isAssetExists reads it.
	 */
	private static Hashtable mFileTable = new Hashtable();

	static {
		// Runs once when the class loads, so every static method sees the current Unity activity
		// without an explicit init call.
		init(UnityPlayer.currentActivity);
	}

	/**
	 * Takes an Object so callers need not hold an Activity type; a non-Activity argument fails the
	 * cast with ClassCastException.
	 */
	public static void init(Object activity) {
		if (!isInit) {
			sActivity = (Activity) activity;
			sAssetManager = sActivity.getAssets();
			isInit = true;
		}
	}

	/**
	 * Returns the byte count as an int, or -1 when more than Integer.MAX_VALUE bytes were copied;
	 * the data is still fully written in that case.
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException {
		long count = copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	/**
	 * Reads until read returns EOF, writing only the n bytes each read filled, so a short final
	 * chunk is not padded. Neither stream is closed here.
	 */
	public static long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException {
		long count = 0;
		int n = 0;
		while (EOF != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Buffers the whole stream in memory; closing the ByteArrayOutputStream in finally has no
	 * effect on the returned copy.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			copy(input, output);
			return output.toByteArray();
		} finally {
			output.close();
		}
	}

	/**
	 * A cached answer returns at once; otherwise the asset is opened once to test it. With no
	 * AssetManager the result is false and is not cached, so a later call tries again.
	 */
	public static boolean isAssetExists(String assetPath) {
		if (mFileTable.containsKey(assetPath)) {
			return (Boolean) mFileTable.get(assetPath);
		}

		// Starts true and is cleared only when open throws. If open succeeds but close throws,
		// true is returned while the cache records false.
		boolean isExists = true;
		if (sAssetManager != null) {
			InputStream r = null;
			try {
				r = sAssetManager.open(assetPath);
			} catch (Exception ex) {
				isExists = false;
				mFileTable.put(assetPath, false);
			}

			try {
				if (isExists) {
					mFileTable.put(assetPath, true);
					r.close();
				}
			} catch (Exception e) {
				mFileTable.put(assetPath, false);
			}
		} else {
			isExists = false;
		}

		return isExists;
	}

	/**
	 * Returns null when there is no AssetManager or the asset cannot be opened or read. It writes
	 * a cache entry only when the path has none yet, so an earlier result is never replaced.
	 */
	public static byte[] getAssetBytes(String assetPath) {
		byte[] ret = null;
		if (sAssetManager != null) {
			InputStream inputStream = null;
			try {
				inputStream = sAssetManager.open(assetPath);
				ret = toByteArray(inputStream);
				if (!mFileTable.containsKey(assetPath)) {
					mFileTable.put(assetPath, true);
				}
			} catch (Exception ex) {
				if (!mFileTable.containsKey(assetPath)) {
					mFileTable.put(assetPath, false);
				}
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns an empty string both for a missing asset and for bytes that fail to decode as UTF-8,
	 * so callers cannot tell these apart from an empty file.
	 */
	public static String getAssetString(String assetPath) {
        String ret = "";
        byte[] bytes = getAssetBytes(assetPath);
        if (bytes != null) {
        	try {
				ret = new String(bytes, "utf-8");
			} catch (Exception e) {
				ret = "";
			}
        }
        return ret;
	}
	
	
	/**
	 * Each listed Build field adds one digit, its length modulo 10. For example, a board name of
	 * 12 characters adds 2. The UUID's high half is the hash of that digit string and its low half
	 * is the hash of the serial.
	 */
	public static String getUniquePsuedoID() {
		// Device ID built from the lengths of the Build fields
		String m_szDevIDShort = "";
		try {
			m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10); 
		} catch (Exception e) {
		}
		
		// Build.SERIAL is read by reflection
		String serial = null;
		// Build.SERIAL is read through reflection. If this throws, the literal "serial" is hashed
		// instead, so the ID still depends on the Build field lengths.
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();

			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} catch (Exception e) {
			serial = "serial";
		}

		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
				.toString();
	}

	public static String getAndroidId() {
		return SODeviceUtils.acquireDeviceInfo(sActivity).getAndroidID();
	}
	
    /**
     * Returns 1 when the device reports at least one 64-bit ABI and 0 otherwise, an int so the
     * engine side need not map a boolean.
     */
    public static int is64Bit() {
        int is64Bit = 0;
        String[] supported_abis = Build.SUPPORTED_64_BIT_ABIS;
        if(supported_abis != null && supported_abis.length > 0) {
            is64Bit = 1;
        }
        return is64Bit;
    }

	public static String getOpenUDID() {
		return FTUtil.getKid(sActivity);
	}
    /**
     * 检测SD卡是否存在
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Expects JSON with "zipPath" and "updatePath" keys; a missing key reads as empty and stops
     * the call before the SDK is invoked.
     */
    public static void unCompressZip(String JSONStr) {
        JsonObject jsonObject =  Json.parse(JSONStr).asObject();
        String zipFile = jsonObject.getString("zipPath", "");
        String targetPath = jsonObject.getString("updatePath", "");
        if(zipFile.isEmpty()) {
            Log.d("unCompressZip =>", "zipPath is empty");
            return;
        }

        if(targetPath.isEmpty()) {
            Log.d("unCompressZip =>", "zipPath is empty");
            return;
        }

        // Each unzip event becomes a message to the receiver object. Only onStart is posted to the
        // UI thread; the other events send from whatever thread the SDK calls them on.
        SYSARO.unCompressZip(zipFile, targetPath, new IProgress() {
            @Override
            public void onStart(final String data) {
                (sActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage("UnZipOnStart", data);
                    }
                });
            }

            @Override
            public void onProgress(String data) {
                sendMessage("UnZipOnProgress", data);
            }

            @Override
            public void onError(String data) {
                sendMessage("UnZipOnError", data);
            }

            @Override
            public void onDone() {
                sendMessage("UnZipOnFinish", "");
            }
        });
    }

    /**
     * Returns -1 when external storage is not mounted or StatFs fails.
     */
    public static long FreeDiskSpaceInBytes() {
        if (!isSDCardEnable()) {
            return -1;
        }
        long freeSpace = -1;
        try {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long availableBlocks;

            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();

            // Free bytes are block size times available blocks; for example, 4096-byte blocks with
            // 1000 available give 4,096,000.
            freeSpace = blockSize * availableBlocks;
        } catch (Exception e) {
        }
        return freeSpace;
    }

    public static boolean isGoogle() {
        return SYSARO.getInstance().isGoogle();
    }

    public static String getFullLanguage() {
        return FTUtil.getFullLanguage();
    }

    /**
     * Returns width-height-density of the full display, for example "1080-2340-2.75", or an empty
     * string below API 17, where getRealMetrics is unavailable.
     */
    public static String getRealMetrics(){
        DisplayMetrics metrics = new DisplayMetrics();
        int width;
        int height;
        float density;
        String str = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WindowManager) sActivity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealMetrics(metrics);

            width = metrics.widthPixels;
            height = metrics.heightPixels;
            density = metrics.density;

            str = String.format("%d-%d-%s", width, height, String.valueOf(density));
        }

        return str;
    }

	public static String AnoSDKGetReportData(){
		return SYSARO.getInstance().AnoSDKGetReportData();
	}

	public static String AnoSDKGetReportData2(){
		return SYSARO.getInstance().AnoSDKGetReportData2();
	}

    /**
     * 获取当前网络状态的类型
     * 
     * @param CPContext 
     *            上下文
     * @return 链接的类型
     */
    public static int getConnectedType(Context CPContext) {
        if (CPContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) CPContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // Returns the ConnectivityManager type constant of the active network, or -1 when
            // there is no context, no active network, or it is unavailable.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    //获取联网方式
  	public static String getConnectedType() {
        TelephonyManager mTelephonyManager = (TelephonyManager)sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int netType = getConnectedType(sActivity);
        String retStr = "unknown";
        // The -1 from a missing network and any type not listed, such as Ethernet, both leave
        // "unknown".
        switch (netType) {
            case ConnectivityManager.TYPE_WIFI:
                retStr = "Wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                retStr = "Mobile";
                break;
            case -1:
                retStr = "unknown";
                break;
        }
        return retStr;
  	}

    //保存图片到本地相册
    public static int saveToPhotoGallery(String imgPath) {
        int result = 0;
        File imgFile = new File(imgPath);
        String imgExt = "";
        // The extension is the text after the last dot and sets the MIME type; "/sdcard/shot.png"
        // gives "image/png". A path with no dot leaves the type as "image/".
        int idx = imgPath.lastIndexOf('.');
        if (idx > 0) {
            imgExt = imgPath.substring(idx+1);
        }
        if (imgFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imgExt);
            // From Android 10 the gallery entry is created first and the file's bytes are streamed
            // into the Uri it returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later refuse DATA: the picture is named, and its bytes are copied in.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imgFile.getName());
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (InputStream in = new FileInputStream(imgFile);
                     OutputStream out = UnityPlayer.currentActivity.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Before Android 10 the entry points at the existing file through DATA, and no
                // bytes are copied.
                values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
                UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Returns 1 once the file exists and an insert was attempted, even when the copy above
            // printed an IOException; 0 means the file was not found.
            result = 1;
        }
        return result;
    }

    //获取渠道ID
    public static String getChannelId() {
    	// "1" is returned when the manifest lookup throws, including when the app has no meta-data
    	// bundle. A missing RE_YUN_CHANNEL key gives "null" through String.valueOf.
    	String retStr = "1";
    	try {
    		ApplicationInfo appInfo = sActivity.getPackageManager()
    				.getApplicationInfo(sActivity.getPackageName(),
    									PackageManager.GET_META_DATA);

    		retStr = String.valueOf(appInfo.metaData.get("RE_YUN_CHANNEL"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return retStr;
    }

    /**
     * The clipboard is set on the UI thread; the try here covers only posting the Runnable, not
     * work done inside it.
     */
    public static void CopyTextToClipboard(final String text) {
    	try { 
    		sActivity.runOnUiThread(new Runnable() {
	    		@Override 
	    		public void run() {
	    				ClipboardManager clipboard = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Text starting with "http" is stored as a URI clip, so receivers can
                        // treat it as a link; anything else is plain text.
                        if (text.startsWith("http")) {
                            clipboard.setPrimaryClip(ClipData.newRawUri("clipUri", Uri.parse(text)));
                        }else{
                            clipboard.setPrimaryClip(ClipData.newPlainText("clipText", text));
                        }
	    			}
	    	});
    	} catch (Exception e) {
    		e.printStackTrace(); 
    	} 
    }


    /**
     * Names the Unity GameObject that receives every message sent from this class.
     */
    private static String receiverName = "Root";

    /**
     * Shared by all download callbacks and reused between messages. Keys set earlier, such as
     * "speed" or "percent", stay in every later message built from it.
     */
    private static JsonObject downloadObject = Json.object();

    /**
     * Takes a JSON array of DownloadInfo entries, reports files already on disk, and sends the
     * rest to the SDK downloader.
     */
    public static void CreateDownload(String downLoadJsonStr) {
        Type listType = new TypeToken<ArrayList<DownloadInfo>>() {
        }.getType();
        ArrayList<DownloadInfo> downloadArray = new Gson().fromJson(downLoadJsonStr,listType);
        int count = downloadArray.size();
        boolean isPatch = false;
        // First pass only decides whether any target file already exists; when one does, the job
        // is treated as a continuation.
        for (int i = count - 1; i >= 0; i--) {
            DownloadInfo downloadInfo = downloadArray.get(i);
            File file = new File(downloadInfo.getSaveFileStr());
            if (file.exists()) {
                isPatch = true;
                break;
            }
        }
        // Walks from the end so that remove(i) shifts only entries already visited.
        for (int i = count - 1; i >= 0; i--) {
            DownloadInfo downloadInfo = downloadArray.get(i);
            File file = new File(downloadInfo.getSaveFileStr());
            if (file.exists()) {
                // Both branches report the existing size and then drop the entry when the size
                // matches, or delete the partial file so it is fetched again. With fileSize 100
                // and 60 bytes on disk, progress 60/100 is sent and the file is deleted.
                if (downloadInfo.getMd5().length() >= 32) {
                    downloadObject.set("state", "progress").set("current", file.length()).set("total", downloadInfo.getFileSize());
                    UnityPlayer.UnitySendMessage(receiverName, "DownloadProgress", downloadObject.toString() );
                    if (downloadInfo.getFileSize() == file.length()) {
                        downloadArray.remove(i);
                    } else {
                        file.delete();
                    }
                } else {
                    downloadObject.set("state", "progress").set("current", file.length()).set("total", downloadInfo.getFileSize());
                    UnityPlayer.UnitySendMessage(receiverName, "DownloadProgress", downloadObject.toString());
                    if (downloadInfo.getFileSize() == file.length()) {
                        downloadArray.remove(i);
                    } else {
                        file.delete();
                    }
                }
            } else {
                // In a continuation, missing files are dropped from the list rather than fetched.
                // Otherwise a hash shorter than 32 characters is also stored as the xxhash64
                // value.
                if (isPatch) {
                    downloadArray.remove(i);
                } else {
                    if (downloadInfo.getMd5().length() < 32) {
                        downloadInfo.setXxhash64(downloadInfo.getMd5());
                    }
                }
            }
        }
        // When nothing remains to fetch, the finish message is sent straight away and the SDK is
        // not called.
        if (downloadArray.size()==0) {
            sendMessage(Json.object().set("state", "finish").set("name", "COMPLETED").set("exception",""));
            return;
        }

        SYSARO.getInstance().startDownload(downloadArray, new DownLoadCallBack() {
            @Override
            public void onProgress(long current, long total, long speed) {
                // Current is capped at total, so a report of 105 of 100 is sent as 100 of 100.
                long cappedCurrent = Math.min(current, total);

                downloadObject.set("state", "progress").set("current",cappedCurrent).set("speed", speed).set("total", total);
                UnityPlayer.UnitySendMessage(receiverName,"DownloadProgress", downloadObject.toString());

            }

            @Override
            public void onPercent(int i) {

            }

            //更新检查的校验信息
            @Override
            public void onCheckPercent(float percent) {
                Log.d("DLHelper", "onCheckPercent");
                // Percent is sent as a string, unlike the numeric fields in progress messages.
                downloadObject.set("state", "checkPrograss").set("percent", String.valueOf(percent));
                UnityPlayer.UnitySendMessage(receiverName, "OnCheckPercent", downloadObject.toString());
            }

            //在合并文件时显示合并的中文提示
            @Override
            public void onLastMargeFile() {
                Log.i("DLHelper", "onLastMargeFile: 游戏回调->正在合并文件");
                downloadObject.set("state", "marge");
                UnityPlayer.UnitySendMessage(receiverName, "OnLastMargeFile", downloadObject.toString());
            }

            //合并文件后签名文件校验
            @Override
            public void onLastMd5Check() {
                Log.i("DLHelper", "onLastMargeFile: 游戏回调->正在合并文件");
                downloadObject.set("state", "check");
                UnityPlayer.UnitySendMessage(receiverName, "OnLastMd5Check", downloadObject.toString());
            }

            @Override
            public void onConvertProgress(String s, String s1, String s2) {

            }

            @Override
            public void onComplete() {
                Log.i("DLHelper", "onComplete: 游戏回调->下载完成");
                (sActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(Json.object().set("state", "finish").set("name", "COMPLETED").set("exception",""));
                    }
                });
            }

            @Override
            public void onFail(final DownLoadError downLoadError) {
                (sActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject reportJson = Json.object();
                        // FINAL_ERROR ends the job through the same DownloadFinish message as
                        // success, with the error text under "exception". Any other error goes to
                        // OnFail with its numeric value, which leaves room for a retry.
                        if (DownLoadError.FINAL_ERROR.equals(downLoadError)) {
                            reportJson.set("state", "finish").set("name", downLoadError.name()).set("exception", downLoadError.toString());
                            sendMessage(reportJson);
                        } else {
                            reportJson.set("state", "fail").set("name", downLoadError.name()).set("value", downLoadError.getValue());
                            UnityPlayer.UnitySendMessage(receiverName, "OnFail", reportJson.toString());
                        }
                    }
                });
            }

        });

    }

    /**
     * Always calls the receiver's DownloadFinish method; the overload below lets the caller name
     * the method.
     */
    public static void sendMessage(JsonObject json) {
        UnityPlayer.UnitySendMessage(receiverName, "DownloadFinish",json.toString());
    }

    public static void sendMessage(String func,String json) {
        UnityPlayer.UnitySendMessage(receiverName,func,json);
    }

    public static void OnDestroy() {
    }


    /**
     * Fixed answers: no SIM is ever reported, and the operator type is always "unknown".
     */
    public static boolean hasSim() {
        return  false;
    }

    public static String getSubscriptionOperatorType() {
        return "unknown";
    }
}
