package com.syrifen.cloudcard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.table.City;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Goes from screen to screen as the system would: Robolectric does not itself open a started activity. */
public final class Screens {

    private Screens() {
    }

    /** The app's LAUNCHER activity, found from the manifest and created. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** A later run with the city stored (the welcome seen, the city picked): the start routes to home, which it returns. */
    public static Activity home(String cityCode, String cityName) throws ClassNotFoundException {
        RuntimeEnvironment.getApplication().getSharedPreferences(MockLauncherActivityAgent.class.getName(), 0)
                .edit().putBoolean("first_v1", false).apply();
        City city = new City();
        city.setCityCode(cityCode);
        city.setCityName(cityName);
        API.getRestApi().setCity(city);
        return follow(launch(), 2000);
    }

    /** Creates and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper for the given time (a quarter of it passing for real, for the app's background
     * work), opening each activity that is started meanwhile; returns the last one.
     */
    public static Activity follow(Activity current, long millis) throws ClassNotFoundException {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
            }
        }
        return current;
    }

    /** Clicks the visible view that shows the text (or its nearest clickable parent), then follows for the time. */
    public static Activity tap(Activity current, String text, long millis) throws ClassNotFoundException {
        View view = find(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return follow(current, millis);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews below the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File png(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
