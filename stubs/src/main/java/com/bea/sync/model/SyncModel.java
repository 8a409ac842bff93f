// Stand-in for the sync library's model: its identifier and its resources, name to text.
package com.bea.sync.model;

import java.util.Map;

import com.bea.sync.read.ModelIdentifier;

public class SyncModel
{
  private ModelIdentifier _id;
  private Map<String, String> _resources;

  public SyncModel(ModelIdentifier id, Map<String, String> resources)
  {
    _id = id;
    _resources = resources;
  }

  public Map<String, String> getResources()
  {
    return _resources;
  }
}
