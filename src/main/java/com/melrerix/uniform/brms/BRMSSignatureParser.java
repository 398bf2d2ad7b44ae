/*
 * Reads the signing certificate of an installed package and returns selected X.509 fields as a
 * string map. getSignatureInfos takes the context from BRMSContext, getSignatures picks the
 * PackageManager query by SDK level, and fetchSignatureInfo parses only the first signer returned.
 * Lookup and parse failures yield an empty or partly filled map instead of an exception.
 */
package com.melrerix.uniform.brms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.zip.CRC32;

public class BRMSSignatureParser {
    /**
     * target is a package name. An empty map is returned when there is no context, when the name
     * is null or empty, or when the lookup finds no signers.
     */
    public static HashMap<String, String> getSignatureInfos(String target){
        HashMap<String, String> ret = new HashMap<>();
        Context context = BRMSContext.getContext();
        if (context == null){
            return ret;
        }
        Signature[] sgs = getSignatures(context, target);
        if (sgs != null && sgs.length > 0){
            // Only index 0 is used, so any further signers are ignored.
            return fetchSignatureInfo(sgs[0].toByteArray());
        }
        return ret;
    }

    private static HashMap<String, String> fetchSignatureInfo(byte[] certBytes)
    {
        HashMap<String, String> infos = new HashMap<>();
        // Parse failures are swallowed, and keys put before the failure stay in the map.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(certBytes));

            infos.put("algorithm", cert.getSigAlgName());
            // The validity bounds are stored as epoch milliseconds in decimal.
            infos.put("not_before", String.valueOf(cert.getNotBefore().getTime()));
            infos.put("not_after", String.valueOf(cert.getNotAfter().getTime()));
            infos.put("version", String.valueOf(cert.getVersion()));
            // The serial is stored in lowercase hex, so 255 becomes "ff".
            infos.put("serial", cert.getSerialNumber().toString(16));
            String publicKeyHash = getSignatureCrc32(cert.getPublicKey().getEncoded(),
                    0, cert.getPublicKey().getEncoded().length);
            infos.put("public_key_hash", "" + publicKeyHash);
        } catch (Exception ignored) {
        }
        return infos;
    }

    private static String getSignatureCrc32(final byte[] byteArray,
                                            final int offset, final int length) {
        // The CRC32 value is unsigned 32-bit held in a long. Long.toHexString drops leading zeros,
        // so 0x0000abcd yields "abcd", not "0000abcd".
        final CRC32 crc32 = new CRC32();
        crc32.update(byteArray, offset, length);
        return Long.toHexString(crc32.getValue());
    }

    //TODO 可以缓存下来，所有检测都用这个值
    private static Signature[] getSignatures(final Context context, final String packageName) {
        // A null or empty name gives null, which getSignatureInfos treats as no signers.
        if (packageName == null || packageName.length() == 0) {
            return null;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return getSignaturesAboveAndroidP(context, packageName);
        } else {
            return getSignaturesBelowAndroidP(context, packageName);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static Signature[] getSignaturesAboveAndroidP(Context context, String packageName) {
        // The SDK check is repeated so the method is guarded even when called directly, since
        // signingInfo exists only from API 28.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            // If the package info or its signingInfo is missing, null is returned.
            return (pi == null || pi.signingInfo == null) ? null : pi.signingInfo.getApkContentsSigners();
        } catch (final Exception e) {
            // A missing package (NameNotFoundException) or any other error gives null.
            return null;
        }
    }

    private static Signature[] getSignaturesBelowAndroidP(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            @SuppressLint("PackageManagerGetSignatures")
            final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return (pi == null ? null : pi.signatures);
        } catch (final Exception e) {
            return null;
        }
    }
}
