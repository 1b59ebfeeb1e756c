package n38i.exe.constantesdist;

/**
 * Holds request attribute keys. Interface fields are implicitly public static final, so
 * implementing classes can use them unqualified.
 */
public interface N38NombresRequestAttributes {

	/**
	 * ATRIBUTO (request.setAttribute(this.NOMBRE_ATTR_N38SESIONXML, v4_N38SesionXML_objeto))
	 * EN EL REQUEST QUE DEBERÁ CONTENER AL OBJETO DE CLASE N38SesionXML.
	 */
	static final String NOMBRE_ATTR_N38SESIONXML =
		"N38SesionXML";
	
	/**
	 * ATRIBUTO (request.setAttribute(this.NOMBRE_N38API, v4_N38API_objeto))
	 * EN EL REQUEST QUE DEBERÁ CONTENER AL OBJETO DE CLASE N38API.
	 */
	static final String NOMBRE_N38API =
		"N38API";
	
	static final String NOMBRE_APP_INTEGRADA_R01H = "app-integrada-r01h";

}
