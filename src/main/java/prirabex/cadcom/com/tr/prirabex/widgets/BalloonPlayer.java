package prirabex.cadcom.com.tr.prirabex.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import prirabex.cadcom.com.tr.prirabex.R;

/**
 * The game's sounds and music. Short sounds play through one SoundPool that every player shares,
 * so stopAll silences the pops of the game's other player too; the background music plays
 * through a MediaPlayer of its own.
 */
public class BalloonPlayer {

    // playSound codes: 1 blob, 2 gift, 3 bomb, 4 success, 5 failed, 6 catched
    private static final int[] sounds = {R.raw.blob, R.raw.gift, R.raw.bomb, R.raw.success, R.raw.failed, R.raw.catched};

    // playTraining tags; a face's tag is blob
    private static final String[] trainingTags = ("a b c d e f g h i j k l m n o q r s t u v w x y z "
            + "one two three four five six seven eight nine").split(" ");

    static SoundPool soundPool;
    // raw resource id -> the pool's sound id
    private static final SparseIntArray soundIds = new SparseIntArray();

    private final Context context;
    private final boolean loopBackground;
    private MediaPlayer background;

    public BalloonPlayer(Context context, boolean loopBackground) {
        this.context = context;
        this.loopBackground = loopBackground;

        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            // loaded ahead, since the pool plays only what has finished loading
            for (int sound : sounds)
                load(sound);
            for (String tag : trainingTags)
                load(trainingSound(tag));
        }
    }

    private void load(int resId) {
        soundIds.put(resId, soundPool.load(context, resId, 1));
    }

    private int trainingSound(String tag) {
        return context.getResources().getIdentifier(tag, "raw", context.getPackageName());
    }

    private void play(int resId) {
        soundPool.play(soundIds.get(resId), 1, 1, 1, 0, 1);
    }

    public void playSound(int code) {
        play(sounds[code - 1]);
    }

    /**
     * Says the letter or number of a training balloon by its tag.
     */
    public void playTraining(String tag) {
        play(trainingSound(tag));
    }

    public void playBackground() {
        if (background == null) {
            background = MediaPlayer.create(context, R.raw.background);
            background.setLooping(loopBackground);
        }
        background.start();
    }

    public void pauseBackgroung() {
        background.pause();
    }

    public void restartBackgroung() {
        background.start();
    }

    public boolean isBackgroundPlaying() {
        return background != null && background.isPlaying();
    }

    public void stopAll() {
        soundPool.autoPause();
        if (isBackgroundPlaying())
            background.pause();
    }
}
