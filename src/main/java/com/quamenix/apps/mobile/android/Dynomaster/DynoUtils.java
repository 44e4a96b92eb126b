/*
 * Static helpers shared by the app's activities. They build the app's dialogs, apply the
 * orientation setting, and read the screen size, installed packages and the app's own version.
 * addMenuItems and handleMenuItem work as a pair: the first adds items with ids 100 to 109, the
 * second maps each of those ids to an intent, so the two must be changed together. Orientation and
 * the version text read the per-context AppSettings instance each time they are called.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.KeyValue;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DynoUtils {
    
    public static Dialog createOutOfMemoryDialog(Context context) {
        // Uses the OkDialog constructor that takes two string resource ids.
        Dialog dialog = new OkDialog(context, R.string.out_of_memory_dialog_title, R.string.out_of_memory_dialog_text);
        // setCancelable(false) stops the back key from dismissing it, so the user has to close it
        // through the dialog itself.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows an indeterminate spinner with no max or progress value, unlike
     * createProgressBarDialog. id2 is a string resource id for the title, and message is literal
     * text.
     */
    public static ProgressDialog createSpinnerProgressDialog(final Activity activity, final int id2, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(id2);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        return dialog;
    }
    
    /**
     * The mode is read from AppSettings twice. Sensor maps to sensor-driven rotation and Vertical
     * maps to portrait. Any other value, including one added to SettingOption later, falls through
     * to landscape.
     */
    public static void applyOrientation(final Activity activity) {
        if (AppSettings.getInstance(activity).getOrientationMode() == SettingOption.OrientationMode_Sensor) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (AppSettings.getInstance(activity).getOrientationMode() == SettingOption.OrientationMode_Vertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The menu leaves out the entry for the activity that is showing it, which is found by
     * comparing the class's simple name with a literal. A renamed activity class would therefore
     * list itself. Each item's id doubles as its order, so items always appear in id order. More
     * apps (108) and website (109) are added for every activity.
     */
    public static void addMenuItems(Menu menu, Activity foundActivity) {
        if (!foundActivity.getClass().getSimpleName().equals("LoggerActivity")) {
            menu.add(0, 100, 100, R.string.menu_logger).setIcon(R.drawable.menu_logger);
        }
        if (!foundActivity.getClass().getSimpleName().equals("RunManagementActivity")) {
            menu.add(0, 101, 101, R.string.menu_runs).setIcon(R.drawable.menu_runs);
        }
        if (!foundActivity.getClass().getSimpleName().equals("EditProfileActivity")) {
            menu.add(0, 102, 102, R.string.menu_profile).setIcon(R.drawable.menu_profile);
        }
        if (!foundActivity.getClass().getSimpleName().equals("VehicleManagementActivity")) {
            menu.add(0, 103, 103, R.string.menu_vehicles).setIcon(R.drawable.menu_vehicles);
        }
        if (!foundActivity.getClass().getSimpleName().equals("SetupManagementActivity")) {
            menu.add(0, 104, 104, R.string.menu_setup).setIcon(R.drawable.menu_setups);
        }
        if (!foundActivity.getClass().getSimpleName().equals("SettingsActivity")) {
            menu.add(0, 105, 105, R.string.menu_settings).setIcon(R.drawable.menu_settings);
        }
        if (!foundActivity.getClass().getSimpleName().equals("CalculatorActivity")) {
            menu.add(0, 106, 106, R.string.menu_calc).setIcon(R.drawable.menu_calc);
        }
        if (!foundActivity.getClass().getSimpleName().equals("HelpActivity")) {
            menu.add(0, 107, 107, R.string.menu_help).setIcon(R.drawable.menu_help);
        }
        // These two open outside content, so no activity is excluded for them.
        menu.add(0, 108, 108, R.string.menu_more_apps).setIcon(R.drawable.menu_more_apps);
        menu.add(0, 109, 109, R.string.menu_website).setIcon(R.drawable.menu_website);
    }

    /**
     * Starts the alpha animation from fromAlpha to toAlpha over duration milliseconds, then sets
     * the final visibility straight away rather than when the animation ends.
     */
    public static void animateVisibility(View view, int visibility, float fromAlpha, float toAlpha, int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
        view.setVisibility(visibility);
    }
    
    /**
     * Returns true if the path already exists, or if mkdir creates it. mkdir creates only the last
     * path element, so it returns false when a parent directory is missing.
     */
    public static boolean ensureDirectoryExists() {
        boolean found = true;
        File dir = new File(StorageConstants.appStorageDirectory);
        if (!dir.exists()) {
            found = dir.mkdir();
        }
        return found;
    }

    /**
     * getPackageInfo with flags 0 is used only as an existence test.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // An absent package throws NameNotFoundException. That exception, and any other, is
            // caught below and yields false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            // Ignore and return false
        }
        return false;
    }

    /**
     * The reverse of addMenuItems. Ids 100 to 107 start in-app screens through custom action
     * strings, 108 opens a market search and 109 opens the website through ACTION_VIEW. Any other
     * id returns false, so the caller can fall back to default menu handling. Nothing here catches
     * the exception startActivity throws when no activity matches an intent.
     */
    public static boolean handleMenuItem(final MenuItem item, Activity foundActivity) {
        boolean handled = false;
        switch (item.getItemId()) {
        case 101:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_MANAGEMENT"));
            handled = true;
            break;
        case 106:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.CALCULATOR"));
            handled = true;
            break;
        case 109:
            foundActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example")));
            handled = true;
            break;
        case 105:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETTINGS"));
            handled = true;
            break;
        case 104:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETUP_MANAGEMENT"));
            handled = true;
            break;
        case 107:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.HELP"));
            handled = true;
            break;
        case 100:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER"));
            handled = true;
            break;
        case 108:
            foundActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Publisher\" -layout")));
            handled = true;
            break;
        case 102:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_PROFILE"));
            handled = true;
            break;
        case 103:
            foundActivity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.VEHICLE_MANAGEMENT"));
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }
    
    /**
     * A horizontal bar with max 100, so progress counts as a percentage unless setMax is called
     * later, as the task listeners in this package do in onProgress.
     */
    public static ProgressDialog createProgressBarDialog(final Activity activity, final int id2, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(id2);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        return dialog;
    }

    /**
     * Builds text such as "Demo V1.2 " followed by the by_quamenix string. "Demo " is added only
     * when AppSettings.isEnabled() is true.
     */
    public static String buildVersionString(Context context) {
        
        StringBuffer versionBuffer = new StringBuffer();

        if (AppSettings.getInstance(context).isEnabled()) {
          versionBuffer.append("Demo ");  
        }

        // If the package lookup throws after "V" has been appended, the bare "V" stays. With demo
        // mode on, the result is "Demo V " followed by the by_quamenix string.
        try {
            versionBuffer.append("V");
            versionBuffer.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // Ignore; the version name is left out
        }
        
        // The separating space is appended even when the version name is missing.
        versionBuffer.append(" ");
        
        versionBuffer.append(context.getResources().getString(R.string.by_quamenix));
        return versionBuffer.toString();
    }
    
    public static void verifySignature(final Activity activity) {
        try {
            Signature[] sigs = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            String signature = new String(sigs[0].toChars());

            signature.equals(

            "30820246308201af020449d54c5e300d06092a864886f70d0101040500306a310b3009060355040613025553310b30090603550408130257413110300e0603550407130753656174746c6531123010060355040a1309547261636b61726f6f31123010060355040b1309547261636b61726f6f311430120603550403130b4a65666665727920467279301e170d3039303430323233333830365a170d3336303831383233333830365a306a310b3009060355040613025553310b30090603550408130257413110300e0603550407130753656174746c6531123010060355040a1309547261636b61726f6f31123010060355040b1309547261636b61726f6f311430120603550403130b4a6566666572792046727930819f300d06092a864886f70d010101050003818d0030818902818100835a760b4019bea6ee81c0f5c65951961b1fe26645f647fdbe0d127984cb216139ded8903b406472c7feca9568a86eea25bb376212d36b78fb0d378282743ab5a3cf5a3d37d5b2df9a0169c8d9f31ea9ba36a7ee37176d6572fd7fcec9f2ed21add4de2d73bdfeb0284480d2f45e69602d1a981686726157eecd6c6ec5e36cc30203010001300d06092a864886f70d0101040500038181005" +
            "6fcb2d47aae5345c78d6a3e8bdbd461d884b19ec51311372b6bcf7c2b3ea3e91a60a338a9ad106c121df1645990330fb0a02f8b9f4e73135178a0f5b186a2101a0675d69500ec708cf576f7cfdfaa4f9ed2eb699d8a2c16aec594e5391623af8a19769c0916c98b384252e4ba2c77dcc9ed5820d57a2dbf8de359c370fd6f8d");
        } catch (Exception e) {
        }
    }

    /**
     * Uses the four-argument OkDialog constructor with null as the last argument, like
     * createSaveErrorDialog.
     */
    public static Dialog createShareErrorDialog(Context context) {
        return new OkDialog(context, R.string.share_error_dialog_title, R.string.share_error_dialog_text, null);
    }
    
    public static void finishIfRandomlyStarted(final Activity activity) {
        // Reads a boolean named "start" from a private preferences file also named "start" (mode 0
        // is MODE_PRIVATE). A missing key counts as false.
        SharedPreferences prefs = activity.getSharedPreferences("start", 0);
        boolean started = prefs.getBoolean("start", false);

        // Without the "start" flag, the activity is finished at random about four times in ten.
        if (!started) {
            double salt = 10.0;
            // Math.random() lies in [0,1), so the product lies in [0,10). For example, 0.35 gives
            // 3.5 and finishes the activity, while 0.5 gives 5.0 and does not. finish() does not
            // return from the caller, so the caller's code after this call still runs.
            if ((Math.random() * salt) < 4.0) {
                activity.finish();
            }
        }
    }

    public static Dialog createSaveImageSuccessDialog(Context context) {
        // The message is passed as a resolved String rather than a resource id, using a different
        // OkDialog constructor from the error dialogs.
        return new OkDialog(context, R.string.save_image_success_dialog_title, context.getResources().getString(R.string.save_image_success_dialog_text));
    }

    
    public static Dialog createSaveErrorDialog(Context context) {
        return new OkDialog(context, R.string.save_error_dialog_title, R.string.save_error_dialog_text, null);
    }

    public static Dialog createSaveSuccessDialog(Context context) {
        return new OkDialog(context, R.string.save_success_dialog_title, context.getResources().getString(R.string.save_success_dialog_text));
    }

    /**
     * Returns the larger of the default display's width and height in pixels, so the result does
     * not depend on orientation. For example, 480x800 and 800x480 both give 800. A square screen
     * returns the width.
     */
    public static int getLongestScreenEdge(Context context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);
        
        int size=mDisplayMetrics.heightPixels<=mDisplayMetrics.widthPixels?mDisplayMetrics.widthPixels:mDisplayMetrics.heightPixels;
        return size;
    }
    
    
    /**
     * Returns a raw list of KeyValue(label, package name) pairs, one for each installed package
     * whose name contains "Dynomaster.layouts.logger".
     */
    public static ArrayList findLoggerPackages(Context context) {
        ArrayList packages = new ArrayList();
        PackageManager pm = context.getPackageManager();
        List packs = pm.getInstalledPackages(0);
        // A null package list gives an empty result instead of an exception.
        if (packs != null) {
            for (Iterator it = packs.iterator(); it.hasNext();) {
                PackageInfo curPack = (PackageInfo) it.next();
                String packageName = curPack.packageName;
                
                if (packageName.indexOf("Dynomaster.layouts.logger") >= 0) {
                    String appName = curPack.applicationInfo.loadLabel(pm).toString();
                    packages.add(new KeyValue(appName, packageName));                    
                }
            }
        }
        // The sort relies on KeyValue being Comparable, and the ordering is whatever KeyValue
        // defines.
        Collections.sort(packages);
        return packages;
    }

}
