// Stand-in for the Egame SDK's exit callback (the SDK is not part of this source).
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
