// Stand-in for the host's library plug-in: finds product installations under -Dinstall.root.
package com.bea.al.lib;

import java.io.File;

public class Activator
{
  private static final Activator _default = new Activator();

  public static Activator getDefault()
  {
    return _default;
  }

  public File getProductInstallationDir(String platform, String version, String product)
  {
    String root = System.getProperty("install.root");
    File dir = root == null ? null : new File(root, platform + "/" + version + "/" + product);
    return dir != null && dir.isDirectory() ? dir : null;
  }
}
