/*
 * Runs the app's launch path once as a JUnit test under Robolectric, started from main so it works
 * as a plain program whose exit code is the test outcome. The single test starts the local API
 * server, publishes its base URL through a system property and routes the billing bind intent to a
 * stub. It then walks the activities: each one is built and set up, left to settle, drawn to a
 * PNG, and the activity it started becomes the next one. The server is stopped in a finally block,
 * so a failing screen never leaves the port held.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;
import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: the API server replacement on a free loopback port,
 * the app's API setting pointed at it, the store's billing service bound as the store app would,
 * then the manifest's MAIN/LAUNCHER activity and each activity it starts. Writes a PNG of every
 * screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        // Set before JUnitCore runs the class, because Robolectric reads this property when it
        // prepares its Android classes.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        // JUnitCore.runClasses prints nothing by itself, so failure traces are written to stderr
        // here; the exit code is 0 only when the test passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ApiServer server;
        try {
            // The bundled raw posts name their images on the default address's port.
            server = ApiServer.start(8080);
        } catch (java.io.IOException portTaken) {
            // Port 0 lets the server take any free port; the base URL published below is read from
            // the server rather than built from 8080, so either branch works.
            server = ApiServer.start(0);
        }
        try {
            // Set before any activity is built, so the app's API setting already points at this
            // server on its first request.
            System.setProperty("vkapp.api.base", server.getBaseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // Registered before the first activity starts, so an activity that binds the billing
            // service during setup connects to the stub.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND")
                            .setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "InAppBillingService"),
                    new IInAppBillingService.Stub());

            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Resolves the launcher activity from the manifest; get(0) throws if this package
            // declares none.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            Intent next = main.setClassName(app, found.get(0).activityInfo.name);
            int screen = 0;
            // At most 5 screens are drawn, so an activity that restarts itself or two activities
            // starting each other cannot loop forever; a null next intent ends the walk when a
            // screen started nothing.
            while (next != null && screen < 5) {
                // The started intent's component names the class to build; asSubclass throws
                // ClassCastException if that class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                settle();
                screen++;
                writeScreen(activity, new File("target/screens",
                        screen + "-" + type.getSimpleName() + ".png"));
                // Only one started intent is taken per turn; if a screen started several, the rest
                // come out in later turns, and each one counts against the limit of 5.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets background tasks finish and runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms give background work about 3 seconds in total; each idle runs
        // whatever has been posted to the main looper by then, so work that posts again in a later
        // round is also run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void writeScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size, which setup produced for the configured
        // qualifiers; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on first use; the result is ignored because mkdirs also returns
        // false when the directory already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
