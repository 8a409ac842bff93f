// One test a job, then the error paths that the jobs rest on; PluginTest runs them in name order
// (j3 and j8 need the fresh workspace of a clean build) through the plug-in's bundle.
package com.bea.al.sam.sb26adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.bea.al.common.util.EncryptUtil;
import com.bea.al.common.views.aler.dialog.PatchProfileSelectionDialog;
import com.bea.al.core.wizard.SyncWizard;
import com.bea.al.sam.sb26adapter.connector.SB25SyncEndpoint;
import com.bea.al.sam.sb26adapter.connector.SBCandidateWizardPage;
import com.bea.sync.read.ModelIdentifier;

import stubs.SBServer;

/**
 * The jobs share static state across the run: the server started by url(), the files under
 * target/install and target/models, the install.root property and the plug-in's stored settings.
 * Each job may therefore see what an earlier one left. Names are compared as strings, so a job
 * named j10 would run between j1 and j2.
 */
public class Jobs
{
  /**
   * Joined with '/' under install.root, this names the product folder ROOT/WebLogic
   * Platform/9.2/AquaLogic Service Bus, the same path that the installation lookup builds from
   * platform, version and product.
   */
  private static final String PRODUCT = "WebLogic Platform/9.2/AquaLogic Service Bus";
  /**
   * Null until url() first starts the server; after that every job reuses the same server and
   * port, and nothing here stops it.
   */
  private static String _url;
  private static final File ROOT = new File("target/install").getAbsoluteFile();

  public static void j1StartAndStop() throws Exception
  {
    // Stopping must clear Activator.getDefault(), and starting must set it again for the same
    // bundle object. FrameworkUtil finds a bundle here only because PluginTest loads Activator
    // through the plug-in's bundle. The bundle is started again at the end so that the later jobs
    // find the plug-in active.
    Bundle bundle = FrameworkUtil.getBundle(Activator.class);
    assertSame(bundle, Activator.getDefault().getBundle());
    bundle.stop();
    assertNull(Activator.getDefault());
    bundle.start();
    assertSame(bundle, Activator.getDefault().getBundle());
  }

  public static void j2WizardIcon()
  {
    // The image is made on demand, and SWT images need a display on this thread.
    Display.getDefault();
    assertNotNull(Activator.Images.ALSB_PROJECT_IMAGE.getImage());
    assertNotNull(Activator.Images.ALSB_PROJECT_IMAGE.getImageDescriptor());
  }

  public static void j3PageFilledWithDefaults() throws Exception
  {
    // The three text fields in creation order are URL, user and password. Only the defaults are
    // seen because j5, which runs later, stores a URL that every later page shows.
    SBCandidateWizardPage page = page();
    assertEquals("Service Bus Server", page.getTitle());
    assertEquals(java.util.List.of("t3://localhost:7021", "weblogic", "weblogic"), find(page, Text.class).stream().map(Text::getText).toList());
  }

  public static void j4PageChecks() throws Exception
  {
    SBCandidateWizardPage page = page();
    // This is taken to be Get candidates, the first Button in depth-first order, so the endpoint's
    // own controls must hold no button ahead of it.
    Button candidates = find(page, Button.class).get(0);
    // Emptying any one field must disable both Finish and the button, yet show no error. The text
    // is put back so that the next pass starts from a valid page.
    for (Text field : find(page, Text.class))
    {
      String text = field.getText();
      field.setText("");
      assertFalse(page.isPageComplete() || candidates.getEnabled());
      assertNull(page.getErrorMessage());
      field.setText(text);
    }
    Text url = find(page, Text.class).get(0);
    // The space in the host name makes the URL invalid, and unlike an empty field this shows an
    // error.
    url.setText("t3://local host:7021");
    assertEquals("The server URL is not a valid URL.", page.getErrorMessage());
    assertFalse(candidates.getEnabled());
    url.setText("t3://localhost:7021");
    assertNull(page.getErrorMessage());
    assertTrue(candidates.getEnabled());
  }

  public static void j5GetCandidates() throws Exception
  {
    SBCandidateWizardPage page = page();
    // the trailing '/' is cut before the URL reaches the endpoint
    find(page, Text.class).get(0).setText(url() + "/");
    // notifyListeners runs the Selection listener at once on this thread, so the list is filled
    // when it returns, with no event loop.
    find(page, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
    // The server lists model folders sorted by name, so billing comes before orders whatever order
    // url() made them in.
    assertArrayEquals(new String[] { "billing", "orders" }, find(page, List.class).get(0).getItems());
    // The URL is stored encrypted under this key. The stored text differs from the typed one but
    // decrypts to it with the slash kept, so the cut applies only to what the endpoint gets, and a
    // new page shows the slash again.
    String stored = Activator.getDefault().getDialogSettings().get(Activator.PLUGIN_ID + ".connector.alsb.url");
    assertNotEquals(url() + "/", stored);
    assertEquals(url() + "/", EncryptUtil.decrypt(stored));
    assertEquals(url() + "/", find(page(), Text.class).get(0).getText());
  }

  public static void j6CreateEndpointAndRefusedPassword() throws Exception
  {
    SB25SyncEndpoint endpoint = new SB25SyncEndpoint();
    // url() made two model folders, orders and billing. With a wrong password the server answers
    // 401 with the text checked below, and the endpoint must pass that text up as the
    // CoreException's message.
    assertEquals(2, endpoint.createEndPoint(properties("weblogic"), null).getModels().size());
    CoreException e = assertThrows(CoreException.class, () -> endpoint.createEndPoint(properties("wrong"), null));
    assertEquals("invalid user or password", e.getMessage());
  }

  public static void j7ReadFirstSelectedModel() throws Exception
  {
    SB25SyncEndpoint endpoint = new SB25SyncEndpoint();
    // register() must come first, because the registry refuses to create an endpoint for a
    // descriptor that was never registered.
    endpoint.register();
    java.util.List<ModelIdentifier> selection = java.util.List.of(new ModelIdentifier("orders"), new ModelIdentifier("billing"));
    // Only the first model of the selection is read: here orders, not billing, which comes first
    // on the server. orders holds the single resource proxy.xml that url() wrote, while the empty
    // billing would give an empty map.
    assertEquals(Map.of("proxy.xml", "<proxy/>"), endpoint.newSyncModel(properties("weblogic"), null, selection).getResources());
  }

  public static void j8PatchProfileAskedOnceThenReused() throws Exception
  {
    System.setProperty("install.root", ROOT.getPath());
    // The profiles are the subfolders of patch_profiles under the product folder, each with a jar.
    // The files persist between runs, and mkdirs and createNewFile leave existing ones alone.
    for (String profile : new String[] { "p1", "p2" })
    {
      File jar = new File(ROOT, PRODUCT + "/patch_profiles/" + profile + "/patch.jar");
      jar.getParentFile().mkdirs();
      jar.createNewFile();
    }
    // The answer is queued before register() so that it runs from the event loop of the profile
    // dialog, if register() opens one. The dialog lists p1 and p2 sorted, and index 1 picks p2.
    boolean[] asked = answerProfileDialog();
    new SB25SyncEndpoint().register();
    assertTrue(asked[0]);
    // The chosen profile and the profiles offered, joined with commas, are kept in the plug-in's
    // preferences.
    Preferences preferences = Activator.getDefault().getPluginPreferences();
    assertEquals("p2", preferences.getString("com.bea.al.sam.sb26adapter.patch.profile.current"));
    assertEquals("p1,p2", preferences.getString("com.bea.al.sam.sb26adapter.patch.profiles"));
    // With a profile stored, the second register() must open no dialog.
    asked = answerProfileDialog();
    new SB25SyncEndpoint().register();
    while (Display.getCurrent().readAndDispatch());
    assertFalse(asked[0]);
  }

  public static void j9Installed() throws Exception
  {
    // isInstalled() follows install.root: it is true once the product folder exists under ROOT and
    // false under a folder that does not exist. The property is left pointing at the missing
    // folder; j9 sorts last.
    System.setProperty("install.root", ROOT.getPath());
    new File(ROOT, PRODUCT).mkdirs();
    assertTrue(new SB25SyncEndpoint().isInstalled());
    System.setProperty("install.root", ROOT.getPath() + "/none");
    assertFalse(new SB25SyncEndpoint().isInstalled());
  }

  // the next profile dialog, if one opens, gets the second profile chosen
  private static boolean[] answerProfileDialog()
  {
    // A one-element array serves as the flag, since the lambda cannot assign a local of this
    // method. Display.getCurrent() is null unless an earlier job made the display on this thread,
    // so j8 depends on the jobs before it. JFace sets a window's shell data to the window itself,
    // which is how the dialog's shell is recognised, and its default button is OK.
    boolean[] asked = new boolean[1];
    Display.getCurrent().asyncExec(() -> {
      for (Shell shell : Display.getCurrent().getShells())
        if (shell.getData() instanceof PatchProfileSelectionDialog)
        {
          asked[0] = true;
          // Index 1 of the sorted profiles p1, p2 is p2; pressing OK makes the dialog read that
          // selection.
          find(shell, List.class).get(0).select(1);
          shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        }
    });
    return asked;
  }

  // the page as the host's wizard shows it
  private static SBCandidateWizardPage page() throws Exception
  {
    // create() builds the dialog's shell and the page's controls without opening it or running an
    // event loop, so the page can be driven directly. Each call makes a new wizard and a new page,
    // and the first page is the endpoint's page.
    Display.getDefault();
    SyncWizard wizard = new SyncWizard();
    new WizardDialog(null, wizard).create();
    return (SBCandidateWizardPage)wizard.getPages()[0];
  }

  private static <T> java.util.List<T> find(Object control, Class<T> type)
  {
    // The search is depth first, the control before its children and the children in creation
    // order, so get(0) is the first such widget made. A wizard page is not a widget, so its top
    // control is searched instead, and anything that is not a Composite ends the descent.
    if (control instanceof SBCandidateWizardPage)
      control = ((SBCandidateWizardPage)control).getControl();
    java.util.List<T> found = new ArrayList<T>();
    if (type.isInstance(control))
      found.add(type.cast(control));
    for (Control child : control instanceof Composite ? ((Composite)control).getChildren() : new Control[0])
      found.addAll(find(child, type));
    return found;
  }

  // the server stand-in on a free port with two models, started once
  private static String url() throws Exception
  {
    // Port 0 lets the system pick a free port, which is read back from the bound address; port
    // 54321, say, becomes a t3 URL for localhost on that port. orders gets proxy.xml and billing
    // stays empty. mkdir suffices for billing because mkdirs already made target/models, and a
    // later run overwrites the file.
    if (_url == null)
    {
      File models = new File("target/models");
      new File(models, "orders").mkdirs();
      new File(models, "billing").mkdir();
      Files.writeString(new File(models, "orders/proxy.xml").toPath(), "<proxy/>");
      _url = "t3://localhost:" + SBServer.start(0, models, "weblogic", "weblogic").getAddress().getPort();
    }
    return _url;
  }

  private static Properties properties(String password) throws Exception
  {
    // Each call gives fresh properties for the running server, starting it if needed. Only the
    // server's own password is accepted; any other is refused with 401.
    Properties properties = new Properties();
    properties.setProperty(SB25SyncEndpoint.SB_PROP_URL, url());
    properties.setProperty(SB25SyncEndpoint.SB_PROP_USER, "weblogic");
    properties.setProperty(SB25SyncEndpoint.SB_PROP_PASSWORD, password);
    return properties;
  }
}
