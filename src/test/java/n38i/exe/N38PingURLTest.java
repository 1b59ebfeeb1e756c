/*
 * Runs N38PingURL against a local JDK HttpServer with three fixed answers, and against ports where
 * nothing answers properly. isAlive is expected to accept any 200 response, while isBizi also
 * rejects a 200 whose body is HTML. Both must send the query ping=ping and return false for a 404
 * and for a refused connection.
 */
package n38i.exe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class N38PingURLTest
{
	private static HttpServer servidor;
	private static String base;
	private static String consulta;

	/**
	 * Each context stores the query of its last request in consulta and sends the body with its
	 * exact length.
	 */
	private static void responder(String ruta, int estado, String cuerpo)
	{
		servidor.createContext(ruta, intercambio -> {
			consulta = intercambio.getRequestURI().getQuery();
			byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
			intercambio.sendResponseHeaders(estado, bytes.length);
			intercambio.getResponseBody().write(bytes);
			intercambio.close();
		});
	}

	@BeforeAll
	static void arrancar() throws Exception
	{
		// Port 0 lets the system pick a free port, which base reads only after the server has
		// started.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		responder("/activo", 200, "pong");
		responder("/falta", 404, "no");
		responder("/html", 200, "<HTML><BODY>error</BODY></HTML>");
		servidor.start();
		base = "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	@AfterAll
	static void parar()
	{
		servidor.stop(0);
	}

	@Test
	void isAliveConUn200()
	{
		// consulta is cleared first, so a query left over from another test cannot make the check
		// pass.
		consulta = null;
		assertTrue(N38PingURL.isAlive(base + "/activo"));
		assertEquals("ping=ping", consulta);
	}

	@Test
	void isBiziConUn200YCuerpoNoHtml()
	{
		consulta = null;
		assertTrue(N38PingURL.isBizi(base + "/activo"));
		assertEquals("ping=ping", consulta);
	}

	@Test
	void otrasRespuestasYSinServidor() throws Exception
	{
		assertFalse(N38PingURL.isAlive(base + "/falta"));
		assertFalse(N38PingURL.isBizi(base + "/falta"));
		// The same HTML body passes isAlive but fails isBizi.
		assertTrue(N38PingURL.isAlive(base + "/html"));
		assertFalse(N38PingURL.isBizi(base + "/html"));
		int puerto;
		// The socket is closed before use, so the port it held is expected to refuse the
		// connection.
		try (java.net.ServerSocket libre = new java.net.ServerSocket(0))
		{
			puerto = libre.getLocalPort();
		}
		assertFalse(N38PingURL.isAlive("http://127.0.0.1:" + puerto + "/activo"));
		assertFalse(N38PingURL.isBizi("http://127.0.0.1:" + puerto + "/activo"));
	}

	@Test
	void isAliveConUnServidorQueNoResponde() throws Exception
	{
		// This socket accepts the connection but never replies. isAlive must give up on its own
		// time-out and return false within the 15 s limit.
		try (ServerSocket mudo = new ServerSocket(0))
		{
			assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(15), () -> N38PingURL.isAlive("http://127.0.0.1:" + mudo.getLocalPort() + "/activo")));
		}
	}
}
