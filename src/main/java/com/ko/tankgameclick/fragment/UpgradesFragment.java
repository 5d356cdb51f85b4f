/*
 * Shows the clicker game's upgrades in a grid and its buildings as a row of BuildingView children.
 * The player inspects and buys them through a checkout panel whose LinearLayout weight is animated
 * open and shut. Tapping a building, or calling upgradeClick, fills the checkout views and selects
 * the item in the static Game state. The buy button then buys whichever kind Game.bselected
 * indicates and refreshes the grid, the building's cost and count, and the action bar subtitle.
 * Back collapses an open panel and finishes the activity when the panel is already closed.
 */
package com.ko.tankgameclick.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.adapters.ImageAdapter;
import com.ko.tankgameclick.model.clicker.CookieFloat;
import com.ko.tankgameclick.model.clicker.Game;
import com.ko.tankgameclick.views.BuildingView;

public final class UpgradesFragment extends BaseFragment {

    private Context mCtx;
    private GridView mUpgradesGv;
    /**
     * Checkout panel; its height and layout weight show whether it is open.
     */
    private RelativeLayout mCheckoutBox;

    //Checkout
    private TextView mCheckoutTv;
    private TextView mCheckTitleTv;
    private TextView mCheckDescriptionTv;
    private ImageView mCheckImageIv;
    private TextView mCheckCookiesTv;
    /**
     * Row of BuildingView children; BuyClickListener uses a building index as the child position
     * here.
     */
    private LinearLayout mBuildingsBox;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must come before init, which sets the adapter on the grid it looks up.
        initViews(view);
        init();
        initViewsSetListeners(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
        mCtx = getActivity();
        // ImageAdapter is built with 1 here and again after each purchase; setting a fresh adapter
        // is how the grid redraws.
        mUpgradesGv.setAdapter(new ImageAdapter(mCtx, 1));
    }

    private void initViews(View view) {
        mUpgradesGv = (GridView) view.findViewById(R.id.upgrade_box);
        mCheckoutBox = (RelativeLayout) view.findViewById(R.id.checkout);
        mBuildingsBox = (LinearLayout) view.findViewById(R.id.buildings_layout);

        //Checkout
        mCheckoutTv = (TextView) view.findViewById(R.id.check_quote);
        mCheckTitleTv = (TextView) view.findViewById(R.id.check_title);
        mCheckDescriptionTv = (TextView) view.findViewById(R.id.check_description);
        mCheckCookiesTv = (TextView) view.findViewById(R.id.check_cookies);
        mCheckImageIv = (ImageView) view.findViewById(R.id.check_image);
    }

    private void initViewsSetListeners(View view) {
        view.findViewById(R.id.close_checkout_iv).setOnClickListener(new CloseCheckoutIvClickListener());

        // Checkout buy button
        TextView checkBuyTv = (TextView) view.findViewById(R.id.check_buy);
        checkBuyTv.setOnClickListener(new BuyClickListener());
        checkBuyTv.setTypeface(AppApplication.getAppTypeface());

        BuildingClickListener buildingClickListener = new BuildingClickListener();

        view.findViewById(R.id.building_view_one).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_two).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_three).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_four).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_five).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_six).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_seven).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_eight).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_nine).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_ten).setOnClickListener(buildingClickListener);
        view.findViewById(R.id.building_view_eleven).setOnClickListener(buildingClickListener);
    }

    private final class CloseCheckoutIvClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideCheckoutBox();
        }
    }

    private final class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Game.bselected picks between a building purchase and an upgrade purchase; both
            // return -1 when nothing was bought, reported as not enough money.
            if (Game.bselected) {
                int i = Game.buyBuilding();
                if (i != -1) {
                    Toast.makeText(mCtx, getString(R.string.bought),
                            Toast.LENGTH_SHORT).show();
                    // The returned index is also the child position in the building row, whose
                    // cost and count are updated in place; unlike the upgrade branch, the checkout
                    // stays open here.
                    BuildingView view = (BuildingView) mBuildingsBox.getChildAt(i);
                    view.setCost(Game.getBuildingCost(i).getFormattedRounded());
                    view.setN(Game.getBuildingN(i));
                    // The upgrade grid is rebuilt and the subtitle is set to the new income
                    // followed by the dps label.
                    mUpgradesGv.setAdapter(new ImageAdapter(mCtx, 1));
                    ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(
                            Game.getCps().getFormatted() + " " + getString(R.string.dps));
                } else {
                    Toast.makeText(mCtx,
                            getString(R.string.not_enough_money_come_back_later),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                int i = Game.buyUpgrade();
                if (i != -1) {
                    mUpgradesGv.setAdapter(new ImageAdapter(mCtx, 1));
                    ((AppCompatActivity) mCtx).getSupportActionBar().setSubtitle(
                            Game.getCps().getFormatted() + " " + getString(R.string.dps));
                    // A bought upgrade closes the panel.
                    hideCheckoutBox();
                } else {
                    Toast.makeText(mCtx,
                            getString(R.string.not_enough_money_come_back_later),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private final class BuildingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int i;
            String buildingId = ((BuildingView) view).getBuildingId();
            // Matches the tapped view's id against the singular quantity string of each building
            // name; on a match the building is selected and the loop breaks, leaving i at that
            // index for the lookups below.
            for (i = 0; i <= 11; i++) {
                if (buildingId.equals(
                        getResources().getQuantityString(Game.getBuildingName(i), 1)
                )) {
                    Game.selectBuilding(i);
                    break;
                }
            }
            mCheckTitleTv.setText(getResources().getQuantityString(Game.getBuildingName(i), 1));
            mCheckDescriptionTv.setText(getString(Game.getBuildingDesc(i)));
            mCheckCookiesTv.setText(
                    "+" + Game.getBuildingTotalIncome(i).getFormatted() + " " + getString(R.string.dps));
            mCheckImageIv.setImageResource(Game.getBuildingDraw(i));
            // The quote text is made fully transparent whenever a building is shown.
            mCheckoutTv.setAlpha(0f);
            showCheckoutBox();
        }
    }

    /**
     * Animates the layout weight of a view from a start value to an end value
     */
    public final class ExpandAnimation extends Animation {
        private final float mStartWeight;
        private final float mDeltaWeight;
        private final View mContent;

        public ExpandAnimation(float start, float end, View target) {
            mStartWeight = start;
            mDeltaWeight = end - start;
            mContent = target;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
            // Weight moves linearly with interpolated time; going from 0 to 1, time 0.5 gives
            // weight 0.5.
            lp.weight = (mStartWeight + mDeltaWeight * interpolatedTime);
            mContent.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's bounds, since each frame
            // sets new layout params.
            return true;
        }
    }

    public void upgradeClick(Game.UpgradeManager.Upgrade up) {
        // -1 is passed as the building index before the upgrade id is selected.
        Game.selectBuilding(-1);
        Game.selectUpgrade(up.id);
        mCheckTitleTv.setText(getString(R.string.great_investment));
        mCheckDescriptionTv.setText(up.desc);
        // The price is wrapped in CookieFloat to show it in the game's rounded format.
        mCheckCookiesTv.setText(new CookieFloat(up.price).getFormattedRounded());
        mCheckImageIv.setImageResource(up.image);
        showCheckoutBox();
    }

    @Override
    public void onBackAction() {
        // Collapses the panel, or finishes the host activity when the panel is already closed.
        hideCheckoutBox();
    }

    private void hideCheckoutBox() {
        // A height above zero means the panel is open, so it is collapsed to weight 0 over 300 ms;
        // otherwise back ends the activity.
        if (mCheckoutBox.getHeight() > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCheckoutBox.getLayoutParams();
            ExpandAnimation ex = new ExpandAnimation(lp.weight, 0f, mCheckoutBox);
            ex.setDuration(300);
            mCheckoutBox.startAnimation(ex);
        } else {
            ((AppCompatActivity) mCtx).finish();
        }
    }

    private void showCheckoutBox() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCheckoutBox.getLayoutParams();
        // Opens from the current weight to 1 over 300 ms, so calling it on an already open panel
        // just replays at weight 1.
        ExpandAnimation ex = new ExpandAnimation(lp.weight, 1f, mCheckoutBox);
        ex.setDuration(300);
        mCheckoutBox.startAnimation(ex);
    }

    public static UpgradesFragment newInstance() {
        return new UpgradesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upgrades_fragment, container, false);
    }
}
