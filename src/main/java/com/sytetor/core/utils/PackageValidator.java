/*
 * Decides whether another app may browse a media service. Calls from the system uid, from this
 * app's own uid, or from a package signed like the "android" platform package pass at once. Any
 * other caller must have exactly one signing certificate whose Base64 form is in the allow-list
 * read from the allowed_media_browser_callers XML, with its package name listed for that
 * certificate. The constructor builds the certificate map once, and isCallerAllowed only reads it.
 * An empty map rejects every caller that gets past the uid and platform checks.
 */
package com.sytetor.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Base64;

import com.sytetor.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Validates that the calling package is authorized to browse a MediaService.
 *
 * The list of allowed signing certificates and their corresponding package names is defined in
 * res/xml/allowed_media_browser_callers.xml.
 *
 */
public class PackageValidator {

    /**
     * Keyed by whitespace-free Base64 certificate text; each key holds every entry that named it,
     * so one certificate can authorize several packages.
     */
    private final Map<String, ArrayList<CallerInfo>> mValidCertificates;


    public PackageValidator(Context ctx) {
        // Parses the white list of valid clients calling this service
        mValidCertificates = readValidCertificates(ctx.getResources().getXml(R.xml.allowed_media_browser_callers));
    }

    /**
     * Walks the pull events to END_DOCUMENT. Each signing_certificate start tag supplies name,
     * package, release (false when missing) and the certificate as its text body.
     */
    private Map<String, ArrayList<CallerInfo>> readValidCertificates(XmlResourceParser parser) {
        Map<String, ArrayList<CallerInfo>> result = new HashMap<>();

        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("signing_certificate")) {
                    String name = parser.getAttributeValue(null, "name");
                    String packageName = parser.getAttributeValue(null, "package");
                    boolean isRelease = parser.getAttributeBooleanValue(null, "release", false);
                    // Removing whitespace lets a certificate wrapped over several XML lines match
                    // the single-line NO_WRAP Base64 built in isCallerAllowed.
                    String certificate = parser.nextText().replaceAll("\\s|\\n","");
                    CallerInfo info = new CallerInfo(name, packageName, isRelease);
                    ArrayList<CallerInfo> infos = result.get(certificate);
                    // Repeated certificates append to the existing list instead of replacing it.
                    if(infos == null) {
                        infos = new ArrayList<>();
                        result.put(certificate, infos);
                    }
                    Timber.v("Adding allowed caller: "+info.name+" package="
                            +info.packageName+" release="+info.release+" certificate="+certificate);
                    infos.add(info);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or IO error stops reading but keeps the entries collected so far.
            Timber.e(e, "Could not read allowed callers from XML.");
        }

        return result;
    }

    /**
     * @return False if the caller is not authorized to get data from this MediaService.
     */
    public boolean isCallerAllowed(Context ctx, String callingPackage, int callingUid) {
        // Always allow calls from the system or this app.
        if (android.os.Process.SYSTEM_UID == callingUid || android.os.Process.myUid() == callingUid) {
            return true;
        }
        // Allow system signed apps
        if(isPlatformSigned(ctx, callingPackage)) {
            return true;
        }

        // Null when the package manager cannot find the caller's package.
        PackageInfo packageInfo = getPackageInfo(ctx, callingPackage);
        if (packageInfo == null) {
            return false;
        }

        // Callers with several signing certificates are rejected, because only one certificate is
        // looked up.
        if (packageInfo.signatures.length != 1) {
            Timber.v("Caller does not have exactly one signature certificate!");
            return false;
        }

        // The Base64 encoding of the raw certificate bytes must equal a map key exactly.
        String signature = Base64.encodeToString(packageInfo.signatures[0].toByteArray(), Base64.NO_WRAP);

        // Test for known signatures:
        ArrayList<CallerInfo> validCertificate = mValidCertificates.get(signature);
        if (validCertificate == null) {
            Timber.v("Signature for caller "+callingPackage+" is not valid: \n"+signature);
            if (mValidCertificates.isEmpty()) {
                Timber.v("The list of valid certificates is empty. Either your file "
                         +"res/xml/allowed_media_browser_callers.xml is empty or there was an error "
                         +"while reading it. Check previous log messages.");
            }
            return false;
        }

        // The package list is gathered only for the log message below.
        StringBuffer expectedPackages = new StringBuffer();
        for(CallerInfo info : validCertificate) {
            // The package name must match as well as the certificate. The release flag is only
            // logged and plays no part in the decision.
            if(callingPackage.equals(info.packageName)) {
                Timber.v("Valid caller: "+info.name+"  package="+info.packageName+" release="+info.release);
                return true;
            }
            expectedPackages.append(info.packageName).append(' ');
        }

        Timber.v("Caller has a valid certificate, but its package doesn't match any "
                 +"expected package for the given certificate. Caller's package is "
                 +callingPackage+". Expected packages as defined in "
                 +"res/xml/allowed_media_browser_callers.xml are ("+expectedPackages+"). "
                 +"This caller's certificate is: \n"+signature);

        return false;
    }

    /**
     * Checks if the package is signed with the same platform signature
     * @param packageName the package name to check
     */
    private boolean isPlatformSigned(Context ctx, String packageName) {
        // Compares the first signature of the system "android" package with the caller's first
        // signature; a missing or empty signature array on either side means not platform-signed.
        PackageInfo sys = getPackageInfo(ctx, "android");
        if (sys == null || sys.signatures == null || sys.signatures.length == 0)
            return false;

        PackageInfo app = getPackageInfo(ctx, packageName);
        if (app == null || app.signatures == null || app.signatures.length <= 0)
            return false;

        return sys.signatures[0].equals(app.signatures[0]);
    }

    private PackageInfo getPackageInfo(Context ctx, String packageName) {
        PackageInfo pi = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            // GET_SIGNATURES fills PackageInfo.signatures, which both checks above read.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.v("Package manager can't find package: " + packageName);
        }
        return pi;
    }

    /**
     * name and release appear only in log messages.
     */
    private static final class CallerInfo {
        final String name, packageName;
        final boolean release;
        public CallerInfo(String name, String packageName, boolean release) {
            this.name = name;
            this.packageName = packageName;
            this.release = release;
        }
    }
}
