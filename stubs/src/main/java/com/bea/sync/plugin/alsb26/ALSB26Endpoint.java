// Stand-in for the endpoint of jars/sync-alsb26.jar: the t3:// URL's host and port are taken as
// HTTP, with the user and password sent on each request.
package com.bea.sync.plugin.alsb26;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.bea.sync.api.ProductEndpoint;
import com.bea.sync.model.SyncModel;
import com.bea.sync.read.ModelIdentifier;

class ALSB26Endpoint implements ProductEndpoint
{
  private URI _server;
  private String _auth;

  ALSB26Endpoint(String url, String user, String password) throws Exception
  {
    _server = new URI(url);
    // a server URL is a host and a port alone
    if (_server.getPort() < 0 || !"".equals(_server.getRawPath()))
      throw new IllegalArgumentException("not a server URL: " + url);
    _auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    // asked once here, so that wrong credentials fail at creation as a login does
    getModels();
  }

  public List<ModelIdentifier> getModels() throws Exception
  {
    return get("/").lines().map(ModelIdentifier::new).toList();
  }

  public SyncModel read(ModelIdentifier id) throws Exception
  {
    Map<String, String> resources = new TreeMap<String, String>();
    for (String name : get("/" + id.getName()).lines().toList())
      resources.put(name, get("/" + id.getName() + "/" + name));
    return new SyncModel(id, resources);
  }

  private String get(String path) throws Exception
  {
    URI uri = new URI("http", null, _server.getHost(), _server.getPort(), path, null, null);
    HttpURLConnection connection = (HttpURLConnection)uri.toURL().openConnection();
    connection.setRequestProperty("Authorization", _auth);
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
      throw new IOException(new String(connection.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
    return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }
}
