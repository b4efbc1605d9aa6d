/*
 * The host, numbered 3 as the last of four players, plays a hit, a miss and a pick of a player who
 * is out.
 */
package com.example.naveenkumar.godishere;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostTurnTest {
    Game game = new Game("Hank", R.id.four);

    @Test
    public void hostHitsMissesAndIsWarnedOfAPlayerWhoIsOut() {
        game.join("Alice");
        game.join("Bob");
        game.join("Carl");
        game.playEveryOutcome(3);
    }

    @After
    public void hostLeaves() {
        game.host.onBackPressed();
    }
}
