/*
 * Launcher screen that shows the profile name loaded from the default shared preferences under
 * "Name", and writes it back only when Save is pressed. Host, Join and About each start their own
 * screen. Host also passes the int extra "max", worked out from the position of the checked radio
 * button in players.
 */
package com.example.naveenkumar.godishere;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Launcher screen: the Profile name, the number of players, and the Host, Join and About buttons.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Null until onCreate finds the view; the tests read it directly.
     */
    EditText name=null;
    RadioGroup players=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Final so that the Save listener can use the same preferences object.
        final SharedPreferences shre= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        name=(EditText)findViewById(R.id.name);
        // Shows "NewUser" until a name has been saved.
        name.setText(shre.getString("Name","NewUser"));
        players=(RadioGroup)findViewById(R.id.players);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a Save click stores the text, so a name typed without Save is lost. apply()
                // writes in the background.
                shre.edit().putString("Name",name.getText().toString()).apply();
            }
        });
        findViewById(R.id.host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3, 4 or 5 players: the host waits for 2, 3 or 4 clients.
                int checked=players.indexOfChild(findViewById(players.getCheckedRadioButtonId()));
                Intent i=new Intent(MainActivity.this,Host.class);
                // Position 0 gives max 2 and position 2 gives max 4.
                i.putExtra("max",checked+2);
                startActivity(i);
            }
        });
        findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,Client.class));
            }
        });
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,About.class));
            }
        });
    }
}
