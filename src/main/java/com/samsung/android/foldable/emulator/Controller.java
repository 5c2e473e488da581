/*
 * Calls the setting view makes to resize, reset, read size values, or stop.
 */
package com.samsung.android.foldable.emulator;

public interface Controller {

  void wmResize(int width, int height, int density);

  void wmSizeReset();

  void stopSelf();

  WmsizeVariable getVariable();
}
