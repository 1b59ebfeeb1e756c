/*
 * Checks whether an HTTP endpoint answers by sending a GET to the URL with ?ping=ping appended.
 * isAlive uses HttpURLConnection and accepts any 200 reply, while isBizi uses Commons HttpClient
 * and also rejects a body that starts with <HTML>. Both return false on failure and print the
 * reason to standard output.
 */
package n38i.exe;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public final class N38PingURL {
	
  public static boolean isAlive (String url)
  {
    HttpURLConnection con = null;

	  try {
	    // The query string is appended as is, so a url that already has a query ends up with a
	    // second question mark.
	    con = (HttpURLConnection) new URL (url + "?ping=ping").openConnection();
	    // The same 5000 ms connect and read timeouts as isBizi.
	    con.setConnectTimeout (5000);
	    con.setReadTimeout (5000);
	
	    if (con.getResponseCode () != HttpURLConnection.HTTP_OK) {
              return false;
	    } else {
              return true;
	    }
	  } catch (Exception e) {
		  System.out.println ("N38PingURL.isAlive () No ha podido conectar con '" + url  +"' debido a -> "+ e.getMessage ());
		  return false;
	  } finally {
		  if ( con != null)
			  con.disconnect ();
		  con = null;
	  }

  }


	
  public static boolean isBizi (String url)
  {

    HttpClient conexion = null;
    GetMethod get = null;

	  try {

       	  conexion = new HttpClient ();
          get = new GetMethod (url + "?ping=ping");
          conexion.setTimeout (5000);
          conexion.setConnectionTimeout (5000);
          conexion.executeMethod (get);

       	  String textoRespuesta = get.getResponseBodyAsString ();
       	  int codigoEstado = get.getStatusCode ();

	    // The prefix test is case-sensitive: a 200 reply whose body begins <HTML> counts as down,
	    // while one that begins <html> or with plain text counts as up.
	    if ( codigoEstado == org.apache.commons.httpclient.HttpStatus.SC_OK  && !textoRespuesta.startsWith ("<HTML>"))
            {
            return true;
	    } else {
              System.out.println  ("No esta activo -- " + url  );
	      System.out.println  ("textoRespuesta -> " + textoRespuesta  );
              System.out.println  ("get.getStatusCode () -> " + codigoEstado);
	      System.out.println  ("get.getStatusLine () -> " + get.getStatusLine ());
	      System.out.println  ("get.getStatusText () -> " + get.getStatusText ());
              return false;
	    }
	  } catch (Exception e) {
		  System.out.println ("No ha podido conectar con '" + url  +"' debido a -> "+ e.getMessage ());
		  return false;
	  } finally {
              // releaseConnection hands the connection back to HttpClient whether the request
              // succeeded or failed.
              if ( get != null)
		      get.releaseConnection ();
              get = null;
	      conexion = null;
	  }

  }

}
