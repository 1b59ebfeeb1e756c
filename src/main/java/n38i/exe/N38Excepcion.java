package n38i.exe;

/**
 * An error of the library, identified by its code in the error texts resource.
 */
public class N38Excepcion extends Exception
{
	private String codigo = null;

	public N38Excepcion(String codigo)
	{
		super(codigo);
		this.codigo = codigo;
	}

	public String getCodigo()
	{
		return codigo;
	}
}
