// Stand-in for the host's candidate page: the endpoint's top control, a Get-candidates button and
// the list of the models that the endpoint finds.
package com.bea.al.core.wizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import com.bea.al.core.AbstractSyncEndpoint;
import com.bea.sync.read.ModelIdentifier;

public abstract class CandidateSelectionPage extends WizardPage
{
  protected Properties _properties = new Properties();
  // handed in by the host's wizard
  AbstractSyncEndpoint _endpoint;
  private Button _candidatesButton;
  private org.eclipse.swt.widgets.List _candidateList;
  private List<ModelIdentifier> _candidates;

  protected CandidateSelectionPage()
  {
    super("candidates");
  }

  public abstract void createTopControl(Composite parent);

  public void createControl(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    createTopControl(composite);
    _candidatesButton = new Button(composite, SWT.PUSH);
    _candidatesButton.setText("Get candidates");
    _candidatesButton.addListener(SWT.Selection, e -> populateCandidates());
    _candidateList = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.MULTI);
    _candidateList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    _candidateList.addListener(SWT.Selection, e -> validatePage());
    setControl(composite);
    validatePage();
  }

  protected GridLayout initGridLayout(GridLayout layout, boolean margins)
  {
    if (!margins)
    {
      layout.marginWidth = 0;
      layout.marginHeight = 0;
    }
    return layout;
  }

  protected void enableCandidatesButton(boolean enable)
  {
    _candidatesButton.setEnabled(enable);
  }

  protected void validatePage()
  {
    setErrorMessage(null);
    setPageComplete(_candidateList.getSelectionCount() > 0);
  }

  protected void populateCandidates()
  {
    _candidateList.removeAll();
    try
    {
      _candidates = _endpoint.createEndPoint(_properties, null).getModels();
      for (ModelIdentifier id : _candidates)
        _candidateList.add(id.getName());
      setErrorMessage(null);
    }
    catch (Exception e)
    {
      setErrorMessage(e.getMessage());
    }
    setPageComplete(false);
  }

  public List<ModelIdentifier> getSelectedCandidates()
  {
    List<ModelIdentifier> selected = new ArrayList<ModelIdentifier>();
    for (int i : _candidateList.getSelectionIndices())
      selected.add(_candidates.get(i));
    return selected;
  }
}
