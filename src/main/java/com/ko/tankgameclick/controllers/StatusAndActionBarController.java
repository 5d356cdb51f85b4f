/*
 * Static helpers that pair action bar visibility with status bar color. Hiding the action bar
 * paints the status bar black, and showing it restores the dark primary color. The context must be
 * an AppCompatActivity, since every method casts it.
 */
package com.ko.tankgameclick.controllers;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ko.tankgameclick.R;

public final class StatusAndActionBarController {

    public static void hideActionBar(Context context) {
        // getSupportActionBar can return null when the theme has no action bar. The status bar
        // color is still applied in that case.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setBlackStatusBar(context);
    }

    public static void showActionBar(Context context) {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        setPrimaryStatusBar(context);
    }

    private static void setPrimaryStatusBar(Context ctx) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ((AppCompatActivity) ctx).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ctx.getResources().getColor(R.color.dark_primary_color));
        }
    }

    private static void setBlackStatusBar(Context ctx) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ((AppCompatActivity) ctx).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }


}
