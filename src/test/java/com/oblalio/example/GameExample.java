package com.oblalio.example;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.SdkTestSupport;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.server.login.LoginResponse;

import org.junit.Test;

/**
 * The start of the SDK as a game hosts it: the backend stand-in runs, `oblalio.server` points the SDK at it, a plain
 * game Activity forwards its lifecycle to UnionSDK, registers the logout listener, inits, then logs in.
 * Run with: mvn -q test -Dtest=GameExample
 */
public class GameExample extends SdkTestSupport {

  @Test
  public void run() throws Exception {
    System.out.println("backend stand-in: " + System.getProperty("oblalio.server"));
    UnionSDK sdk = UnionSDK.getInstance();
    // Lifecycle calls come before init, in the order a game Activity makes them; a null
    // savedInstanceState is a fresh start.
    sdk.onCreate(game, null);
    sdk.onStart(game);
    sdk.onResume(game);
    Recorder<Object> init = initSdk();
    System.out.println("init: " + (init.success ? "onSuccess" : "onFailure " + init.message));

    Recorder<LoginResponse> login = new Recorder<>();
    sdk.login(game, login);
    // Runs the queued work, so login has either answered or started a screen for the player.
    idle();
    Intent screen = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
    System.out.println("login: " + (login.done() ? (login.success ? "onSuccess" : "onFailure " + login.message)
        : "waiting for the player on " + (screen == null ? "no screen" : screen.getComponent().getClassName())));
    if (screen != null) {
      Activity opened = openStarted();
      System.out.println("opened: " + opened.getClass().getName() + ", finishing: " + opened.isFinishing());
    }
    // Pause, stop and destroy mirror the start; onDestroy releases the ball and its timers.
    sdk.onPause(game);
    sdk.onStop(game);
    sdk.onDestroy(game);
  }
}
