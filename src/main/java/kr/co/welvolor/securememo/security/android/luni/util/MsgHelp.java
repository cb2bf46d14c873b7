/*
 * loadBundle caches bundles per resource name behind soft references, and setLocale performs the
 * actual load. The getString methods look up a key in that bundle, and format substitutes
 * single-digit {n} placeholders. A missing bundle or key never makes getString throw; the key text
 * is used instead.
 */
package kr.co.welvolor.securememo.security.android.luni.util;

import java.lang.ref.SoftReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class MsgHelp {
    /**
     * Keyed by bundle resource name; it is created lazily and touched only inside the synchronized
     * loadBundle.
     */
    private static HashMap<String, SoftReference<ResourceBundle>> sRefMap = null;

    /**
     * args must be non-null because its length is read at once; null elements print as <null>.
     */
    public static String format(String msg, Object[] args) {
        int i, begin = 0, next;
        int argsLength = args.length;
        StringBuilder result = new StringBuilder(msg.length() + argsLength * 20);
        String[] argStrings = new String[argsLength];
        for (i = 0; i < argsLength; i++) {
            if (args[i] == null) {
                argStrings[i] = "<null>"; //$NON-NLS-1$
            } else {
                argStrings[i] = args[i].toString();
            }
        }
        for (int end = msg.indexOf('{', 0); end >= 0; end = next) {
            // A backslash before '{' emits a literal '{', e.g. the four characters \{0} become
            // {0}.
            if (end != 0 && msg.charAt(end - 1) == '\\') { // check for backslash
                if (end != 1) {
                    result.append(msg.substring(begin, end - 1));
                }
                result.append('{');
                end = end + 1;
            } else if (end > msg.length() - 3) {
                // too short for a "{n}" placeholder
                result.append(msg.substring(begin, msg.length()));
                end = msg.length();
            } else {
                // Only one digit is read, so {10} is no placeholder, and Character.digit gives -1
                // for a non-digit; e.g. format("a{0}b{1}", ["x"]) gives "axb<missing argument>".
                byte nextChar = (byte) Character.digit(msg.charAt(end + 1), 10);
                if (nextChar >= 0 && msg.charAt(end + 2) == '}') {
                    result.append(msg.substring(begin, end));
                    if (nextChar >= argStrings.length) {
                        result.append("<missing argument>"); //$NON-NLS-1$
                    } else {
                        result.append(argStrings[nextChar]);
                    }
                    end = end + 3;
                } else {
                    // A '{' not followed by a digit and '}' is copied through, and scanning
                    // resumes after it.
                    result.append(msg.substring(begin, end + 1));
                    end = end + 1;
                }
            }
            next = msg.indexOf('{', end);
            begin = end;
        }
        if (begin < msg.length()) {
            result.append(msg.substring(begin, msg.length()));
        }
        return result.toString();
    }

    /**
     * Without a bundle, the key comes back unchanged; with a bundle that lacks the key, it is
     * prefixed with "Missing message: ".
     */
    public static String getString(String resource, String msg){
        ResourceBundle bundle = loadBundle(resource);
        if(bundle!=null){
            try {
                msg = bundle.getString(msg);
            } catch (MissingResourceException e) {
                msg = "Missing message: " + msg; //$NON-NLS-1$
            }
        }
        return msg;
    }

    public static String getString(String resource, String msg, Object[] args) {
        ResourceBundle bundle = loadBundle(resource);
        if(bundle!=null){
            // A missing key is ignored here, so the key itself becomes the format pattern.
            try {
                msg = bundle.getString(msg);
            } catch (MissingResourceException e) {
            }
        }
        return format(msg, args);
    }

    public static synchronized ResourceBundle loadBundle(final String resource) {
        if(sRefMap==null){
            sRefMap = new HashMap<String, SoftReference<ResourceBundle>>();
        }
        SoftReference<ResourceBundle> ref = sRefMap.get(resource);
        ResourceBundle r = null;
        // Reloads when nothing is cached or the garbage collector cleared the reference. A null
        // from setLocale is stored as a reference to null, so the next call tries again. Any
        // Throwable leaves the map unchanged and returns null.
        if( ref==null || ref.get()==null ){
            try {
                r = setLocale(Locale.getDefault(), resource);
                ref = new SoftReference<ResourceBundle>(r);
                sRefMap.put(resource, ref);
            } catch (Throwable ex) {
                r = null;
            }
        }else{
            r = ref.get();
        }

        return r;
    }

    /**
     * Set the Locale Don't throw exception if we can't find the resource bundle
     */
    public static ResourceBundle setLocale(final Locale locale,
            final String resource) {
        // Nothing is set here: it only loads the bundle for the locale through the system class
        // loader in a privileged block, returning null when the bundle is missing.
        ResourceBundle resourceBundle = null;
        try {
	        resourceBundle = (ResourceBundle) AccessController
	                .doPrivileged(new PrivilegedAction<Object>() {
	                    @Override
	                    public Object run() {
	                        return ResourceBundle.getBundle(resource, locale,
	                                ClassLoader.getSystemClassLoader());
	                    }
	                });
        } catch (MissingResourceException e) {
        }
        return resourceBundle;
    }
}
