package n38i.exe;

import java.util.HashMap;

/**
 * The fields to post in a redirection. A servlet creates it and sets it as the request attribute
 * "N38InformacionRedirecciones" for N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS.
 */
public class N38InformacionRedirecciones
{
	private HashMap datosRedireccion = null;

	/**
	 * @param datosRedireccion field names to their String values
	 */
	public N38InformacionRedirecciones(HashMap datosRedireccion)
	{
		this.datosRedireccion = datosRedireccion;
	}

	public HashMap obtenerHashMap2Redirect()
	{
		return datosRedireccion;
	}
}
