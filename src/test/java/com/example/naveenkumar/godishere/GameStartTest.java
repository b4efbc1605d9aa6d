/*
 * Starts a three-player game and checks the welcome text, the player list on each screen, and that
 * the three roles are dealt with one each. It also checks the image for each role and which player
 * buttons are visible.
 */
package com.example.naveenkumar.godishere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * Indexed by the role's position in host.p, so the first three entries of host.p must be King,
     * Queen and Warrior in that order.
     */
    static final int[] IMAGES = {R.drawable.king1, R.drawable.queen, R.drawable.warrior};
    Game game = new Game("Hank", R.id.three);

    @Test
    public void hostDealsTheRolesAndEveryScreenListsThePlayers() {
        // Checked before any client joins.
        assertEquals("Welcome Hank..!", game.host.ghstatus.getText().toString());
        Client alice = game.join("Alice");
        assertEquals("Welcome Alice..!", alice.gstatus.getText().toString());
        Client bob = game.join("Bob");
        game.settle();
        Game.waitFor(game::rolesShown);

        // On the host's list the host's own row carries the asterisk, and there is no trailing
        // newline. The clients' lists end in a newline and have no heading.
        assertEquals("\t\tPlayers\n\t1)Alice\n\t2)Bob\n\t3)Hank*", game.host.namesList.getText().toString());
        assertEquals("\t1)Alice*\n\t2)Bob\n\t3)Hank\n", alice.nameslistC.getText().toString());
        assertEquals("\t1)Alice\n\t2)Bob*\n\t3)Hank\n", bob.nameslistC.getText().toString());
        HashSet<String> roles = new HashSet<>();
        for (int player = 0; player < 3; player++) {
            roles.add(game.role(player));
            ImageView image = game.isHost(player) ? game.host.imageView : game.clients.get(player).imageView;
            assertEquals(IMAGES[Arrays.asList(game.host.p).indexOf(game.role(player))],
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Three players giving a set of three means no role was dealt twice.
        assertEquals(new HashSet<>(Arrays.asList("King", "Queen", "Warrior")), roles);
        // With three players, only buttons i1 to i3 stay visible.
        for (Client client : game.clients) {
            assertEquals(View.INVISIBLE, client.i4.getVisibility());
            assertEquals(View.INVISIBLE, client.i5.getVisibility());
            assertEquals(View.VISIBLE, client.i3.getVisibility());
        }
        assertEquals(View.INVISIBLE, game.host.i4.getVisibility());
        assertEquals(View.VISIBLE, game.host.i3.getVisibility());
    }

    @After
    public void hostLeaves() {
        game.host.onBackPressed();
    }
}
