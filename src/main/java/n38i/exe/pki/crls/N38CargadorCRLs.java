/*
 * Loads certificate authority entries from an LDAP directory and indexes them by subject. The
 * constructor sets up logging and stores the base DN. obtenerCRLs then runs a subtree search on
 * the caller's connection, wraps each result in an N38ElementoCRLChain and returns them in a map.
 * The connection passed in stays in a field until the next call.
 */
package n38i.exe.pki.crls;

import java.util.HashMap;

import n38i.exe.N38ConectaLdap;
import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class N38CargadorCRLs{



	String baseDNcrls = null;
	LDAPConnection conexionLdap = null;

	// Proporciona soporte de logs.
	private N38LogManager logManager = null;
	private N38InterfaceLog log = null;



	public  N38CargadorCRLs(
			String baseDNcrls){


		logManager= N38LogManager.getInstancia();
		log = N38LogManager.creaLog(this.getClass().getName(), N38Constantes.n38FicheroLog);

		log.getCat(0,"N38CargadorCRLs (baseDN)");

		this.baseDNcrls=baseDNcrls;
		log.getCat(0,"baseDNcrls -> "+this.baseDNcrls );



	}




	public HashMap obtenerCRLs(LDAPConnection conexionLdap) throws LDAPException, N38Excepcion, Exception{


		LDAPSearchResults resultadosBusqueda=null;


		this.conexionLdap	= conexionLdap;

		// Searches the whole subtree below baseDNcrls for entries of object class
		// certificationAuthority, returning every attribute with its values.
		resultadosBusqueda = this.conexionLdap.search(
						baseDNcrls,
						LDAPConnection.SCOPE_SUB,
						"(objectclass=certificationAuthority)", //Filter
						null,		// atributos a obtener, null todos.
						false		// true solo atributos False atributos y valores.
					);

		LDAPEntry ent= null;

		HashMap elementos = new HashMap();

		int i=0;


		while ( resultadosBusqueda.hasMoreElements() ) {

			ent = resultadosBusqueda.next();


			N38ElementoCRLChain e = new N38ElementoCRLChain(ent);
			log.getCat(0,"Revocador en N38CargadorCRLs -> "+e.getRevocador());


			log.getCat(0,"Va a imprimir Revocador");

			log.getCat(0,"Revocador en N38CargadorCRLs -> "+e.getRevocador());
			// Entries are keyed by subject, so when two share a subject only the later one stays
			// in the map.
			elementos.put(e.getSubject(),e);
			log.getCat(0,"Ha cargado Elemento en la lista -> "+ (i++));

		}

		return elementos;


	}

	/**
	 * Runs one load against a fixed host; any failure is logged and its stack trace printed rather
	 * than rethrown.
	 */
	public static void main(String[]args){

		N38ConectaLdap nConectaLdap = null;
		N38CargadorCRLs cargador = null;

		nConectaLdap	= new N38ConectaLdap("ldap.example", "590", null,null);

		cargador	= new N38CargadorCRLs("");
		try{
			cargador.obtenerCRLs(nConectaLdap.getConexionLdap());
		}catch (Exception ex){

			cargador.log.getCat(0,"EXCEPCION -> "+ex.getMessage());
			ex.printStackTrace();

		}





	}




}
