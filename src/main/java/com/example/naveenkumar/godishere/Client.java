/*
 * Runs the player side of a networked guessing game. onCreate starts a HostConnector thread, which
 * keeps trying to open a socket to the host and then starts a ServerListener thread on that
 * socket. The listener sends the player's saved name, reads one-line messages whose first
 * character picks the action, and posts every view change to the UI thread. The connector watches
 * the five buttons and writes the chosen index to the host. The two threads share the starter
 * flag, which turns on button input once a host message arrives, and the closed flag, which the
 * listener sets so that the connector shuts both threads down and restarts the app.
 */
package com.example.naveenkumar.godishere;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Player-side game screen. It connects to the host at the "HostIP" setting, shows this player's role, the
 * player list, scores and status, and sends the player's guess as a zero-based button index.
 */
public class Client extends AppCompatActivity {
    HostConnector connector;
    TextView memeber;
    /**
     * Status line; it shows the greeting, then the text of status, correct-guess and wrong-guess
     * messages.
     */
    TextView gstatus = null;
    TextView warn = null;
    EditText editText;
    Button button;
    TextView nameslistC;
    Typeface joke;
    /**
     * Set by the listener on every host message and read by the connector thread. Until it is
     * true, no click listeners are attached, so taps on the five buttons do nothing.
     */
    volatile boolean starter=false;
    Context  mainContext=null;
    ServerListener serverListener=null;
    /**
     * Overlay image for the warning, tick and wrong-guess pictures; it starts hidden.
     */
    ImageView popup=null;
    Typeface wed =null;
    Typeface joker =null;
    Typeface word =null;
    int flag=0;
    /**
     * The five choice buttons. Button n sends index n-1 to the host, and the last one or two are
     * hidden when the player list is short.
     */
    ImageButton i1=null,i2=null,i3=null,i4=null,i5=null;
    /**
     * Shows the greeting hand first and later this player's role card.
     */
    ImageView imageView=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.client);
        // The connector starts before the views are looked up. The listener's view updates go
        // through runOnUiThread, so they wait until onCreate returns, and the connector touches
        // the buttons only after starter is set.
        connector = new HostConnector(this);
        connector.start();
        joker = Typeface.createFromAsset(getAssets(), "fonts/warningP.TTF");
        wed =  Typeface.createFromAsset(getAssets(), "fonts/OLDENGL.TTF");
        word = Typeface.createFromAsset(getAssets(), "fonts/neat.TTF");
        warn= (TextView) findViewById(R.id.warning);
        imageView = (ImageView)findViewById(R.id.imageView);
        popup = (ImageView)findViewById(R.id.popup);
        memeber = (TextView) findViewById(R.id.textView7);
        gstatus = (TextView) findViewById(R.id.textView8);
        nameslistC = (TextView)findViewById(R.id.nameslistC);
        i1 = (ImageButton) findViewById(R.id.imageButton3);
        i2 = (ImageButton)findViewById(R.id.imageButton4);
        i3 = (ImageButton)findViewById(R.id.imageButton5);
        i4 = (ImageButton)findViewById(R.id.imageButton6);
        i5 = (ImageButton)findViewById(R.id.imageButtonNo5);
        mainContext = Client.this;
        // Called on the UI thread here, so this block runs at once. It hides the result popup,
        // applies the three fonts, writes the player list header and sets the button images.
        Client.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.setVisibility(View.INVISIBLE);
                memeber.setTypeface(wed);
                gstatus.setTypeface(word);
                warn.setTypeface(joker);
                nameslistC.setTypeface(word);
                nameslistC.setText("\t\tPlayers\n");
                i1.setImageResource(R.drawable.purple1);
                i2.setImageResource(R.drawable.purple2);
                i3.setImageResource(R.drawable.purple3);
                i4.setImageResource(R.drawable.purple4);
                i5.setImageResource(R.drawable.purple);

            }
        });
    }// on create end

    @Override
    public void onBackPressed() {
        // Back is swallowed: only a toast is shown and super is not called, so the player stays on
        // this screen.
        Toast.makeText(getApplicationContext(),"You can't go back until Host end the Game",Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the status line to a fixed string. Instances are posted to gstatus so that the text
     * change runs on the UI thread.
     */
    class updateUIThread implements Runnable {
        private String msg;
        public updateUIThread(String str) {
            msg=str;
        }
        @Override
        public void run() {
            gstatus.setText(msg);
        }
    }

    /**
     * Connects to the host and then polls the shared flags, sending the player's choices until the
     * listener reports the connection closed.
     */
    class HostConnector extends Thread {
        Socket clientSocket;
        PrintStream os = null;
        Context context = null;
        BufferedReader inputLine = null;
        /**
         * Written by the listener thread and polled by this thread's loop, which is why it is
         * volatile.
         */
        volatile boolean closed=false;
        public HostConnector(Context c) {
            super();
            context = c;
        }
        @Override
        public void run() {
            // If connecting throws IOException, for example while the host cannot be reached yet,
            // the whole connect step is tried again at once. This repeats until this thread is
            // interrupted.
            while(!Thread.currentThread().isInterrupted()) {
                int portNumber = 4005;
                try {
                    String host = PreferenceManager.getDefaultSharedPreferences(context).getString("HostIP","192.168.43.1"); //Host IP
                    // The host is reached at the "HostIP" setting and port 4005. Its default is the
                    // address a phone's hotspot gives the host device.
                    clientSocket = new Socket(host, portNumber);
                    // The listener gets this connector so that it can set closed. It opens its own
                    // PrintStream on the same socket to send the name, while os here carries only
                    // the choices.
                    serverListener = new ServerListener(clientSocket, this, this.context);
                    os = new PrintStream(clientSocket.getOutputStream());
                    serverListener.start();
                    // One-element array, so the click listeners, which can only capture final
                    // locals, can store the tapped button number. A value of 0 means no choice is
                    // pending.
                    final int[] sel = new int[1];
                    while(true) // Busy-loops until the listener marks the connection closed
                    {
                        if(closed)
                        {
                            break;
                        }
                        if(starter) // Selections are sent only after the host has sent a message
                        {
                            // The listeners are set again on every pass while starter is true.
                            // Each one only records its button number; the network write happens
                            // on this thread below.
                            i1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sel[0] =1;
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            i2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sel[0] =2;
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sel[0] =3;
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sel[0] = 4;
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sel[0] =5;
                                    }catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Sends the choice as a zero-based index. For example, tapping i3
                            // stores 3 and sends "2". The value is then cleared, so a single tap
                            // is sent only once.
                            if(sel[0] !=0)
                            {
                                os.println(sel[0]-1);
                                sel[0] =0;
                            }
                        }

                    }
                    // This class's interrupt override closes the stream, the socket and the
                    // listener. The interrupted state then ends the outer loop after the app's
                    // launch activity has been started with CLEAR_TOP.
                    Thread.currentThread().interrupt();
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Closes the output stream and the socket, then interrupts the listener and this thread.
         * An exception in any step is printed, and the steps after it do not run.
         */
        @Override
        public void interrupt() {
            try
            {
                os.close();
                clientSocket.close();
                serverListener.interrupt();
                super.interrupt();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    class ServerListener extends Thread{ // Listens to the host's messages
        Context context = null;
        PrintStream os = null;
        BufferedReader is =null;
        Socket socket;
        /**
         * Used only to set its closed flag when the connection ends.
         */
        HostConnector hostConnector;
        public ServerListener( Socket socket, HostConnector hostConnector, Context context )
        {
            super();
            this.socket = socket;
            this.hostConnector = hostConnector;
            this.context = context;
        }

        @Override
        public void run() {
            // The body runs at most once. The inner loop ends on end of stream or on GameEnds and
            // then breaks out, and an IOException interrupts this thread.
            while(!Thread.currentThread().isInterrupted()){
                try {
                    String responseLine;
                    // The name comes from the "Name" setting, with "NewUser" as the fallback. It
                    // is shown in the greeting and sent to the host as the first line.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Client.this.getApplicationContext());
                    String name = prefs.getString("Name", "NewUser");
                    is = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
                    final String fi="Welcome "+name + "..!";
                    Client.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.hand);
                            imageView.setVisibility(View.VISIBLE);
                            gstatus.setText(fi);
                        }
                    });
                    try
                    {
                        os = new PrintStream(socket.getOutputStream());
                        os.println(name);
                    }
                    catch(Exception e)
                    {
                        // If the name cannot be sent, this interrupt closes the reader and the
                        // socket. The readLine below then throws, and the catch at the end marks
                        // the connection closed.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    // The first character of each line selects the handler: 0 is a player or score
                    // list, 3 is this player's role, 4 a status, 5 a warning, 6 a correct guess
                    // and 7 a wrong guess. Only the exact line GameEnds stops reading.
                    while ((responseLine = is.readLine()) != null ) {

                        if(responseLine.charAt(0)=='0')  // When Names Are Received
                        {
                            starter = true;
                            String play="";
                            Client.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nameslistC.setText("");
                                }
                            });
                            // The entries follow the leading 0, and each one ends with a '.'.
                            final String splites = responseLine.substring(1,responseLine.length());
                            int playernum=1;
                            if(responseLine.charAt(responseLine.length()-1) == ',') // A trailing comma marks the score list
                            {
                                Client.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setAlpha(100);
                                        nameslistC.setTypeface(joker);
                                        nameslistC.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
                                        nameslistC.setText("Scores\n");
                                    }
                                });
                            }
                            for(int q=0;q<(splites.length()-2);q++)
                            {
                                // Copies characters from q up to the next '.', then sets q to that
                                // '.', so the outer q++ starts the next entry.
                                for(int lim=q;;lim++)
                                {
                                    if(splites.charAt(lim)=='.')
                                    {
                                        q=lim;
                                        break;
                                    }
                                    play = play+splites.charAt(lim);
                                }
                                // Appends a '*' to any entry that starts with this player's name.
                                if(play.startsWith(name))
                                {
                                    play = play+ "*";
                                }
                                final String players =playernum+")"+play;
                                playernum++;
                                Client.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nameslistC.setText(nameslistC.getText()+"\t"+players+"\n");
                                    }
                                });
                                play="";
                            }
                            // playernum is one more than the number of entries shown. With three
                            // entries, the fourth and fifth buttons are hidden; with four, only
                            // the fifth.
                            if(playernum==4)
                            {
                                Client.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        i4.setVisibility(View.INVISIBLE);
                                        i5.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                            if(playernum==5)
                            {
                                Client.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        i5.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }

                        }
                        else
                        {
                            starter = true;
                            if (responseLine.charAt(0) == '3')
                            {
                                // The text after the 3 is the role name. Each of the five names
                                // picks its card image, with Prince using the policeman drawable,
                                // and the name is written into memeber.
                                final String person = responseLine.substring(1, responseLine.length());
                                Client.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(person.equals("King"))
                                        {
                                            imageView.setImageResource(R.drawable.king1);
                                        }
                                        if(person.equals("Queen"))
                                        {
                                            imageView.setImageResource(R.drawable.queen);
                                        }
                                        if(person.equals("Warrior"))
                                        {
                                            imageView.setImageResource(R.drawable.warrior);
                                        }
                                        if(person.equals("Prince"))
                                        {
                                            imageView.setImageResource(R.drawable.policeman);
                                        }
                                        if(person.equals("Thief"))
                                        {
                                            imageView.setImageResource(R.drawable.thief);
                                        }
                                        imageView.setVisibility(View.VISIBLE);
                                        memeber.setText(person);
                                    }
                                });
                            }
                            else
                            {
                                starter = true;
                                if (responseLine.charAt(0) == '4') { // Status update
                                    // Clears any earlier warning and plays the "who" clip. The
                                    // text after the 4 goes to the status line.
                                    final MediaPlayer ringtone2 = MediaPlayer.create(this.context, R.raw.who);
                                    Client.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            warn.setText("");
                                            // Each sound clip plays for one second and is then
                                            // stopped and released by a delayed post on popup.
                                            ringtone2.start();
                                            popup.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ringtone2.stop();
                                                    ringtone2.release();
                                                }
                                            }, 1*1000);
                                        }
                                    });
                                    gstatus.post(new updateUIThread(responseLine.substring(1, responseLine.length())));
                                }else{
                                    if (responseLine.charAt(0) == '5')// Warning message
                                    {
                                        // The text after the 5 appears in the warning line while
                                        // the warning popup and the sound run for one second. The
                                        // popup is then hidden with GONE.
                                        final String w = responseLine.substring(1, responseLine.length());
                                        final MediaPlayer ringtone2 = MediaPlayer.create(this.context, R.raw.who);
                                        Client.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                warn.setText(w);
                                                ringtone2.start();
                                                popup.setImageResource(R.drawable.warning);
                                                popup.setVisibility(View.VISIBLE);
                                                popup.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        popup.setVisibility(View.GONE);
                                                        ringtone2.stop();
                                                        ringtone2.release();
                                                    }
                                                }, 1*1000);
                                            }
                                        });
                                    }else{
                                        if (responseLine.charAt(0) == '6')// Correct guess
                                        {
                                            // Plays the "won" clip for one second and shows the
                                            // tick popup, with the text after the 6 as the status.
                                            // Unlike the warning and wrong-guess cases, the popup
                                            // is not hidden again here.
                                            final MediaPlayer ringtone = MediaPlayer.create(this.context, R.raw.won);
                                            gstatus.post(new updateUIThread(responseLine.substring(1, responseLine.length())));
                                            Client.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ringtone.start();
                                                    popup.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ringtone.stop();
                                                            ringtone.release();
                                                        }
                                                    }, 1*1000);
                                                    warn.setText("");
                                                    popup.setImageResource(R.drawable.tick1);
                                                    popup.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }else{
                                            if (responseLine.charAt(0) == '7') // Wrong guess
                                            {
                                                // Shows the wrong-guess popup with the "lose" clip
                                                // for one second, and puts the text after the 7 in
                                                // the status line.
                                                final MediaPlayer ringtone1 = MediaPlayer.create(this.context, R.raw.lose);
                                                gstatus.post(new updateUIThread(responseLine.substring(1, responseLine.length())));
                                                Client.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        warn.setText("");
                                                        ringtone1.start();
                                                        popup.setImageResource(R.drawable.wrong);
                                                        popup.setVisibility(View.VISIBLE);
                                                        popup.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                popup.setVisibility(View.GONE);
                                                                ringtone1.stop();
                                                                ringtone1.release();
                                                            }
                                                        }, 1 * 1000);
                                                    }
                                                });
                                            } else{

                                                // Lines with any other first character are ignored
                                                // unless they equal GameEnds, which shows a toast
                                                // and ends reading.
                                                if(responseLine.equals("GameEnds"))
                                                {
                                                    Client.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(context,"Host exits the Game",Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Connection ended or the host left the game, and this listener ends too.
                    hostConnector.closed =true;
                    // Leaves the outer loop, so this listener does not read from the socket again
                    // once the stream ends.
                    break;
                }catch(IOException e)
                {
                    // A read failure also tells the connector to shut down and restart the app.
                    // After that, the interrupt override closes the reader and the socket.
                    hostConnector.closed =true;
                    Thread.currentThread().interrupt();
                }
            }
        }// Run end
        /**
         * Sets the status line from any thread by posting the change to the UI thread.
         */
        public void updateGstatus(String s)
        {
            final String disp = s;
            Client.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gstatus.setText(disp);
                }
            });
        }

        /**
         * Closes the reader, then the socket, then sets the interrupt flag. An exception in any
         * step is printed and stops the steps after it.
         */
        @Override
        public void interrupt()
        {
            try{
                is.close();
                socket.close();
                super.interrupt();
            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    }//server listener end
}
