// Stand-in for the service bus runtime plug-in: the jars of the installation's lib folder.
package com.bea.alsb26.runtime;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.bea.al.lib.Activator;

public class SB26RuntimeActivator
{
  private static final SB26RuntimeActivator _default = new SB26RuntimeActivator();

  public static SB26RuntimeActivator getDefault()
  {
    return _default;
  }

  public List<URL> getRuntimeUrls() throws Exception
  {
    List<URL> urls = new ArrayList<URL>();
    File dir = Activator.getDefault().getProductInstallationDir("WebLogic Platform", "9.2", "AquaLogic Service Bus");
    File[] jars = dir == null ? null : new File(dir, "lib").listFiles((d, n) -> n.endsWith(".jar"));
    for (File jar : jars == null ? new File[0] : jars)
      urls.add(jar.toURI().toURL());
    return urls;
  }
}
