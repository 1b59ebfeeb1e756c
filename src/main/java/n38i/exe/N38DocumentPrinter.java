/*
 * Turns a DOM document into its XML text by running the default JAXP Transformer, which copies the
 * document unchanged, into a string held in memory.
 */
package n38i.exe;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as XML text.
 */
public class N38DocumentPrinter
{
	public static String print(Document documento)
	{
		StringWriter texto = new StringWriter();
		try
		{
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(texto));
		}
		catch (TransformerException e)
		{
			// A transform failure is rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return texto.toString();
	}
}
