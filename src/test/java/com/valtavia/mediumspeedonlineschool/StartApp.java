package com.valtavia.mediumspeedonlineschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valtavia.mediumspeedonlineschool.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: boots the app as a phone does (Application Apps, launcher SplashActivity) against the
 * server stand-in, or opens -Dscreen=<class> with -Dextras=key=value,key:int=1; then runs
 * -Dsteps=click:<id or text>;type:<id>=<text>;wait:<ms>;back and prints the screen it reaches
 * (and draws it to -Dpng=<file>).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("server at " + Screens.server().base());
        String screen = System.getProperty("screen", "");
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
        java.util.Deque<Activity> back = new java.util.ArrayDeque<>();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("click:")) Screens.click(a, arg);
            else if (step.startsWith("type:")) Screens.type(a, arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else if (step.startsWith("wait:")) Screens.settle(Integer.parseInt(arg));
            else if (step.equals("back")) { a.onBackPressed(); Screens.settle(); }
            while (a.isFinishing() && !back.isEmpty()) a = back.pop();
            Activity n = Screens.follow(a);
            if (n != a) back.push(a);
            a = n;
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
