/*
 * Binds a list of Weapon items to grid cells, each showing the weapon's image and either a bought
 * label or the price label followed by its price. getView inflates a cell only when no recycled
 * view is given, and stores a ViewHolder as its tag, so view lookup and typeface setup run once
 * per cell while setData runs on every call.
 */
package com.ko.tankgameclick.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.goods.Weapon;

import java.util.ArrayList;

/**
 * Adapter for GridView with weapons
 */
public final class GridWeaponAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mCtx;
    /**
     * May be null, in which case getCount reports no items.
     */
    private ArrayList<Weapon> mWeapons;

    public GridWeaponAdapter(final Context ctx, final ArrayList<Weapon> weapons) {
        mCtx = ctx;
        mInflater = LayoutInflater.from(ctx);
        mWeapons = weapons;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the view, which the grid does itself.
            view = mInflater.inflate(R.layout.weapon_grid_item, parent, false);
            viewHolder = new ViewHolder();
            initViews(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so no lookups are repeated.
            viewHolder = (ViewHolder) view.getTag();
        }
        init(viewHolder, position);
        return view;
    }

    /**
     * Sets all views.
     * @param viewHolder ViewHolder
     * @param view View
     */
    private void initViews(final ViewHolder viewHolder, final View view) {
        viewHolder.mWeaponIv = (ImageView) view.findViewById(R.id.weapon_iv);
        viewHolder.mWeaponPriceTv = (TextView) view.findViewById(R.id.weapon_price_tv);
        viewHolder.mWeaponPriceTv.setTypeface(AppApplication.getAppTypeface());
    }

    /**
     * Fills the holder for the given position.
     * @param viewHolder ViewHolder
     * @param position int
     */
    private void init(final ViewHolder viewHolder, final int position) {
        setData(viewHolder, position);
    }

    /**
     * Sets data.
     * @param viewHolder ViewHolder
     * @param position int
     */
    private void setData(final ViewHolder viewHolder, final int position) {
        final Weapon weapon = mWeapons.get(position);
        // Bought weapons show only the label; the rest show the price label, a space and the
        // price.
        if (weapon.getIsBought()) {
            viewHolder.mWeaponPriceTv.setText(mCtx.getString(R.string.bought));
        } else {
            viewHolder.mWeaponPriceTv.setText(mCtx.getString(R.string.price)
                    + " " + weapon.getPrice());
        }
        viewHolder.mWeaponIv.setImageDrawable(mCtx.getResources().getDrawable(weapon.getDrawable()));
    }

    @Override
    public int getCount() {
        // A null list gives zero items, so getView is never asked for a position.
        return (mWeapons != null ? mWeapons.size() : 0);
    }

    @Override
    public Object getItem(final int position) {
        return (mWeapons != null ? mWeapons.get(position) : null);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Stores the visual widgets elements.
     */
    private static class ViewHolder {
        private ImageView mWeaponIv;
        private TextView mWeaponPriceTv;
    }
}
