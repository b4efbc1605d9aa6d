package com.example.naveenkumar.godishere;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A game played through the real screens on loopback: the launcher screen saves each player's
 * name and starts Host or Client. Players are numbered as the host numbers them: the clients in
 * join order, the host last.
 */
class Game {
    static final int KING = 0, QUEEN = 1, WARRIOR = 2, PRINCE = 3;
    Host host;
    ArrayList<Client> clients = new ArrayList<>();

    /** players is the launcher's radio button for 3, 4 or 5 players. */
    Game(String name, int players) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("HostIP", "127.0.0.1").apply();
        host = start(name, players, R.id.host, Host.class);
    }

    /** Joins, and waits until the host lists the player, so that join order is player order. */
    Client join(String name) {
        Client client = start(name, R.id.three, R.id.join, Client.class);
        clients.add(client);
        waitFor(() -> host.namesList.getText().toString().contains(")" + name));
        return client;
    }

    static <T extends Activity> T start(String name, int players, int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.name.setText(name);
        main.findViewById(R.id.save).performClick();
        ((RadioButton) main.findViewById(players)).setChecked(true);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException stateChanging) {
                // The game's threads are changing what was read: look again.
            }
            if (System.currentTimeMillis() > end) {
                fail("the game did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    int holder(int role) {
        return host.h.get(role);
    }

    String role(int player) {
        for (int r = 0; r <= host.max; r++) {
            if (holder(r) == player) {
                return host.p[r];
            }
        }
        return null;
    }

    boolean isHost(int player) {
        return player == host.max;
    }

    TextView status(int player) {
        return isHost(player) ? host.ghstatus : clients.get(player).gstatus;
    }

    TextView roleShown(int player) {
        return isHost(player) ? host.membership : clients.get(player).memeber;
    }

    TextView warning(int player) {
        return isHost(player) ? host.warn : clients.get(player).warn;
    }

    boolean rolesShown() {
        for (int player = 0; player <= host.max; player++) {
            if (!shows(roleShown(player), role(player))) {
                return false;
            }
        }
        return true;
    }

    static boolean shows(TextView view, String text) {
        return view.getText().toString().equals(text);
    }

    /** Waits until the player whose turn it is has been asked, and the host listens for it. */
    void settle() {
        waitFor(() -> {
            int guesser = holder(host.currentGamer);
            String next = host.p[host.currentGamer + 1];
            return shows(status(guesser), isHost(guesser) ? "Find the " + next + " ..?" : "Find the " + next + "..?");
        });
        if (isHost(holder(host.currentGamer))) {
            Object listener = shadowOf(host.i1).getOnClickListener();
            waitFor(() -> shadowOf(host.i1).getOnClickListener() != listener);
        }
    }

    /** The player taps the button of target, the buttons being numbered from player 0. */
    void tap(int player, int target) {
        ImageButton[] buttons = isHost(player)
                ? new ImageButton[] {host.i1, host.i2, host.i3, host.i4, host.i5}
                : new ImageButton[] {clients.get(player).i1, clients.get(player).i2, clients.get(player).i3,
                        clients.get(player).i4, clients.get(player).i5};
        buttons[target].performClick();
    }

    /** The player whose turn it is finds the next role. */
    void hit(int player) {
        settle();
        int turn = host.currentGamer;
        tap(player, holder(turn + 1));
        waitFor(() -> shows(status(player), "You are Genius-You Score" + host.score[turn] + " points..!"));
    }

    /** The player whose turn it is picks target, who holds another role: the two swap roles. */
    void miss(int player, int target) {
        settle();
        String mine = role(player), theirs = role(target);
        tap(player, target);
        waitFor(() -> shows(status(player), isHost(player) ? "YouLoser..!" : "You Loser...!")
                && shows(roleShown(player), theirs) && shows(roleShown(target), mine));
    }

    /** The player whose turn it is picks target, who is out of the game already. */
    void out(int player, int target) {
        settle();
        tap(player, target);
        waitFor(() -> shows(warning(player), isHost(player)
                ? "OOPS..! He is Out Of the Game..!" : "OOPS..! He is Out Of The Game..!"));
    }

    /**
     * Plays player x through a hit, a miss and a pick of a player who is out, whatever the deal
     * (needs 4 players). Only the Queen's holder can't be made King in the King's turn; the others
     * are made King, then pass the King to the Warrior's holder to guess in the Warrior's turn.
     */
    void playEveryOutcome(int x) {
        settle();
        if (holder(QUEEN) == x) {
            int king = holder(KING);
            hit(king);
            out(x, king);
            int prince = holder(PRINCE);
            miss(x, prince);
            miss(prince, x);
            hit(x);
        } else {
            if (holder(KING) != x) {
                miss(holder(KING), x);
            }
            int warrior = holder(WARRIOR);
            miss(x, warrior);
            hit(warrior);
            hit(holder(QUEEN));
            out(x, warrior);
            hit(x);
        }
    }
}
