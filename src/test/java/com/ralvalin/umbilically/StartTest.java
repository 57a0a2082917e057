/*
 * Checks that a cold start with nothing stored goes from the splash to the landing screen with its
 * email field shown, then prints the visible texts and saves a PNG of the window. Native graphics
 * mode and the fixed screen qualifiers make the drawing real and its size fixed, so the picture
 * under target/screenshots has the same dimensions on every run.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalin.umbilically.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the splash with nobody signed in leads to the landing screen. Run alone
 * (mvn -B test -Dtest=StartTest) it is the README's start command: it prints the screen reached
 * and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends JobTest {

    @Test
    public void splashLeadsToLandingWithItsEmailField() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.SPLASH_TIMER));
        Activity landing = next();
        assertEquals(LandingActivity.class, landing.getClass());
        assertTrue(landing.findViewById(R.id.email).isShown());

        // The decor view holds the whole window, so both the text walk and the picture cover
        // everything shown.
        View root = landing.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + landing.getClass().getSimpleName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, skipping any hidden view with all its children; an empty text is
     * printed as its hint in brackets, so an empty input still shows its label.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            texts.append("\n  ").append(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
