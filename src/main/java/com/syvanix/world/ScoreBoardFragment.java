/*
 * Shows one live cricket scoreboard, reads changes in it aloud and shows banner and interstitial
 * ads. loadScoreboard picks a board id and type, resets the shared string fields, then fills them
 * from two sources that write the same fields: a Volley JSON request that pollHandler repeats
 * every 15 s, and a Firebase realtime listener on the same scoreboards/<id> node. Each update ends
 * in updateScoreViews or updateTeamScoreViews. These render the fields, then compare the current
 * ball and session with the values kept from the previous render to decide what to speak and when
 * to try an interstitial. setUpSpeech and the lifecycle methods own the TextToSpeech engine and
 * the speech preferences: onPause detaches the listener and shuts the engine down, and onResume
 * builds a new engine and reattaches.
 */
package com.syvanix.world;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ValueEventListener;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBoardFragment extends Fragment {
   /**
    * Mirrors the "sessionSpeechOn" preference. The render methods read it on each update to decide
    * whether a changed session value is spoken.
    */
   boolean sessionSpeechOn;
   String player2Balls;
   String player2Run;
   /**
    * One Volley queue per fragment, created in onCreate. fetchScoreboard adds requests tagged with
    * the context, and loadScoreboard cancels them by that same tag.
    */
   RequestQueue requestQueue;
   String rate;
   String rate2;
   String rateDraw;
   String rateDraw2;
   String rateTeam2Left;
   String rateTeam2Right;
   String rateTeam;
   String rateTeam2;
   String remainingBalls;
   /**
    * Holds only the runnable from the latest showInterstitialDelayed call. Earlier runnables
    * already posted on handler still run.
    */
   Runnable showAdRunnable;
   String score;
   String session;
   String session2;
   String sessionOvers;
   String sessionTeam;
   TextToSpeech textToSpeech;
   /**
    * Built by createListener or createTeamListener, depending on boardType. It is added to
    * scoreboardRef and removed from it as one unit, guarded by listenerAttached.
    */
   ValueEventListener scoreListener;
   AppPrefs appPrefs;
   String wickets;
   LinearLayout adContainer;
   String currentBall;
   /**
    * Assigned only by fetchScoreboard, so it stays null until a board has been fetched once. That
    * is why onPause and loadScoreboard check it before removing the listener.
    */
   com.google.firebase.database.DatabaseReference scoreboardRef;
   /**
    * Recreated on every onResume. showInterstitialDelayed posts its delayed ad check here.
    */
   Handler handler;
   // runs the scoreboard poll that loadScoreboard starts; one poll at a time
   final Handler pollHandler = new Handler();
   String inning;
   /**
    * Mirrors the "lang" preference, where true means Hindi. The onInit callbacks read it to pick
    * the engine language, and the render methods read it to pick the phrase set.
    */
   boolean hindi;
   String lastWicket;
   String lastBalls;
   InterstitialAd interstitialAd;
   String needRun;
   String player1;
   String player1Balls;
   String player1Run;
   String player2;
   String activePlayer;
   String ballsDone;
   /**
    * Mirrors the "ballUpdateSpeechOn" preference. It gates the per-ball announcements, and in
    * updateTeamScoreViews also the end-of-over score line.
    */
   boolean ballUpdateSpeechOn;
   String bowler;
   String comment;
   String comment2;
   String tag = "scoreBoard.java";
   /**
    * Null at construction and "" after onCreate, then the id given to loadScoreboard.
    * fetchScoreboard uses it both as the Firebase child key and in the REST URL.
    */
   String scoreboardId = null;
   boolean viewCreated = true;
   /**
    * Each render copies lastBall into previousBall before computing a new lastBall. A sound or ad
    * therefore fires once when the ball value changes, not on every update that repeats it.
    * Starting from "" makes the first real value count as a change.
    */
   String previousBall = "";
   /**
    * True once scoreListener has been handed to scoreboardRef. onPause and loadScoreboard clear it
    * when they detach. onResume and loadScoreboard attach only while it is false, which keeps the
    * listener from being added twice.
    */
   boolean listenerAttached = false;
   /**
    * lastSession and lastSession2 hold the session values of the previous render. previousSession
    * and previousSession2 receive them at the start of each render, so a session announcement is
    * made only when the value changes.
    */
   String lastSession = "";
   String lastSession2 = "";
   String previousSession = "";
   String previousSession2 = "";
   String lastBall = "";
   // 1 = board with second team and draw rates
   int boardType = 2;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // scoreboardId becomes the real id only in loadScoreboard. Until then the fields stay null
      // and nothing is fetched.
      this.scoreboardId = "";
      this.appPrefs = new AppPrefs(this.getActivity());
      // The queue is tied to this fragment's activity context, the same context later used as the
      // request tag.
      this.requestQueue = Volley.newRequestQueue(this.getActivity());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // attachToRoot is false because the fragment manager adds the returned view itself. All
      // other lookups go through getActivity().findViewById, so they work only once this view is
      // part of the activity's hierarchy.
      View view = inflater.inflate(R.layout.fragment_score_board, container, false);
      // loadBanner clears and refills this container on every resume.
      this.adContainer = (LinearLayout)view.findViewById(R.id.ad);
      this.viewCreated = true;
      return view;
   }

   /**
    * Creates the engine only when textToSpeech is null. Reads three flags from the "speech"
    * preferences, all defaulting to true including hindi, then wires the switches and the toggle.
    * Checked states are restored before the listeners are attached, so restoring them writes no
    * preference and builds no engine.
    */
   private void setUpSpeech() {
      if(this.textToSpeech == null) {
         this.textToSpeech = new TextToSpeech(this.getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
               // The retry calls setUpSpeech again, but textToSpeech is already non-null by then,
               // so the retry only re-reads the preferences and rewires the controls.
               if(status == TextToSpeech.ERROR) {
                  // engine not ready yet, try again shortly
                  (new Handler()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        ScoreBoardFragment.this.setUpSpeech();
                     }
                  }, 2000L);
               } else if(ScoreBoardFragment.this.hindi) {
                  // Missing data or an unsupported language falls back to English.
                  // The 0.85 speech rate is applied only on the Hindi path.
                  int result = ScoreBoardFragment.this.textToSpeech.setLanguage(new Locale("hi"));
                  ScoreBoardFragment.this.textToSpeech.setSpeechRate(Float.parseFloat("0.85"));
                  if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                     ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
                  }
               } else {
                  ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
               }
            }
         });
      }

      // Declared final so the three listeners below can capture it and write back to the same
      // private "speech" file.
      final SharedPreferences preferences = this.getActivity().getSharedPreferences("speech", Context.MODE_PRIVATE);
      this.ballUpdateSpeechOn = preferences.getBoolean("ballUpdateSpeechOn", true);
      this.sessionSpeechOn = preferences.getBoolean("sessionSpeechOn", true);
      this.hindi = preferences.getBoolean("lang", true);
      // Only a true flag is pushed into the switch. A false flag leaves the switch in whatever
      // state it already has.
      if(this.ballUpdateSpeechOn) {
         ((Switch)this.getActivity().findViewById(R.id.ballUpdateSpeechSwitch)).setChecked(true);
      }

      if(this.sessionSpeechOn) {
         ((Switch)this.getActivity().findViewById(R.id.sessionUpdateSpeechSwitch)).setChecked(true);
      }

      // Unlike the switches, the toggle is set in both cases, so checked always matches hindi.
      ToggleButton langToggle = (ToggleButton)this.getActivity().findViewById(R.id.langToggle);
      if(this.hindi) {
         langToggle.setChecked(true);
      } else {
         langToggle.setChecked(false);
      }

      langToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // hindi is updated before the new engine is built so its onInit applies the new
            // language. commit() writes synchronously. The old engine is shut down first.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("lang", isChecked);
            ScoreBoardFragment.this.hindi = isChecked;
            editor.commit();
            ScoreBoardFragment.this.textToSpeech.shutdown();
            ScoreBoardFragment.this.textToSpeech = new TextToSpeech(ScoreBoardFragment.this.getContext(), new TextToSpeech.OnInitListener() {
               @Override
               public void onInit(int status) {
                  // An init error on this engine is ignored with no retry, unlike the engine built
                  // in setUpSpeech.
                  if(status == TextToSpeech.ERROR) {
                  } else if(ScoreBoardFragment.this.hindi) {
                     int result = ScoreBoardFragment.this.textToSpeech.setLanguage(new Locale("hi"));
                     ScoreBoardFragment.this.textToSpeech.setSpeechRate(Float.parseFloat("0.85"));
                     if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
                     }
                  } else {
                     ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
                  }
               }
            });
         }
      });
      ((Switch)this.getActivity().findViewById(R.id.ballUpdateSpeechSwitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(isChecked) {
               SharedPreferences.Editor editor = preferences.edit();
               editor.putBoolean("ballUpdateSpeechOn", true);
               ScoreBoardFragment.this.ballUpdateSpeechOn = true;
               editor.commit();
            } else {
               SharedPreferences.Editor editor = preferences.edit();
               editor.putBoolean("ballUpdateSpeechOn", false);
               ScoreBoardFragment.this.ballUpdateSpeechOn = false;
               editor.commit();
            }
         }
      });
      ((Switch)this.getActivity().findViewById(R.id.sessionUpdateSpeechSwitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if(isChecked) {
               SharedPreferences.Editor editor = preferences.edit();
               editor.putBoolean("sessionSpeechOn", true);
               ScoreBoardFragment.this.sessionSpeechOn = true;
               editor.commit();
            } else {
               SharedPreferences.Editor editor = preferences.edit();
               editor.putBoolean("sessionSpeechOn", false);
               ScoreBoardFragment.this.sessionSpeechOn = false;
               editor.commit();
            }
         }
      });
   }

   /**
    * Starts a fresh load on whichever interstitialAd is current. It is called from onResume, after
    * every failed load, and right after an ad is shown.
    */
   private void loadInterstitial() {
      this.interstitialAd.loadAd(new AdRequest.Builder().build());
   }

   public void loadBanner() {
      // Removing the old views first keeps a single banner in the container across repeated
      // onResume calls.
      this.adContainer.removeAllViews();
      AdView adView = new AdView(this.getActivity());
      adView.setAdSize(AdSize.BANNER);
      // The ad unit id is read from AppPrefs under bnrKey on every call.
      adView.setAdUnitId(this.appPrefs.get(this.appPrefs.bnrKey));
      AdRequest.Builder builder = new AdRequest.Builder();
      this.adContainer.addView(adView);
      adView.loadAd(builder.build());
   }

   /**
    * Sets up speech, the banner and the interstitial, then attaches the realtime listener unless
    * listenerAttached says it already is. onPause() clears that flag when it detaches.
    */
   @Override
   public void onResume() {
      this.setUpSpeech();

      // A failure while building the banner is swallowed so that speech, the interstitial and the
      // listener attach still run.
      try {
         this.loadBanner();
      } catch (Exception e) {
      }

      // A new interstitial object is made on each resume. showInterstitialDelayed and
      // loadInterstitial always use the one currently in the field.
      this.interstitialAd = new InterstitialAd(this.getActivity());
      this.interstitialAd.setAdUnitId(this.appPrefs.get(this.appPrefs.inrKey));
      this.loadInterstitial();
      // On every failed load a new load starts at once, with no delay and no limit on retries.
      this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
         @Override
         public void onAdFailedToLoad(int errorCode) {
            ScoreBoardFragment.this.loadInterstitial();
            super.onAdFailedToLoad(errorCode);
         }
      });
      // Created before the renders below because they can call showInterstitialDelayed, which
      // posts on this handler.
      this.handler = new Handler();
      // From here on textToSpeech holds this instance, which replaces any engine setUpSpeech
      // created above, after shutting it down.
      this.textToSpeech.shutdown();
      this.textToSpeech = new TextToSpeech(this.getContext(), new TextToSpeech.OnInitListener() {
         @Override
         public void onInit(int status) {
            if(status == TextToSpeech.ERROR) {
            } else if(ScoreBoardFragment.this.hindi) {
               int result = ScoreBoardFragment.this.textToSpeech.setLanguage(new Locale("hi"));
               ScoreBoardFragment.this.textToSpeech.setSpeechRate(Float.parseFloat("0.85"));
               if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                  ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
               }
            } else {
               ScoreBoardFragment.this.textToSpeech.setLanguage(Locale.ENGLISH);
            }
         }
      });
      // Type 1 builds its listener before rendering, while other boards render first. Before any
      // loadScoreboard the string fields are still null, so updateScoreViews throws at the
      // activePlayer comparison. The catch swallows that, and listenerAttached stays false until a
      // board is loaded.
      if(!this.listenerAttached) {
         try {
            if(this.boardType == 1) {
               this.createTeamListener();
               this.updateTeamScoreViews();
            } else {
               this.updateScoreViews();
               this.createListener();
            }

            this.listenerAttached = true;
            // scoreboardRef is assigned only by fetchScoreboard, so this attach depends on a board
            // having been fetched earlier.
            this.scoreboardRef.addValueEventListener(this.scoreListener);
         } catch (Exception e) {
         }
      }

      super.onResume();
   }

   /**
    * Stores the id and board type, then resets the fields, renders, fetches once, starts polling
    * and attaches the realtime listener. The id and type are kept even when getActivity() is null and the
    * rest is skipped.
    */
   public void loadScoreboard(String id, int boardType) {
      this.scoreboardId = id;
      this.boardType = boardType;
      if(this.getActivity() != null) {
         // Detaching the previous board's listener first stops it from writing old data into the
         // fields that are about to be reset.
         if(this.scoreboardRef != null && this.scoreListener != null) {
            this.listenerAttached = false;
            this.scoreboardRef.removeEventListener(this.scoreListener);
         }

         // The numeric fields are reset to "0" so that every parseInt in the render succeeds.
         // Traced: session2 "0" hides the session block, and ballsDone "0" shows overs "0.0" and
         // run rate 0.0. inning "0" is not "1", so need shows "0/0", and rr stays empty because
         // remainingBalls is "0".
         this.comment = "\n\nLoading \n\n\n";
         this.comment2 = "";
         this.rate = "";
         this.rate2 = "";
         this.rateTeam = "";
         this.activePlayer = "";
         this.player1 = "";
         this.player2 = "";
         this.player1Run = "";
         this.player2Run = "";
         this.player1Balls = "";
         this.player2Balls = "";
         this.bowler = "";
         this.lastBalls = "";
         this.sessionTeam = "";
         this.sessionOvers = "0";
         this.session = "0";
         this.session2 = "0";
         this.ballsDone = "0";
         this.inning = "0";
         this.needRun = "0";
         this.score = "0";
         this.currentBall = "0";
         this.remainingBalls = "0";
         this.wickets = "0";
         this.lastWicket = "";
         this.updateScoreViews();
         // stop() runs after the reset render, so it discards anything that render queued. An
         // example is the dot-ball call that currentBall "0" triggers when the previous ball
         // differed.
         this.textToSpeech.stop();
         // textToSpeech is already non-null here, so no engine is built. The call only re-reads
         // the three preferences and rewires the controls.
         this.setUpSpeech();
         // Drops any request still in flight for the previous board, since fetchScoreboard tags
         // every request with this same context.
         this.requestQueue.cancelAll(this.getContext());
         // The first poll runs after 20 s, then every 15 s, until the next loadScoreboard or
         // onDestroy removes it. A throw from fetchScoreboard skips the repost and ends this loop.
         this.pollHandler.removeCallbacksAndMessages(null);
         // poll the scoreboard while the fragment is added
         pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               try {
                  if(ScoreBoardFragment.this.isAdded()) {
                     ScoreBoardFragment.this.fetchScoreboard();
                  }

                  pollHandler.postDelayed(this, 15000L);
               } catch (Exception e) {
               }
            }
         }, 20000L);
         // Must run before the attach below, because this call is what points scoreboardRef at the
         // new id.
         this.fetchScoreboard();
         if(!this.listenerAttached) {
            if(this.boardType == 1) {
               // If this fails, the method returns before attaching and listenerAttached stays
               // false, so the attach block in onResume() tries again.
               try {
                  this.createTeamListener();
                  this.updateTeamScoreViews();
               } catch (Exception e) {
                  return;
               }
            } else {
               // This branch has no try. A throw here propagates to the caller with
               // listenerAttached still false.
               this.updateScoreViews();
               this.createListener();
            }

            this.listenerAttached = true;
            this.scoreboardRef.addValueEventListener(this.scoreListener);
         }
      }
   }

   public void fetchScoreboard() {
      // The reference is rebuilt on every call, including each poll, always from the current
      // scoreboardId.
      this.scoreboardRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("scoreboards").child(this.scoreboardId);
      // The URL is the AppPrefs base under appBaseName plus "scoreboards/<id>.json", the REST form
      // of the node the realtime listener watches. With a null body, this JsonObjectRequest
      // constructor sends a GET.
      JsonObjectRequest request = new JsonObjectRequest(this.appPrefs.get(AppConstants.appBaseName) + "scoreboards/" + this.scoreboardId + ".json", null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject object) {
            try {
               // getString throws JSONException at the first missing key. Fields read before that
               // key keep their new values, and the render is skipped. The team and draw rates are
               // not read here at all.
               ScoreBoardFragment.this.comment = object.getString("comment");
               ScoreBoardFragment.this.rate = object.getString("rate");
               ScoreBoardFragment.this.rate2 = object.getString("rate2");
               ScoreBoardFragment.this.rateTeam = object.getString("rate_team");
               ScoreBoardFragment.this.activePlayer = object.getString("active_player");
               ScoreBoardFragment.this.player1 = object.getString("player1");
               ScoreBoardFragment.this.player2 = object.getString("player2");
               ScoreBoardFragment.this.player1Run = object.getString("player1_run");
               ScoreBoardFragment.this.player2Run = object.getString("player2_run");
               ScoreBoardFragment.this.player1Balls = object.getString("player1_balls");
               ScoreBoardFragment.this.player2Balls = object.getString("player2_balls");
               ScoreBoardFragment.this.bowler = object.getString("bowler");
               ScoreBoardFragment.this.lastBalls = object.getString("lastballs");
               ScoreBoardFragment.this.comment2 = object.getString("comment2_new");
               ScoreBoardFragment.this.comment = object.getString("comment");
               ScoreBoardFragment.this.sessionTeam = object.getString("session_team");
               ScoreBoardFragment.this.sessionOvers = object.getString("session_overs");
               ScoreBoardFragment.this.session = object.getString("session");
               ScoreBoardFragment.this.session2 = object.getString("session2");
               ScoreBoardFragment.this.ballsDone = object.getString("ballsdone");
               ScoreBoardFragment.this.currentBall = object.getString("currentball");
               ScoreBoardFragment.this.inning = object.getString("inning");
               ScoreBoardFragment.this.needRun = object.getString("needrun");
               ScoreBoardFragment.this.score = object.getString("score");
               ScoreBoardFragment.this.remainingBalls = object.getString("remainingballs");
               ScoreBoardFragment.this.wickets = object.getString("wicket");
               ScoreBoardFragment.this.lastWicket = object.getString("lastWicket");

               // The render always goes through updateScoreViews, whatever boardType is. Render
               // errors, such as a non-numeric session2, are swallowed.
               try {
                  ScoreBoardFragment.this.updateScoreViews();
               } catch (Exception e) {
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // Every failed request, including each failed poll, shows a short toast.
            Toast.makeText(ScoreBoardFragment.this.getContext(), "Internet Error", Toast.LENGTH_SHORT).show();
         }
      });
      // This tag is what loadScoreboard's cancelAll matches when it switches boards.
      request.setTag(this.getContext());
      this.requestQueue.add(request);
   }

   public void createListener() {
      // Firebase calls onDataChange once with the current value when the listener is added, then
      // again on every change under the node. toString() turns numeric children into text, for
      // example 45 into "45", for the parsing done in the render.
      this.scoreListener = new ValueEventListener() {
         @Override
         public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
            ScoreBoardFragment.this.comment = snapshot.child("comment").getValue().toString();
            ScoreBoardFragment.this.rate = snapshot.child("rate").getValue().toString();
            ScoreBoardFragment.this.rate2 = snapshot.child("rate2").getValue().toString();
            ScoreBoardFragment.this.rateTeam = snapshot.child("rate_team").getValue().toString();
            ScoreBoardFragment.this.activePlayer = snapshot.child("active_player").getValue().toString();
            ScoreBoardFragment.this.player1 = snapshot.child("player1").getValue().toString();
            ScoreBoardFragment.this.player2 = snapshot.child("player2").getValue().toString();
            ScoreBoardFragment.this.player1Run = snapshot.child("player1_run").getValue().toString();
            ScoreBoardFragment.this.player2Run = snapshot.child("player2_run").getValue().toString();
            ScoreBoardFragment.this.player1Balls = snapshot.child("player1_balls").getValue().toString();
            ScoreBoardFragment.this.player2Balls = snapshot.child("player2_balls").getValue().toString();
            ScoreBoardFragment.this.bowler = snapshot.child("bowler").getValue().toString();
            ScoreBoardFragment.this.lastBalls = snapshot.child("lastballs").getValue().toString();
            ScoreBoardFragment.this.comment2 = snapshot.child("comment2_new").getValue().toString();
            ScoreBoardFragment.this.comment = snapshot.child("comment").getValue().toString();
            ScoreBoardFragment.this.sessionTeam = snapshot.child("session_team").getValue().toString();
            ScoreBoardFragment.this.sessionOvers = snapshot.child("session_overs").getValue().toString();
            ScoreBoardFragment.this.session = snapshot.child("session").getValue().toString();
            ScoreBoardFragment.this.session2 = snapshot.child("session2").getValue().toString();
            ScoreBoardFragment.this.ballsDone = snapshot.child("ballsdone").getValue().toString();
            ScoreBoardFragment.this.currentBall = snapshot.child("currentball").getValue().toString();
            ScoreBoardFragment.this.inning = snapshot.child("inning").getValue().toString();
            ScoreBoardFragment.this.needRun = snapshot.child("needrun").getValue().toString();
            ScoreBoardFragment.this.score = snapshot.child("score").getValue().toString();
            ScoreBoardFragment.this.remainingBalls = snapshot.child("remainingballs").getValue().toString();
            ScoreBoardFragment.this.wickets = snapshot.child("wicket").getValue().toString();
            ScoreBoardFragment.this.lastWicket = snapshot.child("lastWicket").getValue().toString();

            // Render errors are swallowed so that a bad value does not escape the Firebase
            // callback; the fields keep the new values.
            try {
               ScoreBoardFragment.this.updateScoreViews();
            } catch (Exception e) {
            }
         }

         @Override
         public void onCancelled(com.google.firebase.database.DatabaseError error) {
         }
      };
   }

   /**
    * Same fields as createListener plus the five team and draw rates. It renders through
    * updateTeamScoreViews; the rates and that call are wrapped in a try.
    */
   public void createTeamListener() {
      this.scoreListener = new ValueEventListener() {
         @Override
         public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
            ScoreBoardFragment.this.comment = snapshot.child("comment").getValue().toString();
            ScoreBoardFragment.this.rate = snapshot.child("rate").getValue().toString();
            ScoreBoardFragment.this.rate2 = snapshot.child("rate2").getValue().toString();
            ScoreBoardFragment.this.rateTeam = snapshot.child("rate_team").getValue().toString();
            ScoreBoardFragment.this.activePlayer = snapshot.child("active_player").getValue().toString();
            ScoreBoardFragment.this.player1 = snapshot.child("player1").getValue().toString();
            ScoreBoardFragment.this.player2 = snapshot.child("player2").getValue().toString();
            ScoreBoardFragment.this.player1Run = snapshot.child("player1_run").getValue().toString();
            ScoreBoardFragment.this.player2Run = snapshot.child("player2_run").getValue().toString();
            ScoreBoardFragment.this.player1Balls = snapshot.child("player1_balls").getValue().toString();
            ScoreBoardFragment.this.player2Balls = snapshot.child("player2_balls").getValue().toString();
            ScoreBoardFragment.this.bowler = snapshot.child("bowler").getValue().toString();
            ScoreBoardFragment.this.lastBalls = snapshot.child("lastballs").getValue().toString();
            ScoreBoardFragment.this.comment2 = snapshot.child("comment2_new").getValue().toString();
            ScoreBoardFragment.this.comment = snapshot.child("comment").getValue().toString();
            ScoreBoardFragment.this.sessionTeam = snapshot.child("session_team").getValue().toString();
            ScoreBoardFragment.this.sessionOvers = snapshot.child("session_overs").getValue().toString();
            ScoreBoardFragment.this.session = snapshot.child("session").getValue().toString();
            ScoreBoardFragment.this.session2 = snapshot.child("session2").getValue().toString();
            ScoreBoardFragment.this.ballsDone = snapshot.child("ballsdone").getValue().toString();
            ScoreBoardFragment.this.currentBall = snapshot.child("currentball").getValue().toString();
            ScoreBoardFragment.this.inning = snapshot.child("inning").getValue().toString();
            ScoreBoardFragment.this.needRun = snapshot.child("needrun").getValue().toString();
            ScoreBoardFragment.this.score = snapshot.child("score").getValue().toString();
            ScoreBoardFragment.this.remainingBalls = snapshot.child("remainingballs").getValue().toString();
            ScoreBoardFragment.this.wickets = snapshot.child("wicket").getValue().toString();
            ScoreBoardFragment.this.lastWicket = snapshot.child("lastWicket").getValue().toString();
            // A missing team rate or a non-numeric figure skips the rest of this update.
            try {
               ScoreBoardFragment.this.rateTeam2Left = snapshot.child("rateT").getValue().toString();
               ScoreBoardFragment.this.rateTeam2Right = snapshot.child("rateT2").getValue().toString();
               ScoreBoardFragment.this.rateDraw = snapshot.child("rateD").getValue().toString();
               ScoreBoardFragment.this.rateDraw2 = snapshot.child("rateD2").getValue().toString();
               ScoreBoardFragment.this.rateTeam2 = snapshot.child("rate_team2").getValue().toString();
               ScoreBoardFragment.this.updateTeamScoreViews();
            } catch (Exception e) {
            }
         }

         @Override
         public void onCancelled(com.google.firebase.database.DatabaseError error) {
         }
      };
   }

   public void updateScoreViews() {
      // The values from the last render are captured before anything else. The checks at the end
      // compare them with this render's values.
      this.previousBall = this.lastBall;
      this.previousSession = this.lastSession;
      this.previousSession2 = this.lastSession2;
      // The draw and second-team rows show only for boardType 1.
      if(this.boardType == 1) {
         this.getActivity().findViewById(R.id.bhavDrawLayout).setVisibility(View.VISIBLE);
         this.getActivity().findViewById(R.id.bhavTeam2Layout).setVisibility(View.VISIBLE);
      } else {
         this.getActivity().findViewById(R.id.bhavDrawLayout).setVisibility(View.GONE);
         this.getActivity().findViewById(R.id.bhavTeam2Layout).setVisibility(View.GONE);
      }

      ((TextView)this.getActivity().findViewById(R.id.comment)).setText(this.comment);
      ((TextView)this.getActivity().findViewById(R.id.bhavLeft)).setText(this.rate);
      ((TextView)this.getActivity().findViewById(R.id.bhavRight)).setText(this.rate2);
      ((TextView)this.getActivity().findViewById(R.id.rateTeam)).setText(this.rateTeam);
      // activePlayer is compared by exact text with player1. Any other value, including an empty
      // one, puts player2 first with the star.
      if(this.activePlayer.equals(this.player1)) {
         ((TextView)this.getActivity().findViewById(R.id.player1)).setText(this.player1 + " *");
         ((TextView)this.getActivity().findViewById(R.id.player2)).setText(this.player2);
         ((TextView)this.getActivity().findViewById(R.id.player1_run)).setText(this.player1Run);
         ((TextView)this.getActivity().findViewById(R.id.player2_run)).setText(this.player2Run);
         ((TextView)this.getActivity().findViewById(R.id.player1_balls)).setText(this.player1Balls);
         ((TextView)this.getActivity().findViewById(R.id.player2_balls)).setText(this.player2Balls);
      } else {
         // the striker is always shown in the first row
         ((TextView)this.getActivity().findViewById(R.id.player2)).setText(this.player1);
         ((TextView)this.getActivity().findViewById(R.id.player1)).setText(this.player2 + " *");
         ((TextView)this.getActivity().findViewById(R.id.player1_run)).setText(this.player2Run);
         ((TextView)this.getActivity().findViewById(R.id.player2_run)).setText(this.player1Run);
         ((TextView)this.getActivity().findViewById(R.id.player1_balls)).setText(this.player2Balls);
         ((TextView)this.getActivity().findViewById(R.id.player2_balls)).setText(this.player1Balls);
      }

      ((TextView)this.getActivity().findViewById(R.id.bowler)).setText(this.bowler);
      ((TextView)this.getActivity().findViewById(R.id.thisover)).setText(this.lastBalls);
      ((TextView)this.getActivity().findViewById(R.id.comment2)).setText(this.comment2);
      ((TextView)this.getActivity().findViewById(R.id.scorelabel)).setText(this.sessionTeam);
      // session2 must parse as an int. A value like "12.5" throws here and skips the rest of the
      // render, speech included. Exactly 0 hides the session block.
      if(Integer.parseInt(this.session2) == 0) {
         this.getActivity().findViewById(R.id.overLayout).setVisibility(View.GONE);
      } else {
         this.getActivity().findViewById(R.id.overLayout).setVisibility(View.VISIBLE);
         ((TextView)this.getActivity().findViewById(R.id.session_overs)).setText(this.sessionOvers);
         ((TextView)this.getActivity().findViewById(R.id.sessionLeft)).setText(this.session);
         ((TextView)this.getActivity().findViewById(R.id.overRight)).setText(this.session2);
         // Example: session2 120 with score 100 gives 20 runs still needed to pass the session
         // line.
         int runsToPass = Integer.parseInt(this.session2) - Integer.parseInt(this.score);
         // Example: sessionOvers "10 over" yields digits "10", and with ballsDone 45,
         // sessionPassLeft shows 10 * 6 - 45 = 15 balls.
         String overDigits = "";

         // keep only the digits of the session overs
         for(int index = 0; index < this.sessionOvers.length(); ++index) {
            // Every digit is joined, so "10 over" becomes "10".
            // With no digits, parseInt("") throws and the rest of this update is skipped.
            if(this.sessionOvers.charAt(index) >= '0' && this.sessionOvers.charAt(index) <= '9') {
               overDigits = overDigits + this.sessionOvers.charAt(index);
            }
         }

         ((TextView)this.getActivity().findViewById(R.id.sessionPassLeft)).setText(Integer.parseInt(overDigits) * 6 - Integer.parseInt(this.ballsDone) + "");
         ((TextView)this.getActivity().findViewById(R.id.sessionPassRight)).setText(runsToPass + "");
      }

      ((TextView)this.getActivity().findViewById(R.id.lastWicket)).setText(this.lastWicket);
      // These are set only after the session block has rendered. previousSession still holds the
      // prior value for the speech check at the end.
      this.lastSession = this.session;
      this.lastSession2 = this.session2;

      try {
         // For example, ballsDone 45 shows overs "7.3", and score 100 gives 100 / 7.5 = 13.333,
         // rounded to two places as 13.33. With ballsDone 0 the rate is 0.0, as no ball has been
         // bowled; only a parse failure reaches the catch.
         int balls = Integer.parseInt(this.ballsDone);
         String overs = balls / 6 + "." + balls % 6;
         Double runRate = balls == 0 ? 0.0D : Math.round(Double.parseDouble(this.score) / (balls / 6.0D) * 100.0D) / 100.0D;
         ((TextView)this.getActivity().findViewById(R.id.crr)).setText(runRate + "");
         ((TextView)this.getActivity().findViewById(R.id.overs)).setText(overs);
      } catch (Exception e) {
      }

      // trim() makes " 4" count as one character. A single symbol such as "4" shows at 40, longer
      // text such as "WIDE" at 18.
      if(this.currentBall.trim().length() == 1) {
         ((TextView)this.getActivity().findViewById(R.id.ball)).setTextSize(40.0F);
      } else {
         ((TextView)this.getActivity().findViewById(R.id.ball)).setTextSize(18.0F);
      }

      ((TextView)this.getActivity().findViewById(R.id.ball)).setText(this.currentBall);
      // For inning "1" the need field shows "-" and rrLayout becomes INVISIBLE, which keeps
      // its space. Any other inning value shows the chase figures, e.g. "50/30".
      if(this.inning.equals("1")) {
         ((TextView)this.getActivity().findViewById(R.id.need)).setText("-");
         this.getActivity().findViewById(R.id.rrLayout).setVisibility(View.INVISIBLE);
      } else {
         this.getActivity().findViewById(R.id.rrLayout).setVisibility(View.VISIBLE);
         ((TextView)this.getActivity().findViewById(R.id.need)).setText(this.needRun + "/" + this.remainingBalls);
         // Only the exact text "0" is treated as no balls left. The required rate is then left
         // empty instead of dividing by zero. Example: needRun 50 with remainingBalls 30 gives 50
         // / (30 / 6) = 10.0.
         if(this.remainingBalls.equals("0")) {
            ((TextView)this.getActivity().findViewById(R.id.rr)).setText("");
         } else {
            Double requiredRate = Math.round(Double.parseDouble(this.needRun) / (Double.parseDouble(this.remainingBalls) / 6.0D) * 100.0D) / 100.0D;
            ((TextView)this.getActivity().findViewById(R.id.rr)).setText(requiredRate + "");
         }
      }

      ((TextView)this.getActivity().findViewById(R.id.score)).setText(this.score + "/" + this.wickets);
      // Trimming and uppercasing makes "over " and "OVER" the same value for the change checks
      // below.
      this.lastBall = this.currentBall.trim().toUpperCase();
      // Here the score line is spoken whether or not ballUpdateSpeechOn is set. It is queued ahead
      // of the ball call below. The ad check runs 3 s later plus the 2 s inside
      // showInterstitialDelayed, so about 5 s after this render.
      if(this.lastBall.equals("OVER") && !this.previousBall.equals("OVER")) {
         if(this.hindi) {
            this.textToSpeech.speak(this.score + " \u0930\u0928 \u092a\u0930 " + this.wickets + " \u0935\u093f\u0915\u0947\u091f ", TextToSpeech.QUEUE_ADD, null);
         } else {
            this.textToSpeech.speak(this.score + " runs for " + this.wickets + "wickets", TextToSpeech.QUEUE_ADD, null);
         }

         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               ScoreBoardFragment.this.showInterstitialDelayed();
            }
         }, 3000L);
      }

      // A new WICKET schedules the ad check 2 s out. A run of updates that all show WICKET
      // triggers it only once.
      if(this.lastBall.equals("WICKET") && !this.previousBall.equals("WICKET")) {
         this.showInterstitialDelayed();
      }

      if(this.hindi) {
         // The change is detected on the trimmed, uppercased lastBall, but the tests below
         // normalise differently. For example, " wide" makes lastBall "WIDE" yet fails the
         // untrimmed WIDE test, so the raw text is spoken instead.
         if(!this.previousBall.equals(this.lastBall) && this.ballUpdateSpeechOn) {
            Log.d(this.tag, "onResponse: Ball Update Speech ON");
            if(this.currentBall.toUpperCase().equals("WIDE")) {
               this.textToSpeech.speak("\u0935\u093e\u0907\u0921 \u0906\u092f\u093e \u0935\u093e\u0907\u0921", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("BALL")) {
               this.textToSpeech.speak("\u092c\u0949\u0932 \u091a\u093e\u0932\u0941 \u092c\u0949\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().trim().equals("WICKET")) {
               this.textToSpeech.speak("\u0935\u093f\u0915\u0947\u091f \u0917\u092f\u093e \u0935\u093f\u0915\u0947\u091f", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("NO BALL")) {
               this.textToSpeech.speak("\u0928\u094b \u092c\u0949\u0932 \u0939\u0948 \u0928\u094b \u092c\u0949\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("4")) {
               this.textToSpeech.speak("\u091a\u094b\u0915\u093e \u0906\u092f\u093e \u091a\u094b\u0915\u093e", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("1")) {
               this.textToSpeech.speak("\u0938\u093f\u0902\u0917\u0932 \u0906\u092f\u093e \u0938\u093f\u0902\u0917\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("2")) {
               this.textToSpeech.speak("\u0921\u092c\u0932 \u0906\u092f\u093e \u0921\u092c\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("3")) {
               this.textToSpeech.speak("3 \u0930\u0928 \u0906\u092f\u093e 3 \u0930\u0928", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("6")) {
               this.textToSpeech.speak("\u091b\u0915\u094d\u0915\u093e \u0906\u092f\u093e \u091b\u0915\u094d\u0915\u093e", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("RUKA")) {
               this.textToSpeech.speak("\u092c\u0949\u0932\u0930 \u0930\u0941\u0915\u093e \u0939\u0948 \u092c\u0949\u0932\u0930 \u0930\u0941\u0915\u093e \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("FASTER AAYA")) {
               this.textToSpeech.speak("\u092b\u093e\u0938\u094d\u091f\u0930 \u0906\u092f\u093e \u092b\u093e\u0938\u094d\u091f\u0930", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("SPINNER AAYA")) {
               this.textToSpeech.speak("\u0938\u094d\u092a\u093f\u0928\u0930 \u0906\u092f\u093e \u0938\u094d\u092a\u093f\u0928\u0930", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("0")) {
               this.textToSpeech.speak("\u0916\u093e\u0932\u0940 \u0916\u093e\u0932\u0940 \u0916\u093e\u0932\u0940", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Player Injured")) {
               this.textToSpeech.speak("\u092a\u094d\u0932\u0947\u092f\u0930 injured \u0939\u0941\u0906 \u0939\u0948 \u092a\u094d\u0932\u0947\u092f\u0930 injured \u0939\u0941\u0906 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Players Entering")) {
               this.textToSpeech.speak("\u092a\u094d\u0932\u0947\u092f\u0930\u094d\u0938 \u090f\u0902\u091f\u0930 \u0939\u094b \u0930\u0939\u0947 \u0939\u0948 \u092a\u094d\u0932\u0947\u092f\u0930\u094d\u0938 \u090f\u0902\u091f\u0930 \u0939\u094b \u0930\u0939\u0947 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Drizzle")) {
               this.textToSpeech.speak("\u092c\u0942\u0902\u0926\u093e \u092c\u093e\u0902\u0926\u0940 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948 \u0939\u0932\u094d\u0915\u0940 \u0939\u0932\u094d\u0915\u0940 \u092c\u093e\u0930\u093f\u0936 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else {
               // Any value not listed above is read out as is. That includes "OVER", which follows
               // the score line queued earlier.
               this.textToSpeech.speak(this.currentBall, TextToSpeech.QUEUE_ADD, null);
            }
         }

         // lastSession was set from session above, and previousSession holds the value from before
         // this update. "0", the value loadScoreboard resets to, is never spoken, so loading a
         // board does not announce a session. QUEUE_ADD plays this after the ball
         // call, with a 300 ms gap before session2.
         if(!this.lastSession.equals(this.previousSession) && !this.lastSession.equals("0") && this.sessionSpeechOn) {
            Log.d(this.tag, "onResponse: Session Speech ON");
            this.textToSpeech.speak(this.lastSession, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.playSilence(300L, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.speak(this.lastSession2, TextToSpeech.QUEUE_ADD, null);
         }
      } else {
         // The English branch has no phrases for "Player Injured", "Players Entering" or
         // "Drizzle", so those are read out as raw text.
         if(!this.previousBall.equals(this.lastBall) && this.ballUpdateSpeechOn) {
            if(this.currentBall.toUpperCase().equals("WIDE")) {
               this.textToSpeech.speak("Wide Wide Wide", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("BALL")) {
               this.textToSpeech.speak("Ball Start Ball", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().trim().equals("WICKET")) {
               this.textToSpeech.speak("Wicket Wicket Wicket", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("NO BALL")) {
               this.textToSpeech.speak("No Ball No Ball", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("4")) {
               this.textToSpeech.speak("Four Four Four", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("1")) {
               this.textToSpeech.speak("Single Single Single", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("2")) {
               this.textToSpeech.speak("Double Double Double", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("3")) {
               this.textToSpeech.speak("Triple Triple Triple", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("6")) {
               this.textToSpeech.speak("Six Six Six", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("RUKA")) {
               this.textToSpeech.speak("Bowler Stopped", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("FASTER AAYA")) {
               this.textToSpeech.speak("Fast Bowler", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("SPINNER AAYA")) {
               this.textToSpeech.speak("Spinner", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("0")) {
               this.textToSpeech.speak("Dot Ball Dot Ball", TextToSpeech.QUEUE_ADD, null);
            } else {
               this.textToSpeech.speak(this.currentBall, TextToSpeech.QUEUE_ADD, null);
            }
         }

         // Same session rule as the Hindi branch: a changed value other than "0", with session
         // speech on, speaks session, a 300 ms pause, then session2.
         if(!this.lastSession.equals(this.previousSession) && !this.lastSession.equals("0") && this.sessionSpeechOn) {
            Log.d(this.tag, "onResponse: Session Speech ON");
            this.textToSpeech.speak(this.lastSession, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.playSilence(300L, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.speak(this.lastSession2, TextToSpeech.QUEUE_ADD, null);
         }
      }
   }

   private void showInterstitialDelayed() {
      // Whether an ad is loaded is checked when the runnable runs, 2 s after posting, not when it
      // is posted. Each call posts its own runnable, so two quick triggers make two checks.
      this.showAdRunnable = new Runnable() {
         @Override
         public void run() {
            if(ScoreBoardFragment.this.interstitialAd.isLoaded()) {
               ScoreBoardFragment.this.interstitialAd.show();
               // The shared static flag on MainActivityNw is set only when an ad is actually
               // shown.
               MainActivityNw.interstitialAdShown = true;
               // The next ad starts loading right away, so a later OVER or WICKET can find one
               // ready.
               ScoreBoardFragment.this.loadInterstitial();
               Log.d(ScoreBoardFragment.this.tag, "showad: ad is loaded");
               return;
            }

            Log.d(ScoreBoardFragment.this.tag, "showad: Ad is not loaded");
         }
      };
      this.handler.postDelayed(this.showAdRunnable, 2000L);
   }

   @Override
   public void onPause() {
      // Both checks are needed because a board may never have been fetched or no listener built
      // yet. Clearing the flag lets onResume reattach the same listener.
      if(this.scoreboardRef != null && this.scoreListener != null) {
         this.scoreboardRef.removeEventListener(this.scoreListener);
         this.listenerAttached = false;
      }

      // Polling is not stopped on pause. pollHandler keeps firing until onDestroy or the next
      // loadScoreboard.
      this.textToSpeech.stop();
      // The shut-down engine stays in textToSpeech, so setUpSpeech will not replace it; onResume()
      // builds a new one.
      this.textToSpeech.shutdown();
      super.onPause();
   }

   @Override
   public void onDestroy() {
      // Removes every pending poll so that none runs after the fragment is destroyed.
      this.pollHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   public void updateTeamScoreViews() {
      // Follows the same render and speech rules as updateScoreViews, plus the five team and draw
      // rates. It never changes the visibility of the team and draw rows; for boardType 1,
      // loadScoreboard's updateScoreViews call has already made them visible.
      this.previousBall = this.lastBall;
      this.previousSession = this.lastSession;
      this.previousSession2 = this.lastSession2;
      ((TextView)this.getActivity().findViewById(R.id.comment)).setText(this.comment);
      ((TextView)this.getActivity().findViewById(R.id.bhavLeft)).setText(this.rate);
      ((TextView)this.getActivity().findViewById(R.id.bhavRight)).setText(this.rate2);
      ((TextView)this.getActivity().findViewById(R.id.rateTeam)).setText(this.rateTeam);
      ((TextView)this.getActivity().findViewById(R.id.bhavTeam2Left)).setText(this.rateTeam2Left);
      ((TextView)this.getActivity().findViewById(R.id.bhavTeam2Right)).setText(this.rateTeam2Right);
      ((TextView)this.getActivity().findViewById(R.id.rateTeam2)).setText(this.rateTeam2);
      ((TextView)this.getActivity().findViewById(R.id.bhavDrawLeft)).setText(this.rateDraw);
      ((TextView)this.getActivity().findViewById(R.id.bhavDrawRight)).setText(this.rateDraw2);
      // As in updateScoreViews, the row with the star is chosen by an exact text match of
      // activePlayer against player1.
      if(this.activePlayer.equals(this.player1)) {
         ((TextView)this.getActivity().findViewById(R.id.player1)).setText(this.player1 + " *");
         ((TextView)this.getActivity().findViewById(R.id.player2)).setText(this.player2);
         ((TextView)this.getActivity().findViewById(R.id.player1_run)).setText(this.player1Run);
         ((TextView)this.getActivity().findViewById(R.id.player2_run)).setText(this.player2Run);
         ((TextView)this.getActivity().findViewById(R.id.player1_balls)).setText(this.player1Balls);
         ((TextView)this.getActivity().findViewById(R.id.player2_balls)).setText(this.player2Balls);
      } else {
         // the striker is always shown in the first row
         ((TextView)this.getActivity().findViewById(R.id.player2)).setText(this.player1);
         ((TextView)this.getActivity().findViewById(R.id.player1)).setText(this.player2 + " *");
         ((TextView)this.getActivity().findViewById(R.id.player1_run)).setText(this.player2Run);
         ((TextView)this.getActivity().findViewById(R.id.player2_run)).setText(this.player1Run);
         ((TextView)this.getActivity().findViewById(R.id.player1_balls)).setText(this.player2Balls);
         ((TextView)this.getActivity().findViewById(R.id.player2_balls)).setText(this.player1Balls);
      }

      ((TextView)this.getActivity().findViewById(R.id.bowler)).setText(this.bowler);
      ((TextView)this.getActivity().findViewById(R.id.thisover)).setText(this.lastBalls);
      ((TextView)this.getActivity().findViewById(R.id.comment2)).setText(this.comment2);
      ((TextView)this.getActivity().findViewById(R.id.scorelabel)).setText(this.sessionTeam);
      // A session2 that is not an integer throws here. Inside createTeamListener that throw is
      // swallowed, so the speech part of this update is skipped.
      if(Integer.parseInt(this.session2) == 0) {
         this.getActivity().findViewById(R.id.overLayout).setVisibility(View.GONE);
      } else {
         this.getActivity().findViewById(R.id.overLayout).setVisibility(View.VISIBLE);
         ((TextView)this.getActivity().findViewById(R.id.session_overs)).setText(this.sessionOvers);
         ((TextView)this.getActivity().findViewById(R.id.sessionLeft)).setText(this.session);
         ((TextView)this.getActivity().findViewById(R.id.overRight)).setText(this.session2);
         int runsToPass = Integer.parseInt(this.session2) - Integer.parseInt(this.score);
         String overDigits = "";

         // keep only the digits of the session overs
         for(int index = 0; index < this.sessionOvers.length(); ++index) {
            if(this.sessionOvers.charAt(index) >= '0' && this.sessionOvers.charAt(index) <= '9') {
               overDigits = overDigits + this.sessionOvers.charAt(index);
            }
         }

         ((TextView)this.getActivity().findViewById(R.id.sessionPassLeft)).setText(Integer.parseInt(overDigits) * 6 - Integer.parseInt(this.ballsDone) + "");
         ((TextView)this.getActivity().findViewById(R.id.sessionPassRight)).setText(runsToPass + "");
      }

      ((TextView)this.getActivity().findViewById(R.id.lastWicket)).setText(this.lastWicket);
      // Set after the session block so that previousSession, captured at the top, still holds the
      // older value.
      this.lastSession = this.session;
      this.lastSession2 = this.session2;

      try {
         int balls = Integer.parseInt(this.ballsDone);
         String overs = balls / 6 + "." + balls % 6;
         Double runRate = balls == 0 ? 0.0D : Math.round(Double.parseDouble(this.score) / (balls / 6.0D) * 100.0D) / 100.0D;
         ((TextView)this.getActivity().findViewById(R.id.crr)).setText(runRate + "");
         ((TextView)this.getActivity().findViewById(R.id.overs)).setText(overs);
      } catch (Exception e) {
      }

      if(this.currentBall.trim().length() == 1) {
         ((TextView)this.getActivity().findViewById(R.id.ball)).setTextSize(40.0F);
      } else {
         ((TextView)this.getActivity().findViewById(R.id.ball)).setTextSize(18.0F);
      }

      ((TextView)this.getActivity().findViewById(R.id.ball)).setText(this.currentBall);
      // Only inning "1" hides the chase figures, and rrLayout keeps its space while it is hidden.
      if(this.inning.equals("1")) {
         ((TextView)this.getActivity().findViewById(R.id.need)).setText("-");
         this.getActivity().findViewById(R.id.rrLayout).setVisibility(View.INVISIBLE);
      } else {
         this.getActivity().findViewById(R.id.rrLayout).setVisibility(View.VISIBLE);
         ((TextView)this.getActivity().findViewById(R.id.need)).setText(this.needRun + "/" + this.remainingBalls);
         // Only the exact text "0" skips the required-rate division and leaves rr empty.
         if(this.remainingBalls.equals("0")) {
            ((TextView)this.getActivity().findViewById(R.id.rr)).setText("");
         } else {
            Double requiredRate = Math.round(Double.parseDouble(this.needRun) / (Double.parseDouble(this.remainingBalls) / 6.0D) * 100.0D) / 100.0D;
            ((TextView)this.getActivity().findViewById(R.id.rr)).setText(requiredRate + "");
         }
      }

      ((TextView)this.getActivity().findViewById(R.id.score)).setText(this.score + "/" + this.wickets);
      this.lastBall = this.currentBall.trim().toUpperCase();
      // Unlike updateScoreViews, this score line is gated by ballUpdateSpeechOn. The delayed ad
      // check is still scheduled either way.
      if(this.lastBall.equals("OVER") && !this.previousBall.equals("OVER")) {
         if(this.ballUpdateSpeechOn) {
            if(this.hindi) {
               this.textToSpeech.speak(this.score + " \u0930\u0928 \u092a\u0930 " + this.wickets + " \u0935\u093f\u0915\u0947\u091f ", TextToSpeech.QUEUE_ADD, null);
            } else {
               this.textToSpeech.speak(this.score + " runs for " + this.wickets + "wickets", TextToSpeech.QUEUE_ADD, null);
            }
         }

         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               ScoreBoardFragment.this.showInterstitialDelayed();
            }
         }, 3000L);
      }

      // A new WICKET schedules the 2 s ad check once per change of the ball value.
      if(this.lastBall.equals("WICKET") && !this.previousBall.equals("WICKET")) {
         this.showInterstitialDelayed();
      }

      if(this.hindi) {
         // The same change test and phrase chain as updateScoreViews, so the two methods must be
         // edited together to keep announcements identical.
         if(!this.previousBall.equals(this.lastBall) && this.ballUpdateSpeechOn) {
            Log.d(this.tag, "onResponse: Ball Update Speech ON");
            if(this.currentBall.toUpperCase().equals("WIDE")) {
               this.textToSpeech.speak("\u0935\u093e\u0907\u0921 \u0906\u092f\u093e \u0935\u093e\u0907\u0921", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("BALL")) {
               this.textToSpeech.speak("\u092c\u0949\u0932 \u091a\u093e\u0932\u0941 \u092c\u0949\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().trim().equals("WICKET")) {
               this.textToSpeech.speak("\u0935\u093f\u0915\u0947\u091f \u0917\u092f\u093e \u0935\u093f\u0915\u0947\u091f", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("NO BALL")) {
               this.textToSpeech.speak("\u0928\u094b \u092c\u0949\u0932 \u0939\u0948 \u0928\u094b \u092c\u0949\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("4")) {
               this.textToSpeech.speak("\u091a\u094b\u0915\u093e \u0906\u092f\u093e \u091a\u094b\u0915\u093e", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("1")) {
               this.textToSpeech.speak("\u0938\u093f\u0902\u0917\u0932 \u0906\u092f\u093e \u0938\u093f\u0902\u0917\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("2")) {
               this.textToSpeech.speak("\u0921\u092c\u0932 \u0906\u092f\u093e \u0921\u092c\u0932", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("3")) {
               this.textToSpeech.speak("3 \u0930\u0928 \u0906\u092f\u093e 3 \u0930\u0928", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("6")) {
               this.textToSpeech.speak("\u091b\u0915\u094d\u0915\u093e \u0906\u092f\u093e \u091b\u0915\u094d\u0915\u093e", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("RUKA")) {
               this.textToSpeech.speak("\u092c\u0949\u0932\u0930 \u0930\u0941\u0915\u093e \u0939\u0948 \u092c\u0949\u0932\u0930 \u0930\u0941\u0915\u093e \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("FASTER AAYA")) {
               this.textToSpeech.speak("\u092b\u093e\u0938\u094d\u091f\u0930 \u0906\u092f\u093e \u092b\u093e\u0938\u094d\u091f\u0930", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("SPINNER AAYA")) {
               this.textToSpeech.speak("\u0938\u094d\u092a\u093f\u0928\u0930 \u0906\u092f\u093e \u0938\u094d\u092a\u093f\u0928\u0930", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("0")) {
               this.textToSpeech.speak("\u0916\u093e\u0932\u0940 \u0916\u093e\u0932\u0940 \u0916\u093e\u0932\u0940", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Player Injured")) {
               this.textToSpeech.speak("\u092a\u094d\u0932\u0947\u092f\u0930 injured \u0939\u0941\u0906 \u0939\u0948 \u092a\u094d\u0932\u0947\u092f\u0930 injured \u0939\u0941\u0906 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Players Entering")) {
               this.textToSpeech.speak("\u092a\u094d\u0932\u0947\u092f\u0930\u094d\u0938 \u090f\u0902\u091f\u0930 \u0939\u094b \u0930\u0939\u0947 \u0939\u0948 \u092a\u094d\u0932\u0947\u092f\u0930\u094d\u0938 \u090f\u0902\u091f\u0930 \u0939\u094b \u0930\u0939\u0947 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.equals("Drizzle")) {
               this.textToSpeech.speak("\u092c\u0942\u0902\u0926\u093e \u092c\u093e\u0902\u0926\u0940 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948 \u0939\u0932\u094d\u0915\u0940 \u0939\u0932\u094d\u0915\u0940 \u092c\u093e\u0930\u093f\u0936 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948", TextToSpeech.QUEUE_ADD, null);
            } else {
               this.textToSpeech.speak(this.currentBall, TextToSpeech.QUEUE_ADD, null);
            }
         }

         // A session value that changed since the last render and is not "0" is spoken, then a 300
         // ms pause, then session2.
         if(!this.lastSession.equals(this.previousSession) && !this.lastSession.equals("0") && this.sessionSpeechOn) {
            Log.d(this.tag, "onResponse: Session Speech ON");
            this.textToSpeech.speak(this.lastSession, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.playSilence(300L, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.speak(this.lastSession2, TextToSpeech.QUEUE_ADD, null);
         }
      } else {
         // Values without a matching English phrase are read out as their raw text.
         if(!this.previousBall.equals(this.lastBall) && this.ballUpdateSpeechOn) {
            if(this.currentBall.toUpperCase().equals("WIDE")) {
               this.textToSpeech.speak("Wide Wide Wide", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("BALL")) {
               this.textToSpeech.speak("Ball Start Ball", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().trim().equals("WICKET")) {
               this.textToSpeech.speak("Wicket Wicket Wicket", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("NO BALL")) {
               this.textToSpeech.speak("No Ball No Ball", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("4")) {
               this.textToSpeech.speak("Four Four Four", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("1")) {
               this.textToSpeech.speak("Single Single Single", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("2")) {
               this.textToSpeech.speak("Double Double Double", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("3")) {
               this.textToSpeech.speak("Triple Triple Triple", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.trim().equals("6")) {
               this.textToSpeech.speak("Six Six Six", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("RUKA")) {
               this.textToSpeech.speak("Bowler Stopped", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("FASTER AAYA")) {
               this.textToSpeech.speak("Fast Bowler", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("SPINNER AAYA")) {
               this.textToSpeech.speak("Spinner", TextToSpeech.QUEUE_ADD, null);
            } else if(this.currentBall.toUpperCase().equals("0")) {
               this.textToSpeech.speak("Dot Ball Dot Ball", TextToSpeech.QUEUE_ADD, null);
            } else {
               this.textToSpeech.speak(this.currentBall, TextToSpeech.QUEUE_ADD, null);
            }
         }

         // The same session rule as the Hindi branch, using the English engine setting.
         if(!this.lastSession.equals(this.previousSession) && !this.lastSession.equals("0") && this.sessionSpeechOn) {
            Log.d(this.tag, "onResponse: Session Speech ON");
            this.textToSpeech.speak(this.lastSession, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.playSilence(300L, TextToSpeech.QUEUE_ADD, null);
            this.textToSpeech.speak(this.lastSession2, TextToSpeech.QUEUE_ADD, null);
         }
      }
   }
}
