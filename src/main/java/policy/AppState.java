package policy;

/**
 * State a licence screen keeps while it checks; the result handler tests the token.
 */
public class AppState
{
	public String token = "";
}
