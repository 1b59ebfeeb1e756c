/*
 * Drives the auto-submit form generators with Spring mock servlet objects and checks the HTML they
 * return or write to the response. Each request carries the redirect URL and an
 * N38InformacionRedirecciones over the same five fields. preparar points the log at a temporary
 * file so log() can check what each call wrote. The tests expect escaped attributes, one hidden
 * input per kept field, and a bare fragment instead of a full page when the request is flagged as
 * an integrated application.
 */
package n38i.exe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class N38GeneradorFormulariosAutoSubmitTest
{
	/**
	 * The & in the query must come out as &amp; in the form's action attribute, as ACTION expects.
	 */
	private static final String URL = "https://destino.example/entrada?a=1&b=2";
	private static final String ACTION = "action=\"https://destino.example/entrada?a=1&amp;b=2\"";
	/**
	 * The nombre value a"b<c must appear with the quote and the angle bracket escaped.
	 */
	private static final String ESCAPADO = "name=\"nombre\" value=\"a&quot;b&lt;c\"/>";

	@TempDir
	Path directorio;

	/**
	 * The same map is both stored in the request attribute and passed straight to the generators,
	 * so both paths see identical fields.
	 */
	private HashMap campos = new HashMap();

	@BeforeEach
	void preparar()
	{
		// Each test gets its own empty log file, so log() sees only that test's lines.
		N38Constantes.n38FicheroLog = directorio.resolve("n38i.log").toString();
		// The fields cover a value that needs escaping, a plain value, a blank, a null and a value
		// whose trimmed text is NULL.
		campos.put("nombre", "a\"b<c");
		campos.put("id", "7");
		campos.put("vacio", "  ");
		campos.put("nulo", null);
		campos.put("texto", " NULL ");
	}

	private static String log() throws Exception
	{
		return Files.readString(Path.of(N38Constantes.n38FicheroLog));
	}

	private static MockHttpServletRequest peticion(boolean integrada, HashMap campos)
	{
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/servlet");
		// With this attribute set to "true", the generators are expected to return a fragment
		// without html and body tags.
		if (integrada)
			request.setAttribute("app-integrada-r01h", "true");
		request.setAttribute("redireccion", URL);
		request.setAttribute("N38InformacionRedirecciones", new N38InformacionRedirecciones(campos));
		return request;
	}

	@Test
	void estrellaDevuelveLaPaginaCompleta() throws Exception
	{
		String pagina = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(peticion(false, campos), campos, URL);
		assertTrue(pagina.startsWith("<html>") && pagina.contains("<body onLoad=\"autosubmit();\">") && pagina.contains(ACTION), pagina);
		assertTrue(pagina.contains(ESCAPADO) && pagina.contains("name=\"id\" value=\"7\""), pagina);
		// Counting the splits minus one gives the number of hidden inputs. Only nombre and id
		// count here: the blank, null and " NULL " values produce none.
		assertEquals(2, pagina.split("type=\"hidden\"").length - 1, pagina);
		// Without the integration flag, the two-argument overload must build exactly the same page
		// as the one that takes a request.
		assertEquals(pagina, N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(campos, URL));
		assertTrue(log().contains("Formulario AutosubmitParametros -> <html>"));
	}

	@Test
	void gestorCSEscribeElFormularioEnLaRespuesta() throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS(peticion(false, campos), response);
		String pagina = response.getContentAsString();
		assertTrue(pagina.startsWith("<html>") && pagina.contains(ACTION), pagina);
		int metodo = pagina.indexOf("name=\"metodo\" value=\"get\"");
		// The extra metodo field, with value get, must come before every field taken from the map.
		assertTrue(metodo > 0 && metodo < pagina.indexOf("name=\"nombre\"") && metodo < pagina.indexOf("name=\"id\""), pagina);
		assertTrue(pagina.contains(ESCAPADO) && pagina.contains("name=\"texto\" value=\" NULL \""), pagina);
		// Unlike the Estrella page, this form keeps " NULL ", so there are four hidden inputs:
		// metodo, nombre, id and texto.
		assertEquals(4, pagina.split("type=\"hidden\"").length - 1, pagina);
		assertTrue(log().contains("generarFormularioAutosubmitGestorCS (request, response)"));
	}

	@Test
	void devolverFormularioEscribeYConfirmaLaRespuesta() throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		N38GeneradorFormulariosAutoSubmit.devolverFormulario(new MockHttpServletRequest(), response, "<p>formulario</p>");
		assertEquals("<p>formulario</p>", response.getContentAsString());
		// devolverFormulario must write the text as given and leave the response committed.
		assertTrue(response.isCommitted());
		assertTrue(log().contains("devolverFormulario (request, response, String respuesta)"));
	}

	@Test
	void laAppIntegradaRecibeElFragmento() throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS(peticion(true, campos), response);
		String[] fragmentos = { N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(peticion(true, campos), campos, URL),
				response.getContentAsString() };
		for (String fragmento : fragmentos)
		{
			// Both integrated outputs must start the submit through window.onload and still carry
			// the escaped action and values.
			assertTrue(fragmento.contains("window.onload=autosubmit;") && fragmento.contains(ACTION) && fragmento.contains(ESCAPADO), fragmento);
			assertFalse(fragmento.contains("<html>") || fragmento.contains("<body"), fragmento);
		}
		// Integration changes only the wrapper, not the field counts, which stay at 2 and 4 as in
		// the full pages.
		assertEquals(2, fragmentos[0].split("type=\"hidden\"").length - 1, fragmentos[0]);
		assertTrue(fragmentos[1].indexOf("name=\"metodo\"") < fragmentos[1].indexOf("name=\"nombre\""), fragmentos[1]);
		assertEquals(4, fragmentos[1].split("type=\"hidden\"").length - 1, fragmentos[1]);
	}
}
