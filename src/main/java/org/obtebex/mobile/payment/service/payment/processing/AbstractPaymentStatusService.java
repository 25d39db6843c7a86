package org.obtebex.mobile.payment.service.payment.processing;

import java.util.TimerTask;

import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.timer.Timers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods for requesting the status of an order for a particular
 * application. Inheritors should provide the task that requests the status
 * of an order.
 */
public abstract class AbstractPaymentStatusService {

	/**
	 * Protected so subclasses and their tasks log under this class's name.
	 */
	protected static final Logger log = LoggerFactory.getLogger(AbstractPaymentStatusService.class);

	/**
	 * Maximum delay for an order status check-in; the first check waits half
	 * of it.
	 */
	public static final long PAYMENT_STATUS_CHECKIN_MAX_DELAY = 20 * 1000;

	/*
	 * Messages from the server that indicate the order has been processed, is
	 * still in processing or has been declined.
	 */
	protected static final String PREVALIDATION_APPROVED_STATUS = "order_status=Processed succesfully";
	protected static final String PREVALIDATION_PROCESSING_STATUS = "order_status=Processing";
	protected static final String INITIAL_DECLINE_STATUS = "order_status=Payment failed";

	/**
	 * Requests an order status, scheduling successive check-ins.
	 */
	public void checkOrderStatus(String orderID, PaymentConfiguration conf, PaymentDetails details) {
		// Defaults to scheduling successive check-ins after the first one.
		checkOrderStatus(orderID, conf, details, true);
	}

	/**
	 * Schedules a request for the status of an order by order ID.
	 */
	public void checkOrderStatus(String orderID, PaymentConfiguration conf, PaymentDetails details, boolean scheduleSuccessiveCheckins) {

		// The first check waits half the maximum delay: 20 * 1000 / 2 = 10 * 1000. Later check-ins
		// depend on the task the subclass returns.
		Timers.schedule(getOrderStatusTimerTask(orderID, conf, details, scheduleSuccessiveCheckins),
				PAYMENT_STATUS_CHECKIN_MAX_DELAY / 2);
	}

	/**
	 * Returns a task that when executed, checks the status of the order with
	 * the given id.
	 */
	protected abstract TimerTask getOrderStatusTimerTask(String orderID, PaymentConfiguration conf, PaymentDetails details,
			boolean scheduleSuccessiveCheckins);
}
