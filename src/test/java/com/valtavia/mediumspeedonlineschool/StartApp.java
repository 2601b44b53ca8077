package com.valtavia.mediumspeedonlineschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valtavia.mediumspeedonlineschool.main.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: boots the app as a phone does (Application Apps, launcher SplashActivity) against the
 * server stand-in, or opens -Dscreen=<class> with -Dextras=key=value,key:int=1 (signed in as
 * -Duid=<user id>, the manifest's permissions allowed with -Dgrant=true); then runs
 * -Dsteps=click:<id or text>;type:<id>=<text>;wait:<ms>;back;grant;open:<class>;offline (grant allows the
 * permissions last asked; open goes to another screen as the user navigates there; offline turns the
 * network off; a screen that closes returns to the one below) and prints the screen it reaches (and
 * draws it to -Dpng=<file>). Screens stack as on a phone: a covered screen pauses and resumes when it
 * shows again, and the manifest's singleTop and singleTask launch modes are honoured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server at " + Screens.server().base());
        String screen = System.getProperty("screen", "");
        int uid = Integer.getInteger("uid", 0);
        if (uid != 0) {
            Screens.server().find("users", "id", uid).addProperty("token", "t-start");
            com.valtavia.mediumspeedonlineschool.base.Share.Companion.saveUid(RuntimeEnvironment.getApplication(), uid);
            com.valtavia.mediumspeedonlineschool.base.Share.Companion.saveToken(RuntimeEnvironment.getApplication(), "t-start");
        }
        if (Boolean.getBoolean("grant")) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Activity a;
        if (screen.isEmpty()) {
            a = Screens.start(SplashActivity.class, new Intent());
            Screens.settle(Integer.getInteger("splash", 3500));
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
            for (String kv : System.getProperty("extras", "").split(",")) {
                if (kv.isEmpty()) continue;
                String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
                if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                else intent.putExtra(key, value);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen);
            a = Screens.start(cls, intent);
        }
        a = Screens.follow(a);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) Screens.click(a, arg);
            else if (step.startsWith("type:")) Screens.type(a, arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (step.startsWith("wait:")) Screens.settle(Integer.parseInt(arg));
            else if (step.equals("back")) { a.onBackPressed(); Screens.settle(); }
            else if (step.equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(a).getLastRequestedPermission().requestedPermissions);
            else if (step.startsWith("open:")) a.startActivity(new Intent(RuntimeEnvironment.getApplication(), Class.forName(arg)));
            else if (step.equals("offline")) shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Activity n = Screens.follow(a);
            if (n == a && a.isFinishing()) n = Screens.back(a);
            if (n != null) a = n;
            System.out.println("after " + step + ": " + a.getClass().getSimpleName());
        }
        View root = Screens.root(a);
        System.out.println("screen: " + a.getClass().getName() + "\n" + Screens.tree(root));
        String png = System.getProperty("png", "");
        if (!png.isEmpty()) {
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
