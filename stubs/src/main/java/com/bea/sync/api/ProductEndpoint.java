// Stand-in for the sync library's product endpoint.
package com.bea.sync.api;

import com.bea.sync.model.SyncModel;
import com.bea.sync.read.ModelIdentifier;

public interface ProductEndpoint extends MetadataEndpoint
{
  SyncModel read(ModelIdentifier id) throws Exception;
}
