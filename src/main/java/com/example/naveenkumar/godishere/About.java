/*
 * Shows the game's instruction screen. On creation it loads a banner ad into the adView2 view and
 * gives the heading and body text views two fonts read from the app's assets. It then fills the
 * body with a fixed, numbered list of the game rules. Nothing on this screen changes after
 * onCreate returns.
 */
package com.example.naveenkumar.godishere;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class About extends Activity{
    TextView con = null;
    TextView head = null;
    Typeface wed = null;
    Typeface joker = null;
    Typeface word = null;
    private AdView mAdView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // The ads library is initialized with this activity before the first request is made. The
        // request below is built with no targeting or extra options.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000");
        mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        con = (TextView) findViewById(R.id.instr);
        head = (TextView) findViewById(R.id.ins);
        // Both typefaces are read from the assets/fonts folder. The file names must match the
        // bundled font files exactly, because createFromAsset fails when an asset cannot be found.
        wed =  Typeface.createFromAsset(getAssets(), "fonts/OLDENGL.TTF");
        word = Typeface.createFromAsset(getAssets(), "fonts/neat.TTF");

        head.setTypeface(wed);
        con.setTypeface(word);

        // Rule text: each step starts with its number and ends with a blank line, which keeps the
        // steps apart in the text view. It covers the host and join steps, the role shuffle and
        // the King to Thief guessing order.
        String in = "   1)Get your Friends together and any of you can Host the Game(i.e Turn your mobile Hotspot on) " +
                "and then click 'Host' Button.\n\n"+
                "   2)Other Players connect to the Host(i.e others connect to his Hotspot) and then click 'Join' Button.\n\n" +
                "   3)After all the players join into the same network," +
                "Game will start(i.e All Players are randomly shuffled with these characters King,Queen,Warrior,Prince,Thief).\n\n" +
                "   4)The Person with the King will explicitly let others know he is the king .\n\n"+
                "   5)Now the task begins ,King should identify the Queen\n\n" +
                "   6.1)If the King predict the person with Queen correctly then he gets a score and exits the game letting the person" +
                " with the Queen card predict the next one in the hierarchy..\n\n"+
                "  6.2)If he fails to identify the queen(i.e he mis-predicts the person with Warrior or Prince or Thief)" +
                "then their characters exchanged and the game loops again..\n\n" +
                " 7)The Game continues with each person exiting the game by guessing the players correclty..\n\n" +
                "   8)This way the game ends when thief is identified..\n\n" +
                "   9)Game flow will be like this: King --> Queen --> Warrior --> Prince --> Thief..\n\n" +
                "   10)Don't forgot to set the name on your Profile";

        con.setText(in);


    }
}
