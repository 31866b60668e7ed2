/*
 * Reads an installed package's signing certificates through PackageManager. getRawSignature
 * returns the raw Signature array, or null when the package is not found. getSign passes the first
 * signature's bytes to parseSignature. parseSignature decodes them as an X.509 certificate, logs
 * its details and returns the serial number. Both string methods return an empty string when
 * lookup or parsing fails.
 */
package cn.allerix.self.proarchery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Sign {
	public static Signature[] getRawSignature(Context context, String packageName) {
		// An empty or null name is only logged. The lookup below still runs with that name.
		if(packageName == null || packageName.length() == 0) {
			Log.e("Archery", "getSignature, packageName is null");
		}
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if(info != null) {
				Log.e("Archery", "getSignature!!!");
			}
			return info.signatures;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Archery", "NameNotFoundException");
			
		}
		
		return null;
	}
	
	public static String getSign(Context context, String pkgName ) {
		String signNum = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
			.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signer is used, so extra certificates on a multi-signed package are
			// ignored.
			Signature sign = signs[0];
			signNum = parseSignature(sign.toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Stays empty when the package is not found, because the exception is only printed.
		return signNum;	
	}
	
	public static String parseSignature(byte[] signature) {
		String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory
			.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
			.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey =  cert.getPublicKey().toString();
			// The serial number is a BigInteger, so toString gives its decimal digits.
			signNumber = cert.getSerialNumber().toString();
			Log.e("Archery", "signName:" + cert.getSigAlgName());
			Log.e("Archery", "pubKey:" + pubKey);
			Log.e("Archery", "signNumber:" + signNumber);
			Log.e("Archery", "subjectDN:" + cert.getSubjectDN().toString());
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		
		return signNumber;
	}
}
