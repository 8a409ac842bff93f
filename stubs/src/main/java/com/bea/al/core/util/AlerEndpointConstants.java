// Stand-in for the host's endpoint registry.
package com.bea.al.core.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.bea.sync.api.EndpointDescriptor;
import com.bea.sync.api.MetadataEndpoint;

public class AlerEndpointConstants
{
  public static class SyncEndpointRegistry
  {
    private static final Set<EndpointDescriptor> _registered = Collections.synchronizedSet(new HashSet<EndpointDescriptor>());

    public static void registerEndpoint(EndpointDescriptor descriptor)
    {
      _registered.add(descriptor);
    }

    public static MetadataEndpoint createEndpoint(EndpointDescriptor descriptor, Map<String, Object> map) throws Exception
    {
      if (!_registered.contains(descriptor))
        throw new IllegalStateException("endpoint not registered: " + descriptor);
      return descriptor.createEndpoint(map);
    }
  }
}
