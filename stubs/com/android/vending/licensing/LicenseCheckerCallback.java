// Stands in for the licensing library's (LVL) result callback: the checker's three answers.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	enum ApplicationErrorCode
	{
	}
}
