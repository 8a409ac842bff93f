// Stand-in for the endpoint jar jars/sync-alsb26.jar: makes endpoints that talk to the server stand-in.
package com.bea.sync.plugin.alsb26;

import java.util.Map;

import com.bea.sync.api.EndpointDescriptor;
import com.bea.sync.api.MetadataEndpoint;

public class ALSB26EndpointDescriptor implements EndpointDescriptor
{
  public MetadataEndpoint createEndpoint(Map<String, Object> map) throws Exception
  {
    return new ALSB26Endpoint((String)map.get("url"), (String)map.get("user"), (String)map.get("password"));
  }
}
