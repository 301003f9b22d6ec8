// Stands in for the licensing library's decoder exception.
package codec;

public class CodecException extends Exception
{
}
