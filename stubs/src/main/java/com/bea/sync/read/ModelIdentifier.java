// Stand-in for the sync library's model identifier.
package com.bea.sync.read;

public class ModelIdentifier
{
  private String _name;

  public ModelIdentifier(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }
}
