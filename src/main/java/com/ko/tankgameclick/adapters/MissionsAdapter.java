/*
 * Binds each MissionEntity in the given list to a row inflated from mission_item, reusing the
 * recycled row when one is passed in.
 */
package com.ko.tankgameclick.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.MissionEntity;

import java.util.List;

/**
 * Adapter for the missions list: each row shows the mission's image, its name and whether it has
 * been played.
 */
public final class MissionsAdapter extends ArrayAdapter<MissionEntity> {

    public MissionsAdapter(Context ctx, List<MissionEntity> missions) {
        // The resource id is 0 because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(ctx, 0, missions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.mission_item, parent, false);
        }
        MissionEntity mission = getItem(position);
        ((ImageView) view.findViewById(R.id.mission_iv)).setImageResource(mission.getDrawable());
        TextView missionNameTv = (TextView) view.findViewById(R.id.mission_name_tv);
        // The typeface, image, name and checkbox are all set on every bind, so a recycled row
        // keeps nothing from the mission it showed before.
        missionNameTv.setTypeface(AppApplication.getAppTypeface());
        missionNameTv.setText(mission.getName());
        ((CheckBox) view.findViewById(R.id.mission_done_cb)).setChecked(mission.isDone());
        return view;
    }
}
