/*
 * Loads certification authority entries from an in-memory UnboundID directory through
 * N38CargadorCRLs, and checks the returned map and the log lines. directorio imports
 * stubs/directorio.ldif under o=example and listens on the given port, where 0 means any free
 * port. The first test connects its own anonymous LDAPConnection. The second test runs main twice:
 * once with the directory up, and once after shutting it down so that main's connection fails.
 */
package n38i.exe.pki.crls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import n38i.exe.N38Constantes;
import netscape.ldap.LDAPConnection;

class N38CargadorCRLsTest
{
	/**
	 * The two authority DNs in the form X500Principal.getName() returns, which is how the map is
	 * keyed and how getRevocador reports them.
	 */
	private static final String RAIZ = "CN=N38 CA Raiz,O=example";
	private static final String SUBORDINADA = "CN=N38 CA Subordinada,O=example";

	@TempDir
	Path directorio;

	@BeforeEach
	void ficheroLog()
	{
		N38Constantes.n38FicheroLog = directorio.resolve("n38i.log").toString();
	}

	/** The directory's stand-in as its tool starts it: stubs/directorio.ldif, no schema check. */
	private static InMemoryDirectoryServer directorio(int puerto) throws Exception
	{
		InMemoryDirectoryServerConfig configuracion = new InMemoryDirectoryServerConfig("o=example");
		configuracion.setSchema(null);
		configuracion.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", puerto));
		InMemoryDirectoryServer servidor = new InMemoryDirectoryServer(configuracion);
		// Passing true clears the base before loading; the LDIF path is resolved from the working
		// directory.
		servidor.importFromLDIF(true, "stubs/directorio.ldif");
		servidor.startListening();
		return servidor;
	}

	@Test
	void obtenerCRLsDevuelveUnaAutoridadPorSubject() throws Exception
	{
		InMemoryDirectoryServer servidor = directorio(0);
		try
		{
			LDAPConnection conexion = new LDAPConnection();
			conexion.connect("127.0.0.1", servidor.getListenPort(), null, null);
			HashMap autoridades = new N38CargadorCRLs("o=example").obtenerCRLs(conexion);
			// The map is keyed by subject DN, with one entry for each authority in the LDIF.
			assertEquals(2, autoridades.size());
			// Each authority's revocation list is expected to be issued under its own subject
			// name.
			assertEquals(RAIZ, ((N38ElementoCRLChain) autoridades.get(RAIZ)).getRevocador());
			assertEquals(SUBORDINADA, ((N38ElementoCRLChain) autoridades.get(SUBORDINADA)).getRevocador());
			assertTrue(Files.readString(Path.of(N38Constantes.n38FicheroLog)).contains("Revocador en N38CargadorCRLs -> " + SUBORDINADA));

			servidor.add("dn: ou=vacia,o=example", "objectClass: organizationalUnit", "ou: vacia");
			// A base with no authority entries must give an empty map rather than an error.
			assertTrue(new N38CargadorCRLs("ou=vacia,o=example").obtenerCRLs(conexion).isEmpty());
		}
		finally
		{
			servidor.shutDown(true);
		}
	}

	/** main names ldap.example:590; the surefire JVM takes stubs/hosts, and port 590 needs root. */
	@Test
	void elComandoRegistraCadaAutoridadOLaExcepcion() throws Exception
	{
		InMemoryDirectoryServer servidor = directorio(590);
		try
		{
			N38CargadorCRLs.main(new String[0]);
		}
		finally
		{
			servidor.shutDown(true);
		}
		String log = Files.readString(Path.of(N38Constantes.n38FicheroLog));
		// With the directory up, main is expected to log exactly six issuer lines and the count of
		// two loaded elements.
		assertEquals(6, log.split("Revocador en N38CargadorCRLs -> ").length - 1, log);
		assertTrue(log.contains("Ha cargado Elemento en la lista -> 2"), log);

		// With the server shut down, main must log the connection exception rather than throw it.
		N38CargadorCRLs.main(new String[0]);
		assertTrue(Files.readString(Path.of(N38Constantes.n38FicheroLog)).contains("EXCEPCION -> failed to connect to server ldap.example:590"));
	}
}
