/*
 * Shared static state and helpers: constructing the class opens the package-named private
 * preferences and puts them and one editor in static fields that other code reads, the permission
 * check requests only what is still missing, and layout sizes are scaled by the screen's pixel
 * size.
 */
package sylaza.live.transcribe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Shared helpers: the app's preferences, the permission check, and layout sizes scaled from the
 * 1080 x 1920 design.
 */
public class SYLAZA_MyUtils {
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    /**
     * Each construction replaces both static fields, so pref and editor stay null until an
     * instance has been built at least once.
     */
    public SYLAZA_MyUtils(Context cn) {
        pref = cn.getSharedPreferences(cn.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones and returns
     * false.
     */
    public static boolean checkPermission(Context cn, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The cast requires cn to be an Activity; request code 1 identifies this request when the
        // result comes back.
        ActivityCompat.requestPermissions((Activity) cn, missing.toArray(new String[0]), 1);
        return false;
    }

    public static LinearLayout.LayoutParams getParamsL(Context cn, int width, int height) {
        DisplayMetrics metrics = cn.getResources().getDisplayMetrics();
        // Integer division truncates: width 432 on a 720-pixel-wide screen gives 432 * 720 / 1080
        // = 288.
        return new LinearLayout.LayoutParams((width * metrics.widthPixels) / 1080,
                (height * metrics.heightPixels) / 1920);
    }
}
