/*
 * Plays a four-player game with three clients. It checks that a client tapping outside its turn is
 * warned, then plays one client through a hit, a miss and a pick of a player who is out.
 */
package com.example.naveenkumar.godishere;

import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientTurnTest {
    Game game = new Game("Hank", R.id.four);

    @Test
    public void clientHitsMissesAndIsWarnedOfAPlayerWhoIsOutOrOfItsTurn() {
        game.join("Alice");
        game.join("Bob");
        game.join("Carl");
        game.settle();
        // A client holding the Queen, or else the King's client, plays through every outcome.
        int king = game.holder(Game.KING);
        // Player 3 is the host. If the host holds the Queen, the King's client plays instead.
        int x = game.holder(Game.QUEEN) == 3 ? king : game.holder(Game.QUEEN);
        // x and king take at most two of the three clients, so one client is always left to act
        // out of turn.
        int waiting = IntStream.range(0, 3).filter(c -> c != x && c != king).findFirst().getAsInt();
        game.tap(waiting, 0);
        Game.waitFor(() -> Game.shows(game.warning(waiting), "OOPS..! Wait for your turn..!"));
        game.playEveryOutcome(x);
    }

    @After
    public void hostLeaves() {
        game.host.onBackPressed();
    }
}
