/*
 * Puts a DrawerArrowDrawable inside an image button at the toolbar's end. A tap opens or closes
 * the END drawer, and the DrawerListener callbacks move the icon's progress from 0 (bars) to 1
 * (arrow) while swapping its content description. Those callbacks run only once the caller adds
 * this object to the layout with addDrawerListener, which the constructor does not do. syncState
 * sets the icon from the drawer's current state, for example when the drawer was restored open.
 */
package com.ralvalin.umbilically.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer toggle for a drawer at the END side: a hamburger button at the end of the toolbar
 * that opens and closes that drawer and follows its slide.
 */
public class EndDrawerToggle implements DrawerLayout.DrawerListener {
    private DrawerLayout drawerLayout;
    private DrawerArrowDrawable arrowDrawable;
    private ImageButton toggleButton;
    private String openDrawerContentDesc;
    private String closeDrawerContentDesc;

    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDesc = activity.getString(openDrawerContentDescRes);
        this.closeDrawerContentDesc = activity.getString(closeDrawerContentDescRes);

        arrowDrawable = new DrawerArrowDrawable(toolbar.getContext());
        arrowDrawable.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_END);

        toggleButton = new AppCompatImageButton(toolbar.getContext());
        toggleButton.setImageDrawable(arrowDrawable);
        toggleButton.setBackground(null);
        toggleButton.setOnClickListener(v -> toggle());
        toolbar.addView(toggleButton, new Toolbar.LayoutParams(GravityCompat.END));
    }

    public void syncState() {
        setPosition(drawerLayout.isDrawerOpen(GravityCompat.END) ? 1f : 0f);
    }

    private void toggle() {
        // isDrawerVisible is true while the drawer is even partly shown, so a tap during a slide
        // closes it.
        if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    private void setPosition(float position) {
        arrowDrawable.setProgress(position);
        // Only a fully open drawer, at 1, gets the close description; any partial offset keeps the
        // open description.
        toggleButton.setContentDescription(position == 1f ? closeDrawerContentDesc : openDrawerContentDesc);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // slideOffset is clamped to 0..1. drawerView is not checked, so a slide of any drawer in
        // the layout moves this icon.
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        setPosition(1f);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        setPosition(0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
