/*
 * Shows the store's upgrades in a grid, one square image per upgrade. The upgrade list is taken
 * once, when the adapter is built. getCount, getItem, getItemId and getView all index into that
 * one list. Each cell's click listener casts the context to MainActivity and hands it the upgrade
 * behind that cell.
 */
package com.ko.tankgameclick.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.model.clicker.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the store's upgrade grid. In mode 1, the one the store uses, it holds the upgrades
 * on offer now, each shown by its image; a tap opens the checkout on it through MainActivity.
 */
public final class ImageAdapter extends BaseAdapter {

    private final Context mCtx;
    private final List<Game.UpgradeManager.Upgrade> mUpgrades;

    public ImageAdapter(Context ctx, int mode) {
        mCtx = ctx;
        // Any mode other than 1 gets an empty list, so the grid shows no cells.
        mUpgrades = mode == 1 ? Game.UpgradeManager.getAvailableUpgrades()
                : new ArrayList<Game.UpgradeManager.Upgrade>();
    }

    @Override
    public int getCount() {
        return mUpgrades.size();
    }

    @Override
    public Object getItem(int position) {
        return mUpgrades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The upgrade's own id serves as the item id, so it follows the upgrade rather than its
        // position.
        return mUpgrades.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mCtx);
            // Only newly made cells are sized: 48 dp in pixels, e.g. 96 px square at density 2.0.
            int size = (int) (48 * mCtx.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        final Game.UpgradeManager.Upgrade upgrade = mUpgrades.get(position);
        imageView.setImageResource(upgrade.image);
        // The listener is set again on every bind, so a recycled cell opens the upgrade it shows
        // now. The context must be a MainActivity, or the cast throws on tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mCtx).upgradeClick(upgrade);
            }
        });
        return imageView;
    }
}
