// Stand-in for the host's sync endpoint base class: what the host calls on an endpoint.
package com.bea.al.core;

import java.util.Collection;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

import com.bea.sync.api.EndpointDescriptor;
import com.bea.sync.api.MetadataEndpoint;
import com.bea.sync.model.SyncModel;
import com.bea.sync.read.ModelIdentifier;

public abstract class AbstractSyncEndpoint
{
  protected EndpointDescriptor _endpointDescriptor;

  public abstract MetadataEndpoint createEndPoint(Properties properties, String projectName) throws CoreException;

  public abstract SyncModel newSyncModel(Properties properties, String scaDir, Collection<ModelIdentifier> selection)
    throws CoreException;

  public abstract boolean isInstalled();
}
