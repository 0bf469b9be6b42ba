/*
 * Device setup runs only on the first call to start, guarded by a static flag under the class
 * lock. Every call then builds and boots a new App, so tests share the installed device but get a
 * fresh App instance.
 */
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test support: MicroEmulator's phone with no window, so lcdui fonts, images and Graphics work,
 * and a booted App with no screen shown.
 */
public final class Phone {

  /**
   * Set only after setDevice succeeds, so a failed setup is tried again on the next call.
   */
  private static boolean ready;

  public static synchronized App start() {
    if(!ready) {
      // Set before any J2SE device classes are created.
      System.setProperty("java.awt.headless", "true");
      EmulatorContext context = new EmulatorContext() {
        // Display, font manager and input method are created once per context and returned on
        // every get; the display component is new on each call.
        DeviceDisplay display = new J2SEDeviceDisplay(this);
        FontManager fonts = new J2SEFontManager();
        InputMethod input = new J2SEInputMethod();

        public DisplayComponent getDisplayComponent() {
          return new NoUiDisplayComponent();
        }

        public InputMethod getDeviceInputMethod() {
          return this.input;
        }

        public DeviceDisplay getDeviceDisplay() {
          return this.display;
        }

        public FontManager getDeviceFontManager() {
          return this.fonts;
        }

        public java.io.InputStream getResourceAsStream(String name) {
          // Resources resolve relative to this class, on the test classpath.
          return Phone.class.getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
          // Platform requests are always refused.
          return false;
        }
      };
      try {
        DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
      } catch(java.io.IOException e) {
        throw new RuntimeException(e);
      }
      ready = true;
    }
    App app = new App();
    // Boot runs on every call, after the device exists.
    app.boot();
    return app;
  }
}
