/*
 * Floating panel with main, sub and close buttons that switches the emulated display between two
 * size-and-density presets read from a Controller. Buttons are looked up in onFinishInflate, so
 * bind must come after inflation. bind attaches the click listeners, maps each State to its
 * button, applies the main preset and animates main into focus. Main and sub clicks move focus
 * with goToState and pass that preset to wmResize, but only while no focus animation is running.
 * Close detaches the listeners and asks the controller to stop.
 */
package com.samsung.android.foldable.emulator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Property;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;

public class FloatingDisplaySettingView extends FrameLayout implements View.OnClickListener {

  private static final String TAG = "FloatingDisplaySettingView";

  /**
   * Fill and border colors for the focused (active) and unfocused (inactive) look; animateFocus
   * uses them as the fixed start and end of its ARGB color animations.
   */
  private static final int ACTIVE_SOLID_COLOR = 0xffe8f0fb;
  private static final int INACTIVE_SOLID_COLOR = 0xffe6e6e6;
  private static final int ACTIVE_STROKE_COLOR = 0xff4297ff;
  private static final int INACTIVE_STROKE_COLOR = 0xffa6a6a6;

  /**
   * Set only in bind; the listeners that use it are attached in that same call, so no click
   * reaches onClick before it is assigned.
   */
  @NonNull
  Controller mController;
  Button mMainDisplayButton;
  Button mSubDisplayButton;
  Button mCloseButton;

  /**
   * Starts as MAIN, which matches bind applying the main preset first.
   */
  @State
  int mState = State.MAIN;
  /**
   * The set built most recently by buildAnimSet; checkAnimRunning reads it to block clicks during
   * a transition.
   */
  AnimatorSet mRunningAnimSet;

  /**
   * Filled by bindView and cleared by unbindView; while it is empty, animateFocus finds no button
   * and does nothing.
   */
  HashMap<Integer, Button> mStateViewMap = new HashMap<>();


  /**
   * Sets X and Y scale together so one animator scales the button evenly; get reads only X,
   * relying on the two staying equal.
   */
  public final Property<View, Float> SCALE_ALL = new FloatProperty<View>("scale_all") {
    @Override
    public void setValue(View v, float value) {
      v.setScaleX(value);
      v.setScaleY(value);
    }

    @Override
    public Float get(View object) {
      return object.getScaleX();
    }
  };

  public FloatingDisplaySettingView(@NonNull Context context) {
    this(context, null);
  }

  public FloatingDisplaySettingView(
      @NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }


  /**
   * Do things you want(ex view binding) to use controller in the view.
   * To bind your things and controller, use methods defined in the controller.
   * To unbind things, use {@link #unbind()}
   *
   * @param controller It directs real work to the main service.
   *                  You have to pass to the main service to use it.
   *                  Throws nullpointerException otherwise.
   */
  public void bind(@NonNull Controller controller) {
    this.mController = controller;
    // Must run before animateFocus, which looks buttons up in mStateViewMap; without it both calls
    // below would return without animating.
    bindView();
    WmsizeVariable variable = this.mController.getVariable();
    this.mController.wmResize(variable.mMainWidth, variable.mMainHeight, variable.mMainDensity);
    // goToState cannot set the initial look because mState already equals MAIN, so both buttons
    // are animated directly here.
    animateFocus(
        State.MAIN,
        true);
    animateFocus(
        State.SUB,
        false);
  }

  /**
   * You can unbind the things you binded from {@link #bind(Controller)}.
   */
  public void unbind() {
    unbindView();
  }

  @Override
  protected void onFinishInflate() {
    // Buttons are resolved from the inflated children; calling bind before inflation would make
    // bindView fail on null buttons.
    super.onFinishInflate();
    mMainDisplayButton = findViewById(R.id.button_main);
    mSubDisplayButton = findViewById(R.id.button_sub);
    mCloseButton = findViewById(R.id.button_close);
  }

  void bindView() {
    mMainDisplayButton.setOnClickListener(this);
    mSubDisplayButton.setOnClickListener(this);
    mCloseButton.setOnClickListener(this);
    mStateViewMap.put(State.MAIN, mMainDisplayButton);
    mStateViewMap.put(State.SUB, mSubDisplayButton);
  }

  void unbindView() {
    mMainDisplayButton.setOnClickListener(null);
    mSubDisplayButton.setOnClickListener(null);
    mCloseButton.setOnClickListener(null);
    mStateViewMap.clear();
  }

  @Override
  public void onClick(View v) {
    WmsizeVariable variable;

    switch (v.getId()) {
      case R.id.button_close:
        // Listeners are removed before stopping, so no further button press reaches the
        // controller.
        unbind();
        mController.stopSelf();
        break;
      case R.id.button_main:
        // Presses are ignored while a focus animation runs. Pressing the already focused button
        // still re-sends its preset, because goToState does nothing but wmResize is called anyway.
        if (!checkAnimRunning()) {
          goToState(State.MAIN);
          // The preset is read from the controller on every press, so changed values take effect
          // on the next click.
          variable = mController.getVariable();
          mController.wmResize(variable.mMainWidth, variable.mMainHeight, variable.mMainDensity);
        }
        break;
      case R.id.button_sub:
        if (!checkAnimRunning()) {
          goToState(State.SUB);
          variable = mController.getVariable();
          mController.wmResize(variable.mSubWidth, variable.mSubHeight, variable.mSubDensity);
        }
        break;
    }
  }

  /**
   * Only the latest set is tracked; goToState starts two sets in one call, both lasting 350 ms, so
   * the second one covers the first.
   */
  boolean checkAnimRunning() {
    return mRunningAnimSet != null && mRunningAnimSet.isRunning();
  }


  void goToState(@State int newState) {
    // Moving from MAIN to SUB scales sub to 1 with active colors and main to 0.8 with inactive
    // colors, then sets mState to 2.
    if (this.mState != newState) {
      animateFocus(
          newState,
          true);
      animateFocus(
          this.mState,
          false);
      // Updated last, because the unfocus call above needs the old state.
      this.mState = newState;
    }
  }

  /**
   * Holds the two state values; it is also placed on int fields and parameters to mark that they
   * hold one of them.
   */
  @interface State {
    int MAIN = 1;
    int SUB = 2;
  }

  void animateFocus(@State int state, boolean toFocus) {
    @Nullable
    Button v = mStateViewMap.get(state);
    if (v == null) {
      return;
    }
    // Scale starts from the button's current scale, so an interrupted scale continues smoothly,
    // while the colors always restart from the fixed opposite endpoint.
    float toScale = toFocus ? 1.f : 0.8f;
    int fromSolidColor = toFocus ? INACTIVE_SOLID_COLOR : ACTIVE_SOLID_COLOR;
    int toSolidColor = toFocus ? ACTIVE_SOLID_COLOR : INACTIVE_SOLID_COLOR;
    int fromStrokeColor = toFocus ? INACTIVE_STROKE_COLOR : ACTIVE_STROKE_COLOR;
    int toStrokeColor = toFocus ? ACTIVE_STROKE_COLOR : INACTIVE_STROKE_COLOR;

    // Relies on the background being a RippleDrawable whose first layer is a GradientDrawable; any
    // other background throws ClassCastException in getDrawable.
    GradientDrawable gd = getDrawable(v);

    ObjectAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(
        v,
        PropertyValuesHolder.ofFloat(
            SCALE_ALL,
            v.getScaleX(),
            toScale));
    // A newer ObjectAnimator on the same button and property cancels this one instead of running
    // against it.
    animScale.setAutoCancel(true);

    ValueAnimator solidColorAnim = getValueAnimator(
        fromSolidColor,
        toSolidColor,
        animator -> {
          int color = (int) animator.getAnimatedValue();
          gd.setColor(color);
          gd.invalidateSelf();
        });

    ValueAnimator strokeColorAnim = getValueAnimator(
        fromStrokeColor,
        toStrokeColor,
        animator -> {
          int color = (int) animator.getAnimatedValue();
          // Border width is 2 pixels; only its color changes over time.
          gd.setStroke(2, color);
          gd.invalidateSelf();
        });

    AnimatorSet animSet = buildAnimSet(
        animScale,
        solidColorAnim,
        strokeColorAnim);
    animSet.start();
  }

  private GradientDrawable getDrawable(View v) {
    return (GradientDrawable) ((RippleDrawable) v.getBackground())
        .getDrawable(0);
  }

  @NonNull
  private ValueAnimator getValueAnimator(
      int fromColor,
      int toColor,
      ValueAnimator.AnimatorUpdateListener listener) {
    // ofArgb blends each color channel separately, and its animated value is an Integer color,
    // which the listeners cast to int.
    ValueAnimator animColor = ValueAnimator.ofArgb(
        fromColor,
        toColor);
    animColor.addUpdateListener(listener);
    return animColor;
  }

  AnimatorSet buildAnimSet(Animator ... animators) {
    AnimatorSet set = new AnimatorSet();
    // All children start together, and the 350 ms duration below overrides each child's own
    // duration.
    set.playTogether(animators);
    set.setDuration(350);
    mRunningAnimSet = set;
    return set;
  }
}
