// Stand-in for the service bus server: serves the models of a folder over HTTP to one user.
// Each subfolder is a model and each file in it a resource. Arguments: port folder user password.
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import com.sun.net.httpserver.HttpServer;

public class SBServer
{
  public static HttpServer start(int port, File folder, String user, String password) throws IOException
  {
    String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      File file = new File(folder, exchange.getRequestURI().getPath());
      int status = 200;
      String text = null;
      if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization")))
      {
        status = 401;
        text = "invalid user or password";
      }
      else if (file.isDirectory())
      {
        String[] names = file.list();
        Arrays.sort(names);
        text = String.join("\n", names);
      }
      else if (!file.isFile())
      {
        status = 404;
        text = "not found";
      }
      byte[] body = text != null ? text.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
      exchange.sendResponseHeaders(status, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException
  {
    start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
  }
}
