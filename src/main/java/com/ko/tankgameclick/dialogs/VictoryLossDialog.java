/*
 * Shows a translucent full-screen end-of-game dialog whose text and image animation are picked
 * from one of three result strings, and closing it also finishes the hosting activity. onCreate
 * sets the layout before setTextAndImage and setCloseView, because both look up views in it.
 */
package com.ko.tankgameclick.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.tankgameclick.AppApplication;
import com.ko.tankgameclick.R;

/*
Final class end result dialog for user
 */
public final class VictoryLossDialog extends Dialog{
    public static final String YOU_WIN="you_win";
    public static final String YOU_LOSS="you_loss";
    public static final String DRAW="draw";

    private final Context mCtx;
    private final String mCurrentResult;

    public VictoryLossDialog(Context context, String current_result) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar, current_result);
    }

    public VictoryLossDialog(Context context, int theme, String current_result) {
        super(context, theme);
        mCtx=context;
        mCurrentResult=current_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.victory_loss_dialog);
        setTextAndImage();
        setCloseView();
    }

    private void setTextAndImage(){
        ImageView verdictIv = (ImageView) findViewById(R.id.win_loss_iv);
        TextView verdictTv = (TextView) findViewById(R.id.game_result_verdict_tv);
        verdictTv.setTypeface(AppApplication.getAppTypeface());
        RotateAnimation rotate;
        // The result must not be null, since a switch on a null String throws
        // NullPointerException; a value matching none of the three constants leaves the layout's
        // text and starts no animation.
        switch (mCurrentResult){
            case YOU_WIN:
                verdictTv.setText(mCtx.getString(R.string.you_win));
                break;
            case YOU_LOSS:
                verdictTv.setText(mCtx.getString(R.string.game_over));
                // Rotates about the image's centre (pivot at half its own width and height) from 0
                // to 180 degrees over 2000 ms, linear, so 90 degrees per second; fill-after keeps
                // it upside down afterwards.
                rotate = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);
                rotate.setInterpolator(new LinearInterpolator());
                verdictIv.startAnimation(rotate);
                break;
            case DRAW:
                verdictTv.setText(mCtx.getString(R.string.draw_try_again));
                // Same as the loss rotation but to 90 degrees, so 45 degrees per second, leaving
                // the image on its side.
                rotate = new RotateAnimation(0, 90,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);
                rotate.setInterpolator(new LinearInterpolator());
                verdictIv.startAnimation(rotate);
                break;
        }

    }

    private void setCloseView(){
        View close_view = findViewById(R.id.close_view);
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog; cancelDialog then also finishes the activity, so back leaves
        // the screen rather than only closing the dialog.
        super.onBackPressed();
        cancelDialog();
    }

    /**
     * Used by both the close view and the back key; mCtx must be an Activity or the cast throws
     * ClassCastException.
     */
    private void cancelDialog(){
        dismiss();
        ((Activity) mCtx).finish();
    }
}
