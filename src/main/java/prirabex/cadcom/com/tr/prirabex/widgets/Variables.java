/*
 * Runs a balloon-popping game screen. It holds the score, level, rights and saved settings, and it
 * launches each balloon as an inflated view that an animator moves along a random path inside the
 * game frame. For each balloon, loadBalloon picks the background and content and sets the view
 * tag, generatePath picks a path and stores pathType, and calculateAnimationDuration turns that
 * type and the current level into a duration. The tag is read again on touch to choose sound,
 * particles and points, and at animation end to decide whether a right is lost. Level and best
 * score persist in the default SharedPreferences.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import prirabex.cadcom.com.tr.prirabex.R;

public class Variables {
	
	/**
	 * Sound ids handed to BalloonPlayer.playSound by the touch handler, one for each kind of
	 * balloon that is popped.
	 */
	private static final int playBalloonBlob = 1;
	private static final int playBalloonGift = 2;
	private static final int playBalloonBomb = 3;
	private static final int playBalloonSuccess = 4;
	
	/**
	 * A single instance is shared by every balloon view that animeteBalloon creates, so any change
	 * to it resizes every balloon.
	 */
	final RelativeLayout.LayoutParams balloonLayoutParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT );

	/**
	 * Set once in the constructor from the screen width and reused for every balloon and every
	 * path.
	 */
	private int balloonWidth = 0;
	private int balloonHeight = 0;

	/**
	 * totalBalloon counts balloons launched and blastedBalloon counts balloons popped by touch;
	 * only resetScores clears them.
	 */
	private int totalBalloon = 0;
	private int blastedBalloon = 0;

	// ---------------------- settings --------------------------

	// yarisma rekoru
	private int challengeBestScore = 0;

	// seviye
	private int gameLevel = 1;

	// ekran kenar boslugu
	private int screenPadding = 0;

	// seviye balon sayisi
	private int levelBalloonConst = 60;
	/**
	 * Counts down by one per launched balloon. setGameLevel recomputes it from levelBalloonConst
	 * and the level.
	 */
	private int levelBalloonCount = levelBalloonConst;

	// oyun haklari
	private int gameRights = 3;

	private boolean gameSound = true;
	private boolean gameMusic = true;

	/**
	 * Fractions of the screen width: particle bitmap size and balloon inner padding. On a 1080 px
	 * wide screen they give 22 px and 29 px.
	 */
	final float particleDivider = 0.021f;
	final float layoutPaddingDivider = 0.0271f;

	// -----------------------------------------------------

	private int gamePoints = 0;

	/**
	 * Filled by the constructor from the Activity's layout; every method below assumes these views
	 * exist.
	 */
	Point screenSize = null;
	Context context = null;
	Activity activity = null;
	FrameLayout gameView = null;
	LinearLayout llPoints = null;
	AutoResizeTextView txtPointValue = null;
	AutoResizeTextView txtRights = null;
	BalloonPlayer balloonPlayer = null;

	// 0, 1: genel icerik, 2: egitim (harf, sayi)
	int gameMode = 0;
	/**
	 * Written by generatePath and read by calculateAnimationDuration, so a path must be generated
	 * before its duration is computed.
	 */
	int pathType = 0;

	private Animation shakeAnimation = null;

	public Variables(Context context) {

		this.context = context;

		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException here.
		this.activity = (Activity) this.context;

		screenSize = getScreenSize();

		gameView = activity.getWindow()
				.getDecorView().findViewById(R.id.rlGameScreen);

		llPoints = activity
				.findViewById(R.id.llPoints);
		txtPointValue = activity
				.findViewById(R.id.txtPointValue);
		txtRights = activity
				.findViewById(R.id.txtValue);

		// Width is random between one seventh and one sixth of the screen, and height keeps a 1.42
		// ratio. On a 1080 px screen, a width of 160 gives a height of 227, and padding is 43.
		balloonWidth = randInt(screenSize.x / 7, screenSize.x / 6);
		balloonHeight = (int) (balloonWidth * 1.42);
		screenPadding = (int) (screenSize.x * 0.04f);

		balloonLayoutParams.width = balloonWidth;
		balloonLayoutParams.height = balloonHeight;

		// balon patlama ses
		balloonPlayer = new BalloonPlayer(context, true);

		shakeAnimation = AnimationUtils.loadAnimation(context,
				R.anim.animation_screen_shake);

		// oyun ayarlarini oku
		readGameSettings();

		setGameLevel(gameLevel);
	}

	/**
	 * Starts a new round without touching level or best score. The balloon count goes back to the
	 * base 60, not the level-scaled value that setGameLevel computes.
	 */
	public void resetScores() {
		totalBalloon = 0;
		blastedBalloon = 0;
		gamePoints = 0;
		gameRights = 3;
		levelBalloonCount = levelBalloonConst;

	}

	/**
	 * Only best score and level are persisted. Points, rights, sound and music flags live only in
	 * memory.
	 */
	public void saveGameSettings() {

		// yarisma rekoru
		writeGameSettings("challengeBestScore", challengeBestScore);

		// seviye
		writeGameSettings("gameLevel", gameLevel);

	}

	public void readGameSettings() {

		// yarisma rekoru
		challengeBestScore = readGameSettings("challengeBestScore",
				challengeBestScore);

		// seviye
		gameLevel = readGameSettings("gameLevel", gameLevel);
	}

	public void writeGameSettings(String key, int data) {

		// commit writes synchronously and its boolean result is ignored, so a failed write goes
		// unnoticed.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	// oyun ayarlarini oku
	public int readGameSettings(String key, int def) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns def when the key has never been written, so first launch keeps the field initial
		// values.
		return settings.getInt(key, def);
	}

	// yarisma rekoru
	public int getChallengeBestScore() {
		return challengeBestScore;
	}

	public void setChallengeBestScore(int challengeBestScore) {
		this.challengeBestScore = challengeBestScore;
	}

	// /genis x yukseklik
	public Point getScreenSize() {

		// Display size in pixels, used for all horizontal layout maths; vertical positions use the
		// game frame's height instead.
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Both ends are inclusive: randInt(0, 8) yields one of nine values. If max is less than min,
	 * the bound is not positive and nextInt throws IllegalArgumentException.
	 */
	public int randInt(int min, int max) {

		// Usually this can be a field rather than a method variable
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return rand.nextInt((max - min) + 1) + min;
	}

	public void setGameMode(int mode) {
		this.gameMode = mode;
	}

	public int getGameMode() {
		return this.gameMode;
	}

	public int getTotalBalloon() {
		return this.totalBalloon;
	}

	public int getBlastedBalloon() {
		return this.blastedBalloon;
	}

	/**
	 * Shortens a number to two decimals with a suffix per thousand group. For 1234567, log10 is 6,
	 * so m is 10^6, and 1.234567 rounds to 1.23, giving "1.23m".
	 */
	public String NumberFormat(Long n) {
		String[] c = { "k", "m", "b", "t" };

		int digGroup = 0;

		// log10 is undefined for zero. For negative points, log10 gives NaN, which casts to 0, so
		// negative scores print as plain digits.
		if (n != 0)
			digGroup = (int) (Math.log10(n));
		else
			digGroup = 0;

		// Rounds the exponent down to a multiple of three. For 45210, 4 becomes 3, and the result
		// is "45.21k".
		if (digGroup >= 3) {
			while (digGroup % 3 != 0) {
				digGroup--;
			}
		}

		// Calculate the value of the coefficient and return the string
		double m = Math.pow(10, digGroup);

		if (digGroup >= 3) {
			return Math.round(n.longValue() / m * 100.0) / 100.0
					+ c[(digGroup / 3) - 1];
		} else {
			return "" + n.longValue();
		}

	}

	public boolean getGameSound() {
		return gameSound;
	}

	public void setGameSound(boolean gameSound) {
		this.gameSound = gameSound;
	}

	public boolean getGameMusic() {
		return gameMusic;
	}

	public void setGameMusic(boolean gameMusic) {
		this.gameMusic = gameMusic;
	}

	public int getGameLevel() {
		return gameLevel;
	}

	/**
	 * Also updates the on-screen level label and resets rights to 3, so calling it mid-round
	 * restores lost rights.
	 */
	public void setGameLevel(int gameLevel) {
		this.gameLevel = gameLevel;

		// txtLevelValue
		AutoResizeTextView txtLevelValue = activity
				.findViewById(R.id.txtLevelValue);

		txtLevelValue.setText(String.valueOf(gameLevel));

		// balon sayisi
		levelBalloonCount = (int) (levelBalloonConst * (1 + (0.05 * (gameLevel - 1))));

		// haklari resetle
		gameRights = 3;
	}

	public int getLevelBalloonCount() {
		return levelBalloonCount;
	}

	public int getGameRights() {
		return gameRights;
	}

	public void setGameRights(int gameRights) {
		this.gameRights = gameRights;
	}

	/**
	 * Launches one balloon. It inflates and sizes the view, loads its look and tag, counts it,
	 * adds it to the frame, builds a path and animates along it, then attaches a touch handler
	 * that pops it.
	 */
	public void animeteBalloon() {

		// balon resimi
		final RelativeLayout balloonImage = (RelativeLayout) LayoutInflater
				.from(context).inflate(R.layout.balloon_view, null);

		// boyutlarini ayarla
		balloonImage.setLayoutParams(balloonLayoutParams);

		// About 2.7% of the screen width is used on every side.
		int padding = (int) (screenSize.x * layoutPaddingDivider);

		balloonImage.setPadding(padding, padding, padding, padding);

		// balon icerigini getir
		loadBalloon(balloonImage);

		// levelde kalan balon sayisi
		levelBalloonCount--;
		// The count is incremented at launch, so totalBalloon includes balloons still in flight.
		totalBalloon++;

		// kapsayiciya ekle
		gameView.addView(balloonImage);

		// animasyon yolu
		final Path path = generatePath(balloonWidth, balloonHeight);

		// API 21 and above animate x and y directly along the Path. Older versions sample the path
		// by hand in the update listener.
		ValueAnimator anim = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			anim = ObjectAnimator.ofFloat(balloonImage, "x", "y", path);

			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				float[] point = new float[2];

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float p = valueAnimator.getAnimatedFraction();

					PathMeasure m = new PathMeasure(path, true);
					// Create a PathMeasure instance yourself, and measure the
					// length via code.
					m.getPosTan(m.getLength() * p, point, null);
				}
			});
		} else {
			// Maps fraction 0..1 to distance along the open path. At 0.5 it places the balloon at
			// the midpoint of the path length.
			anim = ValueAnimator.ofFloat(0, 1);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				float[] point = new float[2];

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {

					float p = valueAnimator.getAnimatedFraction();

					PathMeasure m = new PathMeasure(path, false);
					m.getPosTan(m.getLength() * p, point, null);

					balloonImage.setX(point[0]);
					balloonImage.setY(point[1]);

					// Removes the view once its top is more than 90% of its height above the
					// frame, matching the test that onAnimationEnd uses for a lost right.
					if (point[1] <= -balloonImage.getHeight() * 0.90) {
						gameView.removeView(balloonImage);
					}
				}
			});
		}

		// animasyon suresi
		anim.setDuration(calculateAnimationDuration(pathType));
		anim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				// A right is lost only in modes 1 and 2, only for non-bomb balloons still on the
				// play area (a restart clears it), and only if the balloon ended more than 90% of
				// its height above the top edge. The count is clamped at 0.
				if ((gameMode == 1 || gameMode == 2) && balloonImage.getParent() != null) {
					// kaybedilen balon dugme kontrolu
					if (balloonImage.getTag().toString().equals("balloon_bomb") == false) {
						if (balloonImage.getY() < -balloonImage.getHeight() * 0.90) {
							gameRights--;

							if (gameRights < 0) { // oyun bitti
								gameRights = 0;
							}

							txtRights.setText(String.valueOf(gameRights));
						}
					}
				}
				// Runs for every balloon that ends on its own; popped balloons never reach here
				// because their listeners are removed first.
				gameView.removeView(balloonImage);
			}
		});

		// baslat
		anim.start();

		// -- balona dokunma tiklama
		final ValueAnimator balloonAnimator = anim;
		balloonImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View view, MotionEvent motion) {
				// Only the first finger-down counts; returning false leaves later events unhandled
				// by this listener.
				if (motion.getAction() == MotionEvent.ACTION_DOWN) {

					final int particleSize = (int) (screenSize.x * particleDivider);

					// balon tipi
					String tag = view.getTag().toString();

					Bitmap bmp = null;
					int durationMili = 600;

					// A bomb costs 100 points, shakes the frame and uses a 32x32 bomb bitmap for
					// particles. A gift adds 100 points. Any other tag adds 10 points.
					if (tag.equals("balloon_bomb")) {
						bmp = BitmapFactory.decodeResource(
								context.getResources(), R.mipmap.bomb);
						bmp = Bitmap.createScaledBitmap(bmp, 32, 32, false);

						// animasyon

						if (getGameSound()) {
							balloonPlayer.playSound(playBalloonBomb);
						}

						// puan animasyonu
						pointAnimation();

						// bombaya dokunuldu ---
						increasePoints(-100);

						// ekrani salla
						gameView.startAnimation(shakeAnimation);
					} else if (tag.equals("balloon_gift")) {
						bmp = BitmapFactory.decodeResource(
								context.getResources(), R.mipmap.star);

						// animasyon

						if (getGameSound()) {
							balloonPlayer.playSound(playBalloonGift);
						}

						// puan animasyonu
						pointAnimation();

						// hediyeye dokunuldu +++
						increasePoints(+100);
					} else {
						// Crops a particleSize square from the balloon's background bitmap,
						// starting at half the view's width and height, so particles take the
						// balloon's own colour.
						bmp = Bitmap.createBitmap(((BitmapDrawable) view
								.getBackground()).getBitmap(),

								balloonWidth / 2, balloonHeight / 2,

								particleSize, particleSize);
						durationMili = 300;

						// animasyon

						if (getGameSound()) {
							// In mode 2 the tag, such as "a" or "five", is passed to playTraining
							// instead of the plain pop sound.
							if (getGameMode() == 2) {
								balloonPlayer.playTraining(tag);
							} else {
								balloonPlayer.playSound(playBalloonBlob);
							}
						}

						// balona dokunuldu +++
						increasePoints(+10);
					}

					// -- duman efekti
					ParticleSystem ps = new ParticleSystem(
							activity, 100, bmp, durationMili);

					ps.setScaleRange(0.7f, 1.3f);
					ps.setSpeedRange(0.1f, 0.25f);
					ps.setAcceleration(0.0001f, 90);
					ps.setRotationSpeedRange(90, 180);
					ps.setFadeOut(200,
							new AccelerateInterpolator());
					ps.oneShot(view, 100);

					// -- duman efekti

					// balonu sil

					// animasyonu durdur
					balloonAnimator.removeAllListeners();
					balloonImage.clearAnimation();
					balloonAnimator.cancel();

					gameView.removeView(balloonImage);

					// patlatilan balon
					blastedBalloon++;

				}
				return false;
			}
		});

	}

	/**
	 * Picks a random duration in ms from the range for the path type, after rescaling all ranges
	 * to the current level. A type outside 1 to 4 yields 0.
	 */
	private int calculateAnimationDuration(int type) {

		int result = 0;

		// hiz
		reGenerateLevelSpeed();

		switch (type) {
		case 1:
			result = randInt(anim1Speed.x, anim1Speed.y);
			break;
		case 2:
			result = randInt(anim2Speed.x, anim2Speed.y);
			break;
		case 3:
			result = randInt(anim3Speed.x, anim3Speed.y);
			break;
		case 4:
			result = randInt(anim4Speed.x, anim4Speed.y);
			break;
		}

		return result;

	}

	// balon animasyon suresi araliklari (ms), yol tipine gore; seviye
	// basina kisalir

	// dikey
	private Point anim1Speed = new Point(5000, 7000);

	// egri
	private Point anim2Speed = new Point(5000, 7000);

	// zikzak
	private Point anim3Speed = new Point(6500, 8500);

	// yatay gidip gelir
	private Point anim4Speed = new Point(6500, 8500);

	// const -------
	private Point const1Speed = new Point(5000, 7000);
	/**
	 * Base ranges that stay fixed; reGenerateLevelSpeed derives the anim ranges from them.
	 */
	private Point const2Speed = new Point(5000, 7000);
	private Point const3Speed = new Point(6500, 8500);
	private Point const4Speed = new Point(6500, 8500);
	// ------------

	// her seviyede sure %3 kisalir
	void reGenerateLevelSpeed() {

		// The speeds are rebuilt from the const values on every call, so the reduction does not
		// compound. At level 11 the factor is 0.7, so vertical paths take 3500 to 4900 ms. The
		// factor reaches 0.01 at level 34 and stays there after that.
		float speedFactor = Math.max(0.01f, 1.0f - (gameLevel - 1) * 0.03f);

		// hesapla
		anim1Speed = new Point((int) (const1Speed.x * speedFactor),
				(int) (const1Speed.y * speedFactor));

		anim2Speed = new Point((int) (const2Speed.x * speedFactor),
				(int) (const2Speed.y * speedFactor));

		anim3Speed = new Point((int) (const3Speed.x * speedFactor),
				(int) (const3Speed.y * speedFactor));

		anim4Speed = new Point((int) (const4Speed.x * speedFactor),
				(int) (const4Speed.y * speedFactor));
	}

	// puan animasyonunu yapar
	private void pointAnimation() {

		// Scales the points panel to 135% around its centre for 100 ms, then reverses once, so it
		// ends back at normal size after about 200 ms.
		Animation a = new ScaleAnimation(1.0f, 1.35f, 1.0f, 1.35f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		a.setFillAfter(true);
		a.setInterpolator(new BounceInterpolator());
		a.setDuration(100);
		a.setRepeatMode(Animation.REVERSE);
		a.setRepeatCount(1);

		llPoints.startAnimation(a);
	}

	// value animator ile sifirlar, haklar v.b icin
	public void valueAnimator(final TextView txt, int from, int to,
			int delayMili, int durationMili) {

		// Counts the text from from to to after delayMili, formatting each step with NumberFormat.
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setStartDelay(delayMili);

		animator.setDuration(durationMili);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// The animated value is an Integer; it is turned into a Long through its string
				// form, which is what NumberFormat expects.
				txt.setText(NumberFormat(Long.parseLong(String
						.valueOf(animation.getAnimatedValue()))));
			}
		});
		animator.start();
	}

	// her dokunma da puan ekler
	private void increasePoints(int value) {

		// gamePoints is set at once while the label animates, so a second tap within 150 ms starts
		// from the new total. Going from 90 with +10, the label animates 90 to 100.
		int end = gamePoints + value;

		valueAnimator(txtPointValue, gamePoints, end, 0, 150);

		// set
		gamePoints = end;
	}

	public int getGamePoints() {
		return gamePoints;
	}

	public void setGamePoints(int gamePoints) {
		this.gamePoints = gamePoints;
	}

	/**
	 * Every path starts at the bottom of the game frame and ends above its top. Frame height is
	 * read now, so the frame must already be laid out.
	 */
	Path generatePath(int balloonWidth, int balloonHeight) {

		Path p = new Path();

		// x baslangic sayi
		int start = randInt(balloonWidth, screenSize.x - balloonWidth);

		p.moveTo(start, gameView.getHeight());

		boolean goLeft = false;

		// baslangic noktasini merkeze gore konum tayin et
		if (start < screenSize.x / 2) {
			goLeft = true;
		}

		// ekran yuksekliginin ucte biri
		int third = gameView.getHeight() / 3;

		int type = 1;

		// In modes 1 and 2, harder paths unlock by level: level 1 uses types 1 and 2, level 2 uses
		// types 1 to 3, and higher levels use all four. Other modes always use all four. A level
		// below 1 keeps type 1.
		if (gameMode == 1 || gameMode == 2) {

			// level 1
			if (getGameLevel() == 1) {
				type = randInt(1, 2);
			} else if (getGameLevel() == 2) {
				type = randInt(1, 3);
			} else if (getGameLevel() > 2) {
				type = randInt(1, 4);
			}

		} else {
			type = randInt(1, 4);
		}

		// animasyon turu
		pathType = type;

		switch (type) {

		case 1: // dikey cizgi
			p.lineTo(start, -balloonHeight);
			break;
		case 2: // egri ile gidip gelir ~
			// The curve ends half a screen across from the start. With start 200 on 1080, it ends
			// at x 740, and the pull toward x 0 at mid height bows it to the left.
			int topX = (start >= screenSize.x / 2) ? screenSize.x : 0;
			int sx = (start < screenSize.x / 2) ? start + screenSize.x / 2
					: start - screenSize.x / 2;

			p.cubicTo(sx, gameView.getHeight(), topX, gameView.getHeight() / 2,
					sx, -balloonHeight);

			break;

		case 3: // zikzak, sonra ekran ortasindan cikar

			// The path crosses the screen three times, turning at 5/6, 1/2 and 1/6 of frame
			// height, then exits at the top centre. With height 1800, the turns are at y 1500, 900
			// and 300. A left-half start goes right first.
			if (goLeft) {
				p.lineTo(screenSize.x - balloonWidth, third * 2 + third / 2);
				p.lineTo(0, third + third / 2);
				p.lineTo(screenSize.x - balloonWidth, third / 2);
			} else {
				p.lineTo(0, third * 2 + third / 2);
				p.lineTo(screenSize.x - balloonWidth, third + third / 2);
				p.lineTo(0, third / 2);
			}

			p.lineTo(screenSize.x / 2, -balloonHeight);

			break;
		case 4: // ortada yatay gidip gelir, sonra dikey cikar

			// The balloon rises to mid height, runs to the far side and back inside the padding,
			// then rises straight up from the side where it stopped.
			if (goLeft) {
				p.lineTo(screenSize.x - balloonWidth - screenPadding,
						gameView.getHeight() / 2);
				p.lineTo(screenPadding, gameView.getHeight() / 2);
				p.lineTo(screenPadding, -balloonHeight);
			} else {
				p.lineTo(screenPadding, gameView.getHeight() / 2);
				p.lineTo(screenSize.x - balloonWidth - screenPadding,
						gameView.getHeight() / 2);
				p.lineTo(screenSize.x - balloonWidth - screenPadding,
						-balloonHeight);
			}
			break;
		}

		return p;
	}


	/**
	 * Modes 0 and 1 get faces or a bomb, and mode 2 adds letters and numbers. Any other mode
	 * leaves the image and the "balloon_gift" tag set by loadBalloon.
	 */
	void loadBalloobContext(RelativeLayout balloon) {

		switch (gameMode) {
		
		case 0:
			// genel: bomba, yuz
			balloonContextGeneral(balloon);

			break;
		case 1:
			// genel: bomba, yuz
			balloonContextGeneral(balloon);

			break;
		case 2:
			// harf, sayi, bomba, yuz
			balloonContextTraining(balloon);

			break;
		}
	}

	// genel
	void balloonContextGeneral(RelativeLayout balloon) {

		// icerik
		int ft = randInt(0, 7);

		// icerigi yerlestir
		AppCompatImageView aImg = (AppCompatImageView) balloon.getChildAt(0);

		switch (ft) {
		case 0:
			aImg.setImageResource(R.mipmap.bomb);
			balloon.setTag("balloon_bomb");
			break;

		case 1:
			aImg.setImageResource(R.mipmap.yuz1);
			balloon.setTag("blob");
			break;

		case 2:
			aImg.setImageResource(R.mipmap.yuz2);
			balloon.setTag("blob");
			break;

		case 3:
			aImg.setImageResource(R.mipmap.yuz3);
			balloon.setTag("blob");
			break;

		case 4:
			aImg.setImageResource(R.mipmap.yuz4);
			balloon.setTag("blob");
			break;

		case 5:
			aImg.setImageResource(R.mipmap.yuz5);
			balloon.setTag("blob");
			break;

		case 6:
			aImg.setImageResource(R.mipmap.yuz6);
			balloon.setTag("blob");
			break;

		case 7:
			aImg.setImageResource(R.mipmap.yuz8);
			balloon.setTag("blob");
			break;
		}
	}

	// harf sayi
	void balloonContextTraining(RelativeLayout balloon) {

		// icerik
		int ft = randInt(0, 41);

		// icerigi yerlestir
		AppCompatImageView aImg = (AppCompatImageView) balloon.getChildAt(0);

		switch (ft) {
		case 0:
			aImg.setImageResource(R.mipmap.a);
			balloon.setTag("a");
			break;

		case 1:
			aImg.setImageResource(R.mipmap.b);
			balloon.setTag("b");
			break;

		case 2:
			aImg.setImageResource(R.mipmap.c);
			balloon.setTag("c");
			break;

		case 3:
			aImg.setImageResource(R.mipmap.d);
			balloon.setTag("d");
			break;

		case 4:
			aImg.setImageResource(R.mipmap.e);
			balloon.setTag("e");
			break;

		case 5:
			aImg.setImageResource(R.mipmap.f);
			balloon.setTag("f");
			break;

		case 6:
			aImg.setImageResource(R.mipmap.g);
			balloon.setTag("g");
			break;

		case 7:
			aImg.setImageResource(R.mipmap.h);
			balloon.setTag("h");
			break;

		case 8:
			aImg.setImageResource(R.mipmap.i);
			balloon.setTag("i");
			break;

		case 9:
			aImg.setImageResource(R.mipmap.j);
			balloon.setTag("j");
			break;

		case 10:
			aImg.setImageResource(R.mipmap.k);
			balloon.setTag("k");
			break;

		case 11:
			aImg.setImageResource(R.mipmap.l);
			balloon.setTag("l");
			break;

		case 12:
			aImg.setImageResource(R.mipmap.m);
			balloon.setTag("m");
			break;

		case 13:
			aImg.setImageResource(R.mipmap.n);
			balloon.setTag("n");
			break;

		case 14:
			aImg.setImageResource(R.mipmap.o);
			balloon.setTag("o");
			break;

		case 15:
			aImg.setImageResource(R.mipmap.q);
			balloon.setTag("q");
			break;

		case 16:
			aImg.setImageResource(R.mipmap.r);
			balloon.setTag("r");
			break;

		case 17:
			aImg.setImageResource(R.mipmap.s);
			balloon.setTag("s");
			break;

		case 18:
			aImg.setImageResource(R.mipmap.t);
			balloon.setTag("t");
			break;

		case 19:
			aImg.setImageResource(R.mipmap.u);
			balloon.setTag("u");
			break;

		case 20:
			aImg.setImageResource(R.mipmap.v);
			balloon.setTag("v");
			break;

		case 21:
			aImg.setImageResource(R.mipmap.w);
			balloon.setTag("w");
			break;

		case 22:
			aImg.setImageResource(R.mipmap.x);
			balloon.setTag("x");
			break;

		case 23:
			aImg.setImageResource(R.mipmap.y);
			balloon.setTag("y");
			break;

		case 24:
			aImg.setImageResource(R.mipmap.z);
			balloon.setTag("z");
			break;

		case 25:
			aImg.setImageResource(R.mipmap.number1);
			balloon.setTag("one");
			break;

		case 26:
			aImg.setImageResource(R.mipmap.number2);
			balloon.setTag("two");
			break;

		case 27:
			aImg.setImageResource(R.mipmap.number3);
			balloon.setTag("three");
			break;

		case 28:
			aImg.setImageResource(R.mipmap.number4);
			balloon.setTag("four");
			break;

		case 29:
			aImg.setImageResource(R.mipmap.number5);
			balloon.setTag("five");
			break;

		case 30:
			aImg.setImageResource(R.mipmap.number6);
			balloon.setTag("six");
			break;

		case 31:
			aImg.setImageResource(R.mipmap.number7);
			balloon.setTag("seven");
			break;

		case 32:
			aImg.setImageResource(R.mipmap.number8);
			balloon.setTag("eight");
			break;

		case 33:
			aImg.setImageResource(R.mipmap.number9);
			balloon.setTag("nine");
			break;

		case 34:
			aImg.setImageResource(R.mipmap.bomb);
			balloon.setTag("balloon_bomb");
			break;

		case 35:
			aImg.setImageResource(R.mipmap.yuz1);
			balloon.setTag("blob");
			break;

		case 36:
			aImg.setImageResource(R.mipmap.yuz2);
			balloon.setTag("blob");
			break;

		case 37:
			aImg.setImageResource(R.mipmap.yuz3);
			balloon.setTag("blob");
			break;

		case 38:
			aImg.setImageResource(R.mipmap.yuz4);
			balloon.setTag("blob");
			break;

		case 39:
			aImg.setImageResource(R.mipmap.yuz5);
			balloon.setTag("blob");
			break;

		case 40:
			aImg.setImageResource(R.mipmap.yuz6);
			balloon.setTag("blob");
			break;

		case 41:
			aImg.setImageResource(R.mipmap.yuz8);
			balloon.setTag("blob");
			break;
		}
	}

	// balon tipi yukler
	void loadBalloon(RelativeLayout balloon) {

		// balon tipi
		int bt = randInt(0, 8);

		switch (bt) {
		case 0:
			balloon.setBackgroundResource(R.mipmap.balon_gift);
			break;

		case 1:
			balloon.setBackgroundResource(R.mipmap.balon01);
			break;

		case 2:
			balloon.setBackgroundResource(R.mipmap.balon02);
			break;

		case 3:
			balloon.setBackgroundResource(R.mipmap.balon03);
			break;

		case 4:
			balloon.setBackgroundResource(R.mipmap.balon04);
			break;

		case 5:
			balloon.setBackgroundResource(R.mipmap.balon05);
			break;

		case 6:
			balloon.setBackgroundResource(R.mipmap.balon06);
			break;

		case 7:
			balloon.setBackgroundResource(R.mipmap.balon07);
			break;

		case 8:
			balloon.setBackgroundResource(R.mipmap.balon08);
			break;
		}

		// Every balloon starts tagged as a gift; only bt 0 keeps that tag, because the content
		// loaders overwrite it for the rest.
		balloon.setTag("balloon_gift");

		// balon iceri
		if (bt != 0) {
			loadBalloobContext(balloon);
		}
	}

	public String MD5(String md5) {
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input depends on the device
			// encoding.
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR with 0x100 forces three hex digits, and substring(1, 3) keeps the last two,
				// so a byte of 0x0a becomes "0a", not "a".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// null is returned only when the MD5 algorithm is unavailable.
		return null;

	}

	// seviyede kayan anim
	public void alphaAnimation(final AutoResizeTextView view) {
		Animation a = AnimationUtils.loadAnimation(context,
				R.anim.animation_alpha_level);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});

		// The label is set to the current level and shown before the animation starts. The
		// listener hides it again when the animation ends.
		view.setText("LEVEL " + String.valueOf(getGameLevel()));
		view.setVisibility(View.VISIBLE);

		view.startAnimation(a);
	}

}
