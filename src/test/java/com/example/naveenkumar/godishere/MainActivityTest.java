/*
 * Each test builds a fresh launcher. One test checks that the profile name defaults to "NewUser"
 * and that Save makes it outlast the screen. The other checks what each button starts.
 */
package com.example.naveenkumar.godishere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    Intent press(int button) {
        main.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each press reads only its own
        // intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void profileSavesTheName() {
        assertEquals("NewUser", main.name.getText().toString());
        main.name.setText("Alice");
        main.findViewById(R.id.save).performClick();
        assertEquals("Alice", PreferenceManager.getDefaultSharedPreferences(main).getString("Name", null));
        // A new launcher shows the saved name, because onCreate reads it from the preferences.
        assertEquals("Alice", Robolectric.buildActivity(MainActivity.class).setup().get().name.getText().toString());
    }

    @Test
    public void buttonsStartHostWithTheClientCountJoinAndAbout() {
        Intent host = press(R.id.host);
        assertEquals(Host.class.getName(), host.getComponent().getClassName());
        // With the default checked button the host is told to wait for two clients.
        assertEquals(2, host.getIntExtra("max", 0));
        ((RadioButton) main.findViewById(R.id.five)).setChecked(true);
        assertEquals(4, press(R.id.host).getIntExtra("max", 0));
        assertEquals(Client.class.getName(), press(R.id.join).getComponent().getClassName());
        assertEquals(About.class.getName(), press(R.id.about).getComponent().getClassName());
    }
}
