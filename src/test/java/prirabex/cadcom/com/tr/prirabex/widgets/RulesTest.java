/*
 * Robolectric tests that start the game activity in mode 1 and check, through a Variables built on
 * it, score formatting, balloon count and rights per level, which path types a mode and level can
 * draw, and the MD5 helper. They also check three widgets: the self-shrinking level banner, the
 * path-following animation and the game viewer's listener. The @Before method gives each test a
 * fresh activity and Variables, so mode and level set in one test do not carry into another.
 * Native graphics mode makes text widths and path lengths really computed, which the banner and
 * animation checks depend on.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prirabex.cadcom.com.tr.prirabex.ActGameMain;
import prirabex.cadcom.com.tr.prirabex.R;

/**
 * The rules the game rests on, and the pieces its screens are built of.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    private ActGameMain game;
    private Variables variables;

    @Before
    public void game() {
        // setup() takes the activity through create, start and resume with the mode extra set to
        // 1, so its layout, txtLevel included, exists before any test runs.
        game = Robolectric.buildActivity(ActGameMain.class, new Intent().putExtra("mode", 1)).setup().get();
        variables = new Variables(game);
    }

    @Test
    public void pointsShowInThousandsMillionsBillionsAndTrillions() {
        // Below 1000 the number is expected as is, sign included; above, it is scaled to k, m, b
        // or t and rounded to at most two decimals, keeping one: 1234 gives 1.23k, 12345 rounds up
        // to 12.35k, and 1000 gives 1.0k, not 1k.
        assertEquals("0", variables.NumberFormat(0L));
        assertEquals("999", variables.NumberFormat(999L));
        assertEquals("-100", variables.NumberFormat(-100L));
        assertEquals("1.0k", variables.NumberFormat(1000L));
        assertEquals("1.23k", variables.NumberFormat(1234L));
        assertEquals("12.35k", variables.NumberFormat(12345L));
        assertEquals("1.23m", variables.NumberFormat(1234567L));
        assertEquals("2.5b", variables.NumberFormat(2500000000L));
        assertEquals("1.0t", variables.NumberFormat(1000000000000L));
    }

    @Test
    public void eachLevelHasFivePercentMoreBalloonsAndThreeRights() {
        // Each level adds 5% of the level-1 count of 60, not of the previous level: 60, 63, 66,
        // 69, and level 11 gives 60 + 10 × 3 = 90, where compounding would give about 98.
        int[] counts = {60, 63, 66, 69};
        for (int level = 1; level <= 4; level++) {
            // Rights are zeroed before setGameLevel, so getting 3 back shows that setting the
            // level refills them.
            variables.setGameRights(0);
            variables.setGameLevel(level);
            assertEquals(counts[level - 1], variables.getLevelBalloonCount());
            assertEquals(3, variables.getGameRights());
        }
        variables.setGameLevel(11);
        assertEquals(90, variables.getLevelBalloonCount());
    }

    private Set<Integer> pathTypes(int mode, int level) {
        variables.setGameMode(mode);
        variables.setGameLevel(level);
        Set<Integer> types = new HashSet<>();
        // Path types are drawn at random, so 200 draws make it all but certain that every allowed
        // type appears; a set missing one fails the equality.
        for (int i = 0; i < 200; i++) {
            variables.generatePath(40, 57);
            types.add(variables.pathType);
        }
        return types;
    }

    @Test
    public void harderPathsUnlockWithTheLevelInRightsModes() {
        // In modes 1 and 2, level 1 allows types 1 and 2, level 2 adds 3 and level 3 adds 4; mode
        // 0 offers all four already at level 1.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), pathTypes(1, 1));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), pathTypes(2, 2));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), pathTypes(1, 3));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), pathTypes(0, 1));
    }

    @Test
    public void levelBannerTextShrinksToFitItsView() {
        AutoResizeTextView banner = game.findViewById(R.id.txtLevel);
        variables.alphaAnimation(banner);
        // Idling the main looper runs the work the animation and the resize posted, before any
        // size is read.
        shadowOf(Looper.getMainLooper()).idle();
        float width = banner.getWidth() - banner.getCompoundPaddingLeft() - banner.getCompoundPaddingRight();
        assertTrue(banner.getTextSize() < 72);
        assertTrue(banner.getPaint().measureText(banner.getText().toString()) <= width);
    }

    @Test
    public void pathAnimationMovesAlongThePath() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(200, 0);
        path.lineTo(200, 100);
        pathAnimation animation = new pathAnimation(path);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.initialize(10, 10, 10, 10);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // The path is 200 + 100 = 300 long; at 750 of 1000 ms with a linear interpolator it is
        // 0.75 × 300 = 225 along, all of the first segment plus 25 down the second, so the
        // translation is (200, 25).
        animation.getTransformation(750, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        assertEquals(200, values[Matrix.MTRANS_X], 0.5);
        assertEquals(25, values[Matrix.MTRANS_Y], 0.5);
    }

    @Test
    public void gameViewerHandsItsListenerAViewOnEachMeasure() {
        gameViewer viewer = new gameViewer(game);
        List<RelativeLayout> handed = new ArrayList<>();
        viewer.setOnBalloonBlastedEventListener(handed::add);
        // A height spec of 0 is UNSPECIFIED with size 0; only the width changes between the two
        // passes, and each pass must hand the listener a new, non-null layout.
        viewer.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        viewer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        assertEquals(2, handed.size());
        assertTrue(handed.get(0) != null && handed.get(0) != handed.get(1));
    }

    @Test
    public void md5IsTheHexDigest() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", variables.MD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", variables.MD5("abc"));
    }
}
