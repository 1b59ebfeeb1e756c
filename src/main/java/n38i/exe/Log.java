package n38i.exe;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends each line, with the date, the log's name and the level, to the file it was created for.
 */
public class Log implements N38InterfaceLog
{
	private String nombre = null;
	private String fichero = null;

	public Log(String nombre, String fichero)
	{
		this.nombre = nombre;
		this.fichero = fichero;
	}

	public void getCat(int nivel, String mensaje)
	{
		try (FileWriter escritor = new FileWriter(fichero, true))
		{
			escritor.write(new Date() + " " + nombre + " [" + nivel + "] " + mensaje + System.lineSeparator());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
