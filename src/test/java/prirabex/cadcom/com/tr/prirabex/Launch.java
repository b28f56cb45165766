/*
 * Resolves the package's launch intent to its activity class and builds that activity through a
 * full setup under Robolectric. It then walks the window's view tree, printing the class and text
 * of each visible text view it reaches.
 */
package prirabex.cadcom.com.tr.prirabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: under Robolectric, the host here, opens the activity that the
 * manifest's launcher intent names, as a phone's launcher would, and prints what its first screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // and attached to the window before the tree is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; its screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible ends the walk for its whole subtree, so text inside a hidden
        // container is never printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
