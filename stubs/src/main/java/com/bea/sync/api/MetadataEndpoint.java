// Stand-in for the sync library's metadata endpoint.
package com.bea.sync.api;

import java.util.List;

import com.bea.sync.read.ModelIdentifier;

public interface MetadataEndpoint
{
  /** the models that the server holds */
  List<ModelIdentifier> getModels() throws Exception;
}
