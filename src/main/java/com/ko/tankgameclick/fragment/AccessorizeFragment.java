/*
 * Shows a grid of nine accessories and lets the user buy one by spending stored credit, recording
 * each purchase in UserPreferences. onViewCreated runs init, which sets the context, hides the
 * action bar, prepares an interstitial, may show a one-time tutorial and builds the list from
 * stored bought flags; the grid is then looked up, and setData binds the list to an adapter last,
 * since it needs both. A tap goes through WeaponClickListener to performBuy, which checks credit,
 * deducts the price, marks the item bought and rebinds the grid.
 */
package com.ko.tankgameclick.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.adapters.GridWeaponAdapter;
import com.ko.tankgameclick.controllers.AdsController;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.goods.Weapon;
import com.ko.tankgameclick.preferences.UserPreferences;

import java.util.ArrayList;

/*
Final Accessories fragment where the user buys accessories
 */
public final class AccessorizeFragment extends BaseFragment {

    private GridView mWeaponsGrid;
    private Context mCtx;

    /**
     * Built in fillWeaponsCollection and updated by performBuy; it is the list the adapter shows.
     */
    private ArrayList<Weapon> weapons;

    public static AccessorizeFragment newInstance() {
        return new AccessorizeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accessorize, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init();
        initViewsSetListeners(view);
        setData();
    }

    private void init() {
        mCtx = getActivity();
        StatusAndActionBarController.hideActionBar(getActivity());
        // The interstitial is prepared here so performBuy can show one on any grid tap.
        AdsController.getInstance().initInterstitialAd(mCtx,"ca-app-pub-0000000000000000/0000000000");
        showTutorialDialog();
        fillWeaponsCollection();
    }

    private void fillWeaponsCollection() {
        UserPreferences userPreferences=UserPreferences.getInstance(mCtx);
        // Ids 1 to 9 match list positions plus one; performBuy and setBoughtState rely on that.
        weapons = new ArrayList<Weapon>(9);
        // Each bought flag comes from its stored preference with a default of false, so the grid
        // reflects purchases from earlier sessions.
        weapons.add(new Weapon(1, getString(R.string.topHat_price_str), R.drawable.goods_one,userPreferences.getTopHat(false)));
        weapons.add(new Weapon(2, getString(R.string.unicornHorn_price_str), R.drawable.goods_two,userPreferences.getUnicorn(false)));
        weapons.add(new Weapon(3, getString(R.string.blackHat_price_str), R.drawable.goods_three,userPreferences.getParty(false)));
        weapons.add(new Weapon(4, getString(R.string.partyhat_price_str), R.drawable.goods_four,userPreferences.getBlackHat(false)));
        weapons.add(new Weapon(5, getString(R.string.pikachu_price_str), R.drawable.goods_five,userPreferences.getPicachu(false)));
        weapons.add(new Weapon(6, getString(R.string.yellowhairbow_price_str), R.drawable.goods_six,userPreferences.getYellowHairbow(false)));
        weapons.add(new Weapon(7, getString(R.string.bluehairbow_price_str), R.drawable.goods_seven,userPreferences.getBlueHairbow(false)));
        weapons.add(new Weapon(8, getString(R.string.redcap_price_str), R.drawable.goods_eight,userPreferences.getRedCap(false)));
        weapons.add(new Weapon(9, getString(R.string.glasses_price_str), R.drawable.goods_nine,userPreferences.getGlasses(false)));
    }

    private void setData() {
        GridWeaponAdapter weaponsAdapter = new GridWeaponAdapter(mCtx, weapons);
        mWeaponsGrid.setAdapter(weaponsAdapter);
        mWeaponsGrid.setOnItemClickListener(new WeaponClickListener());
    }

    private void performBuy(Weapon weapon){
        // The ad call runs on every tap, before any check, whatever the outcome of the purchase.
        AdsController.getInstance().showAdFullScreenRandom();
        if(!weapon.isBought()){
            UserPreferences userPreferences=UserPreferences.getInstance(mCtx);
            // Credit is stored as a string and read as "0" when nothing is stored; a non-numeric
            // credit or price string makes parseDouble throw NumberFormatException.
            String totalMoney=userPreferences.getCredit("0");
            // Example: credit "150" and price "100" gives 150 >= 100, so "50.0" is written back;
            // credit "80" instead skips to the dialog with nothing deducted and the item left
            // unbought.
            if(Double.parseDouble(totalMoney)>= Double.parseDouble(weapon.getPrice())) {
                userPreferences.setCredit(String.valueOf(Double.parseDouble(totalMoney) - Double.parseDouble(weapon.getPrice())));
                weapon.setBought(true);
                // Puts the updated item back at the position its id maps to, then persists the
                // flag.
                weapons.set(weapon.getId() - 1, weapon);
                setBoughtState(weapon.getId(),userPreferences);
            }
            else
                showGainMoreMoneyDialog();
        }
        else{
            showAlreadyGotDialog();
        }
    }

    private void showGainMoreMoneyDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        dialog.setPositiveButton(R.string.ok, null);
        dialog.setMessage(getString(R.string.gain_some_more)).create().show();
    }

    private void showAlreadyGotDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(mCtx, R.style.AlertDialogCustom));
        dialog.setPositiveButton(R.string.ok, null);
        dialog.setMessage(getString(R.string.you_already_have_one)).create().show();
    }

    /**
     * Ids outside 1 to 9 persist nothing but still show the toast and rebind; setData builds a
     * fresh adapter over the updated list so the grid redraws bought state.
     */
    private void setBoughtState(int weapon_id,UserPreferences userPreferences) {
        switch (weapon_id){
            case 1:
                userPreferences.setTopHat(true);
                break;
            case 2:
                userPreferences.setUnicorn(true);
                break;
            case 3:
                userPreferences.setParty(true);
                break;
            case 4:
                userPreferences.setBlackHat(true);
                break;
            case 5:
                userPreferences.setPicachu(true);
                break;
            case 6:
                userPreferences.setYellowHairbow(true);
                break;
            case 7:
                userPreferences.setBlueHairbow(true);
                break;
            case 8:
                userPreferences.setRedCap(true);
                break;
            case 9:
                userPreferences.setGlasses(true);
                break;
        }
        Toast.makeText(mCtx,mCtx.getString(R.string.got_it),Toast.LENGTH_SHORT).show();
        setData();
    }

    private void initViewsSetListeners(View view) {
        mWeaponsGrid=(GridView)view.findViewById(R.id.weapons_grid_view);
    }

    @Override
    public void onBackAction() {
        // Removes this fragment, then asks the host's fragment manager to show home; the cast
        // requires the host to be MainActivity.
        getFragmentManager().beginTransaction().remove(AccessorizeFragment.this).commit();
        ((MainActivity) getActivity()).getMainFragmentManager().selectHomeFrag();
    }

    private void showTutorialDialog(){
        UserPreferences petPreferences=UserPreferences.getInstance(mCtx);
        // The flag is set before the dialog is shown, so the tutorial appears only once even if it
        // is dismissed without pressing OK.
        if(!petPreferences.getAccessorizeTutorialDialog(false)) {
            petPreferences.setAccessorizeTutorialDialog(true);
            AlertDialog.Builder tutDialog = new AlertDialog.Builder(new ContextThemeWrapper(mCtx, R.style.AlertDialogCustom));
            tutDialog.setPositiveButton(R.string.ok, null);
            tutDialog.setMessage(getString(R.string.accessorize_tutorial)).create().show();
        }
    }

    private final class WeaponClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The item comes from the GridWeaponAdapter built over weapons in setData, so it is
            // cast to Weapon.
            Weapon weapon = (Weapon) adapterView.getItemAtPosition(position);
            performBuy(weapon);
        }
    }
}
