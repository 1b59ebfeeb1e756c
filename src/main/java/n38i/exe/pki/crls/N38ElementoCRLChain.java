package n38i.exe.pki.crls;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import netscape.ldap.LDAPEntry;

/**
 * One certification authority of the directory: the subject of its CA certificate and the
 * issuer of its revocation list.
 */
public class N38ElementoCRLChain
{
	private String subject = null;
	private String revocador = null;

	/**
	 * @param entrada a certificationAuthority entry with cACertificate;binary and
	 *        certificateRevocationList;binary
	 */
	public N38ElementoCRLChain(LDAPEntry entrada) throws Exception
	{
		CertificateFactory fabrica = CertificateFactory.getInstance("X.509");
		X509Certificate certificado = (X509Certificate) fabrica.generateCertificate(
				new ByteArrayInputStream(entrada.getAttribute("cACertificate;binary").getByteValueArray()[0]));
		X509CRL crl = (X509CRL) fabrica.generateCRL(
				new ByteArrayInputStream(entrada.getAttribute("certificateRevocationList;binary").getByteValueArray()[0]));
		subject = certificado.getSubjectX500Principal().getName();
		revocador = crl.getIssuerX500Principal().getName();
	}

	public String getSubject()
	{
		return subject;
	}

	/**
	 * The authority that signs this entry's revocation list.
	 */
	public String getRevocador()
	{
		return revocador;
	}
}
