package n38i.exe;

/**
 * Hands out the library's logs.
 */
public class N38LogManager
{
	private static final N38LogManager instancia = new N38LogManager();

	private N38LogManager()
	{
	}

	public static N38LogManager getInstancia()
	{
		return instancia;
	}

	/**
	 * Returns a log named nombre that appends to the file fichero.
	 */
	public static N38InterfaceLog creaLog(String nombre, String fichero)
	{
		return new Log(nombre, fichero);
	}
}
