/*
 * Drives the launcher and the service under Robolectric and checks the real display state by
 * running the wm command from the test process and reading its output. Before each test, both
 * overrides are cleared, the activity is built so that it issues its start intent, and the service
 * is created from that intent. Tests tap panel buttons, advance the main looper so that animations
 * finish, and then check the reported size and density and each button's scale and colors.
 */
package com.samsung.android.foldable.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGradientDrawable;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

  ServiceController<MainService> controller;
  MainService service;

  @Before
  public void start() throws Exception {
    // The wm state lives outside the Robolectric sandbox and carries over between tests, so each
    // test clears it first.
    wm("size reset");
    wm("density reset");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
    assertTrue(activity.isFinishing());
    Intent intent = shadowOf(activity).getNextStartedService();
    // The service is only created, not destroyed, so onDestroy runs just where a test calls
    // controller.destroy.
    controller = Robolectric.buildService(MainService.class, intent).create();
    service = controller.get();
  }

  @Test
  public void startShowsPanelAtMainSize() throws Exception {
    // The panel is the only view added to the window manager.
    assertEquals(List.of(service.mView), windowViews());
    assertDisplay("1536x2152", "420");
    idle(400);
    assertFocused(R.id.button_main, R.id.button_sub);
  }

  @Test
  public void subResizesAndIgnoresMainWhileAnimating() throws Exception {
    idle(400);
    tap(R.id.button_sub);
    // The sub button applies 840x1960 at density 420 right away, before its animation ends.
    assertDisplay("840x1960", "420");
    // The animation has not run yet, so this tap on main is ignored and the sub size stays.
    tap(R.id.button_main);
    assertDisplay("840x1960", "420");
    idle(400);
    assertFocused(R.id.button_sub, R.id.button_main);
  }

  @Test
  public void mainGoesBackFromSubAndStaysFocusedOnRetap() throws Exception {
    idle(400);
    tap(R.id.button_sub);
    idle(400);
    tap(R.id.button_main);
    assertDisplay("1536x2152", "420");
    idle(400);
    assertFocused(R.id.button_main, R.id.button_sub);
    // Tapping the already focused button keeps the same look.
    tap(R.id.button_main);
    idle(400);
    assertFocused(R.id.button_main, R.id.button_sub);
  }

  @Test
  public void closeStopsAndPutsDisplayBack() throws Exception {
    idle(400);
    tap(R.id.button_close);
    // Close asks the service to stop, but Robolectric does not destroy it, so the display keeps
    // the main size.
    assertTrue(shadowOf(service).isStoppedBySelf());
    // After close, a tap on sub no longer changes the display.
    tap(R.id.button_sub);
    assertDisplay("1536x2152", "420");
    controller.destroy();
    assertEquals(List.of(), windowViews());
    // Empty strings expect the bare "Override size:" and "Override density:" lines, meaning no
    // override is set.
    assertDisplay("", "");
  }

  @Test
  public void variableChangesWhatButtonsApply() throws Exception {
    idle(400);
    // As the next assertion shows, sub takes the first three values: 800x1200 at density 300.
    service.getVariable().setValue(800, 1200, 300, 1000, 1400, 320);
    tap(R.id.button_sub);
    assertDisplay("800x1200", "300");
    idle(400);
    // After reset, main goes back to the default 1536x2152 at density 420.
    service.getVariable().reset();
    tap(R.id.button_main);
    assertDisplay("1536x2152", "420");
  }

  private List<View> windowViews() {
    ShadowWindowManagerImpl windowManager =
        Shadow.extract(service.getSystemService(WindowManager.class));
    return windowManager.getViews();
  }

  private void tap(int id) {
    service.mView.findViewById(id).performClick();
  }

  /** Robolectric's choreographer advances the clock itself: 400 ms plays a whole animation. */
  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private void assertFocused(int focusedId, int otherId) {
    // The focused button has full scale and blue colors, and the other button is shrunk to 0.8 and
    // gray.
    assertLook(focusedId, 1f, 0xffe8f0fb, 0xff4297ff);
    assertLook(otherId, 0.8f, 0xffe6e6e6, 0xffa6a6a6);
  }

  private void assertLook(int id, float scale, int solid, int stroke) {
    Button button = service.mView.findViewById(id);
    assertEquals(scale, button.getScaleX(), 0.001f);
    assertEquals(scale, button.getScaleY(), 0.001f);
    GradientDrawable gd =
        (GradientDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
    assertEquals(solid, gd.getColor().getDefaultColor());
    assertEquals(stroke, ((ShadowGradientDrawable) Shadow.extract(gd)).getStrokeColor());
  }

  private static void assertDisplay(String size, String density) throws Exception {
    // For example, assertDisplay("840x1960", "420") expects "Override size: 840x1960" and
    // "Override density: 420".
    assertEquals("Override size:" + (size.isEmpty() ? "" : " " + size), wm("size"));
    assertEquals("Override density:" + (density.isEmpty() ? "" : " " + density), wm("density"));
  }

  private static String wm(String args) throws IOException, InterruptedException {
    Process process = Runtime.getRuntime().exec("wm " + args);
    try (InputStream out = process.getInputStream()) {
      // The output is read fully before waitFor, so the process cannot stall on a full output
      // pipe.
      String text = new String(out.readAllBytes(), StandardCharsets.UTF_8).trim();
      // A nonzero exit code from wm fails the test.
      assertEquals(0, process.waitFor());
      return text;
    }
  }
}
