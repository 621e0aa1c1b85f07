/*
 * Brasaria_Statics sends 100 through PaymentSuccess and other codes through PaymentFail, and
 * Brasaria_SendOrderLog sends 101 through OrderSuccess, each with the current order id and
 * extendParams.
 */
package brasaria.android.callback;

/**
 * Results of one Brasaria_Pay call.
 */
public interface Brasaria_PaymentCallBack {
	void Brasaria_PaymentSuccess(int statusCode, String orderid, String extendParams);

	void Brasaria_PaymentFail(int statusCode, String orderid, String extendParams);

	void Brasaria_OrderSuccess(int statusCode, String orderid, String extendParams);
}
