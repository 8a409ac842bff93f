// The host's launcher, a stand-in for the IDE: starts Equinox with the bundles of a folder (its parent
// holds the workspace) and the plug-in, runs the host's wizard on the main thread, then stops it all.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Launcher
{
  public static Framework start(File bundles, File plugin) throws Exception
  {
    File work = bundles.getAbsoluteFile().getParentFile();
    Map<String, String> config = new HashMap<String, String>();
    config.put("osgi.instance.area", new File(work, "workspace").toURI().toString());
    config.put("eclipse.consoleLog", "true");
    config.put(Constants.FRAMEWORK_STORAGE, new File(work, "osgi").getPath());
    config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
    config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.w3c.css.sac;org.w3c.css.sac.helpers;version=1.3.0");
    config.put(Constants.FRAMEWORK_SYSTEMCAPABILITIES_EXTRA, "eclipse.swt;image.format=svg");
    Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
    framework.start();
    BundleContext context = framework.getBundleContext();
    context.installBundle("org.apache.batik.css", emptyBatikBundle());
    for (File jar : bundles.listFiles())
      if (!jar.getName().startsWith("org.eclipse.osgi-"))
        context.installBundle("reference:" + jar.toURI());
    context.installBundle("reference:" + plugin.toURI());
    for (Bundle bundle : context.getBundles())
      if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null)
        bundle.start(Bundle.START_ACTIVATION_POLICY);
    return framework;
  }

  // e4's CSS bundle requires batik's by name, and batik is not served as a bundle
  private static InputStream emptyBatikBundle() throws Exception
  {
    String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\n";
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new JarOutputStream(out, new Manifest(new ByteArrayInputStream(manifest.getBytes()))).close();
    return new ByteArrayInputStream(out.toByteArray());
  }

  public static void main(String[] args) throws Exception
  {
    Framework framework = start(new File(args[0]), new File(args[1]));
    try
    {
      for (Bundle bundle : framework.getBundleContext().getBundles())
        if ("com.bea.al.core".equals(bundle.getSymbolicName()))
          bundle.loadClass("com.bea.al.core.wizard.SyncWizard").getMethod("main", String[].class).invoke(null, (Object)args);
    }
    finally
    {
      framework.stop();
      framework.waitForStop(0);
    }
  }
}
