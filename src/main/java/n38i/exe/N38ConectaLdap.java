package n38i.exe;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

/**
 * Opens connections to one LDAP server. A null usuario binds anonymously.
 */
public class N38ConectaLdap
{
	private String servidor = null;
	private String puerto = null;
	private String usuario = null;
	private String clave = null;

	public N38ConectaLdap(String servidor, String puerto, String usuario, String clave)
	{
		this.servidor = servidor;
		this.puerto = puerto;
		this.usuario = usuario;
		this.clave = clave;
	}

	/**
	 * Returns a new connection, connected and bound.
	 */
	public LDAPConnection getConexionLdap() throws LDAPException
	{
		LDAPConnection conexion = new LDAPConnection();
		conexion.connect(servidor, Integer.parseInt(puerto), usuario, clave);
		return conexion;
	}
}
