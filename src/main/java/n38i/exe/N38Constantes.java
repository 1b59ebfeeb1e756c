package n38i.exe;

/**
 * Settings shared by the library. They are plain static fields so that a caller can change them
 * before use.
 */
public class N38Constantes
{
	/** "true" makes N38InputStreamReader write its log lines. */
	public static String n38Log = "true";

	/** The file that every log line is appended to. */
	public static String n38FicheroLog = "n38i.log";

	/** Time-out of a framed message read, in milliseconds. */
	public static String n38TimeOutInputStream = "5000";

	/** The 4-character signature that opens every framed message header. */
	public static String n38ProtocoloCabecera = "N38I";

	/** The resource, beside this class, with the text of each error code. */
	public static String n38NombreFicheroPropiedades = "n38errores.properties";

	/** The error code for a header shorter than 14 characters. */
	public static String n38ErrorLecturaCabecera = "E001";
}
