// Stand-in for the host's logging service: writes to the Eclipse log.
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LoggingService
{
  public static void logWarning(String title, String msg)
  {
    ILog.of(LoggingService.class).warn(title + ": " + msg);
  }

  public static void logException(Plugin plugin, Throwable t)
  {
    plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), String.valueOf(t.getMessage()), t));
  }
}
