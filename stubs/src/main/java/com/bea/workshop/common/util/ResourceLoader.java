// Stand-in for the host's resource loader: the bundle named after the class, through its own loader.
package com.bea.workshop.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceLoader
{
  private ResourceBundle _bundle;

  public ResourceLoader(Class<?> c)
  {
    _bundle = ResourceBundle.getBundle(c.getName(), Locale.getDefault(), c.getClassLoader());
  }

  public String resource(String key)
  {
    return _bundle.getString(key);
  }
}
