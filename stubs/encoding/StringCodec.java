// Stands in for the licensing library's Base64 decoder behind the licence screens' decode(...). The strings
// those screens hide stay hidden: this decodes nothing and returns its input's bytes.
package encoding;

import codec.CodecException;

public class StringCodec
{
	public static byte[] decodeBytes(String encoded) throws CodecException
	{
		return encoded.getBytes();
	}
}
