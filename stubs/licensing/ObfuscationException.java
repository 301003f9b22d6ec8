// Stands in for the licensing library's exception for a stored value that does not deobfuscate.
package licensing;

public class ObfuscationException extends Exception
{
	public ObfuscationException(String message)
	{
		super(message);
	}
}
