/*
 * Runs one round of the balloon game on a single main-thread Handler. onCreate builds the
 * full-screen layout and reads the mode, sound and music extras, then initActivity runs 1 s later:
 * it sets up ads, the sound player, cycling backgrounds, the mode's status display and a watcher
 * on txtValue, and opens the ready dialog. Tapping "ready" starts the balloon and cloud loops,
 * plus the countdown in mode 0. A round ends in showChallengeResult when time or the level's
 * balloons run out, or in showYouLose when the watcher sees rights at 0. All three dialogs share
 * the one dialog field, and isGameWorking decides whether loops continue and whether the watcher
 * acts.
 */
package prirabex.cadcom.com.tr.prirabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import prirabex.cadcom.com.tr.prirabex.widgets.AutoResizeTextView;
import prirabex.cadcom.com.tr.prirabex.widgets.BalloonPlayer;
import prirabex.cadcom.com.tr.prirabex.widgets.InternetConnection;
import prirabex.cadcom.com.tr.prirabex.widgets.TransitionDrawable;
import prirabex.cadcom.com.tr.prirabex.widgets.Variables;

public class ActGameMain extends AppCompatActivity {

    /**
     * Click pulse built in initActivity; every handler that starts it is attached after it exists.
     */
    Animation buttonClickAnimation;
    ConstraintLayout constMain;
    /**
     * Holds both balloons and clouds. restartGame removes only its RelativeLayout children, so
     * cloud ImageViews stay until their own animation removes them.
     */
    FrameLayout rlGameScreen;

    /**
     * Banner Ads
     **/
    AdView bannerBottom;
    /**
     * Every timed loop here (countdown, spawns, clouds, backgrounds, banner retry) is posted on
     * this one Handler, so all of them run on the main thread and onDestroy can cancel them in one
     * call.
     */
    private Handler handler = new Handler();
    /**
     * Set once in initActivity; after that it only gates banner retries and the first interstitial
     * and rewarded loads.
     */
    private boolean isInternetConnected;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    AutoResizeTextView txtValue;
    AutoResizeTextView txtLevel;
    AutoResizeTextView txtLevelValue;
    AutoResizeTextView txtPointValue;
    ImageView gameImage;
    LinearLayout llRights;

    Variables variables;
    BalloonPlayer balloonPlayer;

    TransitionDrawable transition;

    /**
     * Sound ids passed to BalloonPlayer.playSound.
     */
    private final static int playBalloonSuccess = 4;
    private final static int playBalloonFailed = 5;
    private final static int playBalloonCatched = 6;

    Point screenSize;
    /**
     * One instance shared by every cloud. onCreate sets its width to a fifth of the screen, e.g.
     * 1080 px wide gives 216 px clouds.
     */
    final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Single slot for whichever dialog is on screen; each builder dismisses a showing one before
     * replacing it.
     */
    Dialog dialog = null;
    /**
     * Round length for mode 0; restartGame copies it back into gameSeconds.
     */
    final int constGameSeconds = 90;
    private int gameSeconds = constGameSeconds;

    /**
     * Read only to put the starting figure into txtValue for modes 1 and 2; the live count comes
     * from variables.
     */
    private int gameRights = 3;

    /**
     * False between rounds and during a restart. While false, createBalloon posts no further run
     * and the txtValue watcher returns early.
     */
    private boolean isGameWorking = true;
    /**
     * Cleared just before a rewarded video shows, set by onRewarded, and read when the video
     * closes to decide whether rights come back.
     */
    private boolean revardedVideoWatched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lytgamemain);

        rlGameScreen = findViewById(R.id.rlGameScreen);
        constMain = findViewById(R.id.constMain);
        gameImage = findViewById(R.id.imgGameBackground);
        llRights = findViewById(R.id.llRights);

        /**
         * AdMob Banner Ads
         */
        bannerBottom = findViewById(R.id.adBottom);

        bannerBottom.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The listener re-posts loadBanner on each failure, so while the connection flag
                // is true a failing banner is retried every 10 s.
                if (isInternetConnected) handler.postDelayed(loadBanner, 10000);
            }
        });

        txtValue = findViewById(R.id.txtValue);
        txtPointValue = findViewById(R.id.txtPointValue);
        txtLevelValue = findViewById(R.id.txtLevelValue);
        txtLevel = findViewById(R.id.txtLevel);
        // Keeps the level label on one line in the custom font, then fits its size to the view.
        txtLevel.setSingleLine(true);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/levelfont.ttf");
        txtLevel.setTypeface(custom_font);
        txtLevel.adjustTextSize();

        variables = new Variables(this);
        screenSize = variables.getScreenSize();

        layoutParams.width = screenSize.x / 5;

        // Defaults apply when a key is missing: mode 1, sound on, music on.
        Bundle bundle = getIntent().getExtras();
        variables.setGameMode(bundle.getInt("mode", 1));
        variables.setGameSound(bundle.getBoolean("sound", true));
        variables.setGameMusic(bundle.getBoolean("music", true));

        // Most setup is deferred 1 s to initActivity, so balloonPlayer and the ad objects are null
        // until it runs; the lifecycle methods below check for that.
        handler.postDelayed(initActivity, 1000);


    }

    /**
     * Captured just before an ad shows, so closing the ad restarts music only if it was playing
     * beforehand.
     */
    boolean isBackgroundPlaying;


    /**
     * This ticks once a second and decrements before checking. Starting from 90, the tick that
     * leaves 0 schedules the result dialog 4 s later instead of another tick.
     */
    private Runnable countSeconds = new Runnable() {
        @Override
        public void run() {
            gameSeconds--;
            txtValue.setText(String.valueOf(gameSeconds));
            if (gameSeconds > 0)
                handler.postDelayed(countSeconds, 1000);
            else
                handler.postDelayed(showChallengeResult, 4000);
        }
    };

    /**
     * Ends a round by showing the result dialog. It is posted by countSeconds in mode 0, or by
     * createBalloon in modes 1 and 2 once the level's balloon count reaches 0.
     */
    private Runnable showChallengeResult = new Runnable() {
        @Override
        public void run() {
            isGameWorking = false;

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = new Dialog(ActGameMain.this, R.style.animatedDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With setCancelable(false), this listener decides all key handling. Back only closes
            // the dialog, and returning true consumes every key.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.game_result);

            ImageButton btnHome = dialog.findViewById(R.id.btnHome);
            ImageButton btnRestart = dialog.findViewById(R.id.btnRestart);
            ImageButton btnNext = dialog.findViewById(R.id.btnNext);
            btnNext.setPadding(5, 5, 5, 5);

            // The cast makes this float division: 5 blasted of 10 gives 50.0, where integer
            // division would give 0.
            float percent = ((float) variables.getBlastedBalloon() / variables.getTotalBalloon()) * 100;

            ImageView imgStar1 = dialog.findViewById(R.id.imgStar1);
            ImageView imgStar2 = dialog.findViewById(R.id.imgStar2);
            ImageView imgStar3 = dialog.findViewById(R.id.imgStar3);

            // Strict thresholds: at 50 percent stars one and two light (50 > 30, 50 > 45) and star
            // three stays off (50 is not > 60). At exactly 30, no star lights.
            imgStar1.setImageResource(percent > 30 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);
            imgStar2.setImageResource(percent > 45 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);
            imgStar3.setImageResource(percent > 60 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);

            TextView txtYourScore = dialog.findViewById(R.id.txtYourScore);
            TextView txtBestScore = dialog.findViewById(R.id.txtBestScore);

            // The dialog shows the stored best before it is raised below, so a new record appears
            // as the player's score against the previous best.
            txtYourScore.setText(txtPointValue.getText());
            txtBestScore.setText(String.valueOf(variables.getChallengeBestScore()));

            // Best is replaced only on a strictly higher score; a tie leaves it unchanged.
            if (variables.getGamePoints() > variables.getChallengeBestScore()) {
                variables.setChallengeBestScore(variables.getGamePoints());
            }

            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(buttonClickAnimation);
                    dialog.dismiss();
                    loadMainMenu();
                }
            });

            btnRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(buttonClickAnimation);
                    dialog.dismiss();
                    restartGame();
                    variables.alphaAnimation(txtLevel);
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(buttonClickAnimation);
                    dialog.dismiss();
                    // restartGame schedules the first spawn 2 s out, so the level raised just
                    // after it is in place before any balloon of the new round appears.
                    restartGame();
                    variables.setGameLevel(variables.getGameLevel() + 1);
                    txtLevelValue.setText(String.valueOf(variables.getGameLevel()));
                    variables.alphaAnimation(txtLevel);
                }
            });

            // Showing a dialog on a finishing activity can fail for lack of a window, so neither
            // the sound nor the ad is triggered in that case.
            if (!isFinishing()) {
                dialog.show();
                if (variables.getGameSound())
                    balloonPlayer.playSound(playBalloonSuccess);

                // Show an interstitial at random
                if ((variables.randInt(1, 3)) == 2)
                    handler.postDelayed(showIntersitial, 1400);
            }
        }
    };

    private Runnable loadBanner = new Runnable() {
        @Override
        public void run() {
            bannerBottom.loadAd(new AdRequest.Builder().build());
        }
    };

    /**
     * One-time setup run 1 s after onCreate. Its last step, areYouReady, needs
     * buttonClickAnimation and balloonPlayer, which are built earlier in this method.
     */
    private Runnable initActivity = new Runnable() {
        @Override
        public void run() {

            MobileAds.initialize(ActGameMain.this, getResources().getString(R.string.admob_app_ID));

            // Connectivity is checked only here. If offline now, no banner, interstitial or
            // rewarded load starts at this point; later loads come from showIntersitial,
            // showRewardedVideo and the ad callbacks.
            isInternetConnected = InternetConnection.checkConnection(ActGameMain.this);
            if (isInternetConnected) handler.post(loadBanner);

            mInterstitialAd = new InterstitialAd(ActGameMain.this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitial_ID));


            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Resumes music paused by showIntersitial, then requests the next
                    // interstitial.
                    if (isBackgroundPlaying)
                        balloonPlayer.restartBackgroung();
                    loadInterstitialAd();
                }

            });

            if (isInternetConnected) loadInterstitialAd();

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ActGameMain.this);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                // Preloads the next video and restores portrait, which showRewardedVideo unlocked.
                // When a reward was earned, rights go back to 3 and the spawn loop restarts.
                // Rights are written to txtValue while isGameWorking is still false, as set by
                // showYouLose, so the watcher neither plays the caught sound nor reopens the lose
                // dialog. removeCallbacks before post keeps a single spawn chain, and the lose
                // dialog is closed.
                @Override
                public void onRewardedVideoAdClosed() {
                    loadRewardedVideoAd();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (revardedVideoWatched) {
                        variables.setGameRights(3);
                        txtValue.setText(String.valueOf(variables.getGameRights()));
                        isGameWorking = true;
                        handler.removeCallbacks(createBalloon);
                        handler.post(createBalloon);
                        dialog.dismiss();
                        variables.alphaAnimation(txtLevel);
                    }
                    if (isBackgroundPlaying) {
                        balloonPlayer.restartBackgroung();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Only records the reward; onRewardedVideoAdClosed acts on it.
                    revardedVideoWatched = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Clears the flag so a failed load can't restore rights, and relocks portrait.
                    revardedVideoWatched = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });

            if (isInternetConnected) loadRewardedVideoAd();

            balloonPlayer = new BalloonPlayer(ActGameMain.this, true);

            // Shrinks the view to 80 % about its centre over 25 ms.
            buttonClickAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            buttonClickAnimation.setDuration(25);
            buttonClickAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            buttonClickAnimation.setRepeatMode(Animation.REVERSE);

            Drawable background1 = getResources().getDrawable(R.mipmap.background);
            Drawable background2 = getResources().getDrawable(R.mipmap.background2);
            Drawable background3 = getResources().getDrawable(R.mipmap.background3);
            Drawable background4 = getResources().getDrawable(R.mipmap.background4);

            // Four backgrounds in one drawable; changeBackGround first moves it on 20 s from now.
            transition = new TransitionDrawable(background1, background2, background3, background4);
            gameImage.setImageDrawable(transition);
            handler.postDelayed(changeBackGround, 20000);


            // Modes 1 and 2 share the rights display; a mode outside 0 to 2 gets neither display
            // set up.
            switch (variables.getGameMode()) {
                case 0:
                    /* 90 seconds (time limit) */
                    txtValue.setTextColor(ContextCompat.getColor(ActGameMain.this, R.color.colorTextDark));
                    llRights.setBackgroundResource(R.mipmap.clock);
                    txtValue.setText(String.valueOf(gameSeconds));

                    // In mode 0 each tap on the play area spawns an extra balloon on top of the
                    // 1.5 s loop.
                    rlGameScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            variables.animeteBalloon();
                        }
                    });

                    break;
                case 1:
                case 2:
                    /* rights limit */
                    txtValue.setTextColor(Color.WHITE);
                    llRights.setBackgroundResource(R.mipmap.heart);
                    txtValue.setText(String.valueOf(gameRights));
                    break;
            }

            // txtValue doubles as the rights counter in modes 1 and 2, so any text change there
            // during a round plays the caught sound, and at 0 rights opens the lose dialog. Mode 0
            // countdown updates pass through with no action.
            txtValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!isGameWorking)
                        return;

                    switch (variables.getGameMode()) {
                        case 0:
                            break;
                        case 1:
                        case 2:
                            balloonPlayer.playSound(playBalloonCatched);
                            if (variables.getGameRights() == 0) {
                                showYouLose();
                            }
                            break;
                    }
                }
            });

            areYouReady();
        }
    };

    /**
     * Shows the start dialog. Back here leaves for the main menu, while the "ready" text starts
     * the round.
     */
    void areYouReady() {

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(ActGameMain.this, R.style.animatedDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    loadMainMenu();
                }
                return true;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ready);

        TextView textReady = dialog.findViewById(R.id.textReady);
        textReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops whatever animation the view is running so the click pulse can start.
                view.clearAnimation();
                view.startAnimation(buttonClickAnimation);
                dialog.dismiss();
                // The countdown begins after 1 s, and balloons and clouds after 2 s.
                if (variables.getGameMode() == 0)
                    handler.postDelayed(countSeconds, 1000);
                handler.postDelayed(createBalloon, 2000);
                handler.postDelayed(createCloud, 2000);
                // Sound and music are re-read from the extras. Here a missing key yields false,
                // unlike the true default used in onCreate.
                Bundle bundle = getIntent().getExtras();
                variables.setGameSound(bundle.getBoolean("sound"));
                variables.setGameMusic(bundle.getBoolean("music"));
                if (variables.getGameMusic())
                    balloonPlayer.playBackground();
                variables.alphaAnimation(txtLevel);
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * isGameWorking is held false while scores and the screen are reset, and set back to true 1 s
     * later, once the 500 ms count-up on txtValue has ended, so the TextWatcher takes none of its
     * steps for a lost right. A spawn still pending from the last round is dropped.
     */
    void restartGame() {
        isGameWorking = false;
        variables.resetScores();

        // Seconds are reset before the count-up below reads them, so mode 0 counts txtValue up
        // from 0 to 90.
        gameSeconds = constGameSeconds;
        variables.valueAnimator(txtPointValue, variables.getGamePoints(), 0, 0, 500);
        variables.valueAnimator(txtValue, 0, variables.getGameMode() == 0 ? gameSeconds : variables.getGameRights(), 0, 500);

        /**
         * Reset Screen for Next Level
         * Remove All Balloons from Screen
         **/
        for (int i = rlGameScreen.getChildCount() - 1; i >= 0; i--) {
            View child = rlGameScreen.getChildAt(i);
            if (child instanceof RelativeLayout) {
                rlGameScreen.removeView(child);
            }
        }

        handler.postDelayed(resumeGame, 1000);
        handler.removeCallbacks(createBalloon);
        handler.postDelayed(createBalloon, 2000);
        // In mode 0 the result dialog comes only from countSeconds reaching 0, so the previous
        // countdown has already stopped and this starts the only chain.
        if (variables.getGameMode() == 0)
            handler.postDelayed(countSeconds, 1000);
    }

    private Runnable resumeGame = new Runnable() {
        @Override
        public void run() {
            isGameWorking = true;
        }
    };

    /**
     * Spawns one balloon, then decides on the next. The flag is checked after the spawn, so it
     * controls only whether another run is posted 1.5 s later. In modes 1 and 2 a count of 0
     * schedules the result 4 s later instead.
     */
    private Runnable createBalloon = new Runnable() {
        @Override
        public void run() {

            variables.animeteBalloon();

            switch (variables.getGameMode()) {
                case 0:
                    if (isGameWorking)
                        handler.postDelayed(createBalloon, 1500);
                    break;
                case 1:
                case 2:
                    /* rights limit */
                    if (variables.getLevelBalloonCount() > 0) {
                        if (isGameWorking)
                            handler.postDelayed(createBalloon, 1500);
                    } else
                        handler.postDelayed(showChallengeResult, 4000);
                    break;
            }

        }
    };

    /**
     * If no interstitial is ready, this only starts a load; nothing shows for this round.
     */
    private Runnable showIntersitial = new Runnable() {

        @Override
        public void run() {
            if (mInterstitialAd.isLoaded()) {
                isBackgroundPlaying = balloonPlayer.isBackgroundPlaying();
                if (isBackgroundPlaying)
                    balloonPlayer.pauseBackgroung();
                mInterstitialAd.show();
            } else {
                loadInterstitialAd();
            }
        }
    };

    /**
     * Loss dialog for the rights modes. It mirrors the result dialog, but back restarts the level
     * and the next button offers a rewarded video to continue.
     */
    void showYouLose() {
        isGameWorking = false;

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(ActGameMain.this, R.style.animatedDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    restartGame();
                }
                return true;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.game_result);

        ImageButton btnHome = dialog.findViewById(R.id.btnHome);
        ImageButton btnRestart = dialog.findViewById(R.id.btnRestart);
        ImageButton btnNext = dialog.findViewById(R.id.btnNext);
        // The "next" button is reused as a watch-video button; its click leaves the dialog open
        // until a reward closes it in onRewardedVideoAdClosed.
        btnNext.setImageDrawable(getResources().getDrawable(R.mipmap.video));
        btnNext.setPadding(3, 3, 3, 3);

        float percent = ((float) variables.getBlastedBalloon() / variables.getTotalBalloon()) * 100;

        ImageView imgStar1 = dialog.findViewById(R.id.imgStar1);
        ImageView imgStar2 = dialog.findViewById(R.id.imgStar2);
        ImageView imgStar3 = dialog.findViewById(R.id.imgStar3);

        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        imgLogo.setImageDrawable(getResources().getDrawable(R.mipmap.youfailed));

        imgStar1.setImageResource(percent > 30 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);
        imgStar2.setImageResource(percent > 45 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);
        imgStar3.setImageResource(percent > 60 ? android.R.drawable.btn_star_big_on : android.R.drawable.star_big_off);

        TextView txtYourScore = dialog.findViewById(R.id.txtYourScore);
        TextView txtBestScore = dialog.findViewById(R.id.txtBestScore);

        txtYourScore.setText(txtPointValue.getText());
        txtBestScore.setText(String.valueOf(variables.getChallengeBestScore()));

        if (variables.getGamePoints() > variables.getChallengeBestScore()) {
            variables.setChallengeBestScore(variables.getGamePoints());
        }

        /**
         * Ana Menüye Git
         **/
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClickAnimation);
                dialog.dismiss();
                loadMainMenu();
            }
        });

        /**
         * Aynı Seviyeyi Tekrar Oyna
         */
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClickAnimation);
                dialog.dismiss();
                restartGame();
                variables.alphaAnimation(txtLevel);
            }
        });

        /**
         * Devam Et
         */
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClickAnimation);
                showRewardedVideo();
            }
        });

        if (!isFinishing()) {
            dialog.show();
            if (variables.getGameSound())
                balloonPlayer.playSound(playBalloonFailed);

            // Show an interstitial at random
            if ((variables.randInt(1, 3)) == 2)
                handler.postDelayed(showIntersitial, 1400);
        }

    }


    /**
     * Hands the current sound and music choices to the menu. finish keeps this screen out of the
     * back stack.
     */
    private void loadMainMenu() {
        Intent intent = new Intent(ActGameMain.this, ActMainMenu.class);
        intent.putExtra("sound", variables.getGameSound());
        intent.putExtra("music", variables.getGameMusic());
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        finish();
    }

    /**
     * Skips the request while an ad is loaded or loading, so a single load is in flight.
     * runOnUiThread runs at once when already on the main thread.
     */
    private void loadInterstitialAd() {
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading())
            runOnUiThread(new Runnable() {
                public void run() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
    }


    /**
     * Pauses music and lets the video choose its orientation; the listener relocks portrait
     * afterwards. If no video is ready it only starts a load, so the player must tap again.
     */
    private void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            isBackgroundPlaying = balloonPlayer.isBackgroundPlaying();
            if (isBackgroundPlaying)
                balloonPlayer.pauseBackgroung();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            revardedVideoWatched = false;
            rewardedVideoAd.show();
        } else
            loadRewardedVideoAd();
    }

    /**
     * No in-flight check here, unlike loadInterstitialAd; only a loaded video is skipped.
     */
    private void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    rewardedVideoAd.loadAd(getResources().getString(R.string.admob_rewarded_ID), new AdRequest.Builder().build());
                }
            });
        }
    }

    /**
     * Create Cloud And Move to Left or Right and Remove View from layout
     */
    private Runnable createCloud = new Runnable() {
        @Override
        public void run() {

            final AppCompatImageView imageView = new AppCompatImageView(ActGameMain.this);
            int isTransitionLefToRigt = variables.randInt(1, 2);
            int scale = variables.randInt(screenSize.x / 6, screenSize.x / 4);

            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(R.mipmap.cloud);
            imageView.setX(isTransitionLefToRigt == 1 ? -scale : screenSize.x + scale);
            // The view is not laid out yet, so getHeight returns 0 and the Y range runs from 0 to
            // 40 % of screen height, e.g. 0 to 768 on a 1920 px screen.
            imageView.setY(variables.randInt(imageView.getHeight(), (int) (screenSize.y * 0.4)));

            rlGameScreen.addView(imageView);

            // Moves the cloud to the opposite off-screen point over 25 to 35 s. On end it removes
            // the view, so clouds never pile up.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView,
                    "x",
                    isTransitionLefToRigt == 1 ? screenSize.x + scale : -scale);

            objectAnimator.setDuration(variables.randInt(25000, 35000));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlGameScreen.removeView(imageView);
                }
            });
            objectAnimator.start();

            // The loop re-arms itself every 5 to 20 s; only onDestroy stops it.
            handler.postDelayed(createCloud, variables.randInt(5000, 20000));

        }
    };

    /**
     * Every 20 s starts a 5 s move to the next background.
     */
    private Runnable changeBackGround = new Runnable() {
        @Override
        public void run() {
            transition.startTransition(5000);
            handler.postDelayed(changeBackGround, 20000);
        }
    };

    @Override
    protected void onStop() {

        // balloonPlayer may still be null if the screen stops within the first second.
        if (balloonPlayer != null)
            balloonPlayer.stopAll();

        variables.saveGameSettings();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        // Cancels every pending runnable, so no loop touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The rewarded ad object exists only after initActivity; before that, the pause and resume
        // calls are skipped.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    /**
     * Back always goes to the main menu instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        loadMainMenu();
    }

}
