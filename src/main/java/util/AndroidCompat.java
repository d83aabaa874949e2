/*
 * Collects static Android helpers: text padding and line spacing, view alpha and flag access,
 * permission and app-op checks, file, stream and resource copying, JSON and bitmap conversion, TLS
 * name parsing, and the wake-listening controls. The wake-listening methods share one private
 * SharedPreferences file. enableWakeListening sets the enabled flag, clears the failure fields and
 * calls startWakeListening. startWakeListening writes state and detail when it refuses or fails.
 * getWakeListeningState reads that state back as a ListenStatus, but only while
 * AmbientListenService reports running. The alpha and view-flag helpers are instance methods whose
 * probe results live in static fields, so one probe serves every instance.
 */
package util;

import app.text.HexByteFormatter;
import androidx.core.util.Preconditions;

import okhttp3.TlsVersion;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import androidx.appcompat.widget.AppCompatTextView;

import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONObject;

import wake.ListenStatus;

public abstract class AndroidCompat {
    /**
     * Starts true and becomes false on the first NoSuchMethodError from the transition alpha methods. From then on, every
     * instance uses the View alpha methods directly.
     */
    public static boolean alphaApiAvailable = true;
    /**
     * Set after the first reflective lookup whether or not it succeeded, so the lookup runs once
     * per process. viewFlagsField stays null when the lookup failed.
     */
    public static boolean viewFlagsFetched;
    public static Field viewFlagsField;

    /**
     * Pads the bottom so the last baseline sits bottomHeight above the view's bottom edge. The
     * font bottom is measured from the baseline: bottom with font padding, descent without.
     * Example: descent 10 and bottomHeight 16 give bottom padding 6. When bottomHeight does not
     * exceed the font bottom, the padding is left as it is.
     */
    public static void setBottomFontPadding(TextView view, int bottomHeight) {
        Preconditions.checkArgumentNonnegative(bottomHeight);
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int fontBottom = view.getIncludeFontPadding() ? fontMetricsInt.bottom : fontMetricsInt.descent;
        if (bottomHeight > Math.abs(fontBottom)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomHeight - fontBottom);
        }
    }

    /**
     * getFontMetricsInt(null) returns the font's natural line spacing, and the difference is added
     * as extra spacing with multiplier 1. Example: natural spacing 19 and requested 24 add 5. A
     * smaller request adds a negative amount, and an equal one changes nothing.
     */
    public static void setLineHeight(TextView view, int lineHeight) {
        Preconditions.checkArgumentNonnegative(lineHeight);
        int fontMetricsInt = view.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontMetricsInt) {
            view.setLineSpacing(lineHeight - fontMetricsInt, 1.0f);
        }
    }

    /**
     * Reads 64 KiB chunks until read returns a negative count and feeds each nonzero chunk to a
     * SHA-256 digest. The 32 digest bytes are then joined with no separator, each formatted by
     * HexByteFormatter. Limit -1 means the join is never truncated. Any exception, checked or not,
     * is rethrown unchanged.
     */
    public static String sha256Hex(FileInputStream input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = new byte[65536];
            while (true) {
                int read = input.read(bytes);
                if (read < 0) {
                    byte[] digestBytes = digest.digest();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(digestBytes, "digest(...)");
                    return kotlin.collections.ArraysKt.joinToString(digestBytes, "", "", "", -1, "...", new HexByteFormatter());
                }
                if (read > 0) {
                    digest.update(bytes, 0, read);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts AmbientListenService as a foreground service. A manual trigger puts a fixed manual
     * action on the intent; otherwise a non-null action is passed through, and null leaves the
     * intent without an action. Returns true only when the start call does not throw. Every
     * refusal returns false.
     */
    public static boolean startWakeListening(Context context, boolean manualTrigger, String action) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("example_wake_listening", Context.MODE_PRIVATE);
        boolean enabled   = prefs.getBoolean("enabled", false);
        boolean hasMic = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        // A manual trigger bypasses the enabled flag but never the permission check. A result of 0
        // from ContextCompat.checkSelfPermission counts as granted.
        if (!(hasMic && (enabled || manualTrigger))) {
            // Only an enabled listener without the microphone permission records NEEDS_PERMISSION
            // and clears detail. A disabled listener returns false and leaves the stored state
            // untouched.
            if (enabled && !hasMic) {
                prefs.edit()
                    .putString("state", "NEEDS_PERMISSION")
                    .putString("detail", null)
                    .apply();
            }
            return false;
        } else {
            Intent intent = new Intent(context, AmbientListenService.class);
                if (manualTrigger) {
                    intent.setAction("net.raldatix.rundellos.action.MANUAL_TRIGGER");
                } else if (action != null) {
                    intent.setAction(action);
                }
                try {
                    androidx.core.content.ContextCompat.startForegroundService(context, intent);
                    return true;
                } catch (Exception e) {
                    // The detail prefers the exception message and falls back to the class's
                    // simple name, so an ERROR state always carries some text.
                    String simpleName = e.getMessage();
                    if (simpleName == null) {
                        simpleName = e.getClass().getSimpleName();
                    }
                    prefs.edit()
                        .putString(
                            "state",
                            "ERROR"
                        )
                        .putString(
                            "detail",
                            "Android refused to start listening: " + simpleName
                        )
                        .apply();
                    return false;
                }
        }
    }

    /**
     * Cases 2 and 7 both give "byte". Any other index throws, naming the type through dataTypeCodeName.
     */
    public static String dataTypeName(int dataType) {
        // The switch runs on the value returned by EnumCodes.nonNullOrdinal, while the error
        // message passes the original dataType to dataTypeCodeName.
        switch (app.enums.EnumCodes.nonNullOrdinal(dataType)) {
            case 0:
                return "float";
            case 1:
                return "int";
            case 2:
            case 7:
                return "byte";
            case 3:
                return "long";
            case 4:
                return "string";
            case 5:
                return "bool";
            case 6:
                return "short";
            default:
                throw new IllegalArgumentException("DataType error: DataType " + dataTypeCodeName(dataType) + " is not supported yet");
        }
    }

    /** The name of a TensorFlow Lite data type held as its ordinal + 1 (0 for none). */
    public static String dataTypeCodeName(int dataType) {
        switch (dataType) {
            case 1:
                return "FLOAT32";
            case 2:
                return "INT32";
            case 3:
                return "UINT8";
            case 4:
                return "INT64";
            case 5:
                return "STRING";
            case 6:
                return "BOOL";
            case 7:
                return "INT16";
            case 8:
                return "INT8";
            // 0, negative codes and codes above 8 give the text "null", not a null reference.
            default:
                return "null";
        }
    }

    /**
     * Wraps only on SDK 27 and below. Newer SDKs, a null callback and a callback that is already a
     * SelectionActionModeWrapper come back unchanged, so repeated calls never nest wrappers.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        return (Build.VERSION.SDK_INT > 27 || (callback instanceof SelectionActionModeWrapper) || callback == null) ? callback : new SelectionActionModeWrapper(callback, textView);
    }

    /**
     * A missing key and an explicit JSON null both give null. Otherwise optLong coerces the value,
     * so a non-numeric string yields 0 rather than an error.
     */
    public static final Long optLongOrNull(String key, JSONObject jsonObject) {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        return Long.valueOf(jsonObject.optLong(key));
    }

    /**
     * A missing key and JSON null give null. optString turns non-string values into their text, so
     * a number comes back as its digits.
     */
    public static final String optStringOrNull(String key, JSONObject jsonObject) {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.optString(key);
    }

    /**
     * JSONObject.put removes the key when given a Java null. Mapping null to JSONObject.NULL keeps
     * the key as an explicit JSON null.
     */
    public static final Object nullToJsonNull(Object obj) {
        if (obj == null) {
            Object NULL = JSONObject.NULL;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(NULL, "NULL");
            return NULL;
        }
        return obj;
    }

    /**
     * Produces a JPEG data URL at quality 80 with unwrapped Base64. Example: 800x600 gives scale
     * 0.24 and output 192x144. Each side is kept at least 1 px, so a 1000x2 strip becomes 192x1
     * rather than 192x0. Any exception while scaling or encoding yields null.
     */
    public static final String bitmapToDataUrl(Bitmap bitmap) {
        Bitmap scaled;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        try {
            // Scale down so that the longer side is at most 192px
            int maxDim = 192;
            int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (largest > maxDim) {
                float scale = maxDim / (float) largest;
                float scaledWidth = bitmap.getWidth() * scale;
                if (Float.isNaN(scaledWidth)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                int w = Math.max(1, Math.round(scaledWidth));
                float scaledHeight = bitmap.getHeight() * scale;
                if (Float.isNaN(scaledHeight)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                int h = Math.max(1, Math.round(scaledHeight));
                scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            } else {
                // Images whose longer side is already 192 px or less are encoded at their own
                // size, without scaling.
                scaled = bitmap;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            String b64 = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
            return "data:image/jpeg;base64," + b64;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 when granted. Returns -1 when the permission is denied or no package is found for
     * this uid. Returns -2 when the permission is held but its op mode is not 0. A permission with
     * no op from AppOpsManagerCompat.permissionToOp counts as granted.
     */
    public static int checkOpPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED; a permission the app does not hold never reaches
        // the app-op check.
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        String opInfo = androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
        if (opInfo == null) {
            return 0;
        }
        // When the context reports no package name, the first package registered for this uid is
        // used instead, and no packages at all means -1.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        // callingUid and callingPackage come from the same sources as myUid and the original
        // package name. The else branch therefore runs only when the package name had to be looked
        // up from the uid.
        int callingUid = android.os.Process.myUid();
        String callingPackage = context.getPackageName();
        int mode;
        if (callingUid == myUid && Objects.equals(callingPackage, packageName)) {
            // On SDK 29 and later, a second check for myUid and the context's op package name runs only
            // when the first gives 0, so both must pass.
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                mode = AppOpsChecks.checkOpNoThrow(appOpsManager, opInfo, Binder.getCallingUid(), packageName);
                if (mode == 0) {
                    mode = AppOpsChecks.checkOpNoThrow(appOpsManager, opInfo, myUid, context.getOpPackageName());
                }
            } else {
                // Before SDK 29, and for a looked-up package, the op is noted as a proxy op
                // instead of only checked.
                mode = androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, opInfo, packageName);
            }
        } else {
            mode = androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, opInfo, packageName);
        }
        // 0 is AppOpsManager.MODE_ALLOWED; any other mode maps to -2.
        return mode == 0 ? 0 : -2;
    }

    /**
     * min is tested first. Example: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Null is ignored. Only IOException from close is swallowed, so a runtime exception from close
     * still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Orders null before every non-null value. Identical references, including two nulls, give 0
     * without calling compareTo.
     */
    public static int compareNullable(Comparable comparable, Comparable other) {
        if (comparable == other) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (other == null) {
            return 1;
        }
        return comparable.compareTo(other);
    }

    /**
     * The resource stream is closed in finally even when copying fails. A missing resource id
     * throws from openRawResource before anything is written.
     */
    public static boolean copyRawResource(File file, Resources resources, int resId) {
        InputStream openRawResource = null;
        try {
            openRawResource = resources.openRawResource(resId);
            return copyStreamToFile(file, openRawResource);
        } finally {
            closeQuietly(openRawResource);
        }
    }

    /**
     * Overwrites the file, with append false, using 1 KiB chunks until read returns -1. StrictMode
     * disk writes are permitted for the copy, and the previous thread policy is restored in
     * finally on success and on failure. An IOException is logged and gives false. The source
     * stream is not closed here; the caller owns it.
     */
    public static boolean copyStreamToFile(File file, InputStream source) {
        FileOutputStream outputStream = null;
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        try {
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = source.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    /**
     * apply updates the in-memory preferences at once, so the startWakeListening call below
     * already reads enabled as true. The two commit calls write synchronously, so the cleared
     * disabled_reason and the zero failure count are on disk before listening starts.
     */
    public static void enableWakeListening(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("example_wake_listening", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("enabled", true).apply();
        sharedPreferences.edit().putString("disabled_reason", null).commit();
        sharedPreferences.edit().putInt("consecutive_start_failures", 0).commit();
        startWakeListening(context, false, null);
    }

    /**
     * Maps a JSSE protocol name to TlsVersion. The switch on hashCode only narrows the candidates,
     * and each branch still confirms with equals, so a different string with a colliding hash
     * falls through to the exception. Matching is case-sensitive, and any unknown name throws
     * IllegalArgumentException.
     */
    public static TlsVersion parseTlsVersion(String javaName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(javaName, "javaName");
        int hashCode = javaName.hashCode();
        if (hashCode != 79201641) {
            if (hashCode != 79923350) {
                switch (hashCode) {
                    case -503070503:
                        if (javaName.equals("TLSv1.1")) {
                            return TlsVersion.TLS_1_1;
                        }
                        break;
                    case -503070502:
                        if (javaName.equals("TLSv1.2")) {
                            return TlsVersion.TLS_1_2;
                        }
                        break;
                    case -503070501:
                        if (javaName.equals("TLSv1.3")) {
                            return TlsVersion.TLS_1_3;
                        }
                        break;
                }
            } else if (javaName.equals("TLSv1")) {
                return TlsVersion.TLS_1_0;
            }
        } else if (javaName.equals("SSLv3")) {
            return TlsVersion.SSL_3_0;
        }
        throw new IllegalArgumentException("Unexpected TLS version: " + javaName);
    }

    /**
     * Builds one report line: the time in UTC with a literal Z, the blocked duration, the version
     * name, and the first 12 stack entries joined with " < ". Example: a list of 20 frames keeps
     * frames 0 to 11. A null versionName prints as "null". The whole line is then cut to 4000
     * characters.
     */
    public static String formatBlockedReport(long timestamp, long durationMs, String versionName, ArrayList stackList) {
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestampStr = simpleDateFormat.format(new Date(timestamp));
        String stack = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.take(stackList, 12), " < ", "", "", -1, "...", null);
        StringBuilder sb = new StringBuilder();
        sb.append("at=");
        sb.append(timestampStr);
        sb.append(" blockedMs=");
        sb.append(durationMs);
        sb.append(" versionName=");
        sb.append(versionName);
        sb.append(" stack=");
        sb.append(stack);
        return kotlin.text.StringsKt.take(sb.toString(), 4000);
    }

    /**
     * On SDK 30 and later, the caller's attribution tag is carried over to the application
     * context. Work done through the result is then attributed to the same tag. Without a tag, or
     * on older SDKs, the plain application context is returned.
     */
    public static Context getApplicationContextCompat(Context context) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 30) {
            String attributionTag = context.getAttributionTag();
            if (attributionTag != null) {
                return appContext.createAttributionContext(attributionTag);
            }
        }
        return appContext;
    }

    /**
     * Walks base contexts until it reaches an Application, applying the same attribution tag at each
     * level on SDK 30 and later. Returns null if the chain ends at a non-wrapper.
     */
    public static Application findApplication(Context context) {
        Context appContext = getApplicationContextCompat(context);
        // Application is itself a ContextWrapper, so it must be tested before unwrapping, or the
        // loop would step past it.
        while (appContext instanceof ContextWrapper) {
            if (appContext instanceof Application) {
                return (Application) appContext;
            }
            Context base = ((ContextWrapper) appContext).getBaseContext();
            if (Build.VERSION.SDK_INT >= 30) {
                String variant = appContext.getAttributionTag();
                if (variant != null) {
                    base = base.createAttributionContext(variant);
                }
            }
            appContext = base;
        }
        return null;
    }

    /**
     * Calls the platform's static getEmojiConsistencySet by reflection, so it runs even where the
     * class does not exist. The result is kept only if it is a Set whose every element is an int
     * array. A null result, a wrong type or any reflection failure gives an empty set.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            for (Object item : set) {
                if (!(item instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable th) {
            return Collections.emptySet();
        }
    }

    /**
     * Creates an empty file in the cache directory named from a dot prefix, the process id, the
     * thread id and a counter from 0 to 99, for example .font1234-1240-0. createNewFile returns
     * false for an existing name, so the first free counter wins. Null means there was no cache
     * directory or all 100 attempts failed.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; ++i) {
            File candidate = new File(cacheDir, prefix + i);
            try {
                if (candidate.createNewFile()) {
                    return candidate;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * On SDK 28 and later, the parameters come straight from getTextMetricsParams. Older SDKs copy
     * the paint, break strategy and hyphenation frequency, and derive a direction heuristic from
     * the view. Password fields always use left-to-right.
     */
    public static androidx.core.text.PrecomputedTextCompat.Params createTextLayoutParams(AppCompatTextView textView) {
        int directionality;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new androidx.core.text.PrecomputedTextCompat.Params(textView.getTextMetricsParams());
        }

        // The paint is copied, so later changes to the view's paint do not alter the built
        // parameters.
        TextPaint paint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic heuristic;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();

        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else {
            if (sdk >= 28 && (textView.getInputType() & 0xF) == 3) {
                String[] digitStrings = android.icu.text.DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings();
                directionality = Character.getDirectionality(digitStrings[0].codePointAt(0));
                if (directionality == 1 || directionality == 2) {
                    heuristic = TextDirectionHeuristics.RTL;
                } else {
                    heuristic = TextDirectionHeuristics.LTR;
                }
            } else {
                // Text direction values 2 to 7 each select a fixed heuristic. Any other value uses
                // first-strong, with the default side taken from the layout direction.
                boolean layoutRtl = textView.getLayoutDirection() == 1;
                directionality = textView.getTextDirection();
                if (directionality != 2) {
                    if (directionality != 3) {
                        if (directionality != 4) {
                            if (directionality != 5) {
                                if (directionality != 6) {
                                    if (directionality != 7) {
                                        heuristic = layoutRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                                    } else {
                                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                                    }
                                } else {
                                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                                }
                            } else {
                                heuristic = TextDirectionHeuristics.LOCALE;
                            }
                        } else {
                            heuristic = TextDirectionHeuristics.RTL;
                        }
                    } else {
                        heuristic = TextDirectionHeuristics.LTR;
                    }
                } else {
                    heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                }
            }
        }
        return new androidx.core.text.PrecomputedTextCompat.Params.Builder(paint).setTextDirection(heuristic)
                .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }

    /**
     * Continuations that are not ContinuationImpl are returned unchanged. Without an interceptor, the
     * continuation itself is what gets cached.
     */
    public static kotlin.coroutines.Continuation intercepted(kotlin.coroutines.Continuation continuation) {
        kotlin.coroutines.jvm.internal.ContinuationImpl continuationImpl;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(continuation, "<this>");
        if (continuation instanceof kotlin.coroutines.jvm.internal.ContinuationImpl) {
            continuationImpl = (kotlin.coroutines.jvm.internal.ContinuationImpl) continuation;
        } else {
            continuationImpl = null;
        }
        if (continuationImpl == null) {
            return continuation;
        }
        // ContinuationImpl caches the intercepted continuation on first use
        return continuationImpl.intercepted();
    }

    public static boolean isAssistant(HomeActivity homeActivity) {
        ComponentName assistant;
        // When the assistant role is available, whether it is held decides alone and the secure setting is not read.
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roleManager = homeActivity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_ASSISTANT)) {
                return roleManager.isRoleHeld(RoleManager.ROLE_ASSISTANT);
            }
        }
        // Fall back to the "assistant" secure setting
        String setting = Settings.Secure.getString(homeActivity.getContentResolver(), "assistant");
        if (setting == null) {
            return false;
        }
        // unflattenFromString returns null for a malformed value. Only the package is compared, so
        // any component of this app counts as the assistant.
        assistant = ComponentName.unflattenFromString(setting);
        if (assistant == null) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(assistant.getPackageName(), homeActivity.getPackageName());
    }

    /**
     * Maps the whole file behind the URI into memory, read-only. try-with-resources closes the
     * stream and descriptor once the mapping exists, and the mapping stays valid after its channel
     * closes. A null descriptor or any IOException, including a missing file, gives null.
     */
    public static MappedByteBuffer mapFileUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Joins the show id and episode GUID with a newline. The key stays unambiguous only while
     * neither part contains a newline. Example: "a" and "b" give "a\nb".
     */
    public static final String buildEpisodeKey(String showId, String episodeGuid) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(showId, "showId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeGuid, "episodeGuid");
        StringBuilder sb = new StringBuilder();
        sb.append(showId);
        sb.append("\n");
        sb.append(episodeGuid);
        return sb.toString();
    }

    /**
     * Null when the service is not running, when no state is stored, or when the stored name
     * matches no ListenStatus constant exactly. Written states such as ERROR must match those
     * names.
     */
    public static ListenStatus getWakeListeningState(androidx.appcompat.app.AppCompatActivity context) {
        // The static running flag is checked first, so a state left in preferences after the
        // service stops is ignored.
        if (!AmbientListenService.running) {
            return null;
        }
        String name = context.getApplicationContext().getSharedPreferences(
            "example_wake_listening", 
            Context.MODE_PRIVATE
        ).getString("state", null);

        ListenStatus state;
        if (name == null) {
            state = null;
        } else {
            try {
                state = ListenStatus.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                state = null;
            }
        }
        return state;
    }

    /**
     * True only on SDK 29 and later with a RoleManager on which the assistant role is available.
     */
    public static boolean isAssistantRoleAvailable(HomeActivity context) {
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roleManager = context.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_ASSISTANT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On SDK 28 and later, the platform sets the top-to-first-baseline distance directly. Earlier
     * SDKs derive top padding from the font top: top with font padding, ascent without, both
     * negative above the baseline. Example: ascent -14 and topHeight 20 give top padding 6. A
     * topHeight of 14 or less leaves padding unchanged.
     */
    public static void setTopFontPadding(TextView view, int topHeight) {
        Preconditions.checkArgumentNonnegative(topHeight);
        if (Build.VERSION.SDK_INT >= 28) {
            view.setFirstBaselineToTopHeight(topHeight);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int fontTop = view.getIncludeFontPadding() ? fontMetricsInt.top : fontMetricsInt.ascent;
        if (topHeight > Math.abs(fontTop)) {
            view.setPadding(view.getPaddingLeft(), topHeight + fontTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Tries the transition alpha methods first. After a NoSuchMethodError, the shared flag sends every later call straight
     * to View.
     */
    public void setAlphaCompat(View view, float alpha) {
        if (alphaApiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError ignored) {
                alphaApiAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Writes visibility bits straight into View's private flags field by reflection, without
     * calling setVisibility. When the field is missing, one log line is written and every call
     * does nothing. flags is ORed in unchanged, so it should hold only bits inside the cleared
     * mask. Example: current 0x2C with flags 0x4 becomes 0x24.
     */
    public void setVisibilityFlags(View view, int flags) {
        if (!viewFlagsFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                // Replace the visibility bits (mask 0xC) of the view's flags
                field.setInt(view, (field.getInt(view) & (-13)) | flags);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Reads transition alpha until the first NoSuchMethodError, then plain alpha. The flag is
     * shared, so a failed read here also switches setAlphaCompat to View alpha.
     */
    public float getAlphaCompat(View view) {
        if (alphaApiAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError ignored) {
                alphaApiAvailable = false;
            }
        }
        return view.getAlpha();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
