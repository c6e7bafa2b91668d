package com.privitor.ty;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void app() { assertEquals("视讯帮", App.getInstance().getString(R.string.app_name)); }
}
