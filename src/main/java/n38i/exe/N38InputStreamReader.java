/*
 * Reads one framed message from a character stream: a 14-character header made of a 4-character
 * signature and a decimal body length, then that many characters of body. The constructors wrap
 * the stream in a BufferedReader and, on first construction, record from the system property
 * N38ServidoresEnWindows how many characters a line break counts as. readLine and read both parse
 * the header through leerCabecera and check the signature against
 * N38Constantes.n38ProtocoloCabecera; readLine then collects the body line by line, and read
 * collects it character by character. Exceptions are not thrown out but returned as an XML error
 * document in place of the body, and either call clears the reader, so each instance serves one
 * read.
 */
package n38i.exe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

public class N38InputStreamReader
{

  /**
   * The header is LONGITUD_FIRMA signature characters followed by 10 length digits; a signature
   * followed by 0000000025 announces a 25-character body.
   */
  private static final int LONGITUD_CABECERA = 14;
  private static final int LONGITUD_FIRMA = 4;
  private static String n38TimeOut = null;
  private static String n38FIRMA = null;
  private long timeOut = 0;
  private InputStreamReader in = null;
  private Log miLog = null;
  
  /**
   * These are the characters a line break adds to the count in readLine: 1 for \n, or 2 for \r\n
   * when servidoresEnWindows is set.
   */
  private static long caracteresSaltoLineaUnix = 1;
  private static long caracteresSaltoLineaWin = 2;
  
  private BufferedReader bufferedReader = null;
  /**
   * Shared by all instances; it is false, meaning Unix counting, until servidoresWindows finds the
   * property set to true.
   */
  private static boolean servidoresEnWindows = false;
  private static  boolean soChequeado = false;

  public N38InputStreamReader(InputStreamReader inputStream) throws N38Excepcion{

      this.in=inputStream;
      bufferedReader = new BufferedReader( this.in);
      // miLog is created before servidoresWindows runs because that method logs through it when
      // logging is on; with logging off miLog stays null, and every log call checks the same flag.
      if (N38Constantes.n38Log.equals ("true"))
      {
        miLog = new Log( this.getClass().getName() , N38Constantes.n38FicheroLog );
      }
      if (!soChequeado){
    	  servidoresWindows();
      }
  }

  /**
   * Same as the other constructor, but with an explicit buffer size for the BufferedReader.
   */
  public N38InputStreamReader(InputStreamReader inputStream, int tamanoBuffer) throws N38Excepcion{

      this.in=inputStream;
      bufferedReader = new BufferedReader( this.in, tamanoBuffer);
      if (N38Constantes.n38Log.equals ("true"))
      {
        miLog = new Log( this.getClass().getName() , N38Constantes.n38FicheroLog );
      }
      if (!soChequeado){
    	  servidoresWindows();
      }
  }

  
  
  public String readLine() throws N38Excepcion
  {
    String tmpLinea;
    StringBuffer buffer = null;
    Document xmlError = null;
    try {

      if (N38Constantes.n38Log.equals ("true"))
      {
         miLog.getCat(0,"Leemos del InpuStream  readLine  ");
      }

      // The timeout and expected signature are reloaded from N38Constantes into the shared static
      // fields on every call, so changed constants take effect on the next read.
      this.n38TimeOut = N38Constantes.n38TimeOutInputStream;
      this.n38FIRMA = N38Constantes.n38ProtocoloCabecera;

      tmpLinea = leerCabecera();

      String miFirma = tmpLinea.substring(0,LONGITUD_FIRMA);
      String miLongitud = tmpLinea.substring(LONGITUD_FIRMA);

      if (!miFirma.equals (n38FIRMA))
      {
        if (N38Constantes.n38Log.equals ("true"))
        {
          miLog.getCat(0,"cabecera incorrecta en readLine");
        }
        throw new N38Excepcion("E000");
      }

      // A length part that is not a valid decimal number, such as one with spaces, makes parseLong
      // throw NumberFormatException, which ends up as an E004 error document.
      long longitud = Long.parseLong (miLongitud);
      buffer = new StringBuffer ();
      String linea = null;
      int contador = 0;
      long charLeidos = 0;

      // This returns to the mark set just after the header, so the body starts at the 15th
      // character.
      this.bufferedReader.reset ();

      // Spins until buffered data is available, at most n38TimeOut milliseconds; an empty body needs
      // no wait.
      this.timeOut = System.currentTimeMillis() + Long.parseLong (n38TimeOut);
      while ((longitud > 0)&&(!this.bufferedReader.ready())&&(System.currentTimeMillis() < this.timeOut))
      		System.out.println("NO PREPARADO");
      
      // The count adds each line's length plus one break before every line after the first, since
      // readLine strips breaks. On Unix, "ab\ncd" gives 2, then 2+2+1 = 5, matching a header
      // length of 5. The returned text joins the lines without breaks, here abcd.
      while(charLeidos < longitud){
            linea = this.bufferedReader.readLine ();
            if (linea ==null)
              break;
            
            buffer.append (linea);
            
            charLeidos += linea.length();
            if ( ++contador > 1)
		{
			if (servidoresEnWindows){
				charLeidos += caracteresSaltoLineaWin;
			}
			else{
				charLeidos += caracteresSaltoLineaUnix;
			}
		}
          }

      // Reading stops early at the end of the stream. Any count that differs from the header is
      // reported as E000.
      if (charLeidos != longitud)
      {
        if (N38Constantes.n38Log.equals ("true"))
        {
          miLog.getCat(0,"N38InputStreamReader.servidoresEnWindows ->> " + servidoresEnWindows);
          miLog.getCat(0,"N38InputStreamReader.soChequeado ->> "  + soChequeado);
        }
        throw new N38Excepcion("E000");
      }


    } catch (N38Excepcion e){
        // An N38Excepcion keeps its own error code, an I/O failure maps to E004, and any other
        // exception maps to E004 with the cause attached.
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError (e.getCodigo());
    }catch(IOException e){
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError ("E004");
    }catch(Exception e) {
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError ("E004",e);
    } finally {
        // Clearing the reader makes the instance single-use: a second read hits a null reader, and
        // the resulting NullPointerException comes back as an E004 document. Returning from
        // finally gives the caller the error XML instead of the body.
        this.bufferedReader = null;
        this.in = null; 

        if ( xmlError != null)
            return N38DocumentPrinter.print (xmlError);
    }

    return buffer.toString();
  }


  public String read() throws N38Excepcion
  {
    String tmpLinea;
    StringBuffer buffer = null;
    Document xmlError = null;
    try {

      if (N38Constantes.n38Log.equals ("true"))
      {
          miLog.getCat(0,"Leemos del InpuStream  read  ");
      }

      //comprobamos que la longitud de la cabecera es correcta

      this.n38TimeOut = N38Constantes.n38TimeOutInputStream;
      this.n38FIRMA = N38Constantes.n38ProtocoloCabecera;

      tmpLinea = leerCabecera();

	  // comprobamos que la firma de la cabecera sea correcta
	  // y calculamos la longitud del fichero

      String miFirma = tmpLinea.substring(0,LONGITUD_FIRMA);
      String miLongitud = tmpLinea.substring(LONGITUD_FIRMA);

      if (!miFirma.equals (n38FIRMA))
      {
        if (N38Constantes.n38Log.equals ("true"))
        {
          miLog.getCat(0,"cabecera incorrecta en read");
        }
        throw new N38Excepcion("E000");
      }

      long longitud = Long.parseLong (miLongitud);
      buffer = new StringBuffer ();
      int leido = 0;
      long charLeidos = 0;

      this.bufferedReader.reset ();

      this.timeOut = System.currentTimeMillis() + Long.parseLong (n38TimeOut);
      while ((longitud > 0)&&(!this.bufferedReader.ready())&&(System.currentTimeMillis() < this.timeOut))
      		System.out.println("NO PREPARADO");

      // Characters are counted one by one, so line breaks count exactly as they appear, whatever
      // the platform setting.
      while( charLeidos < longitud){
        		if ((leido = this.bufferedReader.read ())==-1){
   
        		   break;
        		}
             else{
        		   ++charLeidos;
        		   buffer.append ((char)leido);
        		}
      }

      if (charLeidos != longitud)
      {
          if (N38Constantes.n38Log.equals ("true"))
          {
            miLog.getCat(0,"E000 arrojado en read");
          }
          throw new N38Excepcion("E000");
      }

    } catch (N38Excepcion e){
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError (e.getCodigo());
    }catch(IOException e){
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError ("E004");
    }catch(Exception e) {
        xmlError = new  N38GeneradorXMLError ("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0).n38getXMLError ("E004",e);
    } finally {

        this.bufferedReader = null;
        this.in = null; 

        if ( xmlError != null)
            return N38DocumentPrinter.print (xmlError);

    }

    return buffer.toString();
  }

  private String leerCabecera () throws IOException, N38Excepcion
  {
    StringBuffer buffer= new StringBuffer ();
    int leido = 0;
    int leidos = 0;

    // Reading stops at 14 characters or at end of stream; fewer than 14 characters give the
    // n38ErrorLecturaCabecera code.
    while((leidos < LONGITUD_CABECERA)&&((leido = this.bufferedReader.read ())!=-1))
    {
          ++leidos;
          buffer.append ((char)leido);
    }

    if (leidos != LONGITUD_CABECERA)
    {
      throw new N38Excepcion(N38Constantes.n38ErrorLecturaCabecera);
    }

    this.bufferedReader.mark (leidos);

    return buffer.toString();
  }

  /**
   * Both read methods null this field, so after either one this closes nothing and the underlying
   * stream is left to whoever holds it.
   */
  public void n38Close() throws IOException
  {
    	    if (this.in != null)
      		this.in.close();
  }

  /**
   * servidoresEnWindows is left unchanged when the property is absent, and the value is compared
   * case-insensitively, so TRUE also selects two-character breaks. soChequeado is set either way,
   * so later constructors skip this.
   */
  public  void servidoresWindows(){
	  String servidoresWindows = System.getProperty ("N38ServidoresEnWindows");
	  if (servidoresWindows != null){
      	N38InputStreamReader.servidoresEnWindows = servidoresWindows.equalsIgnoreCase ("true");
         if (N38Constantes.n38Log.equals ("true")){
        	 miLog.getCat(0,"Se chequea el sistema operativo de los Servidores. Estan en Windows -> " + servidoresEnWindows);
 	  }
      }
      soChequeado = true;
  }
 }
