/*
 * A settings screen with two switches stored through MySharedPreferences, a help link and Back to
 * home. The HD switch writes its state straight to one stored flag. The rotate switch shares a
 * stored five-int record with other settings, so each change reads the whole record and writes it
 * back with only the second value changed. Help and Back both leave by starting another activity
 * and finishing this one.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

/**
 * Settings: HD 720P preview (the handlers read it for photo and video sizes), turning the screen
 * with the sensor (manual_rotate of Save_Date, read by HomeActivity), help, and back to home.
 */
public class SettingActivity extends Activity {
    /**
     * The tag this screen puts into the help intent to name itself as the caller.
     */
    public static final String ACTIVITY_FLAG = "SETTING_ACTIVITY";
    private MySharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        preferences = new MySharedPreferences(this);
        ((TextView) findViewById(R.id.title_text)).setText(StringsFollowLanguage.getString(R.string.setting));

        Switch hdPreview = (Switch) findViewById(R.id.hd_preview_switch);
        hdPreview.setText(StringsFollowLanguage.getString(R.string.hd_720p_preview));
        // The saved state is applied before the listener is attached, so loading it does not write
        // it back.
        hdPreview.setChecked(preferences.getHD720Preview());
        hdPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean checked) {
                preferences.saveHD720PreviewSwitch(checked);
            }
        });

        Switch rotate = (Switch) findViewById(R.id.rotate_switch);
        rotate.setText(StringsFollowLanguage.getString(R.string.rotate_with_sensor));
        // Any odd second value counts as on (1 and 3 on, 0 and 2 off), while the listener only
        // ever writes 1 or 0.
        rotate.setChecked(preferences.Get_Date()[1] % 2 == 1);
        rotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean checked) {
                // The record is read again at each change rather than cached from onCreate;
                // Save_Date takes all five values, so the first, third, fourth and fifth go back
                // exactly as read.
                int[] d = preferences.Get_Date();
                preferences.Save_Date(d[0], checked ? 1 : 0, d[2], d[3], d[4]);
            }
        });

        Button help = (Button) findViewById(R.id.help_button);
        help.setText(StringsFollowLanguage.getString(R.string.help));
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, InstructionActivity.class);
                intent.putExtra(InstructionActivity.ACTIVITY_FLAG, ACTIVITY_FLAG);
                startActivity(intent);
                // Help replaces this screen, so the switches are rebuilt from storage when it
                // comes back.
                finish(); // InstructionActivity's Back starts this screen again
            }
        });

        Button back = (Button) findViewById(R.id.back_button);
        back.setText(StringsFollowLanguage.getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
