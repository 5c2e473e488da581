/*
 * Shows an inflated panel in an overlay window that never takes input focus, then hands itself to
 * the view as its controller, so panel actions come back as wmResize and wmSizeReset calls. Each
 * of those runs the wm shell command once for size and once for density, in that order, waiting
 * for each to exit. Command failures are only logged. onDestroy removes the window first and then
 * clears both overrides. One WmsizeVariable lives as long as the service and is returned by
 * getVariable.
 */
package com.samsung.android.foldable.emulator;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import java.io.IOException;

/**
 * The main service: shows the floating panel as an overlay window and resizes the display with
 * the wm shell command. Destroying it puts the display back.
 */
public class MainService extends Service implements Controller {

  private static final String TAG = "MainService";

  final WmsizeVariable mVariable = new WmsizeVariable();
  WindowManager mWindowManager;
  FloatingDisplaySettingView mView;

  @Override
  public void onCreate() {
    super.onCreate();
    mWindowManager = getSystemService(WindowManager.class);
    // A null root means the params passed to addView decide the window's size and type.
    mView = (FloatingDisplaySettingView) LayoutInflater.from(this)
        .inflate(R.layout.floating_display_setting, null);
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);
    mWindowManager.addView(mView, params);
    mView.bind(this);
  }

  @Override
  public void onDestroy() {
    mWindowManager.removeView(mView);
    wmSizeReset();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void wmResize(int width, int height, int density) {
    // For example, wmResize(840, 1960, 420) runs "wm size 840x1960" and then "wm density 420".
    wm("size " + width + "x" + height);
    wm("density " + density);
  }

  @Override
  public void wmSizeReset() {
    wm("size reset");
    wm("density reset");
  }

  @Override
  public WmsizeVariable getVariable() {
    return mVariable;
  }

  private void wm(String args) {
    try {
      // waitFor blocks until the command exits, so the density command never starts before the
      // size command ends.
      Runtime.getRuntime().exec("wm " + args).waitFor();
    } catch (IOException | InterruptedException e) {
      // A failed command leaves that setting at its previous value, and the caller is not told.
      Log.e(TAG, "wm " + args + " failed", e);
    }
  }
}
