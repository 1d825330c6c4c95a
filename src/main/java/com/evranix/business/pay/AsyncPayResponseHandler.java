/*
 * Callback that delivers a payment's success flag, optional payload and PayResult.
 */
package com.evranix.business.pay;

import com.evranix.business.pay.model.PayResult;

public interface AsyncPayResponseHandler<T> {
	void response(Boolean success, T result, PayResult error);
}
