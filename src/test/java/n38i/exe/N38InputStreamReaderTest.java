/*
 * Feeds framed messages to N38InputStreamReader and checks the body text or the XML error document
 * it returns. A frame is the 4-character signature N38I, a 10-digit body length and then the body.
 * For example, N38I0000000012 announces 12 characters, and "uno\ndos\ntres" is 3+1+3+1+4 = 12.
 */
package n38i.exe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class N38InputStreamReaderTest
{
	@TempDir
	Path directorio;

	@BeforeEach
	void ficheroLog()
	{
		N38Constantes.n38FicheroLog = directorio.resolve("n38i.log").toString();
	}

	private static N38InputStreamReader lector(String mensaje) throws Exception
	{
		return new N38InputStreamReader(new InputStreamReader(new ByteArrayInputStream(mensaje.getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	void readLineDevuelveElCuerpoSinSaltos() throws Exception
	{
		// readLine counts the line breaks toward the announced length but drops them from its
		// result.
		assertEquals("unodostres", lector("N38I0000000012uno\ndos\ntres").readLine());
		assertTrue(Files.readString(Path.of(N38Constantes.n38FicheroLog)).contains("Leemos del InpuStream  readLine"));
	}

	@Test
	void readDevuelveElCuerpoTalCual() throws Exception
	{
		// read returns the body with its line breaks kept; the length of 13 includes the trailing
		// one.
		assertEquals("uno\ndos\ntres\n", lector("N38I0000000013uno\ndos\ntres\n").read());
		assertTrue(Files.readString(Path.of(N38Constantes.n38FicheroLog)).contains("Leemos del InpuStream  read "));
	}

	@Test
	void losErroresDevuelvenElDocumentoXML() throws Exception
	{
		// Each case gives a message, the expected code and its text: a wrong signature, a length
		// of 4 with only 3 body characters, a header shorter than 14 characters, and a non-digit
		// inside the length.
		String[][] casos = {
				{ "X38I0000000003abc", "E000", "Firma de la cabecera o longitud del mensaje incorrecta" },
				{ "N38I0000000004abc", "E000", "Firma de la cabecera o longitud del mensaje incorrecta" },
				{ "N38I00000", "E001", "Cabecera del mensaje de menos de 14 caracteres" },
				{ "N38I00000000x3abc", "E004", "Error de lectura del mensaje" } };
		for (String[] caso : casos)
		{
			// Both read methods must report each error the same way.
			for (String error : new String[] { lector(caso[0]).readLine(), lector(caso[0]).read() })
			{
				assertTrue(error.contains("<codigo>" + caso[1] + "</codigo><descripcion>" + caso[2] + "</descripcion>"), caso[0] + " -> " + error);
			}
		}
	}

	@Test
	void cuerpoVacioCabeceraSolaYCuerpoEnDosTrozos()
	{
		// A 1 ms time-out makes a header with no body fail at once with E000 instead of after the
		// default 5000 ms. assertTimeoutPreemptively bounds the whole block at 5 s.
		N38Constantes.n38TimeOutInputStream = "1";
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			// A zero length must give an empty string, not an error.
			assertEquals("", lector("N38I0000000000").readLine());
			assertEquals("", lector("N38I0000000000").read());
			for (String error : new String[] { lector("N38I0000000003").readLine(), lector("N38I0000000003").read() })
			{
				assertTrue(error.contains("<codigo>E000</codigo>"), error);
			}
			// SequenceInputStream hands the frame over in two pieces, so the reader must keep
			// reading until it has all 12 announced characters.
			SequenceInputStream trozos = new SequenceInputStream(new ByteArrayInputStream("N38I0000000012uno\n".getBytes(StandardCharsets.UTF_8)),
					new ByteArrayInputStream("dos\ntres".getBytes(StandardCharsets.UTF_8)));
			assertEquals("unodostres", new N38InputStreamReader(new InputStreamReader(trozos)).readLine());
		});
	}
}
