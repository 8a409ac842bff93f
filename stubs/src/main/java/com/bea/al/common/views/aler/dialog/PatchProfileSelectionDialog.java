// Stand-in for the host's patch profile dialog: the profiles are the folders of the installation's
// patch_profiles folder, each holding its jar.
package com.bea.al.common.views.aler.dialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.bea.al.lib.Activator;

public class PatchProfileSelectionDialog extends Dialog
{
  public enum WlsPatchInfo
  {
    VERSION_9_2
  }

  private List<String> _profiles;
  private String _selected;
  private org.eclipse.swt.widgets.List _list;

  public PatchProfileSelectionDialog(List<String> profiles, String current)
  {
    super((Shell)null);
    _profiles = profiles;
    _selected = current;
  }

  private static File profilesDir(String platform, String version, String product)
  {
    File dir = Activator.getDefault().getProductInstallationDir(platform, version, product);
    return dir == null ? null : new File(dir, "patch_profiles");
  }

  public static List<String> getPatchProfiles(WlsPatchInfo info, String platform, String version, String product)
  {
    File dir = profilesDir(platform, version, product);
    String[] names = dir == null ? null : dir.list((d, n) -> new File(d, n).isDirectory());
    if (names == null)
      return new ArrayList<String>();
    Arrays.sort(names);
    return new ArrayList<String>(Arrays.asList(names));
  }

  public static URL getURLForPatchProfile(WlsPatchInfo info, String platform, String version, String product, String profile)
  {
    File[] jars = new File(profilesDir(platform, version, product), profile).listFiles((d, n) -> n.endsWith(".jar"));
    try
    {
      return jars == null || jars.length == 0 ? null : jars[0].toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite)super.createDialogArea(parent);
    getShell().setText("Patch profile");
    _list = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.SINGLE);
    _list.setItems(_profiles.toArray(new String[0]));
    _list.select(_profiles.indexOf(_selected));
    return composite;
  }

  protected void okPressed()
  {
    _selected = _list.getSelectionCount() > 0 ? _list.getSelection()[0] : null;
    super.okPressed();
  }

  public String getSelectedProfile()
  {
    return _selected;
  }
}
