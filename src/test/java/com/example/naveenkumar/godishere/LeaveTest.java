/*
 * Covers leaving a game. When the host presses back, each client returns to the launcher with a
 * toast and the host's threads end. A new host can then bind, and a second host started meanwhile
 * ends its ks thread. A client's back press is refused while the game runs.
 */
package com.example.naveenkumar.godishere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    Game game = new Game("Hank", R.id.three);

    static boolean relaunched(Client client) {
        // Peeking leaves the intent in place, so waitFor can poll this check again and again.
        Intent intent = shadowOf(client).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** Once Host has gone, its server thread and its watcher end. */
    static boolean stopped(Host host) {
        // Scans every live thread, so a watcher left from any Host makes this false.
        return !host.ks.isAlive() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Host.watcher);
    }

    @Test
    public void hostLeavingEndsTheGameForEveryClient() {
        Client alice = game.join("Alice");
        Client bob = game.join("Bob");
        game.settle();
        game.host.onBackPressed();
        // Two toasts, one for each client.
        Game.waitFor(() -> relaunched(alice) && relaunched(bob) && ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("Host exits the Game"));
        Game.waitFor(() -> stopped(game.host));

        // Only after the first host has stopped can this one get ser bound.
        Host again = Game.start("Hank", R.id.three, R.id.host, Host.class);
        Game.waitFor(() -> again.ser != null && again.ser.isBound());
        Host busy = Game.start("Hank", R.id.three, R.id.host, Host.class);
        // Started while again is still bound, busy's ks thread ends on its own.
        Game.waitFor(() -> !busy.ks.isAlive());
        again.onBackPressed();
        Game.waitFor(() -> stopped(again));
    }

    @Test
    public void backOnClientIsRefusedDuringTheGame() {
        Client alice = game.join("Alice");
        game.join("Bob");
        game.settle();
        alice.onBackPressed();
        assertEquals("You can't go back until Host end the Game", ShadowToast.getTextOfLatestToast());
        // The back press was refused, so the screen stays open.
        assertFalse(alice.isFinishing());
        // With no @After in this class, the test ends the game itself.
        game.host.onBackPressed();
    }
}
