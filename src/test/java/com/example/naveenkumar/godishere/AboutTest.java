/*
 * Builds the About screen under Robolectric and checks four things: its rules text, that head and
 * con use the typefaces held in wed and word, and that its layout holds an AdView as adView2.
 */
package com.example.naveenkumar.godishere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void showsTheRulesInItsFontsWithTheAd() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(about.con.getText().toString().contains("King --> Queen --> Warrior --> Prince --> Thief"));
        assertNotNull(about.wed);
        // assertSame checks identity, so head must hold the very Typeface object stored in wed.
        assertSame(about.wed, about.head.getTypeface());
        assertSame(about.word, about.con.getTypeface());
        assertTrue(about.findViewById(R.id.adView2) instanceof AdView);
    }
}
