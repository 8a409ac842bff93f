// Stand-in for the host's sync wizard: shows the page of the contributed endpoint, and on Finish
// reads the selected model through that endpoint and prints its resources.
package com.bea.al.core.wizard;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

import com.bea.al.core.AbstractSyncEndpoint;
import com.bea.sync.model.SyncModel;

public class SyncWizard extends Wizard
{
  private AbstractSyncEndpoint _endpoint;
  private CandidateSelectionPage _page;

  public SyncWizard() throws CoreException
  {
    IConfigurationElement element = Platform.getExtensionRegistry().getConfigurationElementsFor("com.bea.al.core.syncEndpoints")[0];
    _endpoint = (AbstractSyncEndpoint)element.createExecutableExtension("class");
    _page = (CandidateSelectionPage)element.createExecutableExtension("page");
    _page._endpoint = _endpoint;
  }

  public static void main(String[] args) throws CoreException
  {
    // the wizard's and the page's images need a display on this thread
    Display.getDefault();
    SyncWizard wizard = new SyncWizard();
    System.out.println("installed: " + wizard._endpoint.isInstalled());
    new WizardDialog(null, wizard).open();
    // the workbench saves the dialog settings of its plug-ins when it shuts down
    PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(wizard._page.getClass())).saveDialogSettings();
  }

  public void addPages()
  {
    addPage(_page);
  }

  public boolean performFinish()
  {
    try
    {
      SyncModel model = _endpoint.newSyncModel(_page._properties, null, _page.getSelectedCandidates());
      for (Map.Entry<String, String> resource : model.getResources().entrySet())
        System.out.println(resource.getKey() + ": " + resource.getValue());
      return true;
    }
    catch (CoreException e)
    {
      _page.setErrorMessage(e.getMessage());
      return false;
    }
  }
}
