/*
 * Runs the host side of a multiplayer role-guessing game: it accepts up to max client sockets,
 * deals one role per player at random, and then plays turns until every role is settled. kSerchat
 * is the server thread that drives the game. Each connected client has its own ClientSocket thread
 * that reads that client's replies, and a watcher thread ends the game when kSerchat.close is set.
 * These threads and the UI thread share the activity's fields (h, names, winners, currentGamer,
 * currentUser, breaker, putName). They coordinate by polling flags rather than by locks. Messages
 * to clients are single text lines whose first digit selects their kind: 0 for the name list or
 * scores, 3 for a role, 4 for a prompt, 5 for a warning, 6 for a win and 7 for a loss.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Handler;

public class Host extends AppCompatActivity {
    //For creating object of Socket
    Socket soc=null;
    //To get Number of Players
    int c=0;
    //To get host name
    String hName="";
    //To Put Imagebuttons
    ImageButton i1=null;
    ImageButton i2=null;
    ImageButton i3=null;
    ImageButton i5=null;
    ImageButton i4=null;
    //Popup Image
    ImageView popup=null;
    //current Gamer is to get Current Playing Gamer.
    int currentGamer=0;
    //To get the Current User.
    int currentUser=-1;
    //To get the maximum Players
    public int max=2;
    //Number of accepted connections.
    public int n=0;
    Handler updateConversationHandler;
    //To manage Asyn...
    volatile boolean breaker=false;
    //To put name on Panel
    volatile boolean putName=false;
    //To Display Status
    TextView ghstatus=null;
    TextView membership=null;
    TextView warn=null;
    TextView namesList=null;

    /**
     * Maps a role index (0..max) to the player holding that role. Clients are players 0..max-1 in
     * the order they connected, and the host is player max. A wrong guess rewrites entries in this
     * map.
     */
    public HashMap<Integer,Integer> h;
    /**
     * Player index to display name. Clients fill their own entries from ClientSocket, and the
     * host's name is stored under max.
     */
    public HashMap<Integer,String> names;
    /**
     * Player index to the role name a player finished with. Being a key here means that player is
     * out of the game and can no longer be picked.
     */
    public HashMap<Integer,String> winners;
    /**
     * Client threads, where list position equals player index, so arr.get(h.get(role)) reaches the
     * holder of a role.
     */
    public ArrayList<ClientSocket> arr;

    /**
     * Role names in rank and turn order. The holder of p[k] must find the holder of p[k+1], and
     * only indexes 0..max are used in a game.
     */
    public String[] p={"King","Queen","Warrior","Prince","Thief"};
    /**
     * Points per role index, parallel to p. They appear only in the win messages.
     */
    public int[] score={1000,500,300,200,0};
    ImageView imageView=null;
    Typeface wed=null;
    Typeface joker=null;
    Typeface word=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.host);
        // max counts remote players only. The host is one more player, so max+1 roles are dealt.
        max=getIntent().getExtras().getInt("max");
        ghstatus=(TextView)findViewById(R.id.status);
        membership=(TextView)findViewById(R.id.welhost);
        warn=(TextView) findViewById(R.id.warningH);
        namesList=(TextView) findViewById(R.id.namesList);
        SharedPreferences shre= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        hName=shre.getString("Name","NewUser");
        wed=Typeface.createFromAsset(getAssets(),"fonts/OLDENGL.TTF");
        word=Typeface.createFromAsset(getAssets(),"fonts/neat.TTF");
        joker=Typeface.createFromAsset(getAssets(),"fonts/warningP.TTF");
        imageView=(ImageView)findViewById(R.id.hostimag);
        popup=(ImageView)findViewById(R.id.imageView2);
        i1=(ImageButton)findViewById(R.id.imageButton10);
        i2=(ImageButton)findViewById(R.id.imageButton9);
        i3=(ImageButton)findViewById(R.id.imageButton8);
        i4=(ImageButton)findViewById(R.id.imageButton7);
        i5=(ImageButton)findViewById(R.id.button5host);
        // Called from onCreate, which already runs on the UI thread, so this runs at once. Buttons
        // i1..i5 stand for players 0..4. With max=2 only three players exist (clients 0 and 1,
        // host 2), so i4 and i5 are hidden; with max=3, only i5 is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ghstatus.setTypeface(word);
                ghstatus.setText("Welcome "+hName+"..!");

                namesList.setTypeface(word);
                namesList.setText("\t\tPlayers");
                membership.setTypeface(wed);
                warn.setTypeface(joker);
                imageView.setImageResource(R.drawable.hand);
                popup.setVisibility(View.INVISIBLE);
                if(max==2){
                    i4.setVisibility(View.INVISIBLE);
                    i5.setVisibility(View.INVISIBLE);
                }if(max==3){
                i5.setVisibility(View.INVISIBLE);
            }

                i1.setImageResource(R.drawable.purple1);
                i2.setImageResource(R.drawable.purple2);
                i3.setImageResource(R.drawable.purple3);
                i4.setImageResource(R.drawable.purple4);
                i5.setImageResource(R.drawable.purple);

            }
        });
        // context is kept for MediaPlayer.create calls made off the UI thread. The server thread
        // starts last, after every view it touches has been looked up.
        context=this;
        ks=new kSerchat();
        ks.start();
    }
    //watch for block
    class watcher extends Thread{
        kSerchat block=null;
        public watcher(kSerchat serverThread){
            block=serverThread;
        }
        @Override
        public void run() {
            while(!isFinishing()||block.close!=-1){
                // close is -1 while all is well. A failing or leaving client stores its own index
                // here, and a back press or a server-socket failure stores 1. Any other value tears
                // the game down: the count is reset, the maps are cleared, "GameEnds" goes to every
                // client and the flag is re-armed. Once Host is finishing and nothing is left to
                // tear down, the watcher ends.
                if(block.close!=-1){
                    block.setCount(0);
                    block.setHash();
                    block.sendValue();
                    block.setClose(-1);

                }
                // Beyond the normal teardown, this path also closes the server socket and
                // relaunches the app's launch activity with CLEAR_TOP. Because setCount(0) runs
                // first, c falls back to 0 and the branch does not fire again on the next pass.
                if(c>max){
                    block.setCount(0);
                    block.setHash();
                    block.sendValue();
                    block.setClose(-1);
                    try {
                        ser.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        }
    }
    /**
     * Server thread running the whole game in order: accept clients, deal roles, wait for names,
     * broadcast them, then loop over turns until the last role is reached. Its close field is the
     * only signal it shares with the watcher.
     */
    class kSerchat extends Thread{
        public volatile int close=-1;
        /**
         * Counts how many times each role index was dealt to a client. There are five slots, one
         * per entry of p.
         */
        int[] visit=new int[5];
        @Override
        public void run() {
            //Creating Server Socket
            try {
                h=new HashMap<>();
                winners=new HashMap<>();
                arr=new ArrayList<>();
                // Clients must connect to fixed port 4005. If the bind fails, or any later step in
                // this try fails, the catch sets close=1 and the watcher ends the game.
                ser=new ServerSocket(4005);
                // The watcher is started only once ser exists, so its c>max path has a socket to
                // close.
                new watcher(this).start();
                names=new HashMap<>();
                while(true) {
                    //Accepting Client Request;
                    soc = ser.accept();
                    n=n+1;
                    // The new client's index is the current c, which equals its position in arr
                    // and is its player number. c is incremented only after arr.get(c) has started
                    // the thread just added.
                    arr.add(new ClientSocket(soc,c,kSerchat.this));
                    arr.get(c).start();
                    //Incrementing Clients
                    c=c+1;

                    // Exactly max clients are accepted, and later connections are not served. If
                    // onBackPressed closes ser while accept() is waiting, accept throws and the
                    // catch ends the thread.
                    if(c==max){
                        break;
                    }
                }
                int j=0;
                for(j=0;j<max;j++){
                    // A client thread may not yet have created its own PrintStream, so one is made
                    // here; the name broadcast below needs one for every client.
                    if(arr.get(j).os==null){
                        arr.get(j).os=new PrintStream(arr.get(j).soc.getOutputStream());
                    }
                }
                //Assigning Hashmap;
                Random r=new Random();
                j=0;
                int ran=0;
                //To Avoid Repeatritions in RanNodes.
                while(true){
                    ran=r.nextInt(max+1);
                    if(!h.containsKey(ran)){
                        h.put(ran,j);
                        visit[ran]++;
                        if(j==max-1)break;
                        else j++;

                    }
                }
                // max clients took max of the max+1 roles, so exactly one role has visit 0. In the
                // example above that is role 1, which goes to the host (player 2).
                for(int i=0;i<max+1;i++){
                    if(visit[i]==0){
                        h.put(i,max);
                        break;
                    }
                }
                names.put(max,hName);
            } //Catch for getting Exceptions
            catch(Exception e){
                close=1;
                e.printStackTrace();
                return;
            }
            //Waiting to put name on UI
            while(!putName){
                if(isFinishing())return;
            }
            // Name list format: "0", then each name in player order followed by ".". For max=2
            // this looks like "0n0.n1.hostname.", with the host last.
            String pl="0";
            //Sending Names to Players;
            for(int q=0;q<max+1;q++){
                pl=pl+names.get(q)+".";
            }
            for(int q=0;q<max;q++){
                arr.get(q).os.println(pl);
            }
            // Each pass is one turn. The holder of role currentGamer must find the holder of role
            // currentGamer+1. A correct guess advances currentGamer; a wrong one swaps roles and
            // repeats the same role index.
            while(true) {
                breaker = false;
                // When currentGamer reaches max, every earlier role has been claimed, so the
                // holder of the last role receives it without guessing.
                if (currentGamer ==max) {
                    int peoples = h.get(currentGamer);
                    winners.put(peoples, p[currentGamer]);
                    //Calculating The Score..!
                    pl="0";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            namesList.setTypeface(joker);
                            namesList.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
                            namesList.setText("Scores");
                        }
                    });
                    // Each player adds "name->role." after the leading "0", and the whole line
                    // goes out with a trailing ",".
                    for(int q=0;q<max+1;q++){
                        final String v=names.get(q)+"->"+winners.get(q);
                        pl=pl+v+".";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               imageView.setAlpha(100);
                                namesList.setText(namesList.getText()+"\n"+"\t"+v);
                            }
                        });
                    }
                    //Send Data To All Clients..!
                    for(int q=0;q<max;q++){
                        arr.get(q).os.println(pl+",");
                    }

                    //Exiting..!
                    break;
                }else{
                    //Displaying Images To All The Players
                    setImageClient();
                    // Example with max=2 and h={0:1, 1:2, 2:0}: on turn 0 the guesser is client 1
                    // (King) and the suspect is the host (2), who holds Queen.
                    int user =h.get(currentGamer);
                    currentUser=user;
                    int suspect=h.get(currentGamer+1);
                    final int[] sel = new int[1];
                    //If Current User Is Host..!
                    if (user==max) {
                        //For playing tone during Game.
                        final MediaPlayer ringtone = MediaPlayer .create(context, R.raw.who);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                warn.setText("");
                                ringtone.start();
                            popup.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    ringtone.stop();
                                    ringtone.release();
                                }},1000);
                            }
                        });
                        // ghstatus.post runs the text update on the UI thread, since this code is
                        // on the server thread.
                        ghstatus.post(new updateUIThread("Find the "+p[currentGamer+1]+" ..?"));
                        //Waiting for user to click the appropritate button as user Suspects.
                        while(true){
                            if(isFinishing())return;
                            i1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        sel[0] =1;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        sel[0] =2;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        sel[0] =3;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        sel[0] =4;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            i5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        sel[0] =5;
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if(sel[0] !=0){
                                //Suggest The User Has selected The Option
                                if(suspect==sel[0] -1){
                                    ghstatus.post(new updateUIThread("You are Genius-You Score"+score[currentGamer]+" points..!"));
                                    setImageHost("victory");
                                    winners.put(user,p[currentGamer]);
                                    currentGamer=currentGamer+1;
                                    breaker=true;
                                }
                               else if(!winners.containsKey(sel[0] -1)){
                                    ghstatus.post(new updateUIThread("YouLoser..!"));
                                    setImageHost("lose");
                                    for(int x=0;x<max+1;x++){
                                        if(h.get(x)==sel[0] -1){
                                            h.put(x,user);
                                        }
                                    }
                                    h.put(currentGamer, sel[0] -1);
                                    breaker=true;
                                }else{
                                    // Picking a player who is already out changes nothing. The
                                    // host picks again, with the warning kept on screen.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            warn.setText("OOPS..! He is Out Of the Game..!");
                                            popup.setImageResource(R.drawable.warning);
                                            popup.setVisibility(View.VISIBLE);
                                            popup.postDelayed(new Runnable(){
                                                @Override
                                                public void run() {
                                                    popup.setVisibility(View.GONE);
                                                }},3000);
                                        }
                                    });


                                    // Clearing the pick makes the loop wait for a new click
                                    // instead of reusing this one.
                                    sel[0]=0;
                                    continue;
                                }
                                // breaker is already true at this point, so the wait below falls
                                // through at once.
                                break;
                            }
                        }
                    }else{
                        //If User is Client..!
                        arr.get(user).os.println("4Find the "+p[currentGamer+1]+"..?");
                    }
                    // Spins until the guess is resolved, and stops the thread if the activity is
                    // finishing.
                    while(!breaker){
                        if(isFinishing())return;
                    }
                }
            }
        }
        /**
         * Sends each client its current role as "3" plus the role name. The host's role, held
         * under index max, is shown locally instead.
         */
        public void setImageClient(){
            for(int pl=0;pl<max+1;pl++){
                int cl=h.get(pl);
                if(cl!=max){
                    arr.get(cl).os.println("3"+p[pl]);
                }else{
                    setImageHost(p[pl]);
                }
            }
        }
        /**
         * person is either a role name, which shows that role's image, or "victory" or "lose", which
         * play the matching sound and popup.
         */
        public void setImageHost(final String person){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    membership.setText(person);
                    if(person.equals("King")){
                        imageView.setImageResource(R.drawable.king1);
                    }
                    if(person.equals("Queen")){
                        imageView.setImageResource(R.drawable.queen);
                    }
                    if(person.equals("Warrior")){
                        imageView.setImageResource(R.drawable.warrior);
                    }
                    if(person.equals("Prince")){
                        imageView.setImageResource(R.drawable.policeman);
                    }
                    if(person.equals("Thief")){
                        imageView.setImageResource(R.drawable.thief);
                    }
                    if(person.equals("victory")){
                        final MediaPlayer ringtone = MediaPlayer .create(context, R.raw.won);
                        ringtone.start();
                        popup.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                ringtone.stop();
                                ringtone.release();
                            }},1000);
                        warn.setText("");
                        popup.setImageResource(R.drawable.tick1);
                        popup.setVisibility(View.VISIBLE);
                    }
                    if(person.equals("lose")){
                        final MediaPlayer ringtone1 = MediaPlayer .create(context, R.raw.lose);
                        warn.setText("");
                        ringtone1.start();
                        popup.setImageResource(R.drawable.wrong);
                        popup.setVisibility(View.VISIBLE);
                        popup.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                popup.setVisibility(View.GONE);
                                ringtone1.stop();
                                ringtone1.release();
                            }},1000);
                    }
                }
            });

        }
        //Clearing the Hashmaps.
        public void setHash(){
            h.clear();
            names.clear();
        }
        //Send Data to All The Clients..!
        public void sendValue() {
            // Only clients whose stream exists get "GameEnds". Each stream is then closed and its
            // thread interrupted, and the list is emptied so a repeated teardown sends nothing.
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).os != null) {
                    arr.get(i).os.println("GameEnds");
                    arr.get(i).os.close();
                    arr.get(i).interrupt();
                }
            }
            arr.clear();
        }
        //Close Identify the Client Socket Failed.
        public void setClose(int value){
            close=value;
        }
        /**
         * Resets the accepted-client counter that the watcher compares with max.
         */
        public void setCount(int count){
            c=count;
        }
    }
    /**
     * Shared server socket: kSerchat opens it, and onBackPressed and the watcher close it to stop
     * accepting.
     */
    ServerSocket ser=null;
    //To Play Tone.
    Context context=null;
    //To Watch Clients.
    kSerchat ks=null;
    /**
     * One thread per connected client. The first line it reads is the client's name, and after
     * that every line is a guess or is answered with a warning.
     */
    class ClientSocket extends Thread{
        public Socket soc=null;
        public PrintStream os=null;
        //To identify each client.
        int i;
        //Input Stream reading from client
        public BufferedReader is=null;
        //To get accessbility of other threads.
        public kSerchat k=null;
        public  ClientSocket(Socket socket,int index,kSerchat server){
            soc=socket;
            i=index;
            k=server;
        }

        @Override
        public void run() {
            synchronized (this) {
                try {
                    is = new BufferedReader(new InputStreamReader(soc.getInputStream()));
                    os = new PrintStream(soc.getOutputStream());
                    //Reading Client Names.
                    String name = is.readLine();
                    //To store Name.
                    if (name != null) {
                        names.put(i, name);
                        // The panel numbers clients from 1, so client i=0 appears as "1)name". The
                        // host is listed last as number max+1, marked with "*".
                        final String list=(i+1)+")"+name;
                        final String nam=(i+2)+")"+hName+"*";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                namesList.setText(namesList.getText()+"\n"+"\t"+list);
                                // The host line and putName are set when client max-1 sends its
                                // name. Both happen inside this UI runnable, after that client's
                                // line is appended.
                                if(i==max-1){
                                    namesList.setText(namesList.getText()+"\n"+"\t"+nam);
                                    putName=true;
                                }
                            }
                        });
                    }
                    //Reading the Client replies
                    while (true) {
                        String str = is.readLine();
                        if( str!= null){
                            // Only the current guesser's replies are judged. A reply is a player
                            // index as decimal text, and values outside 0..max are ignored. Text
                            // that is not a number throws NumberFormatException, which reaches the
                            // catch, closes this connection and ends the game.
                            if(i== currentUser){
                                int person=Integer.parseInt(str);
                                if(person<0||person>max){
                                    continue;
                                }
                                int suspect=h.get(currentGamer+1);
                                // Same outcomes as the host's button guess, sent back to this
                                // client with prefixes 6 (win), 7 (loss) and 5 (player already
                                // out).
                                if(person==suspect){
                                    os.println("6You are Genius-You Score"+score[currentGamer]+" points..!");
                                    winners.put(currentUser,p[currentGamer]);
                                    currentGamer=currentGamer+1;
                                    breaker=true;
                                }else if(!winners.containsKey(person)){
                                    os.println("7You Loser...!");
                                    for(int x=0;x<max+1;x++){
                                        if(h.get(x)==person){
                                            h.put(x,currentUser);
                                        }
                                    }
                                    h.put(currentGamer, person);
                                    breaker=true;
                                }else{
                                    os.println("5OOPS..! He is Out Of The Game..!");
                                }
                            }else{
                                // Players who are not guessing get a "5" warning that depends on
                                // whether they are already out.
                                if(winners.containsKey(i)){
                                    os.println("5OOPS..! You are Out of the game..!");
                                }else{
                                    os.println("5OOPS..! Wait for your turn..!");
                                }
                            }
                        }else{
                            // A null line means the client closed the connection. The loop ends
                            // and the watcher ends the game, as for a failing client.
                            k.setClose(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // After an error the streams and socket are closed, then this client's index
                    // goes to close so the watcher ends the game.
                    try {
                        //Closing the streams.
                        is.close();
                        os.close();
                        soc.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //Setting the close.
                    k.setClose(i);
                }
            }
        }
    }
    /**
     * Carries one status text to ghstatus. It is passed to ghstatus.post so the text changes on
     * the UI thread.
     */
    class updateUIThread implements Runnable {
        private String msg;

        public updateUIThread(String text) {
            this.msg = text;
        }
        @Override
        public void run() {
            ghstatus.setText(msg);
        }
    }
    //To Stop Before..!
    @Override
    public void onBackPressed() {
        // Any value other than -1 makes the watcher end the game. Closing ser also makes a waiting
        // accept() throw, which ends kSerchat through its catch.
        ks.setClose(1);
        try {
            ser.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
