/*
 * Static helpers that read package, signing and device data through the Android PackageManager,
 * TelephonyManager and Build, using the Context returned by ContextUtil. Lookups that need a
 * Context return null, -1 or false when none is available. getInstalledPackageSignature finds an
 * installed package's APK path and passes it to getJarSignature. getJarSignature reads the
 * certificates in that archive and reduces them to two hashCode values. The only shared state is
 * the cached id kept by getUUID.
 */
package cc.evrotra.online.bukalive.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import buka.tv.utils.strings.StringUtil;
import buka.tv.utils.LogUtil;
import buka.tv.utils.ContextUtil;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtil {

	static final String TAG = "BukaLibPackageUtil";

	/**
	 * Resolves PackageInfo for packageName, or for this app when the name is null or empty;
	 * returns null when there is no Context or the package is not found, with the failure logged.
	 */
	private static PackageInfo getPackageInfo(String packageName) {
		Context context = ContextUtil.getContext();
		PackageInfo packageInfo = null;
		if (null != context) {
			if (StringUtil.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			PackageManager packageManager = context.getPackageManager();
			try {
				packageInfo = packageManager.getPackageInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.error(TAG, e);
			}
		}
		return packageInfo;
	}

	/**
	 * 获取本APP的VersionCode
	 */
	public static int getVersionCode() {
		PackageInfo pInfo = getPackageInfo(null);
		// -1 marks a failed lookup, since an installed package's versionCode is not negative.
		return (null == pInfo) ? -1 : pInfo.versionCode;
	}

	/**
	 * 获取本APP的VersionName
	 */
	public static String getVersionName() {
		PackageInfo pInfo = getPackageInfo(null);
		return (null == pInfo) ? null : pInfo.versionName;
	}

	/**
	 * Returns false when there is no Context or the package is not installed; otherwise defers to
	 * the PackageInfo overload.
	 */
	public static boolean isThirdPartyApp(String packageName) {
		boolean isThird = false;
		Context c = ContextUtil.getContext();
		if (null != c) {
			PackageManager pm = c.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				isThird = isThirdPartyApp(packageInfo);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.error(TAG, e);
			}
		}
		return isThird;
	}

	public static boolean isThirdPartyApp(PackageInfo packageInfo) {
		// True for apps without FLAG_SYSTEM, and also for system apps that were updated
		// (FLAG_UPDATED_SYSTEM_APP), so an updated preinstalled app counts as third-party.
		return (null != packageInfo
				&& null != packageInfo.applicationInfo
				&& ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
		);
	}

	/**
	 * Returns "hash(publicKeyHex),hash(signatureHex)" for the certificates in the archive's
	 * META-INF RSA/DSA blocks, or null when path is null or nothing was read; zip I/O errors
	 * propagate.
	 */
	public static String getJarSignature(String path) throws Exception {
		String result = null;
		if (null != path) {
			String signature = "", pkSignature = "";
			ZipFile zipFile = new ZipFile(path);
			try {
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			List<ZipEntry> zipEntries = new ArrayList<ZipEntry>();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = enumeration.nextElement();
				String zipEntryName = zipEntry.getName();
				// Only the PKCS#7 signature block files carry the certificates; the .SF and
				// MANIFEST.MF entries are ignored.
				if (zipEntryName.startsWith("META-INF/")
						&& (zipEntryName.endsWith(".RSA") || zipEntryName.endsWith(".DSA"))) {
					zipEntries.add(zipEntry);
				}
			}
			// Entries are concatenated in list order, so sorting by name makes the result
			// independent of their order in the zip.
			Collections.sort(zipEntries, new Comparator<ZipEntry>() {
				@Override
				public int compare(ZipEntry lhs, ZipEntry rhs) {
					return (null != lhs && null != rhs) ? lhs.getName().compareToIgnoreCase(rhs.getName()) : 0;
				}
			});
			for (ZipEntry zipEntry : zipEntries) {
				InputStream inputStream = zipFile.getInputStream(zipEntry);
				try {
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
					// Each block is parsed as a PKCS7 cert path; every X.509 certificate adds its
					// key bytes to pkSignature and its signature bytes to signature.
					for (Certificate certificate : certificateFactory.generateCertPath(inputStream, "PKCS7").getCertificates()) {
						if (certificate instanceof X509Certificate) {
							X509Certificate x509Certificate = (X509Certificate) certificate;
							StringBuilder storeMD5 = new StringBuilder();
							storeMD5.setLength(0);
							for (byte b : getPKBytes(x509Certificate.getPublicKey())) {
								// %02X prints a negative Byte as unsigned, e.g. -1 becomes "FF"
								// and 10 becomes "0A".
								storeMD5.append(String.format("%02X", Byte.valueOf(b)));
							}
							pkSignature += storeMD5.toString();
							storeMD5.setLength(0);
							for (byte b : x509Certificate.getSignature()) {
								storeMD5.append(String.format("%02X", Byte.valueOf(b)));
							}
							signature += storeMD5.toString();
						}
					}
				} catch (CertificateException e) {
					// An unparseable block is logged and skipped, and the remaining entries are
					// still read.
					LogUtil.error(TAG, e);
				}
				inputStream.close();
			}
			} finally {
				zipFile.close();
			}
			// Both strings must be non-empty, otherwise null is returned instead of a half-filled
			// pair.
			if (!(TextUtils.isEmpty(pkSignature) || TextUtils.isEmpty(signature))) {
				result = hashCode(pkSignature) + "," + hashCode(signature);
			}
		}
		return result;
	}

	/**
	 * Uses the RSA modulus or the DSA public value y as the key bytes; other key types give null.
	 */
	private static byte[] getPKBytes(PublicKey publicKey) {
		byte[] signature = null;
		if (publicKey instanceof RSAPublicKey) {
			signature = ((RSAPublicKey) publicKey).getModulus().toByteArray();
		} else if (publicKey instanceof DSAPublicKey) {
			signature = ((DSAPublicKey) publicKey).getY().toByteArray();
		}
		return signature;
	}

	/**
	 * Same formula as String.hashCode: sum of char[i]*31^(n-1-i), wrapping on int overflow; null
	 * gives 0.
	 */
	public static int hashCode(String value) {
		int h = 0;
		if (value != null) {
			int endIndex = 0 + value.length();
			char val[] = new char[value.length()];
			value.getChars(0, value.length(), val, 0);
			for (int i = endIndex - 1, off = 1, base = 0; i >= base; i--,
					off = (off << 5) - off) {
				// off is multiplied by 31 each step ((off<<5)-off). For "ab": 'b'(98)*1 +
				// 'a'(97)*31 = 3105.
				h += val[i] * off;
			}
		}
		return h;
	}

	/**
	 * Signature of an installed package, computed from its APK at sourceDir; any failure,
	 * including an unknown package, is logged and yields null.
	 */
	public static String getInstalledPackageSignature(String packageName) {
		String result = null;
		Context c = ContextUtil.getContext();
		if (null != c) {
			PackageManager pm = c.getPackageManager();
			try {
				result = PackageUtil.getJarSignature(pm
						.getApplicationInfo(packageName,
								PackageManager.GET_SIGNATURES).sourceDir);
			} catch (Exception e) {
				LogUtil.error(TAG, e);
			}
		}
		return result;
	}

	/**
	 * Builds a Resources object for an APK file that is not installed, using this app's Context;
	 * returns null without a Context, and reflection errors propagate.
	 */
	public static Resources getAPKResources(String apkPath) throws Exception {
		Resources resources = null;
		Context c = ContextUtil.getContext();
		if (null != c) {
			Class<?> AssetManagerClass = Class
					.forName("android.content.res.AssetManager");
			// AssetManager's no-arg constructor and addAssetPath are reached by reflection so the
			// APK path can be registered as an asset source.
			Object AssetManager = AssetManagerClass.getConstructor(
					(Class[]) null).newInstance((Object[]) null);
			AssetManagerClass.getDeclaredMethod(
					"addAssetPath", String.class).invoke(AssetManager, apkPath);
			Class<Resources> ResourcesClass = Resources.class;
			Resources superRes = c.getResources();
			// The new Resources takes the host's display metrics and configuration, so qualifiers
			// resolve for the current screen and locale.
			resources = ResourcesClass.getConstructor(
					AssetManager.getClass(),
					superRes.getDisplayMetrics().getClass(),
					superRes.getConfiguration().getClass()).newInstance(
					AssetManager, superRes.getDisplayMetrics(),
					superRes.getConfiguration());
		}
		return resources;
	}

	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;
		try {
			imei = tm.getDeviceId();
			// Null, empty or all-zero device ids fall back to Build.SERIAL, as does a
			// SecurityException when the permission is missing.
			if (imei == null || imei.equals("") || onlyContainZero(imei)) {
				imei = android.os.Build.SERIAL;
			}
		} catch (SecurityException se) {
			imei = android.os.Build.SERIAL;
		}
		return imei;
	}

	private static boolean onlyContainZero(String src) {
		// Empty input returns false, so an empty id is caught by the separate equals("") check.
		if (src == null || src.length() == 0) {
			return false;
		}
		boolean result = true;
		char[] chs = src.toCharArray();
		for (char c : chs) {
			if (c != '0') {
				result = false;
				break;
			}
		}
		return result;
	}

    public static int getSdkVersionCode(){
        return Build.VERSION.SDK_INT;
    }
	
	/**
	 * 获取本APP的版本名
	 */
	public static String getDeviceInfo(){
		Context context = ContextUtil.getContext();
		// Returned when the version lookup throws; a null versionName is passed through as is.
		String sdkVersion = "000000";
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			sdkVersion = pkgInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return sdkVersion;
	}
	
	/**
	 * 返回系统硬件信息
	 */
	public static String getHardware(){
		return "CPU_ABI: " + Build.CPU_ABI + ", DISPLAY: " + Build.DISPLAY + ", BOARD: " + Build.BOARD;
	}
	public static String getOS(){
		return "Android "+ Build.VERSION.RELEASE;
	}
	
	/**
	 * Per-process cache; a new id is generated only while it is null or empty.
	 */
	private static String CURRENT_UUID;
	
	public static String getUUID(){

		if(StringUtil.isEmpty(CURRENT_UUID)){
			UUID uuid=UUID.randomUUID();
			CURRENT_UUID=uuid.toString();
			// Drops the four hyphens at positions 8, 13, 18 and 23 of the 36-character UUID,
			// leaving 32 hex characters.
			CURRENT_UUID = CURRENT_UUID.substring(0, 8)+CURRENT_UUID.substring(9, 13)+
					CURRENT_UUID.substring(14, 18)+CURRENT_UUID.substring(19, 23)+CURRENT_UUID.substring(24);
		}
	    return CURRENT_UUID;
	}
	
	public static String getOsInformation() {
		
		String os_info = "";
		os_info += "Product: " + Build.PRODUCT + "\n";
		// Each value ends with a newline and the next label starts with ", ", so lines after the
		// first begin with a comma.
		os_info += ", CPU_ABI: " + Build.CPU_ABI + "\n";
		os_info += ", TAGS: " + Build.TAGS + "\n";
		os_info += ", VERSION_CODES.BASE: "
				+ VERSION_CODES.BASE + "\n";
		os_info += ", MODEL: " + Build.MODEL + "\n";
		os_info += ", SDK: " + Build.VERSION.SDK + "\n";
		os_info += ", VERSION.RELEASE: "
				+ Build.VERSION.RELEASE + "\n";
		os_info += ", DEVICE: " + Build.DEVICE + "\n";
		os_info += ", DISPLAY: " + Build.DISPLAY + "\n";
		os_info += ", BRAND: " + Build.BRAND + "\n";
		os_info += ", BOARD: " + Build.BOARD + "\n";
		os_info += ", FINGERPRINT: " + Build.FINGERPRINT + "\n";
		os_info += ", ID: " + Build.ID + "\n";
		os_info += ", MANUFACTURER: "
				+ Build.MANUFACTURER + "\n";
		os_info += ", USER: " + Build.USER + "\n";
		return os_info;
	}
}
