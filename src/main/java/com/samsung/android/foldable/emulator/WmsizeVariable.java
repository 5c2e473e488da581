/*
 * Holds two display presets, sub and main, each with a width, height and density. The setting view
 * reads these public fields and passes the chosen preset to wmResize. Values are stored as given,
 * with no range checks, and every copy path copies all six fields.
 */
package com.samsung.android.foldable.emulator;

import java.io.Serializable;

public class WmsizeVariable implements Serializable {
  /**
   * These defaults must match reset, which writes the same six values again.
   */
  public int mSubWidth = 840;
  public int mSubHeight = 1960;
  public int mSubDensity = 420;
  public int mMainWidth = 1536;
  public int mMainHeight = 2152;
  public int mMainDensity = 420;

  WmsizeVariable() {}

  WmsizeVariable(
      int mSubWidth,
      int mSubHeight,
      int mSubDensity,
      int mMainWidth,
      int mMainHeight,
      int mMainDensity) {
    this.mSubWidth = mSubWidth;
    this.mSubHeight = mSubHeight;
    this.mSubDensity = mSubDensity;
    this.mMainWidth = mMainWidth;
    this.mMainHeight = mMainHeight;
    this.mMainDensity = mMainDensity;
  }

  /**
   * Copies all six fields; v must not be null.
   */
  WmsizeVariable(WmsizeVariable v) {
    mSubWidth = v.mSubWidth;
    mSubHeight = v.mSubHeight;
    mSubDensity = v.mSubDensity;
    mMainWidth = v.mMainWidth;
    mMainHeight = v.mMainHeight;
    mMainDensity = v.mMainDensity;
  }

  /**
   * Restores the field initializer defaults; change both together.
   */
  public void reset() {
    mSubWidth = 840;
    mSubHeight = 1960;
    mSubDensity = 420;
    mMainWidth = 1536;
    mMainHeight = 2152;
    mMainDensity = 420;
  }

  public void setValue(WmsizeVariable v) {
    mSubWidth = v.mSubWidth;
    mSubHeight = v.mSubHeight;
    mSubDensity = v.mSubDensity;
    mMainWidth = v.mMainWidth;
    mMainHeight = v.mMainHeight;
    mMainDensity = v.mMainDensity;
  }

  /**
   * Parameter order is sub first, then main, the same as the six-argument constructor.
   */
  public void setValue(
      int mSubWidth,
      int mSubHeight,
      int mSubDensity,
      int mMainWidth,
      int mMainHeight,
      int mMainDensity) {
    this.mSubWidth = mSubWidth;
    this.mSubHeight = mSubHeight;
    this.mSubDensity = mSubDensity;
    this.mMainWidth = mMainWidth;
    this.mMainHeight = mMainHeight;
    this.mMainDensity = mMainDensity;
  }
}
