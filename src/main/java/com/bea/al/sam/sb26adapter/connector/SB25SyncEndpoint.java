/*
 * Connects the sync framework to a service bus server by loading an endpoint descriptor class
 * through a private class loader and creating endpoints from connection properties. register
 * builds that loader once from an optional patch-profile jar, the runtime jars and the bundled
 * sync jar, then registers the descriptor. createEndPoint and newSyncModel copy the user, password
 * and URL properties into a map and ask the shared registry for an endpoint. The chosen patch
 * profile and the last seen list of profiles are kept in plug-in preferences, and a selection
 * dialog opens on the UI thread when either has changed.
 */
package com.bea.al.sam.sb26adapter.connector;

import com.bea.al.common.views.aler.dialog.PatchProfileSelectionDialog;
import com.bea.al.core.AbstractSyncEndpoint;
import com.bea.al.core.util.AlerEndpointConstants;
import com.bea.al.sam.sb26adapter.Activator;
import com.bea.alsb26.runtime.SB26RuntimeActivator;
import com.bea.sync.api.EndpointDescriptor;
import com.bea.sync.api.MetadataEndpoint;
import com.bea.sync.api.ProductEndpoint;
import com.bea.sync.model.SyncModel;
import com.bea.sync.read.ModelIdentifier;
import com.bea.workshop.common.util.StringUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * sync endpoint for the AquaLogic Service Bus
 */
public class SB25SyncEndpoint extends AbstractSyncEndpoint 
{
  private static final String PATCH_PROFILE_SEPARATOR = ",";
  private static final String ALL_PATCH_PROFILES_PREF = "com.bea.al.sam.sb26adapter.patch.profiles";
  private static final String PATCH_PROFILE_PREF = "com.bea.al.sam.sb26adapter.patch.profile.current";
  
  public static final String DEFAULT_SERVER_PROTOCOL = "t3://";

  /**
   * Host and port are not read by configureEndpoint; only user, password and URL reach the
   * endpoint.
   */
  @Deprecated
  public static final String SB_PROP_HOST = "connector.alsb.host";
  
  @Deprecated
  public static final String SB_PROP_PORT = "connector.alsb.port";

  public static final String SB_PROP_USER = "connector.alsb.user";

  public static final String SB_PROP_PASSWORD = "connector.alsb.password";
  
  public static final String SB_PROP_URL = "connector.alsb.url";

  /**
   * Loaded by name through the class loader built in register, not from this bundle's own class
   * path.
   */
  private static final String ENDPOINT_CLASS = "com.bea.sync.plugin.alsb26.ALSB26EndpointDescriptor";

  /**
   * {@inheritDoc}
   * 
   * the sb connection details are taken from the given properties
   */
  public MetadataEndpoint createEndPoint(Properties properties, String projectName)
    throws CoreException
  {
    try
    {
      // register runs first because the registry call needs the descriptor. If register fails, its
      // IllegalStateException is caught below and turned into a CoreException like any other
      // error.
      register();
      assert(_endpointDescriptor != null);

      Map<String, Object> map = new HashMap<String, Object>();
      configureEndpoint(map, properties);

      return (ProductEndpoint)AlerEndpointConstants.SyncEndpointRegistry
        .createEndpoint(_endpointDescriptor, map);
    }
    catch (Exception e)
    {
      LoggingService.logException(Activator.getDefault(), e);
      // An exception without a message falls back to toString, so the status carries text.
      String msg = e.getMessage();
      if (msg == null)
        msg = e.toString();
      IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID,0,msg,e);
      throw new CoreException(status);
    }
  }
  
  public SyncModel newSyncModel(Properties properties, String scaDir, Collection<ModelIdentifier> selection)
    throws CoreException 
  {
    // Unlike createEndPoint, this does not call register, so a successful register or
    // createEndPoint call must come first.
    assert(_endpointDescriptor != null);

    try
    {
      Map<String, Object> map = new HashMap<String, Object>();
      configureEndpoint(map, properties);

      ProductEndpoint endpoint = (ProductEndpoint)AlerEndpointConstants.SyncEndpointRegistry
        .createEndpoint(_endpointDescriptor, map);
      assert(selection != null);
      assert(!selection.isEmpty());
      // Only the first identifier of the selection is read; any others are ignored.
      return endpoint.read(selection.iterator().next());
    }
    catch (Exception e)
    {
      LoggingService.logException(Activator.getDefault(), e);
      String msg = e.getMessage();
      if (msg == null)
        msg = e.toString();
      IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID,0,msg,e);
      throw new CoreException(status);
    }
  }

  /**
   * configure the map based on the input properties
   * 
   * @param map the map to be initialized by this call
   * @param properties properties object with propertyname(key) values
   */
  private void configureEndpoint(Map<String, Object> map, Properties properties)
  {
    map.put("user",properties.getProperty(SB_PROP_USER));
    map.put("password",properties.getProperty(SB_PROP_PASSWORD));
    
    String url = properties.getProperty(SB_PROP_URL);
    if ((url != null) && url.endsWith("/"))
      url = url.substring(0,url.length()-1);
      
    map.put("url", url);    
  }
  
  public String getEndpointClass()
  {
    return ENDPOINT_CLASS;
  }

  public boolean supportsProject(IProject project)
  {
    // This endpoint reports no project as supported.
    return false;
  }

  public boolean isInstalled()
  {
    // The product counts as installed when the installation directory lookup for these product,
    // version and component names returns a directory.
    return com.bea.al.lib.Activator.getDefault().getProductInstallationDir("WebLogic Platform","9.2", "AquaLogic Service Bus") != null;
  }

  public void register()
  {
    // The descriptor is built once. If any step fails, the exception is logged and rethrown and
    // the descriptor stays null, so the next call tries again and may prompt for a patch profile
    // again.
    if (_endpointDescriptor == null) {
      try {
        ClassLoader parentLoader = this.getClass().getClassLoader();
        List<URL> urls = new ArrayList<URL>();
        // A chosen patch jar is added first. URLClassLoader searches its URLs in order after
        // asking the parent, so patch classes take precedence over the runtime and sync jars.
        URL patchProfileUrl = getPatchProfileJar();
        if (patchProfileUrl != null)
          urls.add(patchProfileUrl);
        urls.addAll(SB26RuntimeActivator.getDefault().getRuntimeUrls());
        URL url = FileLocator.find(Activator.getDefault().getBundle(),new Path("jars/sync-alsb26.jar"), null);
        assert(url != null);
        // toFileURL turns the bundle entry into a local file URL that URLClassLoader can open.
        url = FileLocator.toFileURL(url);
        urls.add(url);
        
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]),parentLoader);

        Class<?> clazz = loader.loadClass(getEndpointClass());
        _endpointDescriptor = (EndpointDescriptor)clazz.newInstance();
        
        //Register package for endpoint descriptor / endpoint constants
        AlerEndpointConstants.SyncEndpointRegistry.registerEndpoint(_endpointDescriptor);
      }
      catch (Exception e) {
        LoggingService.logException(Activator.getDefault(), e);
        throw new IllegalStateException(e);
      }
    }
  }

  private URL getPatchProfileJar()
  {
    // A one-element array lets the Runnable run under syncExec hand its result back through a
    // final local.
    final URL[] patchProfileJarRef = new URL[] { null };
    final List<String> profiles = PatchProfileSelectionDialog.getPatchProfiles(PatchProfileSelectionDialog.WlsPatchInfo.VERSION_9_2,
      "WebLogic Platform","9.2","AquaLogic Service Bus");

    // With no profiles found, nothing is prompted or stored, and null is returned, so no patch jar
    // is used.
    if (profiles != null && profiles.size() > 0)
    {
      boolean launchDlg = false;
      final String curProfile = Activator.getDefault().getPluginPreferences().getString(PATCH_PROFILE_PREF);
      if (StringUtil.isEmpty(curProfile))
      {
        // first time we ever call, so prompt for profile selection
        launchDlg = true;
      }
      else if (profiles.contains(curProfile))
      {
        // if there are new profiles available, prompt for profile selection
        final String allProfiles = Activator.getDefault().getPluginPreferences().getString(ALL_PATCH_PROFILES_PREF);
        // An empty stored list splits into one empty entry, so every current profile counts as
        // new. For example, stored a,b against current a,b,c makes c new and opens the dialog.
        final String[] persistedProfiles = allProfiles.split(PATCH_PROFILE_SEPARATOR);
        for (String profile : profiles)
        {
          boolean newProfile = true;
          for (String pp : persistedProfiles)
          {
            if (pp.equals(profile))
            {
              newProfile = false;
              break;
            }
          }
          if (newProfile)
          {
            launchDlg = true;
            break;
          }
        }
      }
      else
      {
        // current profile no longer valid, so prompt for profile selection
        launchDlg = true;
      }

      // When the dialog is not opened, a stored profile, if any, is reused.
      if (launchDlg && Display.getDefault() != null)
      {
        // syncExec runs the dialog on the UI thread and blocks until it closes, so the holder is
        // filled before this method returns.
        Display.getDefault().syncExec(new Runnable()
        {
          public void run()
          {
            PatchProfileSelectionDialog dlg = new PatchProfileSelectionDialog(profiles,curProfile);                
            dlg.create();
            // Cancelling, or choosing nothing, leaves the preference unchanged and the returned
            // URL null.
            if (dlg.open() == Window.OK)
            {
              String newProfile = dlg.getSelectedProfile();
              if (!StringUtil.isEmpty(newProfile))
              {
                Activator.getDefault().getPluginPreferences().setValue(PATCH_PROFILE_PREF, newProfile);
                patchProfileJarRef[0] = PatchProfileSelectionDialog.getURLForPatchProfile(PatchProfileSelectionDialog.WlsPatchInfo.VERSION_9_2,
                  "WebLogic Platform","9.2","AquaLogic Service Bus",
                  newProfile);
              }
            }
          }
        });
      }
      else if (!StringUtil.isEmpty(curProfile))
      {
        // reuse current profile
        patchProfileJarRef[0] = PatchProfileSelectionDialog.getURLForPatchProfile(PatchProfileSelectionDialog.WlsPatchInfo.VERSION_9_2,
          "WebLogic Platform","9.2","AquaLogic Service Bus",
          curProfile);
      }
      
      // The current list is stored whatever the dialog outcome, so profiles seen now are not
      // treated as new on the next call.
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < profiles.size(); i++)
      {
        if (i > 0)
          sb.append(PATCH_PROFILE_SEPARATOR);
        sb.append(profiles.get(i));
      }
      Activator.getDefault().getPluginPreferences().setValue(ALL_PATCH_PROFILES_PREF, sb.toString());
    }
  
    return patchProfileJarRef[0];
  }
}
