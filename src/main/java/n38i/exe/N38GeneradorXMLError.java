package n38i.exe;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the XML error documents of the library: &lt;error&gt; with the code, its text from a
 * properties resource and, when given, the message of the exception behind it.
 */
public class N38GeneradorXMLError
{
	private Properties textos = new Properties();
	private int nivel = 0;
	private N38InterfaceLog log = N38LogManager.creaLog("N38GeneradorXMLError", N38Constantes.n38FicheroLog);

	/**
	 * @param clase the class beside which the resource lies
	 * @param ficheroPropiedades the resource, one line a code
	 * @param nivel the level of this generator's log lines
	 */
	public N38GeneradorXMLError(String clase, String ficheroPropiedades, int nivel)
	{
		this.nivel = nivel;
		try (InputStream entrada = Class.forName(clase).getResourceAsStream(ficheroPropiedades))
		{
			textos.load(entrada);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Document n38getXMLError(String codigo)
	{
		return n38getXMLError(codigo, null);
	}

	public Document n38getXMLError(String codigo, Exception e)
	{
		Document documento = null;
		try
		{
			documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException pce)
		{
			throw new IllegalStateException(pce);
		}
		String descripcion = textos.getProperty(codigo);
		Element error = documento.createElement("error");
		documento.appendChild(error);
		anadirElemento(error, "codigo", codigo);
		anadirElemento(error, "descripcion", descripcion);
		if (e != null)
		{
			anadirElemento(error, "excepcion", e.getMessage());
			descripcion += " : " + e.getMessage();
		}
		log.getCat(nivel, "Error " + codigo + " -> " + descripcion);
		return documento;
	}

	private void anadirElemento(Element padre, String nombre, String texto)
	{
		Element elemento = padre.getOwnerDocument().createElement(nombre);
		elemento.setTextContent(texto);
		padre.appendChild(elemento);
	}
}
