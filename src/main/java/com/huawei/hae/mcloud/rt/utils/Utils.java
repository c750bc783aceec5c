/*
 * Static helpers for app packages and files: an MD5 hex digest of a file, the signing certificates
 * of a jar or APK and their comparison, dotted version comparison, stream-to-text reading, and
 * lookups of the app's name, version and asset bundle file names. The methods are independent,
 * except that collectCertificates reads entries through loadCertificates and getAppName parses its
 * meta-data through getDataByServiceProviderName. Most of them log or swallow failures and return
 * null, 0 or an empty value instead of throwing.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Utils {
	private static final String TAG = "Utils";

	public static String calculateMD5(File file) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			LogTools.getInstance().e(TAG, "Exception while getting digest", e);
			return null;
		}

		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LogTools.getInstance().e(TAG, "Exception while getting FileInputStream", e);
			return null;
		}

		byte[] buffer = new byte[8192];
		try {
			int read;
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			// The digest is read as a positive number and printed in base 16, which drops leading
			// zeros; padding to 32 characters restores them, so a digest starting with byte 0x0a
			// gives "0a..." rather than "a...".
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(0x10);
			output = String.format("%32s", output).replace(' ', '0');
			return output;
		} catch (IOException e) {
			LogTools.getInstance().e(TAG, "calculateMD5 have an exception:", e);
			return null;
		} finally {
			IOUtils.closeSilently(is);
		}
	}

	@SuppressWarnings("deprecation")
	public static Signature[] collectCertificates(File file){
		byte[] readBuffer = new byte[8192];
		Signature[] signs = null;
		try {
			final String path = file.getAbsolutePath();
			JarFile jarFile = new JarFile(path);
			Certificate[] certs = null;
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				final JarEntry jarEntry = entries.nextElement();
				// Directories and everything under META-INF are skipped, so only content entries
				// must be signed.
				if (jarEntry.isDirectory() || jarEntry.getName().startsWith("META-INF/"))
					continue;
				final Certificate[] pubKeys = loadCertificates(jarFile, jarEntry, readBuffer);
				// A single entry without certificates makes the whole file count as unsigned.
				if (pubKeys == null) {
					jarFile.close();
					return null;
				}

				// Every later entry must carry the same set as the first one: each certificate of
				// the first set must appear in the entry's set and the counts must match, in any
				// order.
				if (certs != null) {
					for (int i = 0; i < certs.length; i++) {
						boolean verified = false;
						for (int j = 0; j < pubKeys.length; j++) {
							if (certs[i] != null && certs[i].equals(pubKeys[j])) {
								verified = true;
								break;
							}
						}
						if (!verified || certs.length != pubKeys.length) {
							jarFile.close();
							return null;
						}
					}
				} else {
					certs = pubKeys;
				}
			}
			jarFile.close();

			// A jar with no content entries leaves certs null and returns null, as does any read
			// or encoding failure caught below.
			if (certs != null && certs.length > 0) {
				final int N = certs.length;
				signs = new Signature[certs.length];
				for (int i = 0; i < N; i++) {
					signs[i] = new Signature(certs[i].getEncoded());
				}
			} else {
				return null;
			}
		} catch (CertificateEncodingException e) {
			signs = null;
		} catch (IOException e) {
			signs = null;
		} catch (RuntimeException e) {
			signs = null;
		}
		return signs;
	}

	/**
	 * Compares position by position, so the same signatures in a different order count as
	 * different; two empty arrays are equal.
	 */
	public static boolean compareSignature(Signature[] s1, Signature[] s2) {
		if (s1 == null || s2 == null || s1.length != s2.length) {
			return false;
		}

		for (int i = 0; i < s1.length; i++) {
			if (!s1[i].equals(s2[i])) {
				return false;
			}
		}

		return true;
	}

	/***
	 * 比较版本号
	 * 
	 * @param s1
	 *            first version
	 * @param s2
	 *            second version
	 * @return 3种情况 : 1(s1 > s2) 0(s1=s2), -1(s1 < s2)
	 * */
	public static int compareVersion(String s1, String s2) {
		if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
			return 0;
		} else if (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
			return -1;
		} else if (!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
			return 1;
		} else {
			// Splits on literal dots. If s1's segment fails to parse, both values stay -1, so
			// "1.a" equals "1.b" there; if only s2's fails, d stays -1 and s1 wins, so "1.0" beats
			// "1.x".
			String[] os1 = s1.split("\\.");
			String[] os2 = s2.split("\\.");

			for (int i = 0; i < Math.min(os1.length, os2.length); i++) {
				int s = -1;
				int d = -1;
				
				try {
					s = Integer.valueOf(os1[i]);
					d = Integer.valueOf(os2[i]);
				} catch (Exception e) {
					// ignore
				}
				if (s > d) {
					return 1;
				} else if (s < d) {
					return -1;
				}
			}
			// Only when every shared segment is equal does the segment count decide, so "1.10" is
			// higher than "1.2.0" and "1.2.0" higher than "1.2".
			if (os1.length < os2.length) {
				return -1;
			} else if (os1.length > os2.length) {
				return 1;
			}
		}

		return 0;
	}

	public static String convertStreamToString(InputStream is) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			isr = new InputStreamReader(is, "utf-8");
			reader = new BufferedReader(isr);
			String line = null;
			// Line breaks are dropped when joining, so text with the lines "a" and "b" yields
			// "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The caller's stream is closed here as well, so it cannot be reused after this call.
			IOUtils.closeSilently(isr);
			IOUtils.closeSilently(reader);
			IOUtils.closeSilently(is);
		}
		return sb.toString();
	}

	/**
	 * 根据创建包时的serviceProviderName，返回applicationName ：如果有则返回，
	 * 无则用框架默认的appcation_name替代，都没有则返回""
	 * */
	public static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			String name = packageInfo.applicationInfo.metaData != null
					? packageInfo.applicationInfo.metaData.getString("com.huawei.hae.mcloud.SERVICE_PROVIDER", null) : null;
			// A meta-data value such as "Mail=1,Chat=2" becomes a HashMap; with several pairs,
			// which key comes first depends on HashMap iteration order, not on the order in the
			// string.
			HashMap<String, String> map = getDataByServiceProviderName(name);
			String[] keys = map.keySet().toArray(new String[0]);
			if (keys != null && keys.length > 0 && !TextUtils.isEmpty(keys[0])) {
			    return keys[0];
			}
			
			// Without the meta-data key, or with an empty first key, the application label is
			// used; any failure leaves the empty string.
			CharSequence chars = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
			if (!TextUtils.isEmpty(chars)) {
			    appName = String.valueOf(chars);
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getAppName have an exception: ", e);
		}

		return appName;
	}

	public static int getAppVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionName = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			versionName = packInfo.versionCode;
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getAppVersionCode have an exception: ", e);
		}

		return versionName;
	}

	/**
	 * 把带 “=” 和 “,”的Str串转换成Map 其中"="两边分别是Pair中的key和value， ","是各Pair间的分隔符
	 **/
	public static HashMap<String, String> getDataByServiceProviderName(String serviceProviderName) {
		HashMap<String, String> pairs = new HashMap<String, String>();
		if (serviceProviderName != null) {
			serviceProviderName = serviceProviderName.trim();
			// Only the whole string is trimmed, so spaces after a comma stay in the next key.
			// "a=x,b" gives a to x and b to null, and "a=x=y" keeps only x.
			String[] endPactStr = serviceProviderName.split(",");
			for (String str : endPactStr) {
				String[] idNames = str.split("=");
				if (idNames.length > 1) {
					pairs.put(idNames[0], idNames[1]);
				} else {
					pairs.put(idNames[0], null);
				}
			}
		}
		return pairs;
	}
	
	public static String getPredefinedBundleName(final Context context, final String bundleName) {
		AssetManager assetManager = context.getApplicationContext().getAssets();
		String bundleSuffix = null;
		try {
			String[] bundlesArr = assetManager.list("bundles");
			if (bundlesArr != null) {
				for (int i = 0; i < bundlesArr.length; i++) {
					String name = bundlesArr[i];
					// Matches on the name before the last dot, so for bundleName "foo" the asset
					// "foo.apk" is returned whole; names without a dot are skipped, and null means
					// no match or a listing failure.
					if (name != null && name.lastIndexOf(".") >= 0
							&& name.substring(0, name.lastIndexOf(".")).equals(bundleName)) {
						bundleSuffix = name;
						break;
					}
				}
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "extractAllAssetsBundles have IOException: ", e);
		}
		return bundleSuffix;
	}

	public static String getVersionName(Context context) {
		// Only a missing package is caught; the result is null then, or when no version name is
		// set.
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
		try {
			// We must read the stream for the JarEntry to retrieve
			// its certificates.
			InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
			while (is.read(readBuffer, 0, readBuffer.length) != -1) {
				// not using
			}
			is.close();
			return je != null ? je.getCertificates() : null;
		} catch (IOException e) {
		} catch (RuntimeException e) {
		}
		// Any read or runtime failure ends here, and collectCertificates then treats the entry as
		// unsigned.
		return null;
	}

}
