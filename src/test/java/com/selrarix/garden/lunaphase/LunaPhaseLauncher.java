/*
 * Smoke run with no assertions. It asks the package manager for the app's launch intent and builds
 * that activity through its full setup. It then prints the date label, the phase text and the moon
 * image's resource name for a person to read.
 */
package com.selrarix.garden.lunaphase;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, where Robolectric is its host: the launcher activity that the manifest
 * declares, then prints what the main screen shows. Run with mvn -B -q test -Dtest=LunaPhaseLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class LunaPhaseLauncher {

    @Test
    public void launch() throws Exception {
        // Null if the manifest declares no launcher activity for this package, and the next line
        // would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selrarix.garden.lunaphase");
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        ImageView moonImg = activity.findViewById(R.id.moonImg);
        // The ImageView keeps no resource id, so the Robolectric shadow's record of it gives the
        // drawable's name.
        int imageId = shadowOf(moonImg.getDrawable()).getCreatedFromResId();
        System.out.println(((TextView) activity.findViewById(R.id.moonDate)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.moonInfo)).getText());
        System.out.println(activity.getResources().getResourceEntryName(imageId));
    }
}
