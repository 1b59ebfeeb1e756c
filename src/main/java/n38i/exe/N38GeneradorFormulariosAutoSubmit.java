/*
 * Builds an HTML page or fragment holding a POST form whose hidden fields come from a map and
 * whose script submits the form as soon as the page loads, so the browser carries those values on
 * to a target URL. The URL and each field name and value pass through escaparHtml before they are
 * placed in markup. When the request carries the integrated-application attribute, cuerpoEmbebido
 * selects a bare script-plus-form fragment; otherwise a full html document with a body onLoad
 * handler is built. Two methods return the markup as a String, while
 * generarFormularioAutosubmitGestorCS reads its data from request attributes and writes the page
 * to the response through devolverFormulario.
 */
package n38i.exe;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.constantesdist.N38NombresRequestAttributes;

 /**
  * Implementing N38NombresRequestAttributes lets cuerpoEmbebido use NOMBRE_APP_INTEGRADA_R01H
  * unqualified; every member here is static.
  */
 public class N38GeneradorFormulariosAutoSubmit implements N38NombresRequestAttributes{
  	/**
  	 * Returns the markup without writing it; the request is used only to choose fragment or full
  	 * document and to log the client address. Keys and values of the map must be Strings, or the
  	 * casts below throw ClassCastException.
  	 */
  	public static String generarFormularioAutosubmitEstrella ( HttpServletRequest request, HashMap datosRedireccion, String  urlRedireccion) throws ServletException, java.io.IOException
 	{
	// The URL is escaped once because it lands both in the action attribute and in a // comment
	// inside the script. Escaping quotes keeps it from ending the attribute, and escaping line
	// breaks keeps it from ending the comment, since entities are not decoded inside a script
	// element. A null URL stays null and prints as action="null".
	String redireccion = escaparHtml(urlRedireccion);   


	N38InterfaceLog log = N38LogManager.creaLog("generarFormularioAutosubmitEstrella", N38Constantes.n38FicheroLog);
			// INICIO CABECERA

		StringBuffer strHtml  = new StringBuffer ();
    
			// In the integrated case there is no html or body element and the submit is hooked to
			// window.onload, so the fragment can sit inside markup built elsewhere.
			if (cuerpoEmbebido (request))
			{
				log.getCat(0,"En generarFormularioAutosubmitEstrella -> "+ request.getRemoteAddr() + " se trata de una integrada");
	 			strHtml.append ( 
				" <script language=\"javascript\">\r\n" + 
				"  function autosubmit ()\r\n" + 
				"{\r\n" +
				"    //alert(\"autosubmit SGCS" + redireccion + "\");\r\n" + 
				"    document.datosCookies.submit ();\r\n" + 
				"}\r\n" +
				"  window.onload=autosubmit;\r\n" +
				" </script>\r\n" + 
				"   <form name=\"datosCookies\" method=\"POST\" action=\"" + redireccion + "\"> \r\n"
				);

				// Each pass takes the i-th key from a fresh keySet array; with the map unchanged
				// that order is stable, so fields come out in HashMap iteration order, not
				// insertion order.
				for ( int i=0;i<datosRedireccion.size ();++i )
				{
					String  nombreParametro = null;
					String  valorParametro = null;
					nombreParametro = (String) datosRedireccion.keySet ().toArray ()[ i ];
					valorParametro = (String) datosRedireccion.get( nombreParametro );	  												
					// A field is skipped when its value is null, blank after trimming, or the text
					// null in any case; e.g. {a=" ", b="NULL", c="x"} yields one hidden input, for
					// c. The name itself is not checked.
					if ( valorParametro !=null 
							&& !"".equals( valorParametro.trim () )
							&& !"null".equalsIgnoreCase( valorParametro.trim () ) )
					{
						strHtml.append ( 
								" <input type=\"hidden\" name=\""+ escaparHtml(nombreParametro) +"\" value=\""+ escaparHtml(valorParametro) +"\"/> \r\n" 
								) ;
					}
				}
					strHtml.append (                          
					"     </form> \r\n" 
					) ;
			}
			else
			{
				log.getCat(0,"En generarFormularioAutosubmitEstrella -> "+ request.getRemoteAddr() + " noo se trata de una integrada");
				strHtml.append ( 
				"<html>\r\n" + 
				" <script language=\"javascript\">\r\n" + 
				"  function autosubmit (){" + 
				"    //alert(\"autosubmit"+ redireccion +"\");\r\n" +
				"    document.datosCookies.submit();  \r\n" + 
				"  } \r\n" +
				" </script> \r\n" + 
				" <body onLoad=\"autosubmit();\">  \r\n" +
				"   <form name=\"datosCookies\" method=\"POST\" action=\"" + redireccion + "\"> \r\n"
				);

				for ( int i=0;i<datosRedireccion.size ();++i )
				{

					String  nombreParametro = null;
					String  valorParametro = null;
					nombreParametro = (String) datosRedireccion.keySet ().toArray ()[ i ];
					valorParametro = (String) datosRedireccion.get( nombreParametro );	  												
					if ( valorParametro !=null 
							&& !"".equals( valorParametro.trim () )
							&& !"null".equalsIgnoreCase( valorParametro.trim () ) )
					{
						strHtml.append ( 
								" <input type=\"hidden\" name=\""+ escaparHtml(nombreParametro) +"\" value=\""+ escaparHtml(valorParametro) +"\"/> \r\n" 
								) ;
					}
				}
					strHtml.append ( 
					"     </form> \r\n" +
					"     </body> \r\n" +
					"  </html>  \r\n"
					) ;

			  }

		  // The finished markup, hidden values included, is logged at level 0 before it is
		  // returned.
		  N38InterfaceLog log2  = N38LogManager.creaLog("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);
		  log2.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella (request, HashMap datosRedireccion, urlRedireccion)");
		  log2.getCat(0,"Redireccion: -> " + redireccion);
		  log2.getCat(0,"Formulario AutosubmitParametros -> " + strHtml.toString ());
		  return strHtml.toString ();
  	}

   /**
    * Without a request there is nothing to test for the integrated attribute, so this always
    * builds the full html document; it applies the same null, blank and "null" filter.
    */
   public static String generarFormularioAutosubmitEstrella (  HashMap datosRedireccion, String  urlRedireccion) throws ServletException, java.io.IOException
   {

		String redireccion = escaparHtml(urlRedireccion);   
		StringBuffer strHtml  = new StringBuffer ();
    
 		strHtml.append ( 
		"<html>\r\n" + 
		" <script language=\"javascript\">\r\n" + 
		"  function autosubmit (){" + 
		"    //alert(\"autosubmit"+ redireccion +"\");\r\n" +
		"    document.datosCookies.submit();  \r\n" + 
		"  } \r\n" +
		" </script> \r\n" + 
		" <body onLoad=\"autosubmit();\">  \r\n" +
		"   <form name=\"datosCookies\" method=\"POST\" action=\"" + redireccion + "\"> \r\n"
		);

			for ( int i=0;i<datosRedireccion.size ();++i )
			{
				String  nombreParametro = null;
				String  valorParametro = null;
				nombreParametro = (String) datosRedireccion.keySet ().toArray ()[ i ];
				valorParametro = (String) datosRedireccion.get( nombreParametro );	  												
				if ( valorParametro !=null 
					&& !"".equals( valorParametro.trim () )
					&& !"null".equalsIgnoreCase( valorParametro.trim () ) )
				{
					strHtml.append ( 
					" <input type=\"hidden\" name=\""+ escaparHtml(nombreParametro) +"\" value=\""+ escaparHtml(valorParametro) +"\"/> \r\n" 
					) ;
				}
			}
 		strHtml.append ( 
				"     </form> \r\n" +
				"     </body> \r\n" +
				"  </html>  \r\n"
				) ;

		N38InterfaceLog log = N38LogManager.creaLog("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);
		log.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella (HashMap datosRedireccion, urlRedireccion)");
		log.getCat(0,"Redireccion: -> " + redireccion);
		log.getCat(0,"Formulario AutosubmitParametros -> " + strHtml.toString ());
		return strHtml.toString ();
   }


   /**
    * Precondition: the request attributes redireccion (a String) and N38InformacionRedirecciones
    * must be set. If the latter is missing, the call on null throws NullPointerException before
    * anything is written.
    */
   public static void generarFormularioAutosubmitGestorCS  (  HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException
   {
	 N38InterfaceLog log = N38LogManager.creaLog("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);
     
	  String redireccion = escaparHtml(( String )request.getAttribute( "redireccion" ));   
	  HashMap datosRedireccion = ( ( N38InformacionRedirecciones ) request.getAttribute( "N38InformacionRedirecciones" )).obtenerHashMap2Redirect();
      StringBuffer strHtml  = new StringBuffer ();
      
      if (cuerpoEmbebido (request))
      {
	   		log.getCat(0,"En N38GeneradorFormulariosAutoSubmit -> "+ request.getRemoteAddr() + " se trata de una integrada");
 				// Forms from this method always start with the fixed hidden field metodo=get,
 				// ahead of the map's fields, so the target receives it even when the map is empty.
 				strHtml.append ( " <script language=\"javascript\">\r\n" + 
				"  function autosubmit ()\r\n" + 
				"{\r\n" +
				"    //alert(\"autosubmit SGCS" + redireccion + "\");\r\n" + 
				"    document.datosCookies.submit ();\r\n" + 
				"}\r\n" +
				"  window.onload=autosubmit;\r\n" +
				" </script>\r\n" + 
				"   <form name=\"datosCookies\" method=\"POST\" action=\"" + redireccion + "\"> \r\n" +
				"     <input type=\"hidden\" name=\"metodo\" value=\"get\"/>\r\n" 
				) ;

			for ( int i=0;i<datosRedireccion.size ();++i )
			{
				String  nombreParametro = null;
				String  valorParametro = null;
				nombreParametro = (String) datosRedireccion.keySet ().toArray ()[ i ];
				valorParametro = (String) datosRedireccion.get( nombreParametro );	  												
				// This filter is looser than in the String-returning methods: only null and blank
				// values are dropped, so a value of "null" is sent. For example, {b="NULL", c="x"}
				// yields inputs for both b and c.
				if ( valorParametro !=null 
						&& !"".equals( valorParametro.trim () ) )
				{
					strHtml.append ( 
							"<input type=\"hidden\" name=\"" + escaparHtml(nombreParametro)+ "\" value=\"" + escaparHtml(valorParametro) + "\"/>\r\n"
							) ;
				}
			}
				strHtml.append ( 
					"     </form> \r\n" 
				) ;
      }
      else
      {
			log.getCat(0,"En N38GeneradorFormulariosAutoSubmit -> "+ request.getRemoteAddr() + " noo se trata de una integrada");
			strHtml.append ( "<html>\r\n" + 
				" <script language=\"javascript\">\r\n" + 
				"  function autosubmit (){" + 
				"    //alert(\"autosubmit SGSD" + redireccion + "\");\r\n" +
				"    document.datosCookies.submit();  \r\n" + 
				"  } \r\n" +
				" </script> \r\n" + 
				" <body onLoad=\"autosubmit();\">  \r\n" +
				"   <form name=\"datosCookies\" method=\"POST\" action=\"" + redireccion + "\"> \r\n" +
				"     <input type=\"hidden\" name=\"metodo\" value=\"get\"/>"
			) ;

			for ( int i=0;i<datosRedireccion.size ();++i )
			{
			    String  nombreParametro = null;
			    String  valorParametro = null;
			    nombreParametro = (String) datosRedireccion.keySet ().toArray ()[ i ];
			    valorParametro = (String) datosRedireccion.get( nombreParametro );	  												
			    if ( valorParametro !=null 
				&& !"".equals( valorParametro.trim () ) )
			    {
				strHtml.append ( 
						" <input type=\"hidden\" name=\""+ escaparHtml(nombreParametro) +"\" value=\""+ escaparHtml(valorParametro) +"\"/> \r\n" 
						) ;
			    }
			 }
		    strHtml.append ( 
				"     </form> \r\n" +
				"     </body> \r\n" +
				"  </html>  \r\n"
			) ;
      }

      	log.getCat(0,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS (request, response)");
      	log.getCat(0,"Redireccion: -> " + redireccion);
      	log.getCat(0,"Formulario Autosubmit: " + strHtml.toString ());
		devolverFormulario( request, response, strHtml.toString () );
   }

	public static void devolverFormulario(  HttpServletRequest request, HttpServletResponse response, String  respuesta ) throws java.io.IOException
	{
	  N38InterfaceLog log = N38LogManager.creaLog("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);
	  log.getCat(0,"N38GeneradorFormulariosAutoSubmit.devolverFormulario (request, response, String respuesta)");
	  log.getCat(0,"En -> "+ request.getRequestURL ()+ " para IPusuario -> " + request.getRemoteAddr ());

	  response.getWriter ().print ( respuesta );
	  // flushBuffer commits the response, so its status and headers can no longer be changed after
	  // this returns.
	  response.flushBuffer ();
	}

  private static boolean cuerpoEmbebido( HttpServletRequest request)
  {
  	// True only when the attribute equals the String "true" exactly; a missing attribute, the
  	// String "TRUE" or a Boolean attribute all give false.
  	if ( request.getAttribute (NOMBRE_APP_INTEGRADA_R01H) != null
    		&& request.getAttribute (NOMBRE_APP_INTEGRADA_R01H).equals ("true"))
  		return true; 
  	else
        	return false; 
  }

  /**
   * Replaces characters that are special in HTML text and attributes with entities. Null gives
   * null. Example: a"b<c becomes a&quot;b&lt;c.
   */
  private static String escaparHtml( String texto)
  {
  	// Null passes through so that concatenating the result gives the text null instead of an
  	// exception.
  	if (texto == null)
  		return null;
  	StringBuffer resultado = new StringBuffer (texto.length ());
  	for (int i = 0; i < texto.length (); i++)
  	{
  		char c = texto.charAt (i);
  		switch (c)
  		{
  			case '&': resultado.append ("&amp;"); break;
  			case '<': resultado.append ("&lt;"); break;
  			case '>': resultado.append ("&gt;"); break;
  			case '"': resultado.append ("&quot;"); break;
  			case '\'': resultado.append ("&#39;"); break;
  			// Carriage return, line feed and the Unicode line and paragraph separators become
  			// numeric entities because each one ends a line in script source; raw, they would let
  			// text placed in the script's // comment spill onto live lines.
  			case '\r': resultado.append ("&#13;"); break;
  			case '\n': resultado.append ("&#10;"); break;
  			case '\u2028': resultado.append ("&#8232;"); break;
  			case '\u2029': resultado.append ("&#8233;"); break;
  			default: resultado.append (c);
  		}
  	}
  	return resultado.toString ();
  }

  public static void main (String[] urls)
  {
  }

}
