// Stand-in for the sync library's endpoint descriptor.
package com.bea.sync.api;

import java.util.Map;

public interface EndpointDescriptor
{
  /** makes an endpoint from the map {user, password, url} */
  MetadataEndpoint createEndpoint(Map<String, Object> map) throws Exception;
}
