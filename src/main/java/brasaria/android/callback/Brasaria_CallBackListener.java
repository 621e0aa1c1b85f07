/*
 * Brasaria_Entry calls Brasaria_InitFail with 102 when the channel class fails to load, and
 * Brasaria_Statics.exitGame calls Brasaria_ExitGame.
 */
package brasaria.android.callback;

/**
 * SDK-wide events the game registers once, in Brasaria_Init.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_LoginSuccess(String tokenId, String data);

	void Brasaria_LoginFail(int statusCode);

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int statusCode);

	void Brasaria_ExitGame();

	void Brasaria_SwitchingAccount(boolean bLoginSuccess, String strName, String strToken);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int statusCode);
}
