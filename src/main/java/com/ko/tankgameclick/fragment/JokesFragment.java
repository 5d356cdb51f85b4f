/*
 * Shows a list of meme images whose addresses are built by appending fixed names to API_PATH, and
 * turns a tap on any row into a share of the promotion string, through the Facebook app when one
 * is installed or the Facebook sharer page in a browser otherwise. onViewCreated runs init before
 * setData. init stores the host activity in mCtx, hides the action bar, shows a notice when
 * offline, finds the list and attaches the click listener. setData then fills that list through
 * JokesAdapter. Back navigation removes this fragment and asks MainActivity to select the home
 * fragment.
 */
package com.ko.tankgameclick.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;
import com.ko.tankgameclick.activity.MainActivity;
import com.ko.tankgameclick.adapters.JokesAdapter;
import com.ko.tankgameclick.controllers.StatusAndActionBarController;
import com.ko.tankgameclick.model.JokeEntity;

import java.util.ArrayList;
import java.util.List;

public final class JokesFragment extends BaseFragment {
    /**
     * Base address every image name is appended to; as a mutable static, a change here affects
     * every list built afterwards.
     */
    public static String API_PATH = "http://res.cloudinary.com/YOUR_CLOUD_NAME/";
    /**
     * Image names in display order; setData reads them by position, so the name at index n becomes
     * the address of entity n.
     */
    private final String[] mImgNames = {
            "Destroyed_last_tank",
            "No_more_noobs",
            "Developers_and_players",
            "Best_medicine",
            "Cosplay",
            "Friend_Arty",
            "When_friend_kill_steal",
            "Real_place",
            "True_tank_story",
            "Typical_T54E1",
            "Turned_tab",
            "Gotcha",
            "The_boss",
            "E-25",
            "Fight_in_other_place",
            "Your_team"
    };

    private Context mCtx;
    private ListView mMemesListView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init must run first because setData uses mCtx and the ListView that init looks up.
        init(view);
        setData();
    }

    private void init(View view) {
        mCtx = getActivity();
        StatusAndActionBarController.hideActionBar(mCtx);

        showTutorialDialog();

        initViews(view);
        mMemesListView.setOnItemClickListener(jokesListener);
    }

    /**
     * Checking internet connection
     */
    private boolean isHasInternetConnection(Context ctx) {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here, as does a network that exists but is not connected.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void showTutorialDialog() {
        // The notice appears only when offline, since the images come from the network; it is
        // themed through AlertDialogCustom and its OK button just dismisses it.
        if (!isHasInternetConnection(mCtx)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mCtx, R.style.AlertDialogCustom));
            builder.setPositiveButton(R.string.ok, null);
            builder.setMessage(getString(R.string.this_funny_memes_are)).create().show();
        }
    }

    private final AdapterView.OnItemClickListener jokesListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position and id are ignored, so every row shares the same promotion text.
            facebookClick();
        }
    };

    private void facebookClick() {
        String urlToShare = mCtx.getString(R.string.promotion);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        // See if official Facebook app is found
        boolean facebookAppFound = false;
        // Lists every activity that can handle a plain-text send; the first whose lower-cased
        // package name begins with com.facebook.katana becomes the explicit target and the search
        // stops.
        List<ResolveInfo> matches = mCtx.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        // As fallback, launch sharer.php in a browser
        if (!facebookAppFound) {
            // With no matching app, the send intent is replaced by a view intent for the sharer
            // page, with the promotion text appended as the u parameter.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        startActivity(intent);
    }

    private void setData() {
        List<JokeEntity> memes = new ArrayList<JokeEntity>(11);
        // Each entity pairs its index with API_PATH plus the name at that index, e.g. index 3
        // gives API_PATH followed by Best_medicine; indexes 0 to 14 are added.
        memes.add(new JokeEntity(0, API_PATH + mImgNames[0]));
        memes.add(new JokeEntity(1, API_PATH + mImgNames[1]));
        memes.add(new JokeEntity(2, API_PATH + mImgNames[2]));
        memes.add(new JokeEntity(3, API_PATH + mImgNames[3]));
        memes.add(new JokeEntity(4, API_PATH + mImgNames[4]));
        memes.add(new JokeEntity(5, API_PATH + mImgNames[5]));
        memes.add(new JokeEntity(6, API_PATH + mImgNames[6]));
        memes.add(new JokeEntity(7, API_PATH + mImgNames[7]));
        memes.add(new JokeEntity(8, API_PATH + mImgNames[8]));
        memes.add(new JokeEntity(9, API_PATH + mImgNames[9]));
        memes.add(new JokeEntity(10, API_PATH + mImgNames[10]));
        memes.add(new JokeEntity(11, API_PATH + mImgNames[11]));
        memes.add(new JokeEntity(12, API_PATH + mImgNames[12]));
        memes.add(new JokeEntity(13, API_PATH + mImgNames[13]));
        memes.add(new JokeEntity(14, API_PATH + mImgNames[14]));

        mMemesListView.setAdapter(new JokesAdapter(mCtx, memes));
    }

    private void initViews(View view) {
        mMemesListView = (ListView) view.findViewById(R.id.memes_lv);
        TextView bestMemesTv = (TextView) view.findViewById(R.id.best_memes_tv);
        // The heading uses the app-wide typeface shared with the other fragments.
        bestMemesTv.setTypeface(AppApplication.getAppTypeface());
    }

    public static JokesFragment newInstance() {
        return new JokesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jokes, container, false);
    }

    @Override
    public void onBackAction() {
        // The cast requires the host to be MainActivity; once this fragment is removed, the
        // activity's own manager switches back to the home screen.
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) mCtx).getMainFragmentManager().selectHomeFrag();
    }

}
