/*
 * Three players finish a game: the King finds the Queen, then the Queen finds the Warrior. The
 * test waits until every screen lists each name with its final role.
 */
package com.example.naveenkumar.godishere;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
    Game game = new Game("Hank", R.id.three);

    @Test
    public void everyScreenShowsTheScoresOnceTheQueenFindsTheWarrior() {
        game.join("Alice");
        game.join("Bob");
        game.settle();
        int king = game.holder(Game.KING), queen = game.holder(Game.QUEEN);
        game.hit(king);
        game.hit(queen);

        String[] names = {"Alice", "Bob", "Hank"};
        // The host's list puts each entry after "\n\t". The clients' lists number their rows and
        // end each row with a newline.
        String host = "Scores", alice = "Scores\n", bob = "Scores\n";
        for (int player = 0; player < 3; player++) {
            // For example, if Alice, player 0, holds the King, her entry is "Alice->King".
            String score = names[player] + "->" + (player == king ? "King" : player == queen ? "Queen" : "Warrior");
            host += "\n\t" + score;
            // The asterisk marks the row of the screen's own player, so Alice's row has it only on
            // Alice's screen.
            alice += "\t" + (player + 1) + ")" + score + (player == 0 ? "*" : "") + "\n";
            bob += "\t" + (player + 1) + ")" + score + (player == 1 ? "*" : "") + "\n";
        }
        String[] scores = {alice, bob, host};
        Game.waitFor(() -> Game.shows(game.host.namesList, scores[2])
                && Game.shows(game.clients.get(0).nameslistC, scores[0])
                && Game.shows(game.clients.get(1).nameslistC, scores[1]));
    }

    @After
    public void hostLeaves() {
        game.host.onBackPressed();
    }
}
