package n38i.exe;

/**
 * A named log. Each call writes one line with the given level and message.
 */
public interface N38InterfaceLog
{
	public void getCat(int nivel, String mensaje);
}
