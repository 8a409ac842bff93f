/*
 * Wizard page that collects a service bus server URL, user and password, seeds them from stored
 * dialog settings and passes them to the candidate search in the base class. The constructor
 * decrypts saved values into the shared properties, and createTopControl builds the three fields
 * from those properties. Each edit reruns validatePage. populateCandidates copies the field text
 * back into the properties, saves it encrypted and then lets the base class search, so the
 * endpoint sees the values as typed.
 */
package com.bea.al.sam.sb26adapter.connector;

import com.bea.al.common.util.EncryptUtil;
import com.bea.al.core.wizard.CandidateSelectionPage;
import com.bea.al.sam.sb26adapter.Activator;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SBCandidateWizardPage extends CandidateSelectionPage
{
  private static final String ALSB_HOST = Activator.PLUGIN_ID+".connector.alsb.host";
  private static final String ALSB_PORT = Activator.PLUGIN_ID+".connector.alsb.port";
  private static final String ALSB_USER = Activator.PLUGIN_ID+".connector.alsb.user";
  private static final String ALSB_PASSWORD = Activator.PLUGIN_ID+".connector.alsb.password";
  private static final String ALSB_URL = Activator.PLUGIN_ID+".connector.alsb.url";

  private Text _url;
  private Text _user;
  private Text _password;

  private static ResourceLoader _resourceLoader = new ResourceLoader(SBCandidateWizardPage.class);

  public SBCandidateWizardPage()
  {
    super();
    // setup page info and icon
    setTitle(_resourceLoader.resource("title"));
    setDescription(_resourceLoader.resource("description"));
    setImageDescriptor(Activator.Images.ALSB_PROJECT_IMAGE.getImageDescriptor());
    
    _properties.put("repoprovider.file.root", "");

    // the stored settings are kept encrypted
    String url = EncryptUtil.decrypt(Activator.getDefault().getDialogSettings().get(ALSB_URL));

    // Host and port are only read here to build a default URL; populateCandidates never writes
    // them back.
    String host = EncryptUtil.decrypt(Activator.getDefault().getDialogSettings().get(ALSB_HOST));
    String port = EncryptUtil.decrypt(Activator.getDefault().getDialogSettings().get(ALSB_PORT));
    String user = EncryptUtil.decrypt(Activator.getDefault().getDialogSettings().get(ALSB_USER));
    String pw = EncryptUtil.decrypt(Activator.getDefault().getDialogSettings().get(ALSB_PASSWORD));
    // defaults when nothing has been stored yet
    if ((host == null) && (port == null) && (user == null) && (pw == null)) {
      host = "localhost";
      port = "7021";
      user = "weblogic";
      pw = "weblogic";
    }
    
    if (StringUtil.isEmpty(url))
      url = SB25SyncEndpoint.DEFAULT_SERVER_PROTOCOL+host+":"+port;
    
    // Nulls are replaced with empty strings because the text fields below are filled straight from
    // these properties, and SWT Text.setText rejects null.
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_URL, url != null ? url : "");
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_USER, user != null ? user : "");
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_PASSWORD, pw != null ? pw : "");
  }
  
  public boolean requiresSamProject()
  {
    return true;
  }
  
  public void createTopControl(Composite parent)
  {
    Label l;
    GridData gd;
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setFont(parent.getFont());
    // Two columns: a label on the left and its field on the right.
    composite.setLayout(initGridLayout(new GridLayout(2, false), false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    l = new Label(composite, SWT.RIGHT);
    l.setText(_resourceLoader.resource("server-prompt"));

    _url = new Text(composite, SWT.BORDER);
    gd = new GridData();
    gd.widthHint = 200;
    gd.horizontalAlignment = SWT.BEGINNING;
    _url.setLayoutData(gd);
    // Each field's text is set before its listener is attached, so validatePage does not run while
    // later fields are still unbuilt.
    _url.setText(_properties.getProperty(SB25SyncEndpoint.SB_PROP_URL));
    _url.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e)
      {
        validatePage();
      }
    });

    // An empty label fills the left column so the example URL text lines up under the URL field.
    l = new Label(composite, SWT.NONE);
    l = new Label(composite, SWT.NONE);
    l.setText(_resourceLoader.resource("example-server-url"));
    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    gd.widthHint = 200;
    l.setLayoutData(gd);

    l = new Label(composite, SWT.RIGHT);
    l.setText(_resourceLoader.resource("user"));

    _user = new Text(composite, SWT.BORDER);
    gd = new GridData();
    gd.widthHint = 200;
    gd.horizontalAlignment = SWT.BEGINNING;
    _user.setLayoutData(gd);
    _user.setText(_properties.getProperty(SB25SyncEndpoint.SB_PROP_USER));
    _user.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e)
      {
        validatePage();
      }
    });

    l = new Label(composite, SWT.NONE);
    l.setText(_resourceLoader.resource("password"));

    _password = new Text(composite, SWT.BORDER | SWT.PASSWORD);
    _password.setText(_properties.getProperty(SB25SyncEndpoint.SB_PROP_PASSWORD));
    gd = new GridData();
    gd.horizontalAlignment = SWT.BEGINNING;
    gd.widthHint = 200;
    _password.setLayoutData(gd);
    _password.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e)
      {
        validatePage();
      }
    });
  }

  protected void validatePage()
  {
    boolean valid = true;
    String errorMessage = null;

    // Any empty field marks the page incomplete with no message. Only a URL that java.net.URI
    // cannot parse, such as one containing a space, gets an error message.
    String url = _url.getText();
    if (url.length() == 0)
    {
      valid = false;
    }
    else if (_user.getText().length() == 0)
    {
      valid = false;
    }
    else if (_password.getText().length() == 0)
    {
      valid = false;
    }
    else
    {
      try
      {
        new URI(url);
      }
      catch (URISyntaxException e)
      {
        valid = false;
        errorMessage = _resourceLoader.resource("invalid-server-error-msg");
      }
    }

    // The candidates button follows the same validity, and passing a null message to
    // setErrorMessage clears an earlier one.
    enableCandidatesButton(valid);
    if (!valid)
    {
      setPageComplete(false);
      setErrorMessage(errorMessage);
    }
    else
    {
      // Once the fields pass, the base class validation decides whether the page is complete.
      super.validatePage();
    }
  }
  
  @Override
  protected void populateCandidates()
  {
    // Field text is copied into the properties before super.populateCandidates, so the search uses
    // what is on screen rather than the values loaded at construction.
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_URL, _url.getText());
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_USER, _user.getText());
    _properties.setProperty(SB25SyncEndpoint.SB_PROP_PASSWORD, _password.getText());

    // the stored settings are kept encrypted
    Activator.getDefault().getDialogSettings().put(ALSB_URL, EncryptUtil.encrypt(_url.getText()));
    Activator.getDefault().getDialogSettings().put(ALSB_USER, EncryptUtil.encrypt(_user.getText()));
    Activator.getDefault().getDialogSettings().put(ALSB_PASSWORD, EncryptUtil.encrypt(_password.getText()));

    super.populateCandidates();
  }
}
