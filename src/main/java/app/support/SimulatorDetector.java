/*
 * Runs heuristic environment checks. detectSimulator reads system properties through reflection,
 * adds a point for each sign it treats as suspicious, and returns "1" when more than two points
 * are found, logging the readings in that case. Other helpers run encoded commands and report
 * whether they print anything, match board and platform names against fixed lists, and look up
 * installed apps whose package names arrive encrypted. The command and property helpers swallow
 * their errors and return false or null.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.dortara.java.helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SimulatorDetector {
    public static boolean checkCommandOutput() {
        return hasCommandOutput();
    }

    public static boolean isCheckDisabled() {
        return false;
    }

    // Runs an encoded program with an encoded argument and reports whether it printed a line
    public static boolean hasCommandOutput() {
        Process process = null;
        try {
            String program = new String(Base64.decode("L3N5c3RlbS94YmluL3doaWNo", Base64.DEFAULT));
            String argument = new String(Base64.decode("c3U", Base64.NO_PADDING));
            // The array form of exec passes the argument as-is, with no shell parsing.
            process = Runtime.getRuntime().exec(new String[]{program, argument});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line is read; any line, even an empty one, counts as output.
            return (in.readLine() != null);
        } catch (Throwable t) {
            // ignore
        } finally {
            // destroy runs on every path, including after the return inside try.
            if (process != null) process.destroy();
        }
        return false;
    }

    // Runs an encoded shell command and reports whether its first line is non-empty
    public static boolean hasShellOutput() {
        Process process = null;
        try {
            String command = new String(Base64.decode("Y2F0IC9wcm9jL3NlbGYvY2dyb3Vw", Base64.DEFAULT));
            // The single-string exec splits the command on whitespace and uses no shell.
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String content = in.readLine();
            // Unlike hasCommandOutput, this method treats an empty first line as no output.
            return !TextUtils.isEmpty(content);
        } catch (Throwable e) {
            // ignore
        } finally {
            if (process != null) process.destroy();
        }
        return false;
    }

    public static boolean isKnownEmulatorBoardPair(String board, String platform) {
        final String[][] knownPairs = new String[][] {
                {"universal5433", "exynos5"},
                {"awifi", "msm8960"},
                {"rk30sdk", "rk30xx"},
                {"sc7730se", "sc8830"},
                {"eeepad", "sofia3g"},
                {"smdk4x12", "exynos4"},
                {"eeepad", "moorefield"},
                {"cmr", "hi3660"},
                {"baylake", "baytrail"},
                {"vrd-w09", "kirin980"},
                {"scm-w09", "kirin980"},
                {"vrd-w10", "kirin980"},
                {"mrx-w09", "kirin990"},
                {"jdn2", "kirin710"},
                {"ags2", "hi6250"},
                {"bah3-w09", "kirin810"},
                {"mrx-w29", "kirin990"},
                {"ags2-w09hn", "kirin710"},
                {"dby", "kona"},
                {"ags2-w09hn", "kirin710"},
                {"bah3-w", "kirin8"},
                {"sm-t210", "mrvl"},
                {"bah2-w09", "hi6250"},
                {"hry-al00ta", "kirin710"},
                {"agm3-w09hn", "mt6768"}
        };

        // Both inputs are lowercased and matched by prefix, so board "AGS2-W09HN" with platform
        // "kirin710x" matches the {"ags2", "kirin710"} pair.
        board = board.toLowerCase();
        platform = platform.toLowerCase();

        for (String[] pair : knownPairs) {
            if (board.startsWith(pair[0]) && platform.startsWith(pair[1])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKnownEmulatorDevice(String device) {
        final String[] knownDevices = new String[] {
                "a3_a20fhd_twn_gen1",
                "s6000_row_wifi"
        };

        for (String knownDevice : knownDevices) {
            // Exact, case-insensitive match; a null device gives false, because
            // equalsIgnoreCase(null) is false.
            if (knownDevice.equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    public static String detectSimulator() {
        int count = 0;

        // carrier
        String bv = getSystemProperty("gsm.version.baseband");
        // TextUtils.isEmpty treats null as empty, so in each property check below a missing value
        // adds a point.
        if (TextUtils.isEmpty(bv) || (bv != null && bv.contains("1.0.0.0"))) {
            ++count;
        }

        // flavor
        String bf = getSystemProperty("ro.build.flavor");
        // contains is reached only when bf is non-empty, so it is never called on null.
        if (TextUtils.isEmpty(bf) || bf.contains("vbox") || bf.contains("sdk_gphone")) {
            ++count;
        }

        // board
        String pb = getSystemProperty("ro.product.board");
        if (TextUtils.isEmpty(pb) || pb.contains("android") || pb.contains("goldfish")) {
            ++count;
        } else {
            // A listed device name found in the board property removes a point, so count can drop
            // below zero before the later checks run.
            if (isKnownEmulatorDevice(pb)) {
                --count;
            }
        }

        // platform
        String bp = getSystemProperty("ro.board.platform");
        if (TextUtils.isEmpty(bp) || bp.contains("android")) {
            ++count;
        }

        // A board that differs from the platform adds a point unless the pair is listed; for
        // example, board "universal5433" with platform "exynos5433" matches a listed prefix pair
        // and adds nothing.
        if (!TextUtils.isEmpty(pb) && !TextUtils.isEmpty(bp) && !pb.equalsIgnoreCase(bp)
            && !isKnownEmulatorBoardPair(pb, bp)) {
            ++count;
        }

        // The command result counts in reverse: when there is no first-line output, a point is
        // added.
        if (!hasShellOutput()) {
            ++count;
        }

        // Six points are possible, and three or more are needed. For example, an empty flavor, an
        // empty platform and no shell output give 3, which sends an event with model, device,
        // release, the readings and the count.
        if (count > 2) {
            String eventValue = String.format("m:%s, d:%s, v:%s, bv:%s, bf:%s, pb:%s, bp:%s, c:%d",
                    getSystemProperty("ro.product.model"),
                    getSystemProperty("ro.product.device"),
                    getSystemProperty("ro.build.version.release"),
                    bv, bf, pb, bp, count);
            helper.logEventHit("event_check_simulator", eventValue);
        }

        return count>2?"1":"0";
    }

    public static String getSystemProperty(String key) {
        try {
            String systemProperties = "android.os.SystemProperties";
            Class<?> spClass = Class.forName(systemProperties);
            Method method = spClass.getMethod("get", String.class);
            // SystemProperties.get is called statically with a null receiver; any reflection
            // failure ends in null.
            Object result = method.invoke(null, key);
            if (result == null) {
                return null;
            } else {
                return (String)result;
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    public static boolean findInstalledApp(Context context, String[] apps, String[] detected) {
        context.getResources();
        if (apps != null) {
            for (int i = 0; i < apps.length; ++i) {
                String packageName = apps[i];
                // Each entry is decrypted through helper.decryptAes before the lookup.
                packageName = helper.decryptAes(packageName, "PLACEHOLDER_KEY!");
                String label = getAppLabel(packageName, context);
                // The first installed app wins: its index and label go into detected[0] and
                // detected[1], so detected needs at least two slots, and scanning stops there.
                if (!label.isEmpty()) {
                    // The index is stored as a decimal string, so the third entry gives "2".
                    detected[0] = String.valueOf(i);
                    detected[1] = label;
                    helper.logEventHit("event_check_app", String.format("i:%d, a:%s", i, label));
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAppLabel(String packageName, Context context) {
        PackageManager packageManager =context.getPackageManager();

        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName , 0);
        }catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Returns "" when the package is not found, and findInstalledApp treats that as not
        // installed.
        return ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "").toString();
    }
}
