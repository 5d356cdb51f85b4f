/*
 * Makes the store's tile for one building: the constructor reads the buildingId attribute,
 * inflates building_view into itself and, for the building whose name for a count of one equals
 * that attribute, fills in its image, name, cost and owned count from Game. Afterwards callers
 * refresh the tile through setCost and setN, and getBuildingId tells them which building it shows.
 */
package com.ko.tankgameclick.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.clicker.Game;

/**
 * A building's tile in the store: its image, name, cost and how many are owned. The XML
 * attribute buildingId names the building by its singular name.
 */
public final class BuildingView extends LinearLayout {

    private final String mBuildingId;
    private final TextView mCostTv;
    private final TextView mNTv;

    public BuildingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BuildingView);
        mBuildingId = attributes.getString(R.styleable.BuildingView_buildingId);
        attributes.recycle();
        // With attachToRoot true the inflated views become this layout's children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.building_view, this, true);
        TextView nameTv = (TextView) findViewById(R.id.building_name_tv);
        nameTv.setTypeface(AppApplication.getAppTypeface());
        mCostTv = (TextView) findViewById(R.id.building_cost_tv);
        mNTv = (TextView) findViewById(R.id.building_n_tv);
        mNTv.setTypeface(AppApplication.getAppTypeface());
        // Eleven matches the length of Game's name and image tables; a tile whose attribute
        // matches no name keeps the layout's defaults.
        for (int i = 0; i < 11; i++) {
            if (getResources().getQuantityString(Game.getBuildingName(i), 1).equals(mBuildingId)) {
                ((ImageView) findViewById(R.id.building_iv)).setImageResource(Game.getBuildingDraw(i));
                nameTv.setText(mBuildingId);
                setCost(Game.getBuildingCost(i).getFormattedRounded());
                setN(Game.getBuildingN(i));
            }
        }
    }

    public String getBuildingId() {
        return mBuildingId;
    }

    public void setCost(String cost) {
        mCostTv.setText(getContext().getString(R.string.building_cost, cost));
    }

    public void setN(int n) {
        mNTv.setText(String.valueOf(n));
    }
}
