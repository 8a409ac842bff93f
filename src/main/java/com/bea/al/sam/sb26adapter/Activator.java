/*
 * Plug-in activator that keeps one shared instance for static access and fills the plug-in's image
 * registry from the Images enum. The constructor records the instance and stop clears it, so
 * getDefault returns null outside that span. Each enum constant uses its icon path both to load
 * its image and as its registry key, so lookups use the same key.
 */
package com.bea.al.sam.sb26adapter;

import com.bea.workshop.common.util.logging.LoggingService;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin 
{
  public static final String ICON_DIR = "icons/";
  public static final String ALSB_PROJECT_ICON_NAME = ICON_DIR+"alsb-setting-wiz.gif";
  
  public static final String PLUGIN_ID = "com.bea.al.sam.sb26adapter";

	//The shared instance.
	private static Activator plugin;
	
	/**
	 * The constructor.
	 */
	public Activator() 
  {
		super();
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) 
    throws Exception 
  {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) 
    throws Exception 
  {
		// Cleared before super.stop, so callers of getDefault see null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() 
  {
		return plugin;
	}
  
  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("synthetic-access")
  @Override
  protected void initializeImageRegistry(ImageRegistry reg) 
  {
    // AbstractUIPlugin calls this lazily on the first getImageRegistry, so calling getImage on any
    // constant triggers registration.
    for (Images img : Images.values())
      img.init(reg);
  }
  
  public enum Images
  {
    ALSB_PROJECT_IMAGE(ALSB_PROJECT_ICON_NAME)
    ;

    private String _key;

    Images(String key)
    {
      _key = key;
    }

    /**
     * A missing icon file only logs a warning and leaves the key unregistered, so getImage and
     * getImageDescriptor then return null for it.
     */
    private void init(ImageRegistry reg)
    {
      ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, _key);
      if (desc == null) {
        LoggingService.logWarning("Loading ALSB Images", "ERROR LOADING IMAGE " + _key);
      }
      else {
        reg.put(_key, desc);
      }
    }

    public Image getImage()
    {
      return getDefault().getImageRegistry().get(_key);
    }

    public ImageDescriptor getImageDescriptor()
    {
      return getDefault().getImageRegistry().getDescriptor(_key);
    }
  }
}
