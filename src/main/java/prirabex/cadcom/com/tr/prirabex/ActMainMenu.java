package prirabex.cadcom.com.tr.prirabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ToggleButton;

/**
 * The main menu and the launcher: the player picks a mode and sets sound and music. The settings
 * come back from the game screen in the extras sound and music.
 */
public class ActMainMenu extends AppCompatActivity {

    ToggleButton tglSound;
    ToggleButton tglMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lytmainmenu);

        tglSound = findViewById(R.id.tglSound);
        tglMusic = findViewById(R.id.tglMusic);
        tglSound.setChecked(getIntent().getBooleanExtra("sound", true));
        tglMusic.setChecked(getIntent().getBooleanExtra("music", true));

        // each mode button holds its mode in its tag
        View.OnClickListener startGame = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActMainMenu.this, ActGameMain.class);
                intent.putExtra("mode", Integer.parseInt(view.getTag().toString()));
                intent.putExtra("sound", tglSound.isChecked());
                intent.putExtra("music", tglMusic.isChecked());
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                finish();
            }
        };
        findViewById(R.id.btnMode0).setOnClickListener(startGame);
        findViewById(R.id.btnMode1).setOnClickListener(startGame);
        findViewById(R.id.btnMode2).setOnClickListener(startGame);
    }
}
